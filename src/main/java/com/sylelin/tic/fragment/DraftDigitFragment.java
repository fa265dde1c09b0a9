/*
 * Lists the stored drafts of one note type, newest first, through DraftDigitAdapter and shares its
 * list object with that adapter. Each onResume, or an explicit notifyDataSetChanged, reloads the
 * list from the database with loadData. That method also fills in missing per-day sequence codes
 * (MMDDnn) and brings the day counter in Global up to date. The toolbar deletes the selected
 * drafts (image files, database rows and a remote deleteBill call with the joined sids), shares
 * exactly one selected draft, and toggles selection of all drafts.
 */
package com.sylelin.tic.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Toast;

import com.sylelin.tic.R;
import com.sylelin.tic.activity.ShareMenuActivity;
import com.sylelin.tic.gen.dao.Draft;
import com.sylelin.tic.gen.dao.DraftDao;
import com.sylelin.tic.model.DraftDto;
import com.sylelin.tic.network.NetworkHelper;
import com.sylelin.tic.util.BaseApplication;
import com.sylelin.tic.util.Constants;
import com.sylelin.tic.util.Global;
import com.sylelin.tic.util.Utils;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class DraftDigitFragment extends Fragment {
    /**
     * The adapter receives this same list object through setDraftList, so selection flags and
     * removals made here are what the adapter draws after notifyDataSetChanged.
     */
    private List<DraftDto> draftList = new ArrayList<DraftDto>();
    private DraftDigitAdapter adapter;

    private static final int REQUESTCODE_SHARE = 3;
    private Button btn_select_all;
    /**
     * Whether the last select-all click selected or cleared everything. It is reset to false on
     * every onResume.
     */
    private boolean isSelectedAll;


    public DraftDao getDraftDao() {
        return BaseApplication.getDaoSession().getDraftDao();
    }

    public DraftDigitFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_draft_digit, container, false);
        initToolBar(rootView);
        // The adapter is created here, before onResume runs, so onResume finds it non-null and can
        // load data into it.
        adapter = new DraftDigitAdapter(getActivity());
        ListView lv_drafts = (ListView) rootView.findViewById(R.id.lv_drafts);
        assert lv_drafts != null;
        lv_drafts.setAdapter(adapter);

        return rootView;
    }

    private void initToolBar(View rootView) {
        ImageButton ib_delete = (ImageButton) rootView.findViewById(R.id.ib_delete);
        ib_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deletion runs only from the dialog's positive button. The negative button just
                // dismisses, and setCancelable(false) blocks dismissing by back press or outside
                // touch.
                AlertDialog alertDialog = Utils.createAlertDialog(getActivity(), "删除汇票档案", "您是否要删除选中的汇票档案?", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        MobclickAgent.onEvent(getContext(),"MyDraftFilePage_Delete");
                        // Selected items are collected first and removed from draftList
                        // afterwards, because removing inside the for-each loop would throw
                        // ConcurrentModificationException.
                        List<DraftDto> removedItems = new ArrayList<>();
                        for (DraftDto dto : draftList) {
                            if (dto.isSelected()) {//如果是选中状态，则删除
                                removedItems.add(dto);
                                // Each of the three image paths that is non-null is deleted from
                                // disk. The boolean result of delete is not checked.
                                if(dto.getFront()!=null) {
                                    File file = new File(dto.getFront());
                                    file.delete();
                                }
                                if(dto.getBack()!=null) {
                                    File file = new File(dto.getBack());
                                    file.delete();
                                }
                                if(dto.getExtImg2()!=null) {
                                    File file = new File(dto.getExtImg2());
                                    file.delete();
                                }
                                // The database row is removed by its primary key, not by sid.
                                getDraftDao().deleteByKey(dto.getId());
                            }
                        }
                        StringBuilder stringBuilder = new StringBuilder();

                        // With nothing selected, no remote call or refresh happens.
                        if (removedItems.size() > 0) {
                            for (DraftDto removedItem : removedItems) {
                                draftList.remove(removedItem);
                                stringBuilder.append(removedItem.getSid()).append(";");
                            }
                            // This drops the trailing separator, so sids a and b become "a;b"
                            // before being sent to deleteBill.
                            stringBuilder.deleteCharAt(stringBuilder.length() - 1);
                            NetworkHelper.deleteBill(stringBuilder.toString());

                            // The remaining drafts are deselected so no stale selection survives
                            // the deletion.
                            for (DraftDto draft : draftList) {
                                draft.setSelected(false);
                            }
                            adapter.notifyDataSetChanged();
                        }
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).setCancelable(false).create();
                alertDialog.show();
            }
        });
        ImageButton ib_share = (ImageButton) rootView.findViewById(R.id.ib_share);
        ib_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //判断是否有选中的,只能有一个选中
                String sids = assembleSids(draftList);
                // assembleSids returns an empty string when nothing is selected and a ';' joined
                // string when several are, so these checks let exactly one selected sid reach the
                // share screen.
                if (sids.length() == 0) {
                    Toast.makeText(getActivity(), "请至少选中一个张汇票", Toast.LENGTH_SHORT).show();
                } else if (sids.contains(";")) {
                    Toast.makeText(getActivity(), "每次只能分享一张汇票", Toast.LENGTH_SHORT).show();
                } else { //弹出分享面板
                    MobclickAgent.onEvent(getContext(),"MyDraftFilePage_Share");
                    // The single sid is passed along with REQUESTCODE_SHARE.
                    ShareMenuActivity.activityStart(getActivity(),REQUESTCODE_SHARE,sids);
                }
            }
        });
        btn_select_all = (Button) rootView.findViewById(R.id.btn_select_all);
        btn_select_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The new state is applied to every draft and mirrored on the button, so a second
                // click clears all selections.
                isSelectedAll = !isSelectedAll;//反转状态
                for (DraftDto draft : draftList) {
                    draft.setSelected(isSelectedAll);
                }
                btn_select_all.setSelected(isSelectedAll);//反转状态

                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * 汇总所有选中汇票的Sid，并使用';'分隔
     */
    private String assembleSids(List<DraftDto> draftList) {
        // Selected sids are joined with ';'. For selected x and y the result is "x;y", and with
        // none selected it is empty.
        StringBuilder stringBuilder = new StringBuilder();
        for (DraftDto draft : draftList) {
            if (draft.isSelected()) {
                stringBuilder.append(draft.getSid()).append(";");
            }
        }
        // The trailing ';' is trimmed only when something was appended, since deleteCharAt(-1) on
        // an empty builder would throw.
        if (stringBuilder.length() > 0) {
            stringBuilder.deleteCharAt(stringBuilder.length() - 1);
        }
        return stringBuilder.toString();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clearing empties the list the adapter still holds. If the adapter does not exist yet,
        // the list simply stays empty.
        draftList.clear();
        isSelectedAll=false;
        if(adapter!=null){
            // loadData returns a new list, so the adapter must be handed the new reference before
            // it is notified.
            draftList = loadData();
            adapter.setDraftList(draftList);
            adapter.notifyDataSetChanged();
        }
        // These are the analytics page-tracking calls.
        MobclickAgent.onResume(getActivity());
        MobclickAgent.onPageStart("DraftDigitFragment");
    }

    private List<DraftDto> loadData() {
        // Drafts come from the database in ascending creation time, so each day's sequence numbers
        // can be assigned in order before the list is reversed.
        List<DraftDto> res = new ArrayList<DraftDto>();
        String lastDateText="";
        int count=0;
        List<Draft> allDrafts=getDraftDao().queryBuilder().where(DraftDao.Properties.NoteType.eq(Constants.Draft.NOTETYPE_DIAN)).orderAsc(DraftDao.Properties.CreateTime).list();
        for (Draft item : allDrafts) {

            // A missing or zero creation time is replaced by the current time in memory. It is
            // written to the database only if this item also takes the dateText update branch
            // below.
            if (item.getCreateTime()==null || item.getCreateTime()==0){//如果是老数据，没有创建时间
                item.setCreateTime(new Date().getTime());//按照当前时间来展现
            }
            Calendar calendar=Calendar.getInstance();
            calendar.setTimeInMillis(item.getCreateTime());
            // Month and day are zero-padded to two digits each, so February 1 gives "0201".
            String month=((calendar.get(Calendar.MONTH) + 1)<10?"0"+(calendar.get(Calendar.MONTH) + 1):""+(calendar.get(Calendar.MONTH) + 1));
            String day=(calendar.get(Calendar.DAY_OF_MONTH)<10?"0"+calendar.get(Calendar.DAY_OF_MONTH):""+calendar.get(Calendar.DAY_OF_MONTH));
            String dateText=month
                    +day;//生成格式化好的日期（如：0201）
            // If the previous draft's code contains this MMDD, the sequence continues from that
            // code's last two digits. Otherwise it restarts at 1.
            if(lastDateText.contains(dateText)){//如果前一个数据的日期格式和当前数据的格式相同
                // For example, a previous code of "020103" yields count 4.
                count=Integer.valueOf(lastDateText.substring(lastDateText.length()-2,lastDateText.length()))+1;
            }else{
                count=1;
            }

            // The count is padded to two digits, so two drafts on February 1 get "020101" and
            // "020102".
            if(count<10){
                dateText=dateText+"0"+count;
            }else{
                dateText=dateText+count;
            }

            // An existing dateText is kept and becomes the base for the next item, even if it
            // differs from the code just computed.
            if(item.getDateText()!=null && !item.getDateText().equals("")){//如果已经有了，则说明，dateText在录入时就已经赋值，此处不需要做处理
                lastDateText=item.getDateText();
            }else{ //此前录入的数据没有dateText，则统一为dateText 赋值
                lastDateText=dateText;
                item.setDateText(dateText);
                // A code computed here is stored once, so later loads take the branch above.
                getDraftDao().update(item);//将新的dateText更新到数据库中
            }
            res.add(new DraftDto(item));
        }
        //核对当前的日期是否正确,顺便计算当天的数字
        if( Global.getLastDateStr().equals(lastDateText)){
            //如果当前的最后日期和上次录入的日期一致，则计数器不应小于上面计算的count
            if(Global.getIdCount()<=count){
                // When the stored last date equals the newest code, the counter is raised to
                // count+1 only if it is not already above count. For example, count 3 with a
                // counter of 2 becomes 4, while a counter of 5 stays 5.
                Global.setIdCount(count+1);//则应把当前计数器值设置为count的后一位数
            }
        }else if(Global.getLastDateStr().compareTo(lastDateText)<0){
            // This is a lexical comparison of the code strings. A stored date that sorts earlier
            // sets the counter to count+1, and a later one leaves the counter unchanged.
            Global.setIdCount(count+1);
        }
        // The newest code is always saved. With no drafts the loop never runs, so count stays 0
        // and lastDateText stays empty.
        Global.setLastDateStr(lastDateText);//最后检查完毕之后，存储下来当前的最后日期

        // Reversing gives newest-first order for display, after the ascending pass that assigned
        // the sequence numbers.
        Collections.reverse(res);//反转，按照时间最近排序
        return res;
    }

    //当重新录入了数据后，需要调用此方法刷新
    public void notifyDataSetChanged(){
        // Before onCreateView there is no adapter, and the reload is skipped.
        if(adapter!=null){
            draftList = loadData();
            adapter.setDraftList(draftList);
            adapter.notifyDataSetChanged();
        }
    }
}
