/*
 * Feeds a ListView of draft records, with a blank placeholder row always first and one row per
 * DraftDto after it. Each row shows a front image, a selection checkbox, a category label, the
 * amount, the remaining days with the due date, and the creation time. The image comes from a
 * local file path when one is set. Otherwise it is fetched from the draft's URL, saved to a file
 * and written back to both the in-memory DTO and the database row with the same sid, so later
 * bindings take the local branch.
 */
package com.sylelin.tic.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylelin.tic.R;
import com.sylelin.tic.gen.dao.Draft;
import com.sylelin.tic.gen.dao.DraftDao;
import com.sylelin.tic.model.DraftDto;
import com.sylelin.tic.util.BaseApplication;
import com.sylelin.tic.util.Constants;
import com.sylelin.tic.util.Global;
import com.sylelin.tic.util.LogUtil;
import com.sylelin.tic.util.Utils;
import android.graphics.drawable.Drawable;
import com.squareup.picasso.Target;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.io.File;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.time.FastDateFormat;

public class DraftDigitAdapter extends BaseAdapter {
    private static String tag = LogUtil.makeLogTag(DraftDigitAdapter.class);
    private Context context;
    /**
     * The adapter keeps the caller's list reference itself, so the fragment's changes to selection
     * or removals show up after notifyDataSetChanged. It stays null until setDraftList is called.
     */
    private List<DraftDto> draftList;

    public void setDraftList(List<DraftDto> draftList) {
        this.draftList = draftList;
    }

    public DraftDao getDraftDao() {
        return BaseApplication.getDaoSession().getDraftDao();
    }

    public DraftDigitAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        // With no list there are no rows, not even the placeholder. Otherwise there is one extra
        // row for the blank header, so 3 drafts give 4 rows, and positions 1..3 map to list
        // indexes 0..2.
        int res=0;
        if(draftList==null)
            res=0;
        else
            res= draftList.size()+1;
        return res;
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

