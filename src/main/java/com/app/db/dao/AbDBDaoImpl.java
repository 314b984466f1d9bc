/*
 * Maps rows to entity objects by reflection over @Column fields, giving insert, update, delete and
 * query operations on one table. The constructor resolves the entity class from the subclass's
 * generic superclass and caches the table name, the column fields and the @Id field. Every
 * operation uses the db field set by startReadableDatabase or startWritableDatabase, so one of
 * those must be called first and closeDatabase afterwards. Writes go through getContentValues and
 * reads through getEntity, both keyed by the annotated column names.
 */
package com.app.db.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.app.db.AbDBHelper;
import com.app.db.annotation.Column;
import com.app.db.annotation.Id;

import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.List;

/**
 * 实体表的增删改查；实体类取子类声明的泛型参数，表和列取实体的注解。
 * 每次操作前调用 startReadableDatabase/startWritableDatabase，完成后调用 closeDatabase。
 */
public class AbDBDaoImpl<T> {

	private SQLiteOpenHelper dbHelper;
	private SQLiteDatabase db;
	private Class<T> clazz;
	private String tableName;
	private List<Field> fields;
	/** 主键字段，没有时为null */
	private Field idField;

	@SuppressWarnings("unchecked")
	public AbDBDaoImpl(SQLiteOpenHelper dbHelper) {
		this.dbHelper = dbHelper;
		// Works only through a concrete or anonymous subclass such as "class UserDao extends
		// AbDBDaoImpl<User>". Calling new AbDBDaoImpl<User>(h) directly leaves Object as the
		// generic superclass, and this cast throws ClassCastException.
		ParameterizedType type = (ParameterizedType) getClass().getGenericSuperclass();
		clazz = (Class<T>) type.getActualTypeArguments()[0];
		tableName = AbDBHelper.getTableName(clazz);
		fields = AbDBHelper.getColumnFields(clazz);
		// If more than one field carries @Id, the last one in the list is kept.
		for (Field field : fields) {
			if (field.isAnnotationPresent(Id.class)) {
				idField = field;
			}
		}
	}

	/**
	 * 打开只读数据库
	 * @param transaction 是否开启事务
	 */
	public void startReadableDatabase(boolean transaction) {
		db = dbHelper.getReadableDatabase();
		if (transaction) {
			db.beginTransaction();
		}
	}

	/**
	 * 打开可写数据库
	 * @param transaction 是否开启事务
	 */
	public void startWritableDatabase(boolean transaction) {
		db = dbHelper.getWritableDatabase();
		if (transaction) {
			db.beginTransaction();
		}
	}

	/**
	 * 关闭数据库
	 * @param transaction 是否提交并结束事务
	 */
	public void closeDatabase(boolean transaction) {
		if (db != null && db.isOpen()) {
			// With true, the transaction is marked successful before it ends, which commits the
			// work. The flag must match the one passed to the start call, or endTransaction runs
			// with no open transaction.
			if (transaction) {
				db.setTransactionSuccessful();
				db.endTransaction();
			}
			// The next start call gets the database from the helper again, which reopens it.
			db.close();
		}
	}

	/**
	 * 插入一条记录（自增主键不写入）
	 * @return 新行的rowid，失败为-1
	 */
	public long insert(T entity) {
		return db.insert(tableName, null, getContentValues(entity));
	}

	/**
	 * 按主键更新一条记录
	 * @return 更新的行数
	 */
	public long update(T entity) {
		// Without an @Id field there is no key to match, so nothing is updated and 0 is returned.
		if (idField == null) {
			return 0;
		}
		String idColumn = idField.getAnnotation(Column.class).name();
		// The key is sent as a string argument, e.g. id 5 becomes "5". Because getContentValues
		// leaves out an auto-increment id, the key itself is never rewritten.
		return db.update(tableName, getContentValues(entity), idColumn
				+ " = ?", new String[] { String.valueOf(getValue(entity, idField)) });
	}

	/**
	 * 删除记录
	 * @param whereClause 条件，值用 ? 占位
	 * @param whereArgs 条件的值
	 * @return 删除的行数
	 */
	public long delete(String whereClause, String[] whereArgs) {
		return db.delete(tableName, whereClause, whereArgs);
	}

