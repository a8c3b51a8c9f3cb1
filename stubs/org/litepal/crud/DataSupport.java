// Stand-in for LitePal (org.litepal), written for this project: LitePal is not served by any registry.
package org.litepal.crud;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;

import org.litepal.crud.async.FindMultiExecutor;
import org.litepal.crud.async.SaveExecutor;
import org.litepal.exceptions.DataSupportException;

/**
 * Base class of the stored models. Each subclass is one table, named after the class, holding
 * one row per saved object; baseObjId is the row's "id" (0 while the object is unsaved). See
 * ModelInfo for which fields are stored and how associations are linked.
 * <p>
 * Conditions are a where-clause with '?' placeholders followed by their values, for example
 * where("user_id = ? and read = ?", "12", "0"). A query error is thrown as
 * DataSupportException; save() reports failure by returning false.
 * <p>
 * The *Async methods do their work at once on the calling thread and post the callback given to
 * listen() to the main looper.
 */
public class DataSupport {

    transient long baseObjId;
    transient HashMap<String, Long> pendingForeignKeys;

    public DataSupport() {
    }

    // ---------------------------------------------------------------- queries

    public static ClusterQuery select(String... columns) {
        return new ClusterQuery().select(columns);
    }

    public static ClusterQuery where(String... conditions) {
        return new ClusterQuery().where(conditions);
    }

    public static ClusterQuery order(String column) {
        return new ClusterQuery().order(column);
    }

    public static int count(Class<?> modelClass) {
        return Store.count(modelClass, null);
    }

    public static <T> T sum(Class<?> modelClass, String columnName, Class<T> columnType) {
        return Store.aggregate(modelClass, "sum(" + columnName + ")", null, columnType);
    }

    public static <T> T max(Class<?> modelClass, String columnName, Class<T> columnType) {
        return Store.aggregate(modelClass, "max(" + columnName + ")", null, columnType);
    }

    public static <T> T find(Class<T> modelClass, long id) {
        return find(modelClass, id, false);
    }

    /**
     * The row with this id, or null. isEager also loads the associated models.
     */
    public static <T> T find(Class<T> modelClass, long id, boolean isEager) {
        return Store.first(Store.find(modelClass, null, new String[]{"\"id\" = ?", String.valueOf(id)},
                null, "1", isEager));
    }

    public static <T> T findFirst(Class<T> modelClass) {
        return findFirst(modelClass, false);
    }

    /**
     * The row with the lowest id, or null.
     */
    public static <T> T findFirst(Class<T> modelClass, boolean isEager) {
        return Store.first(Store.find(modelClass, null, null, "\"id\" asc", "1", isEager));
    }

    public static <T> T findLast(Class<T> modelClass) {
        return findLast(modelClass, false);
    }

    /**
     * The row with the highest id, or null.
     */
    public static <T> T findLast(Class<T> modelClass, boolean isEager) {
        return Store.first(Store.find(modelClass, null, null, "\"id\" desc", "1", isEager));
    }

    public static <T> List<T> findAll(Class<T> modelClass, long... ids) {
        return findAll(modelClass, false, ids);
    }

    /**
     * The rows with the given ids, or all rows when no id is given, in id order.
     */
    public static <T> List<T> findAll(Class<T> modelClass, boolean isEager, long... ids) {
        String[] conditions = ids == null || ids.length == 0 ? null : new String[]{Store.idCondition(ids)};
        return Store.find(modelClass, null, conditions, "\"id\" asc", null, isEager);
    }

    public static <T> FindMultiExecutor findAllAsync(Class<T> modelClass, long... ids) {
        return findAllAsync(modelClass, false, ids);
    }

    public static <T> FindMultiExecutor findAllAsync(Class<T> modelClass, boolean isEager, long... ids) {
        return new FindMultiExecutor(findAll(modelClass, isEager, ids));
    }

    /**
     * Runs sql[0] with the rest as its arguments and returns the cursor (null for no SQL).
     */
    public static Cursor findBySQL(String... sql) {
        return Store.rawQuery(sql);
    }

    // ---------------------------------------------------------------- writes by class

    public static int delete(Class<?> modelClass, long id) {
        return Store.delete(modelClass, new String[]{"\"id\" = ?", String.valueOf(id)});
    }

