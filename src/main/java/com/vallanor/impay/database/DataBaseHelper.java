/*
 * Opens the local impay.db database at schema version 1 and creates its single datalist table on
 * first open; onUpgrade leaves existing tables and rows untouched.
 */
package com.vallanor.impay.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DataBaseHelper extends SQLiteOpenHelper {

	public DataBaseHelper(Context context) {
		super(context, "impay.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// The integer primary key on the local id makes a second insert with the same id fail.
		db.execSQL("CREATE TABLE datalist (" + DataListView.LOCAL_ID + " INTEGER PRIMARY KEY, "
				+ DataListView.NAME + " TEXT, " + DataListView.ISSELECT + " TEXT, "
				+ DataListView.SELECTNUM + " TEXT, " + DataListView.IMAGE_NAME + " TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
