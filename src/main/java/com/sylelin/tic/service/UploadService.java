/*
 * Uploads a draft's front image in the background: startService queues an intent carrying the
 * draft's sid, and the IntentService worker thread handles such intents one at a time in
 * onHandleIntent. handleActionUpload loads the draft from the current DaoSession and records its
 * state around the upload. uploadDraftImage builds the form parameters, and sendImg writes a
 * landscape copy of the image to external storage, posts it as a multipart form and deletes the
 * copy. The outcome is announced with the UPLOAD_ACTION broadcast.
 */
package com.sylelin.tic.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Environment;

import com.sylelin.tic.gen.dao.Draft;
import com.sylelin.tic.gen.dao.DraftDao;
import com.sylelin.tic.util.BaseApplication;
import com.sylelin.tic.util.Constants;
import com.sylelin.tic.util.FileUtil;
import com.sylelin.tic.util.FormFile;
import com.sylelin.tic.util.Global;
import com.sylelin.tic.util.LogUtil;
import com.sylelin.tic.util.Utils;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class UploadService extends IntentService {
    public static final String UPLOAD_ACTION = "com.sylelin.tic.service.upload";
    private static final String INTENT_EXTRA_SID = "sid";

    private static String tag = LogUtil.makeLogTag(UploadService.class);

    /**
     * Reads the session on each call, so after BaseApplication.change2Db swaps databases the next
     * lookup uses the new one.
     */
    public DraftDao getDraftDao() {
        return BaseApplication.getDaoSession().getDraftDao();
    }

    public UploadService() {
        // The name labels the worker thread that IntentService runs onHandleIntent on.
        super("MyIntentService");
    }

    public static void startService(Context context, String sid) {
        Intent i = new Intent(context, UploadService.class);
        i.putExtra(INTENT_EXTRA_SID, sid);
        context.startService(i);
    }

    public static void stopService(Context context) {
        Intent i = new Intent(context, UploadService.class);
        context.stopService(i);
    }
    @Override
    protected void onHandleIntent(Intent intent) {
        // A null intent carries no sid, so nothing is done and nothing is broadcast.
        if (intent != null) {
            String sid = intent.getStringExtra(INTENT_EXTRA_SID);
            handleActionUpload(sid);
        }
    }

    /**
     * Marks the draft uploading, uploads its front image, then marks it uploaded (not uploaded
     * when the upload threw, which uploadDraftImage catches and logs) and broadcasts UPLOAD_ACTION
     * so the UI reloads drafts. A sid of no stored draft uploads nothing.
     */
    private void handleActionUpload(String sid) {
        LogUtil.d(tag, "onHandleIntent.begin: " + sid);
        final Draft draft = getDraftDao().queryBuilder().where(DraftDao.Properties.Sid.eq(sid)).unique();
        if (draft == null) {
            LogUtil.e(tag, "no draft of sid " + sid);
            return;
        }

        draft.setState(Constants.Draft.STATE_UPLOADING);
        // Saved before the network call so the stored state reads uploading while the request
        // runs.
        getDraftDao().update(draft);

        // uploadDraftImage returns false only when sendImg threw. STATE_UNUPLOAD shares the value
        // 3 with STATE_CACHED.
        draft.setState(uploadDraftImage(draft) ? Constants.Draft.STATE_UPLOADED : Constants.Draft.STATE_UNUPLOAD);
        getDraftDao().update(draft);

        //通知主线程更新草稿数据
        Intent intent = new Intent(UPLOAD_ACTION);
        sendBroadcast(intent);

        LogUtil.d(tag, "onHandleIntent.end.");
    }

    private boolean uploadDraftImage(Draft draft) {
        LogUtil.d(tag, "uploadDraftImage.begin.");
        // A draft with no front path counts as success: nothing is sent and the draft is marked
        // uploaded.
        if (draft.getFront() != null && !draft.getFront().equals("")) {
            final Map<String, String> paramFront = new HashMap<String, String>();
            try {
                // If UTF-8 encoding throws, the city key is left out and the upload continues with
                // the other parameters.
                paramFront.put("city", URLEncoder.encode(Global.getCurrentCity(), "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                LogUtil.e(tag, e.toString());
            }
            paramFront.put("tokenValue", Global.getToken());
            paramFront.put("billId", draft.getSid());
            // Besides being a form field, sign is appended to the sid to name the temporary file
            // in sendImg, e.g. sid "abc" gives "abc0".
            paramFront.put("sign", "0");
            paramFront.put("imgType", "png");
            LogUtil.d(tag, "uploadImage.paramFront:" + paramFront.keySet().toString());
            try {
                // Any exception from decoding, saving or posting lands here, including the
                // NullPointerException raised when decodeFile cannot read the file and returns
                // null.
                sendImg(paramFront, draft.getSid(), draft.getFront());
            } catch (Exception e) {
                LogUtil.e(tag, e.getLocalizedMessage());
                return false;
            }

        }
        LogUtil.d(tag, "uploadDraftImage.end.");
        return true;
    }

    private void sendImg(Map<String, String> params, String sid, String imgPath) throws Exception {
        Bitmap bitmap = BitmapFactory.decodeFile(imgPath);
        File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath(), sid + params.get("sign"));
        // Portrait images are turned by rotateBitmap with count 3, that is 3 * 90 = 270 degrees,
        // so the saved copy always has width at least its height.
        if (bitmap.getWidth() < bitmap.getHeight()) {
            Utils.saveImage2Local(rotateBitmap(bitmap, 3), file);
        } else {
            Utils.saveImage2Local(bitmap, file);
        }
        bitmap.recycle();
        LogUtil.d(tag, "sendImg.begin: " + sid);
        LogUtil.d(tag, "sendImg.begin: " + params.keySet());
        FormFile formfile = new FormFile(sid, file, "image", "application/octet-stream");
        // Posts the parameters and the saved copy as a multipart form to billUpload.action on the
        // app host; the response is only logged, so any reply returned without an exception counts
        // as success.
        String res = FileUtil.post(Global.getAppHost() + "/billUpload.action", params, formfile);
        LogUtil.d(tag, "sendImg.end: " + res);
        // Removes the temporary copy once the post has returned.
        if (file != null) file.delete();

    }

    private Bitmap rotateBitmap(Bitmap temp, int count) {
        Bitmap bitmap;
        // count is a number of quarter turns. 0 returns the input untouched; otherwise the source
        // is recycled, so only the returned copy may be used afterwards.
        if (count == 0) {
            bitmap = temp;
        } else {
            Matrix m = new Matrix();
            m.setRotate(count * 90);
            bitmap = Bitmap.createBitmap(temp, 0, 0, temp.getWidth(), temp.getHeight(), m, true);
            temp.recycle();
        }
        return bitmap;
    }

}
