/*
 * Patches a game's on-device text files with translations, using root access to reach the game's
 * private files directory. Translate first rejects repeat or concurrent runs and runs Init through
 * the base class. A worker thread then restores any earlier backup, checks that the game resources
 * exist, downloads and unpacks the translation pack, and builds a dictionary. startTranslate then
 * backs up every file it will change and overwrites those files and the font. revert copies the
 * backup tree back over the files directory.
 */
package cc.cc8.hopebox.model.translators;

import android.content.Context;

import cc.cc8.hopebox.model.Enums.CountryType;
import cc.cc8.hopebox.model.Enums.GameType;
import cc.cc8.hopebox.model.Enums.TransLan;
import cc.cc8.hopebox.model.GameInfo;
import cc.cc8.hopebox.util.FileUtils;
import cc.cc8.hopebox.util.ApkInstaller;
import cc.cc8.hopebox.util.CommonUtils;
import cc.cc8.hopebox.util.ZipFileReader;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class SknightTranslatorWallpaper extends GameBase {
    /**
     * Name of the font entry inside the downloaded pack; its bytes land in the font field.
     */
    private final String fontZipName = "font.ttf";
    /**
     * Scale for progress steps; at 1 the worker's stages sum toward a 100-point bar.
     */
    private float prorate = 1;
    /**
     * Path appended to the pack host to form packUrl.
     */
    public String zipTextPackPath = "/Sknights/KR/Sknights_ini.zip";
    public boolean useRoot = false;
    /**
     * Filled by downloadPack and written over the game's default font after translation.
     */
    private byte[] font;
    /**
     * Game's files directory, set in Init; every file that is read, backed up or written lies
     * under it.
     */
    private File baseDir;

    public SknightTranslatorWallpaper() {
        Game = GameType.Sknight;
        Country = CountryType.JP;
    }

    /**
     * Fails with a user-facing message unless an su binary exists at /system/bin/su or as a
     * non-empty relative "su" file, root is granted, and a package context can be created. Then it
     * sets the pack URL, the Excel entry name and the local zip path.
     */
    private void Init(String packageName, Context mainContext, String... options) throws Exception {
        useRoot = false;
        try {
            this.packageName = packageName;
            this.mainContext = mainContext;
            File file = new File("/system/bin/su");
            boolean noSystemSu = !(file.exists() && file.length() > 0);
            file = new File("su");
            boolean noLocalSu = !(file.exists() && file.length() > 0);
            if (noSystemSu && noLocalSu)
                throw new Exception("请先root后再试!");
            if (!CommonUtils.isRooted())
                throw new Exception("请授予root权限!");
            if (packageName == null || packageName.isEmpty())
                throw new Exception("包名未传入!");
            if (mainContext == null)
                throw new Exception("盒子上下文环境未传入!");
            context = ApkInstaller.createPackageContext(mainContext, packageName);
            if (context == null)
                throw new Exception("获取游戏上下文环境出错!");
        } catch (Exception ex) {
            useRoot = false;
            throw ex;
        }
        // Permissions are opened so the app can read and write the game's private files directly.
        baseDir = context.getFilesDir();
        CommonUtils.runAsRoot("chmod -R 777 " + baseDir);

        if (packageName == null || packageName.isEmpty())
            throw new Exception("包名未传入!");
        if (mainContext == null)
            throw new Exception("盒子上下文环境未传入!");
        packUrl = String.format("http://packs.example:81%s", zipTextPackPath);
        excelName = "Sknights.xls";
        packPath = new File(download + "/Sknights.zip");
        // backFlag is the first line of res_ver.txt, or the installed versionCode when that file
        // is absent or empty. It keys the backup folder, so a resource update switches to a new
        // backup.
        byte[] version = FileUtils.readBytes(new File(baseDir, "/Resources/res_ver.txt"));
        String resVersion = version == null ? "" : new String(version, "utf-8");
        if (resVersion.isEmpty()) {
            backFlag = "" + context.getPackageManager().getPackageInfo(packageName, 0).versionCode;
        } else
            backFlag = resVersion.split("\n")[0];
    }

    /**
     * True only if Resources/res/ux exists under baseDir, which is taken as proof that the game
     * has downloaded its resources.
     */
    private boolean checkResources() {
        try {
            CommonUtils.runAsRoot("chmod -R 777 " + baseDir);
            File resDir = new File(baseDir, "/Resources/res/ux/");
            return resDir.exists();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Returns the Excel entry bytes, or null after sending a message if the download or unzip
     * fails. Progress steps are truncated to int, so with prorate 0.15 the three steps add 0, 6
     * and 15.
     */
    private byte[] downloadPack(float prorate) {
        try {
            setProgress(getProgress() + (int) (prorate * 5), "开始下载汉化包!");
            File zipfile = CommonUtils.saveUrlToFile(packUrl, packPath);
            if (zipfile != null && zipfile.exists() && zipfile.length() > 0) {
                setProgress(getProgress() + (int) (prorate * 40), "下载汉化包完毕!");
                ZipFileReader reader = new ZipFileReader(zipfile, zipPassword);
                byte[] data = reader.readEntry(excelName);
                // Read along with the dictionary data; a missing font entry leaves font null.
                font = reader.readEntry(fontZipName);
                setProgress(getProgress() + (int) (prorate * 100), "解压汉化包完毕!");
                if (data == null || data.length <= 0) {
                    sendMessage("解压汉化包出错!");
                    return null;
                }
                return data;
            } else
                sendMessage("汉化包异常,请告知管理员!");
        } catch (Exception e) {
            e.printStackTrace();
            sendMessage("解压汉化包异常!");
        }
        return null;
    }

    /**
     * Ensures back.vendor exists and is writable, then passes it with backFlag to the inherited
     * overload, which picks the folder for this resource version.
     */
    private File getBackupDirectory() {
        File backDir = new File(baseDir, "/back.vendor/");
        if (!backDir.exists())
            backDir.mkdirs();
        CommonUtils.runAsRoot("chmod -R 777 " + backDir);
        return getBackupDirectory(backDir, backFlag);
    }

    private void initWithGameInfo(GameInfo gameinfo, Context mainContext, String[] options) throws
            Exception {
        Init(gameinfo.getPackageName(), mainContext, options);
    }

    /**
     * Returns false only after reporting a backup error or an exception; finding nothing to
     * translate still returns true.
     */
    private boolean startTranslate(ConcurrentHashMap<String, String> dictionary, float prorate) {
        try {
            FilenameFilter filter = (dir, name) -> name.endsWith(".txt");
            File textDir = baseDir;
            CommonUtils.runAsRoot("chmod -R 777 " + textDir);
            ConcurrentHashMap<File, byte[]> translateText = new ConcurrentHashMap<>(128);
            HashSet<File> targets = new HashSet<>(128);
            if (textDir.exists() && textDir.isDirectory()) {
                List<File> textFiles = CommonUtils.listFilesRecursive(textDir, filter, false);
                if (textFiles.size() > 0) {
                    for (int i = 0; i < textFiles.size(); i++) {
                        File f = textFiles.get(i);
                        byte[] original = FileUtils.readBytes(f);
                        if (original == null) continue;
                        //去除bom头
                        byte[] head = Arrays.copyOf(original, flag_bom.length);
                        if (Arrays.equals(head, flag_bom)) {
                            original = Arrays.copyOfRange(original, flag_bom.length, original.length);
                        }
                        String content = new String(original, "utf-8").trim();
                        // Files with no Hangul are skipped whole, so their text is never decoded
                        // line by line.
                        if (content.length() < 1 || !CommonUtils.containsHangul(content))
                            continue;
                        String[] lines = content.split("\n");
                        content = null;
                        boolean translated = false;
                        for (int j = 0; j < lines.length; j++) {
                            String line = lines[j].trim();
                            // Lookup uses the whole trimmed line as the key; a line matches only
                            // if it equals a dictionary key exactly.
                            if (line == null || line.length() <= 0 || !CommonUtils.containsHangul(line) || dictionary == null || !dictionary.containsKey(line)) continue;
                            String value = dictionary.get(line);
                            if (value == null || value.length() <= 0) continue;
                            lines[j] = value;
                            translated = true;
                        }
                        // Only files with at least one replaced line are queued, so untouched
                        // files are neither backed up nor rewritten.
                        if (!translated) continue;
                        content = CommonUtils.appendSuffixToEach("\n", lines);
                        translateText.put(f, content.getBytes("utf-8"));
                        targets.add(f);
                    }
                    if (translateText.size() > 0) {
                        // The default font joins the backup set only when it already exists as a
                        // file.
                        File fontFile = new File(this.baseDir, "/Resources/res/font/default.ttf");
                        if (fontFile.isFile())
                            targets.add(fontFile);
                        File backDir = getBackupDirectory();
                        // Each backup path is the backup dir plus the target's path relative to
                        // baseDir. For example, with baseDir /d/files, /d/files/Resources/x.txt
                        // maps to <backDir>/Resources/x.txt, mirroring the tree that revert copies
                        // back.
                        if (!backupFiles(targets, (File t) -> new File(backDir.getCanonicalPath()
                                + t.getCanonicalPath().replace(baseDir.getCanonicalPath(), "")))) {
                            returnHandle("备份出错!");
                            return false;
                        } else {
                            int len = translateText.size();
                            int i = 0;
                            for (Map.Entry<File, byte[]> entry : translateText.entrySet()) {
                                // Progress uses the index before increment. With 4 files and
                                // prorate 0.5 the added steps are 0, 12, 25 and 37, and the label
                                // counts from 1.
                                setProgress(getProgress() + (int) ((float) i / translateText.size() * 100 * prorate), "汉化第" + (++i) + "个文件," + "总共" + len + "个文件.");
                                FileUtils.writeBytes(entry.getKey(), entry.getValue());
                            }
                            FileUtils.writeBytes(fontFile, font);
                            // Rewritten files get open permissions again so the game can read
                            // them.
                            CommonUtils.runAsRoot("chmod -R 777 " + this.baseDir);
                        }
                    }
                }
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            returnHandle("汉化异常-2!\n" + e.getMessage());

        }
        return false;
    }

    @Override
    public void Restore() {
        // Restoring clears both flags, so the next Translate runs in full.
        revert();
        isTransed = false;
        isTranslating = false;
    }

    @Override
    public void Translate(Context mainContext, GameInfo gameinfo, String... options) {
        // A completed translation only notifies the listener; the worker is not started again.
        if (isTransed) {
            if (listener != null)
                listener.OnComplete();
            return;
        }
        if (isTranslating) {
            sendMessage("正在汉化中,请稍候...");
            return;
        }
        setProgress(0.0F, "初始化汉化...");
        isTranslating = true;
        // Init runs through the base class with this game's setup; on failure Translate stops
        // here.
        if (!super.Init(() -> initWithGameInfo(gameinfo, mainContext, options))) return;
        TransLan type = TransLan.ZHS;
        // A second option equal to "t" selects traditional Chinese; otherwise simplified is used.
        if (options.length > 1 && "t".equals(options[1]))
            type = TransLan.ZHT;
        checkPermissionAndTranslate(this, type, new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Restoring first means each run starts from the original files rather than
                    // stacking on an earlier translation.
                    revert();
                    setProgress(prorate * 2, "还原备份完成!");
                    if (!checkResources()) {
                        returnHandle("游戏资源不存在, 请先登录游戏更新资源后再汉化!");
                        return;
                    }
                    setProgress(prorate * 5, "开始汉化");
                    // Download and dictionary stages get fixed shares of the bar.
                    byte[] data = downloadPack(prorate * 0.15f);
                    if (data != null && data.length > 0) {
                        setProgress(getProgress() + prorate * 2, "开始获取汉化字典!");
                        ConcurrentHashMap<String, String> dictionary = getTextDictionary(data, prorate * 0.2f);
                        if (dictionary != null) {
                            // Translation gets whatever share remains: prorate minus the progress
                            // already reached, scaled to 0–1.
                            if (!startTranslate(dictionary, prorate - getProgress() / 100.0F)) return;
                            isTransed = true;
                            if (listener != null)
                                listener.OnComplete();
                        } else {
                            returnHandle("获取汉化字典失败!");
                            return;
                        }
                    }
                } catch (Exception e) {
                    String error = "汉化异常!" + e.getMessage();
                    sendMessage(error);
                    setProgress(0.0F, error);
                    e.printStackTrace();
                }
                // Reached after success, after an exception, or when no pack data came back; the
                // early returns above skip it.
                returnHandle(null);
            }
        }));
    }

    /**
     * Returns false when there is no backup directory or the copy throws; permissions are reset
     * only after a successful copy.
     */
    protected boolean revert() {
        try {
            CommonUtils.runAsRoot("chmod -R 777 " + this.baseDir);
            File backupDir = getBackupDirectory();
            if (backupDir.exists() && backupDir.isDirectory()) {
                boolean status = FileUtils.copyDirectoryTree(backupDir, this.baseDir, false, true);
                //目录及文件重新赋权
                if (status)
                    CommonUtils.runAsRoot("chmod -R 777 " + this.baseDir);
                return status;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

}
