/*
 * Chooses one JSON pretty-printing backend once, at class initialization, and exposes it through
 * the static format method. Backends are tried in the order org.json, Gson, fastjson, Moshi, and
 * the first whose create returns non-null wins. If none is found, the base class is used, and its
 * formatJson returns an empty string.
 */
package app.json.format;

public class JsonFormatter {
    /**
     * Assigned once when the class loads, so detection runs only once per class loader.
     */
    static final JsonFormatter instance = detectFormatter();

    private static JsonFormatter detectFormatter() {
        JsonFormatter formatter = OrgJsonFormatter.create();
        if (formatter != null) {
            return formatter;
        }
        formatter = GsonFormatter.create();
        if (formatter != null) {
            return formatter;
        }
        formatter = FastjsonFormatter.create();
        if (formatter != null) {
            return formatter;
        }
        formatter = MoshiFormatter.create();
        if (formatter != null) {
            return formatter;
        }
        return new JsonFormatter();
    }

    public static String format(String json) {
        try {
            return instance.formatJson(json);
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Fallback used only when no library is present; subclasses override it.
     */
    String formatJson(String source) {
        return "";
    }
}
