/*
 * Sets up process-wide services when the application starts (file and console logging, analytics,
 * crash reporting and the WeChat API) and owns the static greenDAO session shared by the rest of
 * the app. The database file is chosen per user: getDaoSession lazily opens either the signed-in
 * user's database or a common one, change2Db switches to another user's file, and mergeCommonDb
 * hands the common file over to the signed-in user, or opens the user's own, before seeding the
 * city table.
 */
package com.sylelin.tic.util;

import android.app.Application;
import android.content.Context;

import com.sylelin.tic.data.CityData;
import com.sylelin.tic.gen.dao.CityInfo;
import com.sylelin.tic.gen.dao.CityInfoDao;
import com.sylelin.tic.gen.dao.DaoMaster;
import com.sylelin.tic.gen.dao.DaoSession;
import com.sylelin.tic.util.log.FilePathGenerator;
import com.sylelin.tic.util.log.Log;
import com.pgyersdk.crash.PgyCrashManager;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.List;

public class BaseApplication extends Application{

    private static String tag = LogUtil.makeLogTag(BaseApplication.class);
    private static BaseApplication instance;

    /**
     * Assigned in onCreate; until then getContext returns null.
     */
    private static Context context;

    /** WeChat, for signing in with it (LoginPresenter). */
    public static IWXAPI wxApi;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        logConfig();

        MobclickAgent.openActivityDurationTrack(false);
        PgyCrashManager.register(this);
        wxApi = WXAPIFactory.createWXAPI(this, null);
    }

    private void logConfig() {
        // 使用 File.separator 等价于 /
        Log.setEnabled(true);
        Log.setLog2ConsoleEnabled(true);
        Log.setLog2FileEnabled(true);
        Log.setGlobalTag("pyb");
        // Logs go to a logs folder under the app's external files directory, as files with the pyb
        // prefix and the .log suffix.
        File dir = new File(getExternalFilesDir(null) + File.separator + "logs");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        Log.setFilePathGenerator(new FilePathGenerator.DefaultFilePathGenerator(dir.getAbsolutePath(), "pyb", ".log"));
    }


    public static Context getContext() {
        return context;
    }

    private static DaoMaster daoMaster;
    private static DaoSession daoSession;

    /**
     * Gets the default {@link DaoSession} for this application.
     */
    public static DaoSession getDaoSession() {
         // Opened lazily and then reused; only change2Db and mergeCommonDb replace it, so a later
         // change of token alone does not switch databases.
         if (daoSession == null) {
            if (daoMaster == null) {
                // Token present and non-empty selects the user's own database; otherwise the
                // common DB_NAME. E.g. with no token, "d1" + "v3" gives "d1v3", and the file is
                // named by the MD5 of that string.
                String dbName = (Global.getToken() != null && !Global.getToken().equals("")) ? Global.getUsername() : Constants.DataBase.DB_NAME;
                dbName += "v3";
                LogUtil.d(tag, "getDaoSession.dbName: " + dbName);
                dbName = MD5Utils.GetMD5Code(dbName);
                DaoMaster.OpenHelper helper = new DaoMaster.DevOpenHelper(context, dbName, null);
                daoMaster = new DaoMaster(helper.getWritableDatabase());
             }
             daoSession = daoMaster.newSession();
        }
        return daoSession;
    }


    /** The file of the database for the name: "v3" appended, as in getDaoSession, then MD5-hashed. */
    private static String dbFileName(String name) {
        return MD5Utils.GetMD5Code(name + "v3");
    }

    /**
     * Switches the {@link DaoSession} to the database for the given name.
     */
    public static void change2Db(String newDbName) {
        // DevOpenHelper opens the file or creates it, so switching to a name with no database yet
        // gives an empty one.
        String dbName = dbFileName(newDbName);
        DaoMaster.OpenHelper helper = new DaoMaster.DevOpenHelper(context, dbName, null);
        daoMaster = new DaoMaster(helper.getWritableDatabase());
        daoSession = daoMaster.newSession();
    }

    public static void mergeCommonDb() {
        String commonDbName = dbFileName(Constants.DataBase.DB_NAME);
        File commonDBFile = new File(getContext().getDatabasePath(commonDbName).getPath());


        String newDbName = dbFileName(Global.getUsername());
        File newDBFile = new File(getContext().getDatabasePath(newDbName).getPath());

        DaoMaster.OpenHelper helper = new DaoMaster.DevOpenHelper(context, commonDbName, null);
        helper.close();

        boolean renameRes;
        // The common file is renamed only when it exists and the user has none yet, so data saved
        // without a token becomes the user's; an existing user database is never overwritten.
        if (commonDBFile.exists() && !newDBFile.exists()) {
            LogUtil.d(tag, "commonDBFile.exists()");
            renameRes = commonDBFile.renameTo(newDBFile);
            LogUtil.d(tag, "renameRes.renameRes: " + renameRes);
            if (renameRes) change2Db(Global.getUsername());
            // If the rename failed, the session stays as it was, or is opened by token if none is
            // open yet.
            getDaoSession();
        } else {
            // Either the user's file already exists or there is no common file to hand over; both
            // cases open the user's database, creating it if needed.
            change2Db(Global.getUsername());
        }
        // Runs against whichever session the steps above left selected.
        seedCities();

    }

    public static void seedCities() {
        CityInfoDao dao = getDaoSession().getCityInfoDao();
        // Seeds only an empty table, in one transaction, so repeated calls insert the city list at
        // most once per database.
        if (dao.count()==0) {
            List<CityInfo> cities = CityData.getCityList(getContext());
            dao.insertInTx(cities);
        }
    }

}
