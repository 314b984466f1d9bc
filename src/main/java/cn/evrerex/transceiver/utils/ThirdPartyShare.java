/*
 * Builds one plain-text share message and opens the system chooser for it. share joins, with
 * single spaces and skipping empty pieces, a nickname prefix (topic type only), the title, the
 * content and the link from getLink. getChooserTitle picks the chooser heading from type. The
 * title also goes out as the subject.
 */
package cn.evrerex.transceiver.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.text.TextUtils;

import cn.evrerex.transceiver.entity.ShareData;

/**
 * 分享：把分享内容（标题、正文、链接）交给系统分享面板。
 * type 为取得分享内容的命令号：549 专辑、550 音频、576 电台、647 话题。
 */
public class ThirdPartyShare {

	public void share(String nickName, ShareData data, Activity activity, int type) {
		if (data == null || activity == null) {
			return;
		}
		String title = TextUtils.isEmpty(data.getTitle()) ? "" : data.getTitle();
		StringBuilder text = new StringBuilder();
		// For example, type 647 with nickname "A", title "T", no content and jump url "u" gives
		// "A：T u".
		if (type == 647 && !TextUtils.isEmpty(nickName)) {
			text.append(nickName).append("：");
		}
		if (!TextUtils.isEmpty(title)) {
			text.append(title);
		}
		if (!TextUtils.isEmpty(data.getContent())) {
			if (text.length() > 0) {
				text.append(" ");
			}
			text.append(data.getContent());
		}
		String link = getLink(data);
		if (!TextUtils.isEmpty(link)) {
			if (text.length() > 0) {
				text.append(" ");
			}
			text.append(link);
		}

		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, title);
		intent.putExtra(Intent.EXTRA_TEXT, text.toString());
		try {
			// createChooser shows the picker every time. The catch covers the case where no
			// activity can handle the intent, in which case nothing is shown.
			activity.startActivity(Intent.createChooser(intent, getChooserTitle(type)));
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 链接：优先跳转地址，其次播放地址（旧版放在fileurl），最后下载地址
	 */
	private String getLink(ShareData data) {
		if (!TextUtils.isEmpty(data.getJumpUrl())) {
			return data.getJumpUrl();
		}
		if (!TextUtils.isEmpty(data.getPlayUrl())) {
			return data.getPlayUrl();
		}
		if (!TextUtils.isEmpty(data.getFileurl())) {
			return data.getFileurl();
		}
		// When all four are empty the download url is returned even if it is null, and the isEmpty
		// check in share then leaves the link out.
		return data.getDownloadUrl();
	}

	private String getChooserTitle(int type) {
		switch (type) {
		case 549:
			return "分享专辑";
		case 550:
			return "分享音频";
		case 576:
			return "分享电台";
		case 647:
			return "分享话题";
		default:
			return "分享";
		}
	}
}
