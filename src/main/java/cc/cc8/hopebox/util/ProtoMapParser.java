/*
 * Turns a byte array into a ConcurrentHashMap of string keys to string values, with the map, key
 * and value field numbers chosen by the caller; parseMap fixes the map field number at 0. Entries
 * are walked by index from 0 up to the count entries.b() returns, pairing the key and value
 * strings found at each index.
 */
package cc.cc8.hopebox.util;

import java.io.ByteArrayInputStream;
import java.util.concurrent.ConcurrentHashMap;

public class ProtoMapParser {
    public static ConcurrentHashMap<String, String> parseMap(byte[] bytes,int fieldNumKey, int fieldNumValue) {
        return parseMapFields(bytes,0, fieldNumKey, fieldNumValue);
    }

    public static ConcurrentHashMap<String, String> parseMapFields(byte[] bytes,int fieldNumMap, int fieldNumKey, int fieldNumValue) {
        ConcurrentHashMap<String, String> result = new ConcurrentHashMap<>();
        ByteArrayInputStream in = null;
        try {
            in = new ByteArrayInputStream(bytes);
            e.k reader = e.k.e(in);
            e.i_2 entries = reader.d(fieldNumMap);
            int count = entries.b();
            for (int i = 0; i < count; i++) {
                String key = entries.a(fieldNumKey, i).c();
                // A key seen at two indexes keeps the later value.
                String val = entries.a(fieldNumValue, i).c();
                // ConcurrentHashMap rejects null keys and values, so a null string here throws and
                // the whole call returns null.
                result.put(key, val);
            }
            reader.c();
            // Clearing in after closing keeps finally from closing it a second time.
            in.close();
            in = null;
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception gives null rather than an empty or partial map.
            return null;
        } finally {
            if (in != null)
                try {
                    in.close();
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
        }
        return result;
    }
}
