/*
 * Reads and writes DownFile rows in download.db through the inherited DAO methods. Each method
 * opens the database, runs one query or change, and closes it in finally, so no connection is held
 * between calls. Exceptions inside each try are printed, not thrown, so callers get null from the
 * lookup and -1 from a failed write. The three writes are synchronized on the DAO; the lookup is
 * not.
 */
package com.app.download;

import android.content.Context;

import com.app.db.AbDBHelper;
import com.app.db.dao.AbDBDaoImpl;

import java.util.List;

public class DownFileDao extends AbDBDaoImpl<DownFile> {
	
	private static final String DBNAME = "download.db";
	
	private static final int DBVERSION = 1;
	
	private static final Class<?>[] clazz = { DownFile.class };
	
	public Context mContext = null;
	
	public DownFileDao(Context context) {
	    super(new AbDBHelper(context, DBNAME, null, DBVERSION, clazz));
	    mContext = context;
	}

	/**
	 * 根据下载路径获取对象
	 * @param downUrl
	 * @return
	 */
	public DownFile getDownFile(String downUrl) {
		DownFile mDownFile = null;
		try {
			startReadableDatabase(false);
			String strWhere = "DOWNURL = ?";
			String[] values = new String[] { downUrl  };
			// If several rows share the URL, only the first one returned is kept; an empty result
			// leaves null.
			List<DownFile> downFile = queryList(strWhere, values);
			if(downFile != null && downFile.size() > 0) {
				mDownFile = downFile.get(0);
			}
		} catch(Exception e) {
			e.printStackTrace();
		} finally {
			closeDatabase(false);
		}
		return mDownFile;
	}
	
	public synchronized long save(DownFile mDownFile) {
		long ret = -1;
		// The database is opened before the try, so an exception here reaches the caller instead
		// of becoming -1.
		startWritableDatabase(false);
		try {
			ret = this.insert(mDownFile);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeDatabase(false);
		}
	    return ret;
	}
	
	public synchronized long updateFile(DownFile mDownFile) {
		long ret = -1;
		try {
			startWritableDatabase(false);
			ret = this.update(mDownFile);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeDatabase(false);
		}
		return ret;
	}
	
	/**
	 * This overload takes a URL and passes a where clause to the inherited delete; ret is whatever
	 * that returns, or -1 if it throws.
	 */
	public synchronized long delete(String downUrl) {
		long ret = -1;
		try {
			startWritableDatabase(false);
			String strWhere = "DOWNURL = ? ";
			String[] values = new String[] {downUrl};
			ret = delete(strWhere, values);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeDatabase(false);
		}
		
	    return ret;
	}
}
