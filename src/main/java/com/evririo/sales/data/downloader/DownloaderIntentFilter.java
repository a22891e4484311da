/*
 * Builds one IntentFilter that matches all four downloader actions, so a single receiver
 * registration hears each of them.
 */
package com.evririo.sales.data.downloader;

import android.content.IntentFilter;

public class DownloaderIntentFilter extends IntentFilter {

    public DownloaderIntentFilter() {
        addAction("com.EvriRio.bamreports.action.CHECK_FOR_UPDATES");
        addAction("com.EvriRio.bamreports.action.UPDATE_COMPLETE");
        addAction("com.EvriRio.bamreports.action.DOWNLOADING");
        addAction("com.EvriRio.bamreports.action.CONTENT_COMPLETE");
    }

}
