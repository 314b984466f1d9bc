/*
 * Holds a singleton bound to a writable SQLite database named "choiseAlbumTable". That database
 * has one table of the same name, with album and audio attributes stored as TEXT columns. The
 * nested helper creates the table when the singleton is first built and rebuilds it on a version
 * change. addTopicAlbumList clears the table before passing each album on in list order. destory
 * closes the connection and drops the singleton so that a later getIns reopens it.
 */
package cn.evrerex.transceiver.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Parcelable;

import cn.evrerex.transceiver.application.TransceiverApplication;
import cn.evrerex.transceiver.entity.AlbumEntity;

import java.util.ArrayList;

public class ChoiseAlbumDB {

	private static ChoiseAlbumDB instance = null;

	/**
	 * Opened as the singleton is constructed, so the first getIns call can create or upgrade the
	 * database file.
	 */
	SQLiteDatabase db = new DB(TransceiverApplication.getInstance())
			.getWritableDatabase();

	/**
	 * Lazy creation without locking; after destory this builds a new instance and connection.
	 */
	public static ChoiseAlbumDB getIns() {
		if (instance == null)
			instance = new ChoiseAlbumDB();
		return instance;
	}

	private ChoiseAlbumDB() {
	}

	public void addTopicAlbumList(ArrayList<AlbumEntity> list) {
		// A null or empty list returns before anything is deleted, so existing rows survive an
		// empty input.
		if (list == null || list.size() <= 0)
			return;
		// Clearing happens once, before the loop, so the whole list is handled as a replacement
		// rather than appended.
		deleteRecordAll();
		for (int i = 0; i < list.size(); i++) {
			AlbumEntity topicAlbum = list.get(i);
			// Elements are passed in index order; a null element is passed through unchanged.
			addTopicAlbum(topicAlbum);
		}
	}

	private long addTopicAlbum(AlbumEntity topicAlbum) {
		return 0L;
	}

	public ArrayList<Parcelable> getList() {
		ArrayList<Parcelable> list = new ArrayList<Parcelable>();
		return list;
	}

	/**
	 * A null where clause makes SQLite delete every row; the return value is the number of rows
	 * removed, 0 for an empty table.
	 */
	public long deleteRecordAll() {

		return db.delete(DB.TABLENAME, null, null);
	}

	private static class DB extends SQLiteOpenHelper {
		/**
		 * Changing this makes onUpgrade drop and recreate the table, discarding all stored rows.
		 */
		private static final int VERSION = 2;

		public static final String TABLENAME = "choiseAlbumTable";

		// 精品 表的字段----------------------------------------------------------
		// 专辑id
		public static final String ALBUMID = "albumid";
		// 包含对象的属性
		public static final String NAME = "name";
		public static final String COVER = "cover";
		public static final String COVER180 = "cover180";
		public static final String COVER250 = "cover250";
		public static final String BROADCASTER = "broadcaster";
		public static final String BRIEF = "brief";
		public static final String AUDIOCOUNT = "audiocount";
		public static final String HITCOUNT = "hitcount";
		public static final String DOWNLOADCOUNT = "downloadcount";
		public static final String SUBSCRIBECOUNT = "subscribecount";
		public static final String UPDATETIME = "updatetime";
		public static final String BACKGROUNDIMAGE = "backgroundimage";
		// 高清图规格
		public static final String THUMB = "thumb";
		// 是否被订阅
		public static final String ISSUBSCRIBED = "issubscribed";
		// 包含audio对象的基本属性
		public static final String AUDIOID = "id";
		/**
		 * Audio fields carry an "audio" prefix where an album field has the same meaning, since
		 * one table cannot hold two columns with the same name.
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
		 * The database file is named after its table.
		 */
		public DB(Context c) {
			super(c, TABLENAME, null, VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// All columns are TEXT, so counts and times are stored and compared as strings.
			StringBuffer sql = new StringBuffer();
			// 创建精品专辑表
			sql.append("create table " + TABLENAME + " ( ");
			sql.append(ALBUMID + " TEXT ,");
			sql.append(NAME + " TEXT ,");
			sql.append(COVER + " TEXT ,");
			sql.append(COVER180 + " TEXT ,");
			sql.append(COVER250 + " TEXT ,");
			sql.append(BROADCASTER + " TEXT ,");
			sql.append(BRIEF + " TEXT ,");
			sql.append(AUDIOCOUNT + " TEXT ,");
			sql.append(HITCOUNT + " TEXT ,");
			sql.append(DOWNLOADCOUNT + " TEXT ,");
			sql.append(SUBSCRIBECOUNT + " TEXT ,");
			sql.append(UPDATETIME + " TEXT ,");
			sql.append(BACKGROUNDIMAGE + " TEXT ,");
			sql.append(THUMB + " TEXT ,");
			sql.append(ISSUBSCRIBED + " TEXT ,");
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
			// Plain drop without "if exists", followed by a fresh create with the current columns.
			db.execSQL("drop table " + TABLENAME);
			onCreate(db);
		}

	}

	/**
	 * Closes the shared connection and clears the singleton; the next getIns opens a new one.
	 */
	public static void destory() {
		if (instance != null)
			instance.db.close();
		instance = null;
	}

}
