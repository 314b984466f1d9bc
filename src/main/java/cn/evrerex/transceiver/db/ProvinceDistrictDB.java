/*
 * Stores cities, grouped under their provinces, in an SQLite database opened through
 * ExternalSQLiteOpenHelper at a path obtained from TAExternalOverFroyoUtils.getDiskCacheDir.
 * getInstance builds the single shared helper, and updateRecord writes one row for each city of a
 * province. The two query methods read rows back as ProvinceDistrictInfos objects through
 * innerQueryRecordList. getInstance, updateRecord and both queries lock on the class object, so
 * their bodies never run at the same time. A failed write or a failed query closes the helper.
 */
package cn.evrerex.transceiver.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.Parcelable;
import android.text.TextUtils;

import cn.evrerex.transceiver.download.TAExternalOverFroyoUtils;
import cn.evrerex.transceiver.entity.CitytInfo;
import cn.evrerex.transceiver.entity.ProvinceDistrictInfos;
import cn.evrerex.transceiver.entity.ProvinceEntity;

import java.util.ArrayList;

public class ProvinceDistrictDB extends ExternalSQLiteOpenHelper {
	private static final String TABLE_NAME = "ProvinceDistrictRecords";
	
	private static final String CITY_ID = "cityId";
	private static final String CITY_NAME = "cityName";
	private static final String PROVINCE_ID = "provinceId";
	private static final String PROVINCE_NAME= "provinceName";
	
	private static final String STORED_PATH = "storedPath";
	/**
	 * _id is an INTEGER PRIMARY KEY that putCityValues never sets, so SQLite assigns it. The
	 * province id and name are repeated on every city row.
	 */
	private static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME
			+ " (_id INTEGER PRIMARY KEY," + CITY_ID + " TEXT," + CITY_NAME + " TEXT,"
			+ PROVINCE_ID + " TEXT," + PROVINCE_NAME +" TEXT"  + ");";
	private static final int VERSION = 1;
	
	/**
	 * 单例
	 */
	private static ProvinceDistrictDB sInstance;

	public ProvinceDistrictDB(String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(name, factory, version);
	}
	
	public static ProvinceDistrictDB getInstance(Context con) {
		synchronized (ProvinceDistrictDB.class) {
			if (sInstance == null) {
				// The Context is used only on this first call. Later calls return the existing
				// helper, whatever context they pass.
				sInstance = new ProvinceDistrictDB(TAExternalOverFroyoUtils.getDiskCacheDir(con, "db/ProvinceDistrict.records").getAbsolutePath(), null, VERSION);
			}
			return sInstance;
		}
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		try {
			// IF NOT EXISTS stops this from failing when the file already holds the table. Any SQL
			// error is only printed.
			db.execSQL(CREATE_TABLE);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
	}
	
	/**
	 * 将省份下的每个城市作为一条记录插入数据库
	 */
	private long insertRecord(ProvinceEntity info) {
		// Returns the row id of the last city inserted. It returns -1 when the city list is null
		// or empty, or when insert reports failure for that last city. Example: a province with
		// three cities inserted into a table that has never held rows returns 3.
		long rowId = -1;
		try {
			SQLiteDatabase db = getWritableDatabase();
			if (db != null && info.getCity()!=null) {
				for(int i=0;i<info.getCity().size();i++){
					CitytInfo city = info.getCity().get(i);
					ContentValues cv = new ContentValues();
					putCityValues(cv, info,city);
					// Each city is a separate insert with no transaction around the loop, so an
					// exception part way through keeps the cities already written.
					rowId = db.insert(TABLE_NAME, null, cv);
				}
			}
		} catch (SQLiteException e) {
			e.printStackTrace();
			close();
		}
		return rowId;
	}
	
	/**
	 * 存放一条城市记录至ContentValues
	 */
	private void putCityValues(ContentValues cv, ProvinceEntity info, CitytInfo city) {
		// For a null city nothing is put, so an empty ContentValues is passed to insert.
		if(city != null){
			cv.put(CITY_ID,city.getId());
			cv.put(CITY_NAME,city.getName());
			cv.put(PROVINCE_ID,info.getId());
			cv.put(PROVINCE_NAME,info.getName());
		}
	}
	
	
	/**
	 * 写入省份下的城市记录到数据库
	 */
	public long updateRecord(ProvinceEntity info) {
		// No earlier rows are deleted, so writing the same province twice stores its cities twice.
		synchronized (ProvinceDistrictDB.class) {
			long rowId = -1;
			try {
				SQLiteDatabase db = getWritableDatabase();
				if (db != null)
					rowId = insertRecord(info);
			} catch (SQLiteException e) {
				e.printStackTrace();
				close();
			}
			return rowId;
		}
	}
	
	/**
	 * 根据省份id查询城市记录
	 */
	public ArrayList<Parcelable> queryRecordByProcinceId(String provinceId) {
		// Returns null, not an empty list, when provinceId is empty, when no row matches, or when
		// the query fails.
		synchronized (ProvinceDistrictDB.class) {
			ArrayList<Parcelable> recordSet = null;
			if (!TextUtils.isEmpty(provinceId)) {
				recordSet = innerQueryRecordList(PROVINCE_ID + "=?", new String[] { provinceId }, null);
			}
			return recordSet;
		}
	}
	
	/**
	 * 查询所有记录,按省份分组
	 */
	public ArrayList<Parcelable> queryRecordlist() {
		synchronized (ProvinceDistrictDB.class) {
			// Grouping by provinceId yields one row per distinct province. SQLite fills the city
			// columns of that row from one of the province's cities, so the result lists provinces
			// rather than all cities.
			return innerQueryRecordList(null, null, PROVINCE_ID);
		}
	}
	
	private ArrayList<Parcelable> innerQueryRecordList(String whereClause, String[] whereArgs, String groupBy) {
		// recordSet stays null until the first row is read, so an empty result returns null rather
		// than an empty list.
		ArrayList<Parcelable> recordSet = null;
		boolean success = false;
		Cursor c = null;
		try {
			c = getWritableDatabase().query(TABLE_NAME, null, whereClause, whereArgs, groupBy, null, null);
			if (c != null) {
				for(c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
					if (recordSet == null) {
						recordSet = new ArrayList<Parcelable>();
					}
					ProvinceDistrictInfos record = cursorToProvinceDistrictInfos(c);
					if (record != null)
						recordSet.add(record);
				}
			}
			// Reached only after the query and every row conversion have finished. The finally
			// block uses this flag to close the database after an error.
			success = true;
		} catch (SQLException e) {
			e.printStackTrace();
			recordSet = null;
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			recordSet = null;
		} finally {
			if (c != null && !c.isClosed())
				c.close();
			// 查询失败时关闭数据库
			if (!success) 
				close();
		}
		return recordSet;
	}
	
	/**
	 * 将Cursor对象解析为ProvinceDistrictInfos
	 */
	private ProvinceDistrictInfos cursorToProvinceDistrictInfos(Cursor c) throws IllegalArgumentException {
		ProvinceDistrictInfos record = new ProvinceDistrictInfos();
		// Each lookup throws IllegalArgumentException for a missing column, and
		// innerQueryRecordList catches it.
		record.setId(c.getString(c.getColumnIndexOrThrow(CITY_ID)));
		record.setName(c.getString(c.getColumnIndexOrThrow(CITY_NAME)));
		record.setProvinceid(c.getString(c.getColumnIndexOrThrow(PROVINCE_ID)));
		record.setProvincename(c.getString(c.getColumnIndexOrThrow(PROVINCE_NAME)));
		return record;
	}
}
