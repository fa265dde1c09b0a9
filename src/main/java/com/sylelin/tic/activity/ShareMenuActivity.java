/*
 * Builds a shareable image from a stored draft and sends it through ShareSDK to WeChat, WeChat
 * Moments, QQ or Weibo. onCreate starts DoodleTask, which loads the Draft whose sid came in the
 * intent, stacks its pictures vertically with doodle and saves a watermarked copy. When the switch
 * is first turned off, NormalImageTask builds a copy without the watermark. Each share method
 * prepares platform parameters and calls share, which picks the image path from the switch state.
 * Results come back through paListener, which closes the activity on success. ShareSDK is
 * initialised in onCreate and stopped in onDestroy.
 */
package com.sylelin.tic.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.kyleduo.switchbutton.SwitchButton;
import com.sylelin.tic.R;
import com.sylelin.tic.gen.dao.Draft;
import com.sylelin.tic.gen.dao.DraftDao;
import com.sylelin.tic.util.BaseApplication;
import com.sylelin.tic.util.LogUtil;
import com.sylelin.tic.util.Utils;
import com.scanlibrary.ProgressDialogFragment;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.HashMap;

public class ShareMenuActivity extends AppCompatActivity{
    private static String tag = LogUtil.makeLogTag(ShareMenuActivity.class);
    /**
     * Intent key written by activityStart and read in onCreate.
     */
    private static final String INTENT_EXTRA_SID = "sid";

    /**
     * A single field that each showProgressDialog call replaces, so dismissDialog closes only the
     * most recently shown dialog.
     */
    private ProgressDialogFragment progressDialogFragment;

    private String sid;
    /**
     * Path of the image without the watermark. It stays null until NormalImageTask succeeds, and
     * the switch listener relies on that null to build the image only once.
     */
    private String normalImagePath;
    /**
     * Path of the watermarked image written by DoodleTask.
     */
    private String doodImagePath;

    /**
     * When checked, share sends the watermarked image; when unchecked, it sends the plain one.
     */
    private SwitchButton switch_hide;

    /**
     * Looks up the DAO from the application-wide session on each call. Both tasks call it from
     * their background threads.
     */
    public DraftDao getDraftDao(){
        return BaseApplication.getDaoSession().getDraftDao();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_menu);
        sid = getIntent().getStringExtra(INTENT_EXTRA_SID);

