/*
 * Shows one quote, received as a serialized bean, and loads the profile of the institution behind
 * it through CompanyDetailPresenter, which answers through the CompanyView callbacks. onCreate
 * fills the quote fields straight from the bean. It then either hides the company block, when the
 * quote has no org id, or starts the profile load. showCompany fills that block and shows it. The
 * presenter is created in onCreate and its request is cancelled in onDestroy. Umeng page
 * statistics are paired in onResume and onPause.
 */
package com.sylelin.tic.ui;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylelin.tic.R;
import com.sylelin.tic.http.bean.CompanyBean;
import com.sylelin.tic.ui.adapter.CompanyPicAdapter;
import com.sylelin.tic.ui.bean.InquiryResultBean;
import com.sylelin.tic.ui.presenter.CompanyDetailPresenter;
import com.sylelin.tic.ui.view.CompanyView;
import com.sylelin.tic.widget.CustomTitleView;
import com.umeng.analytics.MobclickAgent;

import java.math.BigDecimal;

/**
 * 报价详情: one institution's quote (the extra inquiryResultDetail, an InquiryResultBean) with the
 * institution's profile and pictures; its phone number dials when tapped (autoLink).
 */
public class InquiryResultDetailActivity extends Activity implements CompanyView {

    private InquiryResultBean result;
    private CompanyDetailPresenter presenter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inquiry_result_detail);
        // The extra is required, because the lines below read result without a null check. For the
        // money figure, totalDeduct 123456 divided by 10000 and rounded half up to two places
        // gives 12.35, shown as "12.35万". Going through doubleValue drops trailing zeros, so
        // 120000 shows as "12.0万". For the rate, offerSub 0 adds nothing, while 5.0 appends
        // "+5.0".
        result = (InquiryResultBean) getIntent().getSerializableExtra("inquiryResultDetail");

        CustomTitleView titleView = findViewById(R.id.title_inquiry_result_detail);
        titleView.setTitle(R.string.inquiry_result_detail);
        titleView.setBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ((TextView) findViewById(R.id.tv_detail_org_name)).setText(result.getOrgShortName());
        // The same figures as the result row: 万元 to two places, rate with its unit and sub offer.
        BigDecimal money = BigDecimal.valueOf(result.getTotalDeduct())
                .divide(BigDecimal.valueOf(10000.0), 2, BigDecimal.ROUND_HALF_UP);
        ((TextView) findViewById(R.id.tv_detail_money)).setText(money.doubleValue() + "万");
        ((TextView) findViewById(R.id.tv_detail_rate)).setText(result.getOfferRate() + result.getRateUnit()
                + (result.getOfferSub() != 0 ? "+" + result.getOfferSub() : ""));
        ((TextView) findViewById(R.id.tv_detail_distance)).setText(result.getDistance() + "km");
        ((TextView) findViewById(R.id.tv_detail_trade_model)).setText(result.getTradeModel());
        ((TextView) findViewById(R.id.tv_detail_add_days)).setText("免" + result.getAddDays() + "天");
        ((TextView) findViewById(R.id.tv_detail_contact)).setText(result.getContactWay());

        // Created even when the org id is empty, because onDestroy calls cancelRequest on it
        // without a check.
        presenter = new CompanyDetailPresenter(this, this);
        // A null or empty org id means there is no profile to ask for, so the company block is
        // hidden instead.
        if (TextUtils.isEmpty(result.getOrgId())) {
            showEmpty();
        } else {
            presenter.loadCompanyDetail(result.getOrgId());
        }
    }

    @Override
    public void showEmpty() {
        // Hides the whole company block. onCreate calls it directly, and it is also part of
        // CompanyView.
        findViewById(R.id.ll_detail_company).setVisibility(View.GONE);
    }

    @Override
    public void showCompany(CompanyBean.DataBean company) {
        LinearLayout companyLayout = findViewById(R.id.ll_detail_company);
        // Set visible explicitly, so the block shows whatever visibility the layout or an earlier
        // showEmpty left.
        companyLayout.setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.tv_company_name)).setText(company.getOrgName());
        ((TextView) findViewById(R.id.tv_company_corporation)).setText(company.getCorporation());
        ((TextView) findViewById(R.id.tv_company_address)).setText(company.getAddress());
        ((TextView) findViewById(R.id.tv_company_business)).setText(company.getBusiness());
        ((TextView) findViewById(R.id.tv_company_intro)).setText(company.getIntro());
        // When the picture list is null, the grid gets no adapter and stays empty.
        if (company.getPictures() != null) {
            ((GridView) findViewById(R.id.gv_company_pic)).setAdapter(
                    new CompanyPicAdapter(this, company.getPictures(), company.getHost()));
        }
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
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the pending company request when the screen is destroyed.
        presenter.cancelRequest();
    }
}
