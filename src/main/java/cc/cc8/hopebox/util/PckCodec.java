/*
 * Builds and reads a pck container: a 12-byte header (an 8-byte long plus an entry count), then a
 * table of 25-byte entries, then the entry data. pack compresses items through compressItems and
 * writes a new container. mergeItems copies an existing one, repoints the entries whose dummy
 * matches a given item, and appends that item's data. unpack validates each entry, decrypts it if
 * needed, trims padding and decompresses. Failures are printed and returned as null.
 */
package cc.cc8.hopebox.util;

import android.util.Log;

import cc.cc8.hopebox.model.PckItem;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;
import java.util.HashSet;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class PckCodec {
    public static final Yappy compressor = Yappy.instance;
    // 32字节 AES 密钥（占位）
    public static final byte[] aesKey = new byte[32];

    /**
     * AES解码
     *
     * @param input 输入数据
     * @param key   密钥
     * @return 解密后的数据，失败时为null
     */
    public static byte[] aesDecrypt(byte[] input, byte[] key) {
        try {
            // NoPadding needs an input length that is a multiple of 16 and gives output of the
            // same length. If the BC provider is not installed, getInstance throws and null is
            // returned.
            Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding", "BC");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"));
            return cipher.doFinal(input);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 压缩所有 size 大于0 的条目
     */
    public static HashSet<PckItem> compressItems(HashSet<PckItem> items, int compressLevel) {
        // Changes the items in place and returns the same set. Each item with size above 0 gets
        // size set to its uncompressed length, bytes to the compressed data, flag 1, less 0,
        // offset -1, and xsize to the compressed length. Any exception yields null.
        if (items != null)
            try {
                for (PckItem item : items) {
                    if (item.size > 0) {
                        item.less = 0;
                        item.size = item.bytes.length;
                        item.bytes = compressor.YappyCompress(item.bytes, compressLevel);
                        item.flag = 1;
                        item.offset = -1;
                        item.xsize = item.bytes.length + item.less;
                    }
                }
                return items;
            } catch (Exception e) {
                e.printStackTrace();
            }
        return null;
    }

    public static byte[] pack(HashSet<PckItem> items) {
        ByteBuffer writer = null;
        if (items != null)
            try {
                items = compressItems(items, 100);
                // Data starts after 12 header bytes plus 25 bytes per entry (8 dummy, 1 flag, 4
                // offset, 4 xsize, 4 size, 4 less), so with 3 items it starts at 87. The size sum
                // then adds each item's stored length, xsize - less.
                int offset = 12 + items.size() * 25;
                int size = offset;
                for (PckItem item : items) {
                    size += item.xsize - item.less;
                }
                writer = CommonUtils.allocateLittleEndianBuffer(size);
                if (writer != null && !writer.isReadOnly()) {
                    // unpack skips this fixed header value without checking it.
                    writer.putLong(4525216906445800272L);
                    writer.putInt(items.size());
                    for (PckItem item : items) {
                        writer.putLong(item.dummy);
                        // Flag 3 is written as 1, so unpack never decrypts an entry that pack
                        // wrote.
                        writer.put(item.flag == 3 ? (byte) 1 : item.flag);
                        // Every entry records the current data offset, even one without data,
                        // which then shares its offset with the next entry.
                        writer.putInt(offset);
                        if (item.size >= 0) {
                            writer.putInt(item.xsize);
                            writer.putInt(item.size);
                            writer.putInt(item.less);
                            if (item.size > 0) {
                                if (item.offset < 0) {
                                    // Data is written out of line at offset, then the table
                                    // position is restored. offset moves past the data and any
                                    // zero padding, ready for the next entry.
                                    int now = writer.position();
                                    writer.position(offset);
                                    writer.put(item.bytes);
                                    if (item.less > 0) {
                                        writer.put(new byte[item.less]);
                                    }
                                    if (item.bytes.length != item.xsize - item.less) {
                                        Log.d("pckfile-", "pack: " + item.xsize + "|" + item.less + "|" + item.bytes.length);
                                    }
                                    offset = writer.position();
                                    writer.position(now);
                                } else {
                                    Log.d("pckfile-2", "pack: " + item.xsize + "|" + item.less + "|" + item.dummy);
                                    continue;
                                }
                            }
                        } else {
                            // Entries with a negative size get the three length fields but no
                            // data.
                            writer.putInt(item.xsize).putInt(item.size).putInt(item.less);
                            Log.d("pckfile", "pack: " + item.dummy);
                        }
                    }
                    // clear only resets position and limit, so the returned array keeps the
                    // written bytes.
                    byte[] bytes = writer.array();
                    writer.clear();
                    return bytes;
                } else {
                    return null;
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (writer != null)
                    writer.clear();
            }
        return null;
    }

    /**
     * The result is a copy of pckBytes with room for every item's xsize. Each table entry whose
     * dummy matches an item is pointed at new data appended past the old end. Items missing from
     * the table are not added, and the replaced data stays behind unreferenced.
     */
    public static byte[] mergeItems(byte[] pckBytes, HashSet<PckItem> items) {
        ByteBuffer writer = null;
        if (items != null) {

            try {
                items = compressItems(items, 100);
                int writeOffset = pckBytes.length;
                //查出来item的大小 然后顺序生成pck
                ConcurrentHashMap<Long, PckItem> itemHashMap = new ConcurrentHashMap<>();
                int size = 0;
                for (PckItem item : items) {
                    size += item.xsize;
                    // If two items share a dummy, only one stays in the map, yet both xsizes were
                    // added to the buffer size.
                    itemHashMap.put(item.dummy, item);
                }
                writer = CommonUtils.allocateLittleEndianBuffer(pckBytes.length + size);
                if (writer != null && !writer.isReadOnly()) {
                    writer.put(pckBytes);
                    // Position 8 is the entry count that follows the 8-byte header long, and the
                    // table begins right after it.
                    writer.position(8);
                    size = writer.getInt();
                    for (int i = 0; i < size; i++) {
                        long dummy = writer.getLong();
                        if (itemHashMap.containsKey(dummy)) {
                            PckItem item = itemHashMap.get(dummy);
                            writer.put(item.flag == 3 ? (byte) 1 : item.flag);
                            writer.putInt(writeOffset);
                            writer.putInt(item.xsize);
                            writer.putInt(item.size);
                            writer.putInt(item.less);
                            int now = writer.position();
                            writer.position(writeOffset);
                            writeOffset += item.xsize;
                            writer.put(item.bytes);
                            writer.position(now);
                        } else {
                            // Skips the 17 bytes after the dummy just read, leaving this entry
                            // unchanged.
                            writer.position(writer.position() + 25 - 8);
                        }
                    }
                    pckBytes = writer.array();
                    writer.clear();

                    return pckBytes;
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (writer != null)
                    writer.clear();
            }
        }
        return null;
    }

    public static HashSet<PckItem> unpack(byte[] pckBytes) {
        ByteBuffer reader = null;
        if (pckBytes != null && pckBytes.length > 0) {
            try {
                reader = CommonUtils.wrapReadOnlyBuffer(pckBytes);
                if (reader != null) {
                    reader.order(ByteOrder.LITTLE_ENDIAN);
                    // 跳过文件头
                    reader.getLong();
                    int size = reader.getInt();
                    // A negative count rejects the whole file. A count larger than the table makes
                    // a read underflow, which is caught and also yields null.
                    if (size < 0) {
                        return null;
                    }
                    HashSet<PckItem> items = new HashSet<>();
                    byte[] buffer = null;
                    PckItem item;
                    for (int i = 0; i < size; i++) {
                        item = new PckItem();
                        buffer = null;
                        item.dummy = reader.getLong();
                        item.flag = reader.get();
                        item.offset = reader.getInt();
                        item.xsize = reader.getInt();
                        item.size = reader.getInt();
                        item.less = reader.getInt();
                        if (item.size > 0) {
                            // An entry whose data lies outside the file rejects everything: offset
                            // 100 and xsize 40 in a 120-byte file reach 140. The long cast keeps
                            // offset + xsize from overflowing, and the size bound keeps size * 2
                            // within int range.
                            if (item.offset < 0 || item.xsize < 0 || item.less < 0 || item.less > item.xsize
                                    || (long) item.offset + item.xsize > pckBytes.length
                                    || item.size > Integer.MAX_VALUE / 2) {
                                return null;
                            }
                            // freez pos
                            int now = reader.position();
                            buffer = new byte[item.xsize];
                            reader.position(item.offset);
                            if (item.xsize - item.less != 0) {
                                reader.get(buffer);
                            }
                            //unfreeze pos
                            reader.position(now);


                            if (item.flag == 3) {//AES加密的 先解密
                                // Decryption covers the whole xsize buffer, padding included. If
                                // it fails, the null result makes the copy below throw, and unpack
                                // returns null.
                                buffer = aesDecrypt(buffer, aesKey);
                            }

                            // Drops the trailing less bytes, so xsize 48 with less 5 leaves 43
                            // bytes to decompress.
                            buffer = Arrays.copyOf(buffer, item.xsize - item.less);

                            buffer = compressor.YappyUnCompress(buffer, item.size * 2);
                        } else if (item.size == 0) {
                            buffer = new byte[0];
                        }
                        item.bytes = buffer;
                        items.add(item);
                    }
                    reader.clear();
                    return items;
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (reader != null)
                    reader.clear();
            }
        }
        return null;
    }
}
