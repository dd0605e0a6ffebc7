/*
 * Downloads a URL to a file in the external storage directory and reports progress through an
 * RxJava chain. download() drops a URL already held in the calls map, fetches its length with a
 * first request and picks the file name. It then streams a second request to disk on the io
 * scheduler, while the observer receives the same DownloadInfo, updated after each chunk, on the
 * Android main thread. The calls map is the shared state: a URL is added when its transfer request
 * is made and removed when that transfer ends or fails.
 */
package cc.cc8.hopebox.util;

import android.content.Context;
import android.os.Environment;

import cc.cc8.hopebox.model.DownLoadObserver;
import cc.cc8.hopebox.model.DownloadInfo;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.OkHttpClient;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicReference;

public class DownloadManager {
    /**
     * Holds the single shared manager; compareAndSet in getInstance keeps the first one stored.
     */
    private static final AtomicReference<DownloadManager> instance = new AtomicReference<>();
    private OkHttpClient client;
    /**
     * Maps each URL to its in-flight transfer Call; its keys mark which URLs are downloading.
     */
    private ConcurrentHashMap<String, Call> calls;

    private DownloadManager() {
        calls = new ConcurrentHashMap<>();
        client = new OkHttpClient.Builder().build();
    }

    /**
     * Two threads racing on the first call may each build a manager, but compareAndSet stores only
     * one and both return what instance holds afterwards, so callers share one client and one
     * calls map.
     */
    public static DownloadManager getInstance(Context context) {
        DownloadManager manager = instance.get();
        if (manager != null) {
            return manager;
        }
        instance.compareAndSet(null, new DownloadManager());
        return instance.get();
    }

