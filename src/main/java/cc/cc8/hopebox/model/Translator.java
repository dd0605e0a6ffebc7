/*
 * Contract for a game translator that GameInfo.Init instantiates by class name. Callers register
 * an OnTranslateListener to receive completion, progress and errors, and can undo the work with
 * Restore.
 */
package cc.cc8.hopebox.model;

import android.content.Context;

public interface Translator {
    void Translate(Context context, GameInfo currentGame, String... options);
    void SetOnTranslateListener(OnTranslateListener listener);
    void Restore();
    boolean getTranslated();
}
