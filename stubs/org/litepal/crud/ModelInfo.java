// Stand-in for LitePal (org.litepal), written for this project: LitePal is not served by any registry.
package org.litepal.crud;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.litepal.annotation.Column;
import org.litepal.exceptions.DataSupportException;
import org.litepal.tablemanager.Connector;

/**
 * What one model class maps to: its table (the class's simple name), the column of each stored
 * field (the field name in lower case), the primary key "id", and its associations.
 * <p>
 * Stored fields are the non-static, non-transient fields not marked @Column(ignore = true), of
 * the classes from the model up to DataSupport, whose type is a primitive, its box, String, Date
 * or byte[]. A field named id of an integral type is the primary key itself.
 * <p>
 * Associations, with foreign key columns named after the table they point to plus "_id":
 * a field of another model type is one-to-one, and that model's table gets this table's key
 * (feeditembean_id in SportItemBean for FeedItemBean.sport); when that other model holds a
 * collection of this one instead, the field is the "one" side of a one-to-many and this table gets
 * the other's key. A collection of another model is one-to-many, and that model's table gets this
 * table's key. Collections that point both ways (many-to-many) and collections of plain values are
 * not stored.
 */
final class ModelInfo {

    static final int INT = 1;
    static final int LONG = 2;
    static final int SHORT = 3;
    static final int BYTE = 4;
    static final int FLOAT = 5;
    static final int DOUBLE = 6;
    static final int BOOLEAN = 7;
    static final int CHAR = 8;
    static final int STRING = 9;
    static final int DATE = 10;
    static final int BLOB = 11;

    /** Foreign key in the other model's table, pointing here. */
    static final int ONE_TO_ONE = 1;
    /** Foreign key in this table, pointing at the other model (which holds a collection of this). */
    static final int MANY_TO_ONE = 2;
    /** Collection of the other model; foreign key in the other model's table, pointing here. */
    static final int ONE_TO_MANY = 3;

    static final class Col {
        final Field field;
        final String name;
        final int kind;
        final String definition;

        Col(Field field, String name, int kind, String definition) {
            this.field = field;
            this.name = name;
            this.kind = kind;
            this.definition = definition;
        }
    }

    static final class Assoc {
        final Field field;
        final Class<?> target;
        final int type;
        final String foreignKey;

        Assoc(Field field, Class<?> target, int type, String foreignKey) {
            this.field = field;
            this.target = target;
            this.type = type;
            this.foreignKey = foreignKey;
        }
    }

    private static final ConcurrentHashMap<Class<?>, ModelInfo> CACHE = new ConcurrentHashMap<>();
    private static final Object SCHEMA_LOCK = new Object();

    final Class<?> modelClass;
    final String table;
    final String foreignKey;
    final List<Col> columns = new ArrayList<>();
    final List<Assoc> associations = new ArrayList<>();
    Field idField;

    private Constructor<?> constructor;
    private Object emptyInstance;
    private boolean emptyInstanceMade;

    private ModelInfo(Class<?> modelClass) {
        this.modelClass = modelClass;
        this.table = modelClass.getSimpleName();
        this.foreignKey = foreignKeyTo(modelClass);
        Set<String> names = new HashSet<>();
        for (Field field : storedFields(modelClass)) {
            String name = field.getName().toLowerCase(Locale.US);
            Class<?> type = field.getType();
            if (name.equals("id") || name.equals("_id")) {
                if (type == int.class || type == long.class || type == Integer.class || type == Long.class) {
                    idField = field;
                }
                continue;
            }
            int kind = kindOf(type);
            if (kind != 0) {
                if (names.add(name)) {
                    columns.add(new Col(field, name, kind, definition(kind, field.getAnnotation(Column.class))));
                }
            } else if (DataSupport.class.isAssignableFrom(type) && type != DataSupport.class) {
                if (holdsCollectionOf(type, modelClass)) {
                    associations.add(new Assoc(field, type, MANY_TO_ONE, foreignKeyTo(type)));
                } else {
                    associations.add(new Assoc(field, type, ONE_TO_ONE, foreignKey));
                }
            } else if (Collection.class.isAssignableFrom(type)) {
                Class<?> element = elementType(field);
                if (element != null && DataSupport.class.isAssignableFrom(element) && element != DataSupport.class
                        && !holdsCollectionOf(element, modelClass)) {
                    associations.add(new Assoc(field, element, ONE_TO_MANY, foreignKey));
                }
            }
        }
    }

