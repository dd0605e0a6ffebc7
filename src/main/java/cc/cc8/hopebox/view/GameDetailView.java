/*
 * Builds the detail card for one game and turns its floating button into a three-step action.
 * refreshState picks the step from device state (not installed gives 0, installed but untranslated
 * gives 1, translated gives 2), setFabState stores it in currentState and restyles the button, and
 * onFabClick runs the matching action: download and install or open a store, run the game's
 * Translator, or launch the game. Each action disables the button, and only a later refreshState,
 * through applyFabState, enables it again. For one specific game a second tab offers voice and
 * language choices, kept in one DCSettings row and handed to the Translator.
 */
package cc.cc8.hopebox.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.net.Uri;
import android.os.Handler;
import android.support.design.widget.FloatingActionButton;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.support.v7.app.AppCompatDelegate;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.LinearLayoutCompat;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import cc.cc8.hopebox.R;
import cc.cc8.hopebox.model.DCSettings;
import cc.cc8.hopebox.model.DCSettingsDao;
import cc.cc8.hopebox.model.DownLoadObserver;
import cc.cc8.hopebox.model.DownloadInfo;
import cc.cc8.hopebox.model.GameInfo;
import cc.cc8.hopebox.model.OnTranslateListener;
import cc.cc8.hopebox.model.Translator;
import cc.cc8.hopebox.model.httpmodels.HopeBoxClient;
import cc.cc8.hopebox.model.httpmodels.HopeBoxService;
import cc.cc8.hopebox.util.ApkInstaller;
import cc.cc8.hopebox.util.CommonUtils;
import cc.cc8.hopebox.util.DownloadManager;
import cc.cc8.hopebox.util.InstallationIdentifier;

import com.dmitrymalkovich.android.ProgressFloatingActionButton;
import com.facebook.drawee.view.SimpleDraweeView;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

public class GameDetailView {

    /**
     * Last whole download percentage announced. It is static, so every instance and every
     * successive download share it. A toast appears only when a newly computed percentage differs
     * from it, so 25 followed by 25 gives one toast.
     */
    private static long lastDownloadPercent = 0;

