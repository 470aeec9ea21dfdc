package com.belnetix;

import android.content.Intent;

import com.belnetix.app.activity.LoginActivity;
import com.belnetix.app.activity.MainActivity;
import com.belnetix.app.activity.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StartTest extends AppTestCase {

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
    public void splashOpensMainWhenSomeoneIsLoggedIn() {
        loginAsSeededUser();
        assertEquals(MainActivity.class.getName(), afterSplash().getComponent().getClassName());
    }
}
