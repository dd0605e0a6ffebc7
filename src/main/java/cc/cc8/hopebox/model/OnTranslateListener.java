/*
 * Callbacks a Translator uses to report completion, leveled progress messages and errors.
 */
package cc.cc8.hopebox.model;

public interface OnTranslateListener {
    void OnComplete();
    void OnReport(int level, String text);
    void OnError(String error);
}
