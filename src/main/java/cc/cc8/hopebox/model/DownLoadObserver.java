package cc.cc8.hopebox.model;

import d.a.j;
import d.a.n.b_2;

public abstract class DownLoadObserver implements j<DownloadInfo> {

    protected b_2 subscription;
    protected DownloadInfo downloadInfo;

    @Override
    public void onError(Throwable e) {
        e.printStackTrace();

    }

    @Override
    public void onSubscribe(b_2 d) {
        subscription = d;
    }

    @Override
    public void onNext(DownloadInfo value) {
        downloadInfo = value;

    }

    @Override
    public abstract void onComplete();
}
