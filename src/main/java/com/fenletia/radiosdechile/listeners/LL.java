/*
 * Adapter over L with empty onStart and onError bodies, so subclasses need to implement only
 * onSuccess.
 */
package com.fenletia.radiosdechile.listeners;

public abstract class LL<T> implements  L<T> {
    @Override
    public void onStart() {

    }

    @Override
    public void onError(String error) {

    }
}
