/*
 * Callback with no arguments and no result, run to carry out an action.
 */
package com.dorsario.lock.service.callback;

public abstract interface ActionCallback {

    public abstract void execute();
}
