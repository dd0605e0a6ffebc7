package cc.cc8.hopebox;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.database.sqlite.SQLiteDatabase;
import android.widget.TextView;

import app.json.format.JsonFormatter;

import cc.cc8.hopebox.model.Enums.CountryType;
import cc.cc8.hopebox.model.Enums.GameType;
import cc.cc8.hopebox.model.Enums.TransLan;
import cc.cc8.hopebox.model.Enums.VIPLevel;
import cc.cc8.hopebox.model.SecDownloadReq;
import cc.cc8.hopebox.model.Tuple;
import cc.cc8.hopebox.model.httpmodels.LanguageResponse;
import cc.cc8.hopebox.model.httpmodels.UserInfoResponse;
import cc.cc8.hopebox.model.httpmodels.UserLoginResponse;
import cc.cc8.hopebox.model.translators.DestinyChildTranslatorWallpaper;
import cc.cc8.hopebox.util.ByteHash;
import cc.cc8.hopebox.util.CommonUtils;
import cc.cc8.hopebox.util.DeflateUtil;
import cc.cc8.hopebox.util.FileUtils;
import cc.cc8.hopebox.util.InstallationIdentifier;
import cc.cc8.hopebox.util.ProtoMapParser;
import cc.cc8.hopebox.util.SqliteStore;

