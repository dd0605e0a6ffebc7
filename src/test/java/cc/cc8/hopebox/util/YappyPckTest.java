package cc.cc8.hopebox.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import cc.cc8.hopebox.model.PckItem;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The translators' codec: yappy-lib through Yappy.instance, and the .pck packs of PckCodec. */
@RunWith(RobolectricTestRunner.class)
public class YappyPckTest {
    static byte[] hex(String text) {
        String[] parts = text.trim().isEmpty() ? new String[0] : text.trim().split(" ");
        byte[] bytes = new byte[parts.length];
        for (int i = 0; i < parts.length; i++) bytes[i] = (byte) Integer.parseInt(parts[i], 16);
        return bytes;
    }

    static byte[] range(int from, int to) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = from; i < to; i++) out.write(i);
        return out.toByteArray();
    }

    static byte[] concat(byte[]... parts) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] part : parts) out.write(part, 0, part.length);
        return out.toByteArray();
    }

    static void roundTrip(byte[] input, byte[] compressed) {
        assertArrayEquals(compressed, Yappy.instance.YappyCompress(input, 10));
        assertArrayEquals(input, Yappy.instance.YappyUnCompress(compressed, input.length + 16));
    }

    @Test
    public void workedExamplesComeOutByteForByteBothWays() {
        assertTrue(Yappy.instance.getLoaded());
        roundTrip("abcdabcdabcd".getBytes(StandardCharsets.US_ASCII), hex("03 61 62 63 64 20 04 20 04"));
        roundTrip("aaaaaaaa".getBytes(StandardCharsets.US_ASCII), hex("03 61 61 61 61 20 04"));
        roundTrip("Hello, Hello, Hello!".getBytes(StandardCharsets.US_ASCII),
                hex("06 48 65 6c 6c 6f 2c 20 50 07 30 07 00 21"));
        roundTrip(range(0, 0x28), concat(hex("1f"), range(0, 0x20), hex("07"), range(0x20, 0x28)));
        byte[] literals = new byte[0];
        for (int block = 0; block < 8; block++) literals = concat(literals, hex("1f"), range(block * 32, block * 32 + 32));
        roundTrip(concat(range(0, 256), range(0, 10)), concat(literals, hex("76 00")));
        roundTrip(concat(range(0, 256), range(0, 0x16)), concat(literals, hex("cc 00 00 15")));
        roundTrip(new byte[0], new byte[0]);
        roundTrip("abc".getBytes(StandardCharsets.US_ASCII), hex("02 61 62 63"));
    }

    @Test
    public void malformedStreamsAndSmallCapacityFail() {
        for (byte[] bad : new byte[][]{hex("20 05"), hex("03 61 62"), hex("03 61 62 63 64 20"), hex("03 61 62 63 64 20 00")}) {
            try {
                Yappy.instance.YappyUnCompress(bad, 64);
                fail("accepted a malformed stream");
            } catch (IllegalArgumentException expected) {
            }
        }
        try {
            Yappy.instance.YappyUnCompress(hex("03 61 61 61 61 20 04"), 7);
            fail("wrote past the capacity");
        } catch (IllegalArgumentException expected) {
        }
    }

    static PckItem item(long dummy, String text) {
        PckItem item = new PckItem();
        item.dummy = dummy;
        item.bytes = text.getBytes(StandardCharsets.UTF_8);
        item.size = item.bytes.length;
        return item;
    }

    static Map<Long, String> texts(HashSet<PckItem> items) {
        Map<Long, String> texts = new HashMap<>();
        for (PckItem item : items) texts.put(item.dummy, new String(item.bytes, StandardCharsets.UTF_8));
        return texts;
    }

    static byte[] packOf(String... texts) {
        HashSet<PckItem> items = new HashSet<>();
        for (int i = 0; i < texts.length; i++) items.add(item(i + 1, texts[i]));
        return PckCodec.pack(items);
    }

    @Test
    public void packThenUnpackGivesBackEveryItem() {
        String json = "{\"name\":\"안녕하세요 안녕하세요 안녕하세요\"}";
        Map<Long, String> texts = texts(PckCodec.unpack(packOf(json, "a\tb\tc", "key = 전투 시작")));
        assertEquals(json, texts.get(1L));
        assertEquals("a\tb\tc", texts.get(2L));
        assertEquals("key = 전투 시작", texts.get(3L));
    }

    @Test
    public void itemWithNegativeSizeKeepsItsTableEntryAndGetsNoBytes() {
        HashSet<PckItem> items = new LinkedHashSet<>();
        items.add(item(1, "first"));
        PckItem none = new PckItem();
        none.dummy = 2;
        none.size = -1;
        items.add(none);
        items.add(item(3, "third"));
        HashSet<PckItem> unpacked = PckCodec.unpack(PckCodec.pack(items));
        assertEquals(3, unpacked.size());
        for (PckItem item : unpacked) {
            if (item.dummy == 2) assertNull(item.bytes);
            else assertEquals(item.dummy == 1 ? "first" : "third", new String(item.bytes, StandardCharsets.UTF_8));
        }
    }

    @Test
    public void mergeItemsReplacesOnlyTheGivenItems() {
        HashSet<PckItem> changed = new HashSet<>();
        changed.add(item(2, "replaced text, longer than before"));
        Map<Long, String> texts = texts(PckCodec.unpack(PckCodec.mergeItems(packOf("first", "second", "third"), changed)));
        assertEquals("first", texts.get(1L));
        assertEquals("replaced text, longer than before", texts.get(2L));
        assertEquals("third", texts.get(3L));
    }

    @Test
    public void unpackRefusesOffsetsOutsideTheFileAndBrokenStreams() {
        byte[] pck = packOf("first", "second");
        ByteBuffer.wrap(pck).order(ByteOrder.LITTLE_ENDIAN).putInt(12 + 9, pck.length - 2);
        assertNull(PckCodec.unpack(pck));
        byte[] broken = packOf("first");
        int offset = ByteBuffer.wrap(broken).order(ByteOrder.LITTLE_ENDIAN).getInt(12 + 9);
        broken[offset] = 0x20;
        broken[offset + 1] = 0x40;
        assertNull(PckCodec.unpack(broken));
    }
}
