/*
 * Every server call here builds a parameter map with params; post then adds the token, forms the
 * .action address and queues an uncached StringRequest on the shared queue. The public methods
 * differ only in the method name and the keys they send. The answer arrives asynchronously on the
 * listener passed in, and callers parse the JSON themselves. deleteBill supplies its own
 * listeners, which only log. fetchFile is the one GET: it skips post, uses the plain host instead
 * of the app host, and writes the bytes to a temp file before handing back the path.
 */
package com.sylelin.tic.network;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.sylelin.tic.util.BaseApplication;
import com.sylelin.tic.util.Global;
import com.sylelin.tic.util.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * The app's calls to its server, through one Volley queue. Each is a form POST to
 * {app host}/&lt;method&gt;.action carrying tokenValue (empty when logged out); the answer reaches
 * the caller's listener as the response text (JSON), or its error listener.
 */
public class NetworkHelper {
    /**
     * Log tag used by post and by deleteBill's listeners.
     */
    private static String tag = LogUtil.makeLogTag(NetworkHelper.class);
    /**
     * Created by getRequestQueue on first use and reused afterwards; null until then.
     */
    private static RequestQueue requestQueue;

    /** The app's one request queue, made on first use. */
    public static RequestQueue getRequestQueue() {
        // Every later call returns this same queue, so all requests share its worker threads and
        // HTTP stack.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(BaseApplication.getContext());
        }
        return requestQueue;
    }

    private static void post(String method, final Map<String, String> params,
                             Response.Listener<String> listener, Response.ErrorListener errorListener) {
        // Writes the token into the caller's map, so the map must be mutable, which params always
        // ensures by returning a HashMap; any tokenValue already in the map is overwritten.
        params.put("tokenValue", Global.getToken());
        // For example, the method checkVersion gives {app host}/checkVersion.action.
        String url = Global.getAppHost() + "/" + method + ".action";
        // Only the key names are logged, so passwords and the token do not appear in the log line.
        LogUtil.d(tag, "post " + url + " " + params.keySet());
        // Overriding getParams makes Volley send the map as the form-encoded body of the POST.
        StringRequest request = new StringRequest(Request.Method.POST, url, listener, errorListener) {
            @Override
            protected Map<String, String> getParams() {
                return params;
            }
        };
        // Every answer is fetched fresh; the queue's cache neither stores nor serves it.
        request.setShouldCache(false);
        getRequestQueue().add(request);
    }

    /**
     * Pairs consecutive arguments as key and value: params("id", "7", "page", "0") gives {id=7,
     * page=0}, and no arguments give an empty map. A repeated key keeps its later value, and an
     * odd count throws ArrayIndexOutOfBoundsException at the last key.
     */
    private static Map<String, String> params(String... keyValues) {
        Map<String, String> params = new HashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            params.put(keyValues[i], keyValues[i + 1]);
        }
        return params;
    }

    public static void checkVersion(Response.Listener<String> listener, Response.ErrorListener errorListener) {
        // Sends nothing but tokenValue, which post adds.
        post("checkVersion", params(), listener, errorListener);
    }

    public static void fetchSecurityCode(String phoneNumber, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        post("fetchSecurityCode", params("phoneNumber", phoneNumber), listener, errorListener);
    }

    public static void register(String phoneNumber, String password, String securityCode,
                                Response.Listener<String> listener, Response.ErrorListener errorListener) {
        post("register", params("phoneNumber", phoneNumber, "password", password, "securityCode", securityCode), listener, errorListener);
    }

    public static void resetPassword(String phoneNumber, String password, String securityCode,
                                     Response.Listener<String> listener, Response.ErrorListener errorListener) {
        post("resetPassword", params("phoneNumber", phoneNumber, "password", password, "securityCode", securityCode), listener, errorListener);
    }

    /** Login: a loginState of 0 comes with the token as its message. */
    public static void authentication(String phoneNumber, String password, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        post("authentication", params("phoneNumber", phoneNumber, "password", password), listener, errorListener);
    }

    public static void fetchEnquiryCount(Response.Listener<String> listener, Response.ErrorListener errorListener) {
        post("fetchEnquiryCount", params(), listener, errorListener);
    }

    /** One page (from 0) of the user's inquiries, newest first. */
    public static void fetchInquiryList(int page, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        // The page goes out as decimal text, so page 2 is sent as "2".
        post("fetchInquiryList", params("page", String.valueOf(page)), listener, errorListener);
    }

    public static void fetchInquiryDetailList(String id, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        post("fetchInquiryDetailList", params("id", id), listener, errorListener);
    }

    /** Asks for the offers on an uploaded bill; state 1 means still searching, ask again. */
    public static void billInquiry(String sid, String longitude, String latitude,
                                   Response.Listener<String> listener, Response.ErrorListener errorListener) {
        post("billInquiry", params("sid", sid, "longitude", longitude, "latitude", latitude), listener, errorListener);
    }

    /**
     * Asks for the offers on a bill entered by hand (SearchingActivity): amount (万元), due date
     * (yyyy-MM-dd), note type (1 paper, 2 electronic) and bank category (1..8); answered like
     * billInquiry.
     */
    public static void manualInquiry(String money, String deadday, String notetype, String banktype, String longitude,
                                     String latitude, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        // Unlike billInquiry, this also sends the city read from Global at the moment of the call.
        post("manualInquiry", params("money", money, "deadday", deadday, "notetype", notetype, "banktype", banktype,
                "longitude", longitude, "latitude", latitude, "city", Global.getCurrentCity()), listener, errorListener);
    }

    public static void inquiryDetail(String inquiryRecordId, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        post("inquiryDetail", params("inquiryRecordId", inquiryRecordId), listener, errorListener);
    }

    public static void fetchBuyerDetail(String buyerId, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        post("fetchBuyerDetail", params("buyerId", buyerId), listener, errorListener);
    }

    /** Deletes the user's uploaded bills; sids joined with ';'. The answer is only logged. */
    public static void deleteBill(String sids) {
        // An error is logged at error level with the VolleyError's text and otherwise dropped; no
        // caller is told.
        post("deleteBill", params("sids", sids), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                LogUtil.d(tag, "deleteBill: " + response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                LogUtil.e(tag, "deleteBill: " + error);
            }
        });
    }

    public static void fetchAnnounce(String fileId, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        post("fetchAnnounce", params("fileId", fileId), listener, errorListener);
    }

    /**
     * Bank branches (行号查询, IDSearchAdapter): by place, head bank and a word of the name, or by
     * bank number; empty values match all.
     */
    public static void fetchBankList(String province, String city, String headBank, String keyword, String bankNo,
                                     Response.Listener<String> listener, Response.ErrorListener errorListener) {
        // All five keys are sent on every search, even when empty, so the server always sees the
        // same fields.
        post("fetchBankList", params("province", province, "city", city, "headBank", headBank, "keyword", keyword,
                "bankNo", bankNo), listener, errorListener);
    }

    public static void fetchHolidayList(Response.Listener<String> listener, Response.ErrorListener errorListener) {
        post("fetchHolidayList", params(), listener, errorListener);
    }

    public static void fetchNewsList(int page, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        // Paged like fetchInquiryList: the int is sent as its decimal text.
        post("fetchNewsList", params("page", String.valueOf(page)), listener, errorListener);
    }

    public static void fetchRecommendBuyer(Response.Listener<String> listener, Response.ErrorListener errorListener) {
        post("fetchRecommendBuyer", params(), listener, errorListener);
    }

    public static void fetchPriceHistory(Response.Listener<String> listener, Response.ErrorListener errorListener) {
        post("fetchPriceHistory", params(), listener, errorListener);
    }

    public static void fetchMaxAndMin(Response.Listener<String> listener, Response.ErrorListener errorListener) {
        post("fetchMaxAndMin", params(), listener, errorListener);
    }

    /** The user's feedback (FeedbackActivity); contact may be empty. */
    public static void feedback(String content, String contact, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        // The contact key is sent even when its value is empty.
        post("feedback", params("content", content, "contact", contact), listener, errorListener);
    }

    /**
     * Downloads {host}/uri into a temp file of the cache folder; the listener gets the temp file's
     * path.
     */
    public static void fetchFile(String uri, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        // A raw Request rather than a StringRequest, so the body is kept as bytes and never
        // decoded as text; it carries no tokenValue and uses Global.getHost rather than the app
        // host.
        getRequestQueue().add(new Request<String>(Request.Method.GET, Global.getHost() + "/" + uri, errorListener) {
            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                try {
                    // Runs on Volley's worker thread, so the file write stays off the main thread;
                    // each call makes a new, uniquely named file that the caller then owns, since
                    // nothing here deletes it.
                    File tmp = File.createTempFile("fetch", ".tmp", BaseApplication.getContext().getCacheDir());
                    // Try-with-resources closes the stream before the path is handed on, so the
                    // file is complete when the listener opens it.
                    try (FileOutputStream out = new FileOutputStream(tmp)) {
                        out.write(response.data);
                    }
                    // Only the path travels on to delivery; the bytes themselves are already in
                    // the file.
                    return Response.success(tmp.getAbsolutePath(), HttpHeaderParser.parseCacheHeaders(response));
                } catch (IOException e) {
                    // A failed create or write becomes a VolleyError, which Volley hands to
                    // errorListener instead of the listener.
                    return Response.error(new VolleyError(e));
                }
            }

            @Override
            protected void deliverResponse(String path) {
                // Volley calls deliverResponse on the main thread, so the listener receives the
                // path there.
                listener.onResponse(path);
            }
        });
    }
}
