/*
 * Tests translation from start to end. destinyChild installs a fake game and writes three pck
 * archives into its external files directory, and the fields keep the original bytes. The
 * translate helper waits for the card, checks it is in state 1 and clicks its button. finished
 * waits for state 2 and the completion toast. The tests then check the rewritten items, the
 * backups, the usage lines, the game launch, and the restore after Back is pressed and the dialog
 * confirmed. Other tests cover the traditional pack with Japanese voice, the Japanese package, the
 * rooted path with its font swap, and the errors shown on the card.
 */
package cc.cc8.hopebox;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;

import cc.cc8.hopebox.host.Host;
import cc.cc8.hopebox.util.FileUtils;
import cc.cc8.hopebox.util.InstallationIdentifier;
import cc.cc8.hopebox.view.MainActivity;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Translation from the card's floating button, the start of a translated game and the restore on back. */
@RunWith(RobolectricTestRunner.class)
public class TranslateTest {
    /**
     * Dummy id of the pack item whose JSON title is expected to be translated; item 7 in the same
     * pack has to stay unchanged.
     */
    static final long NAMED = -5469981265581043093L;
    /**
     * The completion toast that finished waits for.
     */
    static final String DONE = "汉化完成哦，点击下方的按钮启动游戏唷~";
    /**
     * Set by destinyChild: the game's external files directory and the original archive bytes,
     * compared later with the backups and the restored files.
     */
    File files;
    byte[] pack;
    byte[] locale;
    byte[] script;

    @Before
    public void server() throws Exception {
        Host.startServer();
        Host.setServerSetting("version", "1.0.0");
    }

    void destinyChild(String packageName, String hello, String fight) throws Exception {
        Context game = Phone.install(packageName);
        files = game.getExternalFilesDir(null);
        // Item NAMED holds a JSON title and item 7 a tab-separated line; only NAMED is expected to
        // be rewritten.
        pack = Phone.pck(new long[]{NAMED, 7}, "{\"title\":\"" + hello + "\",\"id\":3}", "other\t" + hello);
        // Item 1 is a tab-separated id and text table; item 2 has a comment and CRLF. The expected
        // outputs at 356–357 end each table row with a tab and a newline, and item 2 with a
        // newline.
        locale = Phone.pck(new long[]{1, 2}, "id\ttext\n1\t" + hello + "\n2\t" + fight, "// comment\r\nname = \"" + fight + "\"");
        script = Phone.pck(new long[]{5}, "[\"" + hello + "\",\"" + fight + "\"]");
        Phone.write(new File(files, "pack.pck"), pack);
        Phone.write(new File(files, "locale.pck"), locale);
        Phone.write(new File(files, "asset/scenario/script.pck"), script);
    }

    static View translate(MainActivity activity, String name) {
        assertTrue(Host.idleUntil(() -> Phone.card(activity, name) != null, 20000));
        View card = Phone.card(activity, name);
        // State 1 means the translate tint; any other state fails the test before the click.
        assertEquals(1, Phone.state(card));
        card.findViewById(R.id.fab).performClick();
        return card;
    }

    static boolean finished(MainActivity activity, View card) {
        // Needs both the start tint and the completion toast, and allows up to 40 seconds.
        return Host.idleUntil(() -> Phone.state(card) == 2 && DONE.equals(ShadowToast.getTextOfLatestToast()), 40000);
    }

    static void message(MainActivity activity, String text) {
        // Errors are shown as the text "错误:" and a newline, followed by the message.
        assertTrue(String.valueOf(Host.screen(activity)),
                Host.idleUntil(() -> Host.screen(activity).contains("错误:\n" + text), 20000));
    }

    @Test
    public void koreanTextsAreTranslatedBackedUpAndRestored() throws Exception {
        destinyChild("kr.example.destinychild", "안녕하세요", "전투 시작");
        MainActivity activity = Host.startApp(true);
        View card = translate(activity, "命运之子");
        assertTrue(finished(activity, card));

        assertEquals("{\"title\":\"你好\",\"id\":3}", Phone.item(new File(files, "pack.pck"), NAMED));
        assertEquals("other\t안녕하세요", Phone.item(new File(files, "pack.pck"), 7));
        assertEquals("id\ttext\n1\t你好\t\n2\t战斗开始\t\n", Phone.item(new File(files, "locale.pck"), 1));
        assertEquals("// comment\r\nname = \"战斗开始\"\n", Phone.item(new File(files, "locale.pck"), 2));
        assertEquals("[\"你好\",\"战斗开始\"]", Phone.item(new File(files, "asset/scenario/script.pck"), 5));
        // The backup sits next to the files directory under back.cc8, named by version code 42
        // from Phone.install.
        File backup = new File(files, "../back.cc8/42");
        assertArrayEquals(pack, FileUtils.readBytes(new File(backup, "pack.pck")));
        assertArrayEquals(script, FileUtils.readBytes(new File(backup, "asset/scenario/script.pck")));
        String id = InstallationIdentifier.getInstallationId(activity);
        // The translation logs a start line and an end line, each made of id, action, card name
        // and phase, separated by tabs.
        assertTrue(Host.idleUntil(() -> Phone.usage().contains(id + "\tTranslate\t命运之子\tstart")
                && Phone.usage().contains(id + "\tTranslate\t命运之子\tend"), 10000));

        // In state 2 the button starts the game's MAIN intent, aimed at the package's
        // GameActivity.
        card.findViewById(R.id.fab).performClick();
        Intent game = Host.nextStarted(Intent.ACTION_MAIN);
        assertEquals("kr.example.destinychild/kr.example.destinychild.GameActivity", game.getComponent().flattenToString());

        // Back asks whether to restore; the positive button restores. The card goes back to state
        // 1 and all three files, locale included, match their original bytes again.
        activity.onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(Host.screen(activity).contains("还原汉化？"));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(Host.idleUntil(() -> Phone.state(card) == 1, 5000));
        assertArrayEquals(pack, FileUtils.readBytes(new File(files, "pack.pck")));
        assertArrayEquals(locale, FileUtils.readBytes(new File(files, "locale.pck")));
        assertArrayEquals(script, FileUtils.readBytes(new File(files, "asset/scenario/script.pck")));
    }

