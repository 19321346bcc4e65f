/*
 * Stores heart-rate records and expands one day of them into a flat list of 96 values. Each Pulse
 * row is keyed by year, month, day and its pulse field, which numbers a group of four readings,
 * pulse01 to pulse04. updateOrInsert keeps one row per key. getDayPublse uses checkPulse to place
 * group k at positions 4k to 4k + 3.
 */
package com.jaldano.getfit.db;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.jaldano.getfit.db.bean.Pulse;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.zenvero.library.ormlite.AbsDao;

public class PulseDao extends AbsDao<Pulse, Integer> {

    public PulseDao(Context context) {
        super(context);
    }

    @Override
    public Dao<Pulse, Integer> getDao() {
        try {
            return DBHelper.get(context).getDao(Pulse.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Groups with no stored row stay 0, and a query error returns all 96 zeros. Example: a row
     * with pulse 2 fills indices 8 to 11.
     */
    public List<Integer> getDayPublse(int year, int month, int day) {
        int[] values = new int[96];
        Dao<Pulse, Integer> d = getDao();
        try {
            List<Pulse> list = d.queryBuilder().where().eq("year", year).and().eq("month", month)
                    .and().eq("day", day).query();
            for (int i = 0, k = 0; i < values.length; i = i + 4, k++) {
                checkPulse(values, i, list, k);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        List<Integer> lt = new ArrayList<>();
        for (int i : values) {
            lt.add(i);
        }
        return lt;
    }

    /**
     * The first row whose pulse equals k wins, and any later rows with the same group number are
     * ignored.
     */
    private void checkPulse(int[] values, int i, List<Pulse> list, int k) {
        for (Pulse p : list) {
            if (p.getPulse() != k) {
                continue;
            }
            values[i] = p.getPulse01();
            values[i + 1] = p.getPulse02();
            values[i + 2] = p.getPulse03();
            values[i + 3] = p.getPulse04();
            break;
        }
    }

    /**
     * Copies the id of a row matching the same date and group onto the argument, so update
     * overwrites that row rather than adding a duplicate.
     */
    public void updateOrInsert(Pulse pulse) {
        try {
            Dao<Pulse, Integer> d = getDao();
            List<Pulse> list = d.queryBuilder().where().eq("year", pulse.getYear()).and()
                    .eq("month", pulse.getMonth()).and().eq("day", pulse.getDay()).and()
                    .eq("pulse", pulse.getPulse()).query();
            if (list.size() > 0) {
                pulse.setId(list.get(0).getId());
                d.update(pulse);
            } else {
                d.create(pulse);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}
