/*
 * Abstract callback with a single no-argument call method for subclasses to implement.
 */
package com.fenletia.radiosdechile.listeners;

public abstract class Callable {
    public abstract void call();
}
