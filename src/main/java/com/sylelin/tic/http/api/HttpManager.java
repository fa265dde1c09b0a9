/*
 * Builds one Retrofit client on the app's OkHttp client, with Gson decoding and results handed to
 * a Handler on the main looper. Each public method turns its arguments into one Api call and
 * passes it to enqueue. enqueue files the call under its tag; when the call ends, forget takes it
 * out again before the code check picks onSuccess or onFailure. cancelCalls removes a tag's list
 * before cancelling, and forget's isCanceled test is what skips those callbacks. A call with a
 * null tag is never filed, so cancelCalls cannot reach it.
 */
package com.sylelin.tic.http.api;

import android.os.Handler;
import android.os.Looper;

import com.sylelin.tic.http.ResultCallback;
import com.sylelin.tic.http.bean.AcceptorListBean;
import com.sylelin.tic.http.bean.AdjustDayBean;
import com.sylelin.tic.http.bean.BankListBean;
import com.sylelin.tic.http.bean.BillListBean;
import com.sylelin.tic.http.bean.CalendarBean;
import com.sylelin.tic.http.bean.CodeBean;
import com.sylelin.tic.http.bean.CompanyBean;
import com.sylelin.tic.http.bean.HttpResponseBean;
import com.sylelin.tic.http.bean.InquiryQuickResultBean;
import com.sylelin.tic.http.bean.InquiryRecordListBean;
import com.sylelin.tic.http.bean.InquiryResultListBean;
import com.sylelin.tic.http.bean.KeyValueBean;
import com.sylelin.tic.http.bean.LoginBean;
import com.sylelin.tic.http.bean.NoticeQueryBean;
import com.sylelin.tic.http.bean.PrivacyPolicyBean;
import com.sylelin.tic.http.bean.QuotesListBean;
import com.sylelin.tic.http.bean.RegisterBean;
import com.sylelin.tic.http.bean.UploadPicBean;
import com.sylelin.tic.http.bean.VersionBean;
import com.sylelin.tic.http.bean.WeatherListBean;
import com.sylelin.tic.http.okhttp.HttpClientHolder;
import com.sylelin.tic.util.Global;
import com.sylelin.tic.utils.PreferenceHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

/**
 * The visitor line's server API. Every call answers on the main thread through a ResultCallback:
 * onSuccess with the bean when its code is 0, else onFailure with its msg. Calls are kept under
 * their tag until they end, so cancelCalls(tag) drops the pending ones (their callbacks are not
 * run). The signed-in user's token goes with every call as the header "token".
 */
public class HttpManager {

    /** Setting that holds the API's base URL; the default is the production server. */
    public static final String KEY_BASE_URL = "key_api_host";
    private static final String BASE_URL = "https://www.ticketdesk.example/app/";

    /**
     * Created lazily by getInstance and never replaced afterwards.
     */
    private static HttpManager instance;
    private final Api api;
    /**
     * Maps a tag to its calls that have not ended. A key exists only while its list is non-empty:
     * enqueue adds right after creating a list, forget removes emptied lists, and cancelCalls
     * removes the whole entry.
     */
    private final Map<String, List<Call<?>>> calls = new HashMap<>();

    private HttpManager() {
        // The base URL is read only here, so a later change of KEY_BASE_URL does not reach the
        // instance already built. Retrofit requires the value to end with '/', and Api's relative
        // paths such as user/sendCode resolve under it.
        api = new Retrofit.Builder()
                .baseUrl(PreferenceHelper.getInstance().getString(KEY_BASE_URL, BASE_URL))
                .client(HttpClientHolder.getInstance().getClient().newBuilder()
                        .addInterceptor(chain -> chain.proceed(chain.request().newBuilder()
                                .header("token", Global.getToken() == null ? "" : Global.getToken()).build()))
                        .build())
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                .build()
                .create(Api.class);
    }

    public static HttpManager getInstance() {
        // Lazy creation: the first caller builds the client, and every later call returns that
        // same object.
        if (instance == null) {
            instance = new HttpManager();
        }
        return instance;
    }

    interface Api {
        @FormUrlEncoded @POST("user/sendCode")
        Call<CodeBean> sendCode(@Field("phone") String phone, @Field("mode") String mode);

        @FormUrlEncoded @POST("user/loginByCode")
        Call<LoginBean> loginByCode(@Field("phone") String phone, @Field("code") String code, @Field("channel") String channel);

        @FormUrlEncoded @POST("user/loginByPassword")
        Call<LoginBean> loginByPassword(@Field("phone") String phone, @Field("password") String password, @Field("channel") String channel);

