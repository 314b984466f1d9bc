/*
 * Stores radio-programme alarms in a local SQLite table and keeps one system alarm scheduled for
 * the earliest open alarm that has not started yet. A lazily created singleton opens the database
 * through the nested helper, and every public method uses that same connection. Each add, delete
 * or close operation ends by calling resetSysAlarm. That call re-reads the table and hands the
 * next open future alarm to MyAlarmManager. destory closes the connection and drops the singleton,
 * so the next getIns builds a new one and reopens the database.
 */
package cn.evrerex.transceiver.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Parcelable;

import cn.evrerex.transceiver.alarm.MyAlarmManager;
import cn.evrerex.transceiver.application.TransceiverApplication;
import cn.evrerex.transceiver.entity.RadioChannel;
import cn.evrerex.transceiver.utils.LogTools;

import java.util.ArrayList;

/**
 * Shared access point for the alarm table; callers obtain it through getIns, never by
 * construction.
 */
public class AlarmOrder {

    /**
     * Set on the first getIns call and reset to null by destory.
     */
    private static AlarmOrder instance = null;

    /**
     * Opened in the field initializer, so the database is created or upgraded as soon as the
     * singleton is built, using the application context.
     */
    SQLiteDatabase db = new DB(TransceiverApplication.getInstance()).getWritableDatabase();

    /**
     * There is no synchronisation, so the lazy check assumes calls come from one thread; after
     * destory this creates a fresh instance and connection.
     */
    public static AlarmOrder getIns() {
        if (instance == null)
            instance = new AlarmOrder();
        return instance;
    }

    private AlarmOrder() {
    }

    /**
     * 删除闹钟
     *
     */
    public void deleteAlarm(RadioChannel item) {
        // Only the row id of the item is used; its other fields are ignored.
        deleteAlarm(item.getRowid());
    }

    /**
     * 根据rowid删除闹钟
     */
    public void deleteAlarm(String rowId) {
        String sql = "delete from alarm where rowid=?";
        // The row id is bound as an argument rather than concatenated; an unknown id deletes
        // nothing but still triggers the reschedule below.
        db.execSQL(sql, new Object[] { rowId });
        // resetSysAlarm only calls MyAlarmManager when an open future alarm remains; with none
        // left it makes no call.
        resetSysAlarm();
    }

    /**
     * 更新闹钟数据,会将闹钟设置为关闭状态
     * @param item
     */
    public void updateAlarm(RadioChannel item){
        updateAlarm(item.getRowid());
    }

    /**
     * 更新闹钟数据,会将闹钟设置为关闭状态
     */
    public void updateAlarm(String rowId){
        String sql = "update alarm set isopen ='0' where rowid=?";
        // The row is kept with isopen '0', so it drops out of getAlarmItem and getAlarmList, which
        // both filter on isopen='1', but still counts in getIsExist.
        db.execSQL(sql, new Object[] { rowId });
        resetSysAlarm();
    }

    /**
     * 添加闹钟（开启状态）
     */
    public void addAlarm(RadioChannel item) {
        // The item's name fills both channelname and name, and its id fills both id and channelid;
        // toItem later reads only name and id back.
        ContentValues cv = new ContentValues();
        cv.put(DB.ID, item.getId());
        cv.put(DB.CLASSID, item.getClassId());
        cv.put(DB.CHANNELNAME, item.getName());
        cv.put(DB.HZ, item.getFm());
        cv.put(DB.PLAYURL, item.getUrl());
        cv.put(DB.LOGOURL, item.getLogourl());
        cv.put(DB.BPICURL, item.getBpicurl());
        cv.put(DB.USERFAV, item.getUserfav());
        cv.put(DB.NAME, item.getName());
        cv.put(DB.BROADCASTER, item.getBroadcaster());
        cv.put(DB.CHANNELID, item.getId());
        cv.put(DB.ISSUBSCRIBED, item.getIssubscribed());
        cv.put(DB.RESERVATIONITEMNAME, item.getReservationitemname());
        cv.put(DB.ISOPEN, "1");
        cv.put(DB.STARTTIME, item.getStarttime());
        // The insert result is not checked, so a failed insert still reschedules from the rows
        // already present.
        db.insert(DB.ALARM, null, cv);
        resetSysAlarm();
    }

