/*
 * A ViewCallback for AuthPresenter's screens, adding only the success notice shown after login or
 * password reset.
 */
package com.sylelin.tic.ui.view;

import com.sylelin.tic.ui.callback.ViewCallback;

public interface AuthView extends ViewCallback {

    void showSuccess();
}
