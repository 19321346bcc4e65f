/*
 * Base for single-table access with ORMLite: subclasses supply the Dao, and the shared methods
 * forward create, delete, update, query and clear to it, doing nothing when getDao returns null.
 */
package org.zenvero.library.ormlite;

import android.content.Context;

import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.List;

/**
 * 对一个表进行处理基类
 */

public abstract class AbsDao<T, V> {

    protected Context context;

    public AbsDao(Context context) {
        this.context = context;
    }

    /**
     * 需要做不同处理，交给子类去拿dao
     *
     * @return dao
     */
    public abstract Dao<T, V> getDao();

    /**
     * 增加一个对象
     *
     * @return 返回增加的数目
     */
    public int add(T entity) throws SQLException {
        // A null Dao yields -1 here; otherwise the count returned by create is passed back.
        return getDao() != null ? getDao().create(entity) : -1;
    }

    /**
     * 增加多个
     */
    public void addAll(List<T> list) throws SQLException {
        if (getDao() != null) {
            getDao().create(list);
        }
    }

    /**
     * 用某个对象删除
     */
    public void delete(T obj) throws SQLException {
        if (getDao() != null) {
            getDao().delete(obj);
        }
    }

    /**
     * 用某个对象更改
     */
    public void update(T obj) throws SQLException {
        if (getDao() != null) {
            getDao().update(obj);
        }
    }

    /**
     * 查询所有对象
     */
    public List<T> query() throws SQLException {
        // Returns null, not an empty list, when getDao returns null.
        return getDao() != null ? getDao().queryForAll() : null;
    }

    /**
     * 清空
     */
    public void clear() {
        try {
            if (getDao() != null) {
                // A DeleteBuilder with no where clause deletes every row of the table; a
                // SQLException is only printed, so callers cannot tell that it failed.
                getDao().deleteBuilder().delete();
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

}
