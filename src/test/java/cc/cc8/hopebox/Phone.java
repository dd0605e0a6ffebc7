/*
 * Provides helpers for the app's tests. It installs fake packages into Robolectric's package
 * manager, builds pck archives through PckCodec and reads single items back, and writes files
 * along with their parent directories. It also finds a game's card by paging the pager and walking
 * the view tree, turns the card's floating button tint into a state number, and reads the server's
 * usage log. The card search only works after the pager has moved to a page, so card changes the
 * page and idles the host before each find.
 */
package cc.cc8.hopebox;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.support.design.widget.FloatingActionButton;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cc.cc8.hopebox.host.Host;
import cc.cc8.hopebox.model.PckItem;
import cc.cc8.hopebox.util.FileUtils;
import cc.cc8.hopebox.util.PckCodec;
import cc.cc8.hopebox.view.MainActivity;

import com.tmall.ultraviewpager.UltraViewPager;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.List;

import org.robolectric.RuntimeEnvironment;

/** Test helpers: games installed as on a user's phone, the cards of the game list, the server's usage log. */
final class Phone {
    /**
     * Registers a package with version code 42 and returns a context created for it.
     * TranslateTest's backup path ends in "42" because of this version code.
     */
    static Context install(String packageName) throws Exception {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.versionCode = 42;
        info.versionName = "4.2";
        info.signatures = new Signature[]{new Signature("30820101")};
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        // The data directory is a sibling of the app's own data directory, named after the
        // package. getCanonicalPath removes the "..", so the path has no relative parts.
        info.applicationInfo.dataDir = new File(RuntimeEnvironment.getApplication().getApplicationInfo().dataDir, "../" + packageName).getCanonicalPath();
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        return RuntimeEnvironment.getApplication().createPackageContext(packageName, 0);
    }

    /**
     * Pairs dummies[i] with texts[i] by index, so dummies must have at least as many entries as
     * texts, or the loop throws. The items are gathered in a HashSet, so PckCodec.pack gets them
     * in hash order, not argument order.
     */
    static byte[] pck(long[] dummies, String... texts) {
        HashSet<PckItem> items = new HashSet<>();
        for (int i = 0; i < texts.length; i++) {
            PckItem item = new PckItem();
            item.dummy = dummies[i];
            item.bytes = texts[i].getBytes(StandardCharsets.UTF_8);
            // size is the UTF-8 byte count, not the character count: "안녕하세요" has 5 characters but
            // is 15 bytes.
            item.size = item.bytes.length;
            items.add(item);
        }
        return PckCodec.pack(items);
    }

    /**
     * Returns the first item whose dummy matches, decoded as UTF-8, or null when no item has that
     * dummy.
     */
    static String item(File pck, long dummy) {
        for (PckItem item : PckCodec.unpack(FileUtils.readBytes(pck))) {
            if (item.dummy == dummy) return new String(item.bytes, StandardCharsets.UTF_8);
        }
        return null;
    }

    static void write(File file, byte[] data) throws Exception {
        // Creates nested directories such as asset/scenario first; Files.write then replaces any
        // existing file.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), data);
    }

    /** The card of the named game, paging the pager until it is there. */
    static View card(MainActivity activity, String name) {
        UltraViewPager pager = activity.findViewById(R.id.ultraViewPager);
        // Tries only pages 0, 1 and 2, and returns null if the card is on none of them.
        for (int page = 0; page < 3; page++) {
            pager.setCurrentItem(page);
            // Calls idleUntil with a condition that is already true and a zero timeout, so it
            // returns at once after its idling; the search runs after that.
            Host.idleUntil(() -> true, 0);
            View card = find(pager, name);
            if (card != null) return card;
        }
        return null;
    }

    private static View find(View view, String name) {
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            TextView title = view.findViewById(R.id.tv_name);
            // A match is a ViewGroup that is not game_info_tab, holds a fab and a tv_name whose
            // text equals name, and has exactly three children. findViewById also matches the view
            // itself and its descendants, so an ancestor can pass the first checks too; the child
            // count picks the card. The walk is depth first from the top.
            if (view.getId() != R.id.game_info_tab && group.findViewById(R.id.fab) != null && title != null && name.contentEquals(title.getText()) && group.getChildCount() == 3) return view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), name);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** 0, 1 or 2 from the floating button's colour: download, translate, start. */
    static int state(View card) {
        FloatingActionButton fab = card.findViewById(R.id.fab);
        // Compares the tint list's default colour with each resolved resource colour in order, and
        // returns -1 if none of them matches.
        int color = fab.getBackgroundTintList().getDefaultColor();
        int[] colors = {R.color.fab_download, R.color.fab_translate, R.color.fab_start};
        for (int state = 0; state < 3; state++) {
            if (color == card.getResources().getColor(colors[state])) return state;
        }
        return -1;
    }

    /**
     * Reads the log relative to the working directory. A missing or unreadable file gives an empty
     * list, so callers poll until lines appear.
     */
    static List<String> usage() {
        try {
            return Files.readAllLines(new File("target/server/usage.log").toPath());
        } catch (Exception e) {
            return java.util.Collections.emptyList();
        }
    }
}
