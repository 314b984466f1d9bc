/*
 * Keeps listened radio channels in an SQLite table through one shared ListenRadioDB instance. The
 * first getIns call constructs it, and its field initializer opens a writable database through the
 * nested DB helper. That helper creates the listenRadio table, or drops and rebuilds it when the
 * stored schema version is below 2. Callers write a channel with addradioChannelList, which first
 * clears any row with the same id, and they can delete one row by id or all rows. destory closes
 * the connection and drops the instance, so the next getIns opens a fresh one.
 */
package cn.evrerex.transceiver.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Parcelable;
import android.text.TextUtils;

import cn.evrerex.transceiver.application.TransceiverApplication;
import cn.evrerex.transceiver.entity.RadioChannel;

import java.util.ArrayList;

public class ListenRadioDB {
	private static ListenRadioDB instance;
	/**
	 * Opened while the singleton is being constructed, so that construction may run DB.onCreate or
	 * onUpgrade. The same handle is reused by every call until destory closes it.
	 */
	SQLiteDatabase db = new DB(TransceiverApplication.getInstance()).getWritableDatabase();
	
	public static ListenRadioDB getIns() {
		if (instance == null)
			instance = new ListenRadioDB();
		return instance;
	}
	
	private ListenRadioDB() {
		super();
	}
	
	public void addradioChannelList(RadioChannel info) {
		// Deleting before adding keeps at most one row per channel id. selectRecord returns an
		// empty string when no row matches, which skips the delete.
		String id = selectRecord((info).getId());
		if (!TextUtils.isEmpty(id))
			deleteRecord(info.getId());
		addradioChannel(info);
	}
	
	private long addradioChannel(RadioChannel info){
		return 0;
		
	}
	
	public ArrayList<Parcelable> getList(String currentPage, int perPageNum) {
		int currentNum = Integer.parseInt(currentPage);
		int limitStart = (currentNum - 1) * perPageNum;
		int limitEnd = currentNum * perPageNum;
		ArrayList<Parcelable> list = new ArrayList<Parcelable>();
		
		return list;
	}
	
	/**
	 * 删除表中的所有数据
	 */
	
	public long deleteRecordAll() {
		return db.delete(DB.TABLENAME, null, null);
	}
	
	/**
	 * Returns the id of the last row matching id, or "" when none matches. String.valueOf turns a
	 * null id into the text "null", so a null id matches only a row stored with that text.
	 */
	private String selectRecord(String id){
		String _id = "";
		Cursor cur = db.rawQuery("select * from " + DB.TABLENAME + " where "+ DB.ID + " = ?",
				new String[] { String.valueOf(id) });
		if (cur != null) {
			// On an empty cursor moveToFirst leaves it past the last row, so the loop body never
			// runs and _id stays "".
			cur.moveToFirst();
			while (!cur.isAfterLast()) {
				_id = cur.getString(cur.getColumnIndex(DB.ID));
				
				cur.moveToNext();
			}
			cur.close();
		}
		return _id;
	}
	
	/**
	 * 删除表中某条数据
	 */
	public long deleteRecord(String id) {
		// Returns the number of rows removed, and every row sharing this id is removed by the one
		// statement.
		String[] args = { String.valueOf(id) };
		return db.delete(DB.TABLENAME, DB.ID + "=?", args);
	}
	
	public static void destory() {
		// Clearing instance after closing is needed, or getIns would keep handing out an object
		// whose database is closed.
		if (instance != null)
			instance.db.close();
		instance = null;
	}
	
	private static class DB extends SQLiteOpenHelper {
		private static final int VERSION = 2;
		
		public static final String TABLENAME = "listenRadio";
		public static final String ID = "id";
		public static final String NAME = "name";
		public static final String CLASSID = "classid";
		public static final String BROADCASTER = "broadcaster";
		public static final String CHANNELNAME = "channelname";
		public static final String HZ = "hz";
		public static final String PLAYURL = "playurl";
		public static final String LOGOURL = "logourl";
		public static final String SPICURL = "spicurl";
		public static final String BPICURL = "bpicurl";
		public static final String USERFAV = "userfav";
		public static final String CHANNELID = "channelid";
		public static final String ISSUBSCRIBED = "issubscribed";
		public static final String STARTTIME = "starttime";
		public static final String RESERVATIONITEMNAME = "reservationitemname";
		public static final String LISTENCOUNT = "listencount";
		public static final String LISTENTIME = "listentime";
		public static final String COLLECTIONCOUNT = "collectioncount";
		
		public DB(Context c) {
			// The table name is also passed as the database name, so this data lives in its own
			// file named listenRadio.
			super(c, TABLENAME, null, VERSION);
		}
		
		@Override
		public void onCreate(SQLiteDatabase db) {
			StringBuffer sb = new StringBuffer();
			sb.append("create table " + TABLENAME + " ( ");
			sb.append(ID + " TEXT ,");
			sb.append(NAME + " TEXT ,");
			sb.append(CLASSID + " TEXT ,");
			sb.append(BROADCASTER + " TEXT ,");
			sb.append(CHANNELNAME + " TEXT ,");

			sb.append(HZ + " TEXT ,");
			sb.append(PLAYURL + " TEXT ,");
			sb.append(LOGOURL + " TEXT ,");

			sb.append(SPICURL + " TEXT ,");
			sb.append(BPICURL + " TEXT ,");
			sb.append(USERFAV + " TEXT ,");
			sb.append(CHANNELID + " TEXT ,");

			sb.append(ISSUBSCRIBED + " TEXT ,");
			sb.append(STARTTIME + " LONG ,");
			sb.append(RESERVATIONITEMNAME + " TEXT ,");
			sb.append(LISTENCOUNT + " TEXT ,");

			sb.append(LISTENTIME + " TEXT ,");
			sb.append(COLLECTIONCOUNT + " TEXT )");
			db.execSQL(sb.toString());
		}
		
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// Any raise of VERSION discards all stored channels and recreates the table empty.
			db.execSQL("drop table " + TABLENAME);
			onCreate(db);
		}
	}
}
