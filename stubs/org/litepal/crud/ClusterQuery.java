/*
 * Stand-in for the LitePal ORM (org.litepal, not served by Maven Central): the chained query that
 * DataSupport.where(...) returns. Only what the app calls.
 */
package org.litepal.crud;

import java.util.List;

public class ClusterQuery {

    String[] conditions;

    public ClusterQuery where(String... conditions) {
        this.conditions = conditions;
        return this;
    }

    public <T> List<T> find(Class<T> modelClass) {
        return DataSupport.query(modelClass, conditions, null, null);
    }

    public <T> T findFirst(Class<T> modelClass) {
        List<T> list = DataSupport.query(modelClass, conditions, null, "1");
        return list.isEmpty() ? null : list.get(0);
    }
}
