package cc.cc8.hopebox.util;

import cc.cc8.hopebox.model.DownloadInfo;

import d.a.p.d_2;

/**
 * Mapping step of download(): casts each value to DownloadInfo and returns it after
 * DownloadManager.prepareInfo.
 */
public final class DownloadInfoMapper implements d_2 {
    public final DownloadManager manager;

    public DownloadInfoMapper(DownloadManager manager) {
        this.manager = manager;
    }

    @Override
    public final Object apply(final Object value) {
        return DownloadManager.prepareInfo(manager, (DownloadInfo) value);
    }
}
