/*
 * Shows one ticket's details: its name, date, status text and one picture merged from all of its
 * stored images. It also lets the user rename, delete, re-status or share the ticket. onCreate
 * reads the ticket from the arguments and opens the database service, and onCreateView loads the
 * image records, merges them into bit and wires the header buttons. The "more" arrow opens a
 * dropdown whose four entries each dismiss it first and then open a dialog or a bottom popup.
 * Sharing draws shareBitmap from bit plus a bundled footer and passes it to ShareSDK, directly or
 * after an upload for QQ. Outcomes arrive as messages 1, 2 or 3 on myHandler.
 */
package com.sylelin.tic.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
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
import com.sylelin.tic.db.DBService;
import com.sylelin.tic.http.HttpRequestCallback;
import com.sylelin.tic.http.MyHttpRequest;
import com.sylelin.tic.info.ImageEntity;
import com.sylelin.tic.info.ImageInfo;
import com.sylelin.tic.info.TicInfo;
import com.sylelin.tic.ui.DetailActivity;
import com.sylelin.tic.ui.ImageDetailActivity;
import com.sylelin.tic.util.BitmapUtilc;
import com.sylelin.tic.util.CallBack;
import com.sylelin.tic.util.CommonUtils;
import com.sylelin.tic.util.TicApp;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("ValidFragment")
public class MainDetailFrag extends Fragment {

	/**
	 * 主界面Item对应的详情Fragment的主体界面
	 * */

	private ListView listView;// 放置图片
	private TextView txtName;// 票券名称
	private TextView txtDate;// 创建时间
	private ImageView imageMore;// 更多箭头
	private TextView txtStatus;// 票券状态
	private LinearLayout l_father;// popwindow父布局
	private ImageView occlusion;// popwindow的遮罩
	private RelativeLayout layoutTop;
	private ImageView imageBack;
	
	/**
	 * Only hidden in this code, by a tap on the top bar.
	 */
	private ViewPager imageShowMax;
	public RequestQueue requestQueue;
   private ImageView bitmapView;
   
	/**
	 * The ticket comes in through the constructor, which keeps it in the arguments (key "id") too,
	 * so that the fragment manager can make the fragment again with the constructor without
	 * arguments. The lint check for the other constructor is suppressed on the class.
	 */
	public MainDetailFrag() {
	}

