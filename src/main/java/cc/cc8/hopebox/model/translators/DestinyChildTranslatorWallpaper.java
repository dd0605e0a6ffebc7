/*
 * Patches the installed game's resource packs with translated text. Translate checks its flags,
 * runs Init through the base class, then on a worker thread restores any earlier backup, checks
 * that the packs exist, downloads a spreadsheet that getTextDictionary turns into a
 * source-to-target map, backs the packs up and rewrites them in place. Each pack is split by
 * PckCodec into PckItem entries, and each entry's text is detected as JSON, tab-separated or
 * key=value form, translated, then repacked or merged. With the "jp" option a voice archive is
 * also downloaded and extracted over the game's voice folder. The download callbacks, the
 * extraction watcher and the waiting caller all coordinate through voiceProgress.
 */
package cc.cc8.hopebox.model.translators;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.util.Log;

import cc.cc8.hopebox.model.DownLoadObserver;
import cc.cc8.hopebox.model.DownloadInfo;
import cc.cc8.hopebox.model.Enums.CountryType;
import cc.cc8.hopebox.model.Enums.GameType;
import cc.cc8.hopebox.model.Enums.TransLan;
import cc.cc8.hopebox.model.GameInfo;
import cc.cc8.hopebox.model.PckItem;
import cc.cc8.hopebox.util.ApkInstaller;
import cc.cc8.hopebox.util.CommonUtils;
import cc.cc8.hopebox.util.DownloadManager;
import cc.cc8.hopebox.util.FileUtils;
import cc.cc8.hopebox.util.PckCodec;
import cc.cc8.hopebox.util.ZipFileReader;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.progress.ProgressMonitor;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

/**
 * Game and Country are fixed here, but context, packUrl, backFlag and the pack set are filled only
 * by Init, so methods that use them depend on Init having run first.
 */
public class DestinyChildTranslatorWallpaper extends GameBase {
    public DestinyChildTranslatorWallpaper() {
        Game = GameType.DestinyChild;
        Country = CountryType.KR;
    }
    /**
     * These paths are appended to the pack server's address to form packUrl, and the free path is
     * used when the inherited isFree flag is set.
     */
    public String zipTextPackPath = "/DestinyChild/KR/DestinyChild_ini.zip";
    public String zipFreeTextPackPath = "/DestinyChild/KR/free/DestinyChild_ini.zip";
    public String zipVoicePackPath = "/DestinyChild/KR/voice.zip";

    //需要遍历的文件夹-文件
    private final HashSet<File> backupFileSet=new HashSet<>();

    /**
     * Fails fast with a message for each missing precondition: native compressor absent or not
     * loaded, empty package name, null box context, or no context for the game package.
     */
    private void Init(String packageName, Context mainContext, String... options) throws Exception {
        //加载库文件
        if (PckCodec.compressor == null)
            throw new Exception("加载库文件失败!");
        if (!PckCodec.compressor.getLoaded())
            throw new Exception("加载库文件失败-1!");
        if (packageName == null || packageName.isEmpty()) throw new Exception("包名未传入!");
        if (mainContext == null) throw new Exception("盒子上下文环境未传入!");
        this.packageName = packageName;
        this.mainContext = mainContext;

        //获取游戏上下文对象
        context = ApkInstaller.createPackageContext(mainContext, packageName);
        if (context == null) throw new Exception("获取游戏上下文环境出错!");

        //下载链接
        this.packUrl = "http://packs.example:81" + (isFree ? zipFreeTextPackPath : zipTextPackPath);
        // A second option "t" rebuilds the URL from the paid path with "-t.zip" appended,
        // overriding the free choice, and matches the traditional-script language chosen in
        // Translate.
        if (options.length > 1 && "t".equals(options[1]))
            packUrl = "http://packs.example:81" + zipTextPackPath + "-t.zip";
        prorate = 1;
        // With "jp" the text patch is scaled to about 40 of the 100 progress points, leaving the
        // rest for the voice download and extraction.
        if (options.length > 0 && "jp".equals(options[0])) {
            prorate = 0.4f;
        }
        //解压密码
        this.zipPassword = "JsonSyntaxException";
        //解压文件名
        this.excelName = "DestinyChild.xls";

        //压缩包的本地路径
        this.packPath = new File(GameBase.download + "/DestinyChild.zip");

        // 需要汉化和备份的资源封包
        File filesDir = context.getExternalFilesDir(null);
        backupFileSet.add(new File(filesDir, "/pack.pck"));
        backupFileSet.add(new File(filesDir, "/locale.pck"));
        backupFileSet.add(new File(filesDir, "/asset/scenario/script.pck"));
        // backFlag names the backup subfolder, so different asset patch texts get separate
        // backups; when the patch file is missing or empty the app's versionCode is used instead.
        String patchInfo = FileUtils.readText(new File(filesDir, "/patchinfo_asset.txt"));
        if (patchInfo == null || patchInfo.isEmpty()) {
            PackageInfo pi = context.getPackageManager().getPackageInfo(packageName, 0);
            backFlag = pi.versionCode + "";
        } else {
            backFlag = patchInfo;
        }
    }


