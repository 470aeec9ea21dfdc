/*
 * Stand-in for the PhotoCropper library (org.hybridsquad.android.library, "android-crop-helper"),
 * which no registry serves. Only what this app uses of CropHelper: the camera and gallery intents
 * and the result handling. Simplified: the camera writes the output file itself; a gallery pick is
 * copied into the output file (a gallery app that honours the crop extras may already have written
 * it). No separate crop step is run.
 */
package org.hybridsquad.android.library;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class CropHelper {

    /** Request code of the gallery (crop) intent. */
    public static final int REQUEST_CROP = 127;
    /** Request code of the camera intent. */
    public static final int REQUEST_CAMERA = 128;

    private static final String CROP_CACHE_FILE_NAME = "crop_cache_file.jpg";

    static Uri buildUri() {
        return Uri.fromFile(Environment.getExternalStorageDirectory()).buildUpon()
                .appendPath(CROP_CACHE_FILE_NAME).build();
    }

    /**
     * Deletes the output file left by an earlier pick.
     *
     * @return true if a file was deleted
     */
    public static boolean clearCachedCropFile(Uri uri) {
        if (uri == null || uri.getPath() == null) {
            return false;
        }
        File file = new File(uri.getPath());
        return file.exists() && file.delete();
    }

    /**
     * Camera intent that writes the photo to {@code uri}; start it with {@link #REQUEST_CAMERA}.
     */
    public static Intent buildCaptureIntent(Uri uri) {
        return new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                .putExtra(MediaStore.EXTRA_OUTPUT, uri);
    }

    /**
     * Gallery intent with square crop extras and {@code params.uri} as output; start it with
     * {@link #REQUEST_CROP}.
     */
    public static Intent buildCropFromGalleryIntent(CropParams params) {
        // The library takes the aspect and output size from CropParams fields. This stub always
        // asks for a 1:1 crop at 300x300.
        return new Intent(Intent.ACTION_GET_CONTENT, null)
                .setType("image/*")
                .putExtra("crop", "true")
                .putExtra("scale", true)
                .putExtra("aspectX", 1)
                .putExtra("aspectY", 1)
                .putExtra("outputX", 300)
                .putExtra("outputY", 300)
                .putExtra("return-data", false)
                .putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString())
                .putExtra(MediaStore.EXTRA_OUTPUT, params.uri);
    }

    /**
     * Call from the host Activity's onActivityResult. Results of other request codes are ignored.
     */
    public static void handleResult(CropHandler handler, int requestCode, int resultCode, Intent data) {
        if (handler == null) {
            return;
        }
        if (requestCode != REQUEST_CROP && requestCode != REQUEST_CAMERA) {
            return;
        }
        if (resultCode == Activity.RESULT_CANCELED) {
            handler.onCropCancel();
            return;
        }
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        CropParams params = handler.getCropParams();
        if (params == null || params.uri == null) {
            handler.onCropFailed("CropHandler's params MUST NOT be null!");
            return;
        }
        File output = new File(params.uri.getPath());
        // A camera result goes straight to onPhotoCropped here, uncropped. The library instead
        // starts a crop of the photo and reports only after that.
        if (requestCode == REQUEST_CROP) {
            Uri picked = data == null ? null : data.getData();
            if (picked != null && !picked.equals(params.uri)) {
                try {
                    copy(handler.getContext(), picked, output);
                } catch (IOException e) {
                    output.delete();
                    handler.onCropFailed("Copy picked image failed: " + e.getMessage());
                    return;
                }
            }
        }
        if (!output.isFile() || output.length() == 0) {
            handler.onCropFailed("No image was written to " + output.getAbsolutePath());
            return;
        }
        handler.onPhotoCropped(params.uri);
    }

    private static void copy(Activity context, Uri from, File to) throws IOException {
        InputStream in = context.getContentResolver().openInputStream(from);
        if (in == null) {
            throw new IOException("Cannot open " + from);
        }
        OutputStream out = null;
        try {
            File parent = to.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            out = new FileOutputStream(to);
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } finally {
            in.close();
            if (out != null) {
                out.close();
            }
        }
    }
}
