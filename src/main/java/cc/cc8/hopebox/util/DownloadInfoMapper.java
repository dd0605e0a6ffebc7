/*
 * Adapts DownloadManager's file preparation, reached through the static prepareInfo, to an RxJava
 * Function so download() can choose the target file and set the starting progress inside its
 * chain.
 */
package cc.cc8.hopebox.util;

import cc.cc8.hopebox.model.DownloadInfo;

import io.reactivex.functions.Function;

/**
 * Mapping step of download(): returns each DownloadInfo after DownloadManager.prepareInfo.
 */
public final class DownloadInfoMapper implements Function<DownloadInfo, DownloadInfo> {
    public final DownloadManager manager;

    public DownloadInfoMapper(DownloadManager manager) {
        this.manager = manager;
    }

    @Override
    public final DownloadInfo apply(final DownloadInfo value) {
        return DownloadManager.prepareInfo(manager, value);
    }
}
