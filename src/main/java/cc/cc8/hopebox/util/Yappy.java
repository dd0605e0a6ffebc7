/*
 * Java side of the native yappy-lib library for compression and decompression. The static
 * initializer loads the library and builds the single instance. The constructor marks the instance
 * loaded only after stringFromJNI returns a non-empty string and YappyFillTable returns non-zero.
 */
package cc.cc8.hopebox.util;

import android.util.Log;

//Yappy压缩、解压 库
public class Yappy {
    public static final Yappy instance;

    static{
        // System.loadLibrary throws UnsatisfiedLinkError if the library is missing, which fails
        // initialization of this class.
        System.loadLibrary("yappy-lib");
        instance=new Yappy();
    }

    private boolean loaded=false;

    private Yappy() {
        //调用jni，判断是否加载so库
        String version = stringFromJNI();
        if (version == null || version.isEmpty()) {
            Log.e("HopeBox_Yappy", "Jni: Not LoadLibrary");
        } else {
            //调用jni,填充字典表，并判断是否成功
            int filled = YappyFillTable();
            if (filled == 0) {
                Log.e("HopeBox_Yappy", "Jni: Not Fill Table In Yappy");
            } else {
                loaded = true;
                Log.d("HopeBox_Yappy", "Yappy: Loaded " + version);
            }
        }
    }

    //返回非空字符串表示 yappy-lib 已加载
    public native String stringFromJNI();

    private native int YappyFillTable();//Yappy使用字典表 填充

    //Yappy压缩，返回压缩后的字节数组
    public native byte[] YappyCompress(byte[] input, int level);

    //Yappy解压，返回解压后的字节数组
    public native byte[] YappyUnCompress(byte[] input, int original_size);

    /**
     * False means one of the two constructor checks failed and the reason was written to the log.
     */
    public boolean getLoaded(){
        return loaded;
    }
}
