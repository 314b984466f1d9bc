/*
 * Stores download records of albums (book) and their episodes (file) in one SQLite table, with one
 * row per episode and fileId unique. getInstance opens a single writable database on the
 * application context and keeps it for the process. The query methods map rows into DownloadRecord
 * objects through query(). updateRecord1 inserts new episodes, and updateRecord writes state and
 * progress back by fileId. DownloadRecord is also Parcelable and carries fileSum, which the table
 * does not hold.
 */
package cn.evrerex.transceiver.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * 下载记录（专辑=book，节目=file）
 */
public class BookDownloadDB {
	/**
	 * Opened once in the constructor and used by every method; nothing here closes it.
	 */
	SQLiteDatabase db;
	private static BookDownloadDB instance = null;

	/**
	 * The application context is kept rather than the caller's, so the long-lived instance does
	 * not hold an activity.
	 */
	public static BookDownloadDB getInstance(Context context) {
		if (instance == null) {
			instance = new BookDownloadDB(context.getApplicationContext());
		}
		return instance;
	}

	private BookDownloadDB(Context context) {
		db = new DB(context).getWritableDatabase();
	}

	private static class DB extends SQLiteOpenHelper {
		private static final int VERSION = 1;
		public static final String DOWNLOAD = "bookdownload";

		public DB(Context context) {
			super(context, DOWNLOAD, null, VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			StringBuffer sql = new StringBuffer();
			sql.append("create table bookdownload ( ");
			sql.append("bookId TEXT, ");			// 专辑id
			sql.append("bookName TEXT, ");			// 专辑名
			// UNIQUE makes a second insert with the same fileId fail, so each episode has at most
			// one row.
			sql.append("fileId TEXT UNIQUE, ");		// 节目id
			sql.append("fileName TEXT, ");			// 节目名
			sql.append("url TEXT, ");				// 下载地址
			sql.append("cover TEXT, ");				// 封面
			sql.append("storedPath TEXT, ");		// 保存路径
			sql.append("fileTime TEXT, ");			// 时长
			sql.append("length long, ");
			sql.append("read long, ");
			sql.append("state int, ");				// 0等待 1下载中 2暂停 3失败 4完成
			sql.append("bitrate int, ");			// 进度
			sql.append("timeStamp long )");		// 时间戳
			db.execSQL(sql.toString());
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// Any version change drops the table and recreates it empty, so all download records
			// are lost.
			db.execSQL("drop table bookdownload");
			onCreate(db);
		}
	}

	/**
	 * 每个专辑一条（最早加入的节目），没有记录时返回null
	 */
	public List<DownloadRecord> queryBookRecords() {
		// The subquery keeps the lowest rowid per bookId, which is the first-inserted episode of
		// each album, and uses it as the album's row; albums then sort newest timeStamp first.
		// Example: rows (A,f1), (A,f2), (B,f3) yield f1 and f3.
		ArrayList<DownloadRecord> list = query(
				"select * from bookdownload where rowid in (select min(rowid) from bookdownload group by bookId) order by timeStamp desc",
				null);
		// An empty result becomes null, while the other queries return an empty list, so callers
		// of this one must check for null.
		if (list.size() == 0) {
			return null;
		}
		return list;
	}

	/**
	 * 专辑下的所有节目
	 */
	public ArrayList<DownloadRecord> queryRecordOfBook(String bookId) {
		// String.valueOf turns a null bookId into the text "null", which then only matches a
		// bookId stored as that text.
		return query("select * from bookdownload where bookId = ? order by timeStamp",
				new String[] { String.valueOf(bookId) });
	}

	/**
	 * 专辑下已下载完成的节目
	 */
	public ArrayList<DownloadRecord> queryFinishFileRecords(String bookId) {
		// State 4 is the finished state in the schema, so only completed episodes come back,
		// oldest first.
		return query("select * from bookdownload where bookId = ? and state = 4 order by timeStamp",
				new String[] { String.valueOf(bookId) });
	}

	/**
	 * 修改下载状态和进度
	 */
	public void updateRecord(DownloadRecord dr) {
		// Only state, progress and the two byte counts change; identity, url and path stay as
		// inserted. If no row has that fileId, nothing changes.
		ContentValues cv = new ContentValues();
		cv.put("state", dr.state);
		cv.put("bitrate", dr.bitrate);
		cv.put("length", dr.length);
		cv.put("read", dr.read);
		db.update("bookdownload", cv, "fileId = ?", new String[] { String.valueOf(dr.fileId) });
	}

