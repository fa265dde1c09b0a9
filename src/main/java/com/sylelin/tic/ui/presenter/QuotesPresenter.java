/*
 * Loads trend data for one bill type and spreads it across eight category slots in a caller-owned
 * list, which the constructor fills with eight new beans, the first two selected. For each
 * category, loadQuotes picks that category's trend list and gives each item whose date appears in
 * the time axis an x position. It takes the header figures from the item that matches the first
 * time label, then passes the list and the labels to a QuotesView.
 */
package com.sylelin.tic.ui.presenter;

import android.content.Context;

import com.sylelin.tic.http.ResultCallback;
import com.sylelin.tic.http.api.HttpManager;
import com.sylelin.tic.http.bean.QuotesListBean;
import com.sylelin.tic.ui.bean.QuotesBean;
import com.sylelin.tic.ui.bean.TrendItemBean;
import com.sylelin.tic.ui.presenter.callback.ActionCallback;
import com.sylelin.tic.ui.view.QuotesView;

import java.util.ArrayList;
import java.util.List;

public class QuotesPresenter implements ActionCallback {

    /**
     * The list belongs to the caller and is filled in place; loadQuotes reads indexes 0 to 7, so
     * it must still hold at least eight items.
     */
    private List<QuotesBean> quotes;
    private Context context;
    private QuotesView view;
    private String quoteType;   //统计类型

    public QuotesPresenter(Context context, QuotesView view, List<QuotesBean> quotes) {
        this.context = context;
        this.view = view;
        this.quotes = quotes;

        //添加8个本地列表数据，前两个默认选中
        for (int i = 0; i < 8; i++) {
            QuotesBean bean = new QuotesBean();
            if (i == 0 || i == 1) {
                bean.setSelect(true);
            }
            quotes.add(bean);
        }
    }

    @Override
    public void onSuccess() {
    }

    /**
     * 票据类型
     */
    public void loadQuotes(final String type) {
        // The type is stored for onError, which cancels calls tagged with it.
        quoteType = type;

        HttpManager.getInstance().getTrendData(type, new ResultCallback<QuotesListBean>() {
            @Override
            public void onSuccess(QuotesListBean quotesListBean) {

                List<String> times = new ArrayList<>();

                //时间标签
                times.addAll(quotesListBean.getData().getTimeaxis());

                //按类型填充8个标签的数据
                for (int i = 0; i < 8; i++) {
                    QuotesBean quotesType = quotes.get(i);
                    quotesType.type = i;
                    List<TrendItemBean> trendItem = null;

                    // Case i selects the trend list for slot i, e.g. slot 0 takes getCountry and
                    // slot 7 takes getFinance; a null list yields no x positions and an empty
                    // header.
                    switch (i) {
                        case 0:
                            trendItem = quotesListBean.getData().getCountry();
                            break;
                        case 1:
                            trendItem = quotesListBean.getData().getCityBusiness();
                            break;
                        case 2:
                            trendItem = quotesListBean.getData().getForeign();
                            break;
                        case 3:
                            trendItem = quotesListBean.getData().getRuralBusiness();
                            break;
                        case 4:
                            trendItem = quotesListBean.getData().getRuralCredit();
                            break;
                        case 5:
                            trendItem = quotesListBean.getData().getRuralCooperation();
                            break;
                        case 6:
                            trendItem = quotesListBean.getData().getRuralTown();
                            break;
                        case 7:
                            trendItem = quotesListBean.getData().getFinance();
                            break;

                    }

                    QuotesBean.QuotationAreaBean quotationArea = new QuotesBean.QuotationAreaBean();

                    for (int j = 0; j < times.size(); j++) {
                        // The null check sits in the loop condition so a missing category skips
                        // matching; the break keeps only the first item whose date equals the
                        // label.
                        for (int k = 0; trendItem != null && k < trendItem.size(); k++) {
                            if (times.get(j).equals(trendItem.get(k).getDate())) {
                                //表头，总量等
                                if (j == 0) {
                                    quotationArea.setCount(trendItem.get(k).getCount());
                                    quotationArea.setDown(trendItem.get(k).getDown());
                                    quotationArea.setMax(trendItem.get(k).getMax());
                                    quotationArea.setMin(trendItem.get(k).getMin());
                                    quotationArea.setUp(trendItem.get(k).getUp());
                                }
                                // x counts back from 6, e.g. with seven labels the first label's
                                // item gets 6 and the seventh gets 0; items whose dates match no
                                // label keep their old x.
                                trendItem.get(k).setAxisX(6 - j);
                                break;
                            }
                        }
                    }

                    quotesType.setTrend(trendItem);
                    quotesType.setQuotationArea(quotationArea);
                    // set puts back the same object that get returned.
                    quotes.set(i, quotesType);
                }

                view.showQuotes(quotes, times);
            }

            @Override
            public void onFailure(String error) {
                view.showError(error);
            }
        });
    }

    @Override
    public void onError() {
        //取消http请求
        HttpManager.getInstance().cancelCalls(quoteType);
    }
}
