package e;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.List;

/** Stand-in, with e.k, for the protobuf reader: the values of one field, each an embedded message. */
public class i_2 {
    private final List<byte[]> values;

    i_2(List<byte[]> values) {
        this.values = values;
    }

    public int b() {
        return values.size();
    }

    /** Field field of the index-th message. */
    public i_2 a(int field, int index) throws IOException {
        return new i_2(k.values(values.get(index), field));
    }

    /** The first value's bytes as UTF-8 text. */
    public String c() {
        return new String(values.get(0), StandardCharsets.UTF_8);
    }
}
