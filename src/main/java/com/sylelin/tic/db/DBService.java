/*
 * Reads and writes the three tables DatabaseHelper creates: tickets, the images attached to a
 * ticket, and named files. Every method first fetches a readable or writable handle from the one
 * helper and stores it in the shared db field, then either builds ContentValues or runs a query
 * and copies cursor columns into info objects. Only the insert methods are synchronized. An image
 * row links to a ticket by holding its tic_id value, so a ticket must be inserted and its
 * generated id read back before its images can be stored.
 */
package com.sylelin.tic.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.sylelin.tic.info.FileInfo;
import com.sylelin.tic.info.ImageInfo;
import com.sylelin.tic.info.TicInfo;

import java.util.ArrayList;
import java.util.List;

public class DBService {

	/**
	 * Overwritten by every method, so it only holds the handle fetched by the most recent call; no
	 * method here closes it.
	 */
	private SQLiteDatabase db;
	private DatabaseHelper databaseHelper;

	public DBService(Context context) {

		// No database is opened here; SQLiteOpenHelper creates or opens the file on the first
		// getWritableDatabase or getReadableDatabase call.
		this.databaseHelper = new DatabaseHelper(context, "", null, 1);
	}

	/**
	 * The tic_id key is not put, so SQLite assigns it through AUTOINCREMENT; the returned value is
	 * that new row id, or -1 if the insert fails.
	 */
	public synchronized long insertTic(TicInfo ticInfo) {
		db = databaseHelper.getWritableDatabase();
		ContentValues contentValues = new ContentValues();
		contentValues.put(DatabaseHelper.DATE, ticInfo.getTic_date());
		contentValues.put(DatabaseHelper.NAME, ticInfo.getTic_name());
		contentValues.put(DatabaseHelper.PREVIEW, ticInfo.getTic_preview());
		contentValues.put(DatabaseHelper.STATUS, ticInfo.getTic_status());
		return db.insert(DatabaseHelper.TABLE_NAME_TIC, null, contentValues);

	}

	public synchronized long insertTicImage(ImageInfo imageInfo) {
		db = databaseHelper.getWritableDatabase();
		ContentValues contentValues = new ContentValues();
		contentValues.put(DatabaseHelper.TIC_DIRECTION,
				imageInfo.getTic_direction());
		contentValues.put(DatabaseHelper.TIC_FILEPATH,
				imageInfo.getTic_filepath());
		// The ticket id must already be set on imageInfo. It is stored as given, and nothing
		// checks that a ticket with that id exists.
		contentValues.put(DatabaseHelper.TIC_ID, imageInfo.getTic_id());
		return db.insert(DatabaseHelper.TABLE_NAME_TIC_IMAGE, null,
				contentValues);

	}

	public List<TicInfo> getTicList() {
		db = databaseHelper.getReadableDatabase();
		List<TicInfo> lists = new ArrayList<TicInfo>();
		// There is no selection or ORDER BY, so rows come back in whatever order SQLite scans the
		// table.
		Cursor cursor = db.query(DatabaseHelper.TABLE_NAME_TIC, null, null,
				null, null, null, null);
		cursor.moveToFirst();
		// An empty table gives a count of 0, so the loop body never reads from the cursor and an
		// empty list is returned.
		for (int i = 0; i < cursor.getCount(); i++) {
			TicInfo ticInfo = new TicInfo();
			ticInfo.setTic_date(cursor.getString(cursor
					.getColumnIndex(DatabaseHelper.DATE)));
			ticInfo.setTic_id(cursor.getString(cursor
					.getColumnIndex(DatabaseHelper.ID)));
			ticInfo.setTic_name(cursor.getString(cursor
					.getColumnIndex(DatabaseHelper.NAME)));
			ticInfo.setTic_preview(cursor.getString(cursor
					.getColumnIndex(DatabaseHelper.PREVIEW)));
			ticInfo.setTic_status(cursor.getString(cursor
					.getColumnIndex(DatabaseHelper.STATUS)));
			lists.add(ticInfo);
			cursor.moveToNext();
		}
		cursor.close();
		return lists;

	}

