/*
 * A two-outcome callback for an action that either succeeds or fails, with no data passed either
 * way.
 */
package com.sylelin.tic.ui.presenter.callback;

public interface ActionCallback {

    void onSuccess();

    void onError();
}
