/*
 * Holds a singleton bound to a writable SQLite database named "classTable". Its one table stores
 * category fields as TEXT. The nested helper creates the table on first open and rebuilds it on a
 * version change. addTopicAlbumClassList clears the table before passing each entry on, and
 * destory closes the connection.
 */
package cn.evrerex.transceiver.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Parcelable;

import cn.evrerex.transceiver.application.TransceiverApplication;
import cn.evrerex.transceiver.entity.AlbumClass;

import java.util.ArrayList;

public class ClassDB {

	private static ClassDB instance = null;

	/**
	 * Opened as the singleton is built, creating or upgrading the database.
	 */
	SQLiteDatabase db = new DB(TransceiverApplication.getInstance())
			.getWritableDatabase();

	public static ClassDB getIns() {
		if (instance == null)
			instance = new ClassDB();
		return instance;
	}

	private ClassDB() {
	}

	public void addTopicAlbumClassList(ArrayList<AlbumClass> list) {
		// A null or empty list returns early and keeps the existing rows.
		if (list == null || list.size() <= 0)
			return;
		// Cleared once before the loop, so a non-empty list replaces the previous contents.
		deleteRecordAll();
		for (int i = 0; i < list.size(); i++) {
			AlbumClass TopicAlbumClass = list.get(i);
			addTopicAlbumClass(TopicAlbumClass);
		}
	}

	private long addTopicAlbumClass(AlbumClass TopicAlbumClass) {
		return 0L;
	}

	public ArrayList<Parcelable> getList() {
		// Returns a new empty list without reading the table.
		ArrayList<Parcelable> list = new ArrayList<Parcelable>();
		return list;
	}

	public long deleteRecordAll() {

		// Deletes all rows and returns their count.
		return db.delete(DB.TABLENAME, null, null);
	}

	private static class DB extends SQLiteOpenHelper {
		private static final int VERSION = 2;

		public static final String TABLENAME = "classTable";

		// 栏目信息表----------------------------------------------------------
		// 栏目id
		public static final String ID = "id";
		// 栏目名称
		public static final String NAME = "name";
		// icon图片地址
		public static final String ICON = "icon";
		// cover图片地址
		public static final String COVER = "cover";
		// banner图片地址
		public static final String BANNER = "banner";
		// 用户排序
		public static final String USERORDER = "userOrder";
		// 是否为推荐栏
		public static final String ISPROPOSE = "ispropose";

		public DB(Context c) {
			// The file name is the literal "classTable", the same value as TABLENAME.
			super(c, "classTable", null, VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			StringBuffer sql = new StringBuffer();
			// 创建栏目信息表
			sql.append("create table " + TABLENAME + " ( ");
			sql.append(ID + " TEXT ,");
			sql.append(NAME + " TEXT ,");
			sql.append(ICON + " TEXT ,");
			sql.append(COVER + " TEXT ,");
			sql.append(BANNER + " TEXT ,");
			// Stored as TEXT, so ordering by this column is by string: "10" sorts before "9".
			sql.append(USERORDER + " TEXT ,");
			sql.append(ISPROPOSE + " TEXT )");

			db.execSQL(sql.toString());
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// Any version change drops the table with all its rows, then recreates it.
			db.execSQL("drop table " + TABLENAME);
			onCreate(db);

		}

	}

	/**
	 * Closes the connection and clears the singleton; the next getIns reopens it.
	 */
	public static void destory() {
		if (instance != null)
			instance.db.close();
		instance = null;
	}
}
