/*
 * Holds the saved state of one download: its URL, cache folder, bytes received and in total, file
 * suffix, save name and last file path. The annotations map the class to the DownFile table and
 * each field to a named column, with type strings given for state and the two lengths. Each field
 * has a plain getter and setter that stores whatever is passed, with no checks.
 */
package com.app.download;

import com.app.db.annotation.Column;
import com.app.db.annotation.Id;
import com.app.db.annotation.Table;

@Table(name = "DownFile")
public class DownFile {
	/**
	 * _ID is the row key, kept in the column named id.
	 */
	@Id
	@Column(name = "id")
	private int _ID;
	/**
	 * 下载状态
	 */
	@Column(name = "state", type = "INTEGER")
	private int state;
	/**
	 * 下载路径
	 */
	@Column(name = "downUrl")
	private String downUrl;
	/**
	 * 缓存目录
	 */
	@Column(name = "downCacheFolder")
	private String downCacheFolder;
	/**
	 * 已经下载的数据大小
	 */
	@Column(name = "downLength", type = "Long")
	private long downLength;
	/**
	 * 总的数据大小
	 */
	@Column(name = "totalLength", type = "Long")
	private long totalLength;
	/**
	 * 文件的类型
	 */
	@Column(name = "suffix")
	private String suffix;
	/**
	 * 保存的名称
	 */
	@Column(name = "saveFileName")
	private String saveFileName;
	/**
	 * 上次的文件路径
	 */
	@Column(name = "lastFilePath")
	private String lastFilePath;

	public int get_ID() {
		return _ID;
	}

	public void set_ID(int _ID) {
		this._ID = _ID;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public String getDownUrl() {
		return downUrl;
	}

	public void setDownUrl(String downUrl) {
		this.downUrl = downUrl;
	}

	public String getDownCacheFolder() {
		return downCacheFolder;
	}

	public void setDownCacheFolder(String downCacheFolder) {
		this.downCacheFolder = downCacheFolder;
	}

	public long getDownLength() {
		return downLength;
	}

	/**
	 * Nothing keeps downLength within totalLength or at zero and above; both setters accept any
	 * long.
	 */
	public void setDownLength(long downLength) {
		this.downLength = downLength;
	}

	public long getTotalLength() {
		return totalLength;
	}

	public void setTotalLength(long totalLength) {
		this.totalLength = totalLength;
	}

	public String getSuffix() {
		return suffix;
	}

	public void setSuffix(String suffix) {
		this.suffix = suffix;
	}

	public String getSaveFileName() {
		return saveFileName;
	}

	public void setSaveFileName(String saveFileName) {
		this.saveFileName = saveFileName;
	}

	public String getLastFilePath() {
		return lastFilePath;
	}

	public void setLastFilePath(String lastFilePath) {
		this.lastFilePath = lastFilePath;
	}
}
