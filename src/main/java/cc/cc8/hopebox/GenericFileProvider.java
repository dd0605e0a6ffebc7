package cc.cc8.hopebox;

import android.support.v4.content.FileProvider;

// 定义一个共享文件地址provider
public class GenericFileProvider extends FileProvider {
}
