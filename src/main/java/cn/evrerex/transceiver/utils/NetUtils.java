package cn.evrerex.transceiver.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import cn.evrerex.transceiver.web.HttpGetRequest;

/**
 * 
 * @ClassName: NetUtils
 * @Description: 全站包(15元包月)计费接口: 下单、查询订购状态
 * 
 */
public class NetUtils {

	/** 计费服务地址 */
	public static final String PAY_HOST = "http://pay.radio.example";
	/** 下单: 回复 {resultCode, resultMsg, orderId}, resultCode "10000" 为成功 */
	public static final String ORDER_URL = PAY_HOST + "/api/order/create.json";
	/** 查询订购状态: 回复 {orderCode, resultCode, resultMsg, orderId, orderTime} */
	public static final String QUERY_URL = PAY_HOST + "/api/order/query.json";

	/**
	 * 下单(全站包)
	 * 
	 * @param imsi 本机IMSI
	 * @param phone 办理业务的手机号码
	 * @return 服务器回复的JSON, 请求失败时为""
	 */
	public static String getHttpRequest(String imsi, String phone) {
		String url = ORDER_URL + "?imsi=" + encode(imsi) + "&phone="
				+ encode(phone);
		return doGet(url);
	}

	/**
	 * 查询订购状态; orderId为空时查询该IMSI最近的订单
	 * 
	 * @param imsi 本机IMSI
	 * @param phone 手机号码, 可为空
	 * @param orderId 订单号, 可为空
	 * @param ext 附加参数, 可为空
	 * @return 服务器回复的JSON, 请求失败时为""
	 */
	public static String queryStase(String imsi, String phone, String orderId,
			String ext) {
		String url = QUERY_URL + "?imsi=" + encode(imsi) + "&phone="
				+ encode(phone) + "&orderId=" + encode(orderId) + "&ext="
				+ encode(ext);
		return doGet(url);
	}

	private static String doGet(String url) {
		String result = HttpGetRequest.getInstance().doPost(url);
		// 调用者对回复调用toString(), 失败时返回空串
		if (result == null) {
			return "";
		}
		return result;
	}

	private static String encode(String value) {
		if (value == null) {
			return "";
		}
		try {
			return URLEncoder.encode(value, "utf-8");
		} catch (UnsupportedEncodingException e) {
			return value;
		}
	}
}
