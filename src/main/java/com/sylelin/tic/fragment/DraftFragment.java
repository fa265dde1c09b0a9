/*
 * Drives the enquiry home screen. Three buttons start an enquiry by manual entry, by gallery pick
 * or by camera, and a pull-to-refresh list shows the user's past enquiries, fetched page by page.
 * onResume calls changeHistoryListState, which reads the global token to choose between the login
 * panel and the list with its remaining-count panel. With a token it also fetches the remaining
 * manual-enquiry count and, when the global reload flag is set, reloads the list from page 0.
 * refreshData and onLoadMore share historyList and nextPageNum. One ProgressDialog field serves
 * the camera, sync and detail actions, and onStop dismisses whichever dialog was last assigned.
 */
package com.sylelin.tic.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.markmao.pulltorefresh.widget.XListView;
import com.sylelin.tic.R;
import com.sylelin.tic.activity.DraftManualActivity;
import com.sylelin.tic.activity.LoginActivity;
import com.sylelin.tic.activity.PickImageActivity;
import com.sylelin.tic.activity.RotateImageActivity;
import com.sylelin.tic.activity.SearchPriceActivity;
import com.sylelin.tic.gen.dao.DraftSearchRecord;
import com.sylelin.tic.gen.dao.DraftSearchRecordDao;
import com.sylelin.tic.network.NetworkHelper;
import com.sylelin.tic.network.contract.EnquiryCountResult;
import com.sylelin.tic.network.contract.InquiryListResult;
import com.sylelin.tic.util.BaseApplication;
import com.sylelin.tic.util.Constants;
import com.sylelin.tic.util.Global;
import com.sylelin.tic.util.LogUtil;
import com.sylelin.tic.util.Utils;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.commons.lang3.StringUtils;

import uk.co.deanwild.materialshowcaseview.MaterialShowcaseSequence;
import uk.co.deanwild.materialshowcaseview.MaterialShowcaseView;
import uk.co.deanwild.materialshowcaseview.ShowcaseConfig;

/**
 * Acts as the list's refresh and load-more listener, and as the adapter's delegate for taps on a
 * past enquiry's detail.
 */
public class DraftFragment extends Fragment implements XListView.IXListViewListener, DraftSearchHistoryAdapter.DraftSearchHistoryAdapterProtocol{
    /**
     * Created in onActivityCreated, so it exists before onResume starts any fetch whose response
     * hands rows to it.
     */
    private DraftSearchHistoryAdapter adapter;
    private static String tag = LogUtil.makeLogTag(DraftFragment.class);
    private XListView lv_history;
    /**
     * The zero-based page the next load-more request asks for. refreshData resets it to 0, and it
     * grows by one only after a page comes back with records.
     */
    private int nextPageNum = 0;
    /**
     * The rows the adapter shows. refreshData replaces the reference rather than clearing it, so
     * the adapter keeps its old list until setHistoryList is called again.
     */
    private List<DraftSearchRecord> historyList = new ArrayList<>();

    /**
     * Fetched from the application's DAO session on every call instead of being cached in a field.
     */
    private DraftSearchRecordDao getDraftSearchRecordDao() {
        return BaseApplication.getDaoSession().getDraftSearchRecordDao();
    }

    /**
     * Keys passed to singleUse, so each guide overlay is shown once per key.
     */
    private static final String SHOWCASE_ID = "draft top sequence";
    private static final String SHOWCASE_ID_LIST = "draft list sequence";
    private RelativeLayout rl_top_btn_container;
    private View anchor_0;
    private LinearLayout ll_enquirycount;
    private LinearLayout ll_login;
    private TextView tv_enquirycount;

    public DraftFragment() {
        historyList = new ArrayList<>();
    }

    /**
     * Request code for the gallery pick. onActivityResult reacts only to this code.
     */
    private static final int IMAGE_REQUEST_CODE = 109;
    /**
     * Shared by the camera, sync and detail actions. Each action replaces the previous reference,
     * so only the latest dialog can be dismissed through this field.
     */
    private ProgressDialog dialog;
    /**
     * Remaining manual enquiries, filled in by the count fetch in changeHistoryListState. Until
     * that response arrives it stays 0, so the manual button shows the "used up" dialog.
     */
    private int enquiryCount = 0;

