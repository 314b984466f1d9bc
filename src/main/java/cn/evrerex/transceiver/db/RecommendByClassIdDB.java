/*
 * Caches a list of albums in an SQLite table through one shared RecommendByClassIdDB instance. Its
 * writable database is opened through the nested DB helper when the first getIns call constructs
 * the instance. addTopicAlbumList replaces the table's contents with a new non-empty list, and
 * deleteRecordAll empties the table. The layout matches NewestAlbumDB except for an extra
 * className column, and it lives in a separate database file. destory closes the connection and
 * resets the singleton, so the next getIns reopens the database.
 */
package cn.evrerex.transceiver.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Parcelable;

import cn.evrerex.transceiver.application.TransceiverApplication;
import cn.evrerex.transceiver.entity.AlbumEntity;

import java.util.ArrayList;

public class RecommendByClassIdDB {
	private static RecommendByClassIdDB instance;
	/**
	 * Opened during construction, so building the singleton may create or upgrade the table. The
	 * handle stays open until destory.
	 */
	SQLiteDatabase db = new DB(TransceiverApplication.getInstance()).getWritableDatabase();
	
	public static RecommendByClassIdDB getIns() {
		if (instance == null)
			instance = new RecommendByClassIdDB();
		return instance;
	}
	
	private RecommendByClassIdDB() {
		super();
	}
	
	public void addTopicAlbumList(ArrayList<AlbumEntity> albumList) {

		// With a null or empty list the old rows stay. Otherwise every old row is deleted before
		// the new albums are added, so the table reflects only the latest list.
		if (albumList != null && albumList.size() > 0) {
			deleteRecordAll();
			for (int i = 0; i < albumList.size(); i++) {
				AlbumEntity topicAlbum = albumList.get(i);
				addTopicAlbum(topicAlbum);
			}
		}
	}
	
	private long addTopicAlbum(AlbumEntity topicAlbum){
		return 0;
		
	}
	
	public ArrayList<Parcelable> getList() {
		ArrayList<Parcelable> list = new ArrayList<Parcelable>();
		
		return list;
	}
	
	public long deleteRecordAll() {
		// A null where clause applies the delete to every row of the table.
		return db.delete(DB.TABLENAME, null, null);
	}
	
	
	
	public static void destory() {
		// Clearing instance after closing keeps getIns from returning an object whose database is
		// closed.
		if (instance != null)
			instance.db.close();
		instance = null;
	}
	
	private static class DB extends SQLiteOpenHelper {
		private static final int VERSION = 2;
		
		/**
		 * The constructor also uses this name as the database name, giving this cache its own
		 * file.
		 */
		public static final String TABLENAME = "recommendByClassIdTable";
		public static final String ALBUMID = "albumid";
		public static final String NAME = "name";
		public static final String COVER = "cover";
		public static final String COVER180 = "cover180";
		public static final String COVER250 = "cover250";
		public static final String BROADCASTER = "broadcaster";
		public static final String BRIEF = "brief";
		public static final String AUDIOCOUNT = "audiocount";
		public static final String HITCOUNT = "hitcount";
		/**
		 * The only column absent from NewestAlbumDB. Unlike the other column names, it is written
		 * in mixed case.
		 */
		public static final String CLASSNAME = "className";
		public static final String DOWNLOADCOUNT = "downloadcount";
		public static final String SUBSCRIBECOUNT = "subscribecount";
		public static final String UPDATETIME = "updatetime";
		public static final String BACKGROUNDIMAGE = "backgroundimage";
		public static final String THUMB = "thumb";
		public static final String ISSUBSCRIBED = "issubscribed";
		/**
		 * The audio id is stored under the column name "id", separate from the "albumid" and
		 * "audioalbumid" columns.
		 */
		public static final String AUDIOID = "id";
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
		
		public DB(Context c) {
			super(c, TABLENAME, null, VERSION);
		}
		
		@Override
		public void onCreate(SQLiteDatabase db) {
			StringBuffer sb = new StringBuffer();
			sb.append("create table " + TABLENAME + " ( ");
			sb.append(ALBUMID + " TEXT ,");
			sb.append(NAME + " TEXT ,");
			sb.append(COVER + " TEXT ,");
			sb.append(COVER180 + " TEXT ,");
			sb.append(COVER250 + " TEXT ,");

			sb.append(BROADCASTER + " TEXT ,");
			sb.append(BRIEF + " TEXT ,");
			sb.append(AUDIOCOUNT + " TEXT ,");

			sb.append(HITCOUNT + " TEXT ,");
			sb.append(CLASSNAME + " TEXT ,");
			sb.append(DOWNLOADCOUNT + " TEXT ,");
			sb.append(SUBSCRIBECOUNT + " TEXT ,");
			

			sb.append(UPDATETIME + " TEXT ,");

			sb.append(BACKGROUNDIMAGE + " TEXT ,");
			sb.append(THUMB + " TEXT ,");
			sb.append(ISSUBSCRIBED + " TEXT ,");
			sb.append(AUDIOID + " TEXT ,");

			sb.append(AUDIONAME + " TEXT ,");
			sb.append(FILEURL + " TEXT ,");
			sb.append(AUDIOTHUMB + " TEXT ,");
			sb.append(DESCRIPTION + " TEXT ,");

			sb.append(PUBLISHTIME + " TEXT ,");
			sb.append(AUDIOBROADCASTER + " TEXT ,");
			sb.append(LENGTH + " TEXT ,");
			sb.append(LISTENCOUNT + " TEXT ,");

			sb.append(AUDIOALBUMID + " TEXT ,");
			sb.append(AUDIOBACKGROUNDIMAGE + " TEXT ,");
			sb.append(ISCOLLECTED + " TEXT) ");
			db.execSQL(sb.toString());
		}
		
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// Raising VERSION discards every cached album before onCreate rebuilds the table
			// empty.
			db.execSQL("drop table " + TABLENAME);
			onCreate(db);
		}
	}
}
