package com.sylelin.tic.ui.view;

import com.sylelin.tic.ui.bean.QuotesBean;
import com.sylelin.tic.ui.callback.ViewCallback;

import java.util.List;

/**
 * Shows a list of quotes together with a separate list of bank names, or an error message.
 */
public interface QuotesView extends ViewCallback {

    void showQuotes(List<QuotesBean> quotesBeans, List<String> banks);

    void showError(String msg);
}
