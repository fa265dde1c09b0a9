/*
 * Message area contract covering loading, normal and error messages, and clearing what is shown.
 */
package com.sylelin.tic.ui.view;

public interface MessageView {

    void showLoading();

    void showMessage(String msg);

    void hideLoading();

    void showErrorMessage(String msg);

    void clearMessage();
}
