package cc.cc8.hopebox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.view.View;

import cc.cc8.hopebox.host.Host;
import cc.cc8.hopebox.view.MainActivity;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A game's failed download: the error is shown, and nothing is saved or reported as done. */
@RunWith(RobolectricTestRunner.class)
public class DownloadFailureTest {
    @Test
    public void failedDownloadShowsTheCodesMessage() throws Exception {
        Host.startServer();
        Host.setServerSetting("version", "1.0.0");
        MainActivity activity = Host.startApp(true);
        assertTrue(Host.idleUntil(() -> Phone.card(activity, "命运之子 日服") != null, 20000));
        View card = Phone.card(activity, "命运之子 日服");
        assertEquals(0, Phone.state(card));
        File served = new File("stubs/server/data/files/games/destinychild-jp.apk");
        File away = new File("target/server/destinychild-jp.apk");
        assertTrue(served.renameTo(away));
        try {
            card.findViewById(R.id.fab).performClick();
            assertTrue(Host.idleUntil(() -> Host.screen(activity).contains("下载失败，请检查网络连接是否通畅~"), 20000));
            Host.idleUntil(() -> false, 2000);
            assertTrue(!Host.screen(activity).contains("[toast] 下载完成！"));
            assertTrue(!new File(Environment.getExternalStorageDirectory(), "destinychild-jp.apk").exists());
        } finally {
            assertTrue(away.renameTo(served));
        }
    }
}
