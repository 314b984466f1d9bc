/*
 * Turns a server status code, and for code 0 a command number, into a Chinese message for display.
 */
package cn.evrerex.transceiver.utils;

public class StatusCodeTools {

	/**
	 * 消息编码转译
	 * 
	 * @param code
	 * @param cmd 
	 * @return 编译结果
	 */
	public static String stringStates(int code, int cmd) {
		String message = "";
		switch (code) {

		// Code 0 means success, and the text depends on cmd. For example, code 0 with cmd 541
		// gives "收藏成功", while an unlisted cmd leaves the message empty.
		case 0:
			switch (cmd) {
			case 538:
				message = "订阅成功";
				break;
			case 539:
				message = "退订成功";
				break;
			case 541:
				message = "收藏成功";
				break;
			case 542:
				message = "取消收藏成功";
				break;
			case 608:
				message = "关注成功";
				break;
			case 609:
				message = "取消关注成功";
				break;
			case 592:
				message = "赞+1";
				break;
			case 620:
				message = "修改成功";
				break;
			}

			break;
		case 1000:
			message = "参数错误";
			break;
		case 1009:
			message = "未知异常";
			break;
		case 1010:
			message = "未找到";
			break;
		case 1011:
			message = "用户不存在";
			break;
		case 1012:
			message = "专辑不存在";
			break;
		case 1013:
			message = "不能重复关注";
			break;
		case 1014:
			message = "非法操作";
			break;
		case 1015:
			message = "账号已存在";
			break;
		case 1016:
			message = "子话题不存在";
			break;
		case 1017:
			message = "账号不存在";
			break;
		case 1018:
			message = "密码错误";
			break;
		case 1024:
			message = "已赞";
			break;
		}

		// Unlisted codes also return an empty string, so an empty result means no message is
		// defined.
		return message;
	}
}
