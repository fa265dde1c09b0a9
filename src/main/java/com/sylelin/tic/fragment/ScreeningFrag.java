/*
 * Shows the stored records from DBService as a list, newest first, and lets the user search them
 * by name, select several for a bulk rename, status change or delete, or act on one row through
 * its swipe panel. Every change follows the same path: a DBService write, then a reload of
 * ticInfos through getTicListNewestFirst, then notifyDataSetChanged so ListAdapter rebuilds its
 * rows. The fragment and its adapter share state through fields. ticInfos is the list on screen,
 * listID holds the selected ids, statusValue holds the status picked in a popup, and isShow and
 * allChecked control how each row is drawn. Each popup shows the l_meng view while it is open and
 * hides it again from its dismiss listener.
 */
package com.sylelin.tic.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sylelin.tic.R;
import com.sylelin.tic.db.DBService;
import com.sylelin.tic.info.FileInfo;
import com.sylelin.tic.info.ImageInfo;
import com.sylelin.tic.info.TicInfo;
import com.sylelin.tic.ui.DetailActivity;
import com.sylelin.tic.ui.PhotoActivity;
import com.sylelin.tic.activity.LoginActivity;
import com.sylelin.tic.ui.SearchActivity;
import com.sylelin.tic.util.CallBack;
import com.sylelin.tic.util.CommonUtils;
import com.sylelin.tic.util.TicApp;
import com.sylelin.tic.view.SwipeListView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds the view references, the list on screen and the selection state for the whole screen. The
 * inner adapter and every listener read and write these fields directly instead of passing values
 * to each other.
 */
@SuppressLint("ValidFragment")
public class ScreeningFrag extends Fragment {


    /**
     * The list the adapter draws. Each database change and each search assigns a new list here, so
     * getView and any row listener read whichever list the field holds at the time they run.
     */
    private List<TicInfo> ticInfos;
    private List<FileInfo> fileInfos;
    private RelativeLayout relativeLayout;
    private RelativeLayout layoutAdd;
    /**
     * Reassigned by the add and more popups each time one opens. Their inner listeners dismiss
     * whatever popup the field holds when they are tapped.
     */
    private PopupWindow popupWindow;
    private DBService dbService;
    private ImageView imageSche;
    private ImageView imageMore;
    private ImageView btnMenu;
    private ImageView finish;
    private TextView txtRename;
    private TextView txtUpdate;
    private TextView txtDelete;
    private SwipeListView listView;
    private LinearLayout linearEdit;
    /**
     * Made visible when a popup opens and hidden by that popup's dismiss listener or by its close
     * icons.
     */
    private LinearLayout l_meng;
    private ListAdapter listAdapter;
    private TextView title;
    /**
     * The ids of the selected rows, in the order they were selected. The checkbox listener,
     * select-all and the bulk actions read and change this list, and only a bulk delete or turning
     * off select-all clears it.
     */
    private List<String>listID;
    private EditText editTextSer;
    View viewHeader;
    View viewHeader2;
    /**
     * Shared by the bulk status popup and the per-row status popup. Each popup sets it when it
     * opens, and the popup's confirm button reads it.
     */
    String statusValue="0";

