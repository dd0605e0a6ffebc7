package cc.cc8.hopebox.host;

import cc.cc8.hopebox.view.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Starts HopeBox as a user does (README: the start command) and prints what its screen shows. */
@RunWith(RobolectricTestRunner.class)
public class HopeBoxStart {
    @Test
    public void start() throws Exception {
        Host.startServer();
        MainActivity activity = Host.startApp(true);
        Host.idleUntil(() -> false, Long.getLong("hopebox.seconds", 8) * 1000);
        System.out.println("==== HopeBox screen ====");
        for (String line : Host.screen(activity)) System.out.println(line);
        System.out.println("========================");
    }
}
