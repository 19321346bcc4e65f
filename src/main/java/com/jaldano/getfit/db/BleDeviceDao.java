/*
 * Stores BLE device records through ORMLite and treats bleAddress, not the integer id, as the key.
 * updateOrInsert copies the id of an existing row with the same address onto the given object, so
 * update replaces that row. getBleDeviceByAddress returns the first match, or null. Each call gets
 * the DAO from the shared DBHelper singleton, and SQL errors are printed and swallowed.
 */
package com.jaldano.getfit.db;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.jaldano.getfit.db.bean.BleDevice;

import java.sql.SQLException;
import java.util.List;

import org.zenvero.library.ormlite.AbsDao;

public class BleDeviceDao extends AbsDao<BleDevice, Integer> {

    public BleDeviceDao(Context context) {
        super(context);
    }

    public void updateOrInsert(BleDevice bleDevice) {
        try {
            Dao<BleDevice, Integer> d = getDao();
            List<BleDevice> list = d.queryBuilder().where().eq("bleAddress", bleDevice.getBleAddress()).query();
            if (list.size() > 0) {
                bleDevice.setId(list.get(0).getId());
                d.update(bleDevice);
            } else {
                d.create(bleDevice);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public BleDevice getBleDeviceByAddress(String bleAddress) {
        try {
            Dao<BleDevice, Integer> d = getDao();
            List<BleDevice> list = d.queryBuilder().where().eq("bleAddress", bleAddress).query();
            if (list != null && list.size() != 0) {
                return list.get(0);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void clear() {
        super.clear();
    }

    /**
     * Returns null after printing the error when ORMLite cannot build the DAO.
     */
    @Override
    public Dao<BleDevice, Integer> getDao() {
        try {
            return DBHelper.get(context).getDao(BleDevice.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

}
