/*
 * Single-method callback that receives a single boolean result.
 */
package com.fenletia.radiosdechile.listeners;

public interface LBoolean {
    void onBoolean(boolean b);
}