    /**
     * 替换同一开始时间的闹钟
     */
    public void replaceAlarm(RadioChannel item) {
        // The start time is bound as a string, but start_time is declared "long", which gives it
        // numeric affinity in SQLite, so the comparison is numeric and all rows at that
        // millisecond are removed before the new one is added.
        db.delete(DB.ALARM, DB.STARTTIME + "=?", new String[] { String.valueOf(item.getStarttime()) });
        addAlarm(item);
    }

    /**
     * 给AlarmManager设置事件
     */
    public void resetSysAlarm() {
        RadioChannel alarmItem = getAlarmItem();
        if (alarmItem != null) {
            // The trigger fires three minutes early: 3*60*1000 = 180000 ms, so an alarm starting
            // at 10:00:00 is scheduled for 09:57:00.
            MyAlarmManager.getInstace(TransceiverApplication.application).addAlarmManager(alarmItem.getStarttime()-3*60*1000, alarmItem);
        }
    }

    /**
     * 查询需要提醒的闹钟项
     */
    private RadioChannel getAlarmItem() {

        // Picks the single earliest open alarm strictly after the current millisecond ("limit 0,1"
        // is offset 0, count 1). For example, with open rows at now-1 min and now+10 min and a
        // closed row at now+5 min, it returns the now+10 min row. rowid is selected explicitly
        // because "*" does not include it and toItem reads it.
        Cursor cur = db.rawQuery("select rowid,* from alarm where " + DB.STARTTIME + " >"
                + System.currentTimeMillis() + " and " + DB.ISOPEN + "='1' order by " + DB.STARTTIME
                + " limit 0,1", null);
        RadioChannel item = null;
        // A null cursor or no matching row both yield null, which resetSysAlarm treats as nothing
        // to schedule.
        if (cur != null) {
            if (cur.moveToFirst()) {
                item = toItem(cur);
            }
            cur.close();
        }
        return item;
    }

    /**
     * 是否有相同时间的闹钟
     * @param startTime
     * @return
     */
    public boolean getIsExist(long startTime) {
        // Unlike getAlarmItem, closed and past alarms are counted too, so a closed alarm at the
        // same millisecond still makes this return true.
        Cursor cur = db.rawQuery("select rowid,* from alarm where " + DB.STARTTIME + " ="
                + startTime, null);
        boolean exist = cur != null && cur.moveToFirst();
        if (cur != null) {
            cur.close();
        }
        return exist;
    }

    /**
     * 开启的闹钟，按开始时间排列
     */
    public ArrayList<Parcelable> getAlarmList() {

        ArrayList<Parcelable> list = new ArrayList<Parcelable>();
        // Past open alarms are included because only isopen is filtered; the result is sorted by
        // ascending start time and is empty when no row matches.
        Cursor cur = db.rawQuery("select rowid,* from alarm where " + DB.ISOPEN + "=? order by "
                + DB.STARTTIME, new String[] { "1" });
        if (cur != null) {
            while (cur.moveToNext()) {
                list.add(toItem(cur));
            }
            cur.close();
        }
        return list;
    }

    /**
     * Every cursor passed in must include the rowid column, which is why each query selects it
     * explicitly; logourl, bpicurl, broadcaster, channelname and channelid are stored but not
     * copied back onto the item.
     */
    private RadioChannel toItem(Cursor cur) {
        RadioChannel item = new RadioChannel();
        item.setRowid(cur.getString(cur.getColumnIndex(DB.ROWID)));
        item.setId(cur.getString(cur.getColumnIndex(DB.ID)));
        item.setClassId(cur.getString(cur.getColumnIndex(DB.CLASSID)));
        item.setName(cur.getString(cur.getColumnIndex(DB.NAME)));
        item.setFm(cur.getString(cur.getColumnIndex(DB.HZ)));
        item.setUrl(cur.getString(cur.getColumnIndex(DB.PLAYURL)));
        item.setUserfav(cur.getString(cur.getColumnIndex(DB.USERFAV)));
        item.setIssubscribed(cur.getString(cur.getColumnIndex(DB.ISSUBSCRIBED)));
        item.setReservationitemname(cur.getString(cur.getColumnIndex(DB.RESERVATIONITEMNAME)));
        item.setStarttime(cur.getLong(cur.getColumnIndex(DB.STARTTIME)));
        return item;
    }


