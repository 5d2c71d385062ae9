/*
 * Stand-in for xUtils 2's DbUtils: keeps plain beans in an SQLite database of the app. One table
 * per bean class, one column per field (int, long, boolean, float, double, String and their
 * boxes); the "id" (or "_id") field is the auto-increment key. All values go to SQLite as
 * parameters.
 */
package com.lidroid.xutils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DbUtils {
	private static final Map<String, DbUtils> instances = new HashMap<String, DbUtils>();

	private final SQLiteDatabase db;
	private final Set<Class<?>> createdTables = new HashSet<Class<?>>();

	private DbUtils(SQLiteDatabase db) {
		this.db = db;
	}

	public static synchronized DbUtils create(Context context, String dbName) {
		DbUtils utils = instances.get(dbName);
		// another application (each Robolectric test has its own data directory) opens its own file
		if (utils == null || !utils.db.getPath().equals(context.getDatabasePath(dbName).getPath())) {
			utils = new DbUtils(context.getApplicationContext().openOrCreateDatabase(dbName,
					Context.MODE_PRIVATE, null));
			instances.put(dbName, utils);
		}
		return utils;
	}

	/**
	 * A missing table is created here, and the result is then an empty list; xUtils 2 returns null
	 * without creating the table.
	 */
	public <T> List<T> findAll(Selector selector) throws DbException {
		return query(selector, null);
	}

	public <T> T findFirst(Selector selector) throws DbException {
		List<T> list = query(selector, "1");
		return list.isEmpty() ? null : list.get(0);
	}

	public <T> T findById(Class<T> entityType, Object idValue) throws DbException {
		if (idValue == null) {
			return null;
		}
		Field id = idField(entityType);
		return findFirst(Selector.from(entityType).where(id.getName(), "=", idValue));
	}

	/** Inserts the bean and writes the new key back into its id field. */
	public void saveBindingId(Object entity) throws DbException {
		long rowId = insert(entity);
		try {
			Field id = idField(entity.getClass());
			if (id.getType() == int.class || id.getType() == Integer.class) {
				id.set(entity, (int) rowId);
			} else if (id.getType() == long.class || id.getType() == Long.class) {
				id.set(entity, rowId);
			}
		} catch (IllegalAccessException e) {
			throw new DbException(e);
		}
	}

	/** Inserts the bean. */
	public void save(Object entity) throws DbException {
		insert(entity);
	}

	/** Removes the bean's row (found by its id). */
	public void delete(Object entity) throws DbException {
		Class<?> type = entity.getClass();
		createTable(type);
		Field id = idField(type);
		try {
			db.delete(tableName(type), quote(id.getName()) + "=?",
					new String[] { String.valueOf(id.get(entity)) });
		} catch (Exception e) {
			throw new DbException(e);
		}
	}

	/** Writes the named columns of the bean into its row (found by its id). */
	public void update(Object entity, String... updateColumnNames) throws DbException {
		Class<?> type = entity.getClass();
		createTable(type);
		Field id = idField(type);
		List<String> names = Arrays.asList(updateColumnNames);
		ContentValues values = new ContentValues();
		try {
			for (Field field : columns(type)) {
				if (!field.equals(id) && (names.isEmpty() || names.contains(field.getName()))) {
					put(values, field.getName(), field.get(entity));
				}
			}
			db.update(tableName(type), values, quote(id.getName()) + "=?",
					new String[] { String.valueOf(id.get(entity)) });
		} catch (Exception e) {
			throw new DbException(e);
		}
	}

	private long insert(Object entity) throws DbException {
		Class<?> type = entity.getClass();
		createTable(type);
		Field id = idField(type);
		ContentValues values = new ContentValues();
		try {
			for (Field field : columns(type)) {
				Object value = field.get(entity);
				// An unset numeric key lets SQLite choose the next one.
				if (field.equals(id) && (value == null || ((value instanceof Number)
						&& ((Number) value).longValue() == 0))) {
					continue;
				}
				put(values, field.getName(), value);
			}
			long rowId = db.insertOrThrow(tableName(type), null, values);
			return rowId;
		} catch (Exception e) {
			throw new DbException(e);
		}
	}

	@SuppressWarnings("unchecked")
	private <T> List<T> query(Selector selector, String limit) throws DbException {
		Class<T> type = (Class<T>) selector.getEntityType();
		createTable(type);
		String where = null;
		String[] args = null;
		if (selector.getWhereColumn() != null) {
			Field column = column(type, selector.getWhereColumn());
			where = quote(column.getName()) + " " + selector.getWhereOperator() + " ?";
			Object value = selector.getWhereValue();
			if (value instanceof Boolean) {
				value = ((Boolean) value) ? 1 : 0;
			}
			args = new String[] { String.valueOf(value) };
		}
		List<T> result = new ArrayList<T>();
		Cursor cursor = null;
		try {
			cursor = db.query(tableName(type), null, where, args, null, null, null, limit);
			List<Field> fields = columns(type);
			while (cursor.moveToNext()) {
				T entity = type.newInstance();
				for (Field field : fields) {
					int index = cursor.getColumnIndex(field.getName());
					if (index >= 0 && !cursor.isNull(index)) {
						field.set(entity, read(cursor, index, field.getType()));
					}
				}
				result.add(entity);
			}
		} catch (Exception e) {
			throw new DbException(e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return result;
	}

	private synchronized void createTable(Class<?> type) throws DbException {
		if (createdTables.contains(type)) {
			return;
		}
		Field id = idField(type);
		StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ")
				.append(tableName(type)).append(" (");
		boolean first = true;
		for (Field field : columns(type)) {
			if (!first) {
				sql.append(", ");
			}
			first = false;
			sql.append(quote(field.getName())).append(' ').append(sqlType(field.getType()));
			if (field.equals(id)) {
				sql.append(isInteger(id.getType()) ? " PRIMARY KEY AUTOINCREMENT" : " PRIMARY KEY");
			}
		}
		sql.append(')');
		try {
			db.execSQL(sql.toString());
		} catch (Exception e) {
			throw new DbException(e);
		}
		createdTables.add(type);
	}

	private static String tableName(Class<?> type) {
		return quote(type.getName().replace('.', '_'));
	}

	private static String quote(String name) {
		return "\"" + name + "\"";
	}

	private static List<Field> columns(Class<?> type) {
		List<Field> fields = new ArrayList<Field>();
		for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				int mod = field.getModifiers();
				if (!Modifier.isStatic(mod) && !Modifier.isTransient(mod)
						&& !field.isSynthetic() && sqlType(field.getType()) != null) {
					field.setAccessible(true);
					fields.add(field);
				}
			}
		}
		return fields;
	}

	private static Field column(Class<?> type, String name) throws DbException {
		for (Field field : columns(type)) {
			if (field.getName().equals(name)) {
				return field;
			}
		}
		throw new DbException("no column " + name + " in " + type.getName());
	}

	private static Field idField(Class<?> type) throws DbException {
		for (Field field : columns(type)) {
			if (field.getName().equals("id") || field.getName().equals("_id")) {
				return field;
			}
		}
		throw new DbException("no id field in " + type.getName());
	}

	private static boolean isInteger(Class<?> t) {
		return t == int.class || t == Integer.class || t == long.class || t == Long.class
				|| t == short.class || t == Short.class || t == boolean.class || t == Boolean.class;
	}

	private static String sqlType(Class<?> t) {
		if (isInteger(t)) {
			return "INTEGER";
		}
		if (t == float.class || t == Float.class || t == double.class || t == Double.class) {
			return "REAL";
		}
		if (t == String.class) {
			return "TEXT";
		}
		// A field of any other type gets no column and is silently skipped, whereas xUtils 2
		// stores more types, such as Date and byte[], through its column converters.
		return null;
	}

	private static void put(ContentValues values, String name, Object value) {
		if (value == null) {
			values.putNull(name);
		} else if (value instanceof Boolean) {
			values.put(name, ((Boolean) value) ? 1 : 0);
		} else if (value instanceof Integer || value instanceof Short) {
			values.put(name, ((Number) value).intValue());
		} else if (value instanceof Long) {
			values.put(name, (Long) value);
		} else if (value instanceof Float || value instanceof Double) {
			values.put(name, ((Number) value).doubleValue());
		} else {
			values.put(name, value.toString());
		}
	}

	private static Object read(Cursor cursor, int index, Class<?> t) {
		if (t == int.class || t == Integer.class) {
			return cursor.getInt(index);
		}
		if (t == long.class || t == Long.class) {
			return cursor.getLong(index);
		}
		if (t == short.class || t == Short.class) {
			return cursor.getShort(index);
		}
		if (t == boolean.class || t == Boolean.class) {
			return cursor.getInt(index) != 0;
		}
		if (t == float.class || t == Float.class) {
			return cursor.getFloat(index);
		}
		if (t == double.class || t == Double.class) {
			return cursor.getDouble(index);
		}
		return cursor.getString(index);
	}
}
