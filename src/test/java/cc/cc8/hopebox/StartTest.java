package cc.cc8.hopebox;

import static org.junit.Assert.assertTrue;

import cc.cc8.hopebox.host.Host;
import cc.cc8.hopebox.view.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void startWithoutServerShowsUpdateCheckFailure() throws Exception {
        Host.stopServer();
        MainActivity activity = Host.startApp(true);
        assertTrue(String.valueOf(Host.screen(activity)),
                Host.idleUntil(() -> Host.screen(activity).contains("获取更新失败"), 20000));
    }
}
