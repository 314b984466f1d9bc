/*
 * Holds a singleton bound to a writable SQLite database named "choiseRadioChannelTable". The table
 * in that database has columns for radio channel data. The nested helper creates the table on
 * first open and drops and recreates it on a version change. Only deleteRecordAll touches the
 * table's rows. destory closes the connection and drops the singleton.
 */
package cn.evrerex.transceiver.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Parcelable;

import cn.evrerex.transceiver.application.TransceiverApplication;
import cn.evrerex.transceiver.entity.RadioChannel;

import java.util.ArrayList;

public class ChoiseRadioDB {
	private static ChoiseRadioDB instance = null;

	/**
	 * Opened while the singleton is constructed, so the first getIns call creates or upgrades the
	 * database.
	 */
	SQLiteDatabase db = new DB(TransceiverApplication.getInstance())
			.getWritableDatabase();

	/**
	 * Lazy creation without locking; a call after destory opens a new connection.
	 */
	public static ChoiseRadioDB getIns() {
		if (instance == null)
			instance = new ChoiseRadioDB();
		return instance;
	}

	private ChoiseRadioDB() {
	}

	/**
	 * 目前不会把list中的数据存入数据库
	 *
	 * @param list
	 */
	public void addradioChannelList(ArrayList<RadioChannel> list) {
		if (list != null) {
			// The size is read and discarded; a null list is accepted.
			list.size();
		}
	}

	private long addradioChannel(RadioChannel radioChannel) {
		return 0L;
	}

	public ArrayList<Parcelable> getList() {
		// Returns a new empty list without querying the table.
		ArrayList<Parcelable> list = new ArrayList<Parcelable>();
		return list;
	}

	// 删除表中所有记录
	public long deleteRecordAll() {
		// Null where clause deletes every row; returns the number deleted.
		return db.delete(DB.TABLENAME, null, null);
	}

	// 精选电台表字段
	private static class DB extends SQLiteOpenHelper {
		/**
		 * Any change here makes onUpgrade drop and recreate the table, discarding all rows.
		 */
		private static final int VERSION = 2;

		public static final String TABLENAME = "choiseRadioChannelTable";
		// id
		public static final String ID = "id";
		// 分类id
		public static final String CLASSID = "classid";
		// 频道名称
		public static final String CHANNELNAME = "channelname";
		// 频率
		public static final String HZ = "hz";
		// 播放地址
		public static final String PLAYURL = "playurl";
		// 缩略图规格
		public static final String LOGOURL = "logourl";
		// 荐图规格
		public static final String SPICURL = "spicurl";
		// 高清图规格
		public static final String BPICURL = "bpicurl";
		// 用户是喜欢
		public static final String USERFAV = "userfav";
		// 电台名称
		public static final String NAME = "name";
		// 播音员
		public static final String BROADCASTER = "broadcaster";
		// 频道id
		public static final String CHANNELID = "channelid";
		// 是否被订阅
		public static final String ISSUBSCRIBED = "issubscribed";
		// 直播表id
		public static final String ROWID = "rowid";
		// 开始播放时间
		public static final String STARTTIME = "starttime";
		// 预约项名称
		public static final String RESERVATIONITEMNAME = "reservationitemname";
		// 收听数
		public static final String LISTENCOUNT = "listencount";
		// 收藏数
		public static final String COLLECTIONCOUNT = "collectioncount";

		/**
		 * Database file and table share the same name.
		 */
		public DB(Context c) {
			super(c, TABLENAME, null, VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			StringBuffer sql = new StringBuffer();
			// 创建精选电台表
			sql.append("create table " + TABLENAME + " ( ");
			sql.append(ID + " TEXT ,");
			sql.append(NAME + " TEXT ,");
			sql.append(CLASSID + " TEXT ,");
			sql.append(BROADCASTER + " TEXT ,");
			sql.append(CHANNELNAME + " TEXT ,");
			sql.append(HZ + " TEXT ,");
			sql.append(PLAYURL + " TEXT ,");
			sql.append(LOGOURL + " TEXT ,");
			sql.append(SPICURL + " TEXT ,");
			sql.append(BPICURL + " TEXT ,");
			sql.append(USERFAV + " TEXT ,");
			sql.append(CHANNELID + " TEXT ,");
			sql.append(ISSUBSCRIBED + " TEXT ,");
			// Declaring an ordinary column named rowid means that name refers to this TEXT column,
			// not to SQLite's implicit row key.
			sql.append(ROWID + " TEXT ,");
			// Spelled "starttime" here, unlike "start_time" in the alarm table; the LONG type
			// gives numeric affinity.
			sql.append(STARTTIME + " LONG ,");
			sql.append(RESERVATIONITEMNAME + " TEXT ,");
			sql.append(LISTENCOUNT + " TEXT ,");
			sql.append(COLLECTIONCOUNT + " TEXT )");
			db.execSQL(sql.toString());
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// Plain drop without "if exists", then a fresh create.
			db.execSQL("drop table " + TABLENAME);
			onCreate(db);
		}

	}

	/**
	 * Closes the shared connection and clears the singleton so that getIns reopens it.
	 */
	public static void destory() {
		if (instance != null)
			instance.db.close();
		instance = null;
	}

}
