/*
 * Shows the saved records (TicInfo rows from DBService) in a SwipeListView, where each row can be
 * swiped open to reveal rename, status, share and delete actions, and several rows can be acted on
 * together through the ids collected in listID. onCreate reads the screen metrics and creates the
 * Volley queue, and onCreateView then builds the views through initView, which seeds the default
 * folders if there are none and loads the first list. Every edit follows the same path: it writes
 * to dbService, swaps ticInfos for a fresh query and calls notifyDataSetChanged, after which
 * ListAdapter rebuilds each row from ticInfos, listID, isShow and allChecked. Sharing runs from a
 * row's share icon to createBitmap, then to the share popup, then to showShare(name), which
 * composes shareBitmap and either saves it to FILEPATH or uploads it, and the outcome comes back
 * through myHandler.
 */
package com.sylelin.tic.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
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
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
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
import com.sylelin.tic.base.App;
import com.sylelin.tic.base.BaseEntity;
import com.sylelin.tic.base.Contents;
import com.sylelin.tic.db.DBService;
import com.sylelin.tic.http.HttpRequestCallback;
import com.sylelin.tic.http.MyHttpRequest;
import com.sylelin.tic.info.FileInfo;
import com.sylelin.tic.info.ImageEntity;
import com.sylelin.tic.info.ImageInfo;
import com.sylelin.tic.info.TicInfo;
import com.sylelin.tic.ui.DetailActivity;
import com.sylelin.tic.ui.PhotoActivity;
import com.sylelin.tic.ui.ScreeningActivity;
import com.sylelin.tic.ui.SearchActivity;
import com.sylelin.tic.ui.UserCenterActivity;
import com.sylelin.tic.util.BitmapUtilc;
import com.sylelin.tic.util.CallBack;
import com.sylelin.tic.util.CommonUtils;
import com.sylelin.tic.util.NativeUtil;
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
public class MainListFrag extends Fragment {
	/**
	 * Every share except QQ overwrites this single fixed file with the newly composed image, and
	 * then passes its path to the platform.
	 */
	private static String FILEPATH = Environment.getExternalStorageDirectory()
			+ "/ticimage/share.jpg";
	private DBService dbService;
	/**
	 * The list the adapter reads. It is replaced rather than edited: after each database change it
	 * becomes a fresh getTicListNewestFirst() result, and while searching it becomes the filtered
	 * list from getSearch.
	 */
	private List<TicInfo> ticInfos;
	private SwipeListView listView;// 滑动listview
	private ListAdapter listAdapter;
	// 展开更多的几个按钮
	private TextView txtRename;
	private TextView txtUpdate;
	private TextView txtDelete;
	private LinearLayout linearEdit;// 更多选择
	private TextView title;// 标题
	private ImageView btnMenu;// 右上角菜单，切个人信息界面
	private ImageView imageSche;// 管理搜索
	private ImageView imageMore;// 筛选按钮
	private RelativeLayout layoutAdd;// 添加按钮
	private EditText editTextSer;
	private RelativeLayout relativeLayout;// 进行弹框时候的背景
	/**
	 * Each row's content layout is set to this width in getView, so the content fills the screen
	 * and the action buttons start off-screen to the right inside the row's HorizontalScrollView.
	 */
	int displayWidth;// 屏幕宽度
	/**
	 * Ten density-independent pixels converted to pixels; for example, a density of 2.0 gives 20.
	 */
	int paddingWidth;// 分页的间隔
	/**
	 * Holds the tic ids picked in multi-select. Row checkboxes and getView (while allChecked is
	 * set) fill it. Bulk delete and unticking select-all empty it, but bulk rename and bulk status
	 * update leave it as it was.
	 */
	private List<String> listID;// 选中的记事的ID
	private boolean allChecked;// 判断是否选择全部
	private PopupWindow popupWindow;
	public RequestQueue requestQueue; // 请求队列
	/**
	 * Holds the parsed reply from the last image upload made for a QQ share.
	 */
	BaseEntity<ImageEntity> uploadEntity;
	/**
	 * The composite image for the current share. Whichever PlatformActionListener callback fires
	 * recycles it.
	 */
	Bitmap shareBitmap;
	// 头部的布局
	View viewHeader;
	View viewHeader2;
	/**
	 * Shared by the bulk status popup and the per-row status popup. Opening the bulk popup resets
	 * it to null, and opening a row popup resets it to that row's current status.
	 */
	String statusValue = "0";
	private List<FileInfo> fileInfos;
	private boolean isShow;// 多选标志，如果是选择,更多选择就是隐藏不让选
	private LinearLayout l_meng;
	/**
	 * The combined image of the last shared record's pictures. A new share recycles the old one
	 * before replacing it, and showShare(name) draws it at the top of shareBitmap.
	 */
	private Bitmap bit;
	PopupWindow sharePopupWindow;// 最下面分享的弹框
	/**
	 * Bound again each time the share popup opens. showShare(name) reads it to decide whether to
	 * draw the stamp image.
	 */
	CheckBox checkBox;// 分享的时候是否加印图片

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.main_list_frag, null);
		// dbService and listID must exist before initView runs, because initView queries the
		// database right away and its listeners read listID.
		dbService = new DBService(TicApp.mainActivity);
		listID = new ArrayList<String>();
		initView(view);
		return view;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		displayWidth = dm.widthPixels;
		paddingWidth = (int) (dm.density * 10);
		// Used only for the QQ upload in uploadImage.
		requestQueue = Volley.newRequestQueue(getActivity());// 实例化volley请求
	}

	//初始化控件
	private void initView(View view) {
		btnMenu = (ImageView) view.findViewById(R.id.btn_menu);// 菜单
		imageMore = (ImageView) view.findViewById(R.id.imageMore);// 筛选
		imageSche = (ImageView) view.findViewById(R.id.imageView1);// 搜索
		relativeLayout = (RelativeLayout) view.findViewById(R.id.re1);// 弹框的父布局
		layoutAdd = (RelativeLayout) view.findViewById(R.id.r_add);
		listView = (SwipeListView) view.findViewById(R.id.listView1);
		txtRename = (TextView) view.findViewById(R.id.txtReName);// 更多选择的重命名按钮
		txtUpdate = (TextView) view.findViewById(R.id.txtupdate);// 更多选择的更新按钮
		txtDelete = (TextView) view.findViewById(R.id.txtDelete);// 更多选择的删除按钮
		linearEdit = (LinearLayout) view.findViewById(R.id.l_re);// 更多选择的布局
		title = (TextView) view.findViewById(R.id.textView1);// 单位的标题
		title.setText(NativeUtil.getStringFromNative());// 标题文字从本地库获取
		editTextSer = (EditText) view.findViewById(R.id.editText1);// 搜索主页面的搜索框
		// 搜索进行记事添加的搜索头部控件
		viewHeader = LayoutInflater.from(TicApp.mainActivity).inflate(
				R.layout.header_main_edit, null);
		// 更多选择的头部底部控件，进行全选的确定
		viewHeader2 = LayoutInflater.from(TicApp.mainActivity).inflate(
				R.layout.header_view_s, null);
		l_meng = (LinearLayout) view.findViewById(R.id.l_meng);// 进行弹框时的背景得添加
		// Both lookups use R.id.textView1, but they search two separately inflated headers, so
		// they return two different cancel views.
		TextView txtSearchCancel = (TextView) viewHeader.findViewById(R.id.textView1);// 搜索里面文本的取消
		TextView txtEditCancel = (TextView) viewHeader2.findViewById(R.id.textView1);// 更多选择里面文本的取消
		CheckBox box = (CheckBox) viewHeader2.findViewById(R.id.checkAll);// 更多选择里面的全选的按钮

		// 进行更多选择的重命名按钮
		txtRename.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Bulk actions need at least one ticked row; with none ticked, only a toast is
				// shown.
				if (listID.size() > 0) {
					// This local list shadows the fileInfos field and is used only to build this
					// popup's folder-name chips.
					final List<FileInfo> fileInfos = dbService.getFileNames();
					l_meng.setVisibility(View.VISIBLE);// 弹框时设置背景
					View popupWindowView = LayoutInflater.from(
							TicApp.mainActivity).inflate(R.layout.save_pu,
							null);
					final PopupWindow popupWindow = new PopupWindow(
							popupWindowView, LinearLayout.LayoutParams.MATCH_PARENT,
							LinearLayout.LayoutParams.WRAP_CONTENT,true);
					// 　触摸可点击的
					popupWindow.setBackgroundDrawable(new BitmapDrawable());
					popupWindow.setOutsideTouchable(true);
					final EditText editText = (EditText) popupWindowView
							.findViewById(R.id.editText1);
					final LinearLayout linearLayout = (LinearLayout) popupWindowView
							.findViewById(R.id.l_add);
					LinearLayout layout = null;
					// Lays the folder names out in rows of four: a new horizontal row starts when
					// none exists yet or the current one holds four chips. For example, six names
					// give rows of 4 and 2.
					for (int k = 0; k < fileInfos.size(); k++) {
						if (layout == null || layout.getChildCount() == 4) {
							layout = new LinearLayout(TicApp.mainActivity);
							layout.setOrientation(LinearLayout.HORIZONTAL);
							layout.setGravity(Gravity.CENTER);
							linearLayout.addView(layout);
						}
						final TextView textView = new TextView(TicApp.mainActivity);
						textView.setBackgroundResource(R.drawable.btn_add_mian);
						textView.setText(fileInfos.get(k).getFileName());
						textView.setTextColor(Color.WHITE);
						textView.setSingleLine();
						textView.setMaxLines(1);
						textView.setMaxEms(3);
						textView.setEllipsize(TextUtils.TruncateAt.END);
						textView.setGravity(Gravity.CENTER);
						layout.addView(textView);
						textView.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								// Tapping a chip appends its name to the trimmed text; for
								// example, "abc " plus "城商" becomes "abc城商".
								editText.setText(editText.getText().toString()
										.trim()
										+ textView.getText().toString());
							}
						});
					}
					// 设置监听事件，如果进行隐藏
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
						public void onClick(View v) {
							// Every selected id gets the same name. The selection is kept
							// afterwards, so pressing rename again applies to the same rows.
							for (int q = 0; q < listID.size(); q++) {
								dbService.updateName(listID.get(q), editText
										.getText().toString());
							}
							ticInfos = dbService.getTicListNewestFirst();
							listAdapter.notifyDataSetChanged();
							popupWindow.dismiss();
						}
					});
					btnCanle.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							popupWindow.dismiss();
						}
					});
					popupWindow.showAtLocation(relativeLayout, Gravity.BOTTOM,
							0, 0);
				} else {
					Toast.makeText(TicApp.mainActivity, "请先选择...", Toast.LENGTH_SHORT)
							.show();
				}

			}
		});

		// 更多选择的修改状态按钮
		txtUpdate.setOnClickListener(new OnClickListener() {

			@SuppressWarnings("deprecation")
			@Override
			public void onClick(View v) {
				if (listID.size() > 0) {
					View popupWindowView = LayoutInflater.from(
							TicApp.mainActivity).inflate(R.layout.update_status,
							null);
					// Dims the background while the popup is open. The dismiss listener hides it
					// again, whichever way the popup closes.
					l_meng.setVisibility(View.VISIBLE);
					final PopupWindow popupWindow = new PopupWindow(
							popupWindowView, LinearLayout.LayoutParams.MATCH_PARENT,
							LinearLayout.LayoutParams.WRAP_CONTENT,true);
					// 　触摸可点击的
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
					// Cleared so that a choice left over from an earlier popup cannot be written;
					// the confirm handler checks for null.
					statusValue = null;
					i_dai.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							i_dai1.setImageResource(R.drawable.btn_point_org);
							i_ru1.setImageResource(R.drawable.btn_point_white);
							i_chu1.setImageResource(R.drawable.btn_point_white);
							statusValue = "0";
						}
					});
					i_ru.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							Log.d("fei", "点击了");
							i_dai1.setImageResource(R.drawable.btn_point_white);
							i_ru1.setImageResource(R.drawable.btn_point_org);
							i_chu1.setImageResource(R.drawable.btn_point_white);
							statusValue = "1";
						}
					});
					i_chu.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							i_dai1.setImageResource(R.drawable.btn_point_white);
							i_ru1.setImageResource(R.drawable.btn_point_white);
							i_chu1.setImageResource(R.drawable.btn_point_org);
							statusValue = "2";
						}
					});

					// 设置监听事件，如果进行隐藏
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
						public void onClick(View v) {
							// statusValue is null from the popup's opening until an option is
							// tapped. Confirming without a tap writes nothing.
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
						public void onClick(View v) {
							popupWindow.dismiss();
						}
					});
					popupWindow.showAtLocation(relativeLayout, Gravity.BOTTOM,
							0, 0);
				} else {
					Toast.makeText(TicApp.mainActivity, "请先选择...", Toast.LENGTH_SHORT)
							.show();
				}
			}
		});

		// 更多选择的删除按钮
		txtDelete.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (listID.size() > 0) {
					// Deletion goes through a confirm dialog; the negative button has no listener,
					// so it simply closes the dialog.
					new AlertDialog.Builder(TicApp.mainActivity)
							.setTitle("提示")
							.setMessage("是否删除")
							.setNegativeButton("取消", null)
							.setPositiveButton("确定",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											for (int d = 0; d < listID.size(); d++) {
												dbService.deleteTic(listID
														.get(d));
											}
											// The deleted ids no longer exist, so the selection is
											// emptied before the list reloads.
											listID.clear();
											ticInfos = dbService.getTicListNewestFirst();
											listAdapter.notifyDataSetChanged();
										}
									}).show();
				} else {
					Toast.makeText(TicApp.mainActivity, "请先选择...", Toast.LENGTH_SHORT)
							.show();
				}
			}
		});

		// 点击全部选择
		box.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Setting the adapter again forces every visible row to be rebuilt, and while
				// allChecked is set, getView ticks each row it builds and adds its id. Rows are
				// added only as getView builds them.
				if (isChecked) {
					allChecked = true;
					listView.setAdapter(listAdapter);
				} else {
					// Unticking select-all clears every selection, including rows that were ticked
					// one by one.
					allChecked = false;
					listID.clear();
					listView.setAdapter(listAdapter);
				}
			}
		});
		// 搜索
		editTextSer.addTextChangedListener(new TextWatcher() {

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
				// An empty or blank query reloads the full list from the database.
				if (editTextSer.getText().toString().trim().equals("")) {
					ticInfos = dbService.getTicListNewestFirst();
					listAdapter.notifyDataSetChanged();
				} else {
					// getSearch filters whatever ticInfos holds at that moment, so each keystroke
					// narrows the previous result. Only clearing the box brings back the full
					// list.
					ticInfos = getSearch(editTextSer.getText().toString()
							.trim());
					listAdapter.notifyDataSetChanged();
				}
			}
		});

		// 没有分类时初始化默认分类
		fileInfos = dbService.getFileNames();
		if (fileInfos.size() == 0) {
			initSqlValue();
		}
		ticInfos = dbService.getTicListNewestFirst();
		// On older ListView versions, a header can only be added later if one was present when
		// setAdapter ran. Adding viewHeader before setAdapter and then removing it keeps
		// addHeaderView usable afterwards.
		listView.addHeaderView(viewHeader);
		listAdapter = new ListAdapter();
		listView.setAdapter(listAdapter);
		listView.removeHeaderView(viewHeader);

		imageSche.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), SearchActivity.class);
				startActivity(intent);
				getActivity().overridePendingTransition(R.anim.base_slide_right_in, R.anim.base_slide_remain);
			}
		});

		// 搜索头部的取消
		txtSearchCancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (flag >= 0) {
					flag--;
					listView.removeHeaderView(viewHeader);
					editTextSer.setText("");
				}
			}
		});

		// 更多选择的取消
		txtEditCancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Leaving multi-select: isShow turns false and resetting the adapter rebuilds the
				// rows without checkboxes, then the edit bar is hidden and the add button shown
				// again.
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

		// 点击添加记事的跳转界面
		layoutAdd.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				getActivity().startActivity(
						new Intent(getActivity(), PhotoActivity.class));

			}
		});

		// 筛选按钮
		imageMore.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				getActivity().startActivity(
						new Intent(getActivity(), ScreeningActivity.class));
				getActivity().overridePendingTransition(R.anim.base_slide_right_in, R.anim.base_slide_remain);

			}
		});

		// 点击菜单跳转到用户界面
		btnMenu.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				getActivity().startActivity(
						new Intent(getActivity(), UserCenterActivity.class));
				getActivity().overridePendingTransition(R.anim.base_slide_right_in, R.anim.base_slide_remain);

			}
		});

		// Any touch on the list first closes every swiped-open row. Returning false leaves the
		// event to the list, so scrolling and clicks still work.
		listView.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				closeScrollView();
				return false;

			}
		});

	}

	/**
	 * 分享到各个平台
	 * 
	 * @param platformName
	 */
	private void showShare(String platformName) {
		// The share image is bit with the app icon, decoded at half size by inSampleSize 2, placed
		// below it. For example, a 720x2000 bit and a 200x200 icon (100x100 after sampling) give a
		// 720x2100 bitmap.
		ShareSDK.initSDK(getActivity());
		Platform.ShareParams sp = new Platform.ShareParams();
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = 2;
		Bitmap bottom = BitmapFactory.decodeResource(getResources(),
				R.drawable.app, options);
		shareBitmap = Bitmap.createBitmap(bit.getWidth(),
				bit.getHeight() + bottom.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas cv = new Canvas(shareBitmap);
		// Fills the canvas with white first, so the space beside the narrower icon is white rather
		// than transparent; the JPEG written later has no transparency.
		cv.drawRGB(255, 255, 255);
		cv.drawBitmap(bit, 0, 0, null);
		// 将bottom画到canvas的左下角
		cv.drawBitmap(bottom, 0, bit.getHeight(), null);
		Platform platform = ShareSDK.getPlatform(platformName);

		// Whatever the outcome, the composite is recycled and a code is posted to myHandler (1
		// success, 2 error, 3 cancel). myHandler then shows the toast and closes the share popup
		// on its own thread.
		platform.setPlatformActionListener(new PlatformActionListener() {
			@Override
			public void onComplete(Platform platform, int action,
					HashMap<String, Object> res) {
				myHandler.sendEmptyMessage(1);
				if (!shareBitmap.isRecycled()) {
					shareBitmap.recycle();
				}
			}

			@Override
			public void onError(Platform platform, int action, Throwable throwable) {
				myHandler.sendEmptyMessage(2);
				if (!shareBitmap.isRecycled()) {
					shareBitmap.recycle();
				}
			}

			@Override
			public void onCancel(Platform platform, int action) {
				myHandler.sendEmptyMessage(3);
				if (!shareBitmap.isRecycled()) {
					shareBitmap.recycle();
				}
			}
		});
		// The stamp is drawn onto the same canvas before the image is saved or uploaded, so it
		// appears in what gets shared. Its left edge sits at width*438/553 and its top at 0; for
		// example, a width of 1106 gives x = 876.
		if (checkBox.isChecked()) {
			Bitmap stamp = BitmapFactory.decodeResource(getResources(),
					R.drawable.img_line_01);
			cv.drawBitmap(stamp, bit.getWidth() * 438 / 553, 0, null);
			stamp.recycle();
		}
		// Wechat.NAME, WechatMoments.NAME and SinaWeibo.NAME share the local JPEG at FILEPATH. For
		// QQ.NAME the image is uploaded first, and the share is sent from uploadImage's callback.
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
			sp.setUrl("http://www.ticapp.example");
		} else if (platformName.equals(QQ.NAME)) {
			uploadImage(BitmapUtilc.bitmapToBase64(shareBitmap), sp, platform);
		} else if (platformName.equals(SinaWeibo.NAME)) {
			sp.setTitle("票友邦");
			saveBitmapFile(shareBitmap);
			sp.setText(" ");
			sp.setImagePath(FILEPATH);
		}
		// QQ is skipped here because uploadImage calls platform.share itself once the upload
		// succeeds; sharing here too would share twice.
		if (!platformName.equals(QQ.NAME)) {
			platform.share(sp);
		}
	}

	/**
	 * 分享以QQ进行上传网络图片
	 * 
	 * @param base64File
	 * @param sp
	 * @param platform
	 */
	private void uploadImage(final String base64File,
			final Platform.ShareParams sp, final Platform platform) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("base64File", base64File);
		// Posts the Base64 image under the key "base64File" to Contents.UPLOADIMAGE. When the
		// reply's status equals Contents.SUCESSCODE, Contents.DEFAULEURL plus the returned
		// imageUrl becomes both the title link and the image URL. Any other status does nothing, a
		// network error shows nothing, and a parse exception shows a failure toast.
		MyHttpRequest.getInstance().stringPost(getActivity(), requestQueue,
				Contents.UPLOADIMAGE, map, new HttpRequestCallback<String>() {

					@Override
					public void onErrorResponse(VolleyError error) {
					}

					@Override
					public void onResult(String result) {
						Gson gson = new Gson();
						try {
							// The TypeToken subclass keeps the generic type
							// BaseEntity<ImageEntity>, so Gson can fill the nested result object.
							uploadEntity = gson
									.fromJson(
											result,
											new TypeToken<BaseEntity<ImageEntity>>() {
											}.getType());
							if (uploadEntity != null
									&& Contents.SUCESSCODE == uploadEntity.getStatus()) {
								sp.setTitle("票友邦");
								sp.setTitleUrl(Contents.DEFAULEURL
										+ uploadEntity.getResult()
												.getImageUrl());
								sp.setText("票据分享");
								sp.setImageUrl(Contents.DEFAULEURL
										+ uploadEntity.getResult()
												.getImageUrl());
								platform.share(sp);
							}
						} catch (Exception e) {
							Toast.makeText(getActivity(), "分享失败",
									Toast.LENGTH_SHORT).show();
						}
					}
				});
	}

	/**
	 * 将bitmap转为文件
	 * 
	 * @param bitmap
	 */
	public void saveBitmapFile(Bitmap bitmap) {
		File file = new File(FILEPATH);
		BufferedOutputStream bos;
		try {
			bos = new BufferedOutputStream(new FileOutputStream(file));
			// JPEG at quality 30 keeps the file small. An IOException is only printed, and the
			// caller goes on to pass FILEPATH to the platform.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 30, bos);// 把位图写入指定文件中
			bos.flush();
			bos.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	/**
	 * 显示分享
	 */
	private void showShare() {
		View popupWindowView = LayoutInflater.from(TicApp.mainActivity).inflate(
				R.layout.share, null);
		// Builds a new popup on every call and rebinds the checkBox field to it. Each of the four
		// targets calls showShare(name) with its platform constant, and myHandler closes the popup
		// once the share finishes.
		sharePopupWindow = new PopupWindow(popupWindowView,
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT,true);
		// 　触摸可点击的
		sharePopupWindow.setBackgroundDrawable(new BitmapDrawable());
		sharePopupWindow.setOutsideTouchable(true);
		TextView weixin = (TextView) popupWindowView.findViewById(R.id.weixin);
		TextView friend = (TextView) popupWindowView.findViewById(R.id.friend);
		TextView qq = (TextView) popupWindowView.findViewById(R.id.qq);
		TextView weibo = (TextView) popupWindowView.findViewById(R.id.weibo);
		checkBox = (CheckBox) popupWindowView
				.findViewById(R.id.i_dai1_check);
		weixin.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				showShare(Wechat.NAME);
			}
		});
		friend.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				showShare(WechatMoments.NAME);
			}
		});
		qq.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				showShare(QQ.NAME);
			}
		});
		weibo.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				showShare(SinaWeibo.NAME);
			}
		});
		// The popup is anchored to linearEdit, and Gravity.BOTTOM places it at the bottom of that
		// view's window.
		sharePopupWindow.showAtLocation(linearEdit, Gravity.BOTTOM, 0, 0);

	}

	/**
	 * 根据内容进行搜索
	 * 
	 * @param values
	 * @return
	 */
	private List<TicInfo> getSearch(String values) {
		// A case-sensitive substring match on the record name that keeps the original order; for
		// example, "城" matches "城商票" but not "国股".
		List<TicInfo> infos = new ArrayList<TicInfo>();
		for (int i = 0; i < ticInfos.size(); i++) {
			if (ticInfos.get(i).getTic_name().contains(values)) {
				infos.add(ticInfos.get(i));
			}
		}
		return infos;

	}

	/**
	 * flag is checked by the search header's cancel, and flag2 by the multi-select header's
	 * cancel, so each cancel runs only while its counter allows it.
	 */
	int flag = 0;
	int flag2 = 0;// 记录是否按更多选择

	@Override
	public void onResume() {
		super.onResume();
		// Reloads on every return to this screen, so records added or changed in the other
		// activities appear. TicApp.imageInfos is emptied here as well.
		ticInfos = dbService.getTicListNewestFirst();
		listAdapter.notifyDataSetChanged();
		TicApp.imageInfos.clear();
	}
	
	/**
	 * 初始化数据库操作
	 */
	private void initSqlValue() {
		// Four default folders, each with an empty date. fileInfos is re-read afterwards so it
		// matches what was inserted.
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
	 * listview的适配器
	 * 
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

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final View currentFocus = TicApp.mainActivity.getCurrentFocus();
			if (currentFocus != null) {
				currentFocus.clearFocus();
			}
			View view = LayoutInflater.from(TicApp.mainActivity).inflate(
					R.layout.main_frag_itme, null);
			ImageView imageView = (ImageView) view.findViewById(R.id.imageView1);// 记事预览图
			TextView txtName = (TextView) view.findViewById(R.id.txtname);// 记事名字
			TextView txtDate = (TextView) view.findViewById(R.id.txtDate);// 记事日期
			TextView	txtStatus = (TextView) view.findViewById(R.id.textView1);
			CheckBox checkBox = (CheckBox) view.findViewById(R.id.checkBox1);
			RelativeLayout rel = (RelativeLayout) view
					.findViewById(R.id.relativeLayout1);
			
			LinearLayout linRight2 = (LinearLayout) view
					.findViewById(R.id.l_right2);
			
			// Widening the content to the full screen pushes the l_right action buttons past the
			// right edge; they only come into view when the row is scrolled sideways.
			android.view.ViewGroup.LayoutParams lp = rel.getLayoutParams();
			lp.width = displayWidth;
			final HorizontalScrollView hsv = (HorizontalScrollView) view.findViewById(R.id.hsv);
			// Status codes "0", "1" and "2" map to three labels. Any other value leaves the
			// layout's default text and background.
			if(ticInfos.get(position).getTic_status().equals("0")){
				txtStatus.setText("待定");
				linRight2.setBackgroundResource(R.color.yellow);
			}
			if(ticInfos.get(position).getTic_status().equals("1")){
				txtStatus.setText("已入");
				linRight2.setBackgroundResource(R.color.yellow);
			}
			if(ticInfos.get(position).getTic_status().equals("2")){
				txtStatus.setText("已出");
				linRight2.setBackgroundResource(R.color.yellow);
			}
			// 判断是否是编辑多选
			if (isShow) {
				checkBox.setVisibility(View.VISIBLE);
			} else {
				checkBox.setVisibility(View.GONE);
			}
			// 判断是否是全部选择过
			if (allChecked) {
				checkBox.setChecked(true);
				if (!listID.contains(ticInfos.get(position).getTic_id())) {
					listID.add(ticInfos.get(position).getTic_id());
				}
			} else {
				// Otherwise the checkbox shows whether listID holds this row's id, so ticks
				// survive the adapter being reset.
				checkBox.setChecked(listID.contains(ticInfos.get(position).getTic_id()));
			}
			// The listener is attached only after setChecked above. If it were attached first,
			// restoring the tick would add or remove the id a second time.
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
			ImageView imageRename = (ImageView) view.findViewById(R.id.i_rename);
			ImageView imageUpdate = (ImageView) view.findViewById(R.id.i_update);
			ImageView imageShare = (ImageView) view.findViewById(R.id.i_share);
			ImageView imageDelete = (ImageView) view.findViewById(R.id.i_delete);
			imageRename.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					dbService.getFileNames();
					// Opens the rename dialog with the current name. Its callback writes the new
					// name, reloads ticInfos and refreshes this adapter.
					Dialog dialog = CommonUtils.createDialog(getActivity(),
							ticInfos.get(position).getTic_name(),
							new CallBack() {
								@Override
								public void setName(String name) {
									dbService.updateName(ticInfos.get(position)
											.getTic_id(), name);
									ticInfos = dbService.getTicListNewestFirst();
									notifyDataSetChanged();
								}
							});
					dialog.show();
				}
			});

			imageUpdate.setOnClickListener(new OnClickListener() {

				@SuppressWarnings("deprecation")
				@Override
				public void onClick(View v) {
					View popupWindowView = LayoutInflater.from(
							TicApp.mainActivity).inflate(R.layout.update_status,
							null);
					l_meng.setVisibility(View.VISIBLE);
					final PopupWindow popupWindow = new PopupWindow(
							popupWindowView, LinearLayout.LayoutParams.MATCH_PARENT,
							LinearLayout.LayoutParams.WRAP_CONTENT,true);
					// 　触摸可点击的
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
					// Starts from the row's stored status and highlights the matching dot, so
					// confirming without a tap writes the same status back unchanged.
					statusValue = ticInfos.get(position).getTic_status();
					if(ticInfos.get(position).getTic_status().equals("0")){
						i_dai1.setImageResource(R.drawable.btn_point_org);
						i_ru1.setImageResource(R.drawable.btn_point_white);
						i_chu1.setImageResource(R.drawable.btn_point_white);
					}
					if(ticInfos.get(position).getTic_status().equals("1")){
						i_dai1.setImageResource(R.drawable.btn_point_white);
						i_ru1.setImageResource(R.drawable.btn_point_org);
						i_chu1.setImageResource(R.drawable.btn_point_white);
					}
					if(ticInfos.get(position).getTic_status().equals("2")){
						i_dai1.setImageResource(R.drawable.btn_point_white);
						i_ru1.setImageResource(R.drawable.btn_point_white);
						i_chu1.setImageResource(R.drawable.btn_point_org);
					}
					i_dai.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							i_dai1.setImageResource(R.drawable.btn_point_org);
							i_ru1.setImageResource(R.drawable.btn_point_white);
							i_chu1.setImageResource(R.drawable.btn_point_white);
							// The choice is kept in statusValue. The confirm button below writes
							// it as that item's status to the database.
							statusValue = "0";
						}
					});
					i_ru.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							Log.d("fei", "点击了");
							i_dai1.setImageResource(R.drawable.btn_point_white);
							i_ru1.setImageResource(R.drawable.btn_point_org);
							i_chu1.setImageResource(R.drawable.btn_point_white);
							statusValue = "1";
						}
					});
					i_chu.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							i_dai1.setImageResource(R.drawable.btn_point_white);
							i_ru1.setImageResource(R.drawable.btn_point_white);
							i_chu1.setImageResource(R.drawable.btn_point_org);
							statusValue = "2";
						}
					});
					// 设置监听事件，如果进行隐藏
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
						public void onClick(View v) {
							dbService.updateStatus(ticInfos.get(position).getTic_id(), statusValue);
							ticInfos = dbService.getTicListNewestFirst();
							notifyDataSetChanged();
							popupWindow.dismiss();
						}
					});
					btnCanle.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							popupWindow.dismiss();
						}
					});
					popupWindow.showAtLocation(relativeLayout, Gravity.BOTTOM,
							0, 0);

				}
			});
			imageShare.setOnClickListener(new OnClickListener() {// 记事的分享

						@Override
						public void onClick(View v) {
							// Loads the record's image entries. The previous combined bitmap is
							// recycled, unless it already was, before it is replaced, and then the
							// share popup opens.
							List<ImageInfo> imageInfos = dbService
									.getImages(ticInfos.get(position).getTic_id());
							if (bit == null) {
								bit = createBitmap(imageInfos);
							} else {
								// 释放上一次分享的图片
								if (!bit.isRecycled()) {
									bit.recycle();
								}
								bit = createBitmap(imageInfos);

							}
							showShare();
						}
				});

			imageDelete.setOnClickListener(new OnClickListener() {// 记事的删除

						@Override
						public void onClick(View v) {
							new AlertDialog.Builder(getActivity())
									.setTitle("提示")
									.setMessage("是否删除")
									.setNegativeButton("取消", null)
									.setPositiveButton(
											"确定",
											new DialogInterface.OnClickListener() {

												@Override
												public void onClick(
														DialogInterface dialog,
														int which) {
													// position is read when the dialog is confirmed, so
													// it indexes ticInfos as it is at that moment.
													dbService.deleteTic(ticInfos.get(position).getTic_id());
													ticInfos = dbService.getTicListNewestFirst();
													notifyDataSetChanged();
												}
											}).show();
						}
					});

			// 加载记事的预览图
			App.downloadNativeThumbnail(imageView, ticInfos.get(position).getTic_preview());
			txtName.setText(ticInfos.get(position).getTic_name());
			txtDate.setText(ticInfos.get(position).getTic_date()); 

			rel.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// When any row is swiped open, a tap only closes it. Otherwise the whole
					// TicInfo goes to DetailActivity as a Serializable under the key "id".
					if (openPosition) {
						closeScrollView();
					} else {
						Intent intent = new Intent(getActivity(),
								DetailActivity.class);
						Bundle bundle = new Bundle();
						bundle.putSerializable("id", ticInfos.get(position));
						intent.putExtras(bundle);
						getActivity().startActivity(intent);
						getActivity().overridePendingTransition(R.anim.base_slide_right_in, R.anim.base_slide_remain);
					}

				}
			});

			// The row was just inflated and has not been laid out yet, so this width is still 0
			// here.
			mMoveWith = linRight.getWidth();
			
			hsv.setOnTouchListener(new OnTouchListener() {
				@SuppressLint("ClickableViewAccessibility")
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_UP) {
						// When the finger lifts, the row snaps by how far it was dragged. For
						// example, with 300-px action buttons the threshold is 100: a 120-px drag
						// opens it fully to 300, and an 80-px drag closes it.
						int scrollWidth = hsv.getScrollX();
							int right = linRight.getWidth();
							// Every visible row, this one included, is told to scroll back first.
							// The smoothScrollTo below then overrides this row, so at most one row
							// stays open.
							for (int i = 0; i < listView.getChildCount(); i++) {
								HorizontalScrollView hs = (HorizontalScrollView)listView.getChildAt(i).findViewById(R.id.hsv);
								hs.smoothScrollTo(0, 0);
								openPosition = false;
							}
							// 滑动超过右侧按钮宽度的三分之一时展开，否则收起
							if (scrollWidth < (right / 3)) {
								hsv.smoothScrollTo(0, 0);
								openPosition = false;
							} else {
								hsv.smoothScrollTo(right, 0);
								openPosition = true;
							}
						// Consuming the lift stops the scroll view's own fling from overriding the
						// snap.
						return true;
					}
					return false;
				}
			});
			return view;
		}
	}

	private int mMoveWith;
	boolean openPosition = false; // 是否有展开的条目
	
	/**
	 * 关闭展开
	 */
	private void closeScrollView() {
		// Only rows currently attached to the list are reset. Every visible row must contain
		// R.id.hsv, because each child is cast without a check.
		for (int i = 0; i < listView.getChildCount(); i++) {
			HorizontalScrollView hs = (HorizontalScrollView) listView.getChildAt(i).findViewById(R.id.hsv);
			hs.smoothScrollTo(0, 0);
		}
		openPosition = false;
	}

	/**
	 * Created when the fragment is constructed, so its messages are handled on that thread. It
	 * needs sharePopupWindow to be set, which showShare() always does before any share can start.
	 */
	Handler myHandler = new Handler() {

		@Override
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
			}
			if (sharePopupWindow.isShowing()) {
				sharePopupWindow.dismiss();
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * 创建分享的bitmap
	 * 
	 * @param imageInfos
	 */
	private Bitmap createBitmap(List<ImageInfo> imageInfos) {
		List<Bitmap> list = new ArrayList<Bitmap>();
		// Each file is decoded at full size. A path that cannot be decoded adds null, and the
		// whole list is handed to BitmapUtilc.createBitmap.
		for (int i = 0; i < imageInfos.size(); i++) {
			Bitmap bitmap = BitmapFactory.decodeFile(imageInfos.get(i)
					.getTic_filepath());
			list.add(bitmap);
		}
		return BitmapUtilc.createBitmap(list);

	}

	/**
	 * 系统分享
	 * 
	 * @param activityTitle
	 */
	public void shareMsg(String activityTitle, List<ImageInfo> imgPath) {
		Intent intent = new Intent(android.content.Intent.ACTION_SEND);
		// Each existing file replaces the previous EXTRA_STREAM, so only the last valid path is
		// attached; for example, with three valid files the third is sent.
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
		// NEW_TASK is set before the chooser is wrapped around the intent and started.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(Intent.createChooser(intent, activityTitle));
	}

}
