package com.sylelin.tic.ui.view;

import com.sylelin.tic.http.bean.KeyValueBean;

import java.util.List;

/**
 * Shows key-value options or a plain list of names, plus error and plain messages.
 */
public interface OptionView {

    void showOptions(List<KeyValueBean.DataBean> options);

    void showError(String error);

    void showNames(List<String> names);

    void showMessage(String msg);
}
