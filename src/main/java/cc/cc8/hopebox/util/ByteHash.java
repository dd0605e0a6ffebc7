/*
 * Computes a 32-bit hash over a byte range. Bytes are added little-endian into the three words of
 * a HashState in 12-byte blocks, and mix runs after each full block. The last 1 to 12 bytes go in
 * through a falling-through switch, then finalMix runs and word2 is returned. hashBuffer hands
 * hash the tail of a ByteBuffer's backing array, and rotateRight is the rotation both mixers use.
 */
package cc.cc8.hopebox.util;

import java.nio.ByteBuffer;

public class ByteHash {
    static class HashState {
        public HashState(int word0, int word1, int word2) {
            this.word0 = word0;
            this.word1 = word1;
            this.word2 = word2;
        }

        public int word0;
        public int word1;
        public int word2;
    }

    /**
     * Scrambles the words once more after the last partial block. It reads them in reverse order
     * (word2 as a) and writes each back to the slot it came from, so the returned word2 is the
     * last a computed.
     */
    private static void finalMix(HashState hs) {
        int c = hs.word0;
        int b = hs.word1;
        int a = hs.word2;

        a ^= b;
        a -= rotateRight(b, 14);
        c ^= a;
        c -= rotateRight(a, 11);
        b ^= c;
        b -= rotateRight(c, 25);
        a ^= b;
        a -= rotateRight(b, 16);
        c ^= a;
        c -= rotateRight(a, 4);
        b ^= c;
        b -= rotateRight(c, 14);
        a ^= b;
        a -= rotateRight(b, 24);


        hs.word0 = c;
        hs.word1 = b;
        hs.word2 = a;
    }

    /**
     * Only the backing array is used, not position or limit. hash gets capacity - remaining as its
     * length and remaining as its start, so a 20-byte array with remaining 8 hashes indexes 8 to
     * 19.
     */
    public static int hashBuffer(ByteBuffer byteBuffer, int initValue, int remaining) {
        byte[] buffer = byteBuffer.array();
        int capacity = buffer.length;
        return hash(buffer, initValue, capacity - remaining, remaining);
    }

    /**
     * Here capacity is the number of bytes hashed and remaining is the start index. Both the count
     * and initValue shift the seed.
     */
    public static int hash(byte[] buffer, int initValue, int capacity, int remaining) {
        int finalInitValue = 0xdeadbeef + capacity + initValue;
        HashState state = new HashState(finalInitValue, finalInitValue, finalInitValue);
        int pos = remaining;
        int length = capacity;
        // The loop stops at 12 or fewer bytes, so 24 bytes run one block here and leave 12 for the
        // switch. Only an empty range reaches case 0.
        while (length > 12) {
            state.word0 += buffer[pos + 0] & 255;
            state.word0 += (buffer[pos + 1] & 255) << 8;
            state.word0 += (buffer[pos + 2] & 255) << 16;
            state.word0 += (buffer[pos + 3] & 255) << 24;
            state.word1 += buffer[pos + 4] & 255;
            state.word1 += (buffer[pos + 5] & 255) << 8;
            state.word1 += (buffer[pos + 6] & 255) << 16;
            state.word1 += (buffer[pos + 7] & 255) << 24;
            state.word2 += buffer[pos + 8] & 255;
            state.word2 += (buffer[pos + 9] & 255) << 8;
            state.word2 += (buffer[pos + 10] & 255) << 16;
            state.word2 += (buffer[pos + 11] & 255) << 24;
            mix(state);
            length -= 12;
            pos += 12;
        }

        // Cases fall through, so length 5 adds bytes 4 down to 0. A negative length goes through
        // default and on to finalMix.
        switch (length) {
            case 12:
                state.word2 += (buffer[pos + 11] & 255) << 24;
            case 11:
                state.word2 += (buffer[pos + 10] & 255) << 16;
            case 10:
                state.word2 += (buffer[pos + 9] & 255) << 8;
            case 9:
                state.word2 += buffer[pos + 8] & 255;
            case 8:
                state.word1 += (buffer[pos + 7] & 255) << 24;
            case 7:
                state.word1 += (buffer[pos + 6] & 255) << 16;
            case 6:
                state.word1 += (buffer[pos + 5] & 255) << 8;
            case 5:
                state.word1 += buffer[pos + 4] & 255;
            case 4:
                state.word0 += (buffer[pos + 3] & 255) << 24;
            case 3:
                state.word0 += (buffer[pos + 2] & 255) << 16;
            case 2:
                state.word0 += (buffer[pos + 1] & 255) << 8;
            case 1:
                state.word0 += buffer[pos + 0] & 255;
                break;
            case 0:
                // 没有剩余字节时不做最终混合
                return state.word2;
            default:
                break;
        }

        finalMix(state);
        return state.word2;
    }

    private static void mix(HashState hs) {
        int b = hs.word0;
        int a = hs.word1;
        int c = hs.word2;

        b -= c;
        b ^= rotateRight(c, 4);
        c += a;
        a -= b;
        a ^= rotateRight(b, 6);
        b += c;
        c -= a;
        c ^= rotateRight(a, 8);
        a += b;
        b -= c;
        b ^= rotateRight(c, 16);
        c += a;
        a -= b;
        a ^= rotateRight(b, 19);
        b += c;
        c -= a;
        c ^= rotateRight(a, 4);
        a += b;

        hs.word0 = b;
        hs.word1 = a;
        hs.word2 = c;
    }

    /**
     * Rotates left: the unsigned value shifted left by distance is XORed with it shifted right by
     * 32 - distance. So 0x80000000 with distance 4 gives 8, and distance 0 returns the input
     * unchanged.
     */
    public static int rotateRight(int number, int distance) {
        return (int) ((((long) number) & 0xffffffffL) << (long) distance ^
                (((long) number) & 0xffffffffL) >> (32 - distance));
    }

}
