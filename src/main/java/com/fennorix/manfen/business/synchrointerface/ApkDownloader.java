/*
 * Declares the single operation for downloading an update package.
 */
package com.fennorix.manfen.business.synchrointerface;

import com.fennorix.android.bean.AppVersion;

public interface ApkDownloader {
    void download(AppVersion version);
}
