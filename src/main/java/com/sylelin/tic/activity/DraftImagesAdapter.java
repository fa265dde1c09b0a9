/*
 * Shows the images of one draft from one of two lists: a list of local file paths, or a list whose
 * first entry is a local file and whose later entries are remote URLs. In the remote case each
 * later image is downloaded with Picasso and saved under the image folder, with a suffix chosen by
 * its position. Its path is then written into the Draft row with the matching sid. enableList
 * records which positions have an image available locally, and isEnabled uses it so only those
 * rows can be tapped.
 */
package com.sylelin.tic.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.sylelin.tic.R;
import com.sylelin.tic.gen.dao.Draft;
import com.sylelin.tic.gen.dao.DraftDao;
import com.sylelin.tic.util.BaseApplication;
import com.sylelin.tic.util.Global;
import com.sylelin.tic.util.LogUtil;
import com.sylelin.tic.util.Utils;
import android.graphics.drawable.Drawable;
import com.squareup.picasso.Target;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 暂存项图像列表适配器
 */
public class DraftImagesAdapter extends BaseAdapter {
    private Activity context;
    /**
     * Used only when imgUris is null; entry 0 is treated as a local file path and the rest as
     * URLs.
     */
    private List<String> httpUris;
    /**
     * Local paths; when this list is set, it takes precedence over httpUris.
     */
    private List<String> imgUris;
    private static String tag = LogUtil.makeLogTag(DraftImagesAdapter.class);
    /**
     * Identifies the Draft row updated after each download, so it must be set before any image
     * finishes loading.
     */
    private String sid;
    /**
     * A position may be added more than once as rows are rebound; isEnabled only needs one match.
     */
    private List<Integer> enableList = new ArrayList<>();

    public DraftImagesAdapter(Activity context) {
        this.context = context;
    }

    public DraftDao getDraftDao() {
        return BaseApplication.getDaoSession().getDraftDao();
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public void setHttpUris(List<String> httpUris) {
        this.httpUris = httpUris;
    }

    public void setImgUris(List<String> imgUris) {
        this.imgUris = imgUris;
    }

    @Override
    public int getCount() {
        // One of the two lists must be set before the adapter is shown.
        return imgUris != null ? imgUris.size() : httpUris.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Any view without a ViewHolder in its tag is replaced by a fresh inflation.
        if (convertView == null || convertView.getTag() == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.draft_images_item, null);
            viewHolder = new ViewHolder();
            viewHolder.iv_draft = (ImageView) convertView.findViewById(R.id.iv_draft);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        if (imgUris != null) {//本地图像
            Picasso.with(context).load(new File(imgUris.get(position)))
                    .noPlaceholder()
                    .into(viewHolder.iv_draft);
            //标记该项可点击
            enableList.add(position);
        } else {//在线获取图像 下载保存
            if (position == 0) {//第一张图像从本地文件加载
                Picasso.with(context).load(new File(httpUris.get(position)))
                        .noPlaceholder()
                        .into(viewHolder.iv_draft);
                //标记该项可点击
                enableList.add(position);
            } else {//其余图像显示后下载保存
                // For a null or empty URL nothing is loaded and the position is not added to
                // enableList.
                if (httpUris.get(position) != null && !httpUris.get(position).equals("")) {
                    RequestCreator requestCreator = Picasso.with(context)
                            .load(httpUris.get(position));
                    requestCreator.into(new Target() {
                        @Override
                        public void onPrepareLoad(Drawable placeHolderDrawable) {
                        }

                        final int finalPosition = position;

                        @Override
                        public void onBitmapLoaded(final Bitmap result, Picasso.LoadedFrom from) {
                            LogUtil.e(tag, "onSuccess.Sid: " + sid);
                            LogUtil.e(tag, "onSuccess.position: " + finalPosition);
                            if (finalPosition != 0) {
                                String fileName = Global.getImageFolder() + "/images/" + sid;
                                Draft draft = getDraftDao().queryBuilder().where(DraftDao.Properties.Sid.eq(sid)).unique();
                                // The position picks both the file suffix and the column: 1 gives
                                // sid + "_back" in back, 2 gives "_img1" in extImg1, and 3 gives
                                // "_img2" in extImg2. A position past 3 matches no case, so the
                                // bitmap is written to the bare sid path and the row is updated
                                // with no column changed.
                                switch (finalPosition) {
                                    case 1:
                                        fileName += "_back";
                                        draft.setBack(fileName);
                                        break;
                                    case 2:
                                        fileName += "_img1";
                                        draft.setExtImg1(fileName);
                                        break;
                                    case 3:
                                        fileName += "_img2";
                                        draft.setExtImg2(fileName);
                                        break;
                                }
                                // The position is marked clickable only after the file and the row
                                // have been written.
                                Utils.saveImage2Local(result, new File(fileName));
                                getDraftDao().update(draft);
                                enableList.add(finalPosition);//标记该项可点击
                                LogUtil.e(tag, "onSuccess.end");
                            }
                        }

                        @Override
                        public void onBitmapFailed(Drawable errorDrawable) {
                            LogUtil.e(tag, "onError.Sid: " + sid);
                            LogUtil.e(tag, "onError.finalPosition: " + finalPosition);
                        }
                    });
                    // A second request shows the same image in the row; the Target above only
                    // receives the bitmap for saving.
                    requestCreator
                            .noPlaceholder()
                            .into(viewHolder.iv_draft);
                }
            }
        }
        return convertView;
    }

    @Override
    public boolean isEnabled(int position) {
        boolean isEnabled = false;
        // Linear scan over the recorded positions; a position never loaded locally stays disabled.
        for (Integer enablePosition : enableList) {
            if (enablePosition.equals(position)) {
                isEnabled = true;
                break;
            }
        }
        return isEnabled;
    }

    public class ViewHolder {
        public ImageView iv_draft;
    }
}