        @FormUrlEncoded @POST("user/register")
        Call<RegisterBean> register(@Field("phone") String phone, @Field("code") String code, @Field("password") String password);

        @FormUrlEncoded @POST("user/registerByPhone")
        Call<LoginBean> registerByPhone(@Field("userName") String userName, @Field("token") String token, @Field("registrationId") String registrationId);

        @FormUrlEncoded @POST("user/resetPassword")
        Call<RegisterBean> resetPassword(@Field("phone") String phone, @Field("code") String code, @Field("password") String password);

        @FormUrlEncoded @POST("quotes/trend")
        Call<QuotesListBean> trend(@Field("type") String type);

        @POST("dict/billMedia")
        Call<KeyValueBean> billMedia();

        @POST("dict/bankType")
        Call<KeyValueBean> bankType();

        @FormUrlEncoded @POST("dict/acceptors")
        Call<AcceptorListBean> acceptors(@Field("prefix") String prefix);

        @FormUrlEncoded @POST("inquiry/quick")
        Call<InquiryQuickResultBean> quickInquiry(@Field("media") String media, @Field("bank") String bank,
                                                  @Field("money") String money, @Field("endDate") String endDate,
                                                  @Field("billType") String billType, @Field("longitude") double longitude,
                                                  @Field("latitude") double latitude, @Field("province") String province,
                                                  @Field("city") String city, @Field("repeat") String repeat);

        @FormUrlEncoded @POST("inquiry/repeat")
        Call<InquiryQuickResultBean> repeatInquiry(@Field("inquiryId") String inquiryId, @Field("latitude") double latitude,
                                                   @Field("longitude") double longitude);

        @FormUrlEncoded @POST("inquiry/results")
        Call<InquiryResultListBean> results(@Field("inquiryId") String inquiryId, @Field("pageNo") int pageNo,
                                            @Field("pageSize") int pageSize);

        @FormUrlEncoded @POST("inquiry/records")
        Call<InquiryRecordListBean> records(@Field("pageNo") int pageNo, @Field("pageSize") int pageSize,
                                            @Field("userId") String userId, @Field("billId") String billId);

        @FormUrlEncoded @POST("inquiry/viewed")
        Call<HttpResponseBean> viewed(@Field("inquiryId") String inquiryId);

        @FormUrlEncoded @POST("inquiry/contact")
        Call<HttpResponseBean> contact(@Field("quotationId") String quotationId);

        @Multipart @POST("inquiry/uploadPic")
        Call<UploadPicBean> uploadPic(@Part MultipartBody.Part file, @Part("source") RequestBody source,
                                      @Part("longitude") RequestBody longitude, @Part("latitude") RequestBody latitude,
                                      @Part("province") RequestBody province, @Part("city") RequestBody city);

        @FormUrlEncoded @POST("bill/list")
        Call<BillListBean> bills(@Field("type") String type, @Field("pageNo") int pageNo);

        @FormUrlEncoded @POST("bill/delete")
        Call<HttpResponseBean> deleteBills(@Field("ids") String ids);

        @FormUrlEncoded @POST("tool/adjustDay")
        Call<AdjustDayBean> adjustDay(@Field("endDate") String endDate);

        @FormUrlEncoded @POST("tool/calendar")
        Call<CalendarBean> calendar(@Field("month") String month);

        @FormUrlEncoded @POST("tool/notice")
        Call<NoticeQueryBean> notice(@Field("billNo") String billNo);

        @FormUrlEncoded @POST("tool/bank")
        Call<BankListBean> banks(@Field("bankName") String bankName, @Field("bankNo") String bankNo,
                                 @Field("pageNo") int pageNo, @Field("pageSize") int pageSize);

        @FormUrlEncoded @POST("org/detail")
        Call<CompanyBean> org(@Field("orgId") String orgId);

        @FormUrlEncoded @POST("weather")
        Call<WeatherListBean> weather(@Field("latitude") double latitude, @Field("longitude") double longitude);

        @FormUrlEncoded @POST("version")
        Call<VersionBean> version(@Field("version") String version);

        @FormUrlEncoded @POST("privacy")
        Call<PrivacyPolicyBean> privacy(@Field("type") String type);
    }

    public void requestVerifyCode(String phone, String mode, ResultCallback<CodeBean> callback) {
        // mode doubles as the tag, so a code request and a registerAccount or resetPassword made
        // with the same mode are cancelled together by cancelCalls(mode).
        enqueue(mode, api.sendCode(phone, mode), callback);
    }

