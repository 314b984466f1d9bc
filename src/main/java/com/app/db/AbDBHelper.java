/*
 * Builds SQLite tables from annotated entity classes by reflection. onCreate walks the configured
 * classes, and createTable builds one CREATE TABLE statement per class from the fields that
 * getColumnFields collects. getTableName, isAutoIncrementId and getColumnType name and type each
 * column. onUpgrade drops every table and recreates it, so stored rows are lost when the version
 * rises. The public static helpers are also used by the DAO, so table names and column lists match
 * between schema and queries.
 */
package com.app.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.database.sqlite.SQLiteOpenHelper;

import com.app.db.annotation.Column;
import com.app.db.annotation.Id;
import com.app.db.annotation.Table;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * 数据库帮助类：按实体类的注解（@Table、@Column、@Id）建表，升级时删表重建
 */
public class AbDBHelper extends SQLiteOpenHelper {

	/** 建表的实体类 */
	private Class<?>[] modelClasses;

	/**
	 * @param context 上下文
	 * @param name 数据库名
	 * @param factory 游标工厂，可为null
	 * @param version 数据库版本
	 * @param modelClasses 建表的实体类
	 */
	public AbDBHelper(Context context, String name, CursorFactory factory,
			int version, Class<?>[] modelClasses) {
		super(context, name, factory, version);
		this.modelClasses = modelClasses;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		for (Class<?> clazz : modelClasses) {
			createTable(db, clazz);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		for (Class<?> clazz : modelClasses) {
			// Each table name is resolved the same way as at creation time, so only tables under
			// the current names are dropped.
			db.execSQL("DROP TABLE IF EXISTS " + getTableName(clazz));
		}
		onCreate(db);
	}

	/**
	 * 建表；没有 @Column 字段的类不建表
	 */
	private void createTable(SQLiteDatabase db, Class<?> clazz) {
		List<Field> fields = getColumnFields(clazz);
		// A class with no @Column fields would produce "CREATE TABLE x ()", which SQLite rejects,
		// so it is skipped.
		if (fields.isEmpty()) {
			return;
		}
		StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ");
		sql.append(getTableName(clazz)).append(" (");
		for (int i = 0; i < fields.size(); i++) {
			Field field = fields.get(i);
			if (i > 0) {
				sql.append(", ");
			}
			sql.append(field.getAnnotation(Column.class).name()).append(" ");
			// An int or long @Id becomes INTEGER PRIMARY KEY AUTOINCREMENT, and any explicit
			// @Column type is ignored. An @Id of another type keeps its column type and adds
			// PRIMARY KEY.
			if (isAutoIncrementId(field)) {
				sql.append("INTEGER PRIMARY KEY AUTOINCREMENT");
			} else {
				sql.append(getColumnType(field));
				if (field.isAnnotationPresent(Id.class)) {
					sql.append(" PRIMARY KEY");
				}
			}
		}
		sql.append(")");
		db.execSQL(sql.toString());
	}

	/**
	 * 表名：@Table 的 name，没有注解时用类名
	 */
	public static String getTableName(Class<?> clazz) {
		Table table = clazz.getAnnotation(Table.class);
		return table != null ? table.name() : clazz.getSimpleName();
	}

	/**
	 * 类（含父类）中带 @Column 的字段
	 */
	public static List<Field> getColumnFields(Class<?> clazz) {
		List<Field> fields = new ArrayList<Field>();
		// Walks from the class up to, but not including, Object, so subclass columns come before
		// inherited ones. Static fields are skipped, and each field is made accessible so the DAO
		// can read private fields.
		for (Class<?> cla = clazz; cla != null && cla != Object.class; cla = cla.getSuperclass()) {
			for (Field field : cla.getDeclaredFields()) {
				if (field.isAnnotationPresent(Column.class)
						&& !Modifier.isStatic(field.getModifiers())) {
					field.setAccessible(true);
					fields.add(field);
				}
			}
		}
		return fields;
	}

	/**
	 * 整数类型的 @Id 字段由数据库自增
	 */
	public static boolean isAutoIncrementId(Field field) {
		Class<?> type = field.getType();
		return field.isAnnotationPresent(Id.class)
				&& (type == int.class || type == Integer.class
						|| type == long.class || type == Long.class);
	}

	/**
	 * 列类型：@Column 的 type，为空时按字段类型
	 */
	private static String getColumnType(Field field) {
		String type = field.getAnnotation(Column.class).type();
		// A non-empty explicit type is used verbatim, e.g. "VARCHAR(20)". Otherwise String and any
		// unlisted class map to TEXT.
		if (type.length() > 0) {
			return type;
		}
		Class<?> cla = field.getType();
		if (cla == int.class || cla == Integer.class || cla == long.class
				|| cla == Long.class || cla == short.class
				|| cla == Short.class || cla == boolean.class
				|| cla == Boolean.class) {
			return "INTEGER";
		} else if (cla == float.class || cla == Float.class
				|| cla == double.class || cla == Double.class) {
			return "REAL";
		} else if (cla == byte[].class) {
			return "BLOB";
		}
		return "TEXT";
	}
}
