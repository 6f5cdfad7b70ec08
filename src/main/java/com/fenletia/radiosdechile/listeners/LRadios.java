/*
 * Callback for a Radio list request: start, success with the list, or error.
 */
package com.fenletia.radiosdechile.listeners;

import com.fenletia.radiosdechile.models.Radio;

import java.util.List;

public interface LRadios {
    void onStart();
    void onSuccess(List<Radio> list);
    void onError();
}
