package com.quatanor.shangke.lib.db.helper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.quatanor.shangke.base.BaseApplication;
import com.quatanor.shangke.lib.log.LogGloble;
import com.quatanor.shangke.lib.model.LessionInfo;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

/**
 * 操作数据库的工具类
 *
 */
public class DataHelper extends OrmLiteSqliteOpenHelper {
    // name of the database file for the application
    private static final String DATABASE_NAME = "quatanor.db";
    // any time you make changes to your database objects, you may have to increase the database version
    private static final int DATABASE_VERSION = 1;

    private static String TAG="DataHelper";

    private static DataHelper ormDataHelper =null;
    /**
     * Lazily creates one shared instance on BaseApplication.context, which must already be set by
     * the first call.
     */
    public static DataHelper getInstance(){
        if(ormDataHelper==null){
            ormDataHelper = new DataHelper(BaseApplication.context);
        }
        return ormDataHelper;
    }
    public DataHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource) {
        try {
            // Runs only when the database file is first created, and only the LessionInfo table is
            // made here. Exceptions are logged and swallowed, so opening continues.
            TableUtils.createTable(connectionSource, LessionInfo.class);
        } catch (SQLException e) {
            LogGloble.e(TAG, "创建表失败！");
            e.printStackTrace();
        }catch (Exception e) {
            e.printStackTrace();
        }
        LogGloble.e(TAG, "创建表成功！");
    }

    /**
     * With this method empty, raising DATABASE_VERSION leaves the existing tables unchanged.
     */
    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource, int oldVersion, int newVersion) {

    }

    /**
     * Returns the Database Access Object (DAO) for the given class, or null if it cannot be created.
     */
    public <T, ID> Dao<T, ID> getTDao(Class<T> clazz) {
        Dao<T, ID> dao = null;
        try {
            dao = getDao(clazz);
        } catch (SQLException e) {
            // The exception is printed rather than rethrown, so callers only see a null DAO.
            e.printStackTrace();
        }
        return dao;
    }
}
