package e;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the protobuf reader that ProtoMapParser calls: a small reader of the protobuf wire format.
 * e(in) reads a whole message, d(n) gives every length-delimited value of field n (0: of every field) as
 * embedded messages, c() closes the input.
 */
public class k {
    private final InputStream in;
    private final byte[] message;

    private k(InputStream in, byte[] message) {
        this.in = in;
        this.message = message;
    }

    public static k e(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
        byte[] message = out.toByteArray();
        values(message, 0);
        return new k(in, message);
    }

    public i_2 d(int field) throws IOException {
        return new i_2(values(message, field));
    }

    public void c() throws IOException {
        in.close();
    }

    /** The length-delimited values of field number field (0: every field) in message; throws on broken bytes. */
    static List<byte[]> values(byte[] message, int field) throws IOException {
        List<byte[]> result = new ArrayList<>();
        int[] pos = {0};
        while (pos[0] < message.length) {
            long tag = varint(message, pos);
            int wireType = (int) (tag & 7);
            long number = tag >>> 3;
            if (number == 0) throw new IOException("field number 0");
            switch (wireType) {
                case 0:
                    varint(message, pos);
                    break;
                case 1:
                    skip(message, pos, 8);
                    break;
                case 5:
                    skip(message, pos, 4);
                    break;
                case 2:
                    long length = varint(message, pos);
                    int start = pos[0];
                    skip(message, pos, length);
                    if (field == 0 || number == field) {
                        byte[] value = new byte[(int) length];
                        System.arraycopy(message, start, value, 0, value.length);
                        result.add(value);
                    }
                    break;
                default:
                    throw new IOException("unsupported wire type " + wireType);
            }
        }
        return result;
    }

    private static long varint(byte[] message, int[] pos) throws IOException {
        long value = 0;
        for (int shift = 0; shift < 64; shift += 7) {
            if (pos[0] >= message.length) throw new IOException("truncated varint");
            byte b = message[pos[0]++];
            value |= (long) (b & 0x7f) << shift;
            if ((b & 0x80) == 0) return value;
        }
        throw new IOException("varint too long");
    }

    private static void skip(byte[] message, int[] pos, long count) throws IOException {
        if (count < 0 || pos[0] + count > message.length) throw new IOException("truncated field");
        pos[0] += (int) count;
    }
}
