/*
 * NewSubtopicsAdapter calls onOpen on a row tap only if a listener was set when the row was bound,
 * and calls onMore from the row's more icon.
 */
package cn.evrerex.transceiver.adapter;

import cn.evrerex.transceiver.entity.CircleSubtopic;

/**
 * 话题列表(NewSubtopicsAdapter 等)里点条目、点更多(分享/删除)的回调
 */
public interface SubtopicActionListener {
	public void onOpen(CircleSubtopic subtopic);

	public void onMore(CircleSubtopic subtopic);
}
