/*
 * NewSubtopicsAdapter calls onPlay before the clip is prepared, and calls onStop on a stop, on
 * completion or when setting the data source fails.
 */
package cn.evrerex.transceiver.adapter;

import cn.evrerex.transceiver.entity.CircleSubtopic;

/**
 * 话题列表(NewSubtopicsAdapter 等)里声音开始、停止播放的回调
 */
public interface SubtopicPlayListener {
	public void onPlay(CircleSubtopic subtopic);

	public void onStop(CircleSubtopic subtopic);
}