	/**
	 * 查询语句是否有结果
	 * @param sql 查询语句，值用 ? 占位
	 * @param selectionArgs 值
	 */
	public boolean isExist(String sql, String[] selectionArgs) {
		Cursor cursor = db.rawQuery(sql, selectionArgs);
		try {
			// moveToFirst is true only when at least one row came back, and the cursor is closed
			// either way.
			return cursor.moveToFirst();
		} finally {
			cursor.close();
		}
	}

	/**
	 * 查询全部记录
	 */
	public List<T> queryList() {
		return queryList(null, null, null, null, null, null, null);
	}

	/**
	 * 按条件查询
	 */
	public List<T> queryList(String selection, String[] selectionArgs) {
		return queryList(null, selection, selectionArgs, null, null, null, null);
	}

	/**
	 * 查询，参数同 SQLiteDatabase.query
	 */
	public List<T> queryList(String[] columns, String selection,
			String[] selectionArgs, String groupBy, String having,
			String orderBy, String limit) {
		List<T> list = new ArrayList<T>();
		Cursor cursor = db.query(tableName, columns, selection, selectionArgs,
				groupBy, having, orderBy, limit);
		try {
			// An empty result yields an empty list, never null.
			while (cursor.moveToNext()) {
				list.add(getEntity(cursor));
			}
		} finally {
			cursor.close();
		}
		return list;
	}

	/**
	 * 游标当前行转成实体，查询结果中没有的列保持默认值
	 */
	private T getEntity(Cursor cursor) {
		try {
			// newInstance needs an accessible no-argument constructor, and any reflection failure
			// is rethrown unchecked with the entity class name.
			T entity = clazz.newInstance();
			for (Field field : fields) {
				int index = cursor.getColumnIndex(field.getAnnotation(Column.class).name());
				// Missing or SQL NULL columns are skipped, so a primitive keeps 0 or false. Fields
				// of types outside the branches below are never filled from the cursor.
				if (index < 0 || cursor.isNull(index)) {
					continue;
				}
				Class<?> type = field.getType();
				if (type == int.class || type == Integer.class) {
					field.set(entity, cursor.getInt(index));
				} else if (type == long.class || type == Long.class) {
					field.set(entity, cursor.getLong(index));
				} else if (type == short.class || type == Short.class) {
					field.set(entity, cursor.getShort(index));
				} else if (type == boolean.class || type == Boolean.class) {
					// Booleans are stored as integers, so any non-zero value reads back as true.
					field.set(entity, cursor.getInt(index) != 0);
				} else if (type == float.class || type == Float.class) {
					field.set(entity, cursor.getFloat(index));
				} else if (type == double.class || type == Double.class) {
					field.set(entity, cursor.getDouble(index));
				} else if (type == byte[].class) {
					field.set(entity, cursor.getBlob(index));
				} else if (type == String.class) {
					field.set(entity, cursor.getString(index));
				}
			}
			return entity;
		} catch (Exception e) {
			throw new RuntimeException("cannot read " + clazz.getName(), e);
		}
	}

	/**
	 * 实体的列值，自增主键不包含在内
	 */
	private ContentValues getContentValues(T entity) {
		ContentValues values = new ContentValues();
		for (Field field : fields) {
			// Auto-increment ids are left out, so SQLite assigns them on insert and update never
			// overwrites them.
			if (AbDBHelper.isAutoIncrementId(field)) {
				continue;
			}
			String name = field.getAnnotation(Column.class).name();
			Object value = getValue(entity, field);
			if (value == null) {
				values.putNull(name);
			} else if (value instanceof Boolean) {
				// Booleans become 1 or 0, integral wrappers a long and floating ones a double. Any
				// other object is stored as its toString text.
				values.put(name, ((Boolean) value) ? 1 : 0);
			} else if (value instanceof Integer || value instanceof Long
					|| value instanceof Short) {
				values.put(name, ((Number) value).longValue());
			} else if (value instanceof Float || value instanceof Double) {
				values.put(name, ((Number) value).doubleValue());
			} else if (value instanceof byte[]) {
				values.put(name, (byte[]) value);
			} else {
				values.put(name, value.toString());
			}
		}
		return values;
	}

	/**
	 * IllegalAccessException is rethrown unchecked, so callers need no throws clause.
	 */
	private Object getValue(T entity, Field field) {
		try {
			return field.get(entity);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}
}
