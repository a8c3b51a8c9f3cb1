// Stand-in for LitePal (org.litepal), written for this project: LitePal is not served by any registry.
package org.litepal.crud;

import java.util.List;

/**
 * A query built by chaining DataSupport.where / select / order with limit and offset, then run
 * by find, findFirst, findLast, count, sum or max on a model class.
 */
public class ClusterQuery {

    private String[] columns;
    private String[] conditions;
    private String orderBy;
    private int limit = -1;
    private int offset = -1;

    ClusterQuery() {
    }

    public ClusterQuery select(String... columns) {
        this.columns = columns;
        return this;
    }

    public ClusterQuery where(String... conditions) {
        this.conditions = conditions;
        return this;
    }

    /**
     * An SQL ORDER BY list, for example "create_time desc".
     */
    public ClusterQuery order(String column) {
        this.orderBy = column;
        return this;
    }

    public ClusterQuery limit(int value) {
        this.limit = value;
        return this;
    }

    public ClusterQuery offset(int value) {
        this.offset = value;
        return this;
    }

    public <T> List<T> find(Class<T> modelClass) {
        return find(modelClass, false);
    }

    /**
     * The matching rows; isEager also loads each row's associated models.
     */
    public <T> List<T> find(Class<T> modelClass, boolean isEager) {
        return Store.find(modelClass, columns, conditions, orderBy, limitClause(limit), isEager);
    }

    public <T> T findFirst(Class<T> modelClass) {
        return findFirst(modelClass, false);
    }

    /**
     * The first matching row in the query's order (id order when none is given), or null.
     */
    public <T> T findFirst(Class<T> modelClass, boolean isEager) {
        int first = limit == 0 ? 0 : 1;
        return Store.first(Store.find(modelClass, columns, conditions, orderOrId(), limitClause(first), isEager));
    }

    public <T> T findLast(Class<T> modelClass) {
        return findLast(modelClass, false);
    }

    /**
     * The last matching row in the query's order (id order when none is given), or null.
     */
    public <T> T findLast(Class<T> modelClass, boolean isEager) {
        if (limit < 0 && offset < 0 && isEmpty(orderBy)) {
            return Store.first(Store.find(modelClass, columns, conditions, "\"id\" desc", "1", isEager));
        }
        return Store.last(Store.find(modelClass, columns, conditions, orderOrId(), limitClause(limit), isEager));
    }

    public int count(Class<?> modelClass) {
        return Store.count(modelClass, conditions);
    }

    public <T> T sum(Class<?> modelClass, String columnName, Class<T> columnType) {
        return Store.aggregate(modelClass, "sum(" + columnName + ")", conditions, columnType);
    }

    public <T> T max(Class<?> modelClass, String columnName, Class<T> columnType) {
        return Store.aggregate(modelClass, "max(" + columnName + ")", conditions, columnType);
    }

    private String orderOrId() {
        return isEmpty(orderBy) ? "\"id\" asc" : orderBy;
    }

    private String limitClause(int count) {
        if (count < 0 && offset < 0) {
            return null;
        }
        return (count < 0 ? "-1" : String.valueOf(count)) + (offset < 0 ? "" : " offset " + offset);
    }

    private static boolean isEmpty(String text) {
        return text == null || text.trim().length() == 0;
    }
}
