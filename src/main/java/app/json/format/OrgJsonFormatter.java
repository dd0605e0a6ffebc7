/*
 * Pretty-prints a top-level JSON object through org.json with four-space indentation. create
 * returns null when org.json is absent.
 */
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
            // JSONObject only accepts an object at the top level, so array text throws here.
            JSONObject json = new JSONObject(source);
            return json.toString(4);
        } catch (Throwable e) {
            // Rethrows the caught throwable unchanged and unwrapped, which lets
            // JsonFormatter.format catch it.
            throw sneakyThrow(e);
        }
    }

    /**
     * The unchecked cast to T lets a checked throwable get past the compiler. The declared return
     * type exists only so callers can write throw; the method never returns.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        throw (T) throwable;
    }
}