        // The placeholder is inflated fresh each time and never gets a tag, which is why the
        // holder branch below checks getTag before reusing a recycled view.
        if(position==0){//如果是第一项，则显示空白占位布局
            convertView = LayoutInflater.from(this.context).inflate(R.layout.list_item_empty, parent, false);
        }else {
            ViewHolder viewHolder;
            // A recycled view is reused only if it carries a ViewHolder tag, so a recycled
            // placeholder view is never mistaken for an item row.
            if (convertView != null && convertView.getTag() != null) {
                viewHolder = (ViewHolder) convertView.getTag();
            } else {
                convertView = LayoutInflater.from(this.context).inflate(R.layout.draft_digit_item, parent, false);
                viewHolder = new ViewHolder();
                viewHolder.cb_date_tag = (CheckBox) convertView.findViewById(R.id.cb_date_tag);
                viewHolder.iv_img = (ImageView) convertView.findViewById(R.id.iv_img);
                viewHolder.tv_newmoney = (TextView) convertView.findViewById(R.id.tv_newmoney);
                viewHolder.tv_category = (TextView) convertView.findViewById(R.id.tv_category);
                viewHolder.tv_daycount = (TextView) convertView.findViewById(R.id.tv_daycount);
                viewHolder.tv_create = (TextView) convertView.findViewById(R.id.tv_create);
                convertView.setTag(viewHolder);
            }
            // Subtracting one undoes the placeholder offset from getCount.
            final DraftDto draftDto = draftList.get(position - 1);
            final String sid = draftDto.getSid();// 汇票的Sid

            final String path ;
            // A non-empty local front path wins, and the file is loaded without a placeholder
            // image.
            if(draftDto.getFront()!=null && !draftDto.getFront().equals("")){//如果本地有图片，则读取本地图片
                path = draftDto.getFront();
                RequestCreator requestCreator = Picasso.with(parent.getContext()).load(new File(path));
                if (!path.equals("")) {
                    requestCreator.noPlaceholder().into(viewHolder.iv_img);
                }
            }else{//如果本地没有图片，则从网上加载图片（加载成功后，保存至本地）
                // With no local file the URL is used. If that is null or empty too, the ImageView
                // is left as is.
                path=draftDto.getUrls();
                if(path!=null && !path.equals("")) {
                    RequestCreator requestCreator = Picasso.with(parent.getContext()).load(path);
                    // This Target only captures the downloaded bitmap for saving. The image shown
                    // on screen comes from the separate into(iv_img) request below.
                    requestCreator.into(new Target() {
                        @Override
                        public void onPrepareLoad(Drawable placeHolderDrawable) {
                        }

                        @Override
                        public void onBitmapLoaded(final Bitmap result, Picasso.LoadedFrom from) {
                            // The file write and the database lookup and update run on a new
                            // thread rather than inside the load callback.
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    // The file name is built from the image folder, an images
                                    // subfolder, the sid and a _front suffix, so each draft has
                                    // one fixed front-image path.
                                    String fileName=Global.getImageFolder()+"/images/"+sid+"_front";
                                    Utils.saveImage2Local(result, new File(fileName));//保存到本地文件夹
                                    // Updating the in-memory DTO makes the next getView for this
                                    // row use the local-file branch instead of downloading again.
                                    draftList.get(position - 1).setFront(fileName);
                                    // The record is looked up by sid with unique(), which expects
                                    // at most one matching row.
                                    Draft draft= getDraftDao()
                                            .queryBuilder()
                                            .where(DraftDao.Properties.Sid.eq(sid))
                                            .unique();
                                    draft.setFront(fileName);//更新本地图片路径
                                    getDraftDao().update(draft);
                                    LogUtil.e(tag,"onSuccess.Sid: "+sid);
                                }
                            }).start();
                        }

                        @Override
                        public void onBitmapFailed(Drawable errorDrawable) {
                            // On failure the row is only re-read so its URLs can be logged.
                            // Nothing is changed.
                            Draft draft=getDraftDao()
                                    .queryBuilder()
                                    .where(DraftDao.Properties.Sid.eq(sid))
                                    .unique();
                            LogUtil.e(tag,"onError.Sid: "+sid);

                            LogUtil.e(tag,"onError.Urls: "+draft.getUrls());
                        }
                    });
                    // A second request loads the same URL directly into the row's ImageView for
                    // display.
                    requestCreator.into(viewHolder.iv_img);
                }
            }
            // The checkbox reflects the DTO's selected flag, which the fragment toggles and reads.
            viewHolder.cb_date_tag.setChecked(draftDto.isSelected());

            // Type is 1-based. Any type above 8 (type-1 > 7) gets one combined label. Otherwise
            // type-1 indexes CATEGORY_NAMES, so type 3 reads index 2.
            if(draftDto.getType()-1>7){//农商、农信、农合的三种类型统一显示
                viewHolder.tv_category.setText("农商, 农信, 农合");
            }else{
                viewHolder.tv_category.setText(Constants.Draft.CATEGORY_NAMES[draftDto.getType() - 1]);
            }

            // The amount is shown with the 万 unit suffix appended to its numeric value.
            viewHolder.tv_newmoney.setText(draftDto.getMoney()+"万");
            // Only the first 10 characters of the deadline are shown, so the deadline string must
            // be at least that long or substring throws.
            viewHolder.tv_daycount.setText(draftDto.getDayCount()+"天("+draftDto.getDeadline().substring(0,10)+"到期)");
            // The creation time is epoch milliseconds, formatted to minute precision.
            String dateStr= FastDateFormat.getInstance("yyyy-MM-dd HH:mm").format(new Date(draftDto.getCreateTime()));
            viewHolder.tv_create.setText(dateStr);
        }

        return convertView;
    }

    /**
     * Caches the row's child views and is stored as the view's tag, so recycled rows skip
     * findViewById.
     */
    class ViewHolder{
        public ImageView iv_img ;

        public CheckBox cb_date_tag;
        public TextView tv_newmoney;
        public TextView tv_category;
        public TextView tv_daycount;
        public TextView tv_create;
    }




}
