/*
 * Shared base for game translators. Static helpers back up files and rewrite CSV, INI or JSON text
 * by looking each string that getTextFunc accepts up in a dictionary, which getTextDictionary
 * builds from lines split at the @cc8_cc8@ separator. Subclasses run setup once through Init, then
 * start their translate thread through checkPermissionAndTranslate, which holds the thread behind
 * a login dialog when the mode is not free. Progress and errors reach the registered
 * OnTranslateListener through setProgress, sendMessage and returnHandle. A payment dialog and a
 * shared static timer poll the charge status and can turn isFree off.
 */
package cc.cc8.hopebox.model.translators;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;

import cc.cc8.hopebox.R;
import cc.cc8.hopebox.model.Enums.CountryType;
import cc.cc8.hopebox.model.Enums.GameType;
import cc.cc8.hopebox.model.Enums.TransLan;
import cc.cc8.hopebox.model.Enums.VIPLevel;
import cc.cc8.hopebox.model.OnTranslateListener;
import cc.cc8.hopebox.model.SecDownloadReq;
import cc.cc8.hopebox.model.Translator;
import cc.cc8.hopebox.model.httpmodels.Charge;
import cc.cc8.hopebox.model.httpmodels.HopeBoxClient;
import cc.cc8.hopebox.model.httpmodels.HopeBoxService;
import cc.cc8.hopebox.model.httpmodels.UserInfoResponse;
import cc.cc8.hopebox.model.httpmodels.UserLoginResponse;
import cc.cc8.hopebox.util.CommonUtils;
import cc.cc8.hopebox.util.FileUtils;
import cc.cc8.hopebox.view.LoginActivity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.pingplusplus.android.Pingpp;

import io.reactivex.functions.Action;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.util.HashSet;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.regex.Pattern;

public abstract class GameBase implements Translator{
    protected static final String TAG = "HopeBox_Translator" ;

    protected CountryType Country;
    protected GameType Game;
//region getTextFunc
    public Function<String, Boolean> getTextFunc = CommonUtils::containsHangul;

    /**
     * Static, so one payment-polling timer is shared by all translator instances; null means no
     * polling is running.
     */
    private static Timer timer;
    private Thread currentTranslateThread;
    private boolean isInited = false;
    protected OnTranslateListener listener = null;
    /**
     * Reported by getTranslated.
     */
    protected boolean isTransed = false;
    protected boolean isTranslating = false;
    protected String packageName=null;
    protected Context mainContext=null;
    protected Context context = null;
    protected String packUrl = null;
    protected String zipPassword = null;
    protected String excelName = null;
    protected File packPath = null;
    /**
     * Suffix added to a path to form its backup name; when it is null or empty, both backup path
     * functions return null and no backup is made.
     */
    protected String backFlag = null;//备份文件后缀
    /**
     * Last value passed to setProgress, truncated to int; getTextDictionary uses it as the base
     * for its own progress steps.
     */
    private int progress = 0;//进度
    protected boolean isFree = true;

    public final static String Host = "http://api.example:81";

    protected final static byte[] flag_lua = {0x1B,0x4C,0x75,0x61};
    protected final static byte[] flag_bom = new byte[]{(byte) 0xEF, (byte) 0xBB, (byte) 0xBF};
    public static final File download = Environment.getExternalStoragePublicDirectory("/download/");

    /**
     * Static, so it holds the single pay dialog on screen; showing a new one cancels the previous
     * one.
     */
    private static AlertDialog currentDialog;
    /**
     * Charge waiting for payment; the polling task only queries the server while this is non-null.
     */
    public static Charge CurrentCharge;

