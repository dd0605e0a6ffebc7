/*
 * Hosts the game list screen and drives its startup. onCreate binds views, installs an empty
 * pager, posts a usage record, then asks for storage permission. Once permission is granted, the
 * update check runs. It either downloads and installs a newer APK, or loads the game list, which
 * fills the shared games list, rebuilds the pager and refreshes the visible page. The activity
 * also starts and stops a local VPN service through request code 1, resumes APK installation after
 * the unknown-sources settings screen through request code 3, and reports payment results returned
 * under the payment SDK's request code.
 */
package cc.cc8.hopebox.view;

import android.Manifest;
import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.net.VpnService;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.design.widget.AppBarLayout;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import cc.cc8.hopebox.R;
import cc.cc8.hopebox.model.DCSettingsDao;
import cc.cc8.hopebox.model.DownLoadObserver;
import cc.cc8.hopebox.model.DownloadInfo;
import cc.cc8.hopebox.model.GameInfo;
import cc.cc8.hopebox.model.httpmodels.HopeBoxClient;
import cc.cc8.hopebox.model.httpmodels.HopeBoxService;
import cc.cc8.hopebox.model.translators.GameBase;
import cc.cc8.hopebox.util.DownloadManager;
import cc.cc8.hopebox.util.InstallationIdentifier;
import cc.cc8.hopebox.util.ApkInstaller;
import cc.cc8.hopebox.util.VersionChecker;

import com.example.lyf.yflibrary.PermissionHelper;
import com.example.lyf.yflibrary.PermissionCallback;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.gyf.barlibrary.ImmersionBar;
import com.pingplusplus.android.Pingpp;
import com.tmall.ultraviewpager.IUltraIndicatorBuilder;
import com.tmall.ultraviewpager.UltraViewPager;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.jak_linux.dns66.vpn.AdVpnService;
import org.jak_linux.dns66.vpn.Command;

public class MainActivity extends AppCompatActivity {

    @BindView(R.id.app_bar)
    AppBarLayout app_bar;

    @BindView(R.id.gameContent)
    NestedScrollView gameContent;

    @BindView(R.id.headbar)
    Toolbar headbar;

    @BindView(R.id.mainbar)
    Toolbar mainbar;

    @BindView(R.id.ultraViewPager)
    UltraViewPager ultraViewPager;

    /**
     * Set by the first back press and cleared 500 ms later; a second press while it is true exits
     * the app.
     */
    private boolean exitPending = false;

    /**
     * Shared by pager setup, back-press handling and restore; loaded games are appended to it,
     * never replacing earlier entries.
     */
    private List<GameInfo> games = new ArrayList<>();

    /**
     * Last whole percent shown in the update dialog; the dialog is redrawn only when a newly
     * computed percent differs from it.
     */
    private long downloadProgress = 0L;

    /**
     * Download source; the part after its last slash, slash included, also serves as the local
     * file path in downloadUpdate and in the install retry of onActivityResult.
     */
    private static String apkUrl = "http://update.example:81/release/app-release.apk";

    /**
     * Null until setupPager runs; onResume checks it before refreshing a page.
     */
    private GamePagerAdapter pagerAdapter = null;

    /**
     * One Toast reused by showToast, so a new message replaces the text instead of queueing
     * another toast.
     */
    private Toast toast;


    /**
     * Created once in onCreate and reused by showMessage, so it must exist before any message is
     * shown.
     */
    AlertDialog messageDialog;
    private ImmersionBar immersionBar;
    private static VersionChecker versionChecker;
    private final String className = getClass().getName();
    /**
     * Static, so the start intent outlives this activity instance; it is built on the first VPN
     * consent and cleared by shutdownVpn.
     */
    private static Intent vpnServiceIntent;
    private DCSettingsDao settingsDao;

    public DCSettingsDao getSettingsDao() {
        return settingsDao;
    }

    /**
     * Asks the VPN service to stop by sending a STOP command through startService, but only when
     * its status is not already stopped.
     */
    public void disconnectVpn()
    {
        if (AdVpnService.vpnStatus != AdVpnService.VPN_STATUS_STOPPED) {
            Log.i(className, "Attempting to disconnect");

            Intent intent = new Intent(this, AdVpnService.class);
            intent.putExtra("COMMAND", Command.STOP.ordinal());
            asActivity().startService(intent);
        }
    }

