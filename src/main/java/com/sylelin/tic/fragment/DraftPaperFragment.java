/*
 * Shows the stored drafts whose note type is Constants.Draft.NOTETYPE_ZHI in a list, newest first,
 * with toolbar buttons to delete the selected drafts, share exactly one, or toggle select-all.
 * loadData reads the drafts by creation time and fills in and saves any missing date text. It also
 * updates the date and id counters in Global. onResume and notifyDataSetChanged reload that data
 * into the adapter. Selection lives on each DraftDto in draftList, the list the adapter shows. The
 * toolbar handlers, assembleSids and the adapter's checkboxStateChanged callback all read and
 * write that list.
 */
package com.sylelin.tic.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Toast;

import com.sylelin.tic.R;
import com.sylelin.tic.activity.DraftAdapter;
import com.sylelin.tic.activity.DraftInfoActivity;
import com.sylelin.tic.activity.MyDraftFileActivity;
import com.sylelin.tic.activity.PickImageActivity;
import com.sylelin.tic.activity.SearchingActivity;
import com.sylelin.tic.activity.ShareMenuActivity;
import com.sylelin.tic.gen.dao.Draft;
import com.sylelin.tic.gen.dao.DraftDao;
import com.sylelin.tic.model.DraftDto;
import com.sylelin.tic.network.NetworkHelper;
import com.sylelin.tic.util.BaseApplication;
import com.sylelin.tic.util.Constants;
import com.sylelin.tic.util.Global;
import com.sylelin.tic.util.LogUtil;
import com.sylelin.tic.util.Utils;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class DraftPaperFragment extends Fragment implements
		DraftAdapter.DraftAdapterProtocol {

	/**
	 * Of these codes, only REQUESTCODE_AUTH_BEFORE_SEARCH is checked in onActivityResult and only
	 * REQUESTCODE_CAMERA in onRequestPermissionsResult; the others are just passed to the
	 * activities started here.
	 */
	private static final int REQUESTCODE_SEARCH_PRICE = 1;
	private static final int REQUESTCODE_DRAFT_INFO = 2;
	private static final int REQUESTCODE_SHARE = 3;
	private static final int REQUESTCODE_AUTH_BEFORE_SEARCH = 4;
	private static final int REQUESTCODE_AUTH = 5;
	private static final int REQUESTCODE_CAMERA = 9;

	private Button btn_select_all;
	private ImageButton ib_delete;
	private ImageButton ib_share;
	private DraftAdapter adapter;
	/**
	 * Replaced on every reload, so each reload must hand the new list to the adapter with
	 * setDraftList; the selection flags on its items drive deleting, sharing and select-all.
	 */
	private List<DraftDto> draftList = new ArrayList<>();
	/**
	 * Mirrors the select-all button: toggled by that button, recomputed by checkboxStateChanged
	 * and reset to false in onResume.
	 */
	private boolean isSelectedAll;
	private static String tag = LogUtil.makeLogTag(DraftPaperFragment.class);
	private int imageCount = 0;

	public DraftPaperFragment() {
	}

	public DraftDao getDraftDao() {
		return BaseApplication.getDaoSession().getDraftDao();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_draft_paper,
				container, false);

		initToolBar(rootView);
		// Clicks treat list position 1 as the first draft, so the draft is read at position - 1.
		ListView lv_drafts = (ListView) rootView.findViewById(R.id.lv_drafts);
		assert lv_drafts != null;
		lv_drafts.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				if (draftList != null && draftList.size() > 0) {

					// A draft with no front image path only gets a notice dialog whose button
					// dismisses it; otherwise its sid and date text go to DraftInfoActivity.
					if (StringUtils.isEmpty(draftList.get(position - 1)
							.getFront())) {
						AlertDialog alertDialog = Utils.createAlertDialog(
								getActivity(), "正在缓存图片....",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface dialogInterface,
											int which) {
										dialogInterface.dismiss();
									}
								});
						alertDialog.show();
					} else {
						DraftInfoActivity.activityStart(getActivity(), REQUESTCODE_DRAFT_INFO,
								draftList.get(position - 1).getSid(), draftList.get(position - 1).getDateText());
					}
				}
			}
		});

		// Loaded before the adapter is built so the adapter starts with the full list.
		draftList = loadData();

		adapter = new DraftAdapter(getActivity());
		// Lets the adapter call checkboxStateChanged when a row checkbox changes.
		adapter.setDelegate(this);
		adapter.setDraftList(draftList);
		lv_drafts.setAdapter(adapter);

		return rootView;
	}

	private void initToolBar(View rootView) {
		ib_delete = (ImageButton) rootView.findViewById(R.id.ib_delete);
		ib_delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				AlertDialog alertDialog = Utils.createAlertDialog(getActivity(),
						"删除汇票档案", "您是否要删除选中的汇票档案?",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(
									DialogInterface dialogInterface, int which) {
								MobclickAgent.onEvent(getContext(), "MyDraftFilePage_Delete");

								// Selected drafts are collected first and removed from draftList
								// in a second loop, because removing during the for-each would
								// throw ConcurrentModificationException.
								List<DraftDto> removedItems = new ArrayList<>();
								for (DraftDto dto : draftList) {
									if (dto.isSelected()) {
										removedItems.add(dto);
										// Each non-null image path is deleted from storage before
										// the database row is removed by id.
										if (dto.getFront() != null) {
											new File(dto.getFront()).delete();
										}
										if (dto.getBack() != null) {
											new File(dto.getBack()).delete();
										}
										if (dto.getExtImg2() != null) {
											new File(dto.getExtImg2()).delete();
										}
										getDraftDao().deleteByKey(dto.getId());
									}
								}
								StringBuilder stringBuilder = new StringBuilder();
								if (removedItems.size() > 0) {
									for (DraftDto removedItem : removedItems) {
										draftList.remove(removedItem);
										stringBuilder.append(
												removedItem.getSid()).append(
												";");
									}
									// Drops the trailing ';' so the server gets, for sids 12 and
									// 15, "12;15".
									stringBuilder.deleteCharAt(stringBuilder
											.length() - 1);
									NetworkHelper.deleteBill(stringBuilder
											.toString());

									// Clears the flags left on the remaining drafts; with nothing
									// selected this block is skipped and the list stays as it was.
									for (DraftDto dto : draftList) {
										dto.setSelected(false);
									}
									adapter.notifyDataSetChanged();
								}
							}
						}, new DialogInterface.OnClickListener() {

							@Override
							public void onClick(
									DialogInterface dialogInterface, int which) {
								dialogInterface.dismiss();
							}
						}).setCancelable(false).create();
				alertDialog.show();
			}
		});

		ib_share = (ImageButton) rootView.findViewById(R.id.ib_share);
		ib_share.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// An empty result means nothing is selected and a ';' means more than one; "7"
				// goes on to ShareMenuActivity while "7;9" is rejected.
				String sids = assembleSids(draftList);
				if (sids.length() == 0) {
					Toast.makeText(getActivity(), "请至少选中一个张汇票", Toast.LENGTH_SHORT).show();
				} else if (sids.contains(";")) {
					Toast.makeText(getActivity(), "每次只能分享一张汇票", Toast.LENGTH_SHORT).show();
				} else {
					MobclickAgent.onEvent(getContext(), "MyDraftFilePage_Share");

					ShareMenuActivity.activityStart(getActivity(),
							REQUESTCODE_SHARE, sids);
				}
			}
		});

		btn_select_all = (Button) rootView.findViewById(R.id.btn_select_all);
		btn_select_all.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Flips the shared flag and pushes the new value to every draft and to the button
				// state.
				isSelectedAll = !isSelectedAll;
				for (DraftDto dto : draftList) {
					dto.setSelected(isSelectedAll);
				}
				btn_select_all.setSelected(isSelectedAll);
				adapter.notifyDataSetChanged();
			}
		});
	}

	// Assigns each draft a date text of the form MMddNN, NN counting drafts of the same day
	private List<DraftDto> loadData() {
		// Built in ascending creation order so the per-day counter works, then reversed at the end
		// to show newest first.
		List<DraftDto> res = new ArrayList<>();

		String lastDateText = "";
		int count = 0;
		List<Draft> allDrafts = getDraftDao().queryBuilder().where(
				DraftDao.Properties.NoteType.eq(Constants.Draft.NOTETYPE_ZHI))
				.orderAsc(DraftDao.Properties.CreateTime).list();
		for (Draft item : allDrafts) {
			// A missing or zero create time is replaced by the current time; it is written back
			// only when the date text is also missing and update runs.
			if (item.getCreateTime() == null || item.getCreateTime() == 0) {
				item.setCreateTime(new Date().getTime());
			}
			Calendar calendar = Calendar.getInstance();
			calendar.setTimeInMillis(item.getCreateTime());
			String month = "";
			// Month and day are zero-padded to two digits, so 5 March gives "0305".
			if (calendar.get(Calendar.MONTH) + 1 < 10) {
				month = "0" + (calendar.get(Calendar.MONTH) + 1);
			} else {
				month = "" + (calendar.get(Calendar.MONTH) + 1);
			}
			String day = "";
			if (calendar.get(Calendar.DAY_OF_MONTH) < 10) {
				day = "0" + (calendar.get(Calendar.DAY_OF_MONTH));
			} else {
				day = "" + (calendar.get(Calendar.DAY_OF_MONTH));
			}
			String dateText = month + day;
			// When the previous draft's date text contains this day, e.g. "030502", the counter is
			// its last two digits plus one, giving "030503"; otherwise it restarts at 1, giving
			// "030501".
			if (lastDateText.contains(dateText)) {
				count = Integer.valueOf(lastDateText.substring(lastDateText.length() - 2,
						lastDateText.length())) + 1;
			} else {
				count = 1;
			}
			// Counts from 10 up are appended as they are, e.g. "030512".
			if (count < 10) {
				dateText += "0" + count;
			} else {
				dateText += count;
			}
			// A stored date text is kept and becomes the basis for the next draft; only a missing
			// one is replaced by the generated text and saved with update.
			if (item.getDateText() != null && !item.getDateText().equals("")) {
				lastDateText = item.getDateText();
			} else {
				lastDateText = dateText;
				item.setDateText(dateText);
				getDraftDao().update(item);
			}
			res.add(new DraftDto(item));
		}
		// If Global's last date equals the final date text, its id count is raised to count + 1
		// only when not already above count. If Global's date sorts earlier, the count is set to
		// count + 1. With no drafts, lastDateText is "" and count is 0.
		if (Global.getLastDateStr().equals(lastDateText)) {
			if (Global.getIdCount() <= count) {
				Global.setIdCount(count + 1);
			}
		} else if (Global.getLastDateStr().compareTo(lastDateText) < 0) {
			Global.setIdCount(count + 1);
		}
		Global.setLastDateStr(lastDateText);
		Collections.reverse(res);
		return res;
	}

	/**
	 * Starts MyDraftFileActivity from any Context.
	 */
	public static void activityStart(Context context) {
		Intent intent = new Intent(context, MyDraftFileActivity.class);
		context.startActivity(intent);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(getActivity());
		MobclickAgent.onPageEnd("MyDraftPage");
	}

	@Override
	public void onResume() {
		super.onResume();
		// The reload needs the adapter made in onCreateView; without it draftList just stays
		// empty.
		draftList.clear();
		isSelectedAll = false;
		if (adapter != null) {
			draftList = loadData();
			adapter.setDraftList(draftList);
			adapter.notifyDataSetChanged();
		}
		MobclickAgent.onResume(getActivity());
		MobclickAgent.onPageStart("MyDraftPage");
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Runs whatever the result code, and searches the currently selected sids with Global's
		// coordinates.
		if (requestCode == REQUESTCODE_AUTH_BEFORE_SEARCH) {
			String sids = assembleSids(draftList);
			SearchingActivity.activityStart(getActivity(),
					REQUESTCODE_SEARCH_PRICE, sids, Global.getLongitude(),
					Global.getLatitude());
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			// The home button finishes the host activity.
			case android.R.id.home:
				getActivity().finish();
				break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
										   String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (requestCode == REQUESTCODE_CAMERA) {
			// Both camera and storage permissions are needed to pick an image
			if (grantResults[0] == PackageManager.PERMISSION_GRANTED
					&& grantResults[1] == PackageManager.PERMISSION_GRANTED) {
				PickImageActivity.activityStart(getActivity());
			} else {
				// Each denied permission shows its own toast, so both can appear.
				if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
					Toast.makeText(getActivity(), "无法使用相机", Toast.LENGTH_SHORT)
							.show();
				}
				if (grantResults[1] != PackageManager.PERMISSION_GRANTED) {
					Toast.makeText(getActivity(), "无法保存照片", Toast.LENGTH_SHORT)
							.show();
				}
			}
		}
	}

	/**
	 * Same toggle as the select-all button's listener, for callers that pass a View.
	 */
	public void onSelectAllClicked(View view) {
		isSelectedAll = !isSelectedAll;
		for (DraftDto dto : draftList) {
			dto.setSelected(isSelectedAll);
		}
		btn_select_all.setSelected(isSelectedAll);
		adapter.notifyDataSetChanged();
	}

	/**
	 * Joins the sids of the selected drafts with ';' and no trailing separator: "" for none, "7"
	 * for one, "7;9" for two.
	 */
	private String assembleSids(List<DraftDto> draftList) {
		StringBuilder stringBuilder = new StringBuilder();
		for (DraftDto dto : draftList) {
			if (dto.isSelected()) {
				stringBuilder.append(dto.getSid()).append(";");
			}
		}
		if (stringBuilder.length() > 0) {
			stringBuilder.deleteCharAt(stringBuilder.length() - 1);
		}
		return stringBuilder.toString();
	}

	@Override
	public void checkboxStateChanged() {
		// All-selected stays true only if every draft is selected, so an empty list counts as all
		// selected. The loop stops once an unselected draft follows a selected one, since the
		// result is then settled.
		boolean isSelectedAllTmp = true;
		boolean isSelectedOneTmp = false;
		for (DraftDto dto : draftList) {
			if (dto.isSelected()) {
				isSelectedOneTmp = true;
			} else {
				isSelectedAllTmp = false;
				if (isSelectedOneTmp) {
					break;
				}
			}
		}
		isSelectedAll = isSelectedAllTmp;
		btn_select_all.setSelected(isSelectedAll);
	}

	/**
	 * Public reload for callers outside the fragment's own lifecycle; does nothing before
	 * onCreateView has made the adapter.
	 */
	public void notifyDataSetChanged() {
		if (adapter != null) {
			draftList = loadData();
			adapter.setDraftList(draftList);
			adapter.notifyDataSetChanged();
		}
	}
}
