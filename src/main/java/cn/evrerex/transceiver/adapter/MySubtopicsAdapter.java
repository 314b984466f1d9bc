/*
 * Reuses NewSubtopicsAdapter unchanged; only the constructor is declared, and it passes the
 * context through.
 */
package cn.evrerex.transceiver.adapter;

import android.content.Context;

/**
 * SchoolSubTopicsActivity 的"我的"页，和"最新"页一样的列表
 */
public class MySubtopicsAdapter extends NewSubtopicsAdapter {

	public MySubtopicsAdapter(Context context) {
		super(context);
	}
}
