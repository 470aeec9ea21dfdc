/*
 * Bottom menu that gets an image from the camera or from the gallery, cropped through CropHelper,
 * and hands the cropped file path to a listener. Both menu items start activities on the owning
 * Activity, so that Activity must pass its onActivityResult calls into this window; CropHelper
 * then routes them to the crop handler built here. The crop parameters, and the uri inside them,
 * are shared by both items and the handler.
 */
package com.belnetix.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import com.valsalio.mrmoandroidlib.util.MLogUtil;
import com.valsalio.mrmoandroidlib.util.MStringUtil;
import com.valsalio.mrmoandroidlib.util.MToastUtil;
import com.valsalio.mrmoandroidlib.widget.bottommenu.MPickerImagePW;

import org.hybridsquad.android.library.CropHandler;
import org.hybridsquad.android.library.CropHelper;
import org.hybridsquad.android.library.CropParams;

public class GPickerImagePW extends MPickerImagePW{
    private CropParams cropParams;
    private CropHandler cropHandler;
    private static final String TAG = GPickerImagePW.class.getSimpleName();

    private GPickerImageListener gPickerImageListener;
    private Object tag;
    private Context context;

    public Object getTag() {

        return tag;
    }

    public void setTag(ImageView tag) {
        this.tag = tag;
    }

    /**
     * The Activity is kept as the context because starting activities and the crop handler both
     * cast it back to Activity.
     */
    public GPickerImagePW(Activity context) {
        super(context);
        this.context = context;
        initPickerImageView();
    }

    public void setGPickerImageListener(GPickerImageListener gPickerImageListener) {
        this.gPickerImageListener = gPickerImageListener;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Must be called from the host Activity's onActivityResult; without it the handler below
        // never receives the captured or cropped photo.
        CropHelper.handleResult(cropHandler, requestCode, resultCode, data);
    }

    private void initPickerImageView(){
        setOnClickMenuOneListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
                // Each request first clears whatever was cached at the shared uri.
                CropHelper.clearCachedCropFile(cropParams.uri);
                Intent intent = CropHelper.buildCaptureIntent(cropParams.uri);
                ((Activity)context).startActivityForResult(intent, CropHelper.REQUEST_CAMERA);
            }
        });

        setOnClickMenuTwoListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
                CropHelper.clearCachedCropFile(cropParams.uri);
                Intent intent = CropHelper.buildCropFromGalleryIntent(cropParams);
                ((Activity)context).startActivityForResult(intent,
                        CropHelper.REQUEST_CROP);
            }
        });

        // Created after the click listeners are set, which works because the listeners read it
        // only when clicked, after the constructor has finished.
        cropParams = new CropParams();
        cropHandler = new CropHandler() {
            @Override
            public void onPhotoCropped(Uri uri) {
                MLogUtil.i(TAG,"avatar path:"+uri.getPath());

                // The listener is optional; without one a successful crop is only logged.
                if (!MStringUtil.isObjectNull(gPickerImageListener)){
                    gPickerImageListener.onPickerSuccess(uri.getPath());
                }
            }

            @Override
            public void onCropCancel() {

            }

            @Override
            public void onCropFailed(String message) {
                MLogUtil.e(TAG,"choose image is fail:"+message);
                MToastUtil.show(context,"获取图片失败");
            }

            @Override
            public CropParams getCropParams() {
                return cropParams;
            }

            @Override
            public Activity getContext() {
                return (Activity) context;
            }
        };
    }

    public interface GPickerImageListener {
        public void onPickerSuccess(String localPath);
    }
}