	public List<TicInfo> getTicListNewestFirst() {
		db = databaseHelper.getReadableDatabase();
		List<TicInfo> lists = new ArrayList<TicInfo>();
		Cursor cursor = db.query(DatabaseHelper.TABLE_NAME_TIC, null, null,
				null, null, null, null);
		// Same query as getTicList, but walked from the last row back to the first, so the list is
		// that order reversed: rows A, B, C give C, B, A.
		cursor.moveToLast();
		for (int i = 0; i < cursor.getCount(); i++) {
			TicInfo ticInfo = new TicInfo();
			ticInfo.setTic_date(cursor.getString(cursor
					.getColumnIndex(DatabaseHelper.DATE)));
			ticInfo.setTic_id(cursor.getString(cursor
					.getColumnIndex(DatabaseHelper.ID)));
			ticInfo.setTic_name(cursor.getString(cursor
					.getColumnIndex(DatabaseHelper.NAME)));
			ticInfo.setTic_preview(cursor.getString(cursor
					.getColumnIndex(DatabaseHelper.PREVIEW)));
			ticInfo.setTic_status(cursor.getString(cursor
					.getColumnIndex(DatabaseHelper.STATUS)));
			lists.add(ticInfo);
			cursor.moveToPrevious();
		}
		cursor.close();
		return lists;

	}

	public List<ImageInfo> getImages(String tic_id) {
		db = databaseHelper.getReadableDatabase();
		List<ImageInfo> lists = new ArrayList<ImageInfo>();
		// tic_id is bound as a selection argument rather than concatenated, so it is matched only
		// as a value; an id with no images yields an empty list.
		Cursor cursor = db.query(DatabaseHelper.TABLE_NAME_TIC_IMAGE, null,
				DatabaseHelper.TIC_ID + " = ?", new String[] { tic_id }, null,
				null, null);
		cursor.moveToFirst();
		for (int i = 0; i < cursor.getCount(); i++) {
			ImageInfo imageInfo = new ImageInfo();
			imageInfo.setTic_direction(cursor.getString(cursor
					.getColumnIndex(DatabaseHelper.TIC_DIRECTION)));
			imageInfo.setTic_id(cursor.getString(cursor
					.getColumnIndex(DatabaseHelper.TIC_ID)));
			imageInfo.setTic_filepath(cursor.getString(cursor
					.getColumnIndex(DatabaseHelper.TIC_FILEPATH)));
			lists.add(imageInfo);
			cursor.moveToNext();
		}
		cursor.close();
		return lists;

	}

	public synchronized long insertFile(FileInfo fileInfo) {
		db = databaseHelper.getWritableDatabase();
		ContentValues contentValues = new ContentValues();
		contentValues.put(DatabaseHelper.FileDate, fileInfo.getFileDate());
		contentValues.put(DatabaseHelper.FileName, fileInfo.getFileName());
		Log.d("fei", "插入-=----" + fileInfo.getFileName());
		return db.insert(DatabaseHelper.TABLE_FILE, null, contentValues);

	}

	public List<FileInfo> getFileNames() {
		db = databaseHelper.getReadableDatabase();
		List<FileInfo> lists = new ArrayList<FileInfo>();
		Cursor cursor = db.query(DatabaseHelper.TABLE_FILE, null, null, null,
				null, null, null);
		cursor.moveToFirst();
		for (int i = 0; i < cursor.getCount(); i++) {
			FileInfo fileInfo = new FileInfo();
			// Only name and id are copied, so file_date is left unset on the returned objects.
			fileInfo.setFileName(cursor.getString(cursor
					.getColumnIndex(DatabaseHelper.FileName)));
			fileInfo.setFileId(cursor.getInt(cursor
					.getColumnIndex(DatabaseHelper.FileID)));
			Log.d("tag", "chaxun-=----" + fileInfo.getFileId());
			lists.add(fileInfo);
			cursor.moveToNext();
		}
		cursor.close();
		return lists;

	}

	/**
	 * Returns the number of rows removed: 0 if no row has that id, otherwise 1, because file_id is
	 * the primary key.
	 */
	public long deleteFileName(int fileID) {
		db = databaseHelper.getWritableDatabase();
		return db.delete(DatabaseHelper.TABLE_FILE, DatabaseHelper.FileID
				+ " = ? ", new String[] { fileID + "" });
	}

	public void updateStatus(String id, String values)// 状态
	{
		this.db = databaseHelper.getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put(DatabaseHelper.STATUS, values);
		// Matches on the ticket's primary key, so at most one row changes; an unknown id updates
		// nothing and raises no error.
		db.update(DatabaseHelper.TABLE_NAME_TIC, cv, DatabaseHelper.ID + "=?",
				new String[] { id });// where
	}

	public void updateName(String id, String values)// 名字
	{
		this.db = databaseHelper.getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put(DatabaseHelper.NAME, values);
		db.update(DatabaseHelper.TABLE_NAME_TIC, cv, DatabaseHelper.ID + "=?",
				new String[] { id });// id
	}

	public void deleteTic(String id) {
		this.db = databaseHelper.getWritableDatabase();
		// Removes only the ticket row; image rows carrying the same tic_id in TIC_IMAGE_TABLE are
		// left in place.
		db.delete(DatabaseHelper.TABLE_NAME_TIC, DatabaseHelper.ID + "=?",
				new String[] { id });// id
	}

}
