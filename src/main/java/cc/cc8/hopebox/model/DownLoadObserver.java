/*
 * Base RxJava observer for download progress. It keeps the Disposable from onSubscribe and the
 * latest DownloadInfo from onNext, and prints errors. onComplete is left to subclasses, which can
 * read downloadInfo there.
 */
package cc.cc8.hopebox.model;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public abstract class DownLoadObserver implements Observer<DownloadInfo> {

    protected Disposable subscription;
    protected DownloadInfo downloadInfo;

    @Override
    public void onError(Throwable e) {
        e.printStackTrace();

    }

    @Override
    public void onSubscribe(Disposable d) {
        subscription = d;
    }

    @Override
    public void onNext(DownloadInfo value) {
        downloadInfo = value;

    }

    @Override
    public abstract void onComplete();
}