	/**
	 * The empty imageInfos list set here is replaced by the database query in onCreateView. A
	 * fragment rebuilt through the empty constructor gets its ticket only from the arguments, in
	 * onCreate.
	 */
	public MainDetailFrag(TicInfo ticInfo) {
		this.ticInfo = ticInfo;
		imageInfos = new ArrayList<ImageInfo>();
		Bundle bundle = new Bundle();
		bundle.putSerializable("id", ticInfo);
		setArguments(bundle);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Read back from the arguments rather than trusting the field, so both constructors end
		// with the same ticket here.
		ticInfo = (TicInfo) getArguments().getSerializable("id");
		dbService = new DBService(getActivity());
		// This queue is owned by the fragment and is used only for the QQ image upload. It is
		// stopped in onDestroy.
		requestQueue = Volley.newRequestQueue(getActivity());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Inflated without a parent, so the root element's own layout_ attributes are not applied;
		// the fragment manager attaches the returned view.
		View view = inflater.inflate(R.layout.main_detail, null);
		listView = (ListView) view.findViewById(R.id.listView1);
		txtName = (TextView) view.findViewById(R.id.txtName);
		txtDate = (TextView) view.findViewById(R.id.txtTime);
		imageMore = (ImageView) view.findViewById(R.id.imageMore);
		txtStatus = (TextView) view.findViewById(R.id.txtStatus);

		l_father = (LinearLayout) view.findViewById(R.id.l_father);
		occlusion = (ImageView) view.findViewById(R.id.occlusion);
		layoutTop=(RelativeLayout) view.findViewById(R.id.r_top1);
		imageBack=(ImageView) view.findViewById(R.id.btn_menu);
		
		imageShowMax=(ViewPager) view.findViewById(R.id.imageShowMax);
		bitmapView=(ImageView) view.findViewById(R.id.bitmap);
		left = (ImageView) view.findViewById(R.id.left);
		right = (ImageView) view.findViewById(R.id.right);
		
		txtName.setText(ticInfo.getTic_name());
		txtDate.setText(ticInfo.getTic_date());

		// The records come back keyed by the ticket id, and createBitmap decodes their file paths
		// in this list order.
		imageInfos = dbService.getImages(ticInfo.getTic_id());
		// createBitmap fills list with one decoded bitmap per stored image, null for a file that is
		// gone or can't be decoded, and bit is null when none can. The loop below recycles and
		// clears each one after merging, so only bit stays in memory.
		bit = createBitmap();
		// 合成后释放单张图片
		for (int d = 0; d < list.size(); d++) {
			// decodeFile gives null for a missing or unreadable file, so those entries are
			// skipped; set(d, null) still runs for every index, so list keeps its size but holds
			// no pixels.
			if (list.get(d) != null) {
				list.get(d).recycle();
			}
			list.set(d, null);
		}
		// The screen width in pixels is the width the merged picture is stretched to.
		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) bitmapView.getLayoutParams();
		layoutParams.width = dm.widthPixels;
		// The height is scaled to keep the aspect ratio at full screen width. For example, an
		// 800x1600 image on a 1080-pixel-wide screen gives 1600 * 1.35 = 2160. Without a picture it
		// is 0.
		layoutParams.height = bit == null ? 0 : (int) (bit.getHeight()*((float)dm.widthPixels / (float) bit.getWidth()));
		bitmapView.setLayoutParams(layoutParams);
		bitmapView.setImageBitmap(bit);
		// A tap on the picture opens ImageDetailActivity with the same ticket under the key "id",
		// sliding in from the right over a still background.
		bitmapView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),ImageDetailActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("id", ticInfo);
				intent.putExtras(bundle);
				getActivity().startActivity(intent);
				getActivity().overridePendingTransition(R.anim.base_slide_right_in, R.anim.base_slide_remain);
				
			}
		});
		
		// Sets the status label from ticInfo; a status other than "0", "1" or "2" leaves the label
		// as the layout defines it.
		updateStatus();
		imageBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Back finishes the whole host activity, not just this fragment, with a slide-out
				// to the right.
				getActivity().finish();
				getActivity().overridePendingTransition(0,R.anim.base_slide_right_out);

			}
		});
		
		layoutTop.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				imageShowMax.setVisibility(View.GONE);
				
			}
		});
		
		imageMore.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The arrow itself is the anchor, so the dropdown opens just below it.
				showPopupWindow(imageMore);
				
			}
		});
		l_father.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Tapping the popup's parent layer hides it; dismissing or confirming the status
				// popup hides it as well.
				l_father.setVisibility(View.GONE);
			}
		});

		return view;

	}
	

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stopping the queue ends its dispatcher threads so they don't outlive the fragment.
		requestQueue.stop();
		if(bit!=null){
			bit.recycle();
			bit=null;
		}
	}
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The view is torn down before onDestroy runs, so bit is normally already null there; both
		// places check for null, so the order does no harm. A view built again later gets a fresh
		// bit from onCreateView.
		if(bit!=null){
			bit.recycle();
			bit=null;
		}
		// Only a hint to the runtime; the collector may or may not run.
		System.gc();
	}

	// 票券图片的集合
	List<Bitmap> list;
	private Bitmap bit;
	
	/**
	 * Decodes every stored file at full size into the list field, one entry per record and null
	 * where decoding fails, so onCreateView can release each entry after merging.
	 */
	private Bitmap createBitmap() {
		list = new ArrayList<Bitmap>();
		for (int i = 0; i < imageInfos.size(); i++) {
			Bitmap bitmap = BitmapFactory.decodeFile(imageInfos.get(i)
					.getTic_filepath());
			list.add(bitmap);
		}

		return BitmapUtilc.createBitmap(list);
		
	}

	PopupWindow popupWindow;// 分享弹窗
	/**
	 * Each call of showPopupWindow replaces this with a new dropdown; every entry's handler
	 * dismisses it before opening its own dialog or popup.
	 */
	PopupWindow popupWindowd;// 弹出popwindow
	// 点击更多弹出的PopwWindow的标签
	private TextView lName, lStatus, lShare, lDelete;

	// 点击更多弹出popWindow
	private void showPopupWindow(View view) {
		// 一个自定义的布局，作为显示的内容
		View contentView = LayoutInflater.from(getActivity()).inflate(
				R.layout.pop_select, null);
		// The four entries are looked up in the freshly inflated content view, so each dropdown
		// has its own listeners.
		lName = (TextView) contentView.findViewById(R.id.rename);
		lStatus = (TextView) contentView.findViewById(R.id.status);
		lShare = (TextView) contentView.findViewById(R.id.share);
		lDelete = (TextView) contentView.findViewById(R.id.delect);
		// 删除的点击事件
		lDelete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				popupWindowd.dismiss();
				new AlertDialog.Builder(getActivity()).setTitle("提示")
						.setMessage("是否删除")
						.setNegativeButton("取消", null)
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								// The ticket is removed only on the positive button. The cast
								// requires the host to be DetailActivity, otherwise a
								// ClassCastException is thrown here.
								dbService.deleteTic(ticInfo.getTic_id());
								((DetailActivity) getActivity())
										.killCurrentFragment();
							}
						}).show();

			}
		});
		// 修改名称的点击事件
		lName.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				popupWindowd.dismiss();
				dbService.getFileNames();
				
				// The dialog is built with the current ticket name. The callback writes the new
				// name to the database first and then shows it in the header.
				Dialog dialog = CommonUtils.createDialog(getActivity(),
						ticInfo.getTic_name(), new CallBack() {

							@Override
							public void setName(String name) {
								dbService.updateName(ticInfo.getTic_id(),
										name);
								txtName.setText(name);
							}
						});
				dialog.show();

			}
		});
		// 分享的点击事件
		lShare.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				popupWindowd.dismiss();
				View popupWindowView = LayoutInflater
						.from(getActivity()).inflate(R.layout.share, null);
				// Full width, as tall as its content and focusable; together with the
				// BitmapDrawable background and outside touches, a tap outside or the back key
				// closes it.
				popupWindow = new PopupWindow(popupWindowView,
						ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,
						true);
				// 设置背景图片
				popupWindow.setBackgroundDrawable(new BitmapDrawable());
				popupWindow.setOutsideTouchable(true);
				// Kept in a field because showShare reads it, so showShare can only run after this
				// popup has been built.
				checkBox = (CheckBox) popupWindowView
						.findViewById(R.id.i_dai1_check);
				// The mask is shown as soon as the popup opens, whatever the box says; the
				// checkbox then toggles it, and dismissing the popup always hides it.
				occlusion.setVisibility(View.VISIBLE);
				checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton compoundButton,
							boolean isChecked) {
						if (isChecked) {
							occlusion.setVisibility(View.VISIBLE);
						} else {
							occlusion.setVisibility(View.GONE);
						}
					}
				});
				popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

					@Override
					public void onDismiss() {
						occlusion.setVisibility(View.GONE);

					}
				});
				// 微信分享等点击事件
				TextView weixin = (TextView) popupWindowView
						.findViewById(R.id.weixin);
				TextView friend = (TextView) popupWindowView
						.findViewById(R.id.friend);
				TextView qq = (TextView) popupWindowView.findViewById(R.id.qq);
				TextView weibo = (TextView) popupWindowView
						.findViewById(R.id.weibo);
				// Each platform button passes its ShareSDK platform name to showShare; the popup
				// stays open until myHandler closes it on a result.
				weixin.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						showShare(Wechat.NAME);
					}
				});

				friend.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						showShare(WechatMoments.NAME);
					}
				});
				qq.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						showShare(QQ.NAME);
					}
				});
				weibo.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
					showShare(SinaWeibo.NAME);
					}
				});
				// Shown at the bottom of the window that holds l_father.
				popupWindow.showAtLocation(l_father, Gravity.BOTTOM, 0, 0);

			}

		});
		// 修改状态的点击事件
		lStatus.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				popupWindowd.dismiss();
				View popupWindowView = LayoutInflater
						.from(getActivity()).inflate(
								R.layout.update_status, null);
				// This local popup shadows the field of the same name, so every listener inside
				// this handler refers to the status popup, not the dropdown.
				final PopupWindow popupWindowd = new PopupWindow(
						popupWindowView, ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT, true);
				popupWindowd.setBackgroundDrawable(new BitmapDrawable());
				popupWindowd.setOutsideTouchable(true);

				RelativeLayout i_dai = (RelativeLayout) popupWindowView
						.findViewById(R.id.r1);
				final ImageView i_dai1 = (ImageView) popupWindowView.findViewById(R.id.i_dai1);
				RelativeLayout i_ru = (RelativeLayout) popupWindowView
						.findViewById(R.id.r2);
				final ImageView i_ru1 = (ImageView) popupWindowView.findViewById(R.id.i_ru1);
				RelativeLayout i_chu = (RelativeLayout) popupWindowView
						.findViewById(R.id.r3);
				final ImageView i_chu1 = (ImageView) popupWindowView.findViewById(R.id.i_chu1);

				// Starting from the current status means confirming without a tap keeps it
				// unchanged.
				statusValue = ticInfo.getTic_status();
				// Highlights the current choice: status "1", for example, turns only the middle
				// dot orange. Any other value leaves all three dots as the layout draws them.
				if (ticInfo.getTic_status().equals("0")) {
					i_dai1.setImageResource(R.drawable.btn_point_org);
					i_ru1.setImageResource(R.drawable.btn_point_white);
					i_chu1.setImageResource(R.drawable.btn_point_white);
				}
				if (ticInfo.getTic_status().equals("1")) {
					i_dai1.setImageResource(R.drawable.btn_point_white);
					i_ru1.setImageResource(R.drawable.btn_point_org);
					i_chu1.setImageResource(R.drawable.btn_point_white);
				}
				if (ticInfo.getTic_status().equals("2")) {
					i_dai1.setImageResource(R.drawable.btn_point_white);
					i_ru1.setImageResource(R.drawable.btn_point_white);
					i_chu1.setImageResource(R.drawable.btn_point_org);
				}

				// 待定的点击事件
				i_dai.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						i_dai1.setImageResource(R.drawable.btn_point_org);
						i_ru1.setImageResource(R.drawable.btn_point_white);
						i_chu1.setImageResource(R.drawable.btn_point_white);
						// Each tap only records the choice in statusValue. The confirm button sets
						// it on ticInfo and writes it to the database. Cancel just dismisses the
						// popup.
						statusValue = "0";
					}
				});
				// 已入的点击事件
				i_ru.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						Log.d("StatusPopup", "点击了");
						i_dai1.setImageResource(R.drawable.btn_point_white);
						i_ru1.setImageResource(R.drawable.btn_point_org);
						i_chu1.setImageResource(R.drawable.btn_point_white);
						statusValue = "1";
					}
				});
				// 已出的点击事件
				i_chu.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						i_dai1.setImageResource(R.drawable.btn_point_white);
						i_ru1.setImageResource(R.drawable.btn_point_white);
						i_chu1.setImageResource(R.drawable.btn_point_org);
						statusValue = "2";
					}
				});
				// However the status popup closes, by confirm, cancel or an outside tap, the popup
				// parent layer is hidden.
				popupWindowd.setOnDismissListener(new PopupWindow.OnDismissListener() {

					@Override
					public void onDismiss() {
						l_father.setVisibility(View.GONE);
					}
				});
				Button btnSure = (Button) popupWindowView
						.findViewById(R.id.button2);
				Button btnCanle = (Button) popupWindowView
						.findViewById(R.id.button1);
				// 确定修改状态
				btnSure.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						// Confirm copies the choice onto ticInfo, stores it by ticket id and
						// refreshes the label, in that order, so the label shows what was saved.
						ticInfo.setTic_status(statusValue);
						dbService.updateStatus(ticInfo.getTic_id(),
								ticInfo.getTic_status());
						updateStatus();
						popupWindowd.dismiss();
						l_father.setVisibility(View.GONE);
					}
				});
				// 取消修改状态
				btnCanle.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						// Cancel leaves ticInfo and the database untouched; a choice tapped in
						// this popup is overwritten the next time the popup opens.
						popupWindowd.dismiss();
					}
				});
				popupWindowd.showAtLocation(l_father, Gravity.BOTTOM, 0, 0);
			}
		});
		// 创建一个PopupWindow
		// 参数1：contentView 指定PopupWindow的内容
		// 参数2：width 指定PopupWindow的width
		// 参数3：height 指定PopupWindow的height
		popupWindowd = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// 设置PopupWindow可触摸
		popupWindowd.setTouchable(true);
		// 拦截PopupWindow的触摸事件（仅记录日志，不消费）
		popupWindowd.setTouchInterceptor(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				Log.i("PopupTouch", "onTouch : ");
				return false;
			}
		});
		// 设置背景图片
		popupWindowd.setBackgroundDrawable(new BitmapDrawable());
		// 设置好参数之后再show
		popupWindowd.showAsDropDown(view);
	}

	/**
	 * Null until the share popup has been built the first time.
	 */
	CheckBox checkBox;

	// 分享弹窗
	private void showShare(String platformName) {
		// A ticket none of whose pictures can be read has nothing to share.
		if (bit == null) {
			myHandler.sendEmptyMessage(2);
			return;
		}
		// Initialised on every share; each call goes through here before any platform is looked
		// up.
		ShareSDK.initSDK(getActivity());
		Platform.ShareParams sp = new Platform.ShareParams();
		//将票券图片和默认图片合成一张分享
		BitmapFactory.Options op = new BitmapFactory.Options();  
		 // Decodes the footer at half width and half height, so a resource that would decode to
		 // 400x200 comes out at 200x100.
		 op.inSampleSize = 2;
		 Bitmap bottom=BitmapFactory.decodeResource(getResources(),R.drawable.app,op);
		 // The canvas is bit's width and bit's height plus the footer's height: a 1080x2160
		 // picture with a 200x100 footer gives 1080x2260, with the footer drawn at the left edge
		 // just below the picture.
		 shareBitmap = Bitmap.createBitmap(bit.getWidth(),bit.getHeight()+bottom.getHeight(), Bitmap.Config.ARGB_8888);
		 Canvas cv = new Canvas(shareBitmap);
		 // The white fill shows beside a footer narrower than the picture, since the footer
		 // doesn't cover the full width.
		 cv.drawRGB(255, 255, 255);
		 cv.drawBitmap(bit, 0, 0, null);
		 cv.drawBitmap(bottom, 0, bit.getHeight(), null);
		 if(checkBox.isChecked()){
			 Bitmap stamp = BitmapFactory.decodeResource(getResources(), R.drawable.img_line_01);
			 // The stamp sits at the top edge. Its x offset is integer math with the
			 // multiplication done first: a width of 1106 gives 1106 * 438 / 553 = 876.
			 cv.drawBitmap(stamp, bit.getWidth() * 438 / 553, 0, null);
			 // Recycling right after drawing works because the canvas has already copied the
			 // stamp's pixels into shareBitmap; the footer is freed the same way below.
			 stamp.recycle();
		 }
		 bottom.recycle();
		 //分享回调事件
		 Platform platform=ShareSDK.getPlatform(platformName);
		 platform.setPlatformActionListener(new PlatformActionListener() {
			 
			@Override
			public void onError(Platform platform, int action, Throwable throwable) {
				myHandler.sendEmptyMessage(2);
				if(!shareBitmap.isRecycled()){
					shareBitmap.recycle();
				}
			}
			
			@Override
			public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
				myHandler.sendEmptyMessage(1);
				if(!shareBitmap.isRecycled()){
					shareBitmap.recycle();
				}
			}
			
			@Override
			public void onCancel(Platform platform, int action) {
				myHandler.sendEmptyMessage(3);
				if(!shareBitmap.isRecycled()){
					shareBitmap.recycle();
				}
			}
		 });
		//图片分享的各种平台
		if(platformName.equals(Wechat.NAME)){
			// The WeChat targets and Weibo share a file: the picture is written as JPEG to
			// FILEPATH and the path is given to ShareSDK.
			sp.setShareType(Platform.SHARE_IMAGE);
			sp.setTitle("票友邦");
			saveBitmapFile(shareBitmap);
			sp.setImagePath(FILEPATH);
		}
		else if(platformName.equals(WechatMoments.NAME)){
			sp.setShareType(Platform.SHARE_IMAGE);
			sp.setTitle("票友邦");//朋友圈
			saveBitmapFile(shareBitmap);
			sp.setImagePath(FILEPATH);
			sp.setUrl("http://www.ticket-share.example");
		}else if(platformName.equals(QQ.NAME)){
			// QQ需先上传图片，上传成功后再分享
			uploadImage(BitmapUtilc.bitmapToBase64(shareBitmap),sp,platform);
			
		}else if(platformName.equals(SinaWeibo.NAME)){
			sp.setTitle("票友邦");
			sp.setText(" ");
			 saveBitmapFile(shareBitmap);
			sp.setImagePath(FILEPATH);
		}
			
		
		 // QQ is left out here because its share is started by uploadImage's callback once the
		 // picture has a URL.
		 if(!platformName.equals(QQ.NAME))
		 platform.share(sp);
		
		
		
	}
	BaseEntity<ImageEntity> uploadResponse;
	/**
	 * Posts the picture as a base64 string under the key "base64File" to Contents.UPLOADIMAGE on
	 * the fragment's own queue. The reply is parsed as BaseEntity<ImageEntity>, and only a reply
	 * whose status equals Contents.SUCESSCODE fills the title link and image URL and starts the
	 * share.
	 */
	private void uploadImage(String base64File, final Platform.ShareParams sp ,final Platform platform) {
		Map<String,String> map = new HashMap<String,String>();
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
						try{
							uploadResponse = gson.fromJson(result,new TypeToken<BaseEntity<ImageEntity>>(){}.getType());
							if(null != uploadResponse){
								// Both URLs are Contents.DEFAULEURL followed by the returned image
								// path; a reply with any other status ends here without a share or
								// a message.
								if(Contents.SUCESSCODE == uploadResponse.getStatus()){
									
									sp.setTitle("票友邦"); //标题
									sp.setTitleUrl(Contents.DEFAULEURL+uploadResponse.getResult().getImageUrl()); // 标题链接
									sp.setText("票据分享"); // 文本
									sp.setImageUrl(Contents.DEFAULEURL+uploadResponse.getResult().getImageUrl());
									platform.share(sp);
								}
							}
							
						}catch(Exception e){
							// A reply Gson can't parse, or an error while filling or sharing, is
							// reported as a failed share.
							Toast.makeText(getActivity(), "分享失败", Toast.LENGTH_SHORT).show();
						}
					}
				});
		
		
	}
	 Bitmap shareBitmap;
	 /**分享结果提示*/
	 Handler myHandler=new Handler(){
		
		@Override
		public void handleMessage(Message msg) {
			// 1 is success, 2 is failure, also sent when there is no picture to share, and 3 is
			// cancel; other values show nothing.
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
			// After any message the share popup is closed if it is still open.
			if (popupWindow.isShowing()) {
				popupWindow.dismiss();
			}
			super.handleMessage(msg);
		}
	};

	
	/**
	 * Builds one ACTION_SEND intent. For each image whose file exists, the type becomes image/jpg
	 * and EXTRA_STREAM is set, so each later file replaces the earlier one and only the last
	 * existing file is attached. With no such file the intent has no type or stream.
	 */
	public void shareMsg(String activityTitle, List<ImageInfo> imgPath) { 
			 Intent intent = new Intent(Intent.ACTION_SEND);  
			for(int i=0;i<imgPath.size();i++) {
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
			    // NEW_TASK lets the chooser start as a new task.
			    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);  
			 startActivity(Intent.createChooser(intent, activityTitle));     
			 
	  } 

	private ImageView left;
	private ImageView right;
	
	/**
	 * Writes the bitmap as JPEG at quality 30 over the single file at FILEPATH, so every share
	 * replaces the previous file. An IOException, such as a missing ticimage folder, is only
	 * printed, and sharing goes on with whatever file is at the path.
	 */
	public void saveBitmapFile(Bitmap bitmap){
		 File file=new File(FILEPATH);//将要保存图片的路径
		  try {
			  BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file));
		   bitmap.compress(Bitmap.CompressFormat.JPEG, 30, bos);//30为质量（0-100）
		    bos.flush();
		    bos.close();
		  } catch (IOException e) {
		   e.printStackTrace();
		  }
		
	}
	
	/**
	 * Static, so the external storage path is read once, when the class is first loaded.
	 */
	private static String FILEPATH = Environment.getExternalStorageDirectory() + "/ticimage/share.jpg";
	private TicInfo ticInfo;
	// The status chosen in the status popup, set on ticInfo when it is confirmed.
	private String statusValue;
	private List<ImageInfo> imageInfos;
	private DBService dbService;
	// 根据票券状态更改字
	private void updateStatus() {
		if (ticInfo.getTic_status().equals("0")) {
			txtStatus.setText("待定");
		}
		if (ticInfo.getTic_status().equals("1")) {
			txtStatus.setText("已入");
		}
		if (ticInfo.getTic_status().equals("2")) {
			txtStatus.setText("已出");
		}
	}
}
