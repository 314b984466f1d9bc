/*
 * Describes one tab as plain data: its label, a text size that starts at 16, and two int values
 * for the normal and selected backgrounds. The empty constructor leaves the label null and both
 * backgrounds 0; the four-argument constructor sets every field.
 */
package com.app.view.tab;

/**
 * 标签项
 */
public class TabEntity {
	/**
	 * 标签文字
	 */
	private String itemTxt;
	/**
	 * 文字大小
	 */
	private float textSize = 16;
	/**
	 * 默认背景
	 */
	private int defaultbg;
	/**
	 * 选中背景
	 */
	private int selectbg;

	public TabEntity() {
	}

	public TabEntity(String itemTxt, float textSize, int defaultbg, int selectbg) {
		this.itemTxt = itemTxt;
		this.textSize = textSize;
		this.defaultbg = defaultbg;
		this.selectbg = selectbg;
	}

	public String getItemTxt() {
		return itemTxt;
	}

	public void setItemTxt(String itemTxt) {
		this.itemTxt = itemTxt;
	}

	public float getTextSize() {
		return textSize;
	}

	public void setTextSize(float textSize) {
		this.textSize = textSize;
	}

	public int getDefaultbg() {
		return defaultbg;
	}

	public void setDefaultbg(int defaultbg) {
		this.defaultbg = defaultbg;
	}

	public int getSelectbg() {
		return selectbg;
	}

	public void setSelectbg(int selectbg) {
		this.selectbg = selectbg;
	}
}
