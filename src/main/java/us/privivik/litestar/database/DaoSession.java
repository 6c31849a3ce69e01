package us.privivik.litestar.database;

import android.database.sqlite.SQLiteDatabase;

import java.util.Map;

import b.a.a.a.d;
import b.a.a.c_2;

/**
 * {@link c_2} holding the {@link WorkoutDao} for the APPS table.
 */
public class DaoSession extends c_2 {

    private final b.a.a.b.a_2 config;

    private final WorkoutDao workoutDao;

    public DaoSession(SQLiteDatabase db, d type, Map<Class<? extends b.a.a.a_2<?, ?>>,
            b.a.a.b.a_2> config) {
        super(db);

        // The map must hold an entry for WorkoutDao, or get returns null and this throws.
        this.config = config.get(WorkoutDao.class).a();
        this.config.a(type);

        workoutDao = new WorkoutDao(this.config, this);
        // Registers the DAO for App entities, so session-level calls such as the one in clearData
        // reach this table.
        a(App.class, workoutDao);
    }

    public void clearCache() {
        config.b().a();
    }

    public WorkoutDao getWorkoutDao() {
        return workoutDao;
    }

}
