/*
 * Checks the splash screen: it waits about two seconds, then finishes and starts login when nobody
 * is logged in and the main screen when someone is. It also draws the splash page to a bitmap to
 * check that the logo stands out from the theme background. afterSplash holds the shared timing
 * checks and returns the intent that the splash started.
 */
package com.belnetix;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.belnetix.app.activity.LoginActivity;
import com.belnetix.app.activity.MainActivity;
import com.belnetix.app.activity.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StartTest extends AppTestCase {

    /**
     * Nothing is started at 1900 ms, and by 2100 ms the splash is finishing with its next screen
     * queued, so the delay lies between those two times.
     */
    private static Intent afterSplash() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        idleFor(1900);
        assertNull("the splash stays 2 s", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        idleFor(200);
        assertTrue(splash.isFinishing());
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void splashOpensLoginWhenNobodyIsLoggedIn() {
        Intent next = afterSplash();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // the login screen goes on to the main screen and offers no way back
        assertEquals(MainActivity.class.getName(), next.getStringExtra(LoginActivity.PARAMS_LOGIN_SUCCESS_GO_CLASS));
        assertTrue(next.getBooleanExtra(LoginActivity.PARAMS_OPTION_BOOLEAN_HIDE_BACK_BTN, false));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void splashLogoStandsOutFromItsBackground() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        View logo = splash.findViewById(R.id.ivLogo);
        View page = (View) logo.getParent();
        Bitmap shot = Bitmap.createBitmap(page.getWidth(), page.getHeight(), Bitmap.Config.ARGB_8888);
        page.draw(new Canvas(shot));
        // Pixel (1, 1) is taken as the bare background and must equal cl_theme. The logo's left
        // and top are relative to its parent, the page that was drawn, so its centre maps straight
        // onto the bitmap.
        int background = shot.getPixel(1, 1);
        assertEquals(splash.getResources().getColor(R.color.cl_theme), background);
        assertNotEquals(background, shot.getPixel(logo.getLeft() + logo.getWidth() / 2, logo.getTop() + logo.getHeight() / 2));
    }

    @Test
    public void splashOpensMainWhenSomeoneIsLoggedIn() {
        loginAsSeededUser();
        assertEquals(MainActivity.class.getName(), afterSplash().getComponent().getClassName());
    }
}
