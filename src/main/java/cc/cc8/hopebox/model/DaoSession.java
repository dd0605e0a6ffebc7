package cc.cc8.hopebox.model;

import i.a.a.c_2;
import i.a.a.j.d_2;
import i.a.a.k.a_2;

import java.util.Map;

public class DaoSession extends c_2 {

    private final a_2 dCSettingsDaoConfig;
    private final a_2 hopeUserDaoConfig;

    private final DCSettingsDao dCSettingsDao;
    private final HopeUserDao hopeUserDao;

    public DaoSession(i.a.a.i.a_2 db, d_2 type, Map<Class<? extends i.a.a.a_2<?, ?>>, a_2>
            daoConfigMap) {
        super(db);

        dCSettingsDaoConfig = daoConfigMap.get(DCSettingsDao.class).clone();
        dCSettingsDaoConfig.d(type);

        hopeUserDaoConfig = daoConfigMap.get(HopeUserDao.class).clone();
        hopeUserDaoConfig.d(type);

        dCSettingsDao = new DCSettingsDao(dCSettingsDaoConfig, this);
        hopeUserDao = new HopeUserDao(hopeUserDaoConfig, this);

        registerDao(DCSettings.class, dCSettingsDao);
        registerDao(HopeUser.class, hopeUserDao);
    }
    
    public void clear() {
        dCSettingsDaoConfig.a();
        hopeUserDaoConfig.a();
    }

    public DCSettingsDao getDCSettingsDao() {
        return dCSettingsDao;
    }

    public HopeUserDao getHopeUserDao() {
        return hopeUserDao;
    }

}
