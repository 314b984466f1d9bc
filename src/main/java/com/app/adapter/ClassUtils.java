package com.app.adapter;

import java.lang.reflect.Field;

/**
 * 反射工具
 */
public class ClassUtils {

	/**
	 * 读取对象的字段值（含父类声明的字段）
	 * @param fieldName 字段名
	 * @param object 对象
	 * @return 字段值
	 * @throws NoSuchFieldException 对象及其父类都没有该字段
	 */
	public static Object getFieldVal(String fieldName, Object object)
			throws NoSuchFieldException, IllegalAccessException {
		Class<?> cla = object.getClass();
		while (cla != null) {
			try {
				Field field = cla.getDeclaredField(fieldName);
				field.setAccessible(true);
				return field.get(object);
			} catch (NoSuchFieldException e) {
				cla = cla.getSuperclass();
			}
		}
		throw new NoSuchFieldException(fieldName);
	}
}
