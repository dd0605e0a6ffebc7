/*
 * Per-session holder of the two DAOs. It clones each registered config so the entity cache belongs
 * to this session alone, then builds the DAOs from those copies. It also registers them by entity
 * class so the base session's generic calls reach the right DAO. clear empties both caches.
 */
package cc.cc8.hopebox.model;

import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.Map;

public class DaoSession extends AbstractDaoSession {

    private final DaoConfig dCSettingsDaoConfig;
    private final DaoConfig hopeUserDaoConfig;

    private final DCSettingsDao dCSettingsDao;
    private final HopeUserDao hopeUserDao;

    public DaoSession(org.greenrobot.greendao.database.Database db, IdentityScopeType type, Map<Class<? extends org.greenrobot.greendao.AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning keeps this session's identity scope separate from other sessions built from the
        // same map.
        dCSettingsDaoConfig = daoConfigMap.get(DCSettingsDao.class).clone();
        dCSettingsDaoConfig.initIdentityScope(type);

        hopeUserDaoConfig = daoConfigMap.get(HopeUserDao.class).clone();
        hopeUserDaoConfig.initIdentityScope(type);

        dCSettingsDao = new DCSettingsDao(dCSettingsDaoConfig, this);
        hopeUserDao = new HopeUserDao(hopeUserDaoConfig, this);

        // Maps each entity class to its DAO for AbstractDaoSession's generic insert, load and
        // delete calls.
        registerDao(DCSettings.class, dCSettingsDao);
        registerDao(HopeUser.class, hopeUserDao);
    }
    
    public void clear() {
        dCSettingsDaoConfig.clearIdentityScope();
        hopeUserDaoConfig.clearIdentityScope();
    }

    public DCSettingsDao getDCSettingsDao() {
        return dCSettingsDao;
    }

    public HopeUserDao getHopeUserDao() {
        return hopeUserDao;
    }

}