	/**
	 * 添加下载记录，已有该节目时不添加
	 * @return 是否新添加
	 */
	public boolean updateRecord1(DownloadRecord dr) {
		// Checking first means a known episode returns false without attempting the insert.
		Cursor cur = db.rawQuery("select fileId from bookdownload where fileId = ?",
				new String[] { String.valueOf(dr.fileId) });
		boolean exist = cur.moveToFirst();
		cur.close();
		if (exist) {
			return false;
		}
		ContentValues cv = new ContentValues();
		cv.put("bookId", dr.bookId);
		cv.put("bookName", dr.bookName);
		cv.put("fileId", dr.fileId);
		cv.put("fileName", dr.fileName);
		cv.put("url", dr.url);
		cv.put("cover", dr.cover);
		cv.put("storedPath", dr.storedPath);
		cv.put("fileTime", dr.fileTime);
		cv.put("length", dr.length);
		cv.put("read", dr.read);
		cv.put("state", dr.state);
		cv.put("bitrate", dr.bitrate);
		cv.put("timeStamp", dr.timeStamp);
		// insert returns -1 on failure, including a UNIQUE clash, and that is reported as false
		// just like an existing record.
		return db.insert("bookdownload", null, cv) != -1;
	}

	/**
	 * 删除专辑的所有下载记录
	 */
	public void deleteRecordOfBook(String bookId) {
		db.delete("bookdownload", "bookId = ?", new String[] { String.valueOf(bookId) });
	}

	/**
	 * 删除单个节目的下载记录
	 */
	public void deleteRecordOfFile(String fileId) {
		db.delete("bookdownload", "fileId = ?", new String[] { String.valueOf(fileId) });
	}

	/**
	 * Column indexes are looked up by name, so any select * over this table maps correctly; the
	 * cursor is closed after the last row.
	 */
	private ArrayList<DownloadRecord> query(String sql, String[] args) {
		ArrayList<DownloadRecord> list = new ArrayList<DownloadRecord>();
		Cursor cur = db.rawQuery(sql, args);
		if (cur != null) {
			while (cur.moveToNext()) {
				DownloadRecord dr = new DownloadRecord();
				dr.bookId = cur.getString(cur.getColumnIndex("bookId"));
				dr.bookName = cur.getString(cur.getColumnIndex("bookName"));
				dr.fileId = cur.getString(cur.getColumnIndex("fileId"));
				dr.fileName = cur.getString(cur.getColumnIndex("fileName"));
				dr.url = cur.getString(cur.getColumnIndex("url"));
				dr.cover = cur.getString(cur.getColumnIndex("cover"));
				dr.storedPath = cur.getString(cur.getColumnIndex("storedPath"));
				dr.fileTime = cur.getString(cur.getColumnIndex("fileTime"));
				dr.length = cur.getLong(cur.getColumnIndex("length"));
				dr.read = cur.getLong(cur.getColumnIndex("read"));
				dr.state = cur.getInt(cur.getColumnIndex("state"));
				dr.bitrate = cur.getInt(cur.getColumnIndex("bitrate"));
				dr.timeStamp = cur.getLong(cur.getColumnIndex("timeStamp"));
				list.add(dr);
			}
			cur.close();
		}
		return list;
	}

	/**
	 * 一条下载记录
	 */
	public static class DownloadRecord implements Parcelable {
		public String bookId;
		public String bookName;
		public String fileId;
		public String fileName;
		public String url;
		public String cover;
		public String storedPath;
		public String fileTime;
		public long length;
		public long read;
		public int state;
		public int bitrate;
		public long timeStamp;
		/** 专辑下的节目数，不存库 */
		public int fileSum;

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			// The write order must match createFromParcel field for field; a new field needs a
			// write and a read at the same position.
			dest.writeString(bookId);
			dest.writeString(bookName);
			dest.writeString(fileId);
			dest.writeString(fileName);
			dest.writeString(url);
			dest.writeString(cover);
			dest.writeString(storedPath);
			dest.writeString(fileTime);
			dest.writeLong(length);
			dest.writeLong(read);
			dest.writeInt(state);
			dest.writeInt(bitrate);
			dest.writeLong(timeStamp);
			dest.writeInt(fileSum);
		}

		public static final Parcelable.Creator<DownloadRecord> CREATOR = new Parcelable.Creator<DownloadRecord>() {
			@Override
			public DownloadRecord createFromParcel(Parcel source) {
				DownloadRecord dr = new DownloadRecord();
				dr.bookId = source.readString();
				dr.bookName = source.readString();
				dr.fileId = source.readString();
				dr.fileName = source.readString();
				dr.url = source.readString();
				dr.cover = source.readString();
				dr.storedPath = source.readString();
				dr.fileTime = source.readString();
				dr.length = source.readLong();
				dr.read = source.readLong();
				dr.state = source.readInt();
				dr.bitrate = source.readInt();
				dr.timeStamp = source.readLong();
				dr.fileSum = source.readInt();
				return dr;
			}

			@Override
			public DownloadRecord[] newArray(int size) {
				return new DownloadRecord[size];
			}
		};
	}
}
