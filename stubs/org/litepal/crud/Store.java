// Stand-in for LitePal (org.litepal), written for this project: LitePal is not served by any registry.
package org.litepal.crud;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.litepal.exceptions.DataSupportException;
import org.litepal.tablemanager.Connector;

/**
 * The SQL behind DataSupport and ClusterQuery. Conditions are a where-clause followed by the
 * values for its '?' placeholders, which are bound, never pasted into the SQL.
 */
final class Store {

    private static final String TAG = "LitePal";
    private static final Pattern MISSING_COLUMN = Pattern.compile("no such column: ([A-Za-z0-9_]+)");
    private static final Pattern MISSING_TABLE = Pattern.compile("no such table: ([A-Za-z0-9_]+)");

    private Store() {
    }

    interface Work<R> {
        R run();
    }

    // ---------------------------------------------------------------- database

    static SQLiteDatabase db() {
        SQLiteDatabase db = Connector.getDatabase();
        for (String name : Connector.takePendingMappings()) {
            try {
                Class<?> modelClass = Class.forName(name, false, DataSupport.class.getClassLoader());
                ModelInfo.prepare(db, ModelInfo.of(modelClass));
            } catch (ClassNotFoundException | RuntimeException e) {
                Log.w(TAG, "litepal.xml maps " + name + ", which is not a model class here", e);
            }
        }
        return db;
    }

    static SQLiteDatabase db(ModelInfo info) {
        SQLiteDatabase db = db();
        ModelInfo.prepare(db, info);
        return db;
    }

    /**
     * Runs work on info's table. Without a litepal.xml mapping list, a foreign key column
     * (name_id) is missing from the table until the model holding the association is first used;
     * until then no row can have a value in it, so it is added empty and the work retried.
     */
    static <R> R onTable(SQLiteDatabase db, ModelInfo info, Work<R> work) {
        try {
            try {
                return work.run();
            } catch (SQLiteException e) {
                String column = match(MISSING_COLUMN, e);
                if (column == null || !column.toLowerCase(Locale.US).endsWith("_id") || Connector.isMapped()) {
                    throw e;
                }
                ModelInfo.addColumn(db, info.table, column.toLowerCase(Locale.US));
                return work.run();
            }
        } catch (DataSupportException e) {
            throw e;
        } catch (RuntimeException e) {
            throw new DataSupportException(e.getMessage(), e);
        }
    }

    private static String match(Pattern pattern, Exception e) {
        String message = e.getMessage();
        if (message == null) {
            return null;
        }
        Matcher matcher = pattern.matcher(message);
        return matcher.find() ? matcher.group(1) : null;
    }

    static String where(String[] conditions) {
        if (conditions == null || conditions.length == 0 || conditions[0] == null
                || conditions[0].trim().length() == 0) {
            return "";
        }
        return " where " + conditions[0];
    }

    static String[] args(String[] conditions) {
        if (conditions == null || conditions.length < 2) {
            return null;
        }
        String[] args = new String[conditions.length - 1];
        System.arraycopy(conditions, 1, args, 0, args.length);
        return args;
    }

    // ---------------------------------------------------------------- queries

    static <T> List<T> find(final Class<T> modelClass, final String[] columns, final String[] conditions,
                            final String orderBy, final String limit, final boolean eager) {
        final ModelInfo info = ModelInfo.of(modelClass);
        final SQLiteDatabase db = db(info);
        StringBuilder sql = new StringBuilder("select ");
        if (columns == null || columns.length == 0) {
            sql.append('*');
        } else {
            sql.append(ModelInfo.quote("id"));
            for (String column : columns) {
                if (!"id".equalsIgnoreCase(column)) {
                    sql.append(", ").append(column);
                }
            }
        }
        sql.append(" from ").append(ModelInfo.quote(info.table)).append(where(conditions));
        if (orderBy != null && orderBy.trim().length() > 0) {
            sql.append(" order by ").append(orderBy);
        }
        if (limit != null) {
            sql.append(" limit ").append(limit);
        }
        final String query = sql.toString();
        return onTable(db, info, new Work<List<T>>() {
            @Override
            public List<T> run() {
                List<T> rows = new ArrayList<>();
                List<Map<String, Long>> keys = new ArrayList<>();
                Cursor cursor = db.rawQuery(query, args(conditions));
                try {
                    int[] indexes = info.indexes(cursor);
                    int idIndex = cursor.getColumnIndex("id");
                    while (cursor.moveToNext()) {
                        Object obj = info.newInstance();
                        info.fill(obj, cursor, indexes);
                        if (idIndex >= 0 && !cursor.isNull(idIndex)) {
                            long id = cursor.getLong(idIndex);
                            ((DataSupport) obj).baseObjId = id;
                            info.setIdField(obj, id);
                        }
                        if (eager) {
                            keys.add(ownForeignKeys(info, cursor));
                        }
                        rows.add(modelClass.cast(obj));
                    }
                } finally {
                    cursor.close();
                }
                if (eager) {
                    for (int i = 0; i < rows.size(); i++) {
                        loadAssociations((DataSupport) rows.get(i), info, keys.get(i));
                    }
                }
                return rows;
            }
        });
    }

