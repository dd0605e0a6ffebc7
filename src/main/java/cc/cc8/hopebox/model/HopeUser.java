package cc.cc8.hopebox.model;

import i.a.a.l.g_2;

import java.util.List;

public class HopeUser {
    private String userName;
    private String password;
    private static HopeUserDao dao;
    public static HopeUser[] GetAccount(){
        if(dao != null) {
            g_2<HopeUser> query = dao.queryBuilder();
            query.l(HopeUserDao.Properties.UserName.b());
            if(query != null && query.g() > 0){
                List<HopeUser> ret = query.j();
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
            g_2<HopeUser> query = dao.queryBuilder();
            query.l(HopeUserDao.Properties.UserName.a(user));
            if(query.g() > 0){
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
