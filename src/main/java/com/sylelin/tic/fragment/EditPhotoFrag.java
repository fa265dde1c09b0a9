/*
 * Shows the image at TicApp.curImagePath and offers three actions on it. Back pops this fragment.
 * Next appends the image to the shared TicApp.imageInfos list and restarts PhotoActivity to
 * capture another. Save inserts a new ticket row, stores every collected image under its id, and
 * then clears the list. State passes between captures only through the static TicApp fields, so
 * curImagePath and ticFlag must be set before this fragment is shown.
 */
package com.sylelin.tic.fragment;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sylelin.tic.R;
import com.sylelin.tic.base.App;
import com.sylelin.tic.db.DBService;
import com.sylelin.tic.info.ImageInfo;
import com.sylelin.tic.info.TicInfo;
import com.sylelin.tic.ui.PhotoActivity;
import com.sylelin.tic.util.PreferenceUtil;
import com.sylelin.tic.util.TicApp;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

@SuppressLint("NewApi")
public class EditPhotoFrag extends Fragment {

	private ImageView mView;
	private RelativeLayout relativeLayout;
	private DBService dbService;
	private TextView txtUp;
	private TextView txtNext;
	private ImageView imageRe;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		dbService = new DBService(getActivity());
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.edit_frag,
				null);
		mView = (ImageView) view.findViewById(R.id.cropView);
		relativeLayout = (RelativeLayout) view
				.findViewById(R.id.relativeLayout1);
		txtUp = (TextView) view.findViewById(R.id.textView1);
		txtNext = (TextView) view.findViewById(R.id.textView2);

		// With images already collected, the label is 粘单 followed by their count, for example 粘单2
		// after two; with none it is 背面.
		if(TicApp.imageInfos!=null&&TicApp.imageInfos.size()>0){
			txtNext.setText("粘单"+TicApp.imageInfos.size());
		}else{

			txtNext.setText("背面");
		}
		imageRe = (ImageView) view.findViewById(R.id.imageView2);
		
		App.downloadNativeImage(mView, TicApp.curImagePath);
		txtUp.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				getFragmentManager().popBackStack();
				
			}
		});
		txtNext.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ImageInfo imageInfo=new ImageInfo();
				imageInfo.setTic_filepath(TicApp.curImagePath);
				// The direction is stored as text, with the int flag turned into its decimal
				// string.
				imageInfo.setTic_direction(TicApp.ticFlag+"");
				TicApp.imageInfos.add(imageInfo);
				((PhotoActivity)getActivity()).release();
				// POP_BACK_STACK_INCLUSIVE pops each named entry together with everything above
				// it.
				getActivity().getFragmentManager().popBackStackImmediate("SHOWPICFRAGMENT", FragmentManager.POP_BACK_STACK_INCLUSIVE);  
				getActivity().getFragmentManager().popBackStackImmediate("PHOTOFRAGMENT", FragmentManager.POP_BACK_STACK_INCLUSIVE);  
				
				  // A fresh PhotoActivity is started and the current one finished, so only the
				  // collected list in TicApp carries over to the next capture.
				  Intent intent= new Intent(getActivity(),PhotoActivity.class);
	              	startActivity(intent);

				  getActivity().finish();
				
			}
		});

		imageRe.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			
				dbService.getFileNames();
				TicInfo ticInfo = new TicInfo();
				SimpleDateFormat sDateFormat = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss");
				ticInfo.setTic_date(sDateFormat.format(new Date()));
				// The name counter lives in preferences, not in the table. If the table is empty,
				// the counter restarts at 1. Otherwise the name uses the stored value plus one: a
				// stored 3 gives 未命名4 and stores 4. Deleting some tickets does not lower the
				// counter.
				int i = PreferenceUtil.getInt(getActivity(), "TicInfo", "Id");
				if(dbService.getTicList().size()==0){
					ticInfo.setTic_name("未命名" + 1);
					PreferenceUtil.putInt(getActivity(), "TicInfo", "Id", 1);
				}else{

					ticInfo.setTic_name("未命名" + (i + 1));
					PreferenceUtil.putInt(getActivity(), "TicInfo", "Id", i+1);
				}
				ticInfo.setTic_status("0");
				ticInfo.setTic_preview(TicApp.curImagePath);
				dbService.insertTic(ticInfo);
				List<TicInfo> infos = dbService.getTicList();
				ImageInfo imageInfo=new ImageInfo();
				imageInfo.setTic_filepath(TicApp.curImagePath);
				imageInfo.setTic_direction(TicApp.ticFlag+"");
				// The image on screen is appended before the loop, so it is saved together with
				// the others.
				TicApp.imageInfos.add(imageInfo);
				// attach all collected images to the newly inserted ticket
				for (int j = 0; j < TicApp.imageInfos.size(); j++) {
					// Treats the last ticket that getTicList returns as the one just inserted, and
					// copies its tic_id onto every image.
					TicApp.imageInfos.get(j).setTic_id(
							infos.get(infos.size() - 1).getTic_id());
					dbService.insertTicImage(TicApp.imageInfos.get(j));
				}
			
				// The list is emptied so the next ticket starts with no images.
				TicApp.imageInfos.clear();
				getActivity().finish();
			

				System.gc();
			}
		});

		return view;
	}
}
