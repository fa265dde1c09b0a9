/*
 * Renders DraftSearchRecord rows for a list, with an optional blank first row when hasLabelTitle
 * is set. Rows never take list clicks. Each row instead has two buttons. One repeats the search
 * with the record's keyword, but only when a login token exists, and otherwise offers
 * LoginActivity. The other passes the record's sid to the delegate through
 * DraftSearchHistoryAdapterProtocol. Record rows cache their views in a ViewHolder stored as the
 * view tag. The blank row's tag stays null, so it is never taken for a holder.
 */
package com.sylelin.tic.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylelin.tic.R;
import com.sylelin.tic.activity.LoginActivity;
import com.sylelin.tic.activity.SearchingActivity;
import com.sylelin.tic.gen.dao.DraftSearchRecord;
import com.sylelin.tic.gen.dao.DraftSearchRecordDao;
import com.sylelin.tic.util.BaseApplication;
import com.sylelin.tic.util.Constants;
import com.sylelin.tic.util.Global;
import com.sylelin.tic.util.Utils;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class DraftSearchHistoryAdapter extends BaseAdapter {
	private Activity activity;
	private DraftSearchHistoryAdapterProtocol delegate;
	/**
	 * Supplied by setHistoryList; while null the adapter reports no rows at all, even with the
	 * title row enabled.
	 */
	private List<DraftSearchRecord> historyList;
	/**
	 * When true, position 0 is the blank row and records start at position 1.
	 */
	private boolean hasLabelTitle = false;

	private DraftSearchRecordDao getDraftSearchRecordDao() {
		return BaseApplication.getDaoSession().getDraftSearchRecordDao();
	}

	public DraftSearchHistoryAdapter(Activity activity, boolean hasLabelTitle) {
		this.activity = activity;
		this.hasLabelTitle = hasLabelTitle;
	}

	public void setDelegate(DraftSearchHistoryAdapterProtocol delegate) {
		this.delegate = delegate;
	}

	public void setHistoryList(List<DraftSearchRecord> historyList) {
		this.historyList = historyList;
	}

	@Override
	public boolean isEnabled(int position) {
		// Every row is disabled, so all interaction goes through the row buttons.
		return false;
	}

	@Override
	public int getCount() {
		// With the title row, 3 records give 4 rows; without it, 3.
		int res = 0;
		if (hasLabelTitle) {
			res = historyList != null ? historyList.size() + 1 : 0;
		} else {
			res = historyList != null ? historyList.size() : 0;
		}
		return res;
	}

	@Override
	public Object getItem(int position) {
		// getView reads records by position itself, so getItem and getItemId are not used for
		// lookup.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The blank row is inflated fresh each time and its tag set to null, so a record row later
		// given this view inflates a new layout.
		if (hasLabelTitle && position == 0) {
			convertView = LayoutInflater.from(activity).inflate(
					R.layout.list_item_empty, parent, false);
			convertView.setTag(null);
		} else {
			int index = position;
			ViewHolder viewHolder;
			if (hasLabelTitle) {
				// With the title row, position 3 shows record 2 of the list.
				index = position - 1;
			}
			if (convertView != null && convertView.getTag() != null) {
				viewHolder = (ViewHolder) convertView.getTag();
			} else {
				convertView = LayoutInflater.from(activity).inflate(
						R.layout.search_history_list_item, parent, false);

				viewHolder = new ViewHolder();
				viewHolder.tv_line0_0 = (TextView) convertView
						.findViewById(R.id.tv_line0_0);
				viewHolder.tv_line0_1 = (TextView) convertView
						.findViewById(R.id.tv_line0_1);
				viewHolder.tv_line0_2 = (TextView) convertView
						.findViewById(R.id.tv_line0_2);
				viewHolder.tv_line1_0 = (TextView) convertView
						.findViewById(R.id.tv_line1_0);
				viewHolder.tv_line1_1 = (TextView) convertView
						.findViewById(R.id.tv_line1_1);
				viewHolder.tv_line1_2 = (TextView) convertView
						.findViewById(R.id.tv_line1_2);
				viewHolder.tv_date = (TextView) convertView
						.findViewById(R.id.tv_date);
				viewHolder.tv_time = (TextView) convertView
						.findViewById(R.id.tv_time);
				viewHolder.tv_line2_2 = (TextView) convertView
						.findViewById(R.id.tv_line2_2);
				viewHolder.iv_type = (ImageView) convertView
						.findViewById(R.id.iv_type);
				viewHolder.btn_search_again = (Button) convertView
						.findViewById(R.id.btn_search_again);
				viewHolder.btn_detail = (Button) convertView
						.findViewById(R.id.btn_detail);
				convertView.setTag(viewHolder);
			}
			final DraftSearchRecord record = historyList.get(index);
			// The Integer is unboxed for the comparison after the null check; null or any other
			// type gets the second icon.
			if (record.getNotetype() != null
					&& record.getNotetype() == Constants.Draft.NOTETYPE_ZHI) {
				viewHolder.iv_type.setImageResource(R.drawable.icon_zhi);
			} else {
				viewHolder.iv_type.setImageResource(R.drawable.icon_dian);
			}

			viewHolder.tv_line0_0.setText(record.getDraftValue());
			// Categories 1 to 8 map to CATEGORY_NAMES[category - 1]. Any other value, or none,
			// shows the fixed text.
			if (record.getDraftCategory() != null && record.getDraftCategory() > 0
					&& record.getDraftCategory() <= 8) {
				viewHolder.tv_line0_1
						.setText(Constants.Draft.CATEGORY_NAMES[record
								.getDraftCategory() - 1]);
			} else {
				viewHolder.tv_line0_1.setText("农商, 农信, 农合");
			}
			if (record.getDay() != null) {
				// The day count is shown with a unit suffix appended.
				viewHolder.tv_line0_2.setText(record.getDay() + "天");
			}
			viewHolder.tv_line1_0.setText(record.getRecommend());
			viewHolder.tv_line1_1.setText(record.getLowest());
			viewHolder.tv_line1_2.setText(record.getNearest());
			if (record.getEnquiryTime() != null) {
				viewHolder.tv_date.setText(record.getEnquiryTime());
			}
			if (record.getBuyerCount() != null) {
				// Concatenating "" passes text, because setText with an int would look the number
				// up as a string resource id.
				viewHolder.tv_line2_2.setText(record.getBuyerCount() + "");
			}
			// Listeners are set again on every bind so the captured record always matches the row
			// now shown.
			viewHolder.btn_search_again
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							// An empty token counts as logged out and offers login instead of
							// searching; otherwise the search restarts with request code 0 and the
							// record's keyword.
							if (Global.getToken().equals("")) {
								AlertDialog alertDialog = Utils
										.createAlertDialog(
												activity,
												"请先登录",
												"查询汇票前, 请您先登录",
												new DialogInterface.OnClickListener() {
													@Override
													public void onClick(
															DialogInterface dialog,
															int which) {
														LoginActivity
																.activityStart(activity);
													}
												},
												new DialogInterface.OnClickListener() {
													@Override
													public void onClick(
															DialogInterface dialog,
															int which) {
														dialog.dismiss();
													}
												}).setCancelable(false).create();
								alertDialog.show();
							} else {
								MobclickAgent
										.onEvent(activity,
												"SearchRecord_SearchAgain");

								SearchingActivity.activityStart(activity,
										0,
										record.getKeyword());
							}
						}
					});
			viewHolder.btn_detail.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					MobclickAgent.onEvent(activity,
							"SearchRecord_Detail");

					// setDelegate must be called before a detail button is tapped, as the delegate
					// is used without a null check.
					delegate.onDetailClicked(record.getSid());
				}
			});
		}
		return convertView;
	}

	/**
	 * Implemented by the list's owner to open the details of the record with the given sid.
	 */
	public interface DraftSearchHistoryAdapterProtocol {
		void onDetailClicked(Integer sid);
	}

	/**
	 * Holds the views found once at inflation so recycled rows skip findViewById.
	 */
	class ViewHolder {
		public TextView tv_line0_0;
		public TextView tv_line0_1;
		public TextView tv_line0_2;
		public TextView tv_line1_0;
		public TextView tv_line1_1;
		public TextView tv_line1_2;
		public TextView tv_date;
		public TextView tv_time;
		public TextView tv_line2_2;
		public ImageView iv_type;
		public Button btn_search_again;
		public Button btn_detail;
	}
}
