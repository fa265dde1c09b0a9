/*
 * Shows the scanned picture for the current shot and lets the user accept it or go back. The host
 * activity must implement IScanner, which supplies the image URIs, the shot counter, the session
 * UUID and the draft DAO. Accepting stores a Draft record and writes the loaded bitmap into the
 * image folder. It then either just closes the activity when no login token exists, or starts an
 * upload for the draft's sid.
 */
package com.sylelin.tic.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.sylelin.tic.R;
import com.sylelin.tic.activity.UploadingActivity;
import com.sylelin.tic.gen.dao.Draft;
import com.sylelin.tic.gen.dao.DraftDao;
import com.sylelin.tic.util.BaseApplication;
import com.sylelin.tic.util.Constants;
import com.sylelin.tic.util.Global;
import com.sylelin.tic.util.LogUtil;
import com.sylelin.tic.util.Utils;

import java.io.File;
import java.io.IOException;
import java.util.Calendar;
import java.util.Date;
import java.util.UUID;

public class ResultFragment extends Fragment {
    private static String tag = LogUtil.makeLogTag(ResultFragment.class);
    private View view;
    private IScanner scanner;
    /**
     * Holds the bitmap loaded in getBitmap until the done button saves it to disk and recycles it.
     */
    private Bitmap original;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_result, null);
        init();
        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // Any activity that does not implement IScanner fails here with a clearer message.
            scanner = (IScanner) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException("Activity must implement IScanner");
        }
    }

    /**
     * initiate view
     */
    private void init() {
        ImageView iv_ext1 = (ImageView) view.findViewById(R.id.iv_ext1);
        LinearLayout ll_ext1 = (LinearLayout) view.findViewById(R.id.ll_ext1);
        ImageView iv_ext2 = (ImageView) view.findViewById(R.id.iv_ext2);
        LinearLayout ll_ext2 = (LinearLayout) view.findViewById(R.id.ll_ext2);
        ImageView iv_front = (ImageView) view.findViewById(R.id.iv_front);
        LinearLayout ll_front = (LinearLayout) view.findViewById(R.id.ll_front);
        ImageView iv_back = (ImageView) view.findViewById(R.id.iv_back);
        LinearLayout ll_back = (LinearLayout) view.findViewById(R.id.ll_back);

        ImageButton ib_back = (ImageButton) view.findViewById(R.id.ib_back);
        ib_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passing false asks the scanner to move back rather than forward.
                scanner.move2NextOrBack(false);
            }
        });

        Bitmap bitmap = getBitmap();
        iv_front.setImageBitmap(bitmap);
        ll_front.setVisibility(View.VISIBLE);

        final ImageButton doneButton = (ImageButton) view
                .findViewById(R.id.doneButton);
        doneButton.setOnClickListener(new DoneButtonClickListener());
        // A picture that could not be read is not kept: done stays off and back takes another.
        doneButton.setEnabled(bitmap != null);
    }

    private Bitmap getBitmap() {
        Uri uri = getUri();
        Bitmap bitmap = null;
        try {
            original = Utils.getBitmap(getActivity(), uri);
            bitmap = original;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * get image uri
     *
     */
    private Uri getUri() {
        // The scanner's counter also serves as the index into its image URI list, so it must be
        // smaller than that list's size.
        return scanner.getImageUris().get(scanner.getCount());
    }

    private String saveDraft() {
        // 相同的uuid不同的count，意味着可能是多次拍，但为了写入draft，只需要记录
        // {sid}_ext等状态即可
        String path = Global.getImageFolder() + "/images/";
        Draft draft = null;
        // A known UUID means this session already has a draft, so the draft is looked up by sid
        // and updated rather than inserted.
        if (scanner.getUUID() != null) {
            path += scanner.getUUID();
            DraftDao draftDao = BaseApplication.getDaoSession().getDraftDao();
            draft = draftDao.queryBuilder()
                    .where(DraftDao.Properties.Sid.eq(scanner.getUUID()))
                    .unique();
            // Only a counter of 2 records the front path; other values leave the draft's fields as
            // they are.
            switch (scanner.getCount()) {
                case 2:
                    path += "_front";
                    draft.setFront(path);
                    break;
                default:
                    break;
            }
            scanner.getDraftDao().update(draft);
        } else {
            // 新建一个draft
            String sid = UUID.randomUUID().toString();
            // A new session gets a random sid, which is stored back in the scanner so later shots
            // update this same draft.
            path += sid + "_front";
            draft = new Draft();
            draft.setSid(sid);
            draft.setState(0);
            draft.setNoteType(Constants.Draft.NOTETYPE_ZHI);
            scanner.keepUUID(sid);
            draft.setFront(path);
            draft.setCreateTime(new Date().getTime());
            draft.setModifyTime(new Date().getTime());
            // 生成dateText
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(draft.getCreateTime());
            // dateText is two-digit month, then two-digit day, then a two-digit sequence number.
            // For example, a day of 9 becomes 09 and a counter of 3 becomes 03; counters of 100 or
            // more are appended as they are.
            String dateText = (calendar.get(Calendar.MONTH) + 1) < 10 ? "0"
                    + (calendar.get(Calendar.MONTH) + 1) : ""
                    + (calendar.get(Calendar.MONTH) + 1);
            dateText += calendar.get(Calendar.DAY_OF_MONTH) < 10 ? "0"
                    + calendar.get(Calendar.DAY_OF_MONTH) : ""
                    + calendar.get(Calendar.DAY_OF_MONTH);
            // The sequence counter is shared across drafts through Global. It restarts when the
            // stored last date text begins with a different month and day.
            if (!Global.getLastDateStr().startsWith(dateText)) {
                // 如果不起始于记录中的最后一个日期，那么序号从1开始
                Global.setIdCount(1);
            }
            dateText += Global.getIdCount() < 10 ? "0" + Global.getIdCount()
                    : Global.getIdCount();
            Global.setLastDateStr(dateText);
            draft.setDateText(dateText);
            scanner.getDraftDao().insert(draft);
            // The counter is raised after the insert, so the next draft on the same day gets the
            // next number.
            Global.setIdCount(Global.getIdCount() + 1);
        }
        // 将预存的bitmap写入本地
        Utils.saveImage2Local(original, new File(path));
        // The bitmap has just been written to path; the returned sid identifies the draft for the
        // upload screen.
        return draft.getSid();
    }

    private class DoneButtonClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // 正反两面图片采用通过保存的方式传参
            String sid = saveDraft();
            // The bitmap is recycled only after saveDraft, because saving reads it.
            original.recycle();

            // With no token, whether null or empty, nothing is uploaded and the activity simply
            // closes.
            if (Global.getToken() == null || Global.getToken().equals("")) {
                getActivity().finish();
            } else {
                // 拍照完成即上传
                UploadingActivity.activityStart(getActivity(), sid);
            }
            System.gc();
            // The activity closes in both branches once the draft has been saved.
            getActivity().finish();
        }
    }
}
