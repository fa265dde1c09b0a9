/*
 * Displays a read-only receipt built from Intent extras and lets the user share an image of it.
 * bindData reads every extra, formats the money, date and rate text into the receipt views, and
 * wires a share link. The first tap on that link builds a SharePopup holding a snapshot of the
 * receipt layout. While the popup is shown the window is dimmed to half alpha, and the popup's
 * dismiss listener restores full alpha. The lifecycle methods forward activity results to the
 * Umeng share API and release it.
 */
package com.sylelin.tic.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sylelin.tic.R;
import com.sylelin.tic.filter.MoneyUtils;
import com.sylelin.tic.utils.DateUtils;
import com.sylelin.tic.utils.FileUtils;
import com.sylelin.tic.widget.CustomTitleView;
import com.sylelin.tic.widget.SharePopup;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.math.BigDecimal;

public class ReceiptActivity extends Activity {
    private CustomTitleView titleView;

    private LinearLayout receiptLayout;
    private TextView shareView;
    private TextView payeeNameView, payeeAccountView, openBankView, outAccountView, ticketMoneyView;
    private TextView expiryDateView, interestDaysView, yearRateView, wireTransferFeeView, inquiryFeeView;

    /**
     * Built on the first share tap and reused after that, together with the bitmap captured at
     * that time.
     */
    private SharePopup sharePopup;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_receipt);

        bindData();
    }

    private void bindData() {

        Intent intent = getIntent();
        String payeeName = intent.getStringExtra("payeeName");
        String payeeAccount = intent.getStringExtra("payeeAccount");
        String openBankName = intent.getStringExtra("openBankName");
        // Missing numeric extras default to 0 and missing strings to null. The rate is read under
        // the key "Rate", with a capital R.
        double outDiscount = intent.getDoubleExtra("outDiscount", 0);
        double ticketMoney = intent.getDoubleExtra("ticketMoney", 0);
        String expiryDate = intent.getStringExtra("expiryDate");
        int interestDays = intent.getIntExtra("interestDays", 0);
        double rate = intent.getDoubleExtra("Rate", 0);
        boolean isYearRate = intent.getBooleanExtra("isYearRate", false);
        int fee = intent.getIntExtra("fee", 0);
        int inquiryFee = intent.getIntExtra("inquiryFee", 0);
        int wireTransferFee = intent.getIntExtra("wireTransferFee", 0);
        intent.getDoubleExtra("everyHundredThousandDiscount", 0.0);

        titleView = (CustomTitleView) findViewById(R.id.title_receipt);
        titleView.setTitle(R.string.receipt);
        titleView.setBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        receiptLayout = (LinearLayout) findViewById(R.id.ll_receipt);
        shareView = (TextView) findViewById(R.id.tv_receipt_share);
        shareView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharePopup == null) {
                    sharePopup = new SharePopup(ReceiptActivity.this, ReceiptActivity.this,
                            0, new SHARE_MEDIA[]{SHARE_MEDIA.WEIXIN, SHARE_MEDIA.QQ, SHARE_MEDIA.DINGTALK});
                    // The receipt is captured only once, when the popup is first built; later
                    // shares reuse that bitmap.
                    sharePopup.setBitmap(FileUtils.captureView(receiptLayout));
                    sharePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            //PopupWindow消失后，恢复其为原来的颜色
                            setWindowAlpha(1.0f);
                        }
                    });
                }
                sharePopup.showAtLocation(receiptLayout, Gravity.BOTTOM, 0, 0);
                // Dims the activity while the popup is open; the dismiss listener above undoes it.
                setWindowAlpha(0.5f);
            }

        });

        payeeNameView = (TextView) findViewById(R.id.tv_rpt_payee_name);
        payeeAccountView = (TextView) findViewById(R.id.tv_rpt_payee_account);
        openBankView = (TextView) findViewById(R.id.tv_rpt_open_bank);
        outAccountView = (TextView) findViewById(R.id.tv_rpt_out_account);
        ticketMoneyView = (TextView) findViewById(R.id.tv_rpt_ticket_money);
        expiryDateView = (TextView) findViewById(R.id.tv_rpt_expiry_date);
        interestDaysView = (TextView) findViewById(R.id.tv_rpt_interest_days);
        yearRateView = (TextView) findViewById(R.id.tv_rpt_year_rate);
        wireTransferFeeView = (TextView) findViewById(R.id.tv_rpt_wireTransfer_fee);
        inquiryFeeView = (TextView) findViewById(R.id.tv_rpt_inquiry_fee);

        // Missing text extras are shown as empty text.
        if (payeeName == null) {
            payeeNameView.setText("");
        } else {
            payeeNameView.setText(payeeName);
        }

        if (payeeAccount == null) {
            payeeAccountView.setText("");
        } else {
            payeeAccountView.setText(payeeAccount);
        }

        if (openBankName == null) {
            openBankView.setText("");
        } else {
            openBankView.setText(openBankName);
        }

        // The first character of MoneyUtils' formatted string is dropped before the yuan unit is
        // appended.
        outAccountView.setText(MoneyUtils.formatMoney(outDiscount).substring(1) + "元");
        // Concatenating a double keeps the decimal part, so 50 shows as "50.0万元".
        ticketMoneyView.setText(ticketMoney + "万元");
        expiryDateView.setText(expiryDate + " " + DateUtils.getWeekday(expiryDate));
        // Concatenating with "" produces a string; passing the int to setText(int) would treat it
        // as a string resource ID.
        interestDaysView.setText(interestDays + "");

        // new BigDecimal(double) keeps the exact binary value, and rounding to six places hides
        // that error: 0.1 becomes "0.100000".
        String rateStr = new BigDecimal(rate).setScale(6, BigDecimal.ROUND_HALF_UP) + "";
        if (rateStr.indexOf(".") > 0) {
            // Trailing zeros are stripped first, then a bare point. 3.5 goes from "3.500000" to
            // "3.5", and 4 goes from "4.000000" to "4." and finally to "4".
            rateStr = rateStr.replaceAll("0+?$", "");//去掉后面无用的零
            rateStr = rateStr.replaceAll("[.]$", "");//如小数点后面全是零则去掉小数点
        }

        String rateWithFee = "";
        // A yearly rate gets a percent sign, otherwise a per-mille sign, and the fee follows after
        // a plus, as in "3.5%+10".
        if (isYearRate) {
            rateWithFee = rateStr + "%+" + fee;
        } else {
            rateWithFee = rateStr + "‰+" + fee;
        }
        yearRateView.setText(rateWithFee);
        inquiryFeeView.setText(inquiryFee + "元/张");
        wireTransferFeeView.setText(wireTransferFee + "元/笔");
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        // The popup is still null if the share link was never tapped.
        if (sharePopup != null) {
            sharePopup.dismissLoading();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The Umeng share SDK needs these results forwarded to finish shares that open other apps.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the share API's hold on this activity.
        UMShareAPI.get(this).release();
    }

    public void setWindowAlpha(float alpha) {
        // Changing the attributes object has no effect until it is passed back through
        // setAttributes.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = alpha;
        getWindow().setAttributes(lp);
    }
}
