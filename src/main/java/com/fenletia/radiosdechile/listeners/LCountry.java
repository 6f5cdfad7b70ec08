/*
 * Single-method callback that receives one Country.
 */
package com.fenletia.radiosdechile.listeners;

import com.fenletia.radiosdechile.models.Country;

public interface LCountry {
    void onCountry(Country country);
}
