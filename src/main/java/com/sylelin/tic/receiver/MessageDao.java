/*
 * Stores and reads message rows through SQLiteOpenHelper. Each public method opens the database,
 * runs one insert, query or delete, and closes the helper before returning, so no connection stays
 * open between calls. Lookups and deletes take a column name and a value, and they match rows
 * where that column equals the value or, when the value is null, where the column is NULL.
 */
package com.sylelin.tic.receiver;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The pushed messages not yet read, in the database "message.db" (table message: billId,
 * inquiryId), opened for each call. field is a column name, billId or inquiryId.
 */
public class MessageDao extends SQLiteOpenHelper {

    public MessageDao(Context context) {
        // The schema is version 1. onUpgrade is empty, so raising this number leaves the existing
        // table as it is.
        super(context, "message.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE message (_id INTEGER PRIMARY KEY AUTOINCREMENT, billId TEXT, inquiryId TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void insert(MessageBean message) {
        ContentValues values = new ContentValues();
        values.put("billId", message.getBillId());
        values.put("inquiryId", message.getInquiryId());
        getWritableDatabase().insert("message", null, values);
        close();
    }

    public List<MessageBean> getAll() {
        return query(null, null);
    }

    public List<MessageBean> queryByField(String field, String value) {
        // SQL "= ?" never matches NULL, so a null value needs the IS NULL form. For example,
        // ("inquiryId", null) selects the rows stored with no inquiry id.
        return value == null ? query(field + " IS NULL", null) : query(field + " = ?", new String[]{value});
    }

    public void deleteWhere(String field, String value) {
        if (value == null) {
            getWritableDatabase().delete("message", field + " IS NULL", null);
        } else {
            getWritableDatabase().delete("message", field + " = ?", new String[]{value});
        }
        close();
    }

    private List<MessageBean> query(String selection, String[] args) {
        List<MessageBean> messages = new ArrayList<>();
        // Rows come back ordered by the autoincrement _id, which is the order they were inserted.
        try (Cursor cursor = getReadableDatabase().query("message", new String[]{"billId", "inquiryId"},
                selection, args, null, null, "_id")) {
            while (cursor.moveToNext()) {
                MessageBean message = new MessageBean();
                message.setBillId(cursor.getString(0));
                message.setInquiryId(cursor.getString(1));
                messages.add(message);
            }
        }
        close();
        return messages;
    }
}
