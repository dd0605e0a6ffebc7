/*
 * Gives the app a random identifier that lasts as long as its files directory. The first call ever
 * writes a UUID to the INSTALLATION file. After that, the first call in each process reads the
 * file back and caches the value in a static field.
 */
package cc.cc8.hopebox.util;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.UUID;

public class InstallationIdentifier {

    private static String installationId = null;

    /**
     * synchronized keeps two threads from both creating the file or reading it half-written; a
     * failure to create or read surfaces as a RuntimeException.
     */
    public synchronized static String getInstallationId(Context context) {

        if (installationId != null)
            return installationId;

        File installation = new File(context.getFilesDir(), "INSTALLATION");

        try {

            if (!installation.exists())
                createInstallationFile(installation);
            installationId = readFile(installation);

        } catch (Exception e) {

            throw new RuntimeException(e);

        }

        return installationId;
    }

    private static String readFile(File installation) throws IOException {

        RandomAccessFile randomAccessFile = new RandomAccessFile(installation, "r");

        byte[] bytes = new byte[(int) randomAccessFile.length()];
        randomAccessFile.readFully(bytes);
        randomAccessFile.close();
        // Decoded with the platform default charset; the stored UUID text, hex digits and hyphens,
        // is plain ASCII.
        return new String(bytes);
    }

    private static void createInstallationFile(File installation) throws IOException {
        FileOutputStream out = new FileOutputStream(installation);
        String id = UUID.randomUUID().toString();
        out.write(id.getBytes());
        out.close();
    }

}
