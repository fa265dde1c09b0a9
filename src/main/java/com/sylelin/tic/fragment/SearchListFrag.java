/*
 * Lists records from a local database, filters them by the text in a search box and by three
 * status check boxes, and lets the user rename, change the status of, delete or share records.
 * Each row has a sliding side menu for single-record actions, and an edit mode adds selection
 * check boxes for batch actions on the ids collected in listID. ticInfos is the list the adapter
 * reads, so every action reassigns it from the database (some through getSearch, so the current
 * filter is kept) and then notifies the adapter. Sharing draws a composite image into shareBitmap
 * and hands it to ShareSDK, either as a saved file or, for QQ, after uploading it with Volley. The
 * result of a share is reported through myHandler. The fragment lifecycle runs onCreate before
 * onCreateView, so displayWidth and requestQueue are set before any row is bound or any upload
 * starts.
 */
package com.sylelin.tic.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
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
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sylelin.tic.R;
import com.sylelin.tic.base.BaseEntity;
import com.sylelin.tic.base.Contents;
import com.sylelin.tic.base.SwipeBackActivity;
import com.sylelin.tic.db.DBService;
import com.sylelin.tic.http.HttpRequestCallback;
import com.sylelin.tic.http.MyHttpRequest;
import com.sylelin.tic.info.FileInfo;
import com.sylelin.tic.info.ImageEntity;
import com.sylelin.tic.info.ImageInfo;
import com.sylelin.tic.info.TicInfo;
import com.sylelin.tic.ui.DetailActivity;
import com.sylelin.tic.ui.PhotoActivity;
import com.sylelin.tic.activity.LoginActivity;
import com.sylelin.tic.util.BitmapUtilc;
import com.sylelin.tic.util.CToast;
import com.sylelin.tic.util.CallBack;
import com.sylelin.tic.util.CommonUtils;
import com.sylelin.tic.util.TicApp;
import com.sylelin.tic.view.SwipeListView;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("ValidFragment")
public class SearchListFrag extends Fragment {
	/**
	 * Holds either the add popup or the top "more" popup, whichever opened last; their inner click
	 * handlers read this field, so opening one replaces the other. The batch popups and the row
	 * popups use local variables of the same name instead.
	 */
	private PopupWindow popupWindow;
	private RelativeLayout relativeLayout;
	private ImageView btnMenu, imageMore, imageSche, imageMore2;
	private RelativeLayout layoutAdd;
	private SwipeListView listView;
	private TextView txtRename, txtUpdate, txtDelete;
	private LinearLayout linearEdit;
	/**
	 * Created in onCreateView before initView runs, because initView reads categories from it
	 * straight away and every list action goes through it.
	 */
	private DBService dbService;
	/**
	 * Category names from the database; here they are used only to detect an empty table on first
	 * start. The batch rename popup loads its own copy.
	 */
	private List<FileInfo> fileInfos;
	/**
	 * Rows shown by ListAdapter; getCount and getView index it directly, so it must be reassigned
	 * before notifyDataSetChanged is called, never after.
	 */
	private List<TicInfo> ticInfos;
	private TextView title;
	private EditText editTextSer;
	private ListAdapter listAdapter;
	/**
	 * viewHeader is the search header with its cancel text; viewHeader2 is the edit-mode header
	 * with a cancel text and the select-all box.
	 */
	View viewHeader, viewHeader2;
	/**
	 * Dimming layer made visible when a popup opens and hidden again by each popup's dismiss
	 * listener.
	 */
	private LinearLayout l_meng;
	/**
	 * Status filter boxes; getSearchForStatus maps daiding, yiru and yichu to the codes "0", "1"
	 * and "2".
	 */
	private CheckBox daiding, yiru, yichu;
	// 判断所在图层
	private boolean isShow;
	/**
	 * Set only by the select-all box; getView reads it on every bind to decide whether to force
	 * the row's box on and add its id.
	 */
	private boolean allChecked;
	/**
	 * Ids of the records selected in edit mode. The batch rename, status and delete actions loop
	 * over it, and an empty list makes each of them show a toast instead.
	 */
	private List<String> listID;
	/**
	 * Status code chosen in the batch status popup ("0", "1" or "2"; null until one is tapped). On
	 * confirm it is written to every selected id. A row's status popup keeps its choice here too.
	 */
	String statusValue = "0";
	/**
	 * Status codes the filter accepts; getSearchForStatus rebuilds it from scratch on each call.
	 */
	private List<String> list = new ArrayList<String>();
	// 防止搜索头部被叠加
	int flag = 0, flag2 = 0;
	// 记录侧滑菜单是否打开
	boolean openPosition = false;

	/**
	 * Parsed reply of the latest image upload, read right after parsing to build the QQ share.
	 */
	BaseEntity<ImageEntity> uploadEntity;

	/**
	 * Inflates the layout and creates dbService and listID before initView, because listeners and
	 * the first-start category check in initView depend on both.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.search_list_frag, null);
		dbService = new DBService(getActivity());
		listID = new ArrayList<String>();
		initView(view);
		return view;
	}

	/**
	 * Set in onCreate from the display metrics. getView widens each row's front panel to
	 * displayWidth. paddingWidth is 10 dp in pixels, so a density of 3.0 gives 30.
	 */
	int displayWidth, paddingWidth;

