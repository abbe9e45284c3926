/*
 * Starts the menu screen on a fresh install and checks the default connection fields, an empty PIN
 * and a CONNECT button, then the info dialog shown at start. Tapping its don't-show-again option
 * closes it, and a second start in the same test shows no dialog, so the choice outlives the first
 * activity.
 */
package miteno.kiwimote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void launcherShowsSavedSettingsAndConnectionInfoUntilDontShowAgain() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        assertEquals("192.168.1.110", ((EditText) activity.findViewById(R.id.et_ip_address)).getText().toString());
        assertEquals("8888", ((EditText) activity.findViewById(R.id.et_port_number)).getText().toString());
        assertEquals("", ((EditText) activity.findViewById(R.id.et_pin_code)).getText().toString());
        assertEquals("CONNECT", ((TextView) activity.findViewById(R.id.btn_connect)).getText().toString());

        Dialog info = ShadowDialog.getLatestDialog();
        assertTrue(info.isShowing());
        info.findViewById(R.id.tv_dont_show_again).performClick();
        // Runs queued main-thread work so the dialog can finish closing before it is checked.
        shadowOf(activity.getMainLooper()).idle();
        assertFalse(info.isShowing());

        // Clearing the shadow's record means a null below can only come from the second start
        // showing nothing.
        ShadowDialog.reset();
        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(null, ShadowDialog.getLatestDialog());
    }
}