    public void loginByPhoneCode(String phone, String code, String channel, ResultCallback<LoginBean> callback) {
        // Both login routes share the tag "login", so one cancelCalls("login") drops whichever is
        // pending.
        enqueue("login", api.loginByCode(phone, code, channel), callback);
    }

    public void loginByPassword(String phone, String password, String channel, ResultCallback<LoginBean> callback) {
        enqueue("login", api.loginByPassword(phone, password, channel), callback);
    }

    public void registerAccount(String phone, String code, String password, String mode, ResultCallback<RegisterBean> callback) {
        enqueue(mode, api.register(phone, code, password), callback);
    }

    /** Finishes a registration: signs in with the token registerAccount gave and the push id. */
    public void registerByPhone(String userName, String token, String registrationId, ResultCallback<LoginBean> callback) {
        // Fixed tag "register", unlike registerAccount, which uses the caller's mode.
        enqueue("register", api.registerByPhone(userName, token, registrationId), callback);
    }

    public void resetPassword(String phone, String code, String password, String mode, ResultCallback<RegisterBean> callback) {
        enqueue(mode, api.resetPassword(phone, code, password), callback);
    }

    /** type: lelectronic, selectronic or paper; it is also the tag. */
    public void getTrendData(String type, ResultCallback<QuotesListBean> callback) {
        enqueue(type, api.trend(type), callback);
    }

    public void getBillMedia(String tag, ResultCallback<KeyValueBean> callback) {
        enqueue(tag, api.billMedia(), callback);
    }

    public void getBankType(String tag, ResultCallback<KeyValueBean> callback) {
        enqueue(tag, api.bankType(), callback);
    }

    public void getComCode(String prefix, String tag, ResultCallback<AcceptorListBean> callback) {
        enqueue(tag, api.acceptors(prefix), callback);
    }

    /**
     * media: a getBillMedia key; bank: a bank class (key or name) or, for a trade bill, the
     * acceptor; money in 万; endDate yyyy-MM-dd (anything after it is ignored); billType bankBill
     * or tradeBill.
     */
    public void queryQuickInquiry(String media, String bank, String money, String endDate, String billType,
                                  double longitude, double latitude, String province, String city, String repeat,
                                  String tag, ResultCallback<InquiryQuickResultBean> callback) {
        enqueue(tag, api.quickInquiry(media, bank, money, endDate, billType, longitude, latitude, province, city, repeat), callback);
    }

    /** Asks the institutions again for an earlier inquiry, from another place. */
    public void queryInputRepeat(String inquiryId, double latitude, double longitude, String tag,
                                 ResultCallback<InquiryQuickResultBean> callback) {
        enqueue(tag, api.repeatInquiry(inquiryId, latitude, longitude), callback);
    }

    public void queryInquiryResults(String inquiryId, int pageNo, int pageSize, String tag,
                                    ResultCallback<InquiryResultListBean> callback) {
        enqueue(tag, api.results(inquiryId, pageNo, pageSize), callback);
    }

    public void queryInquiryRecords(int pageNo, int pageSize, String userId, String billId, String tag,
                                    ResultCallback<InquiryRecordListBean> callback) {
        enqueue(tag, api.records(pageNo, pageSize, userId, billId), callback);
    }

    /** Marks an inquiry's offers as seen. */
    public void updateInquiryViewPage(String inquiryId, ResultCallback<HttpResponseBean> callback) {
        // A null tag: the call is not filed, so only its own end finishes it and its callback is
        // not skipped by cancelCalls.
        enqueue(null, api.viewed(inquiryId), callback);
    }

    /** Records that the user called the institution of an offer. */
    public void updateContract(String quotationId, ResultCallback<HttpResponseBean> callback) {
        enqueue(null, api.contact(quotationId), callback);
    }

    /** Uploads a bill picture; the answer is the id of the bill it became. */
    public void uploadInquiryPic(File file, String source, double longitude, double latitude, String province,
                                 String city, String tag, ResultCallback<UploadPicBean> callback) {
        // The part is named file, keeps the file's own name and is declared image/jpeg whatever
        // the file holds.
        MultipartBody.Part part = MultipartBody.Part.createFormData("file", file.getName(),
                RequestBody.create(MediaType.parse("image/jpeg"), file));
        // The coordinates travel as decimal text; for example, a longitude of 120.5 is sent as
        // "120.5".
        enqueue(tag, api.uploadPic(part, text(source), text(String.valueOf(longitude)), text(String.valueOf(latitude)),
                text(province), text(city)), callback);
    }