	/**
	 * Reads the screen width and density, sets a flag on the host's layout and creates the Volley
	 * queue used by uploadImage. The cast requires the host activity to be a SwipeBackActivity;
	 * any other host throws ClassCastException.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		displayWidth = dm.widthPixels;
		paddingWidth = (int) (10 * dm.density);

		((SwipeBackActivity) getActivity()).layout.setFlag(true);

		requestQueue = Volley.newRequestQueue(getActivity());
	}

	/**
	 * Binds the views and attaches every listener for search, the status filters, edit mode, the
	 * batch actions and the popups. It then sets up the list with an empty ticInfos.
	 */
	private void initView(View view) {
		daiding = (CheckBox) view.findViewById(R.id.checkBox3);
		yiru = (CheckBox) view.findViewById(R.id.checkBox2);
		yichu = (CheckBox) view.findViewById(R.id.checkBox1);

		// Each of the three status boxes re-runs the text search, so the list reflects both the
		// typed text and the new box states together.
		daiding.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				ticInfos = getSearch(editTextSer.getText().toString().trim());
				listAdapter.notifyDataSetChanged();

			}
		});

		yiru.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				ticInfos = getSearch(editTextSer.getText().toString().trim());
				listAdapter.notifyDataSetChanged();

			}
		});
		yichu.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				ticInfos = getSearch(editTextSer.getText().toString().trim());
				listAdapter.notifyDataSetChanged();
			}
		});

		btnMenu = (ImageView) view.findViewById(R.id.btn_menu);
		imageMore = (ImageView) view.findViewById(R.id.imageMore);
		imageMore2 = (ImageView) view.findViewById(R.id.imageMore2);
		imageSche = (ImageView) view.findViewById(R.id.imageView1);
		relativeLayout = (RelativeLayout) view.findViewById(R.id.re1);
		layoutAdd = (RelativeLayout) view.findViewById(R.id.r_add);
		listView = (SwipeListView) view.findViewById(R.id.listView1);
		txtRename = (TextView) view.findViewById(R.id.txtReName);
		txtUpdate = (TextView) view.findViewById(R.id.txtupdate);
		txtDelete = (TextView) view.findViewById(R.id.txtDelete);
		linearEdit = (LinearLayout) view.findViewById(R.id.l_re);

		title = (TextView) view.findViewById(R.id.textView1);

		editTextSer = (EditText) view.findViewById(R.id.editText1);

		viewHeader = LayoutInflater.from(getActivity()).inflate(
				R.layout.header_main_edit, null);
		viewHeader2 = LayoutInflater.from(getActivity()).inflate(
				R.layout.header_view_s, null);
		l_meng = (LinearLayout) view.findViewById(R.id.l_meng);
		final TextView txtSearchCancel = (TextView) viewHeader.findViewById(R.id.textView1);

		final TextView txtEditCancel = (TextView) viewHeader2.findViewById(R.id.textView1);

		final CheckBox box = (CheckBox) viewHeader2.findViewById(R.id.checkAll);

		// Batch rename: only with a selection, it opens a bottom popup with a name field and one
		// chip per category; confirm writes the field's text as the name of every selected record.
		txtRename.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (listID.size() > 0) {
					final List<FileInfo> fileInfos = dbService.getFileNames();
					l_meng.setVisibility(View.VISIBLE);
					View popupWindowView = LayoutInflater.from(getActivity())
							.inflate(R.layout.save_pu, null);
					final PopupWindow popupWindow = new PopupWindow(
							popupWindowView, LayoutParams.MATCH_PARENT,
							LayoutParams.WRAP_CONTENT, true);
					popupWindow.setBackgroundDrawable(new BitmapDrawable());
					popupWindow.setOutsideTouchable(true);
					final EditText editText = (EditText) popupWindowView
							.findViewById(R.id.editText1);
					LinearLayout linearLayout = (LinearLayout) popupWindowView
							.findViewById(R.id.l_add);
					LinearLayout layout = null;
					// Chips are packed four to a row: with six categories, k = 0 to 3 fill the
					// first row, and at k = 4 the full row triggers a new one that takes k = 4 and
					// 5.
					for (int k = 0; k < fileInfos.size(); k++) {
						if (layout == null || layout.getChildCount() == 4) {
							layout = new LinearLayout(getActivity());
							layout.setOrientation(LinearLayout.HORIZONTAL);
							layout.setGravity(Gravity.CENTER);
							linearLayout.addView(layout);
						}
						final TextView textView = new TextView(getActivity());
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
								// A chip appends its name to the trimmed field text, so a field
								// holding "A " plus a chip "B" becomes "AB".
								editText.setText(editText.getText().toString()
										.trim()
										+ textView.getText().toString());
							}
						});
					}
					popupWindow
							.setOnDismissListener(new PopupWindow.OnDismissListener() {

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
							// The text is written untrimmed to every selected id; an empty field
							// writes an empty name.
							for (int q = 0; q < listID.size(); q++) {
								dbService.updateName(listID.get(q), editText
										.getText().toString());
							}
							// Reloads the whole list newest first without getSearch, so the typed
							// text and the status boxes stop applying to the shown rows until the
							// next search.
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
					popupWindow.showAtLocation(relativeLayout, Gravity.BOTTOM,
							0, 0);
				} else {
					Toast.makeText(getActivity(), "请先选择...", Toast.LENGTH_SHORT)
							.show();
				}
			}
		});
		txtUpdate.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Batch status change: only with a selection, it shows the three status rows with
				// their markers hidden, and confirm writes the chosen code to every selected id.
				if (listID.size() > 0) {
					View popupWindowView = LayoutInflater.from(getActivity())
							.inflate(R.layout.update_status, null);
					l_meng.setVisibility(View.VISIBLE);
					final PopupWindow popupWindow = new PopupWindow(popupWindowView,
							LayoutParams.MATCH_PARENT,
							LayoutParams.WRAP_CONTENT, true);
					popupWindow.setBackgroundDrawable(new BitmapDrawable());
					popupWindow.setOutsideTouchable(true);
					RelativeLayout i_dai = (RelativeLayout) popupWindowView
							.findViewById(R.id.r1);
					final ImageView i_dai1 = (ImageView) popupWindowView
							.findViewById(R.id.i_dai1);
					RelativeLayout i_ru = (RelativeLayout) popupWindowView
							.findViewById(R.id.r2);
					final ImageView i_ru1 = (ImageView) popupWindowView
							.findViewById(R.id.i_ru1);
					RelativeLayout i_chu = (RelativeLayout) popupWindowView
							.findViewById(R.id.r3);
					final ImageView i_chu1 = (ImageView) popupWindowView
							.findViewById(R.id.i_chu1);
					// 默认
					i_dai1.setVisibility(View.GONE);
					i_ru1.setVisibility(View.GONE);
					i_chu1.setVisibility(View.GONE);
					// Cleared so that a value left by an earlier popup (a row's popup sets it to
					// that record's status) is not carried into this batch.
					statusValue = null;
					// The three rows act like radio buttons: each shows its own marker, hides the
					// other two and sets statusValue to its code.
					i_dai.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View arg0) {
							i_dai1.setVisibility(View.VISIBLE);
							i_ru1.setVisibility(View.GONE);
							i_chu1.setVisibility(View.GONE);
							statusValue = "0";
						}
					});
					i_ru.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View arg0) {
							Log.d("fei", "点击了");
							i_dai1.setVisibility(View.GONE);
							i_ru1.setVisibility(View.VISIBLE);
							i_chu1.setVisibility(View.GONE);
							statusValue = "1";
						}
					});
					i_chu.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View arg0) {
							i_dai1.setVisibility(View.GONE);
							i_ru1.setVisibility(View.GONE);
							i_chu1.setVisibility(View.VISIBLE);
							statusValue = "2";
						}
					});
					popupWindow
							.setOnDismissListener(new PopupWindow.OnDismissListener() {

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
							// Nothing is written until a status is tapped in this popup.
							for (int u = 0; statusValue != null && u < listID.size(); u++) {
								dbService.updateStatus(listID.get(u),
										statusValue);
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

					popupWindow.showAtLocation(relativeLayout, Gravity.BOTTOM,
							0, 0);
				} else {
					Toast.makeText(getActivity(), "请先选择...", Toast.LENGTH_SHORT)
							.show();
				}
			}
		});
		txtDelete.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Batch delete asks for confirmation first; cancelling the dialog changes nothing.
				if (listID.size() > 0) {
					new AlertDialog.Builder(getActivity())
							.setTitle("提示")
							.setMessage("是否删除")
							.setNegativeButton("取消", null)
							.setPositiveButton("确定",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog, int which) {
											for (int d = 0; d < listID.size(); d++) {
												dbService.deleteTic(listID
														.get(d));
											}
											// Cleared because the deleted ids no longer match
											// records. The select-all box is not reset, so if
											// allChecked is still true the next bind selects every
											// shown row again.
											listID.clear();
											ticInfos = dbService.getTicListNewestFirst();
											listAdapter.notifyDataSetChanged();
										}
									}).show();
				} else {
					Toast.makeText(getActivity(), "请先选择...", Toast.LENGTH_SHORT)
							.show();
				}
			}
		});
		// Re-setting the adapter rebinds every visible row, and getView then applies allChecked to
		// each check box and to listID. Turning it off also drops the selection.
		box.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					allChecked = true;
					listView.setAdapter(listAdapter);
				} else {
					allChecked = false;
					listID.clear();
					listView.setAdapter(listAdapter);
				}
			}
		});
		// Re-filters on every edit of the search field and shows a short "no result" message when
		// nothing matches.
		editTextSer.addTextChangedListener(new TextWatcher() {
			private CToast mCToast;

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// An empty field shows the full list and ignores the status boxes; any other text
				// goes through getSearch. Any previous message is hidden first, so quick typing
				// never stacks them.
				if (editTextSer.getText().toString().trim().equals("")) {
					ticInfos = dbService.getTicListNewestFirst();
					if (ticInfos == null || ticInfos.size() == 0) {
						if (null != mCToast) {
							mCToast.hide();
						}
						mCToast = CToast.makeText(getActivity(), "没有相应结果!",
								500);
						mCToast.show();
						listAdapter.notifyDataSetChanged();
					} else {
						listAdapter.notifyDataSetChanged();
					}
				} else {
					ticInfos = dbService.getTicListNewestFirst();
					// getSearch reloads from the database itself, so the line above does not
					// change its result.
					ticInfos = getSearch(editTextSer.getText().toString()
							.trim());
					if (ticInfos == null || ticInfos.size() == 0) {
						if (null != mCToast) {
							mCToast.hide();
						}
						mCToast = CToast.makeText(getActivity(), "没有相应结果!",
								500);
						mCToast.show();
						listAdapter.notifyDataSetChanged();
					} else if (ticInfos != null && ticInfos.size() != 0) { // 有数据，刷页面
						listAdapter.notifyDataSetChanged();
					}
				}

			}
		});
		// Loads the categories so that a first start, with none stored, can insert the defaults.
		fileInfos = dbService.getFileNames();
		// 第一次使用，数据库没有存储分类值，先添加几个值
		if (fileInfos.size() == 0) {
			initSqlValue();
		}

		// ticInfos starts empty here and initView loads no records into it, so the list stays
		// blank until a search or a status box fills it.
		ticInfos = new ArrayList<TicInfo>();
		// Adding a header before the first setAdapter makes the ListView wrap the adapter for
		// headers, so the edit-mode header can be added later without the exception older Android
		// versions throw. The header is removed right away, so the list starts without it.
		listView.addHeaderView(viewHeader);
		listAdapter = new ListAdapter();
		listView.setAdapter(listAdapter);
		listView.removeHeaderView(viewHeader);
		// Toggles between the search field and the title text; the field keeps its text while
		// hidden.
		imageSche.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (editTextSer.getVisibility() == View.GONE) {
					editTextSer.setVisibility(View.VISIBLE);
					title.setVisibility(View.GONE);
				} else {
					editTextSer.setVisibility(View.GONE);
					title.setVisibility(View.VISIBLE);
				}
			}
		});
		// flag starts at 0 and the test is flag >= 0, so the first tap removes the search header,
		// clears the field and leaves flag at -1, and later taps do nothing.
		txtSearchCancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (flag >= 0) {
					flag--;
					listView.removeHeaderView(viewHeader);
					editTextSer.setText("");
				}
			}
		});
		// Leaves edit mode: flag2 drops from 1 to 0, isShow false and a new setAdapter hide the
		// row boxes, and the add button returns. listID and allChecked are kept as they are.
		txtEditCancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (flag2 > 0) {
					flag2--;
					listView.removeHeaderView(viewHeader2);
					editTextSer.setText("");
					isShow = false;
					listView.setAdapter(listAdapter);
					linearEdit.setVisibility(View.GONE);
					layoutAdd.setVisibility(View.VISIBLE);
				}
			}
		});
		// Opens the bottom "add" popup; imageG closes it and starts PhotoActivity, while imageC
		// and imageO only close it.
		layoutAdd.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				View popupWindowView = LayoutInflater.from(getActivity())
						.inflate(R.layout.new_alert, null);
				popupWindow = new PopupWindow(popupWindowView,
						LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,
						true);
				popupWindow.setBackgroundDrawable(new BitmapDrawable());
				popupWindow.setOutsideTouchable(true);
				popupWindow
						.setOnDismissListener(new PopupWindow.OnDismissListener() {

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
				popupWindow.showAtLocation(relativeLayout, Gravity.BOTTOM, 0,
						0);
			}

		});

		// Any touch on the list slides every open row menu shut; returning false lets the list
		// still scroll and deliver clicks.
		listView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				closeScrollView();
				return false;
			}
		});

		// Finishes the host activity with a slide-out animation.
		imageMore2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				getActivity().finish();
				getActivity().overridePendingTransition(0,
						R.anim.base_slide_right_out);
			}
		});
		// Opens a small popup at the top right, 10 px left of the edge and 100 px down; its second
		// item enters edit mode.
		imageMore.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				View popupWindowView = LayoutInflater.from(getActivity())
						.inflate(R.layout.pu_top, null);
				popupWindow = new PopupWindow(popupWindowView,
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
						true);
				popupWindow.setFocusable(true);
				popupWindow.setBackgroundDrawable(new BitmapDrawable());
				popupWindow.setOutsideTouchable(true);
				popupWindow
						.setOnDismissListener(new PopupWindow.OnDismissListener() {

							@Override
							public void onDismiss() {
								l_meng.setVisibility(View.GONE);

							}
						});
				l_meng.setVisibility(View.VISIBLE);
				popupWindow.showAtLocation(listView, Gravity.RIGHT
						| Gravity.TOP, -10, 100);
				TextView view1 = (TextView) popupWindowView
						.findViewById(R.id.textView1);
				TextView txtMan = (TextView) popupWindowView
						.findViewById(R.id.textView2);
				txtMan.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						// Runs only while flag2 is 0, so edit mode and its header are added at
						// most once until txtEditCancel returns flag2 to 0.
						if (flag2 == 0) {
							flag2++;
							// Clearing the adapter before adding the header and setting it again
							// rebinds every row with isShow true, so the selection boxes appear.
							listView.setAdapter(null);
							listView.addHeaderView(viewHeader2);
							linearEdit.setVisibility(View.VISIBLE);
							layoutAdd.setVisibility(View.GONE);
							isShow = true;
							listView.setAdapter(listAdapter);

							popupWindow.dismiss();
						}

					}
				});

			}
		});
		// Opens LoginActivity on top with a slide-in animation.
		btnMenu.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				getActivity().startActivity(
						new Intent(getActivity(), LoginActivity.class));
				getActivity()
						.overridePendingTransition(R.anim.base_slide_right_in,
								R.anim.base_slide_remain);
			}
		});
	}

	/**
	 * Reloads all records newest first and keeps those whose name contains values as a
	 * case-sensitive substring, then applies the status filter. An empty values keeps every name:
	 * with names "AB", "BC" and "CD", "B" keeps the first two.
	 */
	private List<TicInfo> getSearch(String values) {
		// The old list is cleared and the field then holds the unfiltered reload; callers assign
		// the returned list back to ticInfos.
		ticInfos.clear();
		ticInfos = dbService.getTicListNewestFirst();
		List<TicInfo> infos = new ArrayList<TicInfo>();
		for (int i = 0; i < ticInfos.size(); i++) {
			if (ticInfos.get(i).getTic_name().contains(values)) {
				infos.add(ticInfos.get(i));
			}
		}

		return getSearchForStatus(infos);
	}

	/**
	 * With no status box checked every code is accepted. With only yiru and yichu checked, list is
	 * ["1", "2"], so a record with status "0" is dropped. Input order is kept, and since the codes
	 * differ each record is added at most once.
	 */
	private List<TicInfo> getSearchForStatus(List<TicInfo> infos) {
		list.clear();
		if (daiding.isChecked() || yiru.isChecked() || yichu.isChecked()) {
			if (daiding.isChecked()) {
				list.add("0");
			}
			if (yiru.isChecked()) {
				list.add("1");
			}
			if (yichu.isChecked()) {
				list.add("2");
			}
		} else {
			list.add("0");
			list.add("1");
			list.add("2");
		}
		List<TicInfo> filtered = new ArrayList<TicInfo>();

		for (int i = 0; i < infos.size(); i++) {
			for (int j = 0; j < list.size(); j++) {
				if (infos.get(i).getTic_status().equals(list.get(j))) {
					filtered.add(infos.get(i));
				}
			}
		}

		return filtered;
	}

	/**
	 * Inserts four default categories with an empty date and reloads fileInfos so it reflects
	 * them.
	 */
	private void initSqlValue() {
		String[] svalues = { "国股", "城商", "足月", "不足月" };
		for (int i = 0; i < svalues.length; i++) {
			FileInfo fileInfo = new FileInfo();
			fileInfo.setFileName(svalues[i]);
			fileInfo.setFileDate("");
			dbService.insertFile(fileInfo);
		}
		fileInfos = dbService.getFileNames();
	}

	/**
	 * Single fixed file under external storage, overwritten by each save. If the folder is
	 * missing, opening the stream throws, saveBitmapFile prints the error, and the share still
	 * points at this path.
	 */
	private static String FILEPATH = Environment
			.getExternalStorageDirectory() + "/ticimage/share.jpg";
	/**
	 * The share picker; myHandler dismisses it once any share result arrives.
	 */
	PopupWindow sharePopupWindow;

	/**
	 * Shows the picker with four targets and binds checkBox, the overlay option. bit must already
	 * hold the row's composite, since showShare(String) draws it; imageShare builds bit before
	 * calling here.
	 */
	private void showShare() {
		View popupWindowView = LayoutInflater.from(getActivity())
				.inflate(R.layout.share, null);

		sharePopupWindow = new PopupWindow(popupWindowView,
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
		sharePopupWindow.setBackgroundDrawable(new BitmapDrawable());
		sharePopupWindow.setOutsideTouchable(true);

		TextView weixin = (TextView) popupWindowView.findViewById(R.id.weixin);
		TextView friFriend = (TextView) popupWindowView
				.findViewById(R.id.friend);
		TextView qq = (TextView) popupWindowView.findViewById(R.id.qq);
		TextView weibo = (TextView) popupWindowView.findViewById(R.id.weibo);

		checkBox = (CheckBox) popupWindowView.findViewById(R.id.i_dai1_check);

		weixin.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				showShare(Wechat.NAME);
			}
		});

		friFriend.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				showShare(WechatMoments.NAME);
			}
		});

		qq.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				showShare(QQ.NAME);

			}
		});

		weibo.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				showShare(SinaWeibo.NAME);

			}
		});
		sharePopupWindow.showAtLocation(linearEdit, Gravity.BOTTOM, 0, 0);
	}

	/**
	 * Composes shareBitmap with bit on top and the app image, decoded at half width and half height,
	 * below it on white. If bit is 600x800 and the decoded image is 300x100, shareBitmap is
	 * 600x900. Anything wider than bit is cut off.
	 */
	private void showShare(String platformName) {
		// ShareSDK is initialised on every share, before the platform is looked up.
		ShareSDK.initSDK(getActivity());
		Platform.ShareParams sp = new Platform.ShareParams();
		BitmapFactory.Options options = new BitmapFactory.Options();            
		options.inSampleSize = 2;      
		Bitmap bottom = BitmapFactory.decodeResource(getResources(), R.drawable.app,options);
		shareBitmap = Bitmap.createBitmap(bit.getWidth(), bit.getHeight()+bottom.getHeight(),Bitmap.Config.ARGB_8888);
		Canvas cv = new Canvas(shareBitmap);
		cv.drawRGB(255, 255, 255);
		cv.drawBitmap(bit, 0, 0, null);
		cv.drawBitmap(bottom, 0, bit.getHeight(), null);  
		Platform platform = ShareSDK.getPlatform(platformName);
		// Every outcome recycles shareBitmap and reports through myHandler. The handler shows the
		// message on the thread that created it and closes the picker.
		platform.setPlatformActionListener(new PlatformActionListener() {
			@Override
			public void onComplete(Platform platform, int i,
					HashMap<String, Object> hashMap) {
				myHandler.sendEmptyMessage(1);
				if (!shareBitmap.isRecycled()) {
					shareBitmap.recycle();
				}
			}

			@Override
			public void onError(Platform platform, int i, Throwable throwable) {
				myHandler.sendEmptyMessage(2);
				if (!shareBitmap.isRecycled()) {
					shareBitmap.recycle();
				}
			}

			@Override
			public void onCancel(Platform platform, int i) {
				myHandler.sendEmptyMessage(3);
				if (!shareBitmap.isRecycled()) {
					shareBitmap.recycle();
				}
			}
		});
		// The optional overlay is drawn onto shareBitmap before it is saved or encoded. Its left
		// edge is at 438/553 of bit's width, so a width of 553 puts it at x = 438 and 1106 puts it at 876.
		if (checkBox.isChecked()) {
			Bitmap stamp = BitmapFactory.decodeResource(getResources(),
					R.drawable.img_line_01);
			cv.drawBitmap(stamp, bit.getWidth() * 438 / 553, 0, null);
			stamp.recycle();
		}
		// WeChat, Moments and Weibo share the image by path, so shareBitmap, overlay included, is
		// saved to FILEPATH before the path is set.
		if (platformName.equals(Wechat.NAME)) {
			sp.setShareType(Platform.SHARE_IMAGE);
			sp.setTitle("票友邦");
			saveBitmapFile(shareBitmap);
			sp.setImagePath(FILEPATH);
		} else if (platformName.equals(WechatMoments.NAME)) {
			sp.setShareType(Platform.SHARE_IMAGE);
			sp.setTitle("票友邦");
			saveBitmapFile(shareBitmap);
			sp.setImagePath(FILEPATH);
			sp.setUrl("http://www.share-site.example");
		} else if (platformName.equals(QQ.NAME)) {
			// 需要链接,路径和标题
			// QQ shares from the upload callback once the image has a server address.
			uploadImage(BitmapUtilc.bitmapToBase64(shareBitmap), sp, platform);
		} else if (platformName.equals(SinaWeibo.NAME)) {
			sp.setTitle("票友邦");
			sp.setText(" ");
			saveBitmapFile(shareBitmap);
			sp.setImagePath(FILEPATH);
		}
		// QQ is shared from the upload callback instead, once the image has a server address.
		if (!platformName.equals(QQ.NAME)) {
			platform.share(sp);
		}
	}

	public RequestQueue requestQueue;

	/**
	 * Posts the image as base64 to Contents.UPLOADIMAGE. On a success status it points the title
	 * link and the image at Contents.DEFAULEURL plus the returned path and then shares. A network
	 * error or any other status shares nothing and shows no message, and the picker stays open.
	 */
	private void uploadImage(String base64File, final Platform.ShareParams sp, final Platform platform) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("base64File", base64File);
		MyHttpRequest.getInstance().stringPost(getActivity(),
				requestQueue, Contents.UPLOADIMAGE,
				map, new HttpRequestCallback<String>() {
					@Override
					public void onErrorResponse(VolleyError error) {
					}

					@Override
					public void onResult(String result) {
						Gson gson = new Gson();
						try {
							uploadEntity = gson
									.fromJson(
											result,
											new TypeToken<BaseEntity<ImageEntity>>() {
											}.getType());
							// A null entity or a status other than Contents.SUCESSCODE skips
							// sharing; a parse failure or other exception lands in the catch and
							// shows a failure toast.
							if (uploadEntity != null && Contents.SUCESSCODE == uploadEntity.getStatus()) {
								sp.setTitle("票友邦");
								sp.setTitleUrl(Contents.DEFAULEURL+uploadEntity.getResult().getImageUrl());
								sp.setText("票据分享");
								sp.setImageUrl(Contents.DEFAULEURL+uploadEntity.getResult().getImageUrl());
								platform.share(sp);
							}
						} catch (Exception e) {
							Toast.makeText(getActivity(), "分享失败", Toast.LENGTH_SHORT).show();
						}
					}
				});
	}

	/**
	 * Decodes every image file of the record at full size, in list order, and passes the bitmaps
	 * to BitmapUtilc.createBitmap to merge them. decodeFile returns null for a file it cannot
	 * read, and such entries are passed on as they are.
	 */
	private Bitmap createBitmap(List<ImageInfo> imageInfos) {
		List<Bitmap> list = new ArrayList<Bitmap>();
		for (int i = 0; i < imageInfos.size(); i++) {
			Bitmap bitmap = BitmapFactory.decodeFile(imageInfos.get(i)
					.getTic_filepath());
			list.add(bitmap);
		}
		return BitmapUtilc.createBitmap(list);
	}

	/**
	 * Overlay option bound in showShare(); showShare(String) reads it, so the picker must have
	 * been shown first.
	 */
	CheckBox checkBox;

	/**
	 * Writes the bitmap as JPEG at quality 30 to FILEPATH, replacing any earlier file. An
	 * IOException is only printed.
	 */
	public void saveBitmapFile(Bitmap bitmap) {
		File file = new File(FILEPATH);// 将要保存图片的路径
		try {
			BufferedOutputStream bos = new BufferedOutputStream(
					new FileOutputStream(file));
			bitmap.compress(Bitmap.CompressFormat.JPEG, 30, bos);
			bos.flush();
			bos.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 分享一条信息
	 * 
	 * @param activityTitle
	 *            选择器标题
	 * @param imgPath
	 *            分享的图片列表
	 */

	public void shareMsg(String activityTitle, List<ImageInfo> imgPath) {
		// Sends the images through the system share chooser. putExtra replaces EXTRA_STREAM each
		// time, so only the last existing file is attached; an empty list leaves the intent with
		// no type and no stream.
		Intent intent = new Intent(Intent.ACTION_SEND);
		for (int i = 0; i < imgPath.size(); i++) {
			if (imgPath == null || imgPath.equals("")) {
				intent.setType("text/plain"); // 纯文本
			} else {
				File f = new File(imgPath.get(i).getTic_filepath());
				if (f != null && f.exists() && f.isFile()) {
					intent.setType("image/jpg");
					intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(f));
				}
			}
		}
		// The new-task flag is set on the intent before it is wrapped in the chooser.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(Intent.createChooser(intent, activityTitle));
	}

	/**
	 * Composite built for each share; the platform listener recycles it after success, error or
	 * cancel.
	 */
	Bitmap shareBitmap;
	/**
	 * Merged images of the row last shared; each share tap recycles the old one and builds a new
	 * one.
	 */
	private Bitmap bit;

	/**
	 * Codes 1, 2 and 3 come from the complete, error and cancel callbacks; any other code shows no
	 * toast but still closes the picker.
	 */
	Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				Toast.makeText(getActivity(), "分享成功", Toast.LENGTH_SHORT).show();
				break;
			case 2:
				Toast.makeText(getActivity(), "分享失败", Toast.LENGTH_SHORT).show();
				break;
			case 3:
				Toast.makeText(getActivity(), "取消分享", Toast.LENGTH_SHORT).show();
				break;

			default:
				break;
			}
			if (sharePopupWindow.isShowing()) {
				sharePopupWindow.dismiss();
			}
			super.handleMessage(msg);
		};
	};

	/**
	 * Reads ticInfos directly. getItem returns the position rather than the record, so click
	 * handlers index ticInfos with their captured position.
	 */
	class ListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return ticInfos.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint({ "ClickableViewAccessibility", "ViewHolder" })
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Any focused view in the activity loses focus each time a row is bound.
			View view2 = getActivity().getCurrentFocus();
			if (view2 != null) {
				view2.clearFocus();
			}
			// A new row is inflated on every call and convertView is ignored, so each bind
			// rebuilds the listeners, re-decodes the preview and starts the row unscrolled.
			View view = LayoutInflater.from(getActivity()).inflate(
					R.layout.main_frag_itme, null);
			ImageView imageView = (ImageView) view.findViewById(R.id.imageView1);
			TextView txtName = (TextView) view.findViewById(R.id.txtname);
			TextView txtDate = (TextView) view.findViewById(R.id.txtDate);
			TextView txtStatus = (TextView) view.findViewById(R.id.textView1);
			CheckBox checkBox = (CheckBox) view.findViewById(R.id.checkBox1);
			RelativeLayout rel = (RelativeLayout) view
					.findViewById(R.id.relativeLayout1);
			LinearLayout linRight2 = (LinearLayout) view
					.findViewById(R.id.l_right2);
			// Making the front panel as wide as the screen pushes the action panel past the right
			// edge, where it can only be reached by scrolling the row sideways.
			ViewGroup.LayoutParams lp = rel.getLayoutParams();
			lp.width = displayWidth;
			final HorizontalScrollView hsv = (HorizontalScrollView) view
					.findViewById(R.id.hsv);
			// Codes "0", "1" and "2" each get their own label and the same background; any other
			// code leaves the layout's defaults.
			if (ticInfos.get(position).getTic_status().equals("0")) {
				txtStatus.setText("待定");
				linRight2.setBackgroundResource(R.color.yellow);
			}
			if (ticInfos.get(position).getTic_status().equals("1")) {
				txtStatus.setText("已入");
				linRight2.setBackgroundResource(R.color.yellow);
			}
			if (ticInfos.get(position).getTic_status().equals("2")) {
				txtStatus.setText("已出");
				linRight2.setBackgroundResource(R.color.yellow);
			}
			// The selection box shows only in edit mode.
			if (isShow) {
				checkBox.setVisibility(View.VISIBLE);
			} else {
				checkBox.setVisibility(View.GONE);
			}
			// setChecked runs before the listener is attached, so this does not trigger it. With
			// allChecked true, a bind adds the id unless listID holds it already. With allChecked
			// false, the box shows whether the row is selected.
			if (allChecked) {
				checkBox.setChecked(true);
				if (!listID.contains(ticInfos.get(position).getTic_id())) {
					listID.add(ticInfos.get(position).getTic_id());
				}
			} else {
				checkBox.setChecked(listID.contains(ticInfos.get(position).getTic_id()));
			}
			// Attached after setChecked, so only the user's taps reach it: checking adds the
			// record's id to listID and unchecking removes it.
			checkBox.setOnCheckedChangeListener(new OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if (isChecked) {
						listID.add(ticInfos.get(position).getTic_id());
					} else {
						listID.remove(ticInfos.get(position).getTic_id());
					}
				}
			});

			final LinearLayout linRight = (LinearLayout) view
					.findViewById(R.id.l_right);
			ImageView imageRename = (ImageView) view
					.findViewById(R.id.i_rename);
			ImageView imageUpdate = (ImageView) view.findViewById(R.id.i_update);
			ImageView imageShare = (ImageView) view.findViewById(R.id.i_share);
			ImageView imageDelete = (ImageView) view.findViewById(R.id.i_delete);
			// Opens a name dialog filled with the current name; the callback saves the new name
			// and re-runs the search with the current text and boxes, so the filter stays in
			// place.
			imageRename.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					dbService.getFileNames();
					Dialog dialog = CommonUtils.createDialog(getActivity(),
							ticInfos.get(position).getTic_name(), new CallBack() {

								@Override
								public void setName(String name) {
									dbService.updateName(
											ticInfos.get(position).getTic_id(), name);
									ticInfos = dbService.getTicListNewestFirst();
									ticInfos = getSearch(editTextSer.getText()
											.toString().trim());
									notifyDataSetChanged();
								}
							});
					dialog.show();
				}
			});
			imageUpdate.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// 隐藏输入法
					InputMethodManager imm = (InputMethodManager) getActivity()
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					// Hides the soft keyboard before the popup opens so it does not cover the
					// bottom of the screen.
					imm.hideSoftInputFromWindow(editTextSer.getWindowToken(), 0);

					View popupWindowView = LayoutInflater.from(getActivity())
							.inflate(R.layout.update_status, null);
					l_meng.setVisibility(View.VISIBLE);
					final PopupWindow popupWindow = new PopupWindow(
							popupWindowView, LayoutParams.MATCH_PARENT,
							LayoutParams.WRAP_CONTENT, true);
					popupWindow.setBackgroundDrawable(new BitmapDrawable());
					popupWindow.setOutsideTouchable(true);
					RelativeLayout i_dai = (RelativeLayout) popupWindowView
							.findViewById(R.id.r1);
					final ImageView i_dai1 = (ImageView) popupWindowView
							.findViewById(R.id.i_dai1);
					RelativeLayout i_ru = (RelativeLayout) popupWindowView
							.findViewById(R.id.r2);
					final ImageView i_ru1 = (ImageView) popupWindowView
							.findViewById(R.id.i_ru1);
					RelativeLayout i_chu = (RelativeLayout) popupWindowView
							.findViewById(R.id.r3);
					final ImageView i_chu1 = (ImageView) popupWindowView
							.findViewById(R.id.i_chu1);
					// 默认
					statusValue = ticInfos.get(position).getTic_status();
					// Unlike the batch popup, all three markers stay visible here: the current
					// status gets the orange point and the other two get white ones.
					if (ticInfos.get(position).getTic_status().equals("0")) {
						i_dai1.setImageResource(R.drawable.btn_point_org);
						i_ru1.setImageResource(R.drawable.btn_point_white);
						i_chu1.setImageResource(R.drawable.btn_point_white);
					}
					if (ticInfos.get(position).getTic_status().equals("1")) {
						i_dai1.setImageResource(R.drawable.btn_point_white);
						i_ru1.setImageResource(R.drawable.btn_point_org);
						i_chu1.setImageResource(R.drawable.btn_point_white);
					}
					if (ticInfos.get(position).getTic_status().equals("2")) {
						i_dai1.setImageResource(R.drawable.btn_point_white);
						i_ru1.setImageResource(R.drawable.btn_point_white);
						i_chu1.setImageResource(R.drawable.btn_point_org);
					}
					i_dai.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View arg0) {
							i_dai1.setImageResource(R.drawable.btn_point_org);
							i_ru1.setImageResource(R.drawable.btn_point_white);
							i_chu1.setImageResource(R.drawable.btn_point_white);
							// The choice is kept in statusValue. Only confirm writes it to the
							// database; cancel leaves the record as it was.
							statusValue = "0";
						}
					});
					i_ru.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View arg0) {
							Log.d("fei", "点击了");
							i_dai1.setImageResource(R.drawable.btn_point_white);
							i_ru1.setImageResource(R.drawable.btn_point_org);
							i_chu1.setImageResource(R.drawable.btn_point_white);
							statusValue = "1";
						}
					});
					i_chu.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View arg0) {
							i_dai1.setImageResource(R.drawable.btn_point_white);
							i_ru1.setImageResource(R.drawable.btn_point_white);
							i_chu1.setImageResource(R.drawable.btn_point_org);
							statusValue = "2";
						}
					});
					popupWindow
							.setOnDismissListener(new PopupWindow.OnDismissListener() {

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
							// The status written is the one chosen by the taps above, or the
							// record's own.
							dbService.updateStatus(ticInfos.get(position).getTic_id(),
									statusValue);
							ticInfos = dbService.getTicListNewestFirst();
							ticInfos = getSearch(editTextSer.getText()
									.toString().trim());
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

					popupWindow.showAtLocation(relativeLayout, Gravity.BOTTOM,
							0, 0);
				}
			});
			// Hides the keyboard, loads this record's images, rebuilds bit from them and opens the
			// share picker.
			imageShare.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// 隐藏输入法
					InputMethodManager imm = (InputMethodManager) getActivity()
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(editTextSer.getWindowToken(), 0);
					List<ImageInfo> imageInfos = dbService.getImages(ticInfos
							.get(position).getTic_id());
					// The previous composite is recycled before the new one is created, to free
					// its pixel memory.
					if (bit == null) {
						bit = createBitmap(imageInfos);
					} else {
						if (!bit.isRecycled()) {
							bit.recycle();
						}
						bit = createBitmap(imageInfos);
					}

					showShare();
				}
			});
			// Deletes this record after confirmation and re-runs the search so the filter stays in
			// place.
			imageDelete.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					new AlertDialog.Builder(getActivity())
							.setTitle("提示")
							.setMessage("是否删除")
							.setNegativeButton("取消", null)
							.setPositiveButton("确定",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog, int which) {

											dbService.deleteTic(ticInfos.get(position)
													.getTic_id());
											ticInfos = dbService.getTicListNewestFirst();
											ticInfos = getSearch(editTextSer
													.getText().toString().trim());
											notifyDataSetChanged();
										}
									}).show();

				}
			});
			// The preview is decoded from its file at full size on each bind; a null result from
			// decodeFile leaves the image empty.
			Bitmap bitmap = BitmapFactory.decodeFile(ticInfos.get(position)
					.getTic_preview());
			imageView.setImageBitmap(bitmap);
			txtName.setText(ticInfos.get(position).getTic_name());
			txtDate.setText(ticInfos.get(position).getTic_date());
			// While a row menu is open a tap only closes the menus; otherwise it opens
			// DetailActivity with the whole record passed as a Serializable extra under "id".
			rel.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					if (openPosition) {
						closeScrollView();
					} else {
						Intent intent = new Intent(getActivity(),
								DetailActivity.class);
						Bundle bundle = new Bundle();
						bundle.putSerializable("id", ticInfos.get(position));
						intent.putExtras(bundle);
						getActivity().startActivity(intent);
						getActivity().overridePendingTransition(
								R.anim.base_slide_right_in,
								R.anim.base_slide_remain);
					}
				}
			});

			// On release the row snaps either shut or fully open. With a 300 px action panel, a
			// scroll of 120 is under 150 and closes, while 200 opens to 300. Returning true keeps
			// the scroll view from handling the release itself.
			hsv.setOnTouchListener(new View.OnTouchListener() {
				@SuppressLint("ClickableViewAccessibility")
				@Override
				public boolean onTouch(View v, MotionEvent event) {

					if (event.getAction() == MotionEvent.ACTION_UP) {
						int scrollWidth = hsv.getScrollX();
						int rightWidth = linRight.getWidth();
						// Every visible row is closed first, so at most one menu stays open; rows
						// bound later start closed anyway.
						for (int i = 0; i < listView.getChildCount(); i++) {
							HorizontalScrollView hs = (HorizontalScrollView) listView
									.getChildAt(i).findViewById(R.id.hsv);
							hs.smoothScrollTo(0, 0);
							openPosition = false;
						}
						if (scrollWidth < rightWidth / 2) {
							hsv.smoothScrollTo(0, 0);
							openPosition = false;
						} else {
							hsv.smoothScrollTo(rightWidth, 0);
							openPosition = true;
						}
						return true;
					}
					return false;
				}
			});
			return view;
		}
	}

	/**
	 * Scrolls every visible row back to its start and marks no menu as open; used by list touches
	 * and by row taps while a menu is open.
	 */
	private void closeScrollView() {
		// 关闭右侧滑动菜单
		for (int i = 0; i < listView.getChildCount(); i++) {
			HorizontalScrollView hs = (HorizontalScrollView) listView
					.getChildAt(i).findViewById(R.id.hsv);
			hs.smoothScrollTo(0, 0);
		}
		openPosition = false;
	}

}
