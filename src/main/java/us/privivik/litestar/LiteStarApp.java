/*
 * Holds the application context in a static field once onCreate runs and initialises
 * DatabaseManager with this application; getAppContext returns null before that.
 */
package us.privivik.litestar;

import android.app.Application;
import android.content.Context;

import us.privivik.litestar.database.DatabaseManager;

public class LiteStarApp extends Application {

    private static Context appContext;

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
        DatabaseManager.getInstance().init(this);
    }

    public static Context getAppContext() {
        return appContext;
    }
}
