/*
 * Looks up and saves User rows through the ORMLite DAO that DBHelper supplies. SQL errors are
 * printed and swallowed, and the name lookup also reports them to the crash manager.
 */
package com.jaldano.getfit.db;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.pgyersdk.crash.PgyCrashManager;
import com.jaldano.getfit.db.bean.User;

import java.sql.SQLException;
import java.util.List;

import org.zenvero.library.ormlite.AbsDao;

public class UserDao extends AbsDao<User, Integer>{

	public UserDao(Context context) {
		super(context);
	}

	public void updateByID(final User user){
		try {
			Dao<User, Integer> dao = getDao();
			// createOrUpdate inserts when no row has this id and updates the row otherwise.
			dao.createOrUpdate(user);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public User getUserByName(String name){
		Dao<User, Integer> userDao = getDao();
		QueryBuilder<User, Integer> queryBuilder = userDao.queryBuilder();
		try {
			List<User> users = queryBuilder.where().eq("userName", name).query();
			// Several users with the same name yield the first one; no match yields null.
			if (users.size() > 0) {
				return users.get(0);
			}
		} catch (SQLException e) {
			e.printStackTrace();
			PgyCrashManager.reportCaughtException(context, e);
		}
		return null;
	}

	@Override
	public Dao<User, Integer> getDao() {
		Dao<User, Integer> dao = null;
		try {
			dao = DBHelper.get(context).getDao(User.class);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return dao;
	}
}