    /**
     * Lazy match of a quoted XML comment; UNIX_LINES makes only '\n' a line terminator for '.', so
     * a match never crosses a line but may span a '\r'.
     */
    protected final static Pattern xmlCommentRegex = Pattern.compile("\"<!--.*?-->\"", Pattern.UNIX_LINES);
    protected final static Pattern xmlRegex =Pattern.compile("\"(.*?)\"", Pattern.UNIX_LINES);


//备份文件
    protected static boolean backupDirectory(File sourcePath,Function<File,File> getBackPath){
        try {
            if(getBackPath!=null&&sourcePath!=null&&sourcePath.exists()){
                File backPath = getBackPath.apply(sourcePath);
                if(backPath!=null){
                    return FileUtils.copyDirectoryTree(sourcePath,backPath,false,false);
                }
            }
        } catch (Exception e){
            e.printStackTrace();
        }
        return false;
    }

//备份文件
    protected static boolean backupFiles(HashSet<File> files,Function<File,File> getBackPath){
        // Same as the rooted overload with isRooted false, so copies use plain file I/O.
        return backupFiles(files,getBackPath,false);
    }
//备份文件
    protected static boolean backupFiles(HashSet<File> files,Function<File,File> getBackPath,boolean isRooted){
        try {
            if(getBackPath!=null&&files!=null&&files.size()>0){
                boolean flag =true;
                for (File file : files) {
                    if(file.exists()&&file.isFile()){
                        File backFile = getBackPath.apply(file);
                        if(backFile!=null){
                            boolean result = false;
                            if(isRooted){
                                // The rooted path copies through a shell and then makes the copy
                                // world readable and writable with chmod 777 as root; only the
                                // copy result counts toward the return value.
                                result = FileUtils.copyFileByShell(file.getCanonicalPath(),backFile.getCanonicalPath(),false);
                                String coms="chmod 777 "+backFile.getCanonicalPath();
                                CommonUtils.runAsRoot(coms);
                            } else {
                                result = FileUtils.copyFile(file, backFile, false);
                            }
                            if(flag&&!result){
                                flag=false;
                            }
                        } else {
                            flag = false;
                        }
                    } else {
                        flag = false;
                    }
                }
                return flag;
            }
        } catch (Exception e){
            e.printStackTrace();
        }
        return false;
    }

//清除无用备份
    protected static void clearBackup(File path,String flag){
        if(path.exists()){
            File[] backs = path.listFiles();
            if(backs!=null){
                for (File back : backs) {
                    if(!back.getName().equals(flag))
                    if(back.isFile()){
                        back.delete();
                    } else {
                        FileUtils.deleteRecursive(back);
                    }
                }
            }
        }
    }
//获取备份路径
    protected static File getBackupDirectory(File source,String flag){
        // Clears the source directory before returning the backup folder. For example, source
        // /data/x with flag "bak" deletes everything in /data/x except "bak", then makes sure
        // /data/x/bak exists. Returns null for a null or empty flag or on an exception.
        try {
            if(flag!=null&&!flag.isEmpty()){
                clearBackup(source,flag);
                File backupDir = new File(source.getCanonicalPath(),flag);
                if(!backupDir.exists()){
                    backupDir.mkdirs();
                }
                return backupDir;
            }
        } catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }

//csv汉化
    protected static byte[] translateCSV(byte[] bytes, ConcurrentMap<String,String> textMap, Function<String, Boolean> f) {

        try {
            String str = new String(bytes, "utf-8");
            String[] lines = str.split("\n");
            for (int i = 0; i < lines.length; i++) {
                String lineData = lines[i].trim();
                if(lineData.startsWith("//"))continue;
                String[] cells = lineData.split("\t");
                boolean flag = false;
                for (int j = 0; j < cells.length; j++) {
                    String cell = cells[j].trim();
                     if (f != null && f.apply(cell)) {
                         if(textMap != null && textMap.containsKey(cell))
                         {
                             String newCell = textMap.get(cell);
                             if (newCell != null && !newCell.isEmpty()) {
                                 cells[j] = newCell;
                                 flag=true;
                             }
                         }
                    }
                }
                // Only lines with at least one replacement are rebuilt, so untouched lines keep
                // their original text, including any trailing '\r'.
                if (flag){
                    lines[i]=CommonUtils.appendSuffixToEach("\t", cells);
                }
            }
            return CommonUtils.appendSuffixToEach("\n", lines).getBytes("utf-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bytes;
    }
//ini汉化
    protected static byte[] translateINI(byte[] bytes,ConcurrentMap<String,String> textMap, Function<String, Boolean> f) {

        try {
            String str = new String(bytes, "utf-8");
            String[] lines = str.split("\n");
            for (int i = 0; i < lines.length; i++) {
                String lineData = lines[i].trim();
                if(lineData.startsWith("//"))continue;
                if(lineData.contains("=")){
                    String[] cellStr = lineData.split("=", 2);
                    if(cellStr!=null&&cellStr.length>=2){
                        String key = cellStr[1].trim();
                        if(f!=null&&f.apply(key)){
                            boolean start = key.startsWith("\"");
                            boolean end = key.endsWith("\"");
                            // s packs the quotes as bits: 1 for a leading quote, 2 for a trailing
                            // one. "abc" in quotes gives s=3 and substring(1, len-1) = abc; a
                            // leading quote only gives s=1 and substring(1, len); a trailing quote
                            // only gives s=2 and substring(0, len-1).
                            int s = (start?1:0)+(end?2:0);
                            key = key.substring(s%2,key.length()-s/2);
                            if(textMap!=null)
                            if(textMap.containsKey(key)){
                                String newKey = textMap.get(key);
                                if(newKey!=null&&!newKey.isEmpty()){
                                    if(s!=0) {
                                        // Puts back exactly the quotes that were removed: a
                                        // leading quote when s is odd and a trailing one when s is
                                        // 2 or more.
                                        newKey = (s % 2 == 0 ? "" : "\"") + newKey + (s/2==0?"":"\"");
                                    }
                                    // The line is rebuilt with single spaces around '=', so its
                                    // original spacing and any text after the value's trim are
                                    // normalised.
                                    lines[i] = cellStr[0].trim()+" = "+newKey;
                                }
                            }
                        }
                    }
                }
            }
            return CommonUtils.appendSuffixToEach("\n", lines).getBytes("utf-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bytes;
    }
    //json汉化
    protected static byte[] translateJson(byte[] bytes, ConcurrentMap<String,String> textMap, Function<String, Boolean> f){
        try {
            String str = new String(bytes, "utf-8").trim();
            if(str.startsWith("{")||str.startsWith("[")){
                JSON json = null;
                if(str.startsWith("{")&&str.endsWith("}")){
                    json = JSON.parseObject(str, Feature.OrderedField);
                } else if (str.startsWith("[")&&str.endsWith("]")){
                   json = JSON.parseArray(str);
                } else {
                    Log.d(TAG, "translate-Json: "+bytes.length);
                }
                if(json!=null){
                    translateJson(json,textMap,f);
                    return JSON.toJSONString(json, SerializerFeature.SortField).getBytes();
                }
            }
        }catch (Exception e){ e.printStackTrace();}
        return bytes;
    }

    /**
     * Walks the tree depth-first: nested objects and arrays recurse, and each scalar is turned
     * into its string form, tested with f and replaced from the map. Any exception ends the walk
     * silently, and replacements made before it stay in place.
     */
    private static void translateJson(JSON json, ConcurrentMap<String,String> textMap, Function<String, Boolean> f){
        try {
            if(json instanceof JSONObject){
                JSONObject jsonObject = (JSONObject) json;
                for (String s : jsonObject.keySet()) {
                    Object jsonValue = jsonObject.get(s);
                    if(jsonValue instanceof JSON){
                        translateJson((JSON) jsonValue,textMap,f);
                    } else {
                        if(f!=null&&f.apply(String.valueOf(jsonValue))){
                            if(textMap!=null)
                                if(textMap.containsKey(jsonValue.toString())){
                                    String newValue = textMap.get(jsonValue.toString());
                                    if(newValue!=null&&!newValue.isEmpty()){
                                        // Object values are replaced only when the mapped value is
                                        // non-empty.
                                        jsonObject.put(s,newValue);
                                    }
                                }
                        }
                    }
                }
            } else if(json instanceof JSONArray){
                JSONArray lastJsonArray = (JSONArray) json;
                int size = lastJsonArray.size();
                for (int i = 0; i < size; i++) {
                    Object o1 = lastJsonArray.get(i);
                    if(o1 instanceof JSON){
                        translateJson((JSON) o1,textMap,f);
                    } else {
                        if(f!=null&& f.apply(String.valueOf(o1))){
                            if(textMap!=null)
                                if(textMap.containsKey(o1.toString()))
                                    lastJsonArray.set(i, textMap.get(o1.toString()));
                        }
                    }
                }
            }
        } catch (Exception ignored){}
    }

    protected ConcurrentHashMap<String,String> getTextDictionary(byte[] data, float rate){
        try {
            int progress = this.progress;
            ConcurrentHashMap<String, String> stringMap = null;
            setProgress(progress+2,"开始获取汉化字典!");
            stringMap = new ConcurrentHashMap<String, String>(4096);
            String str = new String(data, "utf-8");
            String[] lines = str.split("\r\n");

            setProgress(progress+(int)(10*rate),"写入汉化字典中!");

            for (int i = 0; i < lines.length; i++) {
                String line = escape(lines[i]);
                if(line.contains("@cc8_cc8@")){
                    String[] cells = line.split("@cc8_cc8@",2);
                    if(cells.length==2){
                        String key = cells[0];
                        if(!stringMap.containsKey(key)){
                            stringMap.put(key,cells[1]);
                        }
                    }
                }
            }
            setProgress(progress+(int)(rate*100),"获取汉化字典完成!");
            return stringMap;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
    /**
     * Turns a backslash followed by a newline into a plain newline.
     */
    private static String escape(String line) { return line.contains("\\\n")?line.replace("\\\n", "\n"):line; }

//region 初始化

    protected boolean Init(Action action){
        try {
            if(isInited)return true;
            if(action!=null) {
                action.run();
                isInited=true;
                return true;
            }
        } catch (Exception e){
            e.printStackTrace();
            try {
                returnHandle("初始化汉化异常!" + e.getMessage());

                File file = new File("/sdcard/cc8_crash/init_err.log");
                File dir = file.getParentFile();
                if(!dir.exists())dir.mkdirs();
                if(file.exists()&&file.isFile())file.delete();

                FileWriter writer = new FileWriter(file);
                PrintWriter printWriter = new PrintWriter(writer);
                e.printStackTrace(printWriter);
                printWriter.close();
                writer.close();

            }catch (Exception ignored){}
            return false;
        }
        returnHandle("初始化汉化异常!");
        return false;
    }

//endregion

    @Override
    public void SetOnTranslateListener(OnTranslateListener listener) {
        // Stores the listener that setProgress and sendMessage report to; null turns reporting
        // off.
        this.listener = listener;
    }


//region 控制权限

    protected void checkPermissionAndTranslate(GameBase translator, TransLan transLan, Thread translateThread) {
        boolean flag = true;
        if(!isFree){
            if(UserLoginResponse.getInstance()==null&&mainContext!=null){
                flag = false;
                View loginView = View.inflate(mainContext,R.layout.login_view,null);
                AlertDialog alertDialog = new AlertDialog.Builder(mainContext).setView(loginView)
                        .setTitle("请先登陆").setCancelable(false).create();

                LoginActivity activity = new LoginActivity((Activity) mainContext,alertDialog);
                activity.bindViews(loginView);

                alertDialog.setOnCancelListener(dialogInterface -> translateThread.start());
                alertDialog.show();
            }
        }
        if(flag){
            translateThread.start();
        }
    }

    /**
     * Returns false when there is no login or the user's group is null; otherwise
     * SecDownloadReq.checkGroupId decides.
     */
    public boolean checkUserPermission(VIPLevel vipLevel){
        boolean result =false;
        UserLoginResponse instance = UserLoginResponse.getInstance();
        if(instance!=null){
            UserInfoResponse info = instance.getInfo();
            if(info!=null&&info.getGroup()!=null){
                result = SecDownloadReq.checkGroupId(info.getGroup(), vipLevel);
            }
        }
        return result;
    }

//region 支付

    private void alertPayWindow() {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(mainContext);
            View view = View.inflate(mainContext, 2131361856, null); // pay dialog layout
            initPayDialog(view);
            builder.setView(view);
            AlertDialog dialog = builder.create();
            dialog.setTitle("选择汉化方式");
            dialog.setCancelable(false);
            dialog.setOnCancelListener(this::onPayDialogCancel);
            dialog.show();
            if(currentDialog!=null){
                currentDialog.cancel();
            }
            currentDialog = dialog;
        } catch (Exception e) {
            e.printStackTrace();
            returnHandle("初始化支付窗口异常!\n"+e.getMessage());
        }
    }

    /**
     * Choosing not to pay sets free mode before the cancel, so the thread that the cancel handler
     * starts runs as free.
     */
    private void onCancelPayClicked(View view) {
        if(null!=currentDialog){
            isFree = true;
            currentDialog.cancel();
            currentDialog=null;
        }
    }

    /**
     * Choosing WeChat starts the shared poll timer only if none is running: the first check comes
     * after 5 s, then one every 3 s, until a dialog cancel stops it.
     */
    private void onPayMethodChecked(final View hopeBoxDialogLayout, final View WxPayDialogLayout, final RadioGroup payRadioGroup, final int checkedId) {
        switch (checkedId){
            case R.id.payMethod_box:
                hopeBoxDialogLayout.setVisibility(View.VISIBLE);
                WxPayDialogLayout.setVisibility(View.GONE);
                break;
            case R.id.payMethod_wechat:
                if(timer==null){
                    timer = new Timer();
                    timer.schedule(payCheckTask(), 5000, 3000);
                }
                WxPayDialogLayout.setVisibility(View.VISIBLE);
                hopeBoxDialogLayout.setVisibility(View.GONE);
                break;
        }
    }

    private void onAlipayClicked(final RadioGroup v,final View view) {
        payOnClicked("alipay", v.getCheckedRadioButtonId());
    }

    private void onWxPayClicked(final RadioGroup v,final View view) {
        payOnClicked("wx", v.getCheckedRadioButtonId());
    }

    /**
     * CurrentCharge is cleared only while a timer is running. The held thread is started and then
     * dropped, so a later cancel does not start it again.
     */
    private void onPayDialogCancel(DialogInterface dialog) {
        if(timer!=null){
            CurrentCharge = null;
            timer.cancel();
            timer = null;
        }
        if(currentTranslateThread!=null){
            currentTranslateThread.start();
            currentTranslateThread = null;
        }
    }

    /**
     * If either radio group is missing, the method returns early and every control after that
     * point is left without a listener.
     */
    private void initPayDialog(View view) {
        RadioGroup payMethodRadioGroup = (RadioGroup)view.findViewById( R.id.payMethod_radiogroup);
        if(payMethodRadioGroup==null)return;

        View hopeJoyDialogLayout =view.findViewById( R.id.hopejoy_dialog_layout);
        View WxPayDialogLayout =view.findViewById( R.id.wxpay_dialog_layout);

        payMethodRadioGroup.setOnCheckedChangeListener((payRadioGroup,  checkedId) -> {
            onPayMethodChecked(hopeJoyDialogLayout,WxPayDialogLayout,payRadioGroup,checkedId);
        });

        Button cancel_pay = (Button)view.findViewById( R.id.cancel_pay);
        if(cancel_pay!=null)
            cancel_pay.setOnClickListener(v1 -> {
                onCancelPayClicked(v1);
            });

        RadioGroup wxPayMethodRadioGroup = (RadioGroup)view.findViewById( R.id.wxpayMethod_radiogroup);
        if(wxPayMethodRadioGroup==null)return;

        Button alipayBtn = (Button)view.findViewById( R.id.alipay);
        if(alipayBtn != null) {
            alipayBtn.setOnClickListener(v -> {
                onAlipayClicked(wxPayMethodRadioGroup,v);
            });
        }
        Button wxBtn = (Button)view.findViewById( R.id.wx_pay);
        if(wxBtn != null) {
            wxBtn.setOnClickListener(v -> {
                onWxPayClicked(wxPayMethodRadioGroup,v);
            });
        }
    }
    /**
     * Must run on the UI thread, which onChargeReceived arranges; mainContext must be an Activity.
     */
    private void startPayment(Charge charge) {
        Log.d(TAG, "payOnClicked: "+charge.toString());
        charge.setAmount(1);
        Pingpp.createPayment((Activity) mainContext,charge.toString());
    }

    /**
     * Runs on the io scheduler thread. It records the charge so the poll task can check it, then
     * hands the payment to the UI thread.
     */
    private void onChargeReceived(Charge charge) throws Exception {
        CurrentCharge = charge;
        ((Activity) mainContext).runOnUiThread(() -> startPayment(charge));
    }

    /**
     * The order number is uid_price_1, with the price code taken from the selected radio button;
     * an unknown selection keeps the default "M". For example, uid 42 with payment2 gives
     * "42_E_1". Any exception is reported through returnHandle, which also ends translating.
     */
    void payOnClicked(String type,int checkedId){
        try {
            String price="M";
            switch (checkedId){
                case R.id.payment1:
                    price="M";
                    break;
                case R.id.payment2:
                    price="E";
                    break;
                case R.id.payment3:
                    price="Y";
                    break;
            }
            String orderNo = UserLoginResponse.getInstance().getUid() + "_" + price+"_1";
            Charge charge = new Charge(type,orderNo);
            HopeBoxClient.getInstance().create(HopeBoxService.class).getChargeInfo(charge)
                    .subscribeOn(Schedulers.io())
                    .subscribe(this::onChargeReceived);
        } catch (Exception e) {
            e.printStackTrace();
            returnHandle("弹出支付窗口失败!\n"+e.getMessage());
        }
    }
    /**
     * Each tick does nothing until a charge is pending, then asks the server whether it has been
     * paid. Once it is paid, the task clears CurrentCharge, turns free mode off and cancels the
     * dialog; that cancel runs onPayDialogCancel, which stops this timer and starts the held
     * thread.
     */
    private TimerTask payCheckTask() {
        return new TimerTask() {
            private void onChargePaid(Charge charge) throws Exception {
                if (CurrentCharge == null||charge == null || !charge.isPaid()) return;
                CurrentCharge = null;
                if(mainContext==null||currentDialog==null)return;
                isFree = false;
                currentDialog.cancel();
                currentDialog = null;
            }
            @Override
            public void run() {
                Log.d(TAG, "run: "+CurrentCharge);
                if (CurrentCharge == null) return;
                HopeBoxClient.getInstance().create(HopeBoxService.class).getPaySuccess(CurrentCharge)
                        .subscribe(this::onChargePaid);
            }
        };
    }

//endregion

//region 汉化
    //获取备份处理函数
    protected Function<File, File> getBackDirectoryFunc(){
        return new Function<File, File>() {
            @Override
            public File apply(File pathFile) {
                try{
                    if(backFlag!=null&&!backFlag.isEmpty()){
                        return new File(pathFile.getCanonicalPath()+backFlag);
                    }
                }catch (Exception e){e.printStackTrace();}
                return null;
            }
        };
    }
    //获取备份处理函数
    protected Function<File, File> getBackFileFunc(){
        return new Function<File, File>() {
            @Override
            public File apply(File pathFile) {
                try{
                    if(backFlag!=null&&!backFlag.isEmpty()){
                        return new File(pathFile.getCanonicalFile().getParent(),pathFile.getName()+backFlag);
                    }
                }catch (Exception e){e.printStackTrace();}
                return null;
            }
        };
    }

    public int getProgress() {
        return progress;
    }

    /**
     * Resets progress to 0 with a null message, so the listener receives OnReport(0, null) before
     * any error text, and translating is marked as finished.
     */
    protected void returnHandle(String errMsg) {
        setProgress(0,null);
        if(errMsg!=null)sendMessage(errMsg);
        isTranslating = false;
    }

    /**
     * Messages reach the listener through OnError and are always logged.
     */
    protected void sendMessage(String msg){
        if(listener!=null)
            listener.OnError(msg);
        Log.d("HopeBox-sendMessage",msg);
    }

    /**
     * The float is truncated toward zero, e.g. 37.9 is reported as 37.
     */
    protected void setProgress(float p,String msg){
        progress = (int) p;
        if(listener!=null) {
            listener.OnReport(progress,msg);
        }
        if(msg!=null)Log.d("HopeBox-setProgress",msg + "-" + progress+"%");
    }

    @Override
    public boolean getTranslated() {
        return isTransed;
    }

//endregion

}