    /**
     * Use this factory method to create a new instance of
     * this fragment.
     *
     * @return A new instance of fragment DraftFragment.
     */
    public static DraftFragment newInstance() {
        // The arguments bundle is empty. It is set only so that getArguments is non-null.
        DraftFragment fragment = new DraftFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views are bound here and the adapter is attached later in onActivityCreated. The list is
        // therefore usable only after both steps have run.
        View view = inflater.inflate(R.layout.fragment_draft, container, false);

        Button btn_login = (Button) view.findViewById(R.id.btn_login);
        btn_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginActivity.activityStart(getActivity());
            }
        });

        ll_login = (LinearLayout) view.findViewById(R.id.ll_login);


        rl_top_btn_container = (RelativeLayout) view.findViewById(R.id.rl_top_btn_container);

        anchor_0 = view.findViewById(R.id.anchor_0);

        tv_enquirycount = (TextView) view.findViewById(R.id.tv_enquirycount);

        TextView tv_action_title = (TextView) view.findViewById(R.id.tv_action_title);
        tv_action_title.setText("询价");

        ll_enquirycount = (LinearLayout) view.findViewById(R.id.ll_enquirycount);

        // An empty or null token means the user is not logged in, so the remaining-count panel is
        // hidden. changeHistoryListState repeats this check on every resume.
        if (StringUtils.isEmpty(Global.getToken())){
            ll_enquirycount.setVisibility(View.GONE);
        } else {
            ll_enquirycount.setVisibility(View.VISIBLE);
        }

        lv_history = (XListView) view.findViewById(R.id.lv_history);
        // Pull-down refresh is on from the start. Load-more stays off until a page comes back full
        // enough to suggest there is another one.
        lv_history.setPullRefreshEnable(true);
        lv_history.setPullLoadEnable(false);
        lv_history.setAutoLoadEnable(true);
        lv_history.setXListViewListener(this);
        // Seeds the "last refreshed" label with the current month, day, hour and minute. onLoad
        // updates it after every fetch.
        lv_history.setRefreshTime(getTime());
        initTopTools(view);

        // Raising the flag makes the first onResume of each new view reload the list from the
        // server.
        Global.setNeedReloadSearchRecord(true);

        return view;
    }

    /**
     * Wires the three enquiry buttons. Each one first requires a login token and otherwise shows a
     * non-cancelable login prompt whose positive button opens LoginActivity.
     */
    private void initTopTools(View rootView) {
        ImageButton ib_add_manual = (ImageButton) rootView.findViewById(R.id.ib_add_manual);
        ib_add_manual.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                //  如果未登录, 不允许手动输入
                if (Global.getToken().equals("")) {
                    // An exactly empty token means not logged in. The dialog cannot be dismissed
                    // by tapping outside it, so the user must choose login or cancel.
                    AlertDialog alertDialog = Utils.createAlertDialog(getActivity(), "请先登录", "查询汇票前, 请您先登录", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            LoginActivity.activityStart(getActivity());
                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).setCancelable(false).create();
                    alertDialog.show();
                } else if (enquiryCount == 0){
                    // A count of 0 blocks manual entry. This includes the time before the count
                    // fetch has answered, since the field starts at 0.
                    final AlertDialog alertDialog = Utils.createAlertDialog(getActivity(), "今天的手动查询次数用尽, 请您明再试.", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    alertDialog.show();

                } else {

                    MobclickAgent.onEvent(getActivity(),"DraftHomePage_Manual");
                    // The remaining count goes along to the manual-entry screen. For example, with
                    // 3 left the label reads "3次" and DraftManualActivity receives 3.
                    DraftManualActivity.activityStart(getActivity(),enquiryCount);
            }
            }
        });
        ImageButton ib_add_from_galary = (ImageButton)rootView.findViewById(R.id.ib_add_from_galary);
        ib_add_from_galary.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (Global.getToken().equals("")) {
                    AlertDialog alertDialog = Utils.createAlertDialog(getActivity(), "请先登录", "查询汇票前, 请您先登录", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            LoginActivity.activityStart(getActivity());
                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).setCancelable(false).create();
                    alertDialog.show();
                } else {
                    MobclickAgent.onEvent(getActivity(),"DraftHomePage_Gallery");
                    // Starts the system picker for image content, and its result comes back
                    // through onActivityResult.
                    onSelectFromGalleryClicked();
                }
            }
        });
        ImageButton ib_add_from_camara = (ImageButton) rootView.findViewById(R.id.ib_add_from_camara);
        ib_add_from_camara.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (Global.getToken().equals("")) {
                    AlertDialog alertDialog = Utils.createAlertDialog(getActivity(), "请先登录", "查询汇票前, 请您先登录", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            LoginActivity.activityStart(getActivity());
                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).setCancelable(false).create();
                    alertDialog.show();

                } else {

                    // The "opening camera" dialog is shown before the permission check, and onStop
                    // dismisses it when the next screen takes over.
                    dialog = new ProgressDialog(getActivity());
                    dialog.setMessage("正在打开相机...");
                    dialog.setCancelable(true);
                    dialog.show();

                    int permissionCheck = ContextCompat.checkSelfPermission(getActivity(),
                            Manifest.permission.CAMERA);

                    if(permissionCheck != PackageManager.PERMISSION_GRANTED){

                        // When Android reports that a rationale should be shown, the code only
                        // explains why the camera is needed and does not request the permission
                        // again.
                        if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.CAMERA)) {
                            LogUtil.i(tag, "shouldShowRequestPermissionRationale: ACCESS_COARSE_LOCATION");

                            AlertDialog alertDialog =Utils.createAlertDialog(getActivity(), "错误", "无法获取相机权限. 票友邦需要相机权限来进行拍照.", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();


                        }
                            });
                            alertDialog.show();
                        } else {
                            LogUtil.d(tag, "ActivityCompat.requestPermissions(DialogActivity.this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, REQUEST_CODE_CAMERA_PERMISSION);");
                            // Requests through the activity, so Android delivers the permission
                            // answer to the activity's onRequestPermissionsResult, not to this
                            // fragment.
                            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.CAMERA}, REQUEST_CODE_CAMERA_PERMISSION);
                        }

                    } else {
                        try {
                            MobclickAgent.onEvent(getActivity(),"DraftHomePage_Camera");
                            // Any exception from starting the camera screen is logged and
                            // swallowed, so the tap never crashes the fragment.
                            PickImageActivity.activityStart(getActivity());
                        } catch (Exception ex){
                            LogUtil.e(tag, ex.toString());
                        }
                    }
                }
            }
        });


    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The boolean argument is passed to the adapter's constructor as is. Setting the delegate
        // routes row detail taps to onDetailClicked.
        adapter = new DraftSearchHistoryAdapter(getActivity(), false);
        lv_history.setAdapter(adapter);
        adapter.setDelegate(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so logging in or out on another screen is reflected as soon as the
        // user returns.
        changeHistoryListState();

        MobclickAgent.onResume(getActivity());
        MobclickAgent.onPageStart("DraftHomePage");
    }


    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(getActivity());
        MobclickAgent.onPageEnd("DraftHomePage");

    }

    @Override
    public void onStop() {
        super.onStop();

        // Closes whichever progress dialog is current, for example the camera one once
        // PickImageActivity covers the fragment.
        if (dialog!=null) {
            dialog.dismiss();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Only logs the visibility change. No loading depends on it.
        LogUtil.d(tag, "setUserVisibleHint " + isVisibleToUser);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Canceled picks and unknown request codes fall through to super with nothing else done.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case IMAGE_REQUEST_CODE:
                    // The picked image's content URI goes to the rotate screen.
                    RotateImageActivity.activityStart(getActivity(), data.getData());
                    break;


            }


        }
        super.onActivityResult(requestCode, resultCode, data);
    }



    /**
     * Uses the fragment's own startActivityForResult, so the result reaches this fragment's
     * onActivityResult with the code intact.
     */
    public void onSelectFromGalleryClicked() {
        Intent intentFromGallery = new Intent();
         // 设置文件类型
        intentFromGallery.setType("image/*");
        intentFromGallery.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(intentFromGallery, IMAGE_REQUEST_CODE);
    }

    /**
     * Used when requesting the camera permission in the camera button handler.
     */
    public static final int REQUEST_CODE_CAMERA_PERMISSION = 123;

    /**
     * The null check on the list skips everything if onResume runs before the view exists.
     */
    public void changeHistoryListState() {
        if (lv_history != null) {
            if (StringUtils.isEmpty(Global.getToken())) {
                lv_history.setVisibility(View.GONE);
                ll_enquirycount.setVisibility(View.GONE);
                ll_login.setVisibility(View.VISIBLE);
            } else {
                lv_history.setVisibility(View.VISIBLE);
                ll_enquirycount.setVisibility(View.VISIBLE);
                ll_login.setVisibility(View.GONE);
                // The response is parsed with Gson into EnquiryCountResult. A failed request is
                // ignored, so both the old count and the old label remain.
                NetworkHelper.fetchEnquiryCount(new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Gson gson = new Gson();
                        final EnquiryCountResult result = gson.fromJson(response, EnquiryCountResult.class);
                        enquiryCount = result.getCount();
                        tv_enquirycount.setText(enquiryCount + "次");
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }
                });
                // The flag is set in onCreateView and cleared by refreshData's listeners, so a
                // plain resume with the flag down does not refetch the list.
                if (Global.isNeedReloadSearchRecord()) {
                    historyList.clear();

                    dialog = new ProgressDialog(getActivity());
                    dialog.setMessage("正在同步数据...");
                    dialog.setCancelable(true);
                    dialog.show();

                    refreshData();
                }
            }
        }
    }

    @Override
    public boolean getUserVisibleHint() {
        return super.getUserVisibleHint();
    }

    /**
     * Loads page 0 and rebuilds the list from it. It is called for a flagged resume and for a
     * pull-down refresh.
     */
    private void refreshData() {
        // The list starts again with page 0, as the page counter does; the adapter keeps showing
        // the old rows until the page comes.
        nextPageNum = 0;
        historyList = new ArrayList<>();
        // Without a token, no request is made and only the top-button guide overlay is offered.
        if (StringUtils.isEmpty(Global.getToken())) {
            presentShow1stcase();
        } else {
            // Page 0 is the first page. The listener merges it into historyList, which is empty
            // again.
            NetworkHelper.fetchInquiryList(nextPageNum, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    LogUtil.d(tag, "fetchInquiryList: " + response);
                    Gson gson = new Gson();
                    final InquiryListResult result = gson.fromJson(response, InquiryListResult.class);

                    // A null enquiry list means no history. The list is emptied and load-more is
                    // turned off.
                    if (result.getEnquiryList() != null) {
                        List<DraftSearchRecord> tmpHistoryList = new ArrayList<DraftSearchRecord>();
                        for (InquiryListResult.InquiryRecord record: result.getEnquiryList()) {
                            boolean found = false;
                            for (DraftSearchRecord locRecord : historyList) {
                                // A server record counts as already present when its id equals a
                                // local row's sid, or when the local row has no sid at all.
                                // Records found present are not added again.
                                if (locRecord.getSid() == null || record.getId() == locRecord.getSid().intValue()) {
                                    found = true;
                                    break;
                                }
                            }
                            if (!found) {
                                tmpHistoryList.add(record.convert2DraftSearchRecord());
                            }
                        }

                        if (tmpHistoryList.size()>0) {
                            // New records go ahead of any already in the list.
                            tmpHistoryList.addAll(historyList);
                            historyList = tmpHistoryList;
                        } else {
                            LogUtil.d(tag, "tmpHistoryList.size() ==  0");
                        }

                        // The guide overlays are attempted only while the fragment's view is
                        // actually on screen.
                        if (getView() != null && getView().isShown()) {
                            presentShowcaseSequence();
                        }

                        nextPageNum += 1;

                        // Load-more stays on only when the page is full. For example, if a page
                        // holds 10 rows, a reply of 10 enables it, while 7 means this was the last
                        // page.
                        lv_history.setPullLoadEnable(Constants.Draft.DRAFT_HISTORY_ROWS_PER_PAGE <= result.getEnquiryList().size());
                    } else {
                        historyList.clear();
                        lv_history.setPullLoadEnable(false);
                    }

                    adapter.setHistoryList(historyList);
                    adapter.notifyDataSetChanged();

                    // The reload flag is cleared on both success and error, so a failed sync is
                    // not retried on the next resume.
                    Global.setNeedReloadSearchRecord(false);

                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }

                    // Stops the list's refresh and load-more spinners, whichever one started this
                    // fetch.
                    onLoad();


                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Global.setNeedReloadSearchRecord(false);
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }

                    onLoad();

                }
            });
        }
    }

    @Override
    public void onRefresh() {
        refreshData();
    }

    @Override
    public void onLoadMore() {
        // Requests the page held in nextPageNum and appends its records to the end of historyList
        // without checking for duplicates.
        NetworkHelper.fetchInquiryList(nextPageNum, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                LogUtil.d(tag, "fetchInquiryList: " + response);
                Gson gson = new Gson();
                final InquiryListResult result = gson.fromJson(response, InquiryListResult.class);

                // An empty or null page ends paging: load-more is turned off and the page counter
                // stays the same.
                if (result.getEnquiryList() != null && result.getEnquiryList().size() > 0) {

                    for (InquiryListResult.InquiryRecord record: result.getEnquiryList()) {
                        historyList.add(record.convert2DraftSearchRecord());
                    }

                    adapter.setHistoryList(historyList);
                    adapter.notifyDataSetChanged();

                    nextPageNum += 1;
                    // Unlike refreshData, any non-empty page keeps load-more on, even when it is
                    // shorter than a full page. The next request then returns nothing and turns it
                    // off.
                    lv_history.setPullLoadEnable(true);
                } else {
                    lv_history.setPullLoadEnable(false);
                }

                onLoad();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                onLoad();
            }
        });
    }

    /**
     * Ends whichever spinner the list is showing and stamps the refresh time. It is called after
     * every list fetch, whether it succeeded or failed.
     */
    public void onLoad() {
        lv_history.stopRefresh();
        lv_history.stopLoadMore();
        lv_history.setRefreshTime(getTime());
    }

    private String getTime() {
        // Gives zero-padded month-day and 24-hour hour:minute. The Chinese locale fixes the digit
        // and format rules.
        SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA);
        return format.format(new Date());
    }

    /**
     * The id is sent as a string, and the raw response string is handed on unparsed to
     * SearchPriceActivity together with 0 and an empty string.
     */
    @Override
    public void onDetailClicked(Integer id) {
        // 如果点击了已询价的详情
        dialog = new ProgressDialog(getActivity());
        dialog.setMessage("正在获取数据...");
        dialog.setCancelable(true);
        dialog.show();

        NetworkHelper.fetchInquiryDetailList(String.valueOf(id), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                LogUtil.d(tag, "fetchInquiryDetailList: " + response);
                // The user may have left meanwhile: with no activity, there is no screen to open.
                if (getActivity() != null) {
                    SearchPriceActivity.activityStart(getActivity(), 0, "", response);
                }
                // This uses the dialog field at response time, so it closes the latest dialog
                // assigned to the field.
                dialog.dismiss();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dialog.dismiss();

            }
        });


    }

    /**
     * Builds the guide overlays for the top buttons and, when there are rows, for the first row.
     * Synchronized, so two overlapping responses build their sequences one at a time.
     */
    private synchronized void presentShowcaseSequence() {

        if (getActivity()==null) {
            return;
        }


        ShowcaseConfig config = new ShowcaseConfig();
        // Each overlay after the first waits this delay before it appears.
        config.setDelay(500); // half second between each showcase view


        MaterialShowcaseSequence sequence = new MaterialShowcaseSequence(getActivity());

        sequence.setOnItemShownListener(new MaterialShowcaseSequence.OnSequenceItemShownListener() {
            @Override
            public void onShow(MaterialShowcaseView itemView, int position) {
            }
        });

        sequence.setConfig(config);

        sequence.addSequenceItem(new MaterialShowcaseView.Builder(getActivity(), R.layout.showcase_content_draft_1st)
                .setTarget(rl_top_btn_container)
                .setContentText("三种询价方式, 任你选")
                .setDismissOnTouch(true)
                .withRectangleShape()
                .setMaskColour(getResources().getColor(R.color.pyb_guide_background))
                .singleUse(SHOWCASE_ID)
                .build());

        // The row overlay is added only when history exists, because its target, anchor_0, points
        // at the first row.
        if (historyList != null && historyList.size() > 0) {
            sequence.addSequenceItem(new MaterialShowcaseView.Builder(getActivity(), R.layout.showcase_content_draft_2nd)
                    .setTarget(anchor_0)
                    .setContentText("点击, 再次询价")
                    .setDismissOnTouch(true)
                    .withRectangleShape()
                    .setMaskColour(getResources().getColor(R.color.pyb_guide_background))
                    .singleUse(SHOWCASE_ID_LIST)
                    .build());
        }

        // Because of the singleUse keys, items that were already shown once are skipped, and a
        // sequence with nothing left shows nothing.
        sequence.start();

    }

    /**
     * Offers only the top-button overlay. refreshData uses it when there is no login token.
     */
    private void presentShow1stcase() {
        ShowcaseConfig config = new ShowcaseConfig();
        config.setDelay(500); // half second between each showcase view

        MaterialShowcaseSequence sequence = new MaterialShowcaseSequence(getActivity());

        sequence.setOnItemShownListener(new MaterialShowcaseSequence.OnSequenceItemShownListener() {
            @Override
            public void onShow(MaterialShowcaseView itemView, int position) {
            }
        });

        sequence.setConfig(config);

        sequence.addSequenceItem(new MaterialShowcaseView.Builder(getActivity(), R.layout.showcase_content_draft_1st)
                .setTarget(rl_top_btn_container)
                .setContentText("三种询价方式, 任你选")
                .setDismissOnTouch(true)
                .withRectangleShape()
                .setMaskColour(getResources().getColor(R.color.pyb_guide_background))
                .singleUse(SHOWCASE_ID)
                .build());

        sequence.start();
    }

    /**
     * Offers only the row overlay under its own single-use key, and does nothing while the history
     * list is empty.
     */
    public void presentShow2ndcase() {
        if (historyList != null && historyList.size() > 0) {
            ShowcaseConfig config = new ShowcaseConfig();
            config.setDelay(500); // half second between each showcase view

            MaterialShowcaseSequence sequence = new MaterialShowcaseSequence(getActivity());

            sequence.setOnItemShownListener(new MaterialShowcaseSequence.OnSequenceItemShownListener() {
                @Override
                public void onShow(MaterialShowcaseView itemView, int position) {
                }
            });

            sequence.setConfig(config);

            sequence.addSequenceItem(new MaterialShowcaseView.Builder(getActivity(), R.layout.showcase_content_draft_2nd)
                    .setTarget(anchor_0)
                    .setContentText("点击, 再次询价")
                    .setDismissOnTouch(true)
                    .withRectangleShape()
                    .setMaskColour(getResources().getColor(R.color.pyb_guide_background))
                    .singleUse(SHOWCASE_ID_LIST)

                    .build());

            sequence.start();
        }
    }
}
