/*
 * Japanese-region translator that sets up a DestinyChildTranslatorWallpaper and forwards every
 * Translator call to it. The constructor sets the pack path, the kana test that picks translatable
 * text and the country, so the delegate is fully configured before any Translate call reaches it.
 */
package cc.cc8.hopebox.model.translators;

import android.content.Context;

import cc.cc8.hopebox.model.Enums.CountryType;
import cc.cc8.hopebox.model.GameInfo;
import cc.cc8.hopebox.model.OnTranslateListener;
import cc.cc8.hopebox.model.Translator;
import cc.cc8.hopebox.util.CommonUtils;

public class DestinyChildTranslator_JP implements Translator {
    private final DestinyChildTranslatorWallpaper wallpaper = new DestinyChildTranslatorWallpaper();

    public DestinyChildTranslator_JP(){
        wallpaper.zipTextPackPath ="/DestinyChild/JP/DestinyChild_.zip";
        // The free pack path points at the same archive as the paid one, so both modes read one
        // zip.
        wallpaper.zipFreeTextPackPath = wallpaper.zipTextPackPath;


        wallpaper.getTextFunc = CommonUtils::containsKana;

        wallpaper.Country = CountryType.JP;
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
        // Any extra options are dropped; only the context and game info reach the delegate.
        wallpaper.Translate(context, gameInfo);
    }

    @Override
    public boolean getTranslated() {
        return wallpaper.getTranslated();
    }
}
