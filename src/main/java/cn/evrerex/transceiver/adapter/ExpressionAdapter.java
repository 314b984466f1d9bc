package cn.evrerex.transceiver.adapter;

import android.content.Context;

/**
 * 子话题详情（旧版界面）：评论的表情格子。
 * 与 SubtopicExpressionGridAdapter 相同
 */
public class ExpressionAdapter extends SubtopicExpressionGridAdapter {

	public ExpressionAdapter(Context context) {
		super(context);
	}
}
