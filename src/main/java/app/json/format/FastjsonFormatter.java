/*
 * Pretty-prints JSON through fastjson. create returns null when fastjson is not on the classpath,
 * so JsonFormatter's detection moves on to the next backend.
 */
package app.json.format;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializerFeature;

class FastjsonFormatter extends JsonFormatter {
    static JsonFormatter create() {
        try {
            Class.forName("com.alibaba.fastjson.JSON");
            return new FastjsonFormatter();
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    @Override
    String formatJson(String source) {
        // Parses the text, then re-serializes it with PrettyFormat. Parse exceptions propagate to
        // JsonFormatter.format, which turns them into an empty string.
        return JSON.toJSONString(JSON.parseObject(source), SerializerFeature.PrettyFormat);
    }
}
