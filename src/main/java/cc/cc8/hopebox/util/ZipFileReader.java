package cc.cc8.hopebox.util;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.io.ZipInputStream;
import net.lingala.zip4j.model.FileHeader;

import java.io.File;
import java.io.IOException;

/**
 * 用于指定位置打开 .zip 等压缩文件，读取其中的内容
 */
public class ZipFileReader {
    public final ZipFile zipFile;

    /**
     * 构造一个 .zip 等压缩文件的读取器
     *
     * @param zipPath  .zip 等压缩文件的所在路径
     * @param password 压缩文件的密码
     * @throws ZipException 无法打开压缩文件
     */
    public ZipFileReader(File zipPath, String password) throws ZipException {
        zipFile = new ZipFile(zipPath);
        // The password is passed only when isEncrypted() is true and the password is non-empty.
        if (zipFile.isEncrypted() && password != null && password.length() > 0) {
            zipFile.setPassword(password);
        }
    }

    /**
     * 将压缩文件中的 entryName 读取到字节数组
     *
     * @param entryName 压缩文件中条目的名称
     * @return 读取到的字节数组
     */
    public byte[] readEntry(String entryName) {
        ZipInputStream inputStream = null;
        try {
            // The name is passed to getFileHeader() unchanged.
            FileHeader zipEntry = zipFile.getFileHeader(entryName);
            // Returns null if there is no entry for this name.
            if (zipEntry == null) {
                return null;
            }
            inputStream = zipFile.getInputStream(zipEntry);
            // If readAllBytes hits an I/O error, this returns null as well. The finally block
            // closes the stream in every case.
            return CommonUtils.readAllBytes(inputStream);
        } catch (ZipException exception) {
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
