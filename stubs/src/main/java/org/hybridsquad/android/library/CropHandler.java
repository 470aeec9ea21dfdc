/*
 * Stand-in for the PhotoCropper library (org.hybridsquad.android.library, "android-crop-helper"),
 * which no registry serves. Only what this app uses of CropHandler.
 */
package org.hybridsquad.android.library;

import android.app.Activity;
import android.net.Uri;

/**
 * Receives the outcome of {@link CropHelper#handleResult}.
 */
public interface CropHandler {

    /**
     * @param uri the file Uri of the result, the same as {@code getCropParams().uri}
     */
    void onPhotoCropped(Uri uri);

    void onCropCancel();

    void onCropFailed(String message);

    CropParams getCropParams();

    Activity getContext();
}
