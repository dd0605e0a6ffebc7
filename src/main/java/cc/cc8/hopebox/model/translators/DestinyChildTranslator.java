package cc.cc8.hopebox.model.translators;

import android.content.Context;

import cc.cc8.hopebox.model.GameInfo;
import cc.cc8.hopebox.model.OnTranslateListener;
import cc.cc8.hopebox.model.Translator;

/**
 * Destiny Child 翻译主类，委托给壁纸翻译器 <p/>
 * Destiny Child Translator, delegates to the wallpaper translator
 */
public class DestinyChildTranslator implements Translator {


    /**
     * Holds all state; listener, restore and translated flag always act on this single instance.
     */
    private final DestinyChildTranslatorWallpaper wallpaper;

    /**
     * 构造方法 <p/>
     * Constructor
     */
    public DestinyChildTranslator() {
        wallpaper = new DestinyChildTranslatorWallpaper();
    }


    @Override
    public void Restore() {
        wallpaper.Restore();
    }

    @Override
    public void SetOnTranslateListener(OnTranslateListener listener) {
        wallpaper.SetOnTranslateListener(listener);
    }

    @Override
    public void Translate(Context context, GameInfo gameInfo, String... options) {
        // The options are forwarded unchanged; calling with none passes an empty array.
        wallpaper.Translate(context, gameInfo, options);
    }

    @Override
    public boolean getTranslated() {
        return wallpaper.getTranslated();
    }
}
