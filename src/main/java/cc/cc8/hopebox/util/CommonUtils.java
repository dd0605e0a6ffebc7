/*
 * Static helpers grouped by task: opening a view intent, decoding little-endian integers and
 * buffers, running commands through su, downloading a URL into bytes or a file, collecting
 * matching files from folders, and checking strings for CJK, kana or Hangul characters. Most
 * methods are independent, but downloads form a chain: saveUrlToFile calls downloadBytes, which
 * calls downloadBytesWithTimeout, which calls readAllBytes. wrapReadOnlyBuffer builds on
 * allocateLittleEndianBuffer. Failures are caught, printed and reported as false or null instead
 * of being thrown.
 */
package cc.cc8.hopebox.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CommonUtils {

    /**
     * Returns false if the string cannot be parsed or no activity accepts the view intent, since
     * startActivity then throws.
     */
    public static boolean openUri(Context context, String uriString) {
        try {
            Uri uri = Uri.parse(uriString);
            context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
            return true;
        } catch (Exception exception) {
            exception.printStackTrace();
            return false;
        }
    }

    /**
     * Same as readLittleEndianIntAt with offset 0, so data needs at least 4 bytes.
     */
    public static int readLittleEndianInt(byte[] data) {
        return readLittleEndianIntAt(data, 0);
    }

    /**
     * 读取小端序整数。
     * @param data 输入字节序列。
     * @param offset 数组的移位偏置。即需要转换的字节是输入数组的第 [offset] + 0、1、2、3 字节
     * @return 从 offset 开始的 4 字节按小端序转换的结果
     */
    public static int readLittleEndianIntAt(byte[] data, int offset) {
        // The lower three bytes are masked with 0xff because Java bytes are signed and would
        // otherwise sign-extend over the higher bits; the top byte needs no mask because shifting
        // it by 24 pushes its extension out of the int. Example: {0x78, 0x56, 0x34, 0x12} gives
        // 0x12345678, and {0x00, 0x00, 0x00, 0xff} gives -16777216.
        return ( data[offset + 3] << 24 ) |
                ( (data[offset + 2] & 0xff) << 16) |
                ((data[offset + 1] & 0xff) << 8) |
                ((data[offset + 0] & 0xff));
    }

    /**
     * 通过 su 执行命令
     *
     * @param command
     * @return 执行结果
     */
    public static boolean runAsRoot(String command) {
        Process process = null;
        try {
            // The su shell reads its input as lines, so the command is ended with a newline before
            // being written.
            if (!command.endsWith("\n")) {
                command = command + "\n";
            }
            process = Runtime.getRuntime().exec("su");
            process.getOutputStream().write(command.getBytes());
            // Sending exit ends the shell so waitFor below returns; true then means su ran to
            // completion, not that the command succeeded, because the exit code is ignored.
            process.getOutputStream().write("exit\n".getBytes());
            process.getOutputStream().flush();
            process.waitFor();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            if (null != process) {
                process.destroy();
            }
        }
    }

    public static File saveUrlToFile(String url, File file) {
        byte[] urlData = downloadBytes(url);
        // Downloading before deleting means a failed download leaves any existing file untouched.
        if (urlData == null) {
            return null;
        }
        try {
            if (file.exists() && file.isFile()) {
                file.delete();
            }
            // Returns the same File on success; null covers download failure, write failure or an
            // exception.
            if (FileUtils.writeBytes(file, urlData)) {
                return file;
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return null;
    }

    public static byte[] downloadBytes(String url) {
        return downloadBytesWithTimeout(url, 10000);
    }

    public static byte[] downloadBytesWithTimeout(String url, int timeout) {
        InputStream inputStream = null;
        try {
            URL downloadUrl = new URL(url);
            HttpURLConnection connection = (HttpURLConnection) downloadUrl.openConnection();
            // The timeout is in milliseconds and limits only connecting; reading the body has no
            // limit set here.
            connection.setConnectTimeout(timeout);
            inputStream = connection.getInputStream();
            // An HTTP error status makes getInputStream throw, so the method returns null rather
            // than an error body.
            byte[] urlData = readAllBytes(inputStream);
            connection.disconnect();
            inputStream.close();
            return urlData;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 分配缓冲区空间，并设置为小端序
     *
     * @param len 要分配的缓冲区长度
     * @return 如果成功分配返回缓冲区，否则返回空指针
     */
    public static ByteBuffer allocateLittleEndianBuffer(int len) {
        // Zero or negative lengths give null instead of an empty buffer.
        if (len <= 0) {
            return null;
        }
        ByteBuffer buffer = ByteBuffer.allocate(len);
        if (buffer != null) {
            // Multi-byte reads such as getInt then decode in the same byte order as
            // readLittleEndianIntAt.
            buffer.order(ByteOrder.LITTLE_ENDIAN);
        }
        return buffer;
    }

    /**
     * 过滤文件夹中的符合条件的文件列表
     * @param srcFolder     要检查的文件夹
     * @param filter        文件名过滤器
     * @param currentFolderOnly  true 只列出当前文件夹下符合条件的条目，false 递归列出所有子文件夹中符合条件的文件
     * @return              符合条件的文件列表
     */
    public static List<File> listFilesRecursive(File srcFolder, FilenameFilter filter, boolean currentFolderOnly) {
        // Fixed-size list of matching entries in this folder only, directories included. listFiles
        // returns null if srcFolder is not a readable directory, which lists as empty.
        if (currentFolderOnly) {
            File[] matching = srcFolder.listFiles(filter);
            return matching == null ? new ArrayList<File>() : Arrays.asList(matching);
        } else {
            // In recursive mode only regular files are returned: every subdirectory is descended
            // into whatever the filter says, and directories are never added themselves.
            File[] filesInFolder = srcFolder.listFiles();
            List<File> result = new ArrayList<File>(128);
            if (filesInFolder == null) {
                return result;
            }
            for (File eachFile : filesInFolder) {
                if (eachFile.isFile() && filter.accept(eachFile, eachFile.getName())) {
                    result.add(eachFile);
                } else if (eachFile.isDirectory()) {
                    result.addAll(listFilesRecursive(eachFile, filter, currentFolderOnly));
                }
            }
            return result;
        }
    }

    /**
     * 将定长的字节数组赋值到缓冲区，设置为只读
     * @param src   要赋值的字节数组
     * @return      设置为只读的缓冲区。写入后会调用 flip()，以便从头读取
     */

    public static ByteBuffer wrapReadOnlyBuffer(byte[] src) {
        if (src == null) {
            return null;
        }
        try {
            // An empty src makes this null, so a zero-length array returns null just as a null
            // array does.
            ByteBuffer buffer = allocateLittleEndianBuffer(src.length);
            if (buffer != null) {
                buffer.put(src);
                // flip sets the limit to src.length and the position to 0, so reading starts at
                // the first byte; without it the buffer would show nothing left to read.
                buffer.flip();
                return buffer.asReadOnlyBuffer();
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return null;
    }

    public static boolean containsChinese(String str) {
        final String REGEX_ANY_CHINESE = ".*[一-龥]+.*";
        // find() succeeds when at least one character from the CJK ideograph range appears
        // anywhere; the surrounding .* and the MULTILINE flag do not change that result.
        Pattern pattern = Pattern.compile(REGEX_ANY_CHINESE, Pattern.MULTILINE);
        Matcher matcher = pattern.matcher(str);
        return matcher.find();
    }

    public static boolean containsKana(String str) {
        // True if any character is hiragana, katakana or halfwidth katakana.
        final String REGEX_ANY_KANA = ".*[\u3040-\u30ff\u31f0-\u31ff\uff66-\uff9f]+.*";
        Pattern pattern = Pattern.compile(REGEX_ANY_KANA, Pattern.MULTILINE);
        Matcher matcher = pattern.matcher(str);
        return matcher.find();
    }

    public static boolean containsHangul(String str) {
        // The range covers the precomposed Hangul syllables and the Hangul block that follows
        // them; as in containsChinese, one matching character is enough.
        final String REGEX_ANY_HANGUL = ".*[가-퟿]+.*";
        Pattern pattern = Pattern.compile(REGEX_ANY_HANGUL, Pattern.MULTILINE);
        Matcher matcher = pattern.matcher(str);
        return matcher.find();
    }

    // 判断是否已经 ROOT
    public static boolean isRooted() {
        Process process = null;
        try {
            // A non-zero exit status from su with just exit, or exec throwing, counts as not
            // rooted.
            process = Runtime.getRuntime().exec("su");
            process.getOutputStream().write("exit\n".getBytes());
            process.getOutputStream().flush();

            int result = process.waitFor();
            if (result != 0) {
                return false;
            }

            // 获取到 root 权限，则再次提权测试
            process = Runtime.getRuntime().exec("su");
            if (process != null) {
                process.destroy();
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            if (process != null) {
                process.destroy();
            }
        }
    }

    public static byte[] readAllBytes(InputStream inputStream) {
        ByteArrayOutputStream outputStream = null;
        try {
            byte[] buffer = new byte[4096];
            outputStream = new ByteArrayOutputStream();
            int readLen;
            // read returns -1 at end of stream, ending the loop; the 4096-byte buffer sets only
            // the chunk size, not a limit on total length.
            while ((readLen = inputStream.read(buffer)) > 0) {
                outputStream.write(buffer, 0, readLen);
            }
            outputStream.flush();
            byte[] allData = outputStream.toByteArray();
            outputStream.close();
            return allData;
        } catch (Exception exception) {
            exception.printStackTrace();
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException io) {
                    io.printStackTrace();
                }
            }
        }
        // null comes only from an exception; an empty stream yields an empty array.
        return null;
    }
    /**
     * 给字符串数组中的每个元素添加后缀
     * @param appendText    要添加的后缀
     * @param words         字符串数组
     * @return 依次拼接的字符串：
     *         原始字符串1 + 后缀
     *         原始字符串2 + 后缀
     *         ……
     *         原始字符串n + 后缀
     *         数组为 null 或为空时返回 null
     */
    public static String appendSuffixToEach(String appendText, String[] words) {
        String text = null;
        try {
            // Example: suffix "\n" and words {"a", "b"} give "a\nb\n"; a null element adds the
            // text "null" before the suffix.
            if (words != null && words.length > 0) {
                StringBuilder builder = new StringBuilder();
                for (String s : words) {
                    builder.append(s + appendText);
                }
                text = builder.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return text;
    }
}