    /**
     * Each pack maps to the same relative path under the backup folder by stripping the external
     * files directory from its canonical path, e.g. filesDir/asset/scenario/script.pck becomes
     * bak/asset/scenario/script.pck; returns false when there is no backup folder or on any error.
     */
    private boolean backup() {
        try {
            File bakFolder = getBackupDirectory();
            if (bakFolder != null) {
                File packPath = context.getExternalFilesDir("");
                return GameBase.backupFiles(
                        backupFileSet,
                        p -> new File(
                                bakFolder.getCanonicalPath() + p.getCanonicalPath().replace(packPath.getCanonicalPath(), ""))
                );
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    // 备份所有资源文件
    private boolean backupAllResourceFile() {
        try {
            // The folder above the external files directory is renamed with a ".Backup" suffix
            // only when no such copy exists yet and the asset patch file shows assets were
            // downloaded; the method still returns true when no rename happens.
            File assetPath = context.getExternalFilesDir("/../");
            if (!assetPath.exists() || !assetPath.isDirectory()) return false;//无文件夹
            File bkDir = new File(assetPath.getCanonicalPath() + ".Backup/");
            File flag = new File(context.getExternalFilesDir(null), "/patchinfo_asset.txt");
            if (!bkDir.exists() && flag.exists()) {
                assetPath.renameTo(bkDir);//重命名资源文件夹-后缀
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Returns false if any pack is missing, not a regular file or empty, which stops translation
     * before a game that has not downloaded its assets.
     */
    private boolean checkResources() {
        try {
            for (File f : backupFileSet) {
                if (!f.exists() || !f.isFile() || f.length() <= 0) return false;
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    protected boolean revert() {
        try {
            // Undoing the whole-folder rename comes first, so the per-version backup copied next
            // lands in the restored folder.
            revertAllResourceFile();//自定义还原方式

            File packPath = context.getExternalFilesDir("");
            File bkDir = getBackupDirectory();
            // Returns false when no backup exists yet, as on a first translation; a null backup
            // folder throws and is also reported as false.
            if (bkDir.exists() && bkDir.isDirectory()) {
                return FileUtils.copyDirectoryTree(bkDir, packPath, false, true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    // 修复所有资源文件
    private boolean revertAllResourceFile() {
        try {
            // Reverses backupAllResourceFile: when the suffixed copy exists the current folder is
            // deleted and the copy renamed back, returning true; otherwise nothing changes and
            // false is returned.
            File assetPath = context.getExternalFilesDir("/../");
            File bkDir = new File(assetPath.getCanonicalPath() + ".Backup/");
            if (bkDir.exists()) {
                if (assetPath.exists()) FileUtils.deleteRecursive(assetPath);
                bkDir.renameTo(new File(assetPath.getCanonicalPath()));//重命名-去掉后缀
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * proratio scales each progress step, e.g. 0.15 adds 0, 6 and 15 points after the start,
     * download and extraction messages; a null return always follows a message to the user.
     */
    private byte[] downloadPack(double proratio) {
        try {
            setProgress(getProgress() + (int) (5.0 * proratio), "开始下载汉化包!");
            File file = CommonUtils.saveUrlToFile(packUrl, packPath);
            if (file != null && file.exists() && file.length() > 0) {
                setProgress(getProgress() + (int) (40.0 * proratio), "下载汉化包完毕!");
                // Only the spreadsheet entry is read from the password-protected archive; null or
                // empty data counts as an extraction failure.
                byte[] data = new ZipFileReader(file, zipPassword).readEntry(excelName);
                setProgress(getProgress() + (int) (proratio * 100.0), "解压汉化包完毕!");
                if (data != null && data.length > 0) {
                    return data;
                }
                sendMessage("解压汉化包出错!");
                return null;
            }
            sendMessage("汉化包异常,请告知管理员!");
            return null;
        } catch (Exception ex) {
            ex.printStackTrace();
            sendMessage("解压汉化包异常!");
            return null;
        }
    }

    /**
     * Missing, unreadable or undecodable packs are skipped rather than failing, so the map can be
     * smaller than backupFileSet or even empty; null is returned only when an exception escapes.
     */
    private ConcurrentHashMap<File, HashSet<PckItem>> unPack() {
        try {
            ConcurrentHashMap<File, HashSet<PckItem>> files = new ConcurrentHashMap<>(backupFileSet.size() + 16);
            for (File f : backupFileSet) {
                if (!f.exists() || !f.isFile()) continue;
                byte[] data = FileUtils.readBytes(f);
                if (data == null) continue;
                HashSet<PckItem> items = PckCodec.unpack(data);
                if (items == null) continue;
                if (f.getName().equals("pack.pck")) {
                    // pack.pck 只保留指定的条目
                    PckItem found = null;
                    for (PckItem item : items) {
                        // pack.pck is cut to the single entry with this dummy value; if none
                        // matches, its set is empty but still put in the map, and locale.pck and
                        // script.pck keep every entry.
                        if (item.dummy == -5469981265581043093L) {
                            found = item;
                            break;
                        }
                    }
                    items.clear();
                    if (found != null) {
                        items.add(found);
                    }
                } else if (f.getName().equals("script.pck")) {
                    // script.pck 保留全部条目
                }
                files.put(f, items);
            }
            return files;
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * proratio is the share of the progress bar still free, e.g. prorate 1 with progress at 40
     * gives 0.6; files are overwritten in place, so backup must have succeeded before this runs.
     */
    private boolean startTranslate(ConcurrentHashMap<String, String> dict, double proratio) {
        try {
            ConcurrentHashMap<File, HashSet<PckItem>> packItems = unPack();
            if (packItems == null) {
                returnHandle("解包汉化文件失败!请先进入游戏重新下载资源后再试!");
                return false;
            }
            int index = 0;
            setProgress(getProgress() + (int) (proratio * 50), "获取文本文件!");
            for (Map.Entry<File, HashSet<PckItem>> entry : packItems.entrySet()) {
                HashSet<PckItem> items = entry.getValue();
                if (!translate(items, dict)) {
                    returnHandle("汉化失败!");
                    return false;
                }
                File key = entry.getKey();
                byte[] data;
                // pack.pck holds only the one kept entry, so it is merged back into its original
                // bytes; the other packs are rebuilt wholly from their entries.
                if (key.getName().equals("pack.pck")) {
                    byte[] oldData = FileUtils.readBytes(key);
                    data = PckCodec.mergeItems(oldData, items);
                    Log.d(TAG, "startTranslate: pack.pck " + data.length + " old " + oldData.length);
                } else
                    data = PckCodec.pack(items);
                FileUtils.writeBytes(key, data);
                Log.d("HopeBox", "run: 打包完成!" + key.getName() + "-" + data.length);
                index++;
                // Each file adds proratio times (index-1)/size*100 points, e.g. three files at 0.6
                // add 0, 20 and 40, on top of the 30 points added before the loop.
                setProgress(getProgress() + (int) (proratio * ((float) (index - 1) / packItems.size() * 100)), "汉化第" + index + "个文件");
            }
            return true;
        } catch (Exception ex) {
            ex.printStackTrace();
            returnHandle("汉化异常-2!\n" + ex.getMessage());
        }
        return false;
    }

    /**
     * Entries with no size are skipped; a leading BOM is stripped; entries starting with the Lua
     * flag are left alone; Arrays.copyOf pads short data with zeros, so an entry shorter than a
     * flag simply fails the comparison.
     */
    private boolean translate(HashSet<PckItem> items, ConcurrentMap<String, String> dict) {
        try {
            for (PckItem pckItem : items) {
                //判断头部是否是lua文件后缀
                if (pckItem.size <= 0) continue;
                byte[] data = pckItem.bytes;
                byte[] bom = GameBase.flag_bom;
                byte[] head = Arrays.copyOf(data, bom.length);
                if (Arrays.equals(head, bom)) {
                    data = Arrays.copyOfRange(data, bom.length, data.length);
                }
                byte[] lua = GameBase.flag_lua;
                head = Arrays.copyOf(data, lua.length);
                if (Arrays.equals(head, lua)) continue;
                //解析文本判断是哪个格式
                String text = new String(data, "utf-8");
                // Lines are split on CRLF only, and the first line that is not blank or a //
                // comment and matches a rule picks the format: a leading { or [ means JSON, a tab
                // means CSV, an = means INI; if no line matches, the entry's bytes stay as they
                // were.
                String[] lines = text.trim().split("\r\n");
                for (int i = 0; i < lines.length; i++) {
                    String line = lines[i];
                    if (line.isEmpty() || line.startsWith("//")) continue;
                    if (line.startsWith("{") || line.startsWith("[")) {
                        pckItem.bytes = GameBase.translateJson(data, dict, getTextFunc);
                        break;
                    }
                    if (line.contains("\t")) {
                        pckItem.bytes = GameBase.translateCSV(data, dict, getTextFunc);
                        break;
                    }
                    if (line.contains("=")) {
                        pckItem.bytes = GameBase.translateINI(data, dict, getTextFunc);
                        break;
                    }
                }
            }
            return true;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

    /**
     * Holds a download percent, 999 for download done, -999 for download failed, or an extraction
     * percent; volatile because callback and watcher threads write it while the caller's thread
     * polls it.
     */
    private volatile long voiceProgress = 0;

    /**
     * Maps extraction percent into the remaining bar as cur + p * rate, e.g. cur 40 gives rate 0.6
     * and p 50 gives 70; the reset to 0 matters because VoiceReplace leaves 999 here.
     */
    private boolean extractAllWithProgress(ZipFile extractor, String folder) throws Exception {
        try {
            ProgressMonitor monitor = extractor.getProgressMonitor();
            voiceProgress = 0;
            float cur = getProgress();
            float rate = (1.0f - cur / 100.0f);
            Runnable run = new Runnable() {
                @Override
                public void run() {
                    try {
                        while (true) {
                            Thread.sleep(1000);
                            // the monitor resets its percentage when it is done, so a ready monitor counts as 100
                            int p = monitor.getState() == ProgressMonitor.STATE_READY ? 100 : monitor.getPercentDone();
                            voiceProgress = p;
                            if (p >= 100) break;
                            setProgress(cur + p * rate, "正在解压:" + p + "%");
                        }
                        setProgress(100, "替换语音完成!");
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            };
            Thread progressThread = new Thread(run);
            progressThread.start();

            // Running in zip4j's own thread makes extractAll return at once, so the monitor can be
            // polled while files are written; the caller then waits until the watcher has stored
            // 100.
            extractor.setRunInThread(true);
            extractor.extractAll(folder);
            while (voiceProgress < 100) {
                Thread.sleep(200);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Any failure, including a corrupt archive, deletes the local file so the next attempt
     * downloads it again, and reports the message to the user.
     */
    private boolean downVoiceCompleted(File localFile) {
        try {
            if (!localFile.exists() || !localFile.isFile()) throw new Exception("语音包文件不存在,请重试!");
            ZipFileReader zipFileReader = new ZipFileReader(localFile, null);
            if (!zipFileReader.zipFile.isValidZipFile()) {
                throw new Exception("语音包文件已损坏!");
            }
            File savePath = context.getExternalFilesDir("/asset/sound/voice/");
            if (savePath.isDirectory() && !savePath.exists()) {
                savePath.mkdirs();
            }
            return extractAllWithProgress(zipFileReader.zipFile, savePath.getCanonicalPath());
        } catch (Exception ex) {
            if (localFile.exists() && localFile.isFile()) {
                localFile.delete();
            }
            sendMessage("替换语音包失败, 请重试!\n" + ex.getMessage());
        }
        return false;
    }


    /**
     * The local path is public external storage named by the URL's last segment, "/voice.zip"; an
     * existing file skips the download and goes straight to extraction.
     */
    public boolean VoiceReplace() {
        try {
            final String voiceUrl = "http://packs.example:81" + zipVoicePackPath;
            final File localFile = Environment.getExternalStoragePublicDirectory(
                    voiceUrl.substring(voiceUrl.lastIndexOf("/")));
            if (localFile.exists() && localFile.isFile()) {
                return downVoiceCompleted(localFile);
            }
            float cur = getProgress();
            float rate = (1.0f - cur / 100.0f);
            DownloadManager.getInstance(mainContext).download(voiceUrl, new DownLoadObserver() {
                @Override
                public void onComplete() {
                    voiceProgress = 999;
                }

                @Override
                public void onNext(DownloadInfo downloadInfo) {
                    super.onNext(downloadInfo);
                    // The integer percent is only pushed to the bar when it changes, using 0.4 of
                    // the remaining range, e.g. cur 40, rate 0.6 and p 50 give 52.
                    long p = downloadInfo.getProgress() * 100L / downloadInfo.getTotal();
                    if (p != voiceProgress) {
                        voiceProgress = p;
                        setProgress(cur + p * rate * 0.4f, "正在下载语音包：" + p + "%");
                    }
                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                    voiceProgress = -999;
                    sendMessage("下载语音包失败, 请检查网络或切换网络环境后再试!");
                    if (localFile.exists() && localFile.isFile()) {
                        localFile.delete();
                    }
                }
            });
            //从地址下载到本地存储后解压覆盖
            while (voiceProgress != 999 && voiceProgress != -999) {
                Thread.sleep(200);
            }
            if (voiceProgress == 999) {
                return downVoiceCompleted(localFile);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            sendMessage("替换语音包失败!\n" + ex.getMessage());
        }
        return false;
    }


    //获取备份文件夹
    private File getBackupDirectory() {
        // The backup folder sits under back.cc8 beside the files directory and is keyed by
        // backFlag, so revert only finds backups made under the same flag.
        return GameBase.getBackupDirectory(context.getExternalFilesDir("/../back.cc8"), backFlag);
    }

    @Override
    public void Restore() {
        revert();
        isTransed = false;
        isTranslating = false;
    }

    /**
     * Multiplies the fixed progress steps of the text patch; 1 normally, 0.4 when voices follow.
     */
    private float prorate = 1.0f;//进度比例

    @Override
    public void Translate(Context context, GameInfo game, String... options) {
        // An already translated game reports completion at once, and a running translation only
        // gets a message, so a second call never starts another worker.
        if (isTransed) {//已汉化-直接回调汉化完成
            if (listener != null) listener.OnComplete();
            return;
        }
        if (isTranslating) {
            sendMessage("正在汉化中,请稍候...");
            return;
        }
        setProgress(0, "初始化汉化...");
        isTranslating = true;
        if (!super.Init(() -> initFromGame(game, context, options)))
            return;
        TransLan lan = TransLan.ZHS;
        // Traditional script is chosen only by a second option "t", matching the pack URL set in
        // Init; otherwise simplified is used.
        checkPermissionAndTranslate(this, (options.length > 1 && "t".equals(options[1])) ? TransLan.ZHT : lan, new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // When the signature check fails, the whole resource folder is set aside and
                    // the user is told to reinstall from the box.
                    if (!haveFont()) {
                        backupAllResourceFile();
                        returnHandle("请卸载游戏,从盒子上安装游戏后再汉化!(官方版本汉化后没字体会乱码)");
                        return;
                    }
                    // Restoring first means translation and the later backup both start from
                    // untranslated files rather than from an earlier patch.
                    revert();
                    setProgress(2 * prorate, "还原备份完成!");

                    //重新检测环境
                    if (!checkResources()) {
                        returnHandle("游戏资源不存在, 请先登录游戏更新资源后再汉化!");
                        return;
                    }
                    setProgress(5 * prorate, "开始汉化");
                    byte[] fileBytes = downloadPack(0.15f * prorate);
                    if (fileBytes == null || fileBytes.length <= 0) {
                        returnHandle(null);
                        return;
                    }
                    setProgress(getProgress() + 2 * prorate, "开始获取汉化字典!");
                    ConcurrentHashMap<String, String> dict = getTextDictionary(fileBytes, 0.2f * prorate);
                    if (dict == null) {
                        returnHandle("获取汉化字典失败!");
                        return;
                    }
                    if (!backup()) {
                        returnHandle("备份文件失败!");
                        return;
                    }
                    setProgress(getProgress() + 5 * prorate, "备份文件完成!");
                    // The remaining fraction is passed, e.g. prorate 1 with progress 45 gives
                    // 0.55; startTranslate reports its own failures, so none is reported here.
                    if (!startTranslate(dict, prorate - getProgress() / 100f)) {
                        return;
                    }
                    // A failed voice replacement is reported, but the text patch stays and the
                    // game is still marked translated.
                    if (options.length > 0 && "jp".equals(options[0])) {
                        if (!VoiceReplace()) {
                            returnHandle(null);
                        }
                    }
                    isTransed = true;
                    if (listener != null) listener.OnComplete();
                } catch (Exception ex) {
                    String msg = "汉化异常!" + ex.getMessage();
                    sendMessage(msg);
                    setProgress(0, msg);
                    ex.printStackTrace();
                }
                // Reached both after success and after an exception, so returnHandle(null) runs on
                // both paths.
                returnHandle(null);
            }
        }));
    }

    private boolean haveFont() {
        try {
            // Returns true only when the hash code of the first signing certificate differs from
            // the fixed value; missing signatures or any lookup error give false.
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            if (info != null && info.signatures != null) {
                return info.signatures[0].hashCode() != 1445323047;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    private void initFromGame(GameInfo game, Context context, String[] options) throws Exception {
        // Adapts GameInfo to Init so the base class can run it inside its own Init wrapper.
        Init(game.getPackageName(), context, options);//初始化环境
    }

    /**
     * Writes each entry's bytes to a fixed folder, one file per entry named by its dummy value,
     * creating the folder when absent.
     */
    private void savefile(HashSet<PckItem> items) {
        try {
            File toFile = new File("/mnt/shared/UserData/dc/new");
            if (!toFile.exists()) toFile.mkdirs();
            for (PckItem item : items) {
                FileUtils.writeBytes(new File(toFile.getCanonicalPath() + "/" + item.dummy), item.bytes);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
