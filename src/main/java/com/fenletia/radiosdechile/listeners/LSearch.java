/*
 * Single-method callback that receives one Search result.
 */
package com.fenletia.radiosdechile.listeners;

import com.fenletia.radiosdechile.models.Search;

public interface LSearch {
    void onSearch(Search result);
}
