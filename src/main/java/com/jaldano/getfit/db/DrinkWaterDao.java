/*
 * Saves drink-water records and treats the date column as the key. updataOrInsert walks a list and
 * upserts each entry through updateOrInsert. getDrinkByDay reads back the first record stored for
 * a date string, or null. Every call gets the DAO from the shared DBHelper singleton, and SQL
 * errors are printed and swallowed, so callers never see a failure.
 */
package com.jaldano.getfit.db;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.jaldano.getfit.db.bean.DrinkWaterRecord;

import java.sql.SQLException;
import java.util.List;

import org.zenvero.library.ormlite.AbsDao;

public class DrinkWaterDao extends AbsDao<DrinkWaterRecord, Integer> {


    public DrinkWaterDao(Context context) {
        super(context);
    }

    /**
     * A null or empty list does nothing, and null entries are skipped. Each record is written by
     * its own update or create call.
     */
    public void updataOrInsert(List<DrinkWaterRecord> drinkWaterRecords) {
        if (null != drinkWaterRecords && drinkWaterRecords.size() != 0) {
            for (int i = 0; i < drinkWaterRecords.size(); i++) {
                DrinkWaterRecord drinkWaterRecord = drinkWaterRecords.get(i);
                if (null != drinkWaterRecord) {
                    updateOrInsert(drinkWaterRecord);
                }
            }
        }

    }

    /**
     * When a row with this date already exists, its id is copied onto the given record so update
     * replaces that row instead of adding a second one; otherwise a new row is created.
     */
    public void updateOrInsert(DrinkWaterRecord drinkWaterRecord) {
        try {
            Dao<DrinkWaterRecord, Integer> d = getDao();
            List<DrinkWaterRecord> list = d.queryBuilder().where().
                    eq("date", drinkWaterRecord.getDate()).query();
            if (list.size() > 0) {
                drinkWaterRecord.setId(list.get(0).getId());
                d.update(drinkWaterRecord);
            } else {
                d.create(drinkWaterRecord);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Matches the string exactly against the stored date and returns null when nothing matches or
     * the query fails.
     */
    public DrinkWaterRecord getDrinkByDay(String day) {
        try {
            Dao<DrinkWaterRecord, Integer> d = getDao();
            List<DrinkWaterRecord> list = d.queryBuilder().where().
                    eq("date", day).query();
            if (null != list && list.size() != 0) {
                return list.get(0);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public Dao<DrinkWaterRecord, Integer> getDao() {
        try {
            return DBHelper.get(this.context).getDao(DrinkWaterRecord.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }
}
