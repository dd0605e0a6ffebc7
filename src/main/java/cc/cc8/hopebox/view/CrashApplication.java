/*
 * Sets up app-wide state when the process starts: FileSaver gets the application context, a
 * writable database file is opened through the DAO helper, and the resulting session is stored for
 * getDaoSession and handed to HopeUser.
 */
package cc.cc8.hopebox.view;

import android.app.Application;

import cc.cc8.hopebox.model.DaoMaster;
import cc.cc8.hopebox.model.DaoSession;
import cc.cc8.hopebox.model.HopeUser;
import cc.cc8.hopebox.util.FileSaver;

public class CrashApplication extends Application {
    private DaoSession daoSession;

    public DaoSession getDaoSession() {
        return daoSession;
    }
    @Override
    public void onCreate() {
        super.onCreate();
        FileSaver.instance.init(getApplicationContext());

        //"dcsettings-db"为数据库文件名
        DaoMaster.DevOpenHelper devOpenHelper=new DaoMaster.DevOpenHelper(this,"dcsettings-db");

        //devOpenHelper.getWritableDb()为可读写的数据库
        DaoMaster daoMaster=new DaoMaster(devOpenHelper.getWritableDb());
        daoSession = daoMaster.newSession();
        // HopeUser's static setter needs the session created just above, so it must come after
        // newSession.
        HopeUser.SetDao(this.daoSession);
    }
}
