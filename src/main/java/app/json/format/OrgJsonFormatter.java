package app.json.format;

import org.json.JSONObject;

class OrgJsonFormatter extends JsonFormatter {
    static OrgJsonFormatter create() {
        try {
            Class.forName("org.json.JSONObject");
            return new OrgJsonFormatter();
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    @Override
    String formatJson(String source) {
        try {
            JSONObject json = new JSONObject(source);
            return json.toString(4);
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow$(Throwable throwable) throws T {
        throw (T) throwable;
    }
}
