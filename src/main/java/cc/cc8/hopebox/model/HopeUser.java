/*
 * Entity for stored login accounts keyed by userName, with static helpers that all work through
 * one shared HopeUserDao. SetDao must be called with a session before GetAccount or SaveAccount.
 * Until then, GetAccount returns null and SaveAccount returns false without touching the database.
 */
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
            // Finding no account returns null rather than an empty array, so callers must check
            // for null.
            if(query != null && query.count() > 0){
                List<HopeUser> users = query.list();
                HopeUser[] accounts = new HopeUser[users.size()];
                for (int i = 0, count = users.size(); i < count; i++){
                    accounts[i] = users.get(i);
                }
                return accounts;
            }
        }
        return null;
    }
    public static boolean SaveAccount(String user, String pwd){
        if(dao != null){
            HopeUser account = new HopeUser(user, pwd);
            QueryBuilder<HopeUser> query = dao.queryBuilder();
            query.where(HopeUserDao.Properties.UserName.eq(user));
            // An existing row with the same userName is deleted by key before the insert. Saving
            // again therefore replaces the password instead of breaking the primary key.
            if(query.count() > 0){
                dao.delete(account);
            }
            dao.insert(account);
            return true;
        }
        return false;
    }

    public static void SetDao(DaoSession daoSession){
        // A null session leaves any previously set DAO in place.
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
