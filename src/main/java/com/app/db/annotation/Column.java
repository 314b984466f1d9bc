/*
 * Runtime-visible field annotation giving a column name and an optional SQL type. An empty type
 * lets the field's Java type decide.
 */
package com.app.db.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 字段对应的列；type 为空时按字段类型取 INTEGER、REAL 或 TEXT
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Column {
	String name();

	String type() default "";
}
