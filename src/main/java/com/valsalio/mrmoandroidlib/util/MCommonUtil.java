/*
 * Static helpers that start a phone call to a number and vibrate the device once; any exception is
 * caught and its stack trace printed, so callers never see a failure.
 */
package com.valsalio.mrmoandroidlib.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Vibrator;

public class MCommonUtil {
    final private static String TAG = MCommonUtil.class.getSimpleName();

    public static void call(Context context, String phoneNumber){
        try {
            if(MStringUtil.isEmpty(phoneNumber)){
                MLogUtil.e(TAG, "phoneNumber is null ");
                return;
            }
            Intent dialIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
                    + phoneNumber));
            context.startActivity(dialIntent);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public static void vibrate(Context context, long ms) {
        try {
            Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
            // Pattern {0, ms} means no initial delay, then vibrate for ms; repeat index -1 plays
            // it once without looping.
            long[] pattern = { 0, ms };
            vibrator.vibrate(pattern, -1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
