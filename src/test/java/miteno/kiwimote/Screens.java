/*
 * Test helpers build an activity through Robolectric's full lifecycle, click its views by exact
 * visible text or by id, then ask the activity's shadow which activity those clicks started.
 */
package miteno.kiwimote;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;

import org.robolectric.Robolectric;

/**
 * Test helper: opens the app's screens and taps them as a user does.
 */
final class Screens {

    private Screens() {
    }

    static <T extends Activity> T open(Class<T> screen) {
        // setup() drives the activity through create, start and resume, so its views exist and can
        // be clicked at once.
        return Robolectric.buildActivity(screen).setup().get();
    }

    /** Taps the view that shows the text, as the user finds it on the screen. */
    static void tap(Activity screen, String text) {
        ArrayList<View> found = new ArrayList<>();
        screen.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        for (View view : found) {
            // findViewsWithText ignores case and matches substrings, so "Save" also finds "Save
            // all"; only an exact match is clicked.
            if (((TextView) view).getText().toString().equals(text)) {
                view.performClick();
                return;
            }
        }
        throw new AssertionError("no view shows " + text);
    }

    static void tap(Activity screen, int... ids) {
        for (int id : ids) {
            screen.findViewById(id).performClick();
        }
    }

    static void assertStarted(Activity screen, Class<? extends Activity> next) {
        // Each call consumes the oldest start intent not yet checked, so successive calls check
        // successive starts.
        assertEquals(next.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }
}
