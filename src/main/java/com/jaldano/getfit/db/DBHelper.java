/*
 * Owns the getfit2.db SQLite file and its ORMLite schema. On a fresh install, onCreating builds
 * all six entity tables. onUpgrading adds only the tables introduced after the installed version
 * and leaves existing tables and their data untouched. get gives the DAOs one shared, lazily
 * created instance.
 */
package com.jaldano.getfit.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.jaldano.getfit.db.bean.BleDevice;
import com.jaldano.getfit.db.bean.DrinkWaterRecord;
import com.jaldano.getfit.db.bean.Pulse;
import com.jaldano.getfit.db.bean.Sleep;
import com.jaldano.getfit.db.bean.Sport;
import com.jaldano.getfit.db.bean.User;

import java.sql.SQLException;

import org.zenvero.library.ormlite.AbsDBHelper;

public class DBHelper extends AbsDBHelper {

    private static final String DB_NAME = "getfit2.db";
    /**
     * A new table needs its createTable call in onCreating and a matching version step in
     * onUpgrading, as the existing steps for versions 2 and 3 show.
     */
    private static final int DB_VERSION = 3;
    private static volatile DBHelper instance;

    public DBHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreating(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource) {
        // All six tables share one try block, so an SQLException on one table skips every table
        // after it.
        try {
            TableUtils.createTable(connectionSource, User.class);
            TableUtils.createTable(connectionSource, Sport.class);
            TableUtils.createTable(connectionSource, Sleep.class);
            TableUtils.createTable(connectionSource, Pulse.class);
            TableUtils.createTable(connectionSource, BleDevice.class);
            TableUtils.createTable(connectionSource, DrinkWaterRecord.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onUpgrading(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        // Example: upgrading from 1 to 3 creates both the BleDevice and DrinkWaterRecord tables,
        // while upgrading from 2 to 3 creates only DrinkWaterRecord.
        try {
            // create every table added between the old and the new version
            if (oldVersion < 2 && newVersion >= 2){
                TableUtils.createTable(connectionSource, BleDevice.class);
            }
            if (oldVersion < 3 && newVersion >= 3){
                TableUtils.createTable(connectionSource, DrinkWaterRecord.class);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Double-checked locking on the volatile field builds a single instance. The context from the
     * first call is the one kept, and contexts passed in later calls are ignored.
     */
    public static DBHelper get(Context context) {
        if (instance == null) {
            synchronized (DBHelper.class) {
                if (instance == null) {
                    instance = new DBHelper(context);
                }
            }
        }
        return instance;
    }
}
