package com.sylelin.tic.ui.view;

/**
 * A bill's detail screen: the bill deleted, the quotes of its new inquiry, or a hint.
 */
public interface StatusView {

    void showDeleted(String billId);

    void showInquiryResult(String inquiryId);

    void showHint(String msg);
}
