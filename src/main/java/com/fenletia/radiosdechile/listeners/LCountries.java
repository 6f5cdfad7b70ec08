/*
 * Callback for a Country list request: start, success with the list, or an error that carries no
 * detail.
 */
package com.fenletia.radiosdechile.listeners;

import com.fenletia.radiosdechile.models.Country;

import java.util.List;

public interface LCountries {
    void onStart();
    void onSuccess(List<Country> list);
    void onError();
}
