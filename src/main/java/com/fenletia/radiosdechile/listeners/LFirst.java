/*
 * Callback that receives a First object through onAd, or an error with no detail.
 */
package com.fenletia.radiosdechile.listeners;

import com.fenletia.radiosdechile.models.First;

public interface LFirst {
    void onAd(First first);
    void onError();
}
