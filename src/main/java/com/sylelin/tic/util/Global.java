/*
 * Holds process-wide app state in static fields: some are kept only in memory, and others are
 * stored through PreferenceUtil using BaseApplication's context, which must be available before
 * any stored value is touched. Most stored values share one pattern: the getter loads the stored
 * value into a static cache on first use, and the setter updates the cache and storage together,
 * so later reads skip storage. Host, marketing info, news JSON and the camera flag are read from
 * storage on every call instead. Memory-only values such as coordinates, cities, the news and
 * holiday lists and the id map return to their initial values when the process restarts.
 */
package com.sylelin.tic.util;

import com.sylelin.tic.network.contract.News;

import java.util.HashMap;
import java.util.List;

public class Global {
    private static boolean needReloadSearchRecord = false;
    /**
     * Fallback for getHost when no host is stored, and the value that resetHost writes back.
     */
    private static final String HOST = "http://www.ticketservice.example";
    private static String longitude = "-1", latitude = "-1";
    private static String headImageUrl = null;
    private static String imageFolder = null;
    private static String position = null;
    private static String searchResponse = null;
    private static String latestProvince;
    private static String currentCity;
    private static String lastDateStr = null;
    /**
     * Zero means not yet loaded: getIdCount reads storage while this is 0, using 1 as the default
     * when nothing is stored.
     */
    private static int idCount = 0;
    private static HashMap<String, Integer> idPositionMap = new HashMap<String, Integer>();

    private static String latestCity;

    private static String token;
    private static String username;
    private static String password;

    private static List<News> newsList;

    private static List<String> holidayList;

    public static List<String> getHolidayList() {
        return holidayList;
    }

    public static void setHolidayList(List<String> myholidayList) {
        holidayList = myholidayList;
    }

    public static boolean isNeedReloadSearchRecord() {
        return needReloadSearchRecord;
    }

    public static void setNeedReloadSearchRecord(boolean needReloadSearchRecord) {
        Global.needReloadSearchRecord = needReloadSearchRecord;
    }
    public static List<News> getNewsList(){
        return newsList;
    }
    public static void setNewsList(List<News> list){
        newsList = list;
    }

    /**
     * Not cached, so setHost or resetHost takes effect on the very next call, with no other state
     * to clear.
     */
    public static String getHost() {
        return PreferenceUtil.getPrefString(BaseApplication.getContext(), "key_host", HOST);
    }

    public static void resetHost() {
        PreferenceUtil.setPrefString(BaseApplication.getContext(), "key_host", HOST);
    }

    public static void setHost(String host) {
        PreferenceUtil.setPrefString(BaseApplication.getContext(), "key_host", host);
    }

    /**
     * Plain concatenation with no slash handling: a stored host h yields h followed by /app.
     */
    public static String getAppHost() {
        return getHost() + "/app";
    }

    public static String getMarketingInfo() {
        return PreferenceUtil.getPrefString(BaseApplication.getContext(), "marketing_info", "");
    }

    public static void setMarketingInfo(String marketingInfo) {
        PreferenceUtil.setPrefString(BaseApplication.getContext(), "marketing_info", marketingInfo);
    }


    public static String getNewsJson() {
        return PreferenceUtil.getPrefString(BaseApplication.getContext(), "news_list", "");
    }

    public static void setNewsJson(String news) {
        PreferenceUtil.setPrefString(BaseApplication.getContext(), "news_list", news);
    }

    /**
     * Builds the path string from the app's internal files directory once and caches it. It does
     * not create the directory.
     */
    public static String getImageFolder() {
        if (imageFolder == null) {
            imageFolder = BaseApplication.getContext().getFilesDir() + "/pyb";
        }
        return imageFolder;
    }

    public static String getPosition() {
        if (position == null) {
            position = PreferenceUtil.getPrefString(BaseApplication.getContext(), "search_position", "1");
        }
        return position;
    }

    public static void setPosition(String position) {
        Global.position = position;
        PreferenceUtil.setPrefString(BaseApplication.getContext(), "search_position", position);
    }

    /**
     * The stored default is null, so a missing entry leaves the cache null and storage is read
     * again on every call until setSearchResponse stores a value.
     */
    public static String getSearchResponse() {
        if (searchResponse == null) {
            searchResponse = PreferenceUtil.getPrefString(BaseApplication.getContext(), "search_response", null);
        }
        return searchResponse;
    }

