package com.app.view.ioc;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 列表item选中状态的监听方法
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface AbIocSelect {
	/**
	 * item选中调用方法
	 */
	String selected();

	/**
	 * 没有选中调用方法
	 */
	String noSelected() default "";
}
