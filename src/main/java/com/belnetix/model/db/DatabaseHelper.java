/*
 * Opens the local ORMLite database book.db at version 1 and creates the Book table. Callers share
 * one helper through getHelper, which holds onto the application context. On a version change the
 * table is dropped and rebuilt, which discards every stored row.
 */
package com.belnetix.model.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

/**
 * 本地数据库（ORMLite），全局只有一个实例，通过 getHelper 获取。
 */
public class DatabaseHelper extends OrmLiteSqliteOpenHelper {

    private static final String DATABASE_NAME = "book.db";
    private static final int DATABASE_VERSION = 1;

    private static DatabaseHelper instance;
    private final Context appContext;

    private DatabaseHelper(Context appContext) {
        // The null argument means the default cursor factory is used.
        super(appContext, DATABASE_NAME, null, DATABASE_VERSION);
        this.appContext = appContext;
    }

    /**
     * 获取单例；用 ApplicationContext 创建，避免持有调用方的 Activity。
     * 每个 Application 只有一个实例（Application 换了才重新创建）。
     */
    public static synchronized DatabaseHelper getHelper(Context context) {
        Context appContext = context.getApplicationContext();
        // A new helper is made on the first call, and again whenever the stored application
        // context differs from the caller's.
        if (instance == null || instance.appContext != appContext) {
            instance = new DatabaseHelper(appContext);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            // Any SQLException is rethrown as RuntimeException, because this override cannot throw
            // checked exceptions.
            TableUtils.createTable(connectionSource, Book.class);
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        // 只有一个版本；升级时重建表
        try {
            // With ignoreErrors set to true, a missing table does not stop the drop. onCreate then
            // rebuilds the table empty.
            TableUtils.dropTable(connectionSource, Book.class, true);
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
        onCreate(database, connectionSource);
    }
}
