/*
 * Stores search strings in a one-column SQLite table and returns them newest first, one page at a
 * time. A single instance from getIns opens the writable database once, and every method shares
 * that connection; destory closes it and clears the instance so the next getIns opens a fresh one.
 * addRecord uses selectRecord to delete an existing copy before inserting, so a repeated search
 * moves to the top instead of appearing twice.
 */
package cn.evrerex.transceiver.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import cn.evrerex.transceiver.application.TransceiverApplication;

import java.util.ArrayList;

public class SearchRecordDB {
	SQLiteDatabase db;
	private static SearchRecordDB instance = null;

	public static SearchRecordDB getIns(){
		if(instance == null){
			instance = new SearchRecordDB();
		}
		return instance;
	}
	private SearchRecordDB(){
		db = new DB(TransceiverApplication.getInstance())
				.getWritableDatabase();
	}

	private static class DB extends SQLiteOpenHelper {
		private static final int VERSION = 2;
		public static final String SEARCHRECORD = "searchrecord";
		public static final String RECORD = "record";

		public DB(Context context) {
			super(context, SEARCHRECORD, null, VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			StringBuffer sql = new StringBuffer();
			sql.append("create table searchrecord ( ");
			sql.append("record TEXT) ");
			db.execSQL(sql.toString());
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// Any version change drops the table, so all stored searches are lost on upgrade.
			db.execSQL("drop table searchrecord");
			onCreate(db);
		}

	}
	public long addRecord(String record) {
		// selectRecord returns the empty string when no row matches, which is how a new search is
		// told apart from a repeat.
		String existing = selectRecord(record);
		if(!TextUtils.isEmpty(existing)){
			// Deleting before inserting gives the search a new, higher rowId, and getRecords
			// orders by rowId descending.
			deleteRecord(record);
		}
		ContentValues cv = new ContentValues();
		cv.put("record", record);
		return db.insert("searchrecord", null, cv);
	}

	/**
	 * 查询所有搜索记录
	 * @param currentPage
	 * @param pageSize
	 * @return
	 */
	public ArrayList<String> getRecords(String currentPage, int pageSize) {
		// Pages are numbered from 1, and currentPage must parse as an integer, or Integer.parseInt
		// throws NumberFormatException.
		int current = Integer.parseInt(currentPage);//当前页
		// Example: page 2 with pageSize 10 gives firstResult 10 and maxResult 20, so the query
		// skips 10 rows and returns the 11th to 20th newest.
		int firstResult = (current - 1) * pageSize;//第一页起始页
		int maxResult = current * pageSize;//末尾
		String record;
		ArrayList<String> list = new ArrayList<String>();
		// SQLite的limit第二个参数是条数而不是末尾位置
		Cursor cur = db.rawQuery("select * from searchrecord order by rowId desc limit " + firstResult + "," + (maxResult - firstResult), null);
		if (cur != null) {
			cur.moveToFirst();
			while(!cur.isAfterLast()) {
				record = cur.getString(cur.getColumnIndex("record"));
				list.add(record);
				cur.moveToNext();
			}
			cur.close();
			return list;
		}
		return list;
	}

	/**
	 * 查询搜索记录(去掉重复项)
	 * @param record
	 * @return
	 */
	private String selectRecord(String record) {
		String result = "";
		Cursor cur = db.rawQuery("select * from searchrecord where record = ?", new String[] { String.valueOf(record) });
		if (cur != null) {
			cur.moveToFirst();
			while(!cur.isAfterLast()) {
				result = cur.getString(cur.getColumnIndex("record"));
				cur.moveToNext();
			}
			cur.close();
			return result;
		}
		return result;
	}

	/**
	 * 删除搜索记录
	 * @param record
	 * @return
	 */
	public long deleteRecord(String record) {
		String[] args = { String.valueOf(record) };
		return db.delete("searchrecord", "record=?", args);
	}
	
	/**
	 * 删除全部搜索记录
	 * @return
	 */
	public long deleteRecordAll() {
		return db.delete("searchrecord", null, null);
	}
	public static void destory(){
		if(instance != null)
			instance.db.close();
		instance = null;
	}

}