    static <T> T first(List<T> rows) {
        return rows.isEmpty() ? null : rows.get(0);
    }

    static <T> T last(List<T> rows) {
        return rows.isEmpty() ? null : rows.get(rows.size() - 1);
    }

    static String idCondition(long[] ids) {
        StringBuilder sql = new StringBuilder(ModelInfo.quote("id")).append(" in (");
        for (int i = 0; i < ids.length; i++) {
            sql.append(i == 0 ? "" : ", ").append(ids[i]);
        }
        return sql.append(')').toString();
    }

    static int count(Class<?> modelClass, String[] conditions) {
        Number count = aggregate(modelClass, "count(1)", conditions, Long.class);
        return count.intValue();
    }

    /**
     * Runs one aggregate expression (count, sum, max) over the matching rows and returns it as
     * type; an aggregate over no rows (SQL NULL) gives zero.
     */
    @SuppressWarnings("unchecked")
    static <T> T aggregate(Class<?> modelClass, String expression, final String[] conditions, final Class<T> type) {
        ModelInfo info = ModelInfo.of(modelClass);
        final SQLiteDatabase db = db(info);
        final String query = "select " + expression + " from " + ModelInfo.quote(info.table) + where(conditions);
        return onTable(db, info, new Work<T>() {
            @Override
            public T run() {
                Cursor cursor = db.rawQuery(query, args(conditions));
                try {
                    boolean hasValue = cursor.moveToFirst() && !cursor.isNull(0);
                    Object value;
                    if (type == int.class || type == Integer.class) {
                        value = hasValue ? cursor.getInt(0) : 0;
                    } else if (type == long.class || type == Long.class) {
                        value = hasValue ? cursor.getLong(0) : 0L;
                    } else if (type == short.class || type == Short.class) {
                        value = hasValue ? cursor.getShort(0) : (short) 0;
                    } else if (type == float.class || type == Float.class) {
                        value = hasValue ? cursor.getFloat(0) : 0f;
                    } else if (type == double.class || type == Double.class) {
                        value = hasValue ? cursor.getDouble(0) : 0d;
                    } else if (type == String.class) {
                        value = hasValue ? cursor.getString(0) : null;
                    } else {
                        throw new DataSupportException("Unsupported result type " + type.getName());
                    }
                    return (T) value;
                } finally {
                    cursor.close();
                }
            }
        });
    }

    /**
     * Raw SQL on the model database. A table of a model this process already knows is created
     * when missing, since in LitePal it would exist (empty) from the start.
     */
    static Cursor rawQuery(String[] sql) {
        if (sql == null || sql.length == 0) {
            return null;
        }
        SQLiteDatabase db = db();
        try {
            return db.rawQuery(sql[0], args(sql));
        } catch (SQLiteException e) {
            for (int attempt = 0; attempt < 8; attempt++) {
                String table = match(MISSING_TABLE, e);
                ModelInfo info = table == null ? null : ModelInfo.byTable(table);
                if (info == null) {
                    throw e;
                }
                ModelInfo.prepare(db, info);
                try {
                    return db.rawQuery(sql[0], args(sql));
                } catch (SQLiteException again) {
                    e = again;
                }
            }
            throw e;
        }
    }

    // ---------------------------------------------------------------- associations

