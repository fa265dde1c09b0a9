/*
 * Shows a dated market page whose four tabs each hold a MarketingInfoContentFragment for one draft
 * category, paged by a ViewPager bound to a sliding tab bar. onCreateView sets the title, keeps
 * two anchor views and builds the tabs; onResume then fetches recommended buyers and price
 * history, parses each reply with Gson and hands it to every page in fragmentList. onStart starts
 * a service and runs a guide sequence over the anchors, and onPause stops the service and closes
 * analytics tracking for the page.
 */
package com.sylelin.tic.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.flyco.tablayout.SlidingTabLayout;
import com.google.gson.Gson;
import com.sylelin.tic.R;
import com.sylelin.tic.network.NetworkHelper;
import com.sylelin.tic.network.contract.PriceHistoryResult;
import com.sylelin.tic.network.contract.RecommendBuyerResult;
import com.sylelin.tic.service.MarketingInfoService;
import com.sylelin.tic.util.Constants;
import com.sylelin.tic.util.Global;
import com.sylelin.tic.util.LogUtil;
import com.umeng.analytics.MobclickAgent;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import uk.co.deanwild.materialshowcaseview.MaterialShowcaseSequence;
import uk.co.deanwild.materialshowcaseview.MaterialShowcaseView;
import uk.co.deanwild.materialshowcaseview.ShowcaseConfig;

public class MarketInfoFragment extends Fragment {
    private static final String tag = LogUtil.makeLogTag(MarketInfoFragment.class);
    private static final String SHOWCASE_ID = "marketing info sequence";
    private ViewPager vp_container;
    private View anchor_0;
    private View anchor_1;
    /**
     * Holds the four tab pages, in the same order as the tab titles; it is filled once per
     * instance and the network callbacks read it to forward results, so each entry must be a
     * MarketingInfoContentFragment for their casts to succeed.
     */
    private List<Fragment> fragmentList = new ArrayList<>();
    /**
     * Stays null until a price history reply is parsed; while it is null, every onResume fetches
     * both feeds again, so a failed request is retried on the next resume.
     */
    private PriceHistoryResult priceHistoryResult;
    /**
     * Builds the fragment with an empty arguments bundle; nothing in this class reads arguments.
     */
    public static MarketInfoFragment newInstance() {
        
        MarketInfoFragment fragment = new MarketInfoFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }
    
    public MarketInfoFragment() {
        
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView  = inflater.inflate(R.layout.fragment_market_info, container, false);
        TextView tv_action_title = (TextView) rootView.findViewById(R.id.tv_action_title);
        if (tv_action_title != null) {
            // The title is the date from initTitleDate followed by a fixed suffix.
            tv_action_title.setText(initTitleDate() + "行情");
        }
        // These anchors are the targets of the guide steps; onCreateView runs before onStart, so
        // they are set by the time presentShowcaseSequence uses them.
        anchor_0 = rootView.findViewById(R.id.anchor_0);
        anchor_1 = rootView.findViewById(R.id.anchor_1);
        initTabView(rootView);
        return rootView;
    }
    