    /** type: dy, zy, ds or zs (electronic or paper; bank or trade bill). */
    public void getMyBillList(String type, int pageNo, String tag, ResultCallback<BillListBean> callback) {
        enqueue(tag, api.bills(type, pageNo), callback);
    }

    /** ids: bill ids, each followed by a comma. */
    public void deleteBill(String ids, String tag, ResultCallback<HttpResponseBean> callback) {
        enqueue(tag, api.deleteBills(ids), callback);
    }

    /** The days a bill due on endDate is held over. */
    public void getCalculatorList(String endDate, String tag, ResultCallback<AdjustDayBean> callback) {
        enqueue(tag, api.adjustDay(endDate), callback);
    }

    public void queryCalendar(String month, String tag, ResultCallback<CalendarBean> callback) {
        enqueue(tag, api.calendar(month), callback);
    }

    public void getPublicNotice(String billNo, String tag, ResultCallback<NoticeQueryBean> callback) {
        enqueue(tag, api.notice(billNo), callback);
    }

    public void queryBank(String bankName, String bankNo, int pageNo, int pageSize, String tag,
                          ResultCallback<BankListBean> callback) {
        enqueue(tag, api.banks(bankName, bankNo, pageNo, pageSize), callback);
    }

    public void getOrgMsg(String orgId, String tag, ResultCallback<CompanyBean> callback) {
        enqueue(tag, api.org(orgId), callback);
    }

    public void getWeather(double latitude, double longitude, String tag, ResultCallback<WeatherListBean> callback) {
        enqueue(tag, api.weather(latitude, longitude), callback);
    }

    public void getVersion(String versionName, ResultCallback<VersionBean> callback) {
        enqueue(null, api.version(versionName), callback);
    }

    public void getPrivacyPolicy(String type, ResultCallback<PrivacyPolicyBean> callback) {
        enqueue(type, api.privacy(type), callback);
    }

    /** Cancels every pending call made with this tag. */
    public void cancelCalls(String tag) {
        // The entry is removed before cancelling, so when the cancellations are reported forget
        // finds no list left for this tag. An unknown or null tag gives null here and nothing
        // happens.
        List<Call<?>> tagged = calls.remove(tag);
        if (tagged != null) {
            for (Call<?> call : tagged) {
                // After cancel, isCanceled is true, and forget's check then skips this call's
                // callback.
                call.cancel();
            }
        }
    }

    private static RequestBody text(String value) {
        // A null value becomes an empty text part instead of being left out.
        return RequestBody.create(MediaType.parse("text/plain"), value == null ? "" : value);
    }

    private <T extends HttpResponseBean> void enqueue(final String tag, Call<T> call, final ResultCallback<T> callback) {
        // The call is filed before it is enqueued, so a cancelCalls that comes while it is in
        // flight can find it.
        if (tag != null) {
            List<Call<?>> tagged = calls.get(tag);
            if (tagged == null) {
                tagged = new ArrayList<>();
                calls.put(tag, tagged);
            }
            tagged.add(call);
        }
        call.enqueue(new Callback<T>() {
            @Override
            public void onResponse(Call<T> call, Response<T> response) {
                // forget runs first so that a cancelled call also leaves the map; false means
                // cancelled, and the callback is dropped.
                if (!forget(tag, call)) {
                    return;
                }
                T body = response.body();
                // Retrofit gives a null body for a non-2xx answer or a response with no body.
                // message() is then the HTTP reason phrase, for example "Not Found" for a 404.
                if (body == null) {
                    callback.onFailure(response.message());
                } else if (body.getCode() != 0) {
                    callback.onFailure(body.getMsg());
                } else {
                    callback.onSuccess(body);
                }
            }

            @Override
            public void onFailure(Call<T> call, Throwable t) {
                // A transport error or a cancellation; the callback receives the error text only
                // when the call was not cancelled.
                if (forget(tag, call)) {
                    callback.onFailure(t.getMessage());
                }
            }
        });
    }

    /** Drops an ended call from its tag; false when it was cancelled. */
    private boolean forget(String tag, Call<?> call) {
        // Calls without a tag were never filed, so there is nothing to remove for them.
        List<Call<?>> tagged = tag == null ? null : calls.get(tag);
        if (tagged != null) {
            tagged.remove(call);
            if (tagged.isEmpty()) {
                // Removing emptied lists keeps only tags with pending calls in the map.
                calls.remove(tag);
            }
        }
        // Cancelled calls return false whether they ended in onResponse or onFailure.
        return !call.isCanceled();
    }
}
