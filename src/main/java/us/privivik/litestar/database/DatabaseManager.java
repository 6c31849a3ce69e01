package us.privivik.litestar.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/**
 * Process-wide holder of the single DaoSession. init must run before getDaoSession or clearData.
 */
public class DatabaseManager {

    private static DatabaseManager instance;
    private DaoSession daoSession;

    //Private Constructor to stop outside instantiation
    private DatabaseManager() {
    }

    /**
     * Returns the current instance of the DatabaseManager
     * Will return a new instance if there isn't one already
     *
     * @return Instance of DatabaseManager
     */
    public static DatabaseManager getInstance() {
        // Locking on the class makes concurrent first calls create only one instance.
        synchronized (DatabaseManager.class) {
            if (instance == null) {
                instance = new DatabaseManager();
            }
            return instance;
        }
    }

    /**
     * Initialises the object to a base state.
     * Must be called before the DatabaseManager can be used
     *
     * @param context Application Context
     */
    public void init(Context context) {
        //Create database
        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(context, "litestar.db", null);
        // Opening for writing creates the file or runs onUpgrade here, which drops all data when
        // the schema version has risen.
        SQLiteDatabase db = helper.getWritableDatabase();
        DaoMaster daoMaster = new DaoMaster(db);
        daoSession = daoMaster.newDaoSession();
    }

    /**
     * Returns the DaoSession of the Database.
     *
     * @return DaoSession The DaoSession for the Database
     */
    public DaoSession getDaoSession() {
        if (daoSession == null) {
            throw new IllegalStateException("DatabaseManager must be initialised before using");
        }

        return daoSession;
    }

    public void clearData() {
        // Unlike getDaoSession, this does not check for init and throws NullPointerException if
        // the session is missing.
        daoSession.deleteAll(App.class);
        daoSession.clearCache();
    }
}