    /**
     * Issues a full GET and reads only the content length. Returns -1 when the request throws,
     * when the status isn't successful, or when the length is unknown (OkHttp reports -1) or zero,
     * so only a positive value is a usable size.
     */
    private long fetchContentLength(String url) {
        long contentLength = -1;
        Request.Builder builder = new Request.Builder();
        builder.url(url);
        Request request = builder.build();
        try {
            Response response = client.newCall(request).execute();
            if (response != null && response.isSuccessful()) {
                contentLength = response.body().contentLength();
                response.close();
                if (contentLength == 0) {
                    contentLength = -1;
                }
            } else if (response != null) {
                response.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return contentLength;
    }


    public void download(String url, DownLoadObserver downLoadObserver) {
        // subscribeOn puts the length request, file preparation and transfer on the io scheduler;
        // observeOn moves each emission, error and completion to the main thread before the
        // observer sees it.
        Observable.just(url)
                .filter(this::isNotDownloading)
                .flatMap(this::buildInfoObservable)
                .map(new DownloadInfoMapper(this))
                .flatMap(info -> startDownload(downLoadObserver, info))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(downLoadObserver);
    }

    private boolean isNotDownloading(String url) throws Exception {
        // Only URLs with a transfer under way are in calls, so a second download of the same URL
        // while the first streams emits nothing and its observer gets only completion.
        return !calls.containsKey(url);
    }

    private ObservableSource<DownloadInfo> buildInfoObservable(String url) throws Exception {
        // buildInfo runs when this flatMap step is reached, on the io scheduler, so the blocking
        // length request stays off the main thread.
        return Observable.just(buildInfo(url));
    }

    private DownloadInfo buildInfo(String url) {
        DownloadInfo downloadInfo = new DownloadInfo(url);
        downloadInfo.setTotal(fetchContentLength(url));
        // The name keeps the last slash: for a URL ending in /app/b.apk it is /b.apk. A URL with
        // no slash makes lastIndexOf -1, which substring rejects with an exception that ends the
        // chain.
        downloadInfo.setFileName(url.substring(url.lastIndexOf("/")));
        return downloadInfo;
    }

    private ObservableSource<DownloadInfo> startDownload(DownLoadObserver downLoadObserver, DownloadInfo info) throws Exception {
        // A negative total means the length could not be fetched; the observer is told through
        // onError, and nothing is downloaded.
        if (info.getTotal() < 0) {
            calls.remove(info.getUrl());
            return Observable.error(new Exception("文件无法访问"));
        }
        return Observable.create(new DownloadEmitter(info));
    }

    public static DownloadInfo prepareInfo(DownloadManager manager, DownloadInfo info) {
        return manager.prepareFile(info);
    }

    /**
     * Runs for every URL, even one whose total is -1, so an existing file of that name is deleted
     * before startDownload checks the total.
     */
    private DownloadInfo prepareFile(DownloadInfo info) {
        String fileName = info.getFileName();
        File file = new File(Environment.getExternalStorageDirectory(), fileName);
        long total = info.getTotal();
        if (file.exists()) {
            file.delete();
        }
        long downloadLength = 0;
        if (total != -1) {
            int i = 1;
            // Candidate names number the base name: b.apk gives b(1).apk, then b(2).apk, and a
            // name without a dot gives b(1); downloadLength takes the length of the last candidate
            // checked.
            while (downloadLength >= total) {
                int dotIndex = fileName.lastIndexOf(".");
                String subName = null , fileNameOther = null;
                if (dotIndex == -1) {
                    fileNameOther = fileName + "(" + i + ")";
                } else {
                    subName = fileName.substring(0, dotIndex);
                    fileNameOther = subName + "(" + i + ")" + fileName.substring(dotIndex);
                }
                file = new File(Environment.getExternalStorageDirectory(), fileNameOther);
                downloadLength = file.length();
                i++;
            }
        }
        // Progress becomes the start offset of the Range header in DownloadEmitter, and the file
        // name is replaced by the chosen file's bare name.
        info.setProgress(downloadLength);
        info.setFileName(file.getName());
        return info;

    }

    /**
     * The Observable.create source for one transfer. Each subscription makes a new request,
     * registers its Call in calls, appends the body to the file and emits info as bytes arrive.
     */
    private class DownloadEmitter implements ObservableOnSubscribe<DownloadInfo> {
        private DownloadInfo info;

        public DownloadEmitter(DownloadInfo info) {
            this.info = info;
        }

        @Override
        public void subscribe(ObservableEmitter<DownloadInfo> e) throws Exception {
            String url = info.getUrl();
            long downloadLength = info.getProgress();
            long totalLength = info.getTotal();
            // Emits info once before any network call, so the observer sees the starting progress
            // and total first.
            e.onNext(info);

            Request.Builder builder = new Request.Builder();
            // With progress 0 and total 5000 the header is bytes=0-5000.
            builder.addHeader("RANGE", "bytes=" + downloadLength + "-" + totalLength);
            builder.url(url);
            Request request = builder.build();
            Call call = client.newCall(request);
            // Registering before execute means isNotDownloading rejects the same URL for the whole
            // transfer.
            calls.put(url, call);
            InputStream is = null;
            FileOutputStream fos = null;
            try {
                Response response = call.execute();
                if (!response.isSuccessful()) {
                    response.close();
                    throw new IOException("HTTP " + response.code() + " for " + url);
                }
                File file = new File(Environment.getExternalStorageDirectory(), info.getFileName());
                // The file is deleted again here, so the appending stream below always starts on
                // an empty file.
                if (file.exists()) {
                    file.delete();
                }
                is = response.body().byteStream();
                fos = new FileOutputStream(file, true);
                byte[] buffer = new byte[2048];//缓冲数组2kB
                int len;
                while ((len = is.read(buffer)) != -1) {
                    fos.write(buffer, 0, len);
                    // Each read, up to 2048 bytes, updates progress and emits the same info
                    // instance, so the observer on the main thread may read a progress value newer
                    // than the emission it is handling.
                    downloadLength += len;
                    info.setProgress(downloadLength);
                    e.onNext(info);
                }
                fos.flush();

                calls.remove(url);
            } finally {
                if (is != null) {
                    try {
                        is.close();
                    } catch (Exception e1) {
                    }
                }
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (Exception e1) {
                    }
                }
                // Also removes the URL when the request or the copy throws, so the URL can be
                // downloaded again later.
                if (calls.containsKey(info.getUrl())) calls.remove(info.getUrl());
            }
            // Reached only when the copy finished without an exception; an exception thrown above
            // goes to the observer's onError through Observable.create instead.
            e.onComplete();
        }
    }
}