    static ModelInfo of(Class<?> modelClass) {
        ModelInfo info = CACHE.get(modelClass);
        if (info == null) {
            if (!DataSupport.class.isAssignableFrom(modelClass) || modelClass == DataSupport.class) {
                throw new DataSupportException(modelClass.getName() + " is not a model (it does not extend DataSupport)");
            }
            info = new ModelInfo(modelClass);
            ModelInfo raced = CACHE.putIfAbsent(modelClass, info);
            if (raced != null) {
                info = raced;
            }
        }
        return info;
    }

    /**
     * The model already known in this process whose table has this name, or null.
     */
    static ModelInfo byTable(String table) {
        for (ModelInfo info : CACHE.values()) {
            if (info.table.equalsIgnoreCase(table)) {
                return info;
            }
        }
        return null;
    }

    static String foreignKeyTo(Class<?> modelClass) {
        return modelClass.getSimpleName().toLowerCase(Locale.US) + "_id";
    }

    static String quote(String identifier) {
        return "\"" + identifier.replace("\"", "\"\"") + "\"";
    }

    // ---------------------------------------------------------------- schema

    /**
     * Creates the table of this model when missing and adds the columns it lacks, together with
     * the tables of associated models and the foreign key columns the associations need. Done once
     * per class for each opened database.
     */
    static void prepare(SQLiteDatabase db, ModelInfo info) {
        if (Connector.isPrepared(info.modelClass)) {
            return;
        }
        synchronized (SCHEMA_LOCK) {
            if (Connector.isPrepared(info.modelClass)) {
                return;
            }
            Set<Class<?>> done = new HashSet<>();
            prepareTree(db, info, done);
            for (Class<?> modelClass : done) {
                Connector.markPrepared(modelClass);
            }
        }
    }

    private static void prepareTree(SQLiteDatabase db, ModelInfo info, Set<Class<?>> done) {
        if (Connector.isPrepared(info.modelClass) || !done.add(info.modelClass)) {
            return;
        }
        Map<String, String> wanted = new LinkedHashMap<>();
        for (Col col : info.columns) {
            wanted.put(col.name, col.definition);
        }
        for (Assoc assoc : info.associations) {
            if (assoc.type == MANY_TO_ONE && !wanted.containsKey(assoc.foreignKey)) {
                wanted.put(assoc.foreignKey, "integer");
            }
        }
        createOrAlter(db, info.table, wanted);
        for (Assoc assoc : info.associations) {
            ModelInfo target = of(assoc.target);
            prepareTree(db, target, done);
            if (assoc.type != MANY_TO_ONE) {
                addColumn(db, target.table, assoc.foreignKey);
            }
        }
    }

    static void addColumn(SQLiteDatabase db, String table, String column) {
        synchronized (SCHEMA_LOCK) {
            createOrAlter(db, table, Collections.singletonMap(column, "integer"));
        }
    }

    private static void createOrAlter(SQLiteDatabase db, String table, Map<String, String> wanted) {
        Set<String> existing = new HashSet<>();
        Cursor cursor = db.rawQuery("pragma table_info(" + quote(table) + ")", null);
        try {
            int nameIndex = cursor.getColumnIndex("name");
            while (cursor.moveToNext()) {
                existing.add(cursor.getString(nameIndex).toLowerCase(Locale.US));
            }
        } finally {
            cursor.close();
        }
        if (existing.isEmpty()) {
            StringBuilder sql = new StringBuilder("create table if not exists ").append(quote(table))
                    .append(" (").append(quote("id")).append(" integer primary key autoincrement");
            for (Map.Entry<String, String> column : wanted.entrySet()) {
                sql.append(", ").append(quote(column.getKey())).append(' ').append(column.getValue());
            }
            db.execSQL(sql.append(')').toString());
            return;
        }
        for (Map.Entry<String, String> column : wanted.entrySet()) {
            if (!existing.contains(column.getKey())) {
                db.execSQL("alter table " + quote(table) + " add column " + quote(column.getKey()) + ' ' + column.getValue());
            }
        }
    }

