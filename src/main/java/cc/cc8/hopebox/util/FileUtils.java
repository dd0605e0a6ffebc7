/*
 * Copies, deletes, reads and writes files. Directory copies walk the tree recursively.
 * copyDirectory hands each plain file to a root shell cp and reports only whether the source
 * directory existed, while copyDirectoryTree copies through Java streams and reports false if any
 * file or subdirectory failed. The public methods catch their own exceptions, print them and
 * answer with a flag, -1 or null instead of throwing.
 */
package cc.cc8.hopebox.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {
    /**
     * 复制整个文件夹内容
     *
     * @param oldPath String 原文件路径  如：c:/fqf
     * @param newPath String 复制后路径  如：f:/fqf/ff
     * @return 源目录不存在时返回 -1，否则返回 1
     */
    public static int copyDirectory(String oldPath, String newPath, boolean skipDir, boolean overwrite) {
        try {
            File dir = new File(oldPath);
            // Once the source check passes the method returns 1 whatever happens below, even when
            // a copy fails or an exception is caught.
            if (!dir.exists() || !dir.isDirectory()) return -1;
            File[] files = dir.listFiles();
            File target = new File(newPath);
            if (!target.exists()) {
                target.mkdirs();
            }
            for (int i = 0; i < files.length; i++) {
                if (files[i].isDirectory()) {
                    if (skipDir) continue;
                    // Subdirectories recurse with the same flags; their results are not read.
                    copyDirectory(files[i].getAbsolutePath(), newPath + "/" + files[i].getName(), skipDir, overwrite);
                    continue;
                }
                // Each plain file goes through copyFileByShell, so overwrite decides whether an
                // existing destination file is kept.
                copyFileByShell(files[i].getAbsolutePath(), newPath + "/" + files[i].getName(), overwrite);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 1;
    }


    /**
     * 递归复制目录
     *
     * @param oldPath      ：源目录
     * @param newPath      ：新目录
     * @param skipDir      ：跳过文件夹
     * @param forceReplace : 是否强制覆盖
     */
    public static boolean copyDirectoryTree(File oldPath, File newPath, boolean skipDir, boolean forceReplace) {
        // Starts true and turns false at the first failed child; the else branches still copy the
        // remaining children after that, only without recording their results.
        boolean result = true;
        try {
            if (!oldPath.exists() || !oldPath.isDirectory()) return false;
            File[] files = oldPath.listFiles();
            if (!newPath.exists()) {
                newPath.mkdirs();
            }
            for (int i = 0; i < files.length; i++) {
                if (files[i].isDirectory()) {
                    if (skipDir) continue;
                    // Building the child path from the canonical path resolves dot segments and
                    // symbolic links in the destination; getCanonicalPath can throw IOException,
                    // which ends the walk with false.
                    File subDir = new File(newPath.getCanonicalPath() + "/" + files[i].getName());
                    if (result) {
                        if (!copyDirectoryTree(files[i], subDir, skipDir, forceReplace)) result = false;
                    } else {
                        copyDirectoryTree(files[i], subDir, skipDir, forceReplace);
                    }
                    continue;
                }
                File dest = new File(newPath.getCanonicalPath() + "/" + files[i].getName());
                if (result) {
                    if (!copyFile(files[i], dest, forceReplace)) result = false;
                } else {
                    copyFile(files[i], dest, forceReplace);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // An exception partway through leaves whatever was already copied in place.
            return false;
        }
        return result;
    }

    /**
     * 文件内容复制
     */
    public static boolean copyFile(File oldFile, File newFile, boolean forceReplace) {
        InputStream input = null;
        OutputStream output = null;

        try {
            // An existing plain file with forceReplace false counts as success and is left as it
            // is.
            if (newFile.exists() && newFile.isFile()) {
                if (!forceReplace) return true;
                newFile.delete();
            }

            // getParentFile is null for a bare relative name such as out.bin; the
            // NullPointerException that follows is caught and the method returns false.
            File fileDir = newFile.getParentFile();
            if (!fileDir.exists()) {
                fileDir.mkdirs();
            }

            // Still true here only when the destination is not a plain file, such as a directory,
            // which delete removes only when it is empty; otherwise the output stream fails and
            // false is returned.
            if (newFile.exists()) {
                newFile.delete();
            }
            newFile.createNewFile();

            input = new FileInputStream(oldFile);
            output = new FileOutputStream(newFile);
            byte[] buffer = new byte[4096];
            int len = 0;

            // read returns -1 at end of file and never 0 for a non-empty buffer, so > 0 ends the
            // loop only at end of file.
            while ((len = input.read(buffer)) > 0) {
                output.write(buffer, 0, len);
            }
            output.flush();
            input.close();
            // The streams are closed again in finally; closing an already closed file stream has
            // no effect.
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            try {
                if (input != null) input.close();
                if (output != null) output.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return true;
    }

    public static boolean copyFileByShell(String oldFile, String newFile, boolean forceReplace) {
        try {
            File dest = new File(newFile);
            // As in copyFile, an existing destination with forceReplace false is reported as
            // success.
            if (dest.exists() && dest.isFile()) {
                if (!forceReplace) return true;
                dest.delete();
            }

            File fileDir = dest.getParentFile();
            if (!fileDir.exists()) fileDir.mkdirs();

            // -a keeps mode, ownership and timestamps, and -f replaces a destination cp can't
            // open. Both paths are quoted so spaces and shell characters stay part of the names.
            String cmd = "cp -af " + shellQuote(oldFile) + " " + shellQuote(newFile);
            // The return value depends only on whether an exception reaches this method.
            CommonUtils.runAsRoot(cmd);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    private static String shellQuote(String arg) {
        // Wraps the argument in single quotes and turns each inner quote into '\'' (close, escaped
        // quote, reopen), so it's becomes 'it'\''s'.
        return "'" + arg.replace("'", "'\\''") + "'";
    }

    /**
     * Children are deleted first because File.delete removes only empty directories. A root that
     * is a plain file is left alone. True once the directory is gone.
     */
    public static boolean deleteRecursive(File root) {
        try {
            if (root.exists() && root.isDirectory()) {
                File[] files = root.listFiles();
                // listFiles can return null, for example on an I/O error; the loop then throws and
                // the method returns false.
                for (File f : files) {
                    if (f.isFile()) {
                        f.delete();
                    } else {
                        deleteRecursive(f);
                    }
                }
                // A child whose delete failed leaves the directory non-empty, so this delete and
                // the result are false.
                return root.delete();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static String readText(File file) {
        FileReader fr = null;
        BufferedReader br = null;
        try {
            if (!file.exists()) return null;
            fr = new FileReader(file);
            br = new BufferedReader(fr);
            StringBuilder builder = new StringBuilder();
            String line = null;
            while ((line = br.readLine()) != null) {
                // Line breaks are dropped: a file holding a, a newline, then b reads as ab.
                builder.append(line);
            }
            return builder.toString();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (fr != null) fr.close();
                if (br != null) br.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public static byte[] readBytes(File file) {
        FileInputStream fis = null;
        if (file != null) {
            try {
                if (!file.exists() || !file.isFile()) return null;
                fis = new FileInputStream(file);
                // The array is sized from file.length() cast to int and filled by a single read
                // call; a null, missing or non-regular file and any exception give null.
                byte[] data = new byte[(int) file.length()];
                fis.read(data);
                fis.close();
                return data;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    if (fis != null) fis.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    public static boolean writeBytes(File file, byte[] data) {
        FileOutputStream fos = null;
        try {
            // Deleting and recreating makes the write replace old contents; a missing parent
            // directory makes createNewFile throw and the result false.
            if (file.exists()) {
                file.delete();
            }
            file.createNewFile();
            fos = new FileOutputStream(file);
            fos.write(data);
            fos.flush();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            try {
                if (fos != null) fos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return true;
    }
}
