/*
 * Defines the SQLite schema: the table and column names that DBService uses, and the SQL that
 * creates three tables the first time the database file is opened.
 */
package com.sylelin.tic.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {

	/**
	 * SQLiteOpenHelper compares this with the version stored in the file. While it stays 1,
	 * onUpgrade is never called, and an existing file keeps the tables it was created with.
	 */
	private final static int DATABASE_VERSION = 1;
	public final static String TABLE_NAME_TIC = "TIC_TABLE";
	public final static String TABLE_NAME_TIC_IMAGE = "TIC_IMAGE_TABLE";
	private final static String DATABASE_NAME = "TIC.db";
	public static final String TABLE_FILE = "file_name";

	public static String ID = "tic_id";
	public static String NAME = "tic_name";
	public static String DATE = "tic_date";
	public static String STATUS = "tic_status";
	public static String PREVIEW = "tic_preview";

	/**
	 * This is the same string as ID, so an image row's link column has the name of the ticket key
	 * it refers to.
	 */
	public static String TIC_ID = "tic_id";
	public static String TIC_FILEPATH = "tic_filepath";
	public static String TIC_DIRECTION = "tic_direction";

	public static String FileID = "file_id";
	public static String FileName = "file_name";
	public static String FileDate = "file_date";

	// name and version are ignored; the fixed database name and version are used
	public DatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
			int version) {
		super(context, DATABASE_NAME, factory, DATABASE_VERSION);
	}

	/**
	 * Runs only when TIC.db does not exist yet. It builds each CREATE TABLE statement as a string
	 * and then executes the three in turn.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {

		StringBuffer sBuffer = new StringBuffer();
		sBuffer.append("CREATE TABLE " + TABLE_NAME_TIC);
		sBuffer.append("(" + ID + " INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, ");
		sBuffer.append(NAME + " TEXT,");
		sBuffer.append(DATE + " TEXT,");
		sBuffer.append(STATUS + " TEXT,");
		sBuffer.append(PREVIEW + " TEXT);");

		StringBuffer sBuffer2 = new StringBuffer();
		sBuffer2.append("CREATE TABLE " + TABLE_NAME_TIC_IMAGE);
		// This column has no key or constraint. tic_id here is a plain value copied from
		// TIC_TABLE, and one ticket may have any number of image rows.
		sBuffer2.append("(" + TIC_ID + " INTEGER , ");
		sBuffer2.append(TIC_FILEPATH + " TEXT,");
		sBuffer2.append(TIC_DIRECTION + " TEXT);");
		
		StringBuffer sBuffer3 = new StringBuffer();
		sBuffer3.append("CREATE TABLE " + TABLE_FILE);
		sBuffer3.append("(" + FileID + "  INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, ");
		sBuffer3.append(FileDate + " TEXT,");
		sBuffer3.append(FileName + " TEXT) ;");

		db.execSQL(sBuffer.toString());
		db.execSQL(sBuffer2.toString());
		db.execSQL(sBuffer3.toString());

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

}
