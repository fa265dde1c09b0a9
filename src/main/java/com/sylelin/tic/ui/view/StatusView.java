package com.sylelin.tic.ui.view;

/**
 * Three separate message levels for text: status, warning and hint.
 */
public interface StatusView {

    void showStatus(String msg);

    void showWarning(String msg);

    void showHint(String msg);
}
