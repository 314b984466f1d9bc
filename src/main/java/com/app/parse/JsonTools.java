package com.app.parse;

import com.alibaba.fastjson.JSON;

import java.util.Map;

/**
 * JSON解析工具（fastjson）
 */
public class JsonTools {

	/**
	 * 把JSON对象字符串解析成实体，字段名为实体的属性名（或 @JSONField 指定的名字）
	 * @param jsonString JSON字符串
	 * @param cls 实体类
	 * @return 实体，字符串不是合法JSON时返回null
	 */
	public static <T> T getBean(String jsonString, Class<T> cls) {
		T t = null;
		try {
			t = JSON.parseObject(jsonString, cls);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return t;
	}

	/**
	 * 把JSON对象字符串解析成Map，值为嵌套的JSON对象、数组或简单值，toString() 得到其JSON文本
	 * @param jsonString JSON字符串
	 * @return Map，字符串不是合法JSON对象时返回null
	 */
	public static Map<String, Object> getBeanMap(String jsonString) {
		Map<String, Object> map = null;
		try {
			map = JSON.parseObject(jsonString);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return map;
	}
}
