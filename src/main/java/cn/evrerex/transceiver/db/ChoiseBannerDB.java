/*
 * Holds a singleton bound to a writable SQLite database named "choiseBannerTable". That database
 * has one table of the same name, with banner and audio attributes stored as TEXT columns. The
 * nested helper creates the table on first open and rebuilds it only when upgrading to version 4.
 * addList clears the table before passing each banner on. destory closes the connection so that a
 * later getIns reopens it.
 */
package cn.evrerex.transceiver.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Parcelable;

import cn.evrerex.transceiver.application.TransceiverApplication;
import cn.evrerex.transceiver.entity.BannerEntity;

import java.util.ArrayList;

public class ChoiseBannerDB {
	private static ChoiseBannerDB instance = null;

	/**
	 * Opened in the field initializer, so building the singleton creates or upgrades the database.
	 */
	SQLiteDatabase db = new DB(TransceiverApplication.getInstance())
			.getWritableDatabase();

	/**
	 * Lazy creation without locking; a call after destory creates a fresh connection.
	 */
	public static ChoiseBannerDB getIns() {
		if (instance == null)
			instance = new ChoiseBannerDB();
		return instance;
	}

	private ChoiseBannerDB() {
	}

	public void addList(ArrayList<BannerEntity> list) {
		// A null or empty list leaves the current rows untouched.
		if (list == null || list.size() <= 0)
			return;
		// Cleared once before the loop, so a non-empty list replaces the previous contents.
		deleteRecordAll();
		for (int i = 0; i < list.size(); i++) {
			BannerEntity bannerEntity = list.get(i);
			addBanner(bannerEntity);
		}
	}

	private long addBanner(BannerEntity bannerEntity) {
		return 0L;
	}

	public ArrayList<Parcelable> getList() {
		ArrayList<Parcelable> list = new ArrayList<Parcelable>();
		// The cursor is closed without being read, so the returned list is always empty whatever
		// the table holds.
		db.rawQuery("select * from " + DB.TABLENAME, null).close();
		return list;
	}

	public long deleteRecordAll() {

		// Null where clause removes all rows; returns how many were deleted.
		return db.delete(DB.TABLENAME, null, null);
	}

	private static class DB extends SQLiteOpenHelper {
		/**
		 * Only an upgrade whose target is this value rebuilds the table; see onUpgrade.
		 */
		private static final int VERSION = 4;

		public static final String TABLENAME = "choiseBannerTable";

		// 首页  轮播项 banner表的字段----------------------------------------------------------
		// id
		public static final String ID = "id";
		// 包含对象的属性
		public static final String NAME = "name";
		// 图片地址
		public static final String IMGURL = "imgurl";
		// 专辑id
		public static final String ALBUMID = "albumid";
		// type
		public static final String TYPE = "type";
		// addtime
		public static final String ADDTIME = "addtime";
		// linkurl
		public static final String LINKURL = "linkurl";
		// content
		public static final String CONTENT = "content";
		// activityid
		public static final String ACTIVITYID = "activityid";
		
		// 包含audio对象的基本属性
		public static final String AUDIOID = "audioid";
		/**
		 * Audio fields use an "audio" prefix so they don't collide with banner columns in the same
		 * row.
		 */
		public static final String AUDIONAME = "audioname";
		public static final String FILEURL = "fileurl";
		public static final String AUDIOTHUMB = "audiothumb";
		public static final String DESCRIPTION = "description";
		public static final String PUBLISHTIME = "publishtime";
		public static final String AUDIOBROADCASTER = "audiobroadcaster";
		public static final String LENGTH = "length";
		public static final String LISTENCOUNT = "listencount";
		public static final String AUDIOALBUMID = "audioalbumid";
		public static final String AUDIOBACKGROUNDIMAGE = "audiobackgroundimage";
		public static final String ISCOLLECTED = "iscollected";

		/**
		 * Database file and table share the name "choiseBannerTable".
		 */
		public DB(Context c) {
			super(c, TABLENAME, null, VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// All columns are TEXT; the column order here differs from the constant order above,
			// which has no effect on lookups by name.
			StringBuffer sql = new StringBuffer();
			// 创建banner表
			sql.append("create table " + TABLENAME + " ( ");
			sql.append(ALBUMID + " TEXT ,");
			sql.append(NAME + " TEXT ,");
			sql.append(ID + " TEXT ,");
			sql.append(IMGURL + " TEXT ,");
			sql.append(TYPE + " TEXT ,");
			sql.append(ADDTIME + " TEXT ,");
			sql.append(LINKURL + " TEXT ,");
			sql.append(CONTENT + " TEXT ,");
			sql.append(ACTIVITYID + " TEXT ,");
			sql.append(AUDIOID + " TEXT ,");
			sql.append(AUDIONAME + " TEXT ,");
			sql.append(FILEURL + " TEXT ,");
			sql.append(AUDIOTHUMB + " TEXT ,");
			sql.append(DESCRIPTION + " TEXT ,");
			sql.append(PUBLISHTIME + " TEXT ,");
			sql.append(AUDIOBROADCASTER + " TEXT ,");
			sql.append(LENGTH + " TEXT ,");
			sql.append(LISTENCOUNT + " TEXT ,");
			sql.append(AUDIOALBUMID + " TEXT ,");
			sql.append(AUDIOBACKGROUNDIMAGE + " TEXT ,");
			sql.append(ISCOLLECTED + " TEXT) ");

			db.execSQL(sql.toString());
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
				// Rebuilds only when moving up to exactly 4. For example, 2 to 4 or 3 to 4 drops
				// and recreates the table, while a later 4 to 5 would leave the table as it is.
				if(newVersion > oldVersion && newVersion == 4){
					// The name is quoted with backticks, and all existing rows are lost.
					db.execSQL("drop table `" + TABLENAME + "`");
					onCreate(db);
				}
		}

	}

	/**
	 * Closes the connection and clears the singleton for the next getIns.
	 */
	public static void destory() {
		if (instance != null)
			instance.db.close();
		instance = null;
	}

}
