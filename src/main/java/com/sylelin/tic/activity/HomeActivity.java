/*
 * Hosts the app's main screen, with five tab fragments sharing one container; onTabClicked
 * switches them by hiding the current fragment and adding or showing the chosen one. On creation
 * it hides the bottom bar in landscape and may start location work, asking for permission first.
 * It also asks the server for the latest version code to offer an update. Location fixes arrive in
 * the inner LocationListener, which writes coordinates, city and province into Global and finds
 * the province by walking CityInfo parent codes in the database. Camera and location permission
 * results come back through onRequestPermissionsResult.
 */
package com.sylelin.tic.activity;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.google.gson.Gson;
import com.sylelin.tic.R;
import com.sylelin.tic.fragment.DraftFragment;
import com.sylelin.tic.fragment.MarketInfoFragment;
import com.sylelin.tic.fragment.MeFragment;
import com.sylelin.tic.fragment.NewsFragment;
import com.sylelin.tic.gen.dao.CityInfo;
import com.sylelin.tic.gen.dao.CityInfoDao;
import com.sylelin.tic.network.NetworkHelper;
import com.sylelin.tic.network.contract.VersionResult;
import com.sylelin.tic.service.MarketingInfoService;
import com.sylelin.tic.ui.fragment.ToolFragment;
import com.sylelin.tic.util.BaseApplication;
import com.sylelin.tic.util.Global;
import com.sylelin.tic.util.LocationUtil;
import com.sylelin.tic.util.LogUtil;
import com.sylelin.tic.util.Utils;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class HomeActivity extends AppCompatActivity implements MeFragment.OnFragmentInteractionListener {

    /**
     * Request code for the location permission request, matched again in
     * onRequestPermissionsResult; it has to differ from
     * DraftFragment.REQUEST_CODE_CAMERA_PERMISSION because both share that switch.
     */
    public static final int REQUEST_CODE_LOCATION_PERMISSION = 125;
    /**
     * Each tab index is both the position of the fragment in fragments and of its button in mTabs,
     * so both arrays must keep this order.
     */
    private static final int MARKETINFOFRAGMENT = 0;
    private static final int NEWSFRAGMENT = 1;
    private static final int DRAFTFRAGMENT = 2;
    private static final int TOOLSFRAGMENT = 3;
    private static final int MEFRAGMENT = 4;
    private static String tag = LogUtil.makeLogTag(HomeActivity.class);
    /**
     * Time in milliseconds of the last back press that showed the exit toast; it starts at 0, so
     * the first press always shows the toast.
     */
    private long exitTime;
    private Fragment[] fragments;
    private View[] mTabs;

    /**
     * currentTabIndex is the tab on screen and starts at 0 to match initView; index is the tab
     * picked by the last click and keeps its old value if a click comes from an id the switch does
     * not match.
     */
    private int currentTabIndex;
    private int index;
    private LocationUtil locationUtil;
    /**
     * Progress dialog shown while locating; it is created only in startLocationService and
     * dismissed by LocationListener.
     */
    private ProgressDialog dialog;

    /**
     * Fetches the DAO from the application's shared session on every call; LocationListener uses
     * it for its city and province lookups.
     */
    public CityInfoDao getCityInfoDao() {
        return BaseApplication.getDaoSession().getCityInfoDao();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        LinearLayout main_bottom = (LinearLayout) findViewById(R.id.main_bottom);
        assert main_bottom != null;
        Button btn_draft = (Button) findViewById(R.id.btn_draft);
        assert btn_draft != null;

        // In landscape the bottom tab bar and the draft button are hidden, so tabs cannot be
        // switched there.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            main_bottom.setVisibility(View.GONE);
            btn_draft.setVisibility(View.GONE);
        } else {
            main_bottom.setVisibility(View.VISIBLE);
            btn_draft.setVisibility(View.VISIBLE);
        }

        // The fragments are built in the order of the tab index constants, and initView must run
        // after this because it adds fragments[0].
        fragments = new Fragment[]{MarketInfoFragment.newInstance(), NewsFragment.newInstance(),
                DraftFragment.newInstance(), ToolFragment.newInstance(), MeFragment.newInstance()};
        initView();
        // 启动定位服务
        if (Global.getLatitude().equals("-1")) {
            // This is reached only while the stored latitude is the string "-1"; once
            // LocationListener stores real coordinates, the whole block is skipped.
            int permissionCheck = ContextCompat.checkSelfPermission(this,
                    Manifest.permission.ACCESS_COARSE_LOCATION);

            if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                // If the user has denied before, only an explanatory dialog is shown and nothing
                // is requested, so location does not start this time. Otherwise coarse and fine
                // location are both requested, and the answer arrives in
                // onRequestPermissionsResult.
                if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                        Manifest.permission.ACCESS_COARSE_LOCATION)) {
                    AlertDialog alertDialog = Utils.createAlertDialog(HomeActivity.this, "错误",
                            "无法获取地理位置. 票友邦需要定位权限进行定位.", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                    alertDialog.show();
                } else {
                    ActivityCompat.requestPermissions(this,
                            new String[]{Manifest.permission.ACCESS_COARSE_LOCATION,
                                    Manifest.permission.ACCESS_FINE_LOCATION},
                            REQUEST_CODE_LOCATION_PERMISSION);
                }
            } else {
                try {
                    // With permission already granted, a fixed default city, province, position
                    // and coordinates are stored when no latest city exists. Any exception from
                    // this or from starting location is logged, so onCreate still goes on.
                    if (StringUtils.isEmpty(Global.getLatestCity())) {
                        Global.setLatestCity("上海市");
                        Global.setLatestProvince("上海市");
                        Global.setCurrentCity("上海市");
                        Global.setPosition("1");
                        Global.setLatitude("31.249162");
                        Global.setLongitude("121.487899");
                    }
                    startLocationService();
                } catch (Exception e) {
                    LogUtil.e(tag, e.toString());
                }
            }
        }
        // 检测软件版本
        NetworkHelper.checkVersion(new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                // The response is parsed into VersionResult and compared with the installed
                // versionCode, and only a strictly greater remote code opens the update dialog.
                // For example, remote 12 against installed 11 shows it, while 11 against 11 does
                // not.
                Gson gson = new Gson();
                final VersionResult versionResult = gson.fromJson(response,
                        VersionResult.class);

                PackageInfo pi = null;
                try {
                    pi = HomeActivity.this.getPackageManager()
                            .getPackageInfo(HomeActivity.this.getPackageName(),
                                    0);

                    if (versionResult.getVersionCode() > pi.versionCode) {
                        AlertDialog alertDialog = Utils
                                .createNewVersionDialog(HomeActivity.this,
                                        versionResult.getVersionContent(),
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(
                                                    DialogInterface dialog,
                                                    int which) {
                                                dialog.dismiss();
                                                // The confirm button dismisses the dialog and opens
                                                // the download page through an ACTION_VIEW intent;
                                                // the other button only dismisses.
                                                Uri uri = Uri
                                                        .parse("http://www.app-download.example/d.jsp");
                                                Intent it = new Intent(
                                                        Intent.ACTION_VIEW,
                                                        uri);
                                                startActivity(it);
                                            }
                                        }, new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(
                                                    DialogInterface dialog,
                                                    int which) {
                                                dialog.dismiss();
                                            }
                                        });
                        alertDialog.show();
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            // Network errors from the version check are ignored, with no message and no retry.
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
        // When a non-empty token is stored, the username is reported to analytics as a profile
        // sign-in.
        if (Global.getToken() != null && !Global.getToken().equals("")) {
            MobclickAgent.onProfileSignIn(Global.getUsername());
        }
    }

    public static void activityStart(Context context) {
        Intent intent = new Intent(context, HomeActivity.class);
        context.startActivity(intent);
    }

    /**
     * Buttons are stored in tab index order. Only fragments[0] is added here; the other fragments
     * are added the first time their tab is clicked.
     */
    private void initView() {
        mTabs = new View[5];
        mTabs[0] = findViewById(R.id.btn_market_info);
        mTabs[1] = findViewById(R.id.btn_news);
        mTabs[2] = findViewById(R.id.btn_draft);
        mTabs[3] = findViewById(R.id.btn_tools);
        mTabs[4] = findViewById(R.id.btn_me);
        // Tab 0 starts selected, matching the default currentTabIndex of 0, and its fragment shown.
        mTabs[0].setSelected(true);
        getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, fragments[0]).commit();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The back key is always consumed and returns false. The first press, or one more than
            // 2000 ms after the last toast, shows the toast and records the time, and a second
            // press within 2000 ms finishes and exits the process. For example, presses at 10000
            // and 11500 exit (gap 1500), while presses at 10000 and 12500 show the toast again
            // (gap 2500).
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
                exitTime = System.currentTimeMillis();
            } else {
                finish();
                System.exit(0);
            }
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    /**
     * Picking the market tab starts MarketingInfoService, and picking any other tab stops it, even
     * if the same tab is clicked again.
     */
    public void onTabClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_market_info:
                index = MARKETINFOFRAGMENT;
                MarketingInfoService.startService(this);
                break;
            case R.id.btn_news:
                index = NEWSFRAGMENT;
                MarketingInfoService.stopService(this);
                break;
            case R.id.btn_draft:
                index = DRAFTFRAGMENT;
                MarketingInfoService.stopService(this);
                break;
            case R.id.btn_tools:
                index = TOOLSFRAGMENT;
                MarketingInfoService.stopService(this);
                break;
            case R.id.btn_me:
                index = MEFRAGMENT;
                MarketingInfoService.stopService(this);
                break;
        }
        // Fragments are hidden and shown rather than replaced, so each one keeps its views and
        // state. A fragment is added only once, because adding an already added fragment makes the
        // transaction throw.
        if (currentTabIndex != index) {
            FragmentTransaction trx = getSupportFragmentManager()
                    .beginTransaction();
            trx.hide(fragments[currentTabIndex]);
            if (!fragments[index].isAdded()) {
                trx.add(R.id.fragment_container, fragments[index]);
            }
            trx.show(fragments[index]).commit();
        }
        // Selection is updated even on a repeat click, and the old tab must be cleared before
        // currentTabIndex takes the new value.
        mTabs[currentTabIndex].setSelected(false);
        // 把当前tab设为选中状态
        mTabs[index].setSelected(true);
        currentTabIndex = index;
        // Every time the draft tab is chosen and its fragment is attached, presentShow2ndcase
        // runs, and onLoad runs only when Global.isNeedReloadSearchRecord() is false.
        if (currentTabIndex == DRAFTFRAGMENT) {
            DraftFragment draftFragment = (DraftFragment) fragments[DRAFTFRAGMENT];
            if (draftFragment.isAdded()) {
                draftFragment.presentShow2ndcase();
                if (!Global.isNeedReloadSearchRecord()) {
                    draftFragment.onLoad();
                }
            }
        }
    }

    public void onSearchHistoryClicked(View view) {
        // An empty token blocks the history screen with a dialog that cannot be cancelled,
        // offering login or dismissal; with a token, SearchHistoryActivity opens directly.
        if (Global.getToken().equals("")) {
            AlertDialog alertDialog = Utils.createAlertDialog(HomeActivity.this,
                    "请先登录", "查看询价记录前, 请您先登录", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            LoginActivity.activityStart(HomeActivity.this);
                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).setCancelable(false).create();
            alertDialog.show();
        } else {
            SearchHistoryActivity.activityStart(this);
        }
    }

    public void onMyDraftClicked(View view) {
        // Uses the same login gate as onSearchHistoryClicked, but opens MyDraftFileActivity when a
        // token is present.
        if (Global.getToken().equals("")) {
            AlertDialog alertDialog = Utils.createAlertDialog(HomeActivity.this,
                    "请先登录", "查看我的档案前, 请您先登录", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            LoginActivity.activityStart(HomeActivity.this);
                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).setCancelable(false).create();
            alertDialog.show();
        } else {
            MyDraftFileActivity.activityStart(this);
        }
    }

    // 去应用市场评分
    public void onEvaluateClicked(View view) {
        // If no installed app handles the market URI, startActivity throws
        // ActivityNotFoundException, and a toast is shown instead.
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "未找到应用市场", Toast.LENGTH_SHORT).show();
        }
    }

    public void onAccountSettingClicked(View view) {
        AccountSettingActivity.activityStart(this);
    }

    public void onHelpClicked(View view) {
        HelpActivity.activityStart(this);
    }

    public void onAboutClicked(View view) {
        AboutActivity.activityStart(this);
    }

    // 开启定位服务
    private void startLocationService() {
        // Monitoring and the progress dialog start only when no latest province is stored;
        // otherwise the method does nothing, and locationUtil and dialog keep their previous
        // values.
        if (Global.getLatestProvince() == null
                || Global.getLatestProvince().equals("")) {
            locationUtil = new LocationUtil(this, new LocationListener());
            locationUtil.startMonitor();
            dialog = new ProgressDialog(this);
            dialog.setMessage("正在定位...");
            dialog.setCancelable(true);
            dialog.show();
        }
    }

    // 改变询价记录列表显示方式
    @Override
    public void onFragmentInteraction() {
        // Called by MeFragment through its interaction listener, and forwarded to the draft
        // fragment even when that tab is not the one on screen.
        DraftFragment draftFragment = (DraftFragment) fragments[DRAFTFRAGMENT];
        draftFragment.changeHistoryListState();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Each case reads only grantResults[0]. For location, that is the coarse permission
        // because it was requested first, so granting coarse alone starts location. A null or
        // empty result array counts as a denial and is only logged.
        switch (requestCode) {
            case DraftFragment.REQUEST_CODE_CAMERA_PERMISSION:
                if (grantResults != null && grantResults.length > 0) {
                    LogUtil.d(tag, "requestCode: " + requestCode
                            + " grantResults[0]:" + grantResults[0]);
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        try {
                            LogUtil.d(tag,
                                    "REQUEST_CODE_CAMERA_PERMISSION(true);");
                            // When the camera is granted, the image picker is opened from here
                            // rather than from DraftFragment.
                            PickImageActivity.activityStart(this);
                        } catch (Exception e) {
                            LogUtil.e(tag, e.toString());
                        }
                    } else {
                        LogUtil.d(tag, "REQUEST_CODE_CAMERA_PERMISSION: false");
                    }
                } else {
                    LogUtil.d(tag, "REQUEST_CODE_CAMERA_PERMISSION: false");
                }
                break;
            case REQUEST_CODE_LOCATION_PERMISSION:
                if (grantResults != null && grantResults.length > 0) {
                    LogUtil.d(tag, "requestCode: " + requestCode
                            + " grantResults[0]:" + grantResults[0]);
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        try {
                            LogUtil.d(tag,
                                    "REQUEST_CODE_LOCATION_PERMISSION.Granted;");
                            startLocationService();
                        } catch (Exception e) {
                            LogUtil.e(tag, e.toString());
                        }
                    } else {
                        LogUtil.d(tag,
                                "REQUEST_CODE_LOCATION_PERMISSION: false");
                    }
                } else {
                    LogUtil.d(tag, "REQUEST_CODE_LOCATION_PERMISSION: false");
                }
                break;
            default:

                break;
        }
    }

    /**
     * Latitude and longitude are stored as strings on every fix. The city, province, dialog and
     * monitor steps run only when the fix carries a city name, so a fix without a city leaves the
     * dialog up and monitoring running.
     */
    public class LocationListener implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            Global.setLatitude(location.getLatitude() + "");
            Global.setLongitude(location.getLongitude() + "");
            String cityName = location.getCity();
            if (cityName != null) {
                Global.setLatestCity(cityName);
                Global.setCurrentCity(cityName);
                Global.setPosition("1");
                List<CityInfo> cityinfos = getCityInfoDao().queryBuilder()
                        .where(CityInfoDao.Properties.Name.eq(cityName)).list();
                // Every CityInfo row with the matching name is processed: a level-1 row is its own
                // province, and other rows resolve through their parent chain. When several rows
                // match, the last province found wins.
                for (CityInfo cityinfo : cityinfos) {
                    CityInfo provinceInfo = null;
                    if (cityinfo.getLevel() == 1) {
                        provinceInfo = cityinfo;
                    } else {
                        provinceInfo = getProvince(cityinfo);
                    }
                    if (provinceInfo != null) {
                        Global.setLatestProvince(provinceInfo.getName());
                    }
                }
                dialog.dismiss();
                locationUtil.stopMonitor();
            }
        }

        /**
         * Recursively follows parent codes until it reaches a level-1 row, using the first row of
         * each lookup, for example district to city to province. It returns null as soon as a
         * parent code matches no row.
         */
        private CityInfo getProvince(CityInfo cityinfo) {
            List<CityInfo> cityinfos = getCityInfoDao()
                    .queryBuilder()
                    .where(CityInfoDao.Properties.Code.eq(cityinfo
                            .getParentCode())).list();
            CityInfo info = null;
            if (cityinfos != null && cityinfos.size() > 0) {
                info = cityinfos.get(0);
                if (info.getLevel() != 1) {
                    info = getProvince(info);
                }
            }
            return info;
        }
    }

}
