/*
 * Callback that receives one Radio on success, or an error with no detail.
 */
package com.fenletia.radiosdechile.listeners;

import com.fenletia.radiosdechile.models.Radio;

public interface LStation {
    void onSuccess(Radio r);
    void onError();
}
