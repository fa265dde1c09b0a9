/*
 * Contract for a scanner implementer: UUID keeping, moving forward or back, image selection, scan
 * results, mode, count, image URIs and draft DAO access.
 */
package com.sylelin.tic.fragment;

import android.net.Uri;

import com.sylelin.tic.gen.dao.DraftDao;

import java.util.List;

public interface IScanner {

	String getUUID();

	void keepUUID(String UUID);

	void move2NextOrBack(boolean flag);

	void onBitmapSelect(Uri selectedUri, boolean flag);

	void onScanFinish(Uri uri);

	int getMode();

	int getCount();

	List<Uri> getImageUris();

	DraftDao getDraftDao();
}