    /**
     * Only ever decremented, by the search header's cancel text, and it starts at 0. The first tap
     * takes it to -1 and removes the header, and later taps fail the >= 0 test and do nothing.
     */
    int flag=0;
    /**
     * 0 while the edit header is absent and 1 while it is shown. The "more" menu entry only adds
     * the header at 0, and the header's cancel only removes it above 0, so viewHeader2 is never
     * added twice.
     */
    int flag2=0;
    CheckBox box;
    /**
     * While true, getView checks every row it builds and adds that row's id to listID.
     */
    private boolean allChecked;
    /**
     * Decides whether each row shows its checkbox. initView sets it to true, the edit header's
     * cancel sets it to false, and the "more" menu entry sets it back to true.
     */
    private boolean isShow;
    /**
     * Set in onCreate, which runs before onCreateView, so the value is ready before the first
     * getView call uses it for the row width.
     */
    int displayWidth;
    int paddingWidth;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The layout is inflated without a parent, so it gets no layout parameters from the
        // container. The fragment system attaches the returned view itself.
        View view = inflater.inflate(R.layout.screening_list_frag, null);
        // The database helper and listID must exist before initView, which queries the database and
        // builds the adapter.
        dbService = new DBService(getActivity());
        listID=new ArrayList<String>();
        initView(view);
        return view;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DisplayMetrics dm = new DisplayMetrics();
        // 获取屏幕信息
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Physical pixels across the current display, read once. Rotating or resizing the screen
        // does not update it until onCreate runs again.
        displayWidth = dm.widthPixels;
        // Converts 10 dp to pixels with the display density. For example, a density of 2.0 gives
        // 20 pixels, and 1.5 gives 15.
        paddingWidth = (int) (10 * dm.density);
    }

    /**
     * Binds the views, attaches every top-level listener, seeds the file names if needed, loads
     * the list and leaves the screen in edit mode with checkboxes shown. The search and edit
     * headers are inflated once here and then added to or removed from the list as the user
     * switches modes.
     */
    private void initView(View view) {
        finish = (ImageView) view.findViewById(R.id.imageMore2);
        btnMenu= (ImageView) view.findViewById(R.id.btn_menu);
        imageMore = (ImageView) view.findViewById(R.id.imageMore);
        imageSche = (ImageView) view.findViewById(R.id.imageView1);
        relativeLayout=(RelativeLayout)view.findViewById(R.id.re1);
        layoutAdd=(RelativeLayout)view.findViewById(R.id.r_add);
        listView=(SwipeListView)view.findViewById(R.id.listView1);
        txtRename= (TextView) view.findViewById(R.id.txtReName);
        txtUpdate=(TextView)view.findViewById(R.id.txtupdate);
        txtDelete=(TextView)view.findViewById(R.id.txtDelete);
        linearEdit=(LinearLayout)view.findViewById(R.id.l_re);
        title=(TextView)view.findViewById(R.id.textView1);
        editTextSer=(EditText)view.findViewById(R.id.editText1);
         viewHeader= LayoutInflater.from(getActivity()).inflate(R.layout.header_main_edit, null);
         viewHeader2= LayoutInflater.from(getActivity()).inflate(R.layout.header_view_s, null);
        l_meng= (LinearLayout) view.findViewById(R.id.l_meng);
        TextView txtSearchCancel=(TextView)viewHeader.findViewById(R.id.textView1);
         TextView txtEditCancel=(TextView)viewHeader2.findViewById(R.id.textView1);
        box=(CheckBox)view.findViewById(R.id.checkAll);
        // Closes the host activity, and the custom slide-out runs as the exit animation in place
        // of the default one.
        finish.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                getActivity().finish();
                getActivity().overridePendingTransition(0, R.anim.base_slide_right_out);
            }
        });
        // Renames every selected record to the single name returned by the dialog. With nothing
        // selected, only a toast appears.
        txtRename.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (listID.size() > 0) {
                    dbService.getFileNames();
                    Dialog dialog = CommonUtils.createDialog(getActivity(), "", new CallBack() {
                        @Override
                        public void setName(String name) {
                            // All selected records get the same name. There is no per-record
                            // suffix, so after the update they are identical by name.
                            for (int q = 0; q < listID.size(); q++) {
                                dbService.updateName(listID.get(q), name);
                            }
                            // listID is left unchanged, so the same rows show as checked after the
                            // reload, because getView checks each row's id against listID.
                            ticInfos= dbService.getTicListNewestFirst();
                                 listAdapter.notifyDataSetChanged();
                        }
                    });
                    dialog.show();
                }else{
                    Toast.makeText(getActivity(),"请先选择...",Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Opens a bottom popup with three status choices and applies the chosen one to every
        // selected record. With nothing selected, only a toast appears.
        txtUpdate.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (listID.size()>0){
                    final View popupWindowView = LayoutInflater.from(
                            getActivity()).inflate(
                            R.layout.update_status, null);
                    l_meng.setVisibility(View.VISIBLE);
                    // The last constructor argument makes the popup focusable, so it takes key
                    // events and touches while it is shown.
                    final PopupWindow popupWindow = new PopupWindow(
                            popupWindowView, LayoutParams.MATCH_PARENT,
                            LayoutParams.WRAP_CONTENT, true);
                    // With outside touch enabled, a background drawable is set so that a tap
                    // outside the popup dismisses it.
                    popupWindow.setBackgroundDrawable(new BitmapDrawable());
                    popupWindow.setOutsideTouchable(true);
                    RelativeLayout i_dai= (RelativeLayout) popupWindowView.findViewById(R.id.r1);
                    final ImageView i_dai1= (ImageView) popupWindowView.findViewById(R.id.i_dai1);
                    RelativeLayout i_ru =(RelativeLayout)popupWindowView.findViewById(R.id.r2);
                    final ImageView i_ru1= (ImageView) popupWindowView.findViewById(R.id.i_ru1);
                    RelativeLayout i_chu= (RelativeLayout) popupWindowView.findViewById(R.id.r3);
                    final ImageView i_chu1= (ImageView) popupWindowView.findViewById(R.id.i_chu1);
                    statusValue=null;
                    i_dai.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            i_dai1.setImageResource(R.drawable.btn_point_org);
                            i_ru1.setImageResource(R.drawable.btn_point_white);
                            i_chu1.setImageResource(R.drawable.btn_point_white);
                            // statusValue is a field, null from the popup's opening until a tap.
                            // Confirming without a tap writes nothing.
                            statusValue="0";
                        }
                    });
                    i_ru.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            Log.d("fei", "点击了");
                            i_dai1.setImageResource(R.drawable.btn_point_white);
                            i_ru1.setImageResource(R.drawable.btn_point_org);
                            i_chu1.setImageResource(R.drawable.btn_point_white);
                            statusValue="1";
                        }
                    });
                    i_chu.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            i_dai1.setImageResource(R.drawable.btn_point_white);
                            i_ru1.setImageResource(R.drawable.btn_point_white);
                            i_chu1.setImageResource(R.drawable.btn_point_org);
                            statusValue="2";
                        }
                    });
                    // Any dismissal, whether by a button, a tap outside or back, hides l_meng
                    // again.
                    popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

                        @Override
                        public void onDismiss() {
                            l_meng.setVisibility(View.GONE);

                        }
                    });
                    Button btnSure = (Button) popupWindowView
                            .findViewById(R.id.button2);
                    Button btnCanle = (Button) popupWindowView
                            .findViewById(R.id.button1);
                    btnSure.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View arg0) {
                            // Every entry in listID is updated, once a status is chosen.
                            for (int u = 0; statusValue != null && u < listID.size(); u++) {
                                dbService.updateStatus(listID.get(u), statusValue);
                            }
                            ticInfos = dbService.getTicListNewestFirst();
                             listAdapter.notifyDataSetChanged();
                            popupWindow.dismiss();
                        }
                    });
                    btnCanle.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            popupWindow.dismiss();
                        }
                    });
                    // Anchored to relativeLayout only to obtain its window token. Gravity.BOTTOM
                    // with zero offsets places the popup at the bottom edge of the window.
                    popupWindow.showAtLocation(relativeLayout, Gravity.BOTTOM, 0,
                            0);

                }else{
                    Toast.makeText(getActivity(),"请先选择...",Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Asks for confirmation and then deletes every selected record. The negative button passes
        // a null listener, so it only closes the dialog.
        txtDelete.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (listID.size()>0){
                    new AlertDialog.Builder(getActivity())
                            .setTitle("提示")
                            .setMessage("是否删除")
                            .setNegativeButton("取消", null)
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    for (int d=0;d<listID.size();d++){
                                        dbService.deleteTic(listID.get(d));
                                    }
                                    // The ids now point to deleted records, so the selection is
                                    // emptied before the reload.
                                    listID.clear();
                                    ticInfos = dbService.getTicListNewestFirst();
                                      listAdapter.notifyDataSetChanged();
                                }
                            }).show();
                }else{
                    Toast.makeText(getActivity(),"请先选择...",Toast.LENGTH_SHORT).show();
                }
            }
        });
        box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Select-all flips the flag and redraws; turning it off also drops the selection.
                // getView adds each row it builds while the flag is on.
                if (isChecked){
                    allChecked=true;
                    listAdapter.notifyDataSetChanged();
                }else{
                    allChecked=false;
                    listID.clear();
                    listAdapter.notifyDataSetChanged();
                }
            }
        });
        // Only afterTextChanged does any work. It runs after every edit, including the setText("")
        // calls made by the header cancel actions.
        editTextSer.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,int count) {

            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,int after) {
            }
            @Override
            public void afterTextChanged(Editable s) {
                // Text that is empty or only whitespace restores the full list, so clearing the
                // field undoes any filter.
                if (editTextSer.getText().toString().trim().equals("")){
                    ticInfos= dbService.getTicListNewestFirst();
                    listAdapter.notifyDataSetChanged();
                }else{
                    // The filter runs over the full list, reloaded from the database, not over the
                    // result of an earlier query.
                    ticInfos= dbService.getTicListNewestFirst();
                    ticInfos= getSearch(editTextSer.getText().toString().trim());
                    listAdapter.notifyDataSetChanged();
                }
            }
        });

        // On first use the file-name table is empty, and four fixed names are inserted before the
        // list loads. On later runs the size is nonzero and nothing is inserted.
        fileInfos= dbService.getFileNames();
        if (fileInfos.size()==0){
                initSqlValue();
        }
        // The initial list is loaded before the adapter is created, because getCount reads
        // ticInfos.size() as soon as the adapter is attached.
        ticInfos= dbService.getTicListNewestFirst();
        // The search header is added before the first setAdapter call and then removed again, and
        // the adapter is detached and reattached. The screen ends up with no header, edit mode on
        // and the add button hidden.
        listView.addHeaderView(viewHeader);
          listAdapter=new ListAdapter();
        listView.setAdapter(listAdapter);
        listView.removeHeaderView(viewHeader);
        listView.setAdapter(null);
        linearEdit.setVisibility(View.VISIBLE);
        layoutAdd.setVisibility(View.GONE);
        isShow=true;
        listView.setAdapter(listAdapter);
        // Opens the separate search screen. It has no effect on this fragment's list or its search
        // field.
        imageSche.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(getActivity(), SearchActivity.class);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.base_slide_right_in,R.anim.base_slide_remain);
            }
        });

       // Removes the search header and clears the search text. Clearing the text makes the watcher
       // reload the full list.
       txtSearchCancel.setOnClickListener(new OnClickListener() {
           @Override
           public void onClick(View view) {
               if (flag>=0){
                   flag--;
                   listView.removeHeaderView(viewHeader);
                   editTextSer.setText("");
               }
           }
       });
        // Leaves edit mode. It removes the edit header, clears the search text, hides the
        // checkboxes and the bulk action bar, and shows the add button. listID is not cleared, so
        // the same rows come back checked when edit mode returns.
        txtEditCancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (flag2>0){
                    flag2--;
                    listView.removeHeaderView(viewHeader2);
                    editTextSer.setText("");
                    isShow=false;
                    // Setting the adapter again makes the list rebuild every row, so the new
                    // isShow value reaches rows already on screen.
                    listView.setAdapter(listAdapter);
                    linearEdit.setVisibility(View.GONE);
                    layoutAdd.setVisibility(View.VISIBLE);
                }
            }
        });
        // Opens a bottom popup with three icons. One of them dismisses the popup and opens the
        // photo screen, and the other two only close it.
        layoutAdd.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                View popupWindowView = LayoutInflater.from(
                        getActivity()).inflate(R.layout.new_alert,null);
                popupWindow = new PopupWindow(popupWindowView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,
                        true);
                popupWindow.setBackgroundDrawable(new BitmapDrawable());
                popupWindow.setOutsideTouchable(true);
                popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

                    @Override
                    public void onDismiss() {
                        l_meng.setVisibility(View.GONE);
                    }
                });
                l_meng.setVisibility(View.VISIBLE);
                ImageView imageC = (ImageView) popupWindowView
                        .findViewById(R.id.imageC);
                ImageView imageG = (ImageView) popupWindowView
                        .findViewById(R.id.imageG);
                ImageView imageO = (ImageView) popupWindowView
                        .findViewById(R.id.imageO);
                // This icon, like imageO below, dismisses the popup and hides l_meng directly,
                // although the dismiss listener hides l_meng too.
                imageC.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        popupWindow.dismiss();
                        l_meng.setVisibility(View.GONE);
                    }
                });
                imageG.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        // The popup is dismissed first, and its dismiss listener hides l_meng
                        // before the photo screen opens.
                        popupWindow.dismiss();
                        startActivity(new Intent(getActivity(), PhotoActivity.class));
                    }
                });
                imageO.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        popupWindow.dismiss();
                        l_meng.setVisibility(View.GONE);
                    }
                });
                popupWindow.showAtLocation(relativeLayout, Gravity.BOTTOM, 0, 0);
            }
        });
        // Opens a small menu near the top right whose second entry switches the list into edit
        // mode. The popup is stored in the field, so txtMan's handler dismisses this same popup.
        imageMore.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                final View popupWindowView = LayoutInflater.from(
                        getActivity()).inflate(R.layout.pu_top,
                        null);
                popupWindow = new PopupWindow(popupWindowView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                        true);
                popupWindow.setFocusable(true);
                popupWindow.setBackgroundDrawable(new BitmapDrawable());
                popupWindow.setOutsideTouchable(true);
                popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        l_meng.setVisibility(View.GONE);
                    }
                });
                l_meng.setVisibility(View.VISIBLE);
                // The popup is shown with TOP|RIGHT gravity, moved 10 pixels left and 100 pixels
                // down. listView only supplies the window token.
                popupWindow.showAtLocation(listView, Gravity.TOP|Gravity.RIGHT, -10,100);
                TextView view1 = (TextView) popupWindowView
                        .findViewById(R.id.textView1);
                TextView txtMan = (TextView) popupWindowView
                        .findViewById(R.id.textView2);
                // Enters edit mode once. Further taps while flag2 is 1 do nothing, and the menu
                // stays open.
                txtMan.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        if (flag2==0){
                            flag2++;
                            // The adapter is detached before addHeaderView and reattached
                            // afterward, so the list rebuilds with the header in place and every
                            // row picks up isShow as true.
                            listView.setAdapter(null);
                            listView.addHeaderView(viewHeader2);
                            linearEdit.setVisibility(View.VISIBLE);
                            layoutAdd.setVisibility(View.GONE);
                            isShow=true;
                            listView.setAdapter(listAdapter);
                            popupWindow.dismiss();
                        }
                    }
                });
            }
        });
        // Starts LoginActivity from the host activity with the same slide-in animation used for
        // the other screens.
        btnMenu.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                getActivity().startActivity(    new Intent(getActivity(),LoginActivity.class));
                getActivity().overridePendingTransition(R.anim.base_slide_right_in,R.anim.base_slide_remain);
            }
        });
    }
    /**
     * Returns a new list holding the entries of ticInfos whose name contains values, in the same
     * order. The caller reloads ticInfos first, so the filter always runs over the full list.
     */
    private List<TicInfo> getSearch(String values) {
        List<TicInfo> infos = new ArrayList<TicInfo>();
        for (int i = 0; i < ticInfos.size(); i++) {
              // The match is a case-sensitive substring test. For example, "ab" matches the name
              // "cabin" but not "AB1".
              if (ticInfos.get(i).getTic_name().contains(values)){
                  infos.add(ticInfos.get(i));
              }
        }
        return infos;
    }
    /**
     * Inserts four fixed file names, each with an empty date, and then reloads fileInfos. initView
     * only calls this when the file-name table is empty, so the same names are not added twice.
     */
    private void initSqlValue() {
        String [] svalues={"国股","城商","足月","不足月"};
        for (int i=0;i<svalues.length;i++){
            FileInfo fileInfo=new FileInfo();
            fileInfo.setFileName(svalues[i]);
            fileInfo.setFileDate("");
            dbService.insertFile(fileInfo);
        }
        fileInfos= dbService.getFileNames();
    }
    /**
     * Builds one ACTION_SEND_MULTIPLE intent that holds the Uris of the record's image files and
     * opens the system chooser with activityTitle as its title.
     */
    public void shareMsg(String activityTitle,  List<ImageInfo> imgPath) {
        Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        ArrayList<Uri> uris = new ArrayList<Uri>();
        // Every existing file is attached, in the list's order. With an empty list, no type is set
        // and the chooser still opens.
        for (int i=0;i<imgPath.size();i++){
            if (imgPath == null || imgPath.equals("")) {
                intent.setType("text/plain");
            } else {
                // Only paths that exist and point to a regular file are attached. Missing files
                // and directories are skipped without a message.
                File f = new File(imgPath.get(i).getTic_filepath());
                if (f != null && f.exists() && f.isFile()) {
                    // The type is set again for each file, with the same value, so it is
                    // "image/jpg" whenever at least one file was attached.
                    intent.setType("image/jpg");
                    uris.add(Uri.fromFile(f));
                }
            }
        }
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        // FLAG_ACTIVITY_NEW_TASK is set on the inner intent. The chooser is started from the
        // fragment with a separate intent made by createChooser.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(Intent.createChooser(intent, activityTitle));
    }
   /**
    * Draws one row for each entry of the current ticInfos. Every row carries its own checkbox, its
    * tap targets and its swipe panel with rename, status, share and delete actions.
    */
   class ListAdapter extends BaseAdapter{

       /**
        * The row count follows whatever list ticInfos holds, so assigning a new list and then
        * calling notifyDataSetChanged is enough to redraw.
        */
       @Override
       public int getCount() {
           return ticInfos.size();
       }

       /**
        * Returns the position itself, boxed as an Integer, not the record. Callers that need the
        * record read ticInfos directly.
        */
       @Override
       public Object getItem(int position) {
           return position;
       }

       @Override
       public long getItemId(int position) {
           return position;
       }

       @Override
       public View getView(final int position, View convertView, ViewGroup parent) {
           // Whatever view holds focus, such as the search field, loses it each time a row is
           // built.
           View v = getActivity().getCurrentFocus();
           if (null != v) {
               v.clearFocus();
           }
           // convertView is never reused. Every call inflates a new row, so each row's listeners
           // capture their own final position and their own views.
           View view = LayoutInflater.from(getActivity()).inflate(R.layout.main_frag_itme2, null);
           RelativeLayout re = (RelativeLayout) view.findViewById(R.id.rel);
           ImageView imageView = (ImageView) view.findViewById(R.id.imageView1);
           imageView.setVisibility(View.GONE);
           TextView txtName = (TextView) view.findViewById(R.id.txtname);
           TextView txtDate = (TextView) view.findViewById(R.id.txtDate);
           TextView txtStatus=(TextView)view.findViewById(R.id.textView1);
         final CheckBox checkBox=(CheckBox)view.findViewById(R.id.checkBox1);
           RelativeLayout rel=(RelativeLayout)view.findViewById(R.id.relativeLayout1);
           final LinearLayout linRight2=(LinearLayout)view.findViewById(R.id.l_right2);
           // The content part of each row is set to the full display width. The action panel laid
           // out after it has to be scrolled into view.
           ViewGroup.LayoutParams lp = rel.getLayoutParams();
           lp.width = displayWidth ;
           final HorizontalScrollView hsv = (HorizontalScrollView) view.findViewById(R.id.hsv);

           // Status codes "0", "1" and "2" each get their own label. Any other value leaves the
           // label as the layout sets it, and all three codes use the same yellow background.
           if (ticInfos.get(position).getTic_status().equals("0")){
               txtStatus.setText("待定");
               linRight2.setBackgroundResource(R.color.yellow);
           }
           if (ticInfos.get(position).getTic_status().equals("1")){
               txtStatus.setText("已入");
               linRight2.setBackgroundResource(R.color.yellow);
           }
           if (ticInfos.get(position).getTic_status().equals("2")){
               txtStatus.setText("已出");
               linRight2.setBackgroundResource(R.color.yellow);
           }
           // Checkbox visibility follows isShow, which is read when the row is built. Changing
           // isShow only shows on screen once the rows are rebuilt.
           if (isShow){
               checkBox.setVisibility(View.VISIBLE);
           }else{
               checkBox.setVisibility(View.GONE);
           }
           // Rows are inflated fresh and setChecked runs before this row's listener is attached,
           // so that call fires no listener. The id is therefore added to listID here directly,
           // once, when the row is built while allChecked is true; otherwise the box shows whether
           // the row is selected.
           if (allChecked){
               checkBox.setChecked(true);
               if (!listID.contains(ticInfos.get(position).getTic_id())) {
                   listID.add(ticInfos.get(position).getTic_id());
               }
           }else{
               checkBox.setChecked(listID.contains(ticInfos.get(position).getTic_id()));
           }
           // This listener keeps listID in step with the box. It fires for user taps and for the
           // setChecked calls made by the row tap below.
           checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
               @Override
               public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                   if (isChecked) {
                                       // Added without a duplicate check. A box goes from
                                       // unchecked to checked before this runs, so one row adds
                                       // its id once for each time it is checked.
                                       listID.add(ticInfos.get(position).getTic_id());
                                   } else {
                                       // Removes the first element equal to the id, matched by
                                       // value and not by index, and does nothing if the id is
                                       // absent.
                                       listID.remove(ticInfos.get(position).getTic_id());
                                   }
               }
           });
           // A tap anywhere on re flips the checkbox, and the listener above then updates listID.
           re.setOnClickListener(new OnClickListener() {
               @Override
               public void onClick(View view) {
                   if (checkBox.isChecked()){
                       checkBox.setChecked(false);
                   }else{
                       checkBox.setChecked(true);
                   }
               }
           });
           final LinearLayout linRight = (LinearLayout) view.findViewById(R.id.l_right);
           final ImageView imageRename = (ImageView) view.findViewById(R.id.i_rename);
           final  ImageView imageUpdate = (ImageView) view.findViewById(R.id.i_update);
           ImageView imageShare = (ImageView) view.findViewById(R.id.i_share);
           ImageView imageDelete = (ImageView) view.findViewById(R.id.i_delete);
           // Opens a bottom rename popup for this one record. The popup has a text field filled
           // with the current name and one tappable tag for each stored file name.
           imageRename.setOnClickListener(new OnClickListener() {
               @Override
               public void onClick(View arg0) {
                   // Stored file names are read from the database each time the popup opens. This
                   // local list hides the field of the same name.
                   List<FileInfo> fileInfos= dbService.getFileNames();
                   l_meng.setVisibility(View.VISIBLE);
                   final View popupWindowView = LayoutInflater.from(
                           getActivity()).inflate(
                           R.layout.save_pu, null);
                   final PopupWindow popupWindow = new PopupWindow(
                           popupWindowView, LayoutParams.MATCH_PARENT,
                           LayoutParams.WRAP_CONTENT, true);
                   popupWindow.setBackgroundDrawable(new BitmapDrawable());
                   popupWindow.setOutsideTouchable(true);
                   final EditText editText = (EditText) popupWindowView
                           .findViewById(R.id.editText1);
                   // The field starts with the record's current name, so pressing confirm without
                   // an edit writes the same name back.
                   editText.setText(ticInfos.get(position).getTic_name());
                   LinearLayout linearLayout = (LinearLayout) popupWindowView
                           .findViewById(R.id.l_add);
                   LinearLayout layout = null;
                   // The tags are placed four to a horizontal row. For example, six file names
                   // give one row of four and one row of two, and each new row is added to l_add
                   // as it is started.
                   for (int k = 0; k < fileInfos.size(); k++) {
                       if (layout == null || layout.getChildCount() == 4) {
                           layout = new LinearLayout(getActivity());
                           layout.setOrientation(LinearLayout.HORIZONTAL);
                           layout.setGravity(Gravity.CENTER);
                           linearLayout.addView(layout);
                       }
                       final TextView textView = new TextView(
                               getActivity());
                       textView.setBackgroundResource(R.drawable.btn_add_mian);
                       textView.setText(fileInfos.get(k).getFileName());
                       textView.setTextColor(Color.WHITE);
                       textView.setSingleLine(true);
                       textView.setMaxLines(1);
                       textView.setMaxEms(3);
                       textView.setEllipsize(TextUtils.TruncateAt.END);
                       textView.setGravity(Gravity.CENTER);
                       layout.addView(textView);
                       textView.setOnClickListener(new OnClickListener() {
                           @Override
                           public void onClick(View arg0) {
                               // A tag tap appends its text to the trimmed field text. For
                               // example, the text "abc " followed by a tap on the tag "xy" gives
                               // "abcxy".
                               editText.setText(editText.getText().toString()
                                       .trim()
                                       + textView.getText().toString());
                           }
                       });
                   }
                   popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

                       @Override
                       public void onDismiss() {
                           l_meng.setVisibility(View.GONE);
                       }
                   });
                   Button btnSure = (Button) popupWindowView
                           .findViewById(R.id.button2);
                   Button btnCanle = (Button) popupWindowView
                           .findViewById(R.id.button1);
                   btnSure.setOnClickListener(new OnClickListener() {

                       @Override
                       public void onClick(View arg0) {
                           // The name is saved exactly as typed, with no trimming, and the record
                           // is found through the position captured when the row was built.
                           dbService.updateName(ticInfos.get(position).getTic_id(), editText.getText().toString());
                           ticInfos = dbService.getTicListNewestFirst();
                           notifyDataSetChanged();
                           popupWindow.dismiss();
                       }
                   });
                   btnCanle.setOnClickListener(new OnClickListener() {
                       @Override
                       public void onClick(View arg0) {
                           popupWindow.dismiss();
                       }
                   });
                   popupWindow.showAtLocation(relativeLayout, Gravity.BOTTOM, 0,
                           0);
               }
           });
           // Opens the same three-choice status popup as the bulk action, but for this row only,
           // with the row's current status already marked.
           imageUpdate.setOnClickListener(new OnClickListener() {
               @Override
               public void onClick(View arg0) {
                   final View popupWindowView = LayoutInflater.from(
                           getActivity()).inflate(
                           R.layout.update_status, null);
                   l_meng.setVisibility(View.VISIBLE);
                   final PopupWindow popupWindow = new PopupWindow(
                           popupWindowView, LayoutParams.MATCH_PARENT,
                           LayoutParams.WRAP_CONTENT, true);
                   popupWindow.setBackgroundDrawable(new BitmapDrawable());
                   popupWindow.setOutsideTouchable(true);
                   RelativeLayout i_dai= (RelativeLayout) popupWindowView.findViewById(R.id.r1);
                   final ImageView i_dai1= (ImageView) popupWindowView.findViewById(R.id.i_dai1);
                   RelativeLayout i_ru =(RelativeLayout)popupWindowView.findViewById(R.id.r2);
                   final ImageView i_ru1= (ImageView) popupWindowView.findViewById(R.id.i_ru1);
                   RelativeLayout i_chu= (RelativeLayout) popupWindowView.findViewById(R.id.r3);
                   final ImageView i_chu1= (ImageView) popupWindowView.findViewById(R.id.i_chu1);
                   // Starting from the row's own status means that pressing confirm without a tap
                   // writes back the value the record already has.
                   statusValue=ticInfos.get(position).getTic_status();
                   if (ticInfos.get(position).getTic_status().equals("0")){
                       i_dai1.setImageResource(R.drawable.btn_point_org);
                       i_ru1.setImageResource(R.drawable.btn_point_white);
                       i_chu1.setImageResource(R.drawable.btn_point_white);
                   }
                   if (ticInfos.get(position).getTic_status().equals("1")){
                       i_dai1.setImageResource(R.drawable.btn_point_white);
                       i_ru1.setImageResource(R.drawable.btn_point_org);
                       i_chu1.setImageResource(R.drawable.btn_point_white);
                   }
                   if (ticInfos.get(position).getTic_status().equals("2")){
                       i_dai1.setImageResource(R.drawable.btn_point_white);
                       i_ru1.setImageResource(R.drawable.btn_point_white);
                       i_chu1.setImageResource(R.drawable.btn_point_org);
                   }
                   // Each tap records the chosen status in statusValue. Only the confirm button
                   // stores it in the database and reloads the list.
                   i_dai.setOnClickListener(new OnClickListener() {
                       @Override
                       public void onClick(View arg0) {
                           i_dai1.setImageResource(R.drawable.btn_point_org);
                           i_ru1.setImageResource(R.drawable.btn_point_white);
                           i_chu1.setImageResource(R.drawable.btn_point_white);
                           statusValue="0";
                       }
                   });
                   i_ru.setOnClickListener(new OnClickListener() {
                       @Override
                       public void onClick(View arg0) {
                           Log.d("fei", "点击了");
                           i_dai1.setImageResource(R.drawable.btn_point_white);
                           i_ru1.setImageResource(R.drawable.btn_point_org);
                           i_chu1.setImageResource(R.drawable.btn_point_white);
                           statusValue="1";
                       }
                   });
                   i_chu.setOnClickListener(new OnClickListener() {
                       @Override
                       public void onClick(View arg0) {
                           i_dai1.setImageResource(R.drawable.btn_point_white);
                           i_ru1.setImageResource(R.drawable.btn_point_white);
                           i_chu1.setImageResource(R.drawable.btn_point_org);
                           statusValue="2";
                       }
                   });
                   popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

                       @Override
                       public void onDismiss() {
                           l_meng.setVisibility(View.GONE);

                       }
                   });
                   Button btnSure = (Button) popupWindowView
                           .findViewById(R.id.button2);
                   Button btnCanle = (Button) popupWindowView
                           .findViewById(R.id.button1);
                   btnSure.setOnClickListener(new OnClickListener() {

                       @Override
                       public void onClick(View arg0) {
                           // Writes one record's status and reloads. As with the bulk action, the
                           // new status reaches the row through the reload, not through a direct
                           // change to the row's view.
                           dbService.updateStatus(ticInfos.get(position).getTic_id(), statusValue);
                           ticInfos = dbService.getTicListNewestFirst();
                           notifyDataSetChanged();
                           popupWindow.dismiss();
                       }
                   });
                   btnCanle.setOnClickListener(new OnClickListener() {
                       @Override
                       public void onClick(View arg0) {
                           popupWindow.dismiss();
                       }
                   });
                   popupWindow.showAtLocation(relativeLayout, Gravity.BOTTOM, 0,
                           0);
               }
           });
           // Looks up the images stored for this record and passes them to shareMsg, which
           // attaches the ones whose files exist.
           imageShare.setOnClickListener(new OnClickListener() {
               @Override
               public void onClick(View arg0) {
                   List<ImageInfo> imageInfos = dbService.getImages(ticInfos.get(position).getTic_id());
                   shareMsg("MainActivity",
                           imageInfos);
               }
           });
           // Deletes only this row's record once the dialog is confirmed. listID is not changed
           // here, so it can still hold this id after the delete.
           imageDelete.setOnClickListener(new OnClickListener() {
               @Override
               public void onClick(View arg0) {
                   new AlertDialog.Builder(getActivity())
                           .setTitle("提示")
                           .setMessage("是否删除")
                           .setNegativeButton("取消", null)
                           .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                               public void onClick(DialogInterface dialog, int which) {
                                   dbService.deleteTic(ticInfos.get(position).getTic_id());
                                   ticInfos = dbService.getTicListNewestFirst();
                                   notifyDataSetChanged();
                               }
                           }).show();
               }
           });
           txtName.setText(ticInfos.get(position).getTic_name());
           txtDate.setText(ticInfos.get(position).getTic_date());
           // A tap on the row content opens the detail screen. The record object is passed as a
           // Serializable extra under the key "id".
           rel.setOnClickListener(new OnClickListener() {
               @Override
               public void onClick(View arg0) {
                   Intent intent=new Intent(getActivity(),DetailActivity.class);
                   Bundle bundle=new Bundle();
                   // putSerializable accepts only a Serializable value, so TicInfo has to
                   // implement Serializable for this line to compile.
                   bundle.putSerializable("id", ticInfos.get(position));
                   intent.putExtras(bundle);
                   getActivity().startActivity(intent);
                   getActivity().overridePendingTransition(R.anim.base_slide_right_in,R.anim.base_slide_remain);
               }
           });
           // Snaps each row's swipe to fully open or fully closed when the finger lifts, based on
           // how far the row has been scrolled.
           hsv.setOnTouchListener(new OnTouchListener() {
               @SuppressLint("ClickableViewAccessibility")
               @Override
               public boolean onTouch(View v, MotionEvent event) {
                   if (event.getAction() == MotionEvent.ACTION_UP) {
                       // 获得HorizontalScrollView滑动的水平方向值.
                       int scrollWidth = hsv.getScrollX();
                       // 获得操作区域的长度
                       int rightWidth = linRight.getWidth();
                       // The threshold is half of the panel width. For example, with a 200-pixel
                       // panel, a release at scrollX 90 snaps back to 0, while a release at 120
                       // scrolls the row to 200 and shows the whole panel.
                       if (scrollWidth < rightWidth / 2)
                           hsv.smoothScrollTo(0, 0);
                       else
                           hsv.smoothScrollTo(rightWidth, 0);
                       // 如果HorizontalScrollView移动的位置大于操作区域的一半，
                       // 就让其完整显示操作区域，否则隐藏操作区域。
                       return true;
                   }
                   // Returning true consumes only the release, which snaps above; hsv's own
                   // onTouchEvent scrolls with the other events.
                   return false;
               }
           });
           return view;
       }
   }
}