    static {
        // Lets AppCompat load vector drawables from resources. It runs once when the class loads,
        // before any constructor below creates VectorDrawableCompat icons.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    /**
     * ButterKnife.bind in the constructor fills this field and the ones below. They are null until
     * then, so nothing may touch them earlier.
     */
    @BindView(R.id.vd_thumb)
    AppCompatTextView vdThumb;
    @BindView(R.id.vd_star)
    AppCompatTextView vdStar;
    @BindView(R.id.vd_down_gray)
    AppCompatTextView vdDownGray;
    @BindView(R.id.imgInfo)
    AppCompatTextView imgInfo;
    @BindView(R.id.setting_btn)
    AppCompatTextView settingBtn;
    @BindView(R.id.setting_btn2)
    AppCompatTextView settingBtn2;
    @BindView(R.id.game_info_tab)
    RelativeLayout gameInfoTab;
    @BindView(R.id.game_setting_tab)
    LinearLayoutCompat gameSettingTab;
    @BindView(R.id.imgGame)
    SimpleDraweeView imgGame;
    @BindView(R.id.tv_name)
    AppCompatTextView tvName;
    @BindView(R.id.tv_en_name)
    AppCompatTextView tvEnName;
    @BindView(R.id.tv_percent)
    AppCompatTextView tvPercent;
    @BindView(R.id.tv_likes)
    AppCompatTextView tvLikes;
    @BindView(R.id.tv_marks)
    AppCompatTextView tvMarks;
    @BindView(R.id.tv_downloads)
    AppCompatTextView tvDownloads;
    @BindView(R.id.fab)
    FloatingActionButton fab;
    @BindView(R.id.progress_bar)
    ProgressBar progressBar;
    @BindView(R.id.progress_btn)
    ProgressFloatingActionButton progressBtn;
    @BindView(R.id.dc_replace_voice_btn)
    Button replaceVoiceButton;

    /**
     * Left and right options of the voice pair (values "kr" and "jp") and the language pair ("s"
     * and "t"), wired by bindOptionPair.
     */
    @BindView(R.id.dc_voice_kr_sel)
    AppCompatTextView voiceKRSel;
    @BindView(R.id.dc_voice_jp_sel)
    AppCompatTextView voiceJPSel;
    @BindView(R.id.dc_lang_zh_s_sel)
    AppCompatTextView langZhSSel;
    @BindView(R.id.dc_lang_zh_t_sel)
    AppCompatTextView langZhTSel;


    private MainActivity activity;
    private View rootView;
    /**
     * Current button step, 0, 1 or 2, as chosen by refreshState; onFabClick switches on it.
     * setFabState writes it on the calling thread before the restyle is posted, so a click after
     * setFabState already sees the new step.
     */
    private int currentState = 0;
    /**
     * One-element arrays used as mutable holders. The option click lambdas write the chosen value
     * into slot 0, and onFabClick reads it to save settings and to call Translate. An empty string
     * means nothing has been chosen yet.
     */
    private String[] voiceValues = {""};
    private String[] langValues = {""};
    /**
     * Set only for the game with settings. onFabClick treats null here as the signal to skip
     * saving settings for every other game.
     */
    private DCSettingsDao settingsDao;

    public GameInfo gameInfo;

    public GameDetailView(final MainActivity activity, GameInfo gameInfo) {
        this.gameInfo = gameInfo;
        // The Translator must exist for refreshState, so Init is called when it is missing. If it
        // is still missing, refreshState closes the activity.
        if (gameInfo.getTranslator() == null)
            gameInfo.Init();
        this.activity = activity;
        // Inflated with no parent, so the root element's layout attributes are not applied and the
        // caller must attach getRootView to its own container.
        rootView = activity.getLayoutInflater().inflate(R.layout.item_game_detail, null);
        // Fills every @BindView field, so it must run before any of them is used below.
        ButterKnife.bind(this, rootView);
        // Each icon is created as a VectorDrawableCompat and set as the start drawable of its text
        // view. Both settings buttons share one settings icon object.
        VectorDrawableCompat thumbIcon = VectorDrawableCompat.create(this.activity.getResources(), R.drawable.ic_thumb_black, vdThumb.getContext().getTheme());
        vdThumb.setCompoundDrawablesRelativeWithIntrinsicBounds(thumbIcon, null, null, null);
        VectorDrawableCompat starIcon = VectorDrawableCompat.create(this.activity.getResources(), R.drawable.ic_star_grey, vdStar.getContext().getTheme());
        vdStar.setCompoundDrawablesRelativeWithIntrinsicBounds(starIcon, null, null, null);
        VectorDrawableCompat downloadIcon = VectorDrawableCompat.create(this.activity.getResources(), R.drawable.ic_download_grey, vdThumb.getContext().getTheme());
        vdDownGray.setCompoundDrawablesRelativeWithIntrinsicBounds(downloadIcon, null, null, null);
        VectorDrawableCompat settingsIcon = VectorDrawableCompat.create(this.activity.getResources(), R.drawable.ic_settings_black, vdThumb.getContext().getTheme());
        settingBtn.setCompoundDrawablesRelativeWithIntrinsicBounds(settingsIcon, null, null, null);
        settingBtn2.setCompoundDrawablesRelativeWithIntrinsicBounds(settingsIcon, null, null, null);
        VectorDrawableCompat detailsIcon = VectorDrawableCompat.create(this.activity.getResources(), R.drawable.ic_details_black, vdThumb.getContext().getTheme());
        imgInfo.setCompoundDrawablesRelativeWithIntrinsicBounds(detailsIcon, null, null, null);
        tvName.setText(this.gameInfo.getName());
        tvEnName.setText(this.gameInfo.getEnName());
        // Label text followed by the percentage; for example, progress 80 renders as the label
        // plus "80%".
        tvPercent.setText("汉化：" + gameInfo.getProgress() + "%");
        imgGame.setImageURI(Uri.parse(this.gameInfo.getBackImageUrl()));

        // Sets the initial step before the click handler is attached, so the first click already
        // sees a valid currentState.
        refreshState();
        fab.setOnClickListener(v -> onFabClick(activity, v));

        // The settings tab and its saved choices apply only when the English name equals this one
        // title. Every other game keeps settingsDao null.
        if (this.gameInfo.getEnName().equals("Destiny Child")) {
            settingsDao = this.activity.getSettingsDao();
            settingBtn.setVisibility(View.VISIBLE);
            settingBtn.setOnClickListener(this::onSettingClick);
            settingBtn2.setOnClickListener(this::onSettingBtn2Click);
            // Each pair writes its left or right value into the given holder array.
            bindOptionPair(voiceKRSel, voiceJPSel, new String[]{"kr", "jp"}, voiceValues);
            bindOptionPair(langZhSSel, langZhTSel, new String[]{"s", "t"}, langValues);
            // A single DCSettings row is used. If it exists, its saved lang and voice are restored
            // into the holders and the matching option is highlighted. A value other than the two
            // known ones leaves both options in their layout style.
            if (settingsDao.queryBuilder().count() > 0) {
                DCSettings settings = settingsDao.queryBuilder().unique();
                langValues[0] = settings.getLang();
                voiceValues[0] = settings.getVoice();
                if (settings.getLang().equals("s")) {
                    styleOption(langZhSSel, true, true);
                } else if (settings.getLang().equals("t")) {
                    styleOption(langZhTSel, true, false);
                }

                if (settings.getVoice().equals("kr")) {
                    styleOption(voiceKRSel, true, true);
                } else if (settings.getVoice().equals("jp")) {
                    styleOption(voiceJPSel, true, false);
                }
            } else {
                // With no row yet, an empty row is inserted so that onFabClick can load one with
                // unique() and update it.
                DCSettings settings = new DCSettings();
                settings.setLang("");
                settings.setVoice("");
                settingsDao.insert(settings);
            }
        }
    }

    /**
     * Records the step at once but restyles the button through runOnUiThread, so download and
     * translator callbacks can call it from any thread.
     */
    private void setFabState(int state) {
        currentState = state;
        activity.runOnUiThread(() -> applyFabState(state));
    }

    /**
     * left picks the left or right drawable shape of a pair. selected picks the masked background
     * with slightlyWhite text; otherwise the plain background with lightBlue text is used.
     */
    private void styleOption(AppCompatTextView textview, boolean selected, boolean left) {
        if (left) {
            if (selected) {
                textview.setBackgroundResource(R.drawable.dc_sel_button_left_mask);
                textview.setTextColor(activity.getResources().getColor(R.color.slightlyWhite));
            } else {
                textview.setBackgroundResource(R.drawable.dc_sel_button_left);
                textview.setTextColor(activity.getResources().getColor(R.color.lightBlue));
            }
        } else {
            if (selected) {
                textview.setBackgroundResource(R.drawable.dc_sel_button_right_mask);
                textview.setTextColor(activity.getResources().getColor(R.color.slightlyWhite));
            } else {
                textview.setBackgroundResource(R.drawable.dc_sel_button_right);
                textview.setTextColor(activity.getResources().getColor(R.color.lightBlue));
            }
        }
    }

    /**
     * values holds the left value at index 0 and the right value at index 1. A click on either
     * side restyles both buttons and stores that side's value in selectionHolder[0]; for example,
     * clicking the right voice button stores "jp".
     */
    private void bindOptionPair(AppCompatTextView leftButton, AppCompatTextView rightButton, String[] values, String[] selectionHolder) {
        leftButton.setOnClickListener(v -> onFirstOptionSelected(leftButton, rightButton, selectionHolder, values, v));
        rightButton.setOnClickListener(v -> onSecondOptionSelected(leftButton, rightButton, selectionHolder, values, v));
    }

    /**
     * Attaches a listener that drives the UI from translation callbacks and ignores a null
     * translator. The listener removes itself on error and on completion so a later run starts
     * fresh, and both paths call refreshState, which re-enables the button.
     */
    private void bindTranslatorListener(Translator translator) {
        if (translator != null) {
            translator.SetOnTranslateListener(new OnTranslateListener() {
                @Override
                public void OnError(String errorMsg) {
                    translator.SetOnTranslateListener(null);
                    // Messages go through the activity's on-UI helpers, and view changes are
                    // wrapped in runOnUiThread, so these callbacks do not touch views from another
                    // thread.
                    activity.showMessageOnUi("错误:\n" + errorMsg);
                    activity.runOnUiThread(() -> hideProgressBarOnError());
                    refreshState();

                }

                @Override
                public void OnReport(int percentage, String message) {
                    activity.showToastOnUi("进度：" + percentage + "%, " + message);
                    // At 100 percent the replace-voice button becomes enabled. Lower percentages
                    // change nothing but the toast.
                    activity.runOnUiThread(() -> onTranslateProgress(percentage));
                }

                @Override
                public void OnComplete() {
                    translator.SetOnTranslateListener(null);
                    activity.showToastOnUi("汉化完成哦，点击下方的按钮启动游戏唷~");
                    refreshState();
                    activity.runOnUiThread(() -> hideProgressBar());
                    // Sends a tab-separated usage record of installation id, action, game name and
                    // phase (here Translate and end) on a new thread. Any exception while sending
                    // is caught there, so the UI flow continues.
                    String persistedId = InstallationIdentifier.getInstallationId(GameDetailView.this.activity);

                    String usageStatic = persistedId + "\tTranslate\t" + gameInfo.getName() + "\tend";
                    Observable.just(1).subscribeOn(Schedulers.newThread()).subscribe(t -> {
                        try {
                            HopeBoxService service = HopeBoxClient.getInstance().create(HopeBoxService.class);
                            service.postUsage(usageStatic).subscribe(t2 -> {

                            });
                        } catch (Exception ex) {
                        }
                    });
                }

                private void hideProgressBar() {
                    progressBar.setVisibility(View.GONE);
                }

                private void onTranslateProgress(int percentage) {
                    if (percentage == 100) {
                        replaceVoiceButton.setEnabled(true);
                    }

                }

                private void hideProgressBarOnError() {
                    progressBar.setVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * Resolve a color resource to an int for the ripple, or to a single-color ColorStateList for
     * the button tint.
     */
    private int getColorValue(int colorId) {
        return activity.getResources().getColor(colorId);
    }

    private ColorStateList getColorStateList(int colorId) {
        return ColorStateList.valueOf(activity.getResources().getColor(colorId));
    }

    private void finishActivity() {
        activity.finish();
    }

    /**
     * For the settings game, saves the current voice and language choices on every click, then
     * acts on currentState. Each branch disables the button first, so a second tap cannot start
     * the same action twice.
     */
    private void onFabClick(final MainActivity activity, View v) {
        if (settingsDao != null) {
            DCSettings settings = settingsDao.queryBuilder().unique();
            settings.setVoice(voiceValues[0]);
            settings.setLang(langValues[0]);
            settingsDao.update(settings);
        }
        String usageStatic;
        switch (currentState) {
            case 0:
                fab.setEnabled(false);
                // Without a download URL the game comes from a store. openMarket is tried first;
                // on any exception a toast is shown and an explicit browser activity is started;
                // if that activity does not exist, a generic URI open is used.
                if (gameInfo.getDownloadUrl() == null) {
                    try {
                        ApkInstaller.openMarket(activity, gameInfo.getPackageName());
                    } catch (Exception ex) {
                        Toast.makeText(activity, "请安装ApkPure/应用宝后再点击下载", Toast.LENGTH_LONG).show();
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse("https://apkpure.com"));
                        // Targets a specific browser component. startActivity throws
                        // ActivityNotFoundException when that component is absent, which selects
                        // the fallback below.
                        intent.setClassName("com.android.browser", "com.android.browser.BrowserActivity");
                        try {
                            activity.startActivity(intent);
                        } catch (ActivityNotFoundException noBrowser) {
                            CommonUtils.openUri(activity, "https://apkpure.com");
                        }
                    }
                } else {
                    // With a URL the file is downloaded. The progress bar stays visible until
                    // onError or onComplete hides it.
                    progressBar.setVisibility(View.VISIBLE);
                    final String downloadUrl = gameInfo.getDownloadUrl();
                    DownloadManager.getInstance(activity).download(downloadUrl, new DownLoadObserver() {
                        @Override
                        public void onNext(DownloadInfo value) {
                            super.onNext(value);
                            // Multiplying before dividing keeps the integer result: progress 512
                            // of total 2048 gives 51200 / 2048 = 25, while dividing first would
                            // give 0.
                            long percent = value.getProgress() * 100L / value.getTotal();
                            if (percent != lastDownloadPercent) {
                                lastDownloadPercent = percent;
                                activity.showToastOnUi(lastDownloadPercent + "%");
                            }
                        }

                        private void showDownloadError(Throwable e) {
                            progressBar.setVisibility(View.GONE);
                            // A message containing "Permission" selects the permission hint. Any
                            // other message, or a null one, selects the network hint.
                            if (e.getMessage() != null && e.getMessage().contains("Permission")) {
                                activity.showMessageOnUi("下载失败，请检查APP权限呢。");
                            } else {
                                activity.showMessageOnUi("下载失败，请检查网络连接是否通畅~");
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            activity.runOnUiThread(() -> showDownloadError(e));
                            // refreshState returns the button to step 0 and re-enables it, so the
                            // user can retry.
                            refreshState();
                        }

                        @Override
                        public void onComplete() {
                            activity.showToastOnUi("下载完成！");
                            String persistedId = InstallationIdentifier.getInstallationId(activity);

                            // Same usage record as for translation, with action Download and phase
                            // end.
                            String usageStatic = persistedId + "\tDownload\t" + gameInfo.getName() + "\tend";
                            Observable.just(1).subscribeOn(Schedulers.newThread()).subscribe(t -> {
                                try {
                                    HopeBoxService service = HopeBoxClient.getInstance().create(HopeBoxService.class);
                                    service.postUsage(usageStatic).subscribe(t2 -> {

                                    });
                                } catch (Exception ex) {
                                }
                            });
                            // Keeps the text from the last slash on, slash included. A URL ending
                            // in /files/game.apk gives "/game.apk", which is what installApk
                            // receives.
                            String apkName = downloadUrl.substring(downloadUrl.lastIndexOf("/"));
                            progressBar.setVisibility(View.GONE);
                            try {
                                ApkInstaller.installApk(activity, apkName);
                            } catch (Exception ex) {
                                activity.showMessageOnUi("启动安装失败，文件在sd卡根目录，请手动安装！");
                            }
                            // Re-reads the install state once installation has been started. If
                            // the package is not installed yet, the button stays at step 0.
                            refreshState();
                        }
                    });
                }
                break;
            case 1:
                fab.setEnabled(false);
                // Reports the start of translation in the same record format, with phase start.
                String persistedId = InstallationIdentifier.getInstallationId(this.activity);
                usageStatic = persistedId + "\tTranslate\t" + gameInfo.getName() + "\tstart";
                Observable.just(1).subscribeOn(Schedulers.newThread()).subscribe(t -> {
                    try {
                        HopeBoxService service = HopeBoxClient.getInstance().create(HopeBoxService.class);
                        service.postUsage(usageStatic).subscribe(t2 -> {

                        });
                    } catch (Exception ex) {
                    }
                });

                progressBar.setVisibility(View.VISIBLE);
                // The listener is bound before Translate is called, so early callbacks reach it.
                // The voice and language holders are passed as they stand, possibly empty.
                Translator translator = gameInfo.getTranslator();
                if (translator != null) {
                    bindTranslatorListener(translator);
                    translator.Translate(activity, gameInfo, voiceValues[0], langValues[0]);
                }
                break;
            case 2:
                fab.setEnabled(false);
                try {
                    ApkInstaller.launchApp(activity, gameInfo.getPackageName(), gameInfo.getStartActivityName());
                } catch (Exception ex) {
                    activity.showMessageOnUi("无法直接启动游戏呢，请从桌面启动游戏哦。");
                }
                // After 1.5 s refreshState re-enables the button. The Handler is created here on
                // the click's UI thread, so the delayed call runs there too.
                new Handler().postDelayed(this::refreshAfterDelay, 1500);
                break;
        }
    }

    /**
     * Both settings buttons only flip between the two tabs.
     */
    private void onSettingClick(View view) {
        toggleTabs();
    }

    private void onSettingBtn2Click(View view) {
        toggleTabs();
    }

    private void refreshAfterDelay() {
        refreshState();
    }

    /**
     * Applies the look of a step: a tint and ripple from resource colors, plus the download,
     * translate or start icon. Any other value changes only the enabled flag. It ends by
     * re-enabling the button, undoing the disable done in onFabClick.
     */
    private void applyFabState(int state) {
        switch (state) {
            case 0:
                fab.setBackgroundTintList(getColorStateList(2131034147));
                fab.setRippleColor(getColorValue(2131034148));
                fab.setImageResource(R.drawable.ic_download_slightly);
                break;
            case 1:
                fab.setBackgroundTintList(getColorStateList(2131034145));
                fab.setRippleColor(getColorValue(2131034146));
                fab.setImageResource(R.drawable.ic_translate_slightly);
                break;
            case 2:
                fab.setBackgroundTintList(getColorStateList(2131034143));
                fab.setRippleColor(getColorValue(2131034144));
                fab.setImageResource(R.drawable.ic_start_slightly);
                break;
        }
        fab.setEnabled(true);
    }

    private void onFirstOptionSelected(AppCompatTextView leftButton, AppCompatTextView rightButton, String[] selectionHolder, String[] values, View v) {
        styleOption(leftButton, true, true);
        styleOption(rightButton, false, false);
        // Stores the left value, for example "kr" or "s".
        selectionHolder[0] = values[0];
    }

    private void onSecondOptionSelected(AppCompatTextView leftButton, AppCompatTextView rightButton, String[] selectionHolder, String[] values, View v) {
        styleOption(leftButton, false, true);
        styleOption(rightButton, true, false);
        selectionHolder[0] = values[1];
    }

    // Flips between the info tab and the settings tab around the Y axis.
    public void toggleTabs() {
        AccelerateInterpolator accelerateInterpolator = new AccelerateInterpolator();
        DecelerateInterpolator decelerateInterpolator = new DecelerateInterpolator();
        final View hideView;
        final View showView;
        final ObjectAnimator outAnimator;
        final ObjectAnimator inAnimator;

        // The settings tab's visibility is the only toggle state. GONE means the info tab is
        // showing and is the one flipped out.
        if (gameSettingTab.getVisibility() == View.GONE) {
            hideView = gameInfoTab;
            showView = gameSettingTab;
            // Out rotates from 0 to 90 and in starts at -90, so the card keeps turning the same
            // way. The return trip uses the mirrored angles.
            outAnimator = ObjectAnimator.ofFloat(hideView, "rotationY", 0f, 90f);
            inAnimator = ObjectAnimator.ofFloat(showView, "rotationY", -90f, 0f);

        } else {
            hideView = gameSettingTab;
            showView = gameInfoTab;
            outAnimator = ObjectAnimator.ofFloat(hideView, "rotationY", 0f, -90f);
            inAnimator = ObjectAnimator.ofFloat(showView, "rotationY", 90f, 0f);
        }
        // Each half takes 300 ms, so a full flip lasts 600 ms. Accelerating out and decelerating
        // in make the turn look continuous at the edge-on point.
        outAnimator.setDuration(300);
        inAnimator.setDuration(300);
        outAnimator.setInterpolator(accelerateInterpolator);
        inAnimator.setInterpolator(decelerateInterpolator);

        outAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animator) {
                // The swap happens edge-on. The old tab is hidden, then the new one starts from
                // its edge angle before being made visible, so it is never seen flat before
                // turning.
                hideView.setVisibility(View.GONE);
                inAnimator.start();
                showView.setVisibility(View.VISIBLE);
            }
        });
        outAnimator.start();
    }

    /**
     * Chooses the step from installation and translation state. An installed game without a
     * Translator sets no step; instead it shows a message and finishes the activity after 1.5 s.
     */
    public void refreshState() {
        if (ApkInstaller.isAppInstalled(activity, gameInfo.getPackageName())) {
            if (gameInfo.getTranslator() != null) {
                if (gameInfo.getTranslator().getTranslated()) {
                    setFabState(2);
                } else setFabState(1);
            } else {
                activity.showMessageOnUi("盒子遇到故障，正在退出~");
                new Handler().postDelayed(this::finishActivity, 1500);
            }
        } else setFabState(0);
    }

    /**
     * Returns the card inflated in the constructor, for the caller to attach.
     */
    public View getRootView() {
        return rootView;
    }
}
