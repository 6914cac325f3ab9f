/*
 * Static helpers that copy DataListView rows into and out of the SQLite table datalist, using
 * DataListView's constants as column names. Every method opens a new DataBaseHelper, does its
 * work, then closes the database and the helper before returning, so no connection stays open
 * between calls. Updates find rows by local_id, and createListData builds the first rows from
 * "name:image" strings before they are inserted.
 */
package com.vallanor.impay.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class DataManageList {

	/**
	 * Reassigned on each call, so it holds only the helper of the most recent call.
	 */
	private static DataBaseHelper dbOpenHelper;

	// 插入数据
	public static void insertData(Context context,
			ArrayList<DataListView> datalistview) {
		// Each row is inserted on its own with no transaction, and every column, local_id
		// included, comes from the object.
		dbOpenHelper = new DataBaseHelper(context);
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		for (int i = 0; i < datalistview.size(); i++) {
			ContentValues values = new ContentValues();
			values.put(DataListView.ISSELECT, datalistview.get(i).getIsselect());
			values.put(DataListView.NAME, datalistview.get(i).getName());
			values.put(DataListView.SELECTNUM, datalistview.get(i)
					.getSelectnum());
			values.put(DataListView.IMAGE_NAME, datalistview.get(i)
					.getImage_name());
			values.put(DataListView.LOCAL_ID, datalistview.get(i)
					.getLocal_id());
			db.insert("datalist", null, values);
		}
		db.close();
		dbOpenHelper.close();
	}

	// 更新选择数据
	public static void updateData(Context context,
			ArrayList<DataListView> datalistview) {
		dbOpenHelper = new DataBaseHelper(context);
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		for (int i = 0; i < datalistview.size(); i++) {
			ContentValues values = new ContentValues();
			values.put(DataListView.ISSELECT, datalistview.get(i).getIsselect());
			values.put(DataListView.SELECTNUM, datalistview.get(i)
					.getSelectnum());
			// Only isselect and selectnum change, matched by local_id; an id with no row updates
			// nothing and inserts nothing.
			db.update("datalist", values,
					DataListView.LOCAL_ID + "=?",
					new String[] { datalistview.get(i).getLocal_id() + "" });
		}

		db.close();
		dbOpenHelper.close();
	}

	// 取消选中数据
	public static void updateOneDataCancel(Context context, DataListView d) {
		dbOpenHelper = new DataBaseHelper(context);
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();

			ContentValues values = new ContentValues();
			// Resets the row to unselected with a count of "0".
			values.put(DataListView.ISSELECT, "0");
			values.put(DataListView.SELECTNUM, "0");
			db.update("datalist", values,
					DataListView.LOCAL_ID + "=?",
					new String[] { d.getLocal_id() + "" });


		db.close();
		dbOpenHelper.close();
	}

	// 更新选中数据
	public static void updateOneDataOk(Context context, DataListView d, String num) {
		dbOpenHelper = new DataBaseHelper(context);
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();

			ContentValues values = new ContentValues();
			// Marks the row selected and stores num as the count text.
			values.put(DataListView.ISSELECT, "1");
			values.put(DataListView.SELECTNUM, num);
			db.update("datalist", values,
					DataListView.LOCAL_ID + "=?",
					new String[] { d.getLocal_id() + "" });


		db.close();
		dbOpenHelper.close();
	}

	// 查询数据
	public static ArrayList<DataListView> queryData(Context context) {
		ArrayList<DataListView> item = new ArrayList<DataListView>();
		dbOpenHelper = new DataBaseHelper(context);
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		// No ordering is given, so rows come back in the order SQLite returns them; an empty table
		// gives an empty list.
		Cursor cursor = db.query("datalist", null,
				null, null, null, null, null, null);
		if (cursor != null) {
			int row = cursor.getCount();
			if (row > 0) {
				cursor.moveToFirst();

				while (!cursor.isAfterLast()) {
					DataListView d = new DataListView();
					// Columns are looked up by name, so the table needs all five DataListView
					// columns.
					d.setIsselect(cursor.getString(cursor
							.getColumnIndex(DataListView.ISSELECT)));
					d.setName(cursor.getString(cursor
							.getColumnIndex(DataListView.NAME)));
					d.setSelectnum(cursor.getString(cursor
							.getColumnIndex(DataListView.SELECTNUM)));
					d.setImage_name(cursor.getString(cursor
							.getColumnIndex(DataListView.IMAGE_NAME)));
					d.setLocal_id(cursor.getInt(cursor
							.getColumnIndex(DataListView.LOCAL_ID)));
					item.add(d);
					cursor.moveToNext();
				}
			}
		}
		if (cursor != null) {
			cursor.close();
		}
		db.close();
        dbOpenHelper.close();
		return item;
	}

	// 插入数据
	public static void insertData(Context context,
			ArrayList<DataListView> datalistview, int start) {
		dbOpenHelper = new DataBaseHelper(context);
		// Inserts only from index start onward, inside one transaction that
		// setTransactionSuccessful commits at endTransaction; a start at or past the list size
		// inserts nothing.
		SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
		db.beginTransaction();
		for (int i = start; i < datalistview.size(); i++) {
			ContentValues values = new ContentValues();
			values.put(DataListView.ISSELECT, datalistview.get(i).getIsselect());
			values.put(DataListView.NAME, datalistview.get(i).getName());
			values.put(DataListView.SELECTNUM, datalistview.get(i)
					.getSelectnum());
			values.put(DataListView.IMAGE_NAME, datalistview.get(i)
					.getImage_name());
			values.put(DataListView.LOCAL_ID, datalistview.get(i)
					.getLocal_id());
			db.insert("datalist", null, values);
		}
		db.setTransactionSuccessful();
		db.endTransaction();
		db.close();
		dbOpenHelper.close();
	}

	// 查询数据总数
	public static int queryDataCount(Context context) {
		int count = 0;
		dbOpenHelper = new DataBaseHelper(context);
		SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
		// Counts by running a query over the whole table and reading the cursor's row count.
		Cursor cursor = db.query("datalist", null,
				null, null, null, null, null);
		if (cursor != null) {
			count = cursor.getCount();
		}

		if (cursor != null) {
			cursor.close();
		}
		db.close();
		dbOpenHelper.close();
		return count;
	}

	// 创建ListView的数据
		public static ArrayList<DataListView> createListData(List<String> list) {
			ArrayList<DataListView> dataListViews = new ArrayList<DataListView>();
			// Each string must be "name:image": the text before the first colon becomes the name,
			// the next part the image name, and local_id is the index plus one, e.g.
			// "Tea:tea_icon" at index 0 gives id 1, name Tea, image tea_icon. A string with no
			// colon, or nothing after it, throws ArrayIndexOutOfBoundsException, and any text
			// after a second colon is dropped.
			for (int i = 0; i < list.size(); i++) {
				DataListView d = new DataListView();
				// 编号从1开始
				d.setLocal_id(i + 1);
				// 设置对象图片名
				d.setImage_name(list.get(i).split(":")[1]);
				// 设置对象是否为选中状态 0为不选中;1为选中
				d.setIsselect("0");
				// 设置对象name
				d.setName(list.get(i).split(":")[0]);
				// 设置对象选中的数量，初始化
				d.setSelectnum("0");
				dataListViews.add(d);
				// Writes each parsed pair to standard output.
				System.out.println(d.getName() + ":" + d.getImage_name());
			}
			return dataListViews;
		}

}
