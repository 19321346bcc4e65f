/*
 * Passes the database name, cursor factory and version to OrmLiteSqliteOpenHelper. A new database
 * file leads to onCreating. A file stored at a lower version than databaseVersion leads to
 * onUpgrading with both numbers, for example 1 and 2.
 */
package org.zenvero.library.ormlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;

/**
 * 数据库基类: creation and upgrade are handed to the subclass.
 */
public abstract class AbsDBHelper extends OrmLiteSqliteOpenHelper {

    public AbsDBHelper(Context context, String databaseName, SQLiteDatabase.CursorFactory factory, int databaseVersion) {
        super(context, databaseName, factory, databaseVersion);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource) {
        // Runs once, when the file is first created.
        onCreating(sqLiteDatabase, connectionSource);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        // The subclass must bring every table from oldVersion up to newVersion.
        onUpgrading(sqLiteDatabase, connectionSource, oldVersion, newVersion);
    }

    public abstract void onCreating(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource);

    public abstract void onUpgrading(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource, int oldVersion, int newVersion);
}
