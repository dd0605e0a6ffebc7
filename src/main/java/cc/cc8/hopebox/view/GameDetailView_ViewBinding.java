/*
 * Assigns every view field of GameDetailView by looking up each id in the inflated source view.
 * ButterKnife.bind(this, rootView) in GameDetailView finds this class by its name and calls the
 * constructor with the target and that view. Each lookup uses findRequiredViewAsType, which throws
 * an exception naming the field from the description string when the id is absent or the view has
 * another type. A layout that drops or renames a view therefore fails at bind time rather than
 * later.
 */
package cc.cc8.hopebox.view;

import android.support.annotation.UiThread;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.LinearLayoutCompat;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cc.cc8.hopebox.R;

import com.dmitrymalkovich.android.ProgressFloatingActionButton;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * Holds no references of its own; all bound state lives in the target's fields.
 */
public class GameDetailView_ViewBinding implements Unbinder {
    @UiThread
    public GameDetailView_ViewBinding(GameDetailView target, View source) {
        target.vdThumb = Utils.findRequiredViewAsType(source, R.id.vd_thumb, "field 'vdThumb'", AppCompatTextView.class);
        target.vdStar = Utils.findRequiredViewAsType(source, R.id.vd_star, "field 'vdStar'", AppCompatTextView.class);
        target.vdDownGray = Utils.findRequiredViewAsType(source, R.id.vd_down_gray, "field 'vdDownGray'", AppCompatTextView.class);
        target.imgInfo = Utils.findRequiredViewAsType(source, R.id.imgInfo, "field 'imgInfo'", AppCompatTextView.class);
        target.settingBtn = Utils.findRequiredViewAsType(source, R.id.setting_btn, "field 'settingBtn'", AppCompatTextView.class);
        target.settingBtn2 = Utils.findRequiredViewAsType(source, R.id.setting_btn2, "field 'settingBtn2'", AppCompatTextView.class);
        target.gameInfoTab = Utils.findRequiredViewAsType(source, R.id.game_info_tab, "field 'gameInfoTab'", RelativeLayout.class);
        target.gameSettingTab = Utils.findRequiredViewAsType(source, R.id.game_setting_tab, "field 'gameSettingTab'", LinearLayoutCompat.class);
        target.imgGame = Utils.findRequiredViewAsType(source, R.id.imgGame, "field 'imgGame'", SimpleDraweeView.class);
        target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", AppCompatTextView.class);
        target.tvEnName = Utils.findRequiredViewAsType(source, R.id.tv_en_name, "field 'tvEnName'", AppCompatTextView.class);
        target.tvPercent = Utils.findRequiredViewAsType(source, R.id.tv_percent, "field 'tvPercent'", AppCompatTextView.class);
        target.tvLikes = Utils.findRequiredViewAsType(source, R.id.tv_likes, "field 'tvLikes'", AppCompatTextView.class);
        target.tvMarks = Utils.findRequiredViewAsType(source, R.id.tv_marks, "field 'tvMarks'", AppCompatTextView.class);
        target.tvDownloads = Utils.findRequiredViewAsType(source, R.id.tv_downloads, "field 'tvDownloads'", AppCompatTextView.class);
        // The class passed here must match the field's declared type, so a change to one needs the
        // same change to the other.
        target.fab = Utils.findRequiredViewAsType(source, R.id.fab, "field 'fab'", FloatingActionButton.class);
        target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
        target.progressBtn = Utils.findRequiredViewAsType(source, R.id.progress_btn, "field 'progressBtn'", ProgressFloatingActionButton.class);
        // Ids and field names must stay in step with the @BindView annotations in GameDetailView.
        target.replaceVoiceButton = Utils.findRequiredViewAsType(source, R.id.dc_replace_voice_btn, "field 'replaceVoiceButton'", Button.class);
        target.voiceKRSel = Utils.findRequiredViewAsType(source, R.id.dc_voice_kr_sel, "field 'voiceKRSel'", AppCompatTextView.class);
        target.voiceJPSel = Utils.findRequiredViewAsType(source, R.id.dc_voice_jp_sel, "field 'voiceJPSel'", AppCompatTextView.class);
        target.langZhSSel = Utils.findRequiredViewAsType(source, R.id.dc_lang_zh_s_sel, "field 'langZhSSel'", AppCompatTextView.class);
        target.langZhTSel = Utils.findRequiredViewAsType(source, R.id.dc_lang_zh_t_sel, "field 'langZhTSel'", AppCompatTextView.class);
    }

    @Override
    public void unbind() {
    }

}
