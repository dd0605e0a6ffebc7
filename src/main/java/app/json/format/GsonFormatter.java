/*
 * Pretty-prints JSON through Gson. create returns null when Gson is absent, so JsonFormatter tries
 * the next backend.
 */
package app.json.format;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParser;

class GsonFormatter extends JsonFormatter {
    private final Gson gson = new GsonBuilder().setPrettyPrinting().create();
    private final JsonParser parser = new JsonParser();

    static JsonFormatter create() {
        try {
            Class.forName("com.google.gson.Gson");
            return new GsonFormatter();
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    @Override
    String formatJson(String source) {
        // The parser yields a generic JsonElement tree, and the pretty-printing Gson writes that
        // tree back out as indented text.
        return gson.toJson(parser.parse(source));
    }
}
