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
		String string = "";
		switch (code) {

		case 0:
			switch (cmd) {
			case 538:
				string = "订阅成功";
				break;
			case 539:
				string = "退订成功";
				break;
			case 541:
				string = "收藏成功";
				break;
			case 542:
				string = "取消收藏成功";
				break;
			case 608:
				string = "关注成功";
				break;
			case 609:
				string = "取消关注成功";
				break;
			case 592:
				string = "赞+1";
				break;
			case 620:
				string = "修改成功";
				break;
			}

			break;
		case 1000:
			string = "参数错误";
			break;
		case 1009:
			string = "未知异常";
			break;
		case 1010:
			string = "未找到";
			break;
		case 1011:
			string = "用户不存在";
			break;
		case 1012:
			string = "专辑不存在";
			break;
		case 1013:
			string = "不能重复关注";
			break;
		case 1014:
			string = "非法操作";
			break;
		case 1015:
			string = "账号已存在";
			break;
		case 1016:
			string = "子话题不存在";
			break;
		case 1017:
			string = "账号不存在";
			break;
		case 1018:
			string = "密码错误";
			break;
		case 1024:
			string = "已赞";
			break;
		}

		return string;
	}
}
