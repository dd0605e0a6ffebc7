package cc.cc8.hopebox.util;

import cc.cc8.hopebox.util.CommonUtils;

import f.a.a.a.b_2;
import f.a.a.c.a_2;
import f.a.a.d.d_2;

import java.io.File;
import java.io.IOException;

/**
 * 用于指定位置打开 .zip 等压缩文件，读取其中的内容
 */
public class ZipFileReader {
    public final b_2 zipFile;

    /**
     * 构造一个 .zip 等压缩文件的读取器
     *
     * @param zipPath  .zip 等压缩文件的所在路径
     * @param password 压缩文件的密码
     * @throws a_2 无法打开压缩文件
     */
    public ZipFileReader(File zipPath, String password) throws a_2 {
        zipFile = new b_2(zipPath);
        // The password is passed only when h() is true and the password is non-empty.
        if (zipFile.h() && password != null && password.length() > 0) {
            zipFile.k(password);
        }
    }

    /**
     * 将压缩文件中的 entryName 读取到字节数组
     *
     * @param entryName 压缩文件中条目的名称
     * @return 读取到的字节数组
     */
    public byte[] readEntry(String entryName) {
        d_2 inputStream = null;
        try {
            // The name is passed to e() unchanged.
            String fixedEntryName = entryName;
            f.a.a.e.f_2 zipEntry = zipFile.e(fixedEntryName);
            // Returns null if there is no entry for this name.
            if (zipEntry == null) {
                return null;
            }
            inputStream = zipFile.f(zipEntry);
            // If readAllBytes hits an I/O error, this returns null as well. The finally block
            // closes the stream in every case.
            byte[] bytes = CommonUtils.readAllBytes(inputStream);
            return bytes;
        } catch (a_2 exception) {
            exception.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }
}