    private static Map<String, Long> ownForeignKeys(ModelInfo info, Cursor cursor) {
        Map<String, Long> keys = new LinkedHashMap<>();
        for (ModelInfo.Assoc assoc : info.associations) {
            if (assoc.type == ModelInfo.MANY_TO_ONE) {
                int index = cursor.getColumnIndex(assoc.foreignKey);
                if (index >= 0 && !cursor.isNull(index)) {
                    keys.put(assoc.foreignKey, cursor.getLong(index));
                }
            }
        }
        return keys;
    }

    /**
     * Eager loading: fills each association field of obj with the rows linked to it, one level
     * deep (the linked objects' own associations stay unloaded).
     */
    private static void loadAssociations(DataSupport obj, ModelInfo info, Map<String, Long> ownKeys) {
        try {
            for (ModelInfo.Assoc assoc : info.associations) {
                if (assoc.type == ModelInfo.MANY_TO_ONE) {
                    Long key = ownKeys.get(assoc.foreignKey);
                    if (key != null && key > 0) {
                        Object target = first(find(assoc.target, null,
                                new String[]{ModelInfo.quote("id") + " = ?", String.valueOf(key)}, null, "1", false));
                        if (target != null) {
                            assoc.field.set(obj, target);
                        }
                    }
                    continue;
                }
                String[] linked = {ModelInfo.quote(assoc.foreignKey) + " = ?", String.valueOf(obj.baseObjId)};
                if (assoc.type == ModelInfo.ONE_TO_ONE) {
                    Object target = first(find(assoc.target, null, linked, null, "1", false));
                    if (target != null) {
                        assoc.field.set(obj, target);
                    }
                } else {
                    List<?> targets = find(assoc.target, null, linked, ModelInfo.quote("id"), null, false);
                    assoc.field.set(obj, collectionFor(assoc.field, targets));
                }
            }
        } catch (IllegalAccessException e) {
            throw new DataSupportException("Cannot set the associations of " + info.modelClass.getName(), e);
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static Collection<?> collectionFor(Field field, List<?> items) {
        Class<?> type = field.getType();
        if (type.isAssignableFrom(ArrayList.class)) {
            return items;
        }
        if (type.isAssignableFrom(LinkedHashSet.class)) {
            return new LinkedHashSet<>(items);
        }
        if (!type.isInterface() && !Modifier.isAbstract(type.getModifiers())) {
            try {
                Collection collection = (Collection) type.getDeclaredConstructor().newInstance();
                collection.addAll(items);
                return collection;
            } catch (Exception e) {
                throw new DataSupportException("Cannot create a " + type.getName(), e);
            }
        }
        throw new DataSupportException("Unsupported collection type " + type.getName());
    }

    /**
     * After obj is written under id: each saved model it holds in a one-to-one field or a
     * (non-empty) collection gets id in its foreign key column, replacing the rows linked before;
     * an unsaved one keeps id and writes it when it is saved itself. A null field or an empty
     * collection leaves the stored links alone.
     */
    private static void linkAssociations(SQLiteDatabase db, DataSupport obj, ModelInfo info, long id)
            throws IllegalAccessException {
        for (ModelInfo.Assoc assoc : info.associations) {
            if (assoc.type == ModelInfo.MANY_TO_ONE) {
                continue;
            }
            Object value = assoc.field.get(obj);
            if (value == null) {
                continue;
            }
            Collection<?> items = assoc.type == ModelInfo.ONE_TO_MANY
                    ? (Collection<?>) value : Collections.singletonList(value);
            if (items.isEmpty()) {
                continue;
            }
            Map<String, Object> unlinked = new LinkedHashMap<>();
            unlinked.put(assoc.foreignKey, null);
            update(db, ModelInfo.of(assoc.target).table, unlinked, ModelInfo.quote(assoc.foreignKey) + " = ?",
                    new String[]{String.valueOf(id)});
            for (Object item : items) {
                if (!(item instanceof DataSupport)) {
                    continue;
                }
                DataSupport linked = (DataSupport) item;
                if (linked.isSaved()) {
                    ModelInfo target = ModelInfo.of(linked.getClass());
                    if (target.modelClass != assoc.target) {
                        ModelInfo.prepare(db, target);
                        ModelInfo.addColumn(db, target.table, assoc.foreignKey);
                    }
                    Map<String, Object> key = new LinkedHashMap<>();
                    key.put(assoc.foreignKey, id);
                    update(db, target.table, key, ModelInfo.quote("id") + " = ?",
                            new String[]{String.valueOf(linked.baseObjId)});
                } else {
                    linked.pendingForeignKeys().put(assoc.foreignKey, id);
                }
            }
        }
    }

    private static void putOwnForeignKeys(DataSupport obj, ModelInfo info, Map<String, Object> values)
            throws IllegalAccessException {
        for (ModelInfo.Assoc assoc : info.associations) {
            if (assoc.type == ModelInfo.MANY_TO_ONE) {
                Object target = assoc.field.get(obj);
                if (target instanceof DataSupport && ((DataSupport) target).isSaved()) {
                    values.put(assoc.foreignKey, ((DataSupport) target).baseObjId);
                }
            }
        }
        if (obj.pendingForeignKeys != null) {
            values.putAll(obj.pendingForeignKeys);
        }
    }

    // ---------------------------------------------------------------- writes

    /**
     * Writes every stored field of obj: a new row when it was never saved, else its own row (made
     * anew under its id when that row is gone). Then links its associations.
     */
    static void save(final DataSupport obj) {
        final ModelInfo info = ModelInfo.of(obj.getClass());
        final SQLiteDatabase db = db(info);
        onTable(db, info, new Work<Void>() {
            @Override
            public Void run() {
                db.beginTransaction();
                try {
                    Map<String, Object> values = info.values(obj, false);
                    putOwnForeignKeys(obj, info, values);
                    long id = obj.baseObjId;
                    if (id > 0) {
                        String[] idArg = {String.valueOf(id)};
                        if (update(db, info.table, values, ModelInfo.quote("id") + " = ?", idArg) == 0) {
                            insert(db, info.table, values, id);
                        }
                    } else {
                        id = insert(db, info.table, values, 0);
                    }
                    linkAssociations(db, obj, info, id);
                    db.setTransactionSuccessful();
                    obj.baseObjId = id;
                    info.setIdField(obj, id);
                    obj.pendingForeignKeys = null;
                    return null;
                } catch (IllegalAccessException e) {
                    throw new DataSupportException("Cannot read " + info.modelClass.getName(), e);
                } finally {
                    db.endTransaction();
                }
            }
        });
    }

    static List<Long> ids(Class<?> modelClass, String[] conditions) {
        List<Long> ids = new ArrayList<>();
        for (Object row : find(modelClass, new String[]{"id"}, conditions, null, null, false)) {
            ids.add(((DataSupport) row).baseObjId);
        }
        return ids;
    }

    /**
     * Writes the fields of obj that differ from a new object's to the rows matching conditions;
     * with a linkId, also links obj's associations to that row.
     */
    static int updateFrom(final DataSupport obj, final String[] conditions, final long linkId) {
        final ModelInfo info = ModelInfo.of(obj.getClass());
        final SQLiteDatabase db = db(info);
        return onTable(db, info, new Work<Integer>() {
            @Override
            public Integer run() {
                db.beginTransaction();
                try {
                    Map<String, Object> values = info.values(obj, true);
                    putOwnForeignKeys(obj, info, values);
                    int rows = values.isEmpty() ? 0 : update(db, info.table, values, where(conditions), args(conditions));
                    if (linkId > 0) {
                        linkAssociations(db, obj, info, linkId);
                    }
                    db.setTransactionSuccessful();
                    return rows;
                } catch (IllegalAccessException e) {
                    throw new DataSupportException("Cannot read " + info.modelClass.getName(), e);
                } finally {
                    db.endTransaction();
                }
            }
        });
    }

    static int update(Class<?> modelClass, ContentValues contentValues, final String[] conditions) {
        final ModelInfo info = ModelInfo.of(modelClass);
        final SQLiteDatabase db = db(info);
        final Map<String, Object> values = new LinkedHashMap<>();
        if (contentValues != null) {
            for (Map.Entry<String, Object> entry : contentValues.valueSet()) {
                values.put(entry.getKey(), ModelInfo.toDatabase(entry.getValue()));
            }
        }
        if (values.isEmpty()) {
            return 0;
        }
        return onTable(db, info, new Work<Integer>() {
            @Override
            public Integer run() {
                return update(db, info.table, values, where(conditions), args(conditions));
            }
        });
    }

    static int delete(Class<?> modelClass, final String[] conditions) {
        final ModelInfo info = ModelInfo.of(modelClass);
        final SQLiteDatabase db = db(info);
        final String sql = "delete from " + ModelInfo.quote(info.table) + where(conditions);
        return onTable(db, info, new Work<Integer>() {
            @Override
            public Integer run() {
                SQLiteStatement statement = db.compileStatement(sql);
                try {
                    bindStrings(statement, 1, args(conditions));
                    return statement.executeUpdateDelete();
                } finally {
                    statement.close();
                }
            }
        });
    }

    private static long insert(SQLiteDatabase db, String table, Map<String, Object> values, long id) {
        StringBuilder sql = new StringBuilder("insert into ").append(ModelInfo.quote(table));
        List<Object> bound = new ArrayList<>();
        if (values.isEmpty() && id <= 0) {
            sql.append(" default values");
        } else {
            StringBuilder names = new StringBuilder();
            StringBuilder marks = new StringBuilder();
            if (id > 0) {
                names.append(ModelInfo.quote("id"));
                marks.append('?');
                bound.add(id);
            }
            for (Map.Entry<String, Object> value : values.entrySet()) {
                names.append(names.length() == 0 ? "" : ", ").append(ModelInfo.quote(value.getKey()));
                marks.append(marks.length() == 0 ? "?" : ", ?");
                bound.add(value.getValue());
            }
            sql.append(" (").append(names).append(") values (").append(marks).append(')');
        }
        SQLiteStatement statement = db.compileStatement(sql.toString());
        try {
            for (int i = 0; i < bound.size(); i++) {
                bind(statement, i + 1, bound.get(i));
            }
            long rowId = statement.executeInsert();
            if (rowId == -1) {
                throw new DataSupportException("Insert into " + table + " failed");
            }
            return rowId;
        } finally {
            statement.close();
        }
    }

    private static int update(SQLiteDatabase db, String table, Map<String, Object> values, String where, String[] args) {
        StringBuilder sql = new StringBuilder("update ").append(ModelInfo.quote(table)).append(" set ");
        boolean first = true;
        for (String column : values.keySet()) {
            sql.append(first ? "" : ", ").append(ModelInfo.quote(column)).append(" = ?");
            first = false;
        }
        if (where.length() > 0 && !where.startsWith(" where ")) {
            where = " where " + where;
        }
        sql.append(where);
        SQLiteStatement statement = db.compileStatement(sql.toString());
        try {
            int index = 1;
            for (Object value : values.values()) {
                bind(statement, index++, value);
            }
            bindStrings(statement, index, args);
            return statement.executeUpdateDelete();
        } finally {
            statement.close();
        }
    }

    private static void bindStrings(SQLiteStatement statement, int start, String[] args) {
        if (args == null) {
            return;
        }
        for (int i = 0; i < args.length; i++) {
            statement.bindString(start + i, args[i]);
        }
    }

    private static void bind(SQLiteStatement statement, int index, Object value) {
        if (value == null) {
            statement.bindNull(index);
        } else if (value instanceof Double || value instanceof Float) {
            statement.bindDouble(index, ((Number) value).doubleValue());
        } else if (value instanceof Number) {
            statement.bindLong(index, ((Number) value).longValue());
        } else if (value instanceof byte[]) {
            statement.bindBlob(index, (byte[]) value);
        } else {
            statement.bindString(index, value.toString());
        }
    }

    /**
     * Saves each model through its own save(), all in one transaction; the first failure undoes
     * them all and is thrown.
     */
    static <T extends DataSupport> void saveAll(Collection<T> models) {
        if (models == null || models.isEmpty()) {
            return;
        }
        SQLiteDatabase db = db();
        Set<Class<?>> classes = new LinkedHashSet<>();
        for (T model : models) {
            if (model != null && classes.add(model.getClass())) {
                ModelInfo.prepare(db, ModelInfo.of(model.getClass()));
            }
        }
        db.beginTransaction();
        try {
            for (T model : models) {
                if (model != null && !model.save()) {
                    throw new DataSupportException("Saving " + model.getClass().getName() + " failed");
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    static void log(String message, Throwable e) {
        Log.e(TAG, message, e);
    }
}
