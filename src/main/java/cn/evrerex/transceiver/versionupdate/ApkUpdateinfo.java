/*
 * Plain holder for the client fields of the update check. Every field starts as an empty string,
 * not null, so readers can compare values without a null check.
 */
package cn.evrerex.transceiver.versionupdate;

/**
 * 版本检查返回的 client 信息
 */
public class ApkUpdateinfo {
	private String updateStatus = "";// ""或"0"不更新，"1"可选更新，其他强制更新
	private String fileUrl = "";// apk 下载地址
	private String promptList = "";// 更新说明（JSON 数组文本）

	public String getUpdateStatus() {
		return updateStatus;
	}

	public void setUpdateStatus(String updateStatus) {
		this.updateStatus = updateStatus;
	}

	public String getFileUrl() {
		return fileUrl;
	}

	public void setFileUrl(String fileUrl) {
		this.fileUrl = fileUrl;
	}

	public String getPromptList() {
		return promptList;
	}

	public void setPromptList(String promptList) {
		this.promptList = promptList;
	}
}
