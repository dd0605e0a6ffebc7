package cc.cc8.hopebox.model;

import org.greenrobot.greendao.query.QueryBuilder;

import java.util.List;

public class HopeUser {
    private String userName;
    private String password;
    private static HopeUserDao dao;
    public static HopeUser[] GetAccount(){
        if(dao != null) {
            QueryBuilder<HopeUser> query = dao.queryBuilder();
            query.where(HopeUserDao.Properties.UserName.isNotNull());
            if(query != null && query.count() > 0){
                List<HopeUser> ret = query.list();
                HopeUser[] r = new HopeUser[ret.size()];
                for (int z = 0, i = ret.size(); z < i; z++){
                    r[z] = ret.get(z);
                }
                return r;
            }
        }
        return null;
    }
    public static boolean SaveAccount(String user, String pwd){
        if(dao != null){
            HopeUser account = new HopeUser(user, pwd);
            QueryBuilder<HopeUser> query = dao.queryBuilder();
            query.where(HopeUserDao.Properties.UserName.eq(user));
            if(query.count() > 0){
                dao.delete(account);
            }
            dao.insert(account);
            return true;
        }
        return false;
    }

    public static void SetDao(DaoSession daoSession){
        if(daoSession != null){
            dao = daoSession.getHopeUserDao();
        }
    }

    public HopeUser() {
    }
    public HopeUser(String userName, String password) {
        this.userName = userName;
        this.password = password;
    }
    public String getPassword() {
        return password;
    }
    public String getUserName() {
        return userName;
    }
    public void setPassword(String password) {
        this.password = password;
    }
    public void setUserName(String userName) {
        this.userName = userName;
    }

}
