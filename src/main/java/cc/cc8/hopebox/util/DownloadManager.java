package cc.cc8.hopebox.util;

import android.content.Context;
import android.os.Environment;

import cc.cc8.hopebox.model.DownLoadObserver;
import cc.cc8.hopebox.model.DownloadInfo;

import g.a0;
import g.c0;
import g.x;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Process-wide downloader. calls maps each URL to its running request, so the same URL is not
 * started twice at once.
 */
public class DownloadManager {
    private static final AtomicReference<DownloadManager> instance = new AtomicReference<>();
    private x client;
    private HashMap<String, g.e_2> calls;

    private DownloadManager() {
        calls = new HashMap<>();
        client = new x.b_2().b();
    }

    public static DownloadManager getInstance(Context context) {
        DownloadManager manager = instance.get();
        if (manager != null) {
            return manager;
        }
        // Two threads may each build a manager. compareAndSet keeps only the first one, and both
        // threads return that stored instance.
        instance.compareAndSet(null, new DownloadManager());
        return instance.get();
    }

    /**
     * Returns -1 when the request throws, when the response check fails, or when the length is 0.
     * So -1 is the only "unknown" value.
     */
    private long fetchContentLength(String url) {
        long contentLength = -1;
        a0.a_2 builder = new a0.a_2();
        builder.g(url);
        a0 request = builder.b();
        try {
            c0 response = client.a(request).execute();
            if (response != null && response.Q()) {
                contentLength = response.n().contentLength();
                response.close();
                if (contentLength == 0) {
                    contentLength = -1;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return contentLength;
    }


    /**
     * Steps in order: skip a URL already in calls, build its info with the remote length, choose
     * the local file via prepareFile, then stream the body.
     */
    public void download(String url, DownLoadObserver downLoadObserver) {
        d.a.f_2.k(url)
                .e(l -> isNotDownloading(l))
                .f(l -> buildInfoObservable(l))
                .l(new DownloadInfoMapper(this))
                .f(l -> startDownload(downLoadObserver, l))
                .m(d.a.m.b.a_2.a())
                .u(d.a.s.a_2.a())
                .a(downLoadObserver);
    }

    /**
     * A URL enters calls only once the emitter starts its request, so the check covers running
     * downloads only.
     */
    private boolean isNotDownloading(String l) throws Exception {
        return !calls.containsKey(l);
    }

    private d.a.i_2 buildInfoObservable(String l) throws Exception {
        return d.a.f_2.k(buildInfo(l));
    }

    private DownloadInfo buildInfo(String l) {
        DownloadInfo downloadInfo = new DownloadInfo(l);
        downloadInfo.setTotal(fetchContentLength(l));
        downloadInfo.setFileName(l.substring(l.lastIndexOf("/")));
        return downloadInfo;
    }

    private d.a.i_2 startDownload(DownLoadObserver downLoadObserver, DownloadInfo l) throws Exception {
        // A negative total means the length could not be fetched; the observer is told through
        // onError.
        if (l.getTotal() < 0) {
            downLoadObserver.onError(new Exception("文件无法访问"));
            calls.remove(l.getUrl());
        }
        return d.a.f_2.c(new DownloadEmitter(l));
    }

    public static DownloadInfo prepareInfo(DownloadManager download, DownloadInfo info) {
        return download.prepareFile(info);
    }

    /**
     * Any local file with the same name is deleted first, so the download restarts from zero. A
     * total of -1 skips the renaming loop.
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
        info.setProgress(downloadLength);
        info.setFileName(file.getName());
        return info;

    }

    private class DownloadEmitter implements d.a.h_2<DownloadInfo> {
        private DownloadInfo info;

        public DownloadEmitter(DownloadInfo info) {
            this.info = info;
        }

        @Override
        public void a(d.a.g_2<DownloadInfo> e) throws Exception {
            String url = info.getUrl();
            long downloadLength = info.getProgress();
            long totalLength = info.getTotal();
            // The first emission reports the starting progress before any bytes arrive.
            e.onNext(info);

            a0.a_2 builder = new a0.a_2();
            // Asks for bytes from the saved progress to the total, e.g. progress 0 and total 5000
            // gives "bytes=0-5000".
            builder.a("RANGE", "bytes=" + downloadLength + "-" + totalLength);
            builder.g(url);
            a0 request = builder.b();
            g.e_2 call = client.a(request);
            // Registered before execute, so a second download() of this URL is filtered out while
            // this one runs.
            calls.put(url, call);
            c0 response = call.execute();
            File file = new File(Environment.getExternalStorageDirectory(), info.getFileName());
            // The file is deleted before the append-mode stream opens, so writing starts from an
            // empty file.
            if (file.exists()) {
                file.delete();
            }
            InputStream is = null;
            FileOutputStream fos = null;
            try {
                is = response.n().byteStream();
                fos = new FileOutputStream(file, true);
                byte[] buffer = new byte[2048];//缓冲数组2kB
                int len;
                while ((len = is.read(buffer)) != -1) {
                    fos.write(buffer, 0, len);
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
                // Also removes the URL when the copy throws, so the URL can be downloaded again
                // later.
                if (calls.containsKey(info.getUrl())) calls.remove(info.getUrl());
            }
            e.onComplete();
        }
    }
}