        LinearLayout ll_cancel=(LinearLayout)findViewById(R.id.ll_cancel);
        ll_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        switch_hide=(SwitchButton)findViewById(R.id.switch_hide);
        switch_hide.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Builds the plain image only when the switch is turned off and no plain path
                // exists yet. Toggling again after that reuses the saved file.
                if(!isChecked&&normalImagePath==null){
                    new NormalImageTask().execute();
                }
            }
        });

        new DoodleTask().execute();
        ShareSDK.initSDK(this);
    }

    /**
     * Starts the activity for a result under the caller's requestCode, with sid identifying the
     * draft to render.
     */
    public static void activityStart(Activity activity,int requestCode,String sid){
        Intent intent = new Intent(activity, ShareMenuActivity.class);
        intent.putExtra(INTENT_EXTRA_SID, sid);
        activity.startActivityForResult(intent,requestCode);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reports the page to the analytics SDK. onPause ends the same page name.
        MobclickAgent.onResume(this);
        MobclickAgent.onPageStart("ShareMenuPage");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        MobclickAgent.onPageEnd("ShareMenuPage");
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ShareSDK.stopSDK(this);
    }

    public void shareWX(View view){
        Platform platform=ShareSDK.getPlatform(Wechat.NAME);
        // isClientValid tells whether the WeChat app is usable. If not, a toast asks the user to
        // install it and nothing is shared.
        if(platform.isClientValid()){
            Wechat.ShareParams sp=new Wechat.ShareParams();
            sp.setShareType(Platform.SHARE_IMAGE);
            platform.setPlatformActionListener(paListener);
            share(platform,sp,null);
        }else{
            Toast.makeText(this,"检测到您的手机未安装微信，请安装后分享",Toast.LENGTH_SHORT).show();
        }
    }

    public void sharePYQ(View view){
        Platform platform = ShareSDK.getPlatform(WechatMoments.NAME);
        if (platform.isClientValid()) {
            WechatMoments.ShareParams sp = new WechatMoments.ShareParams();
            sp.setShareType(Platform.SHARE_IMAGE);
            platform.setPlatformActionListener(paListener);
            share(platform, sp, null);
        }else{
            Toast.makeText(this, "检测到您的手机未安装微信，请安装后分享", Toast.LENGTH_SHORT).show();
        }
    }

    public void shareQQ(View view){
        Platform platform = ShareSDK.getPlatform(QQ.NAME);
        if (platform.isClientValid()) {
            QQ.ShareParams sp = new QQ.ShareParams();
            sp.setShareType(Platform.SHARE_IMAGE);
            platform.setPlatformActionListener(paListener);
            share(platform, sp, null);
        }else{
            Toast.makeText(this, "检测到您的手机未安装QQ，请安装后分享", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Unlike the other three platforms, Weibo shares without a client check.
     */
    public void shareWB(View view){
        Platform platform = ShareSDK.getPlatform(SinaWeibo.NAME);
        Platform.ShareParams sp = new SinaWeibo.ShareParams();
        platform.setPlatformActionListener(paListener);
        share(platform, sp, null);
    }

    /**
     * Sets empty text and chooses the image by the switch state at tap time, using whichever path
     * the tasks have filled so far.
     */
    private void share(Platform platform, Platform.ShareParams sp, String path) {
        sp.setText("");
        sp.setImagePath(switch_hide.isChecked() ? doodImagePath : normalImagePath);
        platform.share(sp);
    }

    /**
     * Shared by all four platforms. Only success finishes the activity; an error or a cancel
     * leaves the menu open so the user can try again.
     */
    private PlatformActionListener paListener=new PlatformActionListener() {
        @Override
        public void onComplete(Platform platform, int i, HashMap<String, Object> stringObjectHashMap) {
            Toast.makeText(ShareMenuActivity.this, "分享成功", Toast.LENGTH_SHORT).show();
            finish();
        }

        @Override
        public void onError(Platform platform, int i, Throwable throwable) {
            Toast.makeText(ShareMenuActivity.this, "分享失败", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel(Platform platform, int i) {
            Toast.makeText(ShareMenuActivity.this, "取消分享", Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * Decodes up to four draft pictures and stacks them top to bottom with 25 px gaps, each
     * centred on a white canvas as wide as the widest picture. For example, a 800x500 front and a
     * 600x400 back give an 800x925 canvas, with the back drawn at x=(800-600)/2=100, y=525. It
     * saves the result to the external cache and returns its absolute path.
     */
    private String doodle(Draft draft, boolean hasWatermark) throws IOException {
        LogUtil.d(tag, "doodle.start: " + (new Date()).getTime());
        Bitmap front = null, back = null, ext1 = null, ext2 = null;

        // A picture is skipped if its path is null, or if decodeFile gives null for an unreadable
        // file. The null checks below cover both cases.
        if (draft.getFront() != null) {
            front = BitmapFactory.decodeFile(draft.getFront());
        }

        if (draft.getBack() != null) {
            back = BitmapFactory.decodeFile(draft.getBack());
        }

        if (draft.getExtImg1() != null) {
            ext1 = BitmapFactory.decodeFile(draft.getExtImg1());
        }

        if (draft.getExtImg2() != null) {
            ext2 = BitmapFactory.decodeFile(draft.getExtImg2());
        }

        // Height adds 25 px before each picture after the first, while width keeps the maximum.
        int height = 0, width = 0;
        if (front != null) {
            height = front.getHeight();
            width = front.getWidth();
        }
        if (back != null) {
            height += 25 + back.getHeight();
            width = width > back.getWidth() ? width : back.getWidth();
        }
        if (ext1 != null) {
            height += 25 + ext1.getHeight();
            width = width > ext1.getWidth() ? width : ext1.getWidth();
        }
        if (ext2 != null) {
            height += 25 + ext2.getHeight();
            width = width > ext2.getWidth() ? width : ext2.getWidth();
        }
        // A width of 0 means no picture decoded. Throwing here stops the bitmap code from being
        // given a zero size.
        if (width == 0) {
            throw new IOException("no picture of the draft could be read: " + sid);
        }

        // Holds one int per pixel, filled white, and is used as the background layer.
        int[] arrayColor = new int[width * height];
        for (int i = 0; i < width * height; i++) {
            arrayColor[i] = Color.WHITE;  //颜色定义
        }
        Bitmap white = Bitmap.createBitmap(arrayColor, width, height, Bitmap.Config.ARGB_8888);

        // Drawing the white bitmap first makes the gaps and the side margins white instead of
        // transparent.
        Bitmap newb = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(newb);
        canvas.drawBitmap(white, 0, 0, null);
        white.recycle();
        // Holds the y coordinate just below the last picture drawn, so each next picture starts 25
        // px lower.
        int lastestBottom = 0;
        if (front != null) {
            // Integer division centres the picture. An odd leftover width puts the extra pixel on
            // the right.
            int spaceSize = (width - front.getWidth()) / 2;
            canvas.drawBitmap(front, spaceSize, 0, null);
            lastestBottom = front.getHeight();
        }
        if (back != null) {
            int spaceSize = (width - back.getWidth()) / 2;
            canvas.drawBitmap(back, spaceSize, lastestBottom + 25, null);
            lastestBottom = lastestBottom + 25 + back.getHeight();
            // Each picture is recycled right after drawing to free memory. front is kept because
            // the watermark sizing below still reads its width.
            back.recycle();
        }
        if (ext1 != null) {
            int spaceSize = (width - ext1.getWidth()) / 2;
            canvas.drawBitmap(ext1, spaceSize, lastestBottom + 25, null);
            lastestBottom = lastestBottom + 25 + ext1.getHeight();
            ext1.recycle();
        }
        if (ext2 != null) {
            int spaceSize = (width - ext2.getWidth()) / 2;
            canvas.drawBitmap(ext2, spaceSize, lastestBottom + 25, null);
            lastestBottom = lastestBottom + 25 + ext2.getHeight();
            ext2.recycle();
        }

        // The watermarked version gets a suffix on the sid-based name, so both versions can sit
        // side by side in the cache.
        String fileName = sid;
        if (hasWatermark && front != null) {
            Bitmap watermark = BitmapFactory.decodeResource(getResources(), R.mipmap.tab_logo);
            Rect rect = new Rect();
            // The rect is sized from front's width, so a draft without a front image gets no logo.
            // Example with width 900: left 900/3*2=600, right 880, bottom 20+0.286*(880-600)=100.
            // The logo is scaled into 600,20 to 880,100.
            rect.set(front.getWidth() / 3 * 2, 20, front.getWidth() - 20, (int) (20 + 0.286 * (front.getWidth() - 20 - front.getWidth() / 1.5)));
            canvas.drawBitmap(watermark, null, rect, null);
            fileName += "watermark";
            watermark.recycle();
        }
        canvas.save(Canvas.ALL_SAVE_FLAG);
        canvas.restore();
        // The image is written to the app's external cache directory under the name chosen above.
        // Sharing later reads it back by absolute path.
        File file = new File(getExternalCacheDir().getAbsolutePath(), fileName);
        Utils.saveImage2Local(newb, file);
        // front is recycled only now, after its width has been used for the watermark rectangle.
        if (front != null) {
            front.recycle();
        }
        LogUtil.d(tag, "doodle.end: " + (new Date()).getTime());
        return file.getAbsolutePath();
    }

    /**
     * Shows a new progress fragment and keeps it in the field so dismissDialog can close it.
     */
    protected void showProgressDialog(String message){
        progressDialogFragment = new ProgressDialogFragment(message);
        progressDialogFragment.show(getFragmentManager(), ProgressDialogFragment.class.toString());
    }

    /**
     * Allowing state loss lets the dismissal go through even after the activity has saved its
     * state.
     */
    protected void dismissDialog(){
        progressDialogFragment.dismissAllowingStateLoss();
    }

    // 生成普通图片的线程
    class NormalImageTask extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            showProgressDialog("生成分享图片中...");
        }

        /**
         * Runs off the main thread. The result goes into normalImagePath rather than being
         * returned, and the value returned stays null.
         */
        @Override
        protected String doInBackground(String... params) {
            String path = null;
            Draft draft = null;
            // 从数据库读一个草稿
            draft = getDraftDao().queryBuilder().where(DraftDao.Properties.Sid.eq(sid)).unique();
            // 做图
            try {
                // If doodle throws, normalImagePath stays null, so turning the switch off again
                // retries the build.
                normalImagePath = doodle(draft, false);
            } catch (IOException e) {
                dismissDialog();
                e.printStackTrace();
            }
            return path;
        }

        /**
         * Runs on the main thread after the background work and closes the progress dialog.
         */
        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            dismissDialog();
        }
    }

    // 生成带水印的涂鸦图片的线程
    class DoodleTask extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            showProgressDialog("生成分享图片中...");
        }

        /**
         * Same flow as NormalImageTask, but it renders with the watermark and stores the result in
         * doodImagePath.
         */
        @Override
        protected String doInBackground(String... params) {
            String path = null;
            Draft draft = null;
            // 从数据库读一个草稿
            draft = getDraftDao().queryBuilder().where(DraftDao.Properties.Sid.eq(sid)).unique();
            // 做图
            try {
                // If doodle throws, doodImagePath stays null and share passes that null path to
                // the platform.
                doodImagePath = doodle(draft, true);
            } catch (IOException e) {
                dismissDialog();
                e.printStackTrace();
            }
            return path;
        }

        /**
         * Closes the progress dialog once the watermarked image is ready or has failed.
         */
        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            dismissDialog();
        }
    }
}
