package com.belnetix.books;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.belnetix.AppTestCase;
import com.belnetix.model.request.LoginModel;
import com.belnetix.util.GUserMsgUtil;
import com.google.gson.Gson;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Helpers of the book tests: follow the app's own navigation and tap what the user sees.
 */
public abstract class BooksTestCase extends AppTestCase {

    /** Logs in as another seeded user (same password as the first). */
    protected void loginAs(String mobile) {
        String json = postToServer("Login/login", "mobile=" + mobile + "&password=" + PASSWORD);
        GUserMsgUtil.setLoginModel(RuntimeEnvironment.getApplication(), new Gson().fromJson(json, LoginModel.class), mobile);
    }

    /** The next activity the app started, which must be of the given class. */
    protected static Intent started(Class<? extends Activity> type) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("no activity was started, expected " + type.getSimpleName(), intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Builds and shows the next activity the app started. */
    protected static <T extends Activity> T follow(Class<T> type) {
        return Robolectric.buildActivity(type, started(type)).setup().get();
    }

    protected static void clearStarted() {
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // drop starts made while setting up
        }
    }

    /** Scrolls the list to its last row, as a user would, and tells whether text is shown then. */
    protected static boolean shownAtEnd(ListView list, String text) {
        list.setSelection(list.getCount() - 1 - list.getFooterViewsCount());
        return findText(list, text) != null;
    }

    protected static void waitForText(final Activity activity, final String text) {
        waitFor("\"" + text + "\" on " + activity.getClass().getSimpleName(), () -> texts(activity).contains(text));
    }

    /** The visible TextView under root showing exactly text, or null. */
    protected static TextView findText(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The row (direct child of a list, grid or recycler) that shows text. */
    protected static View rowOf(View root, String text) {
        View view = findText(root, text);
        assertNotNull("\"" + text + "\" is not shown", view);
        while (!(view.getParent() instanceof AdapterView) && !(view.getParent() instanceof android.support.v7.widget.RecyclerView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    /**
     * Taps the text as a finger would: the nearest clickable view, or the cell of the
     * list / grid holding it.
     */
    protected static void tap(View root, String text) {
        View view = findText(root, text);
        assertNotNull("\"" + text + "\" is not shown", view);
        while (true) {
            if (view.hasOnClickListeners() || view.isClickable()) {
                view.performClick();
                return;
            }
            ViewParent parent = view.getParent();
            if (parent instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) parent;
                list.performItemClick(view, list.getPositionForView(view), 0);
                return;
            }
            assertTrue("nothing to tap for \"" + text + "\"", parent instanceof View);
            view = (View) parent;
        }
    }

    protected static void tap(Activity activity, String text) {
        tap(activity.getWindow().getDecorView(), text);
    }
}
