package cn.evrerex.transceiver.adapter;

/**
 * 子话题详情（旧版界面）的评论列表的回调
 */
public interface CommentActionListener {
	/**
	 * 点击评论者头像，进入其个人空间
	 */
	public void toSpace(String userUid);

	/**
	 * 播放评论语音前，暂停其它播放
	 */
	public void pause();
}
