package us.privivik.litestar.database;

import android.database.sqlite.SQLiteDatabase;

import java.util.Map;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * {@link AbstractDaoSession} holding the {@link AppDao} for the APPS table.
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig config;

    private final AppDao appDao;

    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>,
            DaoConfig> config) {
        super(db);

        // The map must hold an entry for AppDao, or get returns null and this throws.
        this.config = config.get(AppDao.class).clone();
        this.config.initIdentityScope(type);

        appDao = new AppDao(this.config, this);
        // Registers the DAO for App entities, so session-level calls such as the one in clearData
        // reach this table.
        registerDao(App.class, appDao);
    }

    public void clearCache() {
        config.getIdentityScope().clear();
    }

    public AppDao getAppDao() {
        return appDao;
    }

}
