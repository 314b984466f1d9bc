/*
 * Keeps shutdown timers in a SQLite table keyed by a unique off_time, with an open flag of '1' or
 * '0' and an execution time compared against System.currentTimeMillis. Each method that changes
 * rows (add, open, close one, close all) ends by calling resetSysTimer. That method reads an open
 * timer still in the future through getTime and either schedules ExitAlarmManager for it or
 * cancels the alarm. A single instance from getIns holds the writable database that every method
 * shares until destory closes it.
 */
package cn.evrerex.transceiver.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Parcelable;

import cn.evrerex.transceiver.application.TransceiverApplication;
import cn.evrerex.transceiver.entity.TimeOffEntity;
import cn.evrerex.transceiver.utils.ExitAlarmManager;
import cn.evrerex.transceiver.utils.LogTools;

import java.util.ArrayList;

public class TimeOffDB {
	SQLiteDatabase db;
	private static TimeOffDB instance = null;

	private static class DB extends SQLiteOpenHelper {
		private static final int VERSION = 2;
		public static final String TIMER = "timer";
		public static final String OFF_TIME = "off_time";
		public static final String ISOPEN = "isopen";
		public static final String EXECUTION_TIME = "execution_time";
		
		public DB(Context context) {
			super(context, TIMER, null, VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			StringBuffer sql = new StringBuffer();
			sql.append("create table timer ( ");
			// off_time is UNIQUE, so inserting a timer whose time is already stored makes execSQL
			// throw SQLiteConstraintException.
			sql.append("off_time long UNIQUE,"); // 定时时间
			sql.append("isopen TEXT, ");			// 是否开启
			sql.append("execution_time long )");		// 执行时间
			db.execSQL(sql.toString());
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// Upgrading drops the table, discarding every stored timer.
			db.execSQL("drop table timer");
			onCreate(db);
		}
	}

    public static TimeOffDB getIns(){
        if(instance == null){
            instance = new TimeOffDB();
        }
        return instance;
    }

    private TimeOffDB() {
        db = new DB(TransceiverApplication.getInstance())
                .getWritableDatabase();
    }


    /**
     * 关闭指定定时器
     *
     * @param item
     */

    public void closeTimer(TimeOffEntity item) {
        StringBuffer sql = new StringBuffer();
        sql.append("update timer set ");
        sql.append("isopen = '0'");
        sql.append("where off_time = '" + item.getTime() + "'");
        db.execSQL(sql.toString());
        // Resyncs the system alarm so that a closed timer no longer fires.
        resetSysTimer();

    }

    /**
     * 关闭所有定时器
     */
    public void closeAllTimer() {
        String sql = "update timer set isopen ='0' ";
        db.execSQL(sql);
        resetSysTimer();

    }

    /**
     * 添加定时器
     *
     * @param item
     */
    public void addTimer(TimeOffEntity item) {
        // Every existing timer is marked closed before the new one is inserted, so after addTimer
        // only the new row can be open.
        closeAllTimer();
        String sql = "insert into timer(off_time,isopen,execution_time) values ('" + item.getTime() + "','"
                + item.getIsOpen().replaceAll("'", "''") + "'" + "," + item.getExecutionTime() + ")";
        LogTools.i("LQQ", sql);
        db.execSQL(sql);
        resetSysTimer();
    }

    /**
     * 开启定时器
     *
     * @param item
     */
    public void openTimer(TimeOffEntity item) {
        // Reopening also stores a new execution time, since getTime skips any row whose
        // execution_time is not after the current time.
        String sql = "update timer set isopen = '1'," +
                "execution_time = " + item.getExecutionTime() +
                " where off_time = '" + item.getTime() + "'";
        db.execSQL(sql);
        resetSysTimer();

    }


    /**
     * 定时器启动时使用获取的最新时间进行计时
     */
    public void resetSysTimer() {
        // 0 means no open timer has an execution_time after now. In that case the alarm is
        // cancelled.
        long nextTime = getTime();
        LogTools.log(nextTime + "          nextTime");
        if (0 < nextTime) {
            ExitAlarmManager.getInstace(TransceiverApplication.application).addAlarmManager(nextTime);
        } else {
            ExitAlarmManager.getInstace(TransceiverApplication.application).delete();
        }

    }

    /**
     * 获取最新时间
     *
     * @return
     */
    private long getTime() {
        long l = 0;
        // Only rows that are open and whose execution_time is later than now qualify; the query
        // has no ORDER BY, so when several qualify the one returned is the first SQLite yields.
        String sql = "select execution_time from timer where execution_time >"
                + System.currentTimeMillis() + " and isopen ='1' limit 0,1";
        Cursor cur = db.rawQuery(sql, null);
        LogTools.log(sql);
        // moveToFirst is false on an empty result, leaving l at 0, which resetSysTimer treats as
        // no pending timer.
        if (cur != null && cur.moveToFirst()) {
            l = cur.getLong(0);
        }
        if (cur != null) {
            cur.close();
        }
        return l;
    }

    /**
     * 获得所有定时器列表
     * @return
     */
    public ArrayList<Parcelable> getTimerList() {
        ArrayList<Parcelable> list = new ArrayList<Parcelable>();
        // Rows come newest first by rowId; each entity gets only rowId, off_time and the open
        // flag, not execution_time.
        Cursor cur = db.rawQuery("select rowId,* from timer order by rowId desc", null);
        if (cur != null) {
            cur.moveToFirst();
            while (!cur.isAfterLast()) {
                TimeOffEntity item = new TimeOffEntity();
                item.setRowId(cur.getString(cur.getColumnIndex("rowid")));
                item.setTime(cur.getString(cur.getColumnIndex(DB.OFF_TIME)));
                item.setIsOpen(cur.getString(cur.getColumnIndex(DB.ISOPEN)));
                list.add(item);
                cur.moveToNext();
            }
            cur.close();
            return list;
        }
        return list;
    }

    /**
     * Returns the same kind of row getTime reads, an open timer due in the future, as a
     * TimeOffEntity, or null when none qualifies.
     */
    public Parcelable getTimer() {
        Parcelable p = null;
        String sql = "select rowId,*  from timer where execution_time >"
                + System.currentTimeMillis() + " and isopen ='1' limit 0,1";
        Cursor cur = db.rawQuery(sql, null);
        if (cur != null) {
            if (cur.moveToFirst()) {
                TimeOffEntity item = new TimeOffEntity();
                item.setRowId(cur.getString(cur.getColumnIndex("rowid")));
                item.setTime(cur.getString(cur.getColumnIndex(DB.OFF_TIME)));
                item.setIsOpen(cur.getString(cur.getColumnIndex(DB.ISOPEN)));
                cur.moveToNext();
                p = item;
            }
            cur.close();
        }

        return p;

    }

    /**
     * Closes the shared connection and clears the instance so that a later getIns reopens the
     * database.
     */
    public static void destory() {
        if (instance != null)
            instance.db.close();
        instance = null;
    }





}