    /**
     * The throwable is ignored; only a fixed text is shown, posted to the UI thread.
     */
    private void showUpdateCheckFailed(Throwable throwable) throws Exception {
        showMessageOnUi("获取更新失败");
    }

    private enum AppBarState
    {
        EXPANDED, COLLAPSED, INTERNEDIATE
    }

    /**
     * Null until the first offset callback, so that first callback always applies a state.
     */
    private AppBarState appBarState;

    /**
     * 拉取游戏列表
     */
    private void loadGameInfos() {
        // Fetched on an IO thread and delivered on the main thread, so both callbacks may touch
        // views.
        HopeBoxService service = HopeBoxClient.getInstance().create(HopeBoxService.class);
        service
            .getGameInfos()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(this::onGameInfosLoaded, this::onGameInfosError);

    }

    /**
     * 安装appBar滚动监听器
     */
    private void setupAppBarListener() {
        // Every offset change goes to onAppBarOffsetChanged, which toggles the header toolbar.
        app_bar.addOnOffsetChangedListener(this::onAppBarOffsetChanged);
    }

    /**
     * 初始化 ViewPager
     * @param games 游戏列表
     */
    private void setupPager(List<GameInfo> games) {

        // A new adapter replaces any earlier one, so each call rebuilds every page view from the
        // given list.
        pagerAdapter = new GamePagerAdapter(this, games);

        ultraViewPager.setAdapter(pagerAdapter);
        ultraViewPager.initIndicator();

        IUltraIndicatorBuilder indicator = ultraViewPager.getIndicator();
        indicator.setOrientation(UltraViewPager.Orientation.HORIZONTAL);
        indicator.setFocusColor(0xff00ff00);
        indicator.setNormalColor(0xffffffff);
        // Converts a 5 dp radius to pixels for the screen density; at density 2.0 this gives 10
        // px.
        indicator.setRadius((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5f, getResources().getDisplayMetrics()));
        ultraViewPager.getIndicator().setGravity(Gravity.BOTTOM | Gravity.CENTER);
        ultraViewPager.setMultiScreen(0.88F);

        ultraViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Refreshes a page as it becomes selected, so it reflects changes made while
                // another page was in view.
                pagerAdapter.getGameDetailView(position).refreshState();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    /**
     * Sends the stop command, then also stops the service with the stored start intent if there is
     * one. It clears that intent so the next consent builds a fresh one.
     */
    private void shutdownVpn() {
        disconnectVpn();
        if (this.vpnServiceIntent != null) {
            asActivity().stopService(this.vpnServiceIntent);
        }

        this.vpnServiceIntent = null;
    }

    private void startVpn() {
        Log.i(className, "Attempting to connect");

        // prepare returns null when VPN consent was already given; the system screen is then
        // skipped and the success path of onActivityResult runs directly with request code 1.
        Intent intent = VpnService.prepare(asContext());
        if (intent != null) {
            startActivityForResult(intent, 1);
        } else {
            onActivityResult(1, RESULT_OK, null);
        }
    }

    /**
     * Public so other views can make sure the VPN runs; it does nothing unless the service reports
     * stopped.
     */
    public void startVpnIfStopped() {
        if (AdVpnService.vpnStatus == AdVpnService.VPN_STATUS_STOPPED) {
            startVpn();
        }
    }

    private void downloadUpdate(final AlertDialog dialog) {
        runOnUiThread(() -> dialog.setTitle("下载更新.."));

        // Keeps the leading slash, so a URL ending in /release/app.apk gives /app.apk, an absolute
        // path at the filesystem root.
        String fileName = apkUrl.substring(apkUrl.lastIndexOf("/"));

        final File f = new File(fileName);
        // Removes a file left by an earlier download before the new one is written.
        if (f.exists() && f.isFile())
            f.delete();

        DownloadManager.getInstance(this).download(apkUrl, new DownLoadObserver() {
            @Override
            public void onComplete() {

                runOnUiThread(() -> dialog.setMessage("下载完成！启动安装.."));

                //启动安装
                Activity activity = asActivity();
                try {
                    // From Android O, installing needs the unknown-sources grant. Without it, the
                    // settings screen opens with request code 3, and onActivityResult carries on
                    // with the install.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        if (activity.getPackageManager().canRequestPackageInstalls()) {
                            ApkInstaller.installApk(activity, fileName);
                        } else {
                            //请求安装未知应用来源的权限，回到盒子后在 onActivityResult 中启动安装
                            activity.startActivityForResult(new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, Uri.parse("package:" + activity.getPackageName())), 3);
                        }
                        // On O and later the activity stays open; the finish() below runs only on
                        // older versions.
                        return;
                    }
                    ApkInstaller.installApk(activity, fileName);
                    finish();
                } catch (Exception ex) {
                    // Any failure while starting the install falls back to a message asking for
                    // manual installation.
                    showMessageOnUi("启动安装过程失败，下载的文件被保存在SDcard根目录，亲手动安装一下唷。");
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                dialog.setMessage("无法连接到盒子的更新服务器呢，请联网后重启更新，5秒后盒子会自动退出哦。");
                // The update dialog cannot be cancelled, so the process is ended after 5 seconds
                // rather than leaving the dialog on screen.
                new Handler().postDelayed(this::exitApp, 5000);
            }

            @Override
            public void onNext(DownloadInfo value) {
                super.onNext(value);

                // Whole percent by integer division; for example, 300 of 1200 bytes gives 25. The
                // UI is posted only when the percent changes, so the dialog is not redrawn for
                // every chunk.
                long progress = value.getProgress() * 100L / value.getTotal();
                if (progress != downloadProgress) {
                    downloadProgress = progress;
                    runOnUiThread(() -> showProgress(dialog));
                }
            }

            private void exitApp() {
                finish();
                System.exit(0);
            }

            private void showProgress(AlertDialog dialog) {
                dialog.setMessage("进度：" + downloadProgress + "%");
            }
        });
    }

    /**
     * 检查更新
     */
    private void checkUpdate() {
        // Not cancelable, so it stays until the check fails, the game list starts loading, or a
        // download error ends the app.
        final AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle("检查更新")
                .setMessage("正在连接\n\n")
                .setCancelable(false).create();

        // Showing a dialog on a finishing activity can throw, so it is shown only while the
        // activity is live.
        if (!isFinishing())
            dialog.show();

        HopeBoxService service = HopeBoxClient.getInstance().create(HopeBoxService.class);
        service
                .getApkVersion()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(version -> onVersionChecked(dialog, version),
                        throwable -> {
                            // On failure the game list is still loaded, so the app stays usable
                            // without an update.
                            dialog.dismiss();
                            loadGameInfos();
                            showUpdateCheckFailed(throwable);
                        });
    }


    private void showToast(String toastText) {
        toast.setText(toastText);
        toast.show();
    }

    private void showMessage(String message) {
        messageDialog.setMessage(message);
        messageDialog.show();
    }

    /**
     * Appends the loaded games and rebuilds the pager from the whole list. It then calls onResume
     * so the first visible page is refreshed.
     */
    private void onGameInfosLoaded(List gameInfos) throws Exception {
        games.addAll(gameInfos);
        setupPager(games);
        onResume();
    }

    private void onGameInfosError(Throwable throwable) throws Exception {
        Toast.makeText(getApplicationContext(), "获取游戏列表失败，似乎没有联网呢？", Toast.LENGTH_LONG).show();
    }

    private void resetExitFlag() {
        this.exitPending = false;
    }

    /**
     * verticalOffset is 0 when fully expanded and falls to minus the total scroll range when
     * collapsed. With a range of 300, offsets 0, -120 and -300 map to EXPANDED, INTERNEDIATE and
     * COLLAPSED. The header toolbar is visible only when collapsed, and visibility changes only on
     * a state transition.
     */
    private void onAppBarOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        if (verticalOffset == 0) {
            if (appBarState != AppBarState.EXPANDED) {
                appBarState = AppBarState.EXPANDED;
                headbar.setVisibility(View.GONE);
            }
        } else if (Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange()) {
            if (appBarState != AppBarState.COLLAPSED) {
                headbar.setVisibility(View.VISIBLE);
                appBarState = AppBarState.COLLAPSED;
            }
        } else {
            if (appBarState != AppBarState.INTERNEDIATE) {
                headbar.setVisibility(View.GONE);
                appBarState = AppBarState.INTERNEDIATE;
            }
        }
    }

    /**
     * Any difference from the installed version, newer or older, triggers a download; the dialog
     * then stays open to show progress.
     */
    private void onVersionChecked(AlertDialog dialog, String version) throws Exception {

        //判定是否需要更新
        if (!version.equals(versionChecker.getCurrentVersion())) {
            //下载更新
            downloadUpdate(dialog);
        } else {
            //加载清单
            loadGameInfos();
            dialog.dismiss();
        }
    }

    public void showPayResultDialog(String result, String errorMsg, String extraMsg, String prefix) {
        // With result fail, prefix 【支付失败】, error x and extra y, this builds fail, a newline, then
        // 【支付失败】x-y. Null or empty error and extra parts are left out.
        String msg = result + "\n" + prefix;
        if (errorMsg != null && errorMsg.length() != 0)
            msg += errorMsg;
        if (extraMsg != null && extraMsg.length() != 0)
            msg += "-" + extraMsg;
        // Uses the framework AlertDialog, not the support one used elsewhere in this class.
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
        builder.setMessage(msg);
        builder.setTitle("提示");
        builder.setPositiveButton("OK", null);
        builder.create().show();
    }

    /**
     * Posts to the UI thread, so callers on any thread can use it.
     */
    public void showToastOnUi(String msg) {
        runOnUiThread(() -> showToast(msg));
    }

    public void showMessageOnUi(String msg) {
        runOnUiThread(() -> showMessage(msg));
    }

    @Override
    public void onActivityResult(int request, int result, Intent data) {
        Log.d(className, "onActivityResult: Received result=" + result + " for request=" + request);
        super.onActivityResult(request, result, data);
        // Request 1 is VPN consent, coming either from the system screen or from the direct call
        // in startVpn.
        if (request == 1 && result == RESULT_CANCELED) {
            Toast.makeText(this,  "打开服务失败,请检查wifi设置!", Toast.LENGTH_LONG).show();
        }

        if (request == 1 && result == RESULT_OK) {
            Log.d("MainActivity", "onActivityResult: Starting service");
            // Built once and kept in the static field; NOTIFICATION_INTENT carries a pending
            // intent that reopens this activity.
            if (this.vpnServiceIntent == null) {
                this.vpnServiceIntent = new Intent(asContext(), AdVpnService.class);
                this.vpnServiceIntent.putExtra("COMMAND", Command.START.ordinal());
                this.vpnServiceIntent.putExtra("NOTIFICATION_INTENT", PendingIntent.getActivity(asContext(), 0, new Intent(asContext(), MainActivity.class), 0));
            }
            asContext().startService(this.vpnServiceIntent);
        }

        // Request 3 returns from the unknown-sources settings screen opened by downloadUpdate, and
        // the install is retried only if the grant was given. The permission request made in
        // onCreate with code 3 does not arrive here.
        if (request == 3 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (getPackageManager().canRequestPackageInstalls())
                ApkInstaller.installApk(this, apkUrl.substring(apkUrl.lastIndexOf("/")));
            else
                showMessage("启动安装过程失败，下载的文件被保存在SDcard根目录，亲手动安装一下唷。");
        }

        if (request == Pingpp.REQUEST_CODE_PAYMENT) {
            if (result == Activity.RESULT_OK) {
                // Read only when the payment screen returned RESULT_OK; its pay_result string
                // picks the branch below.
                String resultInner = data.getExtras().getString("pay_result");

                String errorMsg = data.getExtras().getString("error_msg"); // 错误信息
                String extraMsg = data.getExtras().getString("extra_msg"); // 额外信息
                String prefix = "";
                // cancel clears the pending charge silently, while invalid and fail clear it and
                // show a dialog. Any other result leaves GameBase.CurrentCharge untouched and is
                // only logged.
                switch (resultInner)
                {
                    case "cancel" ://取消支付
                        GameBase.CurrentCharge = null;
                        break;
                    case "invalid" ://支付异常
                        prefix += "【支付异常】";
                        GameBase.CurrentCharge = null;
                        showPayResultDialog(resultInner, errorMsg, extraMsg, prefix);
                        break;
                    case "fail" ://支付失败
                        prefix += "【支付失败】";
                        GameBase.CurrentCharge = null;
                        showPayResultDialog(resultInner, errorMsg, extraMsg, prefix);
                        break;
                }
                Log.d(className, "onActivityResult: result:" + resultInner + " " + "error:"  + errorMsg + " extra: " + extraMsg);
            }
        }
    }

    @Override
    public void onBackPressed() {


        // Checks every game; the restore prompt takes precedence over the exit handling below.
        boolean anyTranslated = false;
        for (GameInfo game : games)
            if (game.getTranslator().getTranslated())
                anyTranslated = true;

        if (anyTranslated) {
            //询问是否需要重置所有游戏为原始状态

            AlertDialog messageDialog = new AlertDialog.Builder(this).setTitle("还原汉化？")
                    .setMessage("是否需要将 所有已经汉化的游戏还原为汉化之前的状态？")
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .setPositiveButton("还原", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Restores only translated games, then onResume refreshes the visible
                            // page to show their new state.
                            for (GameInfo game : games)
                                if (game.getTranslator().getTranslated())
                                    game.getTranslator().Restore();
                            onResume();
                            dialog.dismiss();
                        }
                    }).create();
            messageDialog.show();
            return;
        }
        // Exiting needs two presses within 500 ms; the first sets the flag, and the delayed reset
        // clears it.
        if (exitPending) {
            finish();
            System.exit(0);
        } else {
            exitPending = true;
            showToastOnUi("双击退出希望盒子");
            new Handler().postDelayed(this::resetExitFlag, 500);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // The settings DAO comes from the application's DAO session and is handed to other views
        // through getSettingsDao.
        settingsDao = ((CrashApplication) getApplication()).getDaoSession().getDCSettingsDao();
        // Static, so it is replaced each time an activity instance is created.
        versionChecker = new VersionChecker(this);

        immersionBar = ImmersionBar.x(this);
        immersionBar.g();

        Fresco.initialize(this);

        // The layout must be set before ButterKnife.bind, which looks up the bound views in it.
        setContentView(R.layout.activity_game_list);

        toast = Toast.makeText(this, "", Toast.LENGTH_LONG);


        messageDialog = new AlertDialog.Builder(this).setTitle("提示")
                .setMessage("\n\n\n")
                .setCancelable(true)
                .create();

        ButterKnife.bind(this);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (!getPackageManager().canRequestPackageInstalls()) {
                requestPermissions(new String[]{Manifest.permission.REQUEST_INSTALL_PACKAGES}, 3);
            }
        }

        mainbar.setTitle("");

        setupAppBarListener();

        ultraViewPager.setScrollMode(UltraViewPager.ScrollMode.HORIZONTAL);
        // Installs an empty pager first; loadGameInfos later replaces it with the loaded games.
        setupPager(games);

        //生成 安装ID、使用标记，并上报到服务器
        String postUsage = InstallationIdentifier.getInstallationId(this) + "\tlogin";


        // Runs on a new thread; exceptions thrown while creating the service or subscribing are
        // caught and dropped, and the response is ignored.
        Observable.just(1)
                .subscribeOn(Schedulers.newThread())
                .subscribe(i -> {
                        try {
                          HopeBoxService service = HopeBoxClient.getInstance().create(HopeBoxService.class);
                          service.postUsage(postUsage).subscribe(post ->
                                  {
                                  });
                           }
                        catch (Exception ex)
                        {

                        }
                });


        // The update check, and through it the game list load, runs only once storage access is
        // granted; denial ends the process one second later.
        PermissionHelper.request(this,
                        new String[]
                        {
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                        },
                new PermissionCallback() {

                    @Override
                    public void onGranted() {
                        checkUpdate();
                    }

                    @Override
                    public void onDenied() {
                        showMessageOnUi("获取权限失败，程序即将自动退出哦。");
                        new Handler().postDelayed(this::exitApp, 1000);
                    }

                    private void exitApp() {
                        finish();
                        System.exit(0);
                    }
                });


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the VPN together with the activity and clears the static start intent.
        shutdownVpn();
        if (this.immersionBar != null) {
            immersionBar.e();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_settings) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        // Also called directly after loading and after restoring; it is skipped until the pager
        // has pages, since an empty list has no current view to refresh.
        super.onResume();
        //刷新 当前页面
        if (pagerAdapter != null && pagerAdapter.getCount() > 0)
            pagerAdapter.getGameDetailView(ultraViewPager.getCurrentItem()).refreshState();
    }


    /**
     * Returns this, so anonymous inner classes such as the download observer can reach the
     * activity without MainActivity.this.
     */
    public Activity asActivity() {
        return this;
    }
    public Context asContext() { return this; }

}