    public static void setSearchResponse(String searchResponse) {
        Global.searchResponse = searchResponse;
        PreferenceUtil.setPrefString(BaseApplication.getContext(), "search_response", searchResponse);
    }

    public static String getLatestProvince() {
        return latestProvince;
    }

    public static void setLatestProvince(String latestProvince) {
        Global.latestProvince = latestProvince;
    }

    public static String getLastDateStr() {
        if (lastDateStr == null) {
            lastDateStr = PreferenceUtil.getPrefString(BaseApplication.getContext(), "lastDate", "");
        }
        return lastDateStr;
    }

    public static void setLastDateStr(String lastdate) {
        lastDateStr = lastdate;
        PreferenceUtil.setPrefString(BaseApplication.getContext(), "lastDate", lastdate);
    }

    /**
     * If setIdCount stores 0, each later call re-reads storage and gets back the stored 0, not the
     * default 1.
     */
    public static int getIdCount() {
        if (idCount == 0) {
            idCount = PreferenceUtil.getPrefInt(BaseApplication.getContext(), "idCount", 1);
        }
        return idCount;
    }

    public static void setIdCount(int count) {
        idCount = count;
        PreferenceUtil.setPrefInt(BaseApplication.getContext(), "idCount", count);
    }

    /**
     * Returns the live map, so a caller's changes are seen by every other reader. The map is never
     * persisted.
     */
    public static HashMap<String, Integer> getIdPositionMap() {
        return idPositionMap;
    }

    public static void setIdPositionMap(HashMap<String, Integer> map) {
        idPositionMap = map;
    }

    public static String getLongitude() {
        return longitude;
    }

    public static void setLongitude(String longitude) {
        Global.longitude = longitude;
    }

    public static String getLatitude() {
        return latitude;
    }

    public static void setLatitude(String latitude) {
        Global.latitude = latitude;
    }

    /**
     * Turns an unset city into the empty string, unlike getLatestCity and getLatestProvince, which
     * can return null.
     */
    public static String getCurrentCity() {
        return currentCity == null ? "" : currentCity;
    }

    public static void setCurrentCity(String currentCity) {
        Global.currentCity = currentCity;
    }

    public static String getLatestCity() {
        return latestCity;
    }

    public static void setLatestCity(String latestCity) {
        Global.latestCity = latestCity;
    }

    public static String getHeadImageUrl() {
        if (headImageUrl == null) {
            headImageUrl = PreferenceUtil.getPrefString(BaseApplication.getContext(), "headImageUrl", "");
        }

        return headImageUrl;
    }

    public static void setHeadImageUrl(String url) {
        headImageUrl = url;
        PreferenceUtil.setPrefString(BaseApplication.getContext(), "headImageUrl", headImageUrl);
    }

    public static boolean isFirstUseCamera() {
        return PreferenceUtil.getPrefBoolean(BaseApplication.getContext(), "first_use_camera", true);
    }

    public static void setIsFirstUseCamera(boolean isFirstUseCamera) {
        PreferenceUtil.setPrefBoolean(BaseApplication.getContext(), "first_use_camera", isFirstUseCamera);
    }

    /**
     * Defaults to empty rather than null when nothing is stored, so after the first call the cache
     * stays loaded unless setToken is given null.
     */
    public static String getToken() {
        if (token == null) {
            token = PreferenceUtil.getPrefString(BaseApplication.getContext(), "auth_token", "");
        }
        return token;
    }

    public static void setToken(String token) {
        Global.token = token;
        PreferenceUtil.setPrefString(BaseApplication.getContext(), "auth_token", token);
    }

    public static String getUsername() {
        if (username == null) {
            username = PreferenceUtil.getPrefString(BaseApplication.getContext(), "username", "");
        }
        return username;
    }

    public static void setUsername(String username) {
        Global.username = username;
        PreferenceUtil.setPrefString(BaseApplication.getContext(), "username", username);
    }

    /**
     * Written to storage only; no field here caches it.
     */
    public static void setPhone(String phone) {
        PreferenceUtil.setPrefString(BaseApplication.getContext(), "phone", phone);
    }

    /**
     * As with getSearchResponse, the default is null, so while nothing is stored every call goes
     * back to storage.
     */
    public static String getPassword() {
        if (password == null) {
            password = PreferenceUtil.getPrefString(BaseApplication.getContext(), "password", null);
        }
        return password;
    }

    public static void setPassword(String password) {
        Global.password = password;
        PreferenceUtil.setPrefString(BaseApplication.getContext(), "password", password);
    }
}
