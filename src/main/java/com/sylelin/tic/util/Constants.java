/*
 * Holds app-wide constant values: preference keys, the common database name, draft states,
 * categories and paging sizes, image path fragments and category colors. Several groups run in
 * parallel: the category names and colors are listed in the same order, and the draft states are
 * the values UploadService stores around an upload.
 */
package com.sylelin.tic.util;

import android.graphics.Color;

public class Constants {
    /**
     * Milliseconds; MarketingInfoService waits 10 * ONE_SECOND = 10000 ms between fetches.
     */
    public static final int ONE_SECOND = 1000;

    public static class Preference {
        public static final String KEY_USERNAME = "username";
        public static final String KEY_PASSWORD = "password";
        public static final String KEY_AUTH_TOKEN = "auth_token";
        public static final String KEY_ID_COUNT = "idCount";
        public static final String KEY_USE_CLOUD = "use_cloud";
        public static final String KEY_HOST = "key_host";
        public static final String KEY_APP_HOST = "key_app_host";

        public static final String KEY_MARKETING_INFO = "marketing_info";

        public static final String KEY_NEWS_LIST = "news_list";
        public static final String KEY_SEARCH_RESPONSE = "search_response";

        public static final String KEY_POSITION = "search_position";
        public static final String KEY_OPEN_COUNT = "count_v3";
        public static final String KEY_USE_FIRST_USE_APP = "first_use_app";
        public static final String KEY_USE_FIRST_USE_CAMERA = "first_use_camera";
        /*头像图片链接*/
        public static final String KEY_HEAD_IMAGE_URL = "headImageUrl";
        public static final String KEY_LAST_DATE = "lastDate";
    }

    public static class DataBase {
        /**
         * Name of the database used without a sign-in token; BaseApplication appends "v3" and
         * hashes the result to get the file name.
         */
        public static final String DB_NAME = "d1";
    }

    public static class Draft {
        public static final int DRAFT_HISTORY_ROWS_PER_PAGE = 10;

        /**
         * Written by UploadService: uploading before the request, then uploaded or unupload
         * depending on the result.
         */
        public static final int STATE_UPLOADED = 1;
        public static final int STATE_UPLOADING = 2;
        public static final int STATE_UNUPLOAD = 3;
        /**
         * Equal to STATE_UNUPLOAD, so a stored 3 cannot tell the two apart.
         */
        public static final int STATE_CACHED = 3;

        public static final int CATEGORY_TYPE_DAZHIPIAO = 0;
        public static final int CATEGORY_TYPE_XIAOZHIPIAO = 1;
        public static final int CATEGORY_TYPE_DADIANPIAO = 2;
        public static final int CATEGORY_TYPE_XIAODIANPIAO = 3;

        public static final String POSITION_CURRENT = "1";
        public static final String POSITION_SELECTED = "2";

        public static final int NOTETYPE_ZHI = 1;
        public static final int NOTETYPE_DIAN = 2;

        /**
         * These run 1 to 8 in the same order as CATEGORY_NAMES and Colors.COLORS, so each index is
         * one more than its category's position in those arrays, e.g. CATEGORY_INDEX_WAIZI 3 sits
         * at position 2.
         */
        public static final int CATEGORY_INDEX_GUOGU = 1;
        public static final int CATEGORY_INDEX_SHANGCHENG = 2;
        public static final int CATEGORY_INDEX_WAIZI = 3;
        public static final int CATEGORY_INDEX_NONGSHANG = 4;
        public static final int CATEGORY_INDEX_NONGXIN = 5;
        public static final int CATEGORY_INDEX_NONGHE = 6;
        public static final int CATEGORY_INDEX_CUNZHEN = 7;
        public static final int CATEGORY_INDEX_CAIWUGONGSI = 8;

        /**
         * Eight entries, one per CATEGORY_INDEX value.
         */
        public static final String[] CATEGORY_NAMES = {"国股", "城商", "外资","农商", "农信", "农合", "村镇", "财务公司"};
    }

    public static class Image {
        // 存储文件夹
        public static final String DIRECTORY_IMAGES = "/images/";
        //临时或者P编文件
        public static final String DIRECTORY_TMP = "/tmp/";
        //最终上传的文件
        public static final String DIRECTORY_UPLOAD = "_upload";
        /**
         * This and the neighboring underscore values are name suffixes rather than folders; only
         * DIRECTORY_IMAGES and DIRECTORY_TMP are wrapped in slashes.
         */
        public static final String DIRECTORY_FRONT = "_front";
        public static final String DIRECTORY_BACK = "_back";
        public static final String DIRECTORY_IMG1 = "_img1";
        public static final String DIRECTORY_IMG2 = "_img2";
    }

    public static class News {
        public static final int ROWS_PER_PAGE = 20;
    }

    public static class Colors {
        /**
         * Parsed once when the class is first loaded; Color.parseColor throws on a malformed
         * string, which would fail class initialization.
         */
        public static final int pyb_guogu = Color.parseColor("#ff4949");
        public static final int pyb_chengshang = Color.parseColor("#31cd71");
        public static final int pyb_nongshang = Color.parseColor("#5392ca");
        public static final int pyb_nongxin = Color.parseColor("#907ab0");
        public static final int pyb_nonghe = Color.parseColor("#9eced5");
        public static final int pyb_waizi = Color.parseColor("#f1870c");
        public static final int pyb_cunzhen = Color.parseColor("#e863a0");
        public static final int pyb_caiwugongsi = Color.parseColor("#f7e9b3");

        /**
         * Same order as CATEGORY_NAMES, not the declaration order above: waizi comes third.
         */
        public static final Integer[] COLORS = {
                pyb_guogu, pyb_chengshang, pyb_waizi, pyb_nongshang, pyb_nongxin, pyb_nonghe, pyb_cunzhen,pyb_caiwugongsi
        };
    }

    public static class NetWork {

    }
}
