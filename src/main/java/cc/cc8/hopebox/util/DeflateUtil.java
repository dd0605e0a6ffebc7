/*
 * Compresses and decompresses byte arrays in the zlib format with java.util.zip. Both directions
 * build the whole result in memory. On any exception they print the stack trace and return the
 * input array unchanged, so the return value alone doesn't show whether the call failed.
 */
package cc.cc8.hopebox.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.Deflater;
import java.util.zip.DataFormatException;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.Inflater;

public abstract class DeflateUtil {
    public static byte[] compress(byte[] data, int level) {
        return deflate(data, level, -1);
    }

    public static byte[] deflate(byte[] data, int level, int strategy) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream(data.length);
        byte[] output = data;
        try {
            // The false argument selects the zlib header and checksum rather than raw deflate,
            // which is the format the plain Inflater in inflate expects.
            Deflater compresser = new Deflater(level, false);
            DeflaterOutputStream dos = new DeflaterOutputStream(baos, compresser);
            dos.write(data);
            dos.flush();
            // Closing the stream writes the final compressed block, so toByteArray must come after
            // it or the stream's end would be missing.
            dos.close();
            compresser.end();
            baos.flush();
            output = baos.toByteArray();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                baos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return output;
    }

    public static byte[] inflate(byte[] data) {
        byte[] output = data;
        Inflater decompresser = new Inflater();
        decompresser.reset();
        decompresser.setInput(data);

        ByteArrayOutputStream out = new ByteArrayOutputStream(data.length);
        try {
            byte[] buf = new byte[1024];
            // Output is drained 1024 bytes at a time: a 3000-byte result takes calls returning
            // 1024, 1024 and 952.
            while (!decompresser.finished()) {
                int count = decompresser.inflate(buf);
                // A zero count while the inflater wants more input or a dictionary would loop
                // forever, so truncated or dictionary-based streams become an exception, which
                // ends in returning the input.
                if (count == 0 && (decompresser.needsInput() || decompresser.needsDictionary())) {
                    throw new DataFormatException("zlib stream ends early or needs a dictionary");
                }
                out.write(buf, 0, count);
            }
            output = out.toByteArray();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        decompresser.end();
        return output;
    }
}