    /**
     * Deletes the matching rows (all rows without conditions) and returns how many went.
     */
    public static int deleteAll(Class<?> modelClass, String... conditions) {
        return Store.delete(modelClass, conditions);
    }

    /**
     * Writes values (column name to value) into the row with this id; returns the rows changed.
     */
    public static int update(Class<?> modelClass, ContentValues values, long id) {
        return Store.update(modelClass, values, new String[]{"\"id\" = ?", String.valueOf(id)});
    }

    public static int updateAll(Class<?> modelClass, ContentValues values, String... conditions) {
        return Store.update(modelClass, values, conditions);
    }

    /**
     * Saves every model in one transaction. Throws DataSupportException, with nothing saved, when
     * one of them fails.
     */
    public static <T extends DataSupport> void saveAll(Collection<T> collection) {
        Store.saveAll(collection);
    }

    public static <T extends DataSupport> SaveExecutor saveAllAsync(Collection<T> collection) {
        boolean success;
        try {
            saveAll(collection);
            success = true;
        } catch (RuntimeException e) {
            Store.log("saveAll failed", e);
            success = false;
        }
        return new SaveExecutor(success);
    }

    // ---------------------------------------------------------------- writes by object

    /**
     * Inserts this object (or, once saved, rewrites its row with all fields) and links its
     * associations. Returns false when that failed.
     */
    public synchronized boolean save() {
        try {
            Store.save(this);
            return true;
        } catch (RuntimeException e) {
            Store.log("save of " + getClass().getName() + " failed", e);
            return false;
        }
    }

    /**
     * As save(), but a failure is thrown as DataSupportException.
     */
    public synchronized void saveThrows() {
        try {
            Store.save(this);
        } catch (DataSupportException e) {
            throw e;
        } catch (RuntimeException e) {
            throw new DataSupportException(e.getMessage(), e);
        }
    }

    public SaveExecutor saveAsync() {
        return new SaveExecutor(save());
    }

    /**
     * Rewrites every row matching conditions with all of this object's fields, this object
     * ending up as the last of them; saves it as a new row when none matches.
     */
    public synchronized boolean saveOrUpdate(String... conditions) {
        try {
            if (conditions == null || conditions.length == 0) {
                Store.save(this);
                return true;
            }
            List<Long> ids = Store.ids(getClass(), conditions);
            if (ids.isEmpty()) {
                Store.save(this);
                return true;
            }
            HashMap<String, Long> pending = pendingForeignKeys;
            for (long id : ids) {
                pendingForeignKeys = pending;
                baseObjId = id;
                Store.save(this);
            }
            return true;
        } catch (RuntimeException e) {
            Store.log("saveOrUpdate of " + getClass().getName() + " failed", e);
            return false;
        }
    }

    public SaveExecutor saveOrUpdateAsync(String... conditions) {
        return new SaveExecutor(saveOrUpdate(conditions));
    }

    /**
     * Writes into the row with this id the fields whose values differ from a new object's.
     * Returns the rows changed.
     */
    public synchronized int update(long id) {
        return Store.updateFrom(this, new String[]{"\"id\" = ?", String.valueOf(id)}, id);
    }

    /**
     * Writes into every row matching conditions the fields whose values differ from a new
     * object's. Returns the rows changed.
     */
    public synchronized int updateAll(String... conditions) {
        return Store.updateFrom(this, conditions, 0);
    }

    /**
     * Deletes this object's row; the object counts as unsaved afterwards. Returns the rows deleted.
     */
    public synchronized int delete() {
        if (!isSaved()) {
            return 0;
        }
        int rows = delete(getClass(), baseObjId);
        clearSavedState();
        return rows;
    }

    public long getBaseObjId() {
        return baseObjId;
    }

    /**
     * Makes this object stand for the row with this id: save() then writes to that row.
     */
    public void assignBaseObjId(long baseObjId) {
        this.baseObjId = baseObjId;
    }

    public boolean isSaved() {
        return baseObjId > 0;
    }

    /**
     * Forgets the row, so the next save() inserts a new one.
     */
    public void clearSavedState() {
        baseObjId = 0;
    }

    HashMap<String, Long> pendingForeignKeys() {
        if (pendingForeignKeys == null) {
            pendingForeignKeys = new HashMap<>();
        }
        return pendingForeignKeys;
    }
}