    /**
     * Starts at today and walks the holiday list once in order, stepping the calendar back one day
     * on each match. The new day is only compared with later entries: if the list holds a day and
     * then the day before it, both are skipped, but in the reverse order only one step is taken.
     */
    private String initTitleDate() {
        Calendar calendar = Calendar.getInstance();
        
        // Holiday entries must use this exact yyyy-MM-dd form, or equals never matches and no day
        // is skipped.
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        try {
            String resStr = dateFormat.format(calendar.getTimeInMillis());
            //if the date is a holiday, step back one day
            for (String dayStr : Global.getHolidayList()) {
                if (dayStr.equals(resStr)) {
                    calendar.add(Calendar.DAY_OF_YEAR, -1);
                    resStr = dateFormat.format(calendar.getTimeInMillis());
                }
            }
        } catch (Exception e) {
            // On an exception the calendar keeps any steps already taken, and that day is still
            // returned.
            LogUtil.e(tag, e.getMessage());
        }
        // Calendar months start at 0, hence the +1, and fields are not zero-padded: month index 2
        // and day 5 print as 3 and 5, not 03 and 05.
        return String.format(Locale.getDefault(), "%d-%d-%d", calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));
    }
    
    private void initTabView(View rootView) {
        // Runs for each view the fragment makes (it makes one again when it comes back from the
        // back stack), so that view's pager gets its pages and tabs. fragmentList is filled once
        // per fragment instance, so it never gets duplicate tabs and keeps the pages the child
        // fragment manager holds.
        if (vp_container != rootView.findViewById(R.id.vp_container)) {
            vp_container = (ViewPager) rootView.findViewById(R.id.vp_container);
            SlidingTabLayout tl_tab_container = (SlidingTabLayout) rootView.findViewById(R.id.tl_tab_container);
            // Tab titles, given in the same order as the four category fragments added below.
            List<String> tabList = new ArrayList<>();
            tabList.add("大纸票");
            tabList.add("大电票");
            tabList.add("小纸票");
            tabList.add("小电票");
            if (fragmentList.isEmpty()) {
                fragmentList.add(new MarketingInfoContentFragment().setCategoryType(Constants.Draft.CATEGORY_TYPE_DAZHIPIAO));
                fragmentList.add(new MarketingInfoContentFragment().setCategoryType(Constants.Draft.CATEGORY_TYPE_DADIANPIAO));
                fragmentList.add(new MarketingInfoContentFragment().setCategoryType(Constants.Draft.CATEGORY_TYPE_XIAOZHIPIAO));
                fragmentList.add(new MarketingInfoContentFragment().setCategoryType(Constants.Draft.CATEGORY_TYPE_XIAODIANPIAO));
            }
            
            // The child fragment manager is used because the pages are nested inside this
            // fragment.
            TabAdapter fragmentAdapter = new TabAdapter(getChildFragmentManager(), fragmentList, tabList);
            vp_container.setAdapter(fragmentAdapter);
            //bind viewpager and tabview
            tl_tab_container.setViewPager(vp_container);
        }
    }
    
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }
    
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }
    
    @Override
    public void onResume() {
        super.onResume();
        // Once price history has been stored, later resumes skip both requests, so the recommended
        // buyers are not refreshed either.
        if (priceHistoryResult == null) {
            NetworkHelper.fetchRecommendBuyer(new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    LogUtil.d(tag, "fetchRecommendBuyer: " + response);
                    Gson gson = new Gson();
                    RecommendBuyerResult result = gson.fromJson(response, RecommendBuyerResult.class);
                    for (Fragment fragment : fragmentList) {
                        ((MarketingInfoContentFragment) fragment).setRecommendBuyerResult(result);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    LogUtil.e(tag, "fetchRecommendBuyer: " + error.getMessage());
                }
            });
    
            NetworkHelper.fetchPriceHistory(new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    Gson gson = new Gson();
                    // The result is stored before it is forwarded, which is what makes later
                    // onResume calls skip the fetch.
                    priceHistoryResult = gson.fromJson(response, PriceHistoryResult.class);
                    for (Fragment fragment : fragmentList) {
                        ((MarketingInfoContentFragment) fragment).setPriceHistoryResult(priceHistoryResult);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    LogUtil.e(tag, "fetchPriceHistory: " + error.getMessage());
                }
            });
        }
    
        // Analytics page start, paired with onPageEnd and onPause in onPause.
        MobclickAgent.onPageStart("MarketingInfoPage");
        MobclickAgent.onResume(this.getActivity());
    }
    
    @Override
    public void onStart() {
        super.onStart();
        // The service is started here and stopped in onPause.
        MarketingInfoService.startService(getActivity());
        // Called on every onStart; each step is marked singleUse with SHOWCASE_ID, so the library
        // decides whether it is still shown.
        presentShowcaseSequence();
    }
    
    @Override
    public void onPause() {
        super.onPause();
        MarketingInfoService.stopService(getActivity());
        MobclickAgent.onPageEnd("MarketingInfoPage");
        MobclickAgent.onPause(this.getActivity());
    }
    
    @Override
    public void onStop() {
        super.onStop();
    }
    
    @Override
    public void onDetach() {
        super.onDetach();
    }
    
    /**
     * Builds a two-step guide with a 500 ms delay: first a rectangular highlight on anchor_0, then
     * one on anchor_1. Each step closes on touch and uses the same mask colour.
     */
    private void presentShowcaseSequence() {
        ShowcaseConfig config = new ShowcaseConfig();
        config.setDelay(500);
        MaterialShowcaseSequence sequence = new MaterialShowcaseSequence(getActivity(), SHOWCASE_ID);
        // The listener does nothing when a step is shown.
        sequence.setOnItemShownListener(new MaterialShowcaseSequence.OnSequenceItemShownListener() {
            @Override
            public void onShow(MaterialShowcaseView itemView, int position) {
            }
        });
        sequence.setConfig(config);
        sequence.addSequenceItem(new MaterialShowcaseView.Builder(getActivity(), R.layout.showcase_content_marketing_1st).setTarget(anchor_0).setContentText("点击切换票据类型").setDismissOnTouch(true).withRectangleShape(true).setMaskColour(getResources().getColor(R.color.pyb_guide_background)).singleUse(SHOWCASE_ID).build());
        sequence.addSequenceItem(new MaterialShowcaseView.Builder(getActivity(), R.layout.showcase_content_marketing_2nd).setTarget(anchor_1).setContentText("点击查看横屏走势图").setDismissOnTouch(true).setMaskColour(getResources().getColor(R.color.pyb_guide_background)).singleUse(SHOWCASE_ID).build());
        sequence.start();
        
    }
}