    /**
     * Database file "alarm" holding one table also named "alarm".
     */
    private static class DB extends SQLiteOpenHelper {
        /**
         * Raising this makes onUpgrade drop and recreate the table, losing every saved alarm.
         */
        private static final int VERSION = 2;

        /**
         * Table name used both in the create statement and in the queries above.
         */
        public static final String ALARM = "alarm";
        // 直播表的字段
        public static final String ROWID = "rowid";
        // id ---电台ID
        public static final String ID = "id";
        // 分类ID
        public static final String CLASSID = "classid";
        // 频道名称
        public static final String CHANNELNAME = "channelname";
        // 频率
        public static final String HZ = "hz";
        // 播放地址
        public static final String PLAYURL = "playurl";
        // 缩略图地址
        public static final String LOGOURL = "logourl";
        // 大海报地址
        public static final String SPICURL = "spicurl";
        // 小海报地址
        public static final String BPICURL = "bpicurl";
        // 是否被喜欢
        public static final String USERFAV = "userfav";
        // name----电台名称
        public static final String NAME = "name";
        // 播音员
        public static final String BROADCASTER = "broadcaster";

        // 频道ID
        public static final String CHANNELID = "channelid";
        // 是否被订阅
        public static final String ISSUBSCRIBED = "issubscribed";


        // 预约项名称
        public static final String RESERVATIONITEMNAME = "reservationitemName";
        // 是否打开了
        public static final String ISOPEN = "isopen";


        // 开始时间
        public static final String STARTTIME = "start_time";

        /**
         * The database file name is the literal "alarm", the same value as ALARM.
         */
        public DB(Context c) {

            super(c, "alarm", null, VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            StringBuffer sql = new StringBuffer();
            // 创建闹钟表
            sql.append("create table " + ALARM + "(");
            // No rowid column is declared; SQLite supplies the implicit rowid that the delete and
            // update statements match on.
            sql.append(ID + " TEXT ,");
            sql.append(CLASSID + " TEXT ,");
            sql.append(CHANNELNAME + " TEXT ,");
            sql.append(HZ + " TEXT ,");
            sql.append(PLAYURL + " TEXT ,");
            sql.append(LOGOURL + " TEXT ,");
            sql.append(SPICURL + " TEXT ,");
            sql.append(BPICURL + " TEXT ,");
            sql.append(USERFAV + " TEXT ,");
            sql.append(NAME + " TEXT ,");
            sql.append(BROADCASTER + " TEXT ,");
            sql.append(CHANNELID + " TEXT,");
            sql.append(ISSUBSCRIBED + " TEXT,");
            sql.append(RESERVATIONITEMNAME + " TEXT,");
            sql.append(ISOPEN + " TEXT,");
            // The declared type "long" gives numeric affinity, so millisecond times are stored as
            // integers and the > and = comparisons above compare numbers.
            sql.append(STARTTIME + " long)");


            // The full create statement is logged before it runs.
            LogTools.log(sql.toString());
            db.execSQL(sql.toString());
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Any version change discards all rows; the name is quoted with backticks.
            db.execSQL("drop table `" + ALARM + "`");
            onCreate(db);
        }


    }



    /**
     * Callers still holding the old instance keep a closed connection; only getIns returns a
     * working one afterwards.
     */
    public static void destory() {
        if (instance != null)
            instance.db.close();
        instance = null;
    }

}
