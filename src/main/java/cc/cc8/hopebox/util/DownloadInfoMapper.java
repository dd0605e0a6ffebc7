package cc.cc8.hopebox.util;

import cc.cc8.hopebox.model.DownloadInfo;

import io.reactivex.functions.Function;

/**
 * Mapping step of download(): casts each value to DownloadInfo and returns it after
 * DownloadManager.prepareInfo.
 */
public final class DownloadInfoMapper implements Function {
    public final DownloadManager manager;

    public DownloadInfoMapper(DownloadManager manager) {
        this.manager = manager;
    }

    @Override
    public final Object apply(final Object value) {
        return DownloadManager.prepareInfo(manager, (DownloadInfo) value);
    }
}
