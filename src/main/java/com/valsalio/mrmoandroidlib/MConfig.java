/*
 * Holds process-wide static settings: a debug flag and four activity transition animation ids.
 * Each value is read and written through its own static accessor pair. The ids stay -1 until their
 * setter runs, and because they are plain statics, a value set anywhere applies everywhere until
 * changed again.
 */
package com.valsalio.mrmoandroidlib;

public class MConfig {

    /**
     * Public, so code can also assign it directly and bypass setIsDebug; both paths change the
     * same field that isDebug() returns.
     */
    public static boolean isDebug = false;

    /**
     * All four animation ids default to -1 and keep that value until the matching setter is
     * called.
     */
    private static int ACTIVITY_ENTER_ANIM = -1;
    private static int ACTIVITY_EXIT_ANIM = -1;
    private static int ACTIVITY_FINISH_ENTER_ANIM = -1;
    private static int ACTIVITY_FINISH_EXIT_ANIM = -1;

    /**
     * 是否是开发环境
     */
    public static boolean isDebug() {
        return MConfig.isDebug;
    }

    public static void setIsDebug(boolean isDebug) {
        MConfig.isDebug = isDebug;
    }

    public static int getActivityEnterAnim() {
        return ACTIVITY_ENTER_ANIM;
    }

    public static void setActivityEnterAnim(int activityEnterAnim) {
        ACTIVITY_ENTER_ANIM = activityEnterAnim;
    }

    public static int getActivityExitAnim() {
        return ACTIVITY_EXIT_ANIM;
    }

    public static void setActivityExitAnim(int activityExitAnim) {
        ACTIVITY_EXIT_ANIM = activityExitAnim;
    }

    public static int getActivityFinishEnterAnim() {
        return ACTIVITY_FINISH_ENTER_ANIM;
    }

    public static void setActivityFinishEnterAnim(int activityFinishEnterAnim) {
        ACTIVITY_FINISH_ENTER_ANIM = activityFinishEnterAnim;
    }

    public static int getActivityFinishExitAnim() {
        return ACTIVITY_FINISH_EXIT_ANIM;
    }

    public static void setActivityFinishExitAnim(int activityFinishExitAnim) {
        ACTIVITY_FINISH_EXIT_ANIM = activityFinishExitAnim;
    }
}
