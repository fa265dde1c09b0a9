/*
 * Lists the rows of the file_name table and lets the user add and delete names. Rows are loaded
 * into the fileInfos field, which the inner adapter reads on every call. Each change therefore
 * re-queries the table, replaces the field, and then refreshes the list. Adding goes through a
 * popup with a text field. Deleting starts with a long press that shows a per-row delete button,
 * offered for every name except four preset ones. The back button hands control to the
 * MenuFragment passed in.
 */
package com.sylelin.tic.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sylelin.tic.R;
import com.sylelin.tic.db.DBService;
import com.sylelin.tic.info.FileInfo;
import com.sylelin.tic.util.TicApp;

import java.util.List;

@SuppressLint("ValidFragment")
public class FileNameFrag extends Fragment {
	private MenuFragment fragment ;
	private ImageView imageAdd;
	private DBService dbService;
	private Activity activitys;
	private RelativeLayout relativeLayout;
	private List<FileInfo> fileInfos;
	private ListAdapter adapter ;
	private ImageView btnBack;
	private LinearLayout curDel_btn;

	/**
	 * Needs the menu fragment and the activity at construction, so it is created with this
	 * constructor rather than a no-argument one; the ValidFragment lint check is suppressed for
	 * that reason.
	 */
	public FileNameFrag(MenuFragment menuFragment,Activity activity	) {
		fragment  = menuFragment;
		activitys =activity;
	}

	ListView listView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.filename_frag, null);
		relativeLayout = (RelativeLayout) view.findViewById(R.id.file_frame);

		imageAdd = (ImageView) view.findViewById(R.id.imageAdd);
		listView = (ListView) view.findViewById(R.id.listView1);
		btnBack = (ImageView) view.findViewById(R.id.btnBack);

		// The context comes from TicApp.mainActivity, not from this fragment's activity, so that
		// field must be set before the view is created.
		dbService = new DBService(TicApp.mainActivity);
		fileInfos = dbService.getFileNames();
		adapter = new ListAdpter();
		
		btnBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				fragment.changeToMain();	
			}
		});

		imageAdd.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				View popupWindowView = LayoutInflater.from(activitys).inflate(
						R.layout.alert_dialog, null);
				final PopupWindow popupWindow = new PopupWindow(
						popupWindowView, ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT, true);
				// A background drawable is set so that, together with outside touch, tapping
				// outside the popup dismisses it.
				popupWindow
						.setBackgroundDrawable(new BitmapDrawable());
				popupWindow.setOutsideTouchable(true);
				// Lets the keyboard open for the text field and resizes the window so that the
				// popup is not covered.
				popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
				popupWindow
						.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

				final EditText editText = (EditText) popupWindowView
						.findViewById(R.id.editText1);
				Button btnSure = (Button) popupWindowView
						.findViewById(R.id.button2);
				Button btnCanle = (Button) popupWindowView
						.findViewById(R.id.button1);
				btnSure.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						FileInfo fileInfo = new FileInfo();
						fileInfo.setFileName(editText.getText().toString()
								.trim());
						Log.d("tg", "______"+editText.getText());
						fileInfo.setFileDate("");
						dbService.insertFile(fileInfo);

						// After the insert, the text field is cleared, the table is re-read into
						// fileInfos, and the adapter is set again so the ListView rebuilds every
						// row from the new list.
						editText.setText("");
						fileInfos = dbService.getFileNames();
						listView.setAdapter(adapter);
						popupWindow.dismiss();
					}
				});

				btnCanle.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						popupWindow.dismiss();
					}
				});

				popupWindow.showAtLocation(relativeLayout, Gravity.BOTTOM, 0, 0);
			}
		});
		
		listView.setAdapter(adapter);
		return view;
	}

	class ListAdpter extends BaseAdapter {
		private float x;
		private float ux;

		@Override
		public int getCount() {
			return fileInfos.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the index itself, not the FileInfo; rows are read directly from fileInfos
			// instead.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// A new row view is inflated on every call, so the listeners attached below belong to
			// this row and capture this position.
			View view = LayoutInflater.from(activitys)
					.inflate(R.layout.file_itme, null);
			TextView txtName = (TextView) view.findViewById(R.id.textView1);
			final LinearLayout btnDel = (LinearLayout) view.findViewById(R.id.lll1);
			txtName.setText(fileInfos.get(position).getFileName());
			
			String nameValue = txtName.getText().toString();
			// preset names cannot be deleted
			if (nameValue.equals("国股") || nameValue.equals("城商")
					|| nameValue.equals("足月") || nameValue.equals("不足月")) {

			} else {
				view.setOnLongClickListener(new View.OnLongClickListener() {

					@Override
					public boolean onLongClick(View v) {
						// Each long press flips the delete button between invisible and visible.
						// Returning false leaves the event unconsumed.
						if(btnDel.getVisibility()==View.INVISIBLE){

							btnDel.setVisibility(View.VISIBLE);
						}else{
							btnDel.setVisibility(View.INVISIBLE);

						}

						return false;
					}
				});

				btnDel.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						// position is the one captured when this row was built. After the delete,
						// the table is re-queried and notifyDataSetChanged rebuilds every row with
						// current positions.
						dbService.deleteFileName(fileInfos.get(position).getFileId());
						fileInfos = dbService.getFileNames();
						notifyDataSetChanged();
					}
				});
			}

			return view;
		}

	}
}