    @Test
    public void traditionalPackAndJapaneseVoiceFromTheSettingsSide() throws Exception {
        destinyChild("kr.example.destinychild", "안녕하세요", "전투 시작");
        MainActivity activity = Host.startApp(true);
        assertTrue(Host.idleUntil(() -> Phone.card(activity, "命运之子") != null, 20000));
        View card = Phone.card(activity, "命运之子");
        // The traditional-text and Japanese-voice choices are made on the card before the
        // translation. The script is then expected in traditional characters, with a voice file
        // written under asset/sound/voice/voice.
        card.findViewById(R.id.dc_lang_zh_t_sel).performClick();
        card.findViewById(R.id.dc_voice_jp_sel).performClick();
        translate(activity, "命运之子");
        assertTrue(finished(activity, card));
        assertEquals("[\"妳好\",\"戰鬥開始\"]", Phone.item(new File(files, "asset/scenario/script.pck"), 5));
        assertEquals("voice line c001 (Japanese voice stand-in)\n",
                new String(Files.readAllBytes(new File(files, "asset/sound/voice/voice/c001.ogg").toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void japaneseGameTranslatesKanaThroughItsOwnPack() throws Exception {
        destinyChild("jp.example.destinychild", "こんにちは", "バトル開始");
        MainActivity activity = Host.startApp(true);
        // The Japanese package has its own card, named with the 日服 suffix.
        View card = translate(activity, "命运之子 日服");
        assertTrue(finished(activity, card));
        assertEquals("[\"你好\",\"战斗开始\"]", Phone.item(new File(files, "asset/scenario/script.pck"), 5));
    }

    @Test
    public void rootedSoulKnightsTextsAndFontAreReplaced() throws Exception {
        // Writes an executable-named script called su in the working directory, and deletes it in
        // finally. errorsReachTheCard runs without this file and expects the root error.
        File su = new File("su");
        Files.write(su.toPath(), "#!/bin/sh\nexec /bin/su \"$@\"\n".getBytes(StandardCharsets.UTF_8));
        try {
            File base = Phone.install("kr.example.soulknights").getFilesDir();
            // The version in res_ver.txt, 7, names the backup directory back.vendor/7.
            Phone.write(new File(base, "Resources/res_ver.txt"), "7\n".getBytes(StandardCharsets.UTF_8));
            // Lines with no translation, such as "stay", must come through unchanged.
            Phone.write(new File(base, "Resources/res/ux/ui.txt"), "기사\n모험 시작\nstay\n".getBytes(StandardCharsets.UTF_8));
            byte[] font = "game's own font".getBytes(StandardCharsets.UTF_8);
            Phone.write(new File(base, "Resources/res/font/default.ttf"), font);
            MainActivity activity = Host.startApp(true);
            View card = translate(activity, "灵魂骑士");
            assertTrue(finished(activity, card));
            assertEquals("骑士\n开始冒险\nstay\n", new String(FileUtils.readBytes(new File(base, "Resources/res/ux/ui.txt")), StandardCharsets.UTF_8));
            assertEquals("기사\n모험 시작\nstay\n", new String(FileUtils.readBytes(new File(base, "back.vendor/7/Resources/res/ux/ui.txt")), StandardCharsets.UTF_8));
            // The game's short font is replaced by a file of more than 1000 bytes, and the restore
            // brings back the original bytes.
            assertTrue(new File(base, "Resources/res/font/default.ttf").length() > 1000);
            activity.onBackPressed();
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            assertTrue(Host.idleUntil(() -> Arrays.equals(font, FileUtils.readBytes(new File(base, "Resources/res/font/default.ttf"))), 5000));
        } finally {
            su.delete();
        }
    }

    @Test
    public void errorsReachTheCard() throws Exception {
        // The Korean package is installed without archives. Choosing its card gives the
        // missing-resource error and creates neither pack.pck nor patchinfo_asset.txt.
        File korean = Phone.install("kr.example.destinychild").getExternalFilesDir(null);
        // Installed while no su file exists, so its card gives the root error.
        Phone.install("kr.example.soulknights");
        destinyChild("jp.example.destinychild", "こんにちは", "バトル開始");
        MainActivity activity = Host.startApp(true);
        translate(activity, "命运之子");
        message(activity, "游戏资源不存在, 请先登录游戏更新资源后再汉化!");
        assertTrue(!new File(korean, "pack.pck").exists() && !new File(korean, "patchinfo_asset.txt").exists());
        translate(activity, "灵魂骑士");
        message(activity, "初始化汉化异常!请先root后再试!");

        // Moving the server's zip away makes the pack download for the Japanese card fail. finally
        // moves it back even when an assertion throws.
        File served = new File("stubs/server/data/files/DestinyChild/JP/DestinyChild_.zip");
        File away = new File("target/server/DestinyChild_.zip");
        assertTrue(served.renameTo(away));
        View card;
        try {
            card = translate(activity, "命运之子 日服");
            message(activity, "汉化包异常,请告知管理员!");
        } finally {
            assertTrue(away.renameTo(served));
        }
        // The second click comes while the first translation is still running, so the card shows
        // the busy message.
        card.findViewById(R.id.fab).performClick();
        card.findViewById(R.id.fab).performClick();
        message(activity, "正在汉化中,请稍候...");
    }
}
