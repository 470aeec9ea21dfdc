/*
 * Stand-in for the PhotoCropper library (org.hybridsquad.android.library, "android-crop-helper"),
 * which no registry serves. Only what this app uses of CropParams: the output file's Uri.
 */
package org.hybridsquad.android.library;

import android.net.Uri;

/**
 * Where a picked or captured photo ends up. {@link #uri} is a file Uri (its getPath() is a local
 * file path) in external storage, so a camera app can write it.
 */
public class CropParams {

    /**
     * The library's CropParams also holds crop settings. Only uri is kept here.
     */
    public Uri uri;

    public CropParams() {
        uri = CropHelper.buildUri();
    }
}
