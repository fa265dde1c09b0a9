/*
 * Feeds a list of saved drafts (DraftDto) into a list widget with three kinds of row: a blank
 * header at position 0, ordinary draft rows, and a last row whose layout also shows a stack of
 * front images that shrinks as the list grows. The draft list and a DraftAdapterProtocol delegate
 * are given through setters before display. getView binds each row to draftList[position - 1], and
 * tapping a row's date area toggles its selection and tells the delegate. When a draft has no
 * local front image, the first remote URL is downloaded with Picasso and saved under the image
 * folder. The saved path is then written back to the in-memory DTO and to the DraftDao row, so
 * later binds load it from disk.
 */
package com.sylelin.tic.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylelin.tic.R;
import com.sylelin.tic.gen.dao.Draft;
import com.sylelin.tic.gen.dao.DraftDao;
import com.sylelin.tic.model.DraftDto;
import com.sylelin.tic.util.BaseApplication;
import com.sylelin.tic.util.Global;
import com.sylelin.tic.util.LogUtil;
import com.sylelin.tic.util.Utils;
import com.sylelin.tic.widget.MaterialProgressDrawable;
import android.graphics.drawable.Drawable;
import com.squareup.picasso.Target;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.io.File;
import java.util.List;

/**
 * 暂存列表图像适配器
 */
public class DraftAdapter extends BaseAdapter {
    private Activity activity;
    /**
     * Drafts shown by rows 1..size; it must be set before the first getCount call, since getCount
     * reads its size.
     */
    private List<DraftDto> draftList;
    /**
     * Receives checkboxStateChanged after each selection toggle, so it needs to be set before any
     * row can be tapped.
     */
    private DraftAdapterProtocol delegate;
    private static String tag = LogUtil.makeLogTag(DraftAdapter.class);

    public DraftAdapter(Activity activity) {
        this.activity = activity;
    }


    public void setDraftList(List<DraftDto> draftList) {
        this.draftList = draftList;
    }


    public void setDelegate(DraftAdapterProtocol delegate) {
        this.delegate = delegate;
    }

    /**
     * Fetched from the application's DAO session on every call rather than cached in a field.
     */
    public DraftDao getDraftDao() {
        return BaseApplication.getDaoSession().getDraftDao();
    }

