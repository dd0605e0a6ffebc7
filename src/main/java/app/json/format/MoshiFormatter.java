/*
 * Pretty-prints JSON through Moshi. The text is written into an okio Buffer, read back as a
 * generic tree of maps, lists and primitives, and written out with four-space indentation. create
 * returns null when Moshi is absent.
 */
package app.json.format;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonReader;
import com.squareup.moshi.Moshi;

import java.io.IOException;

import okio.Buffer;

class MoshiFormatter extends JsonFormatter {
    private final Moshi MOSHI = new Moshi.Builder().build();
    /**
     * Because the adapter is for Object, it can serialize whatever value readJsonValue returns.
     * Setting indent makes the output multi-line.
     */
    private final JsonAdapter<Object> adapter =MOSHI.adapter(Object.class).indent("    ");

    static JsonFormatter create() {
        try {
            Class.forName("com.squareup.moshi.Moshi");
            return new MoshiFormatter();
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    @Override
    String formatJson(String jsonContent) {
        Buffer content = new Buffer().writeUtf8(jsonContent);
        JsonReader reader = JsonReader.of(content);
        try {
            return adapter.toJson(reader.readJsonValue());
        } catch (IOException e) {
            return "";
        }
    }
}
