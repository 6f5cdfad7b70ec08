/*
 * Generic callback with three steps: start, success with a typed value, and error with a message
 * string.
 */
package com.fenletia.radiosdechile.listeners;

public interface L<T> {
    void onStart();
    void onSuccess(T obj);
    void onError(String error);
}