    @Override
    public int getCount() {
        // Adds one slot for the blank header at position 0, and the last draft takes the last slot
        // with the special layout: 3 drafts give 4 slots (header, two normal rows, last row). With
        // no drafts there are still 2 slots, the header and an empty last row.
        return draftList.size() == 0 ? 2 : draftList.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Inflates a fresh non-header row and records its kind under the draft_tag_type key, which
     * getView reads to decide whether a recycled view can be reused. The last position gets the
     * lastone layout, set up from draftList's size, and every other position gets the plain item
     * layout.
     */
    private View inflateItem(int position) {
        View convertView;
        if (position == getCount() - 1) {//最后一项
            LogUtil.e(tag, "draft_list_item_lastone");
            convertView = LayoutInflater.from(activity).inflate(R.layout.draft_list_item_lastone, null);
            convertView.setTag(R.id.draft_tag_type, "lastone");

            if (draftList.size() > 5) {//大于5个，隐藏5个图像
                convertView.findViewById(R.id.iv_front_1).setVisibility(View.GONE);
                convertView.findViewById(R.id.iv_front_2).setVisibility(View.GONE);
                convertView.findViewById(R.id.iv_front_3).setVisibility(View.GONE);
                convertView.findViewById(R.id.iv_front_4).setVisibility(View.GONE);
                convertView.findViewById(R.id.iv_front_5).setVisibility(View.GONE);
            } else {//小于等于5个，按顺序隐藏留下的图像
                // The cases fall through without break, so n drafts hide images 6-n through 5. For
                // example, 2 drafts hide iv_front_4 and iv_front_5 and leave three stacked images,
                // 5 drafts hide all five, and 0 drafts match no case.
                switch (draftList.size()) {
                    case 5:
                        convertView.findViewById(R.id.iv_front_1).setVisibility(View.GONE);
                    case 4:
                        convertView.findViewById(R.id.iv_front_2).setVisibility(View.GONE);
                    case 3:
                        convertView.findViewById(R.id.iv_front_3).setVisibility(View.GONE);
                    case 2:
                        convertView.findViewById(R.id.iv_front_4).setVisibility(View.GONE);
                    case 1:
                        convertView.findViewById(R.id.iv_front_5).setVisibility(View.GONE);
                }
            }
            // With no drafts the last row has no draft to show, so its draft area and view_holder
            // are hidden and only the five front images stay visible.
            if (draftList.size() == 0) {
                convertView.findViewById(R.id.rl_draft_item).setVisibility(View.GONE);
                convertView.findViewById(R.id.view_holder).setVisibility(View.GONE);
            } else {
                convertView.findViewById(R.id.view_holder).setVisibility(View.VISIBLE);
                convertView.findViewById(R.id.rl_draft_item).setVisibility(View.VISIBLE);
            }
        } else {
            convertView = LayoutInflater.from(activity).inflate(R.layout.draft_list_item, null);
            convertView.setTag(R.id.draft_tag_type, "normalone");
            LogUtil.e(tag, "draft_list_item");
        }
        return convertView;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // The header is inflated fresh each time, is never taken from convertView, and gets no
        // ViewHolder or binding.
        if (position == 0) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.list_item_empty, null);
            convertView.setTag(R.id.draft_tag_type, "firstone");
        } else {
            if (convertView == null) {
                convertView = inflateItem(position);
            } else {
                // The last row is always rebuilt because its front-image visibility depends on the
                // current draft count.
                if (position == getCount() - 1) {
                    convertView = inflateItem(position);
                } else {
                    // A recycled header or last-row view has the wrong layout for a normal row, so
                    // only views without those kind tags are kept.
                    if (convertView.getTag(R.id.draft_tag_type) != null) {
                        if (convertView.getTag(R.id.draft_tag_type).equals("firstone")) {
                            convertView = inflateItem(position);
                            LogUtil.e(tag, "draft_list_item");
                        } else if (convertView.getTag(R.id.draft_tag_type).equals("lastone")) {
                            convertView = inflateItem(position);
                        }
                    }
                }
            }

            final ViewHolder viewHolder;
            // The plain tag (no key) holds the ViewHolder and is a separate slot from the keyed
            // draft_tag_type tag, so a freshly inflated view always arrives here with null.
            if (convertView.getTag() == null) {
                viewHolder = new ViewHolder();
                viewHolder.iv_draft = (ImageView) convertView.findViewById(R.id.iv_draft);
                viewHolder.cb_date_tag = (CheckBox) convertView.findViewById(R.id.cb_date_tag);
                viewHolder.ll_date_tag = (LinearLayout) convertView.findViewById(R.id.ll_date_tag);
                viewHolder.ll_date_tag.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The data index is read from the tag at click time instead of being
                        // captured here, because the same holder is rebound to other positions
                        // when its view is recycled. The selection flag and the checkbox both take
                        // the negation of the old checked state, so they stay equal.
                        int thenPosition = ((int) v.getTag(R.id.tag_first));
                        CheckBox checkBox = (CheckBox) v.findViewById(R.id.cb_date_tag);
                        draftList.get(thenPosition).setSelected(!checkBox.isChecked());
                        checkBox.setChecked(!checkBox.isChecked());
                        delegate.checkboxStateChanged();
                    }
                });
                viewHolder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            if (position > 0 && draftList != null && draftList.size() > 0) {
                //绑定主体容器的事件参数
                viewHolder.ll_date_tag.setTag(R.id.tag_first, position - 1);
                DraftDto dto = draftList.get(position - 1);
                viewHolder.tv_date.setText(dto.getDateText());
                viewHolder.cb_date_tag.setChecked(dto.isSelected());

                //处理图像数据
                int w = View.MeasureSpec.makeMeasureSpec(0,
                        View.MeasureSpec.UNSPECIFIED);
                int h = View.MeasureSpec.makeMeasureSpec(0,
                        View.MeasureSpec.UNSPECIFIED);
                viewHolder.iv_draft.measure(w, h);
                final String sid = dto.getSid();
                ImageView imageView = new ImageView(activity);
                new MaterialProgressDrawable(activity, imageView);
                String path;
                // A non-empty front path is a local file saved by an earlier download, so it is
                // loaded straight from disk.
                if (dto.getFront() != null && !dto.getFront().equals("")) {
                    path = dto.getFront();
                    RequestCreator requestCreator = Picasso.with(activity).load(new File(path));
                    if (!path.equals("")) {
                        requestCreator
                                .noPlaceholder()
                                .into(viewHolder.iv_draft);
                    }
                } else {
                    path = dto.getUrls();
                    if (path != null && !path.equals(""))
                        path = path.split(";")[0];
                    if (path != null && !path.equals("")) {
                        RequestCreator requestCreator = Picasso.with(activity).load(path);
                        // This Target receives the downloaded bitmap for caching on disk, while
                        // the second request below puts the image into iv_draft.
                        requestCreator.into(new Target() {
                            @Override
                            public void onPrepareLoad(Drawable placeHolderDrawable) {
                            }

                            @Override
                            public void onBitmapLoaded(final Bitmap result, Picasso.LoadedFrom from) {
                                // The file write and database update run on a new thread. They
                                // store the path as sid + "_front" in draftList and in the Draft
                                // row found by sid, so the next bind takes the local-file branch.
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        String fileName = Global.getImageFolder() + "/images/" + sid + "_front";
                                        Utils.saveImage2Local(result, new File(fileName));
                                        draftList.get(position - 1).setFront(fileName);
                                        Draft draft = getDraftDao().queryBuilder().where(DraftDao.Properties.Sid.eq(sid)).unique();
                                        draft.setFront(fileName);
                                        getDraftDao().update(draft);
                                        LogUtil.e(tag, "onSuccess.Sid: " + sid);
                                    }
                                }).start();
                            }

                            @Override
                            public void onBitmapFailed(Drawable errorDrawable) {
                                // Only logs; the DTO and the row are left as they were, so the
                                // download is tried again on the next bind.
                                Draft draft = getDraftDao().queryBuilder().where(DraftDao.Properties.Sid.eq(sid)).unique();
                                LogUtil.e(tag, "onError.Sid: " + sid);
                                LogUtil.e(tag, "onError.Urls: " + draft.getUrls());
                            }
                        });
                        requestCreator
                                .noPlaceholder()
                                .into(viewHolder.iv_draft);
                    }
                }
                LogUtil.e(tag, "path: " + path);
            }
        }

        return convertView;
    }

    @Override
    public boolean isEnabled(int position) {
        // Every position except the header at 0 can be clicked.
        return !(position <= 0);
    }

    public class ViewHolder {
        public ImageView iv_draft;
        public LinearLayout ll_date_tag;
        public CheckBox cb_date_tag;
        public TextView tv_date;
    }

    public interface DraftAdapterProtocol {
        /**
         * Called after a row's selection flag and checkbox have both been flipped.
         */
        void checkboxStateChanged();
    }
}
