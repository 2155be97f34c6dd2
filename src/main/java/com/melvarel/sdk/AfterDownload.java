/*
 * Declared without public, so only classes in com.melvarel.sdk can implement or use it.
 */
package com.melvarel.sdk;

import android.graphics.Bitmap;

/**
 * Called once when a {@link DownloadImage} ends, with the decoded image or null when the download
 * or the decoding failed.
 */
interface AfterDownload {
    void onAfterDownload(Bitmap bitmap);
}