import com.example.lyf.yflibrary.DeleteDialog;
import com.example.lyf.yflibrary.PermissionDialog;
import com.example.lyf.yflibrary.PermissionUtils;
import com.example.lyf.yflibrary.R$id;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The public library calls. */
@RunWith(RobolectricTestRunner.class)
public class LibraryTest {
    final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void dialogsShowTheirMessageAndEachButtonDismissesAndCalls() {
        List<String> calls = new ArrayList<>();
        DeleteDialog delete = new DeleteDialog(activity, new DeleteDialog.Callback() {
            public void onConfirm() { calls.add("delete confirm"); }
            public void cancel() { calls.add("delete cancel"); }
        });
        delete.setMessage("删除吗？");
        delete.show();
        Dialog shown = ShadowDialog.getLatestDialog();
        assertEquals("删除吗？", ((TextView) shown.findViewById(R$id.tv_dialog_delete)).getText().toString());
        shown.findViewById(R$id.btn_dialog_delete_comfrim).performClick();
        assertFalse(shown.isShowing());
        delete.show();
        shown.findViewById(R$id.btn_dialog_delete_quxiao).performClick();
        PermissionDialog permission = new PermissionDialog(activity, new PermissionDialog.Listener() {
            public void onConfirm() { calls.add("permission confirm"); }
            public void cancel() { calls.add("permission cancel"); }
        });
        permission.setMessage("需要存储权限");
        permission.show();
        shown = ShadowDialog.getLatestDialog();
        assertEquals("需要存储权限", ((TextView) shown.findViewById(R$id.tv_dialog_permission_content)).getText().toString());
        shown.findViewById(R$id.btn_dialog_permission_comfrim).performClick();
        assertFalse(shown.isShowing());
        permission.show();
        shown.findViewById(R$id.btn_dialog_permission_quxiao).performClick();
        assertEquals(Arrays.asList("delete confirm", "delete cancel", "permission confirm", "permission cancel"), calls);
        new DeleteDialog(activity, null).show();
        ShadowDialog.getLatestDialog().findViewById(R$id.btn_dialog_delete_comfrim).performClick();
        new PermissionDialog(activity, null).show();
        ShadowDialog.getLatestDialog().findViewById(R$id.btn_dialog_permission_quxiao).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void permissionUtilsListDeniedAndJudgeResults() {
        org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        assertEquals(Collections.singletonList(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                PermissionUtils.getDeniedPermissions(activity, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE));
        assertFalse(PermissionUtils.allGranted(new int[0]));
        assertFalse(PermissionUtils.allGranted(new int[]{0, -1}));
        assertTrue(PermissionUtils.allGranted(new int[]{0, 0}));
    }

    @Test
    public void jsonFormatterPrettyPrintsObjectsOnly() {
        assertEquals("{\"a\": 1}".replace("{", "{\n    ").replace("}", "\n}"), JsonFormatter.format("{\"a\":1}"));
        assertEquals("", JsonFormatter.format("not json"));
    }

    static byte[] field(int number, byte[] value) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(number << 3 | 2);
        out.write(value.length);
        out.write(value, 0, value.length);
        return out.toByteArray();
    }

    static byte[] entry(String key, String value) {
        byte[] k = field(1, key.getBytes(StandardCharsets.UTF_8));
        byte[] v = field(2, value.getBytes(StandardCharsets.UTF_8));
        byte[] both = Arrays.copyOf(k, k.length + v.length);
        System.arraycopy(v, 0, both, k.length, v.length);
        return field(3, both);
    }

    @Test
    public void protoMapParserReadsEntriesAndRefusesBrokenBytes() {
        byte[] one = entry("hello", "你好");
        byte[] two = entry("start", "开始");
        byte[] message = Arrays.copyOf(one, one.length + two.length + 2);
        System.arraycopy(two, 0, message, one.length, two.length);
        message[message.length - 2] = 8;
        message[message.length - 1] = 42;
        Map<String, String> map = ProtoMapParser.parseMap(message, 1, 2);
        assertEquals(2, map.size());
        assertEquals("你好", map.get("hello"));
        assertEquals("开始", ProtoMapParser.parseMapFields(message, 3, 1, 2).get("start"));
        assertNull(ProtoMapParser.parseMap(Arrays.copyOf(message, 5), 1, 2));
    }

    @Test
    public void sqliteStoreListsQueriesUpdatesAndDrops() throws Exception {
        File file = new File(activity.getFilesDir(), "texts.db");
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(file, null);
        db.execSQL("create table texts (name TEXT, text TEXT)");
        db.execSQL("insert into texts values (?, ?)", new Object[]{"a", "中文"});
        db.execSQL("insert into texts values (?, ?)", new Object[]{"b", "plain"});
        db.execSQL("create table \"old texts\" (text TEXT, data BLOB)");
        db.execSQL("insert into \"old texts\" values (?, ?)", new Object[]{"旧文", new byte[]{0, 1}});
        db.close();
        File notDb = new File(activity.getFilesDir(), "plain.txt");
        Files.write(notDb.toPath(), "SQLite is not here".getBytes(StandardCharsets.UTF_8));
        assertTrue(SqliteStore.isSqliteFile(file));
        assertFalse(SqliteStore.isSqliteFile(notDb));

        SqliteStore store = new SqliteStore(file);
        assertTrue(store.listTables().contains("texts"));
        assertEquals(4, store.queryTables(true).get("texts").size());
        List<Tuple<String, String>> texts = store.queryTables(false).get("texts");
        assertEquals(1, texts.size());
        assertEquals("text", texts.get(0).first);
        assertEquals("中文", texts.get(0).second);
        assertEquals("旧文", store.queryTables(false).get("old texts").get(0).second);
        store.dropTable("old texts");
        assertFalse(store.listTables().contains("old texts"));
        store.updateRow("texts", "text", "中文", "汉字");
        assertEquals("汉字", store.queryTables(false).get("texts").get(0).second);
        store.dropTable("texts");
        assertFalse(store.listTables().contains("texts"));
        store.close();
    }

    @Test
    public void byteHashGivesThePublishedLookup3Values() {
        byte[] text = "Four score and seven years ago".getBytes(StandardCharsets.US_ASCII);
        assertEquals(0x17770551, ByteHash.hash(text, 0, text.length, 0));
        assertEquals(0xcd628161, ByteHash.hash(text, 1, text.length, 0));
        assertEquals(0xdeadbeef, ByteHash.hash(new byte[0], 0, 0, 0));
    }

    @Test
    public void deflateUtilRoundTripsUsesItsLevelAndKeepsBrokenInput() throws Exception {
        byte[] data = String.join(" ", Collections.nCopies(200, "汉化 hope box")).getBytes(StandardCharsets.UTF_8);
        assertArrayEquals(data, DeflateUtil.inflate(DeflateUtil.compress(data, 6)));
        assertNotEquals(DeflateUtil.compress(data, 0).length, DeflateUtil.compress(data, 9).length);
        byte[] broken = {1, 2, 3, 4};
        assertArrayEquals(broken, DeflateUtil.inflate(broken));
        byte[] compressed = DeflateUtil.compress(data, 6);
        byte[] truncated = Arrays.copyOf(compressed, compressed.length / 2);
        Future<byte[]> inflated = Executors.newSingleThreadExecutor().submit(() -> DeflateUtil.inflate(truncated));
        assertArrayEquals(truncated, inflated.get(10, TimeUnit.SECONDS));
    }

    @Test
    public void commonAndFileUtilsRules() throws Exception {
        assertEquals(0x12345678, CommonUtils.readLittleEndianInt(new byte[]{0x78, 0x56, 0x34, 0x12}));
        assertEquals(-2, CommonUtils.readLittleEndianIntAt(new byte[]{0, (byte) 0xfe, (byte) 0xff, (byte) 0xff, (byte) 0xff}, 1));
        assertTrue(CommonUtils.containsHangul("전투 start"));
        assertFalse(CommonUtils.containsHangul("战斗"));
        assertTrue(CommonUtils.containsKana("バトル"));
        assertFalse(CommonUtils.containsKana("ภาษาไทย「一」"));
        assertTrue(CommonUtils.containsChinese("战斗"));
        assertFalse(CommonUtils.containsChinese("battle"));
        assertEquals("a\nb\n", CommonUtils.appendSuffixToEach("\n", new String[]{"a", "b"}));
        assertNull(CommonUtils.appendSuffixToEach("\n", new String[0]));

        File root = new File(activity.getFilesDir(), "tree");
        Phone.write(new File(root, "one.txt"), "line 1\nline 2\n".getBytes(StandardCharsets.UTF_8));
        Phone.write(new File(root, "sub/two.txt"), "2".getBytes(StandardCharsets.UTF_8));
        Phone.write(new File(root, "sub/skip.bin"), "x".getBytes(StandardCharsets.UTF_8));
        assertEquals(2, CommonUtils.listFilesRecursive(root, (dir, name) -> name.endsWith(".txt"), false).size());
        assertEquals(1, CommonUtils.listFilesRecursive(root, (dir, name) -> name.endsWith(".txt"), true).size());
        assertEquals("line 1line 2", FileUtils.readText(new File(root, "one.txt")));

        File copy = new File(activity.getFilesDir(), "copy");
        assertTrue(FileUtils.copyDirectoryTree(root, copy, false, true));
        assertEquals("2", FileUtils.readText(new File(copy, "sub/two.txt")));
        assertTrue(FileUtils.deleteRecursive(copy));
        assertFalse(copy.exists());
    }

    static LanguageResponse language(String type) {
        LanguageResponse language = new LanguageResponse();
        language.setType(type);
        return language;
    }

    @Test
    public void languageTypesParseOrGiveNull() {
        LanguageResponse full = language("\\Phone_DestinyChild\\KR\\Lv1\\ZHS");
        assertEquals(GameType.DestinyChild, full.getGameType());
        assertEquals(CountryType.KR, full.getCountryType());
        assertEquals(VIPLevel.Level1, full.getVipLevel());
        assertEquals(TransLan.ZHS, full.getTransLan());
        LanguageResponse shortType = language("\\Phone_Sknight\\JP");
        assertEquals(GameType.Sknight, shortType.getGameType());
        assertNull(shortType.getVipLevel());
        assertNull(shortType.getTransLan());
        LanguageResponse unknown = language("\\Phone_Other\\XX\\VIP\\QQ");
        assertNull(unknown.getGameType());
        assertNull(unknown.getCountryType());
        assertNull(unknown.getVipLevel());
        assertNull(unknown.getTransLan());
    }

    static void user(int group, int status, int status1, int status2) {
        UserInfoResponse info = new UserInfoResponse();
        info.setGroup(group);
        info.setStatus(status);
        info.setStatus1(status1);
        info.setStatus2(status2);
        UserLoginResponse login = new UserLoginResponse();
        login.setInfo(info);
        UserLoginResponse.setInstance(login);
    }

    @Test
    public void vipRulesStayInForce() {
        DestinyChildTranslatorWallpaper translator = new DestinyChildTranslatorWallpaper();
        UserLoginResponse.setInstance(null);
        assertFalse(translator.checkUserPermission(VIPLevel.Level1));
        assertFalse(SecDownloadReq.checkGroupId(4, VIPLevel.Level1));
        user(4, 0, 0, 0);
        assertTrue(translator.checkUserPermission(VIPLevel.Level1));
        assertFalse(translator.checkUserPermission(VIPLevel.VIP));
        assertTrue(SecDownloadReq.checkGroupId(36, VIPLevel.Level3));
        assertTrue(SecDownloadReq.checkGroupId(36, VIPLevel.VIP));
        assertFalse(SecDownloadReq.checkGroupId(99, VIPLevel.Level6));
        user(99, 1, 0, 0);
        assertTrue(SecDownloadReq.checkGroupId(99, VIPLevel.Level6));
        assertTrue(SecDownloadReq.checkGroupId(99, VIPLevel.VIP));
        assertFalse(SecDownloadReq.checkGroupId(99, VIPLevel.VIP_Year));
        user(99, 0, 1, 0);
        assertTrue(SecDownloadReq.checkGroupId(99, VIPLevel.VIP_Year));
        assertFalse(SecDownloadReq.checkGroupId(99, VIPLevel.VIP_FEVER));
        user(99, 0, 0, 1);
        assertTrue(SecDownloadReq.checkGroupId(99, VIPLevel.VIP_FEVER));
        assertFalse(SecDownloadReq.checkGroupId(99, VIPLevel.Test));
        UserLoginResponse.setInstance(null);
    }

    @Test
    public void installationIdIsKeptInItsFile() throws Exception {
        String id = InstallationIdentifier.getInstallationId(activity);
        assertEquals(36, id.length());
        assertEquals(id, InstallationIdentifier.getInstallationId(activity));
        assertEquals(id, new String(Files.readAllBytes(new File(activity.getFilesDir(), "INSTALLATION").toPath())));
    }
}
