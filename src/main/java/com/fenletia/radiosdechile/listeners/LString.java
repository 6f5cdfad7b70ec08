/*
 * Single-method callback that receives one String value.
 */
package com.fenletia.radiosdechile.listeners;

public interface LString {
    void onString(String text);
}