    private static String definition(int kind, Column column) {
        String type;
        switch (kind) {
            case FLOAT:
            case DOUBLE:
                type = "real";
                break;
            case CHAR:
            case STRING:
                type = "text";
                break;
            case BLOB:
                type = "blob";
                break;
            default:
                type = "integer";
        }
        if (column == null || column.defaultValue().length() == 0) {
            return type;
        }
        String value = column.defaultValue();
        if (kind == BOOLEAN && ("true".equalsIgnoreCase(value) || "false".equalsIgnoreCase(value))) {
            value = "true".equalsIgnoreCase(value) ? "1" : "0";
        } else if (type.equals("text") || !value.matches("[-+]?[0-9]*\\.?[0-9]+([eE][-+]?[0-9]+)?")) {
            value = "'" + value.replace("'", "''") + "'";
        }
        return type + " default " + value;
    }

    // ---------------------------------------------------------------- reflection

    private static List<Field> storedFields(Class<?> modelClass) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = modelClass; c != null && c != DataSupport.class && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers) || field.isSynthetic()) {
                    continue;
                }
                Column column = field.getAnnotation(Column.class);
                if (column != null && column.ignore()) {
                    continue;
                }
                field.setAccessible(true);
                fields.add(field);
            }
        }
        return fields;
    }

    private static boolean holdsCollectionOf(Class<?> owner, Class<?> element) {
        for (Field field : storedFields(owner)) {
            if (Collection.class.isAssignableFrom(field.getType())) {
                Class<?> held = elementType(field);
                if (held != null && held.isAssignableFrom(element)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static Class<?> elementType(Field field) {
        Type generic = field.getGenericType();
        if (generic instanceof ParameterizedType) {
            Type[] args = ((ParameterizedType) generic).getActualTypeArguments();
            if (args.length == 1 && args[0] instanceof Class) {
                return (Class<?>) args[0];
            }
        }
        return null;
    }

    private static int kindOf(Class<?> type) {
        if (type == int.class || type == Integer.class) {
            return INT;
        } else if (type == long.class || type == Long.class) {
            return LONG;
        } else if (type == short.class || type == Short.class) {
            return SHORT;
        } else if (type == byte.class || type == Byte.class) {
            return BYTE;
        } else if (type == float.class || type == Float.class) {
            return FLOAT;
        } else if (type == double.class || type == Double.class) {
            return DOUBLE;
        } else if (type == boolean.class || type == Boolean.class) {
            return BOOLEAN;
        } else if (type == char.class || type == Character.class) {
            return CHAR;
        } else if (type == String.class) {
            return STRING;
        } else if (type == Date.class) {
            return DATE;
        } else if (type == byte[].class) {
            return BLOB;
        }
        return 0;
    }

    /**
     * A new, empty model object: through the no-argument constructor when there is one, else
     * through the constructor with the fewest parameters, given zeros, false and nulls.
     */
    Object newInstance() {
        try {
            if (constructor != null) {
                return construct(constructor);
            }
            // The constructor with the fewest parameters, given default values; one that cannot
            // take them (it reads a null argument) gives way to the next.
            List<Constructor<?>> candidates = new ArrayList<>(Arrays.asList(modelClass.getDeclaredConstructors()));
            if (candidates.isEmpty()) {
                throw new DataSupportException("No constructor in " + modelClass.getName());
            }
            candidates.sort((a, b) -> a.getParameterTypes().length - b.getParameterTypes().length);
            Exception first = null;
            for (Constructor<?> candidate : candidates) {
                candidate.setAccessible(true);
                try {
                    Object made = construct(candidate);
                    constructor = candidate;
                    return made;
                } catch (InvocationTargetException e) {
                    first = first == null ? e : first;
                }
            }
            throw first;
        } catch (DataSupportException e) {
            throw e;
        } catch (Exception e) {
            throw new DataSupportException("Cannot create " + modelClass.getName(), e);
        }
    }

    private static Object construct(Constructor<?> c) throws Exception {
        Class<?>[] types = c.getParameterTypes();
        Object[] args = new Object[types.length];
        for (int i = 0; i < types.length; i++) {
            args[i] = javaDefault(types[i]);
        }
        return c.newInstance(args);
    }

    private synchronized Object emptyInstance() {
        if (!emptyInstanceMade) {
            emptyInstanceMade = true;
            try {
                emptyInstance = newInstance();
            } catch (RuntimeException e) {
                emptyInstance = null;
            }
        }
        return emptyInstance;
    }

    private static Object javaDefault(Class<?> type) {
        if (!type.isPrimitive()) {
            return null;
        } else if (type == boolean.class) {
            return Boolean.FALSE;
        } else if (type == char.class) {
            return Character.valueOf((char) 0);
        } else if (type == long.class) {
            return 0L;
        } else if (type == float.class) {
            return 0f;
        } else if (type == double.class) {
            return 0d;
        } else if (type == short.class) {
            return (short) 0;
        } else if (type == byte.class) {
            return (byte) 0;
        }
        return 0;
    }

    // ---------------------------------------------------------------- values

    /**
     * Column values of obj. With changedOnly, a field is left out when it holds the value a new
     * object of the class starts with (as LitePal's update and updateAll do).
     */
    Map<String, Object> values(Object obj, boolean changedOnly) {
        Object empty = changedOnly ? emptyInstance() : null;
        Map<String, Object> values = new LinkedHashMap<>();
        try {
            for (Col col : columns) {
                Object value = col.field.get(obj);
                if (changedOnly) {
                    Object start = empty != null ? col.field.get(empty) : javaDefault(col.field.getType());
                    if (value == null ? start == null
                            : (value instanceof byte[] && start instanceof byte[]
                                    ? Arrays.equals((byte[]) value, (byte[]) start) : value.equals(start))) {
                        continue;
                    }
                }
                values.put(col.name, toDatabase(value));
            }
        } catch (IllegalAccessException e) {
            throw new DataSupportException("Cannot read the fields of " + modelClass.getName(), e);
        }
        return values;
    }

    static Object toDatabase(Object value) {
        if (value instanceof Boolean) {
            return ((Boolean) value) ? 1L : 0L;
        } else if (value instanceof Character) {
            return String.valueOf(value);
        } else if (value instanceof Date) {
            return ((Date) value).getTime();
        }
        return value;
    }

    /**
     * Indexes of this model's columns in cursor (-1 when not selected), in the order of columns.
     */
    int[] indexes(Cursor cursor) {
        int[] indexes = new int[columns.size()];
        for (int i = 0; i < indexes.length; i++) {
            indexes[i] = cursor.getColumnIndex(columns.get(i).name);
        }
        return indexes;
    }

    void fill(Object obj, Cursor cursor, int[] indexes) {
        try {
            for (int i = 0; i < indexes.length; i++) {
                int index = indexes[i];
                if (index < 0) {
                    continue;
                }
                Col col = columns.get(i);
                Field field = col.field;
                if (cursor.isNull(index)) {
                    if (!field.getType().isPrimitive()) {
                        field.set(obj, null);
                    }
                    continue;
                }
                switch (col.kind) {
                    case INT:
                        field.set(obj, cursor.getInt(index));
                        break;
                    case LONG:
                        field.set(obj, cursor.getLong(index));
                        break;
                    case SHORT:
                        field.set(obj, cursor.getShort(index));
                        break;
                    case BYTE:
                        field.set(obj, (byte) cursor.getInt(index));
                        break;
                    case FLOAT:
                        field.set(obj, cursor.getFloat(index));
                        break;
                    case DOUBLE:
                        field.set(obj, cursor.getDouble(index));
                        break;
                    case BOOLEAN:
                        field.set(obj, cursor.getLong(index) != 0);
                        break;
                    case CHAR:
                        String text = cursor.getString(index);
                        if (text.length() > 0) {
                            field.set(obj, text.charAt(0));
                        }
                        break;
                    case STRING:
                        field.set(obj, cursor.getString(index));
                        break;
                    case DATE:
                        field.set(obj, new Date(cursor.getLong(index)));
                        break;
                    case BLOB:
                        field.set(obj, cursor.getBlob(index));
                        break;
                    default:
                        break;
                }
            }
        } catch (IllegalAccessException e) {
            throw new DataSupportException("Cannot set the fields of " + modelClass.getName(), e);
        }
    }

    /**
     * Copies the row id into the model's own id field, when it has one.
     */
    void setIdField(Object obj, long id) {
        if (idField == null) {
            return;
        }
        try {
            Class<?> type = idField.getType();
            if (type == int.class || type == Integer.class) {
                idField.set(obj, (int) id);
            } else {
                idField.set(obj, id);
            }
        } catch (IllegalAccessException e) {
            throw new DataSupportException("Cannot set the id of " + modelClass.getName(), e);
        }
    }
}
