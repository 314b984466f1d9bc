package com.app.view.ioc;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 注入布局元素
 *
 *
 */

@Target(ElementType.FIELD)  
@Retention(RetentionPolicy.RUNTIME)  
public @interface IocView {
	/**
	 * 点击调用方法
	 * @return
	 */
    String click() default "";
    /**
     * 滑动调用方法
     * @return
     */
    String touch() default "";
    /**
     * 长按调用方法
     * @return
     */
    String longClick() default "";
    /**
     * 列表item点击
     * @return
     */
    String itemClick() default "";
    /**
     * 列表item长按
     * @return
     */
    String itemLongClick() default "";
    /**
     * 列表item选中
     * @return
     */
    AbIocSelect select() default @AbIocSelect(selected = "");
}
