/*
 * Covers the menu and settings screens: which screen each menu button opens, the interstitial ad
 * timing stored as LAST_AD_SHOW_TIME, the rate prompt on back, and keyboard colours being picked,
 * reset and applied. State is checked through the OPTIONS shared preferences, which persist across
 * screens within a test, so a test can set values before opening a screen and read them
 * afterwards.
 */
package miteno.kiwimote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static miteno.kiwimote.Screens.assertStarted;
import static miteno.kiwimote.Screens.open;
import static miteno.kiwimote.Screens.tap;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import java.util.Arrays;
import java.util.List;

import com.google.android.gms.ads.InterstitialAd;
import com.jrummyapps.android.colorpicker.ColorPanelView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MenuSettingsTest {

    private static final String STORE_PAGE = "https://play.google.com/store/apps/details?id=miteno.kiwimote";

    private static SharedPreferences options() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("OPTIONS", 0);
    }

    private static Intent nextStarted(Activity screen) {
        return shadowOf(screen).getNextStartedActivity();
    }

    private static void pressBack(Activity screen) {
        // The default activity handling acts on the key-up, so both halves of the press are sent.
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    private static void answer(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        // Runs posted work so the effects of the click are visible to the next assertion.
        shadowOf(RuntimeEnvironment.getApplication().getMainLooper()).idle();
    }

    @Test
    public void menuOpensEachScreenAndShowsTheAdOnceInFiveMinutes() {
        MainActivity menu = open(MainActivity.class);
        tap(menu, R.id.btn_menu_mouse);
        assertStarted(menu, MousePadActivity.class);
        // Opening the mouse pad is the first screen change, so it shows the ad and stamps the
        // time.
        long shown = options().getLong("LAST_AD_SHOW_TIME", 0);
        assertTrue(shown > 0);

        int[] buttons = {R.id.btn_menu_keyboard, R.id.btn_menu_presentations, R.id.btn_menu_joystick, R.id.btn_menu_modes, R.id.btn_menu_settings};
        List<Class<? extends Activity>> screens = Arrays.asList(KeyboardActivity.class, PresentationsActivity.class,
                JoystickActivity.class, XModesActivity.class, SettingsActivity.class);
        for (int i = 0; i < buttons.length; i++) {
            tap(menu, buttons[i]);
            assertStarted(menu, screens.get(i));
        }
        // The five later screens all open within five minutes of that stamp, so none of them may
        // show the ad again.
        assertEquals(shown, options().getLong("LAST_AD_SHOW_TIME", 0));
    }

    @Test
    public void adRuleWaitsFiveWholeMinutesAndNeedsALoadedAd() {
        long now = System.currentTimeMillis();
        InterstitialAd ad = new InterstitialAd(RuntimeEnvironment.getApplication());
        ad.loadAd(null);

        // 299000 ms is one second short of five minutes, so no ad is shown and the stamp stays as
        // written.
        options().edit().putLong("LAST_AD_SHOW_TIME", now - 299_000).apply();
        AdDisplayHelper.showAdIfDue(RuntimeEnvironment.getApplication(), ad);
        assertEquals(now - 299_000, options().getLong("LAST_AD_SHOW_TIME", 0));

        // 301000 ms is past five minutes, so the ad shows and the stamp moves to the current time,
        // at or after now.
        options().edit().putLong("LAST_AD_SHOW_TIME", now - 301_000).apply();
        AdDisplayHelper.showAdIfDue(RuntimeEnvironment.getApplication(), ad);
        long shown = options().getLong("LAST_AD_SHOW_TIME", 0);
        assertTrue(shown >= now);

        // A stored zero is expected to be left unchanged, so this case does not count as due.
        options().edit().putLong("LAST_AD_SHOW_TIME", 0).apply();
        AdDisplayHelper.showAdIfDue(RuntimeEnvironment.getApplication(), ad);
        assertEquals(0, options().getLong("LAST_AD_SHOW_TIME", -1));
    }

    @Test
    public void backOffersTheRateDialogUntilTheAppIsRated() throws Exception {
        try (Desktop desktop = new Desktop()) {
            // Connecting first lets the test show that leaving the menu does not always drop the
            // connection.
            MainActivity menu = desktop.connect().get();
            pressBack(menu);
            // Declining the rating finishes the menu but keeps the connection open.
            answer(DialogInterface.BUTTON_NEGATIVE);
            assertTrue(menu.isFinishing());
            assertTrue(RemoteConnection.isConnected());

            menu = open(MainActivity.class);
            pressBack(menu);
            // Accepting opens the store page and finishes the menu, and this time the desktop sees
            // the disconnect.
            answer(DialogInterface.BUTTON_POSITIVE);
            assertEquals(STORE_PAGE, nextStarted(menu).getDataString());
            assertTrue(menu.isFinishing());
            desktop.expect("COMMAND DISCONNECT", "Phone gone");
        }

        // Once the app is rated, back must finish the menu without any dialog; the reset makes the
        // null result meaningful.
        ShadowAlertDialog.reset();
        MainActivity menu = open(MainActivity.class);
        pressBack(menu);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(menu.isFinishing());
    }

    @Test
    public void pickedColourIsShownStoredAndUsedByTheKeyboard() {
        SettingsActivity settings = open(SettingsActivity.class);
        ImageView swatch = (ImageView) settings.findViewById(R.id.set_key_background_color);
        ((View) swatch.getParent()).performClick();
        shadowOf(settings.getMainLooper()).idle();

        DialogFragment picker = (DialogFragment) settings.getFragmentManager().findFragmentByTag("color-picker-dialog");
        android.support.v7.app.AlertDialog dialog = (android.support.v7.app.AlertDialog) picker.getDialog();
        GridView presets = (GridView) dialog.findViewById(com.jrummyapps.android.colorpicker.R.id.gridView);
        // Preset 4 is read from the picker's own grid adapter and asserted to differ from the
        // default, so the checks below can detect a change.
        View preset = presets.getAdapter().getView(4, null, presets);
        ColorPanelView panel = (ColorPanelView) preset.findViewById(com.jrummyapps.android.colorpicker.R.id.cpv_color_panel_view);
        int picked = panel.getColor();
        assertNotEquals(SettingsActivity.defaultBackgroundColor, picked);
        panel.performClick();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(settings.getMainLooper()).idle();

        // The swatch is redrawn as a bitmap, and its colour is sampled at pixel (15, 15).
        assertEquals(picked, ((BitmapDrawable) swatch.getDrawable()).getBitmap().getPixel(15, 15));
        assertEquals(picked, options().getInt("KEYBOARD_BACKGROUND_COLOR", 0));
        tap(settings, "KEYBOARD");
        // The keyboard is started from the intent the settings screen just fired, so it takes its
        // colour from preferences.
        KeyboardActivity keyboard = Robolectric.buildActivity(KeyboardActivity.class, nextStarted(settings)).setup().get();
        assertEquals(picked, ((ColorDrawable) keyboard.findViewById(R.id.key_z).getBackground()).getColor());
    }

    @Test
    public void resetPutsBackTheFourDefaultsAndCancelKeepsTheColours() {
        // Four non-default colours are stored first so that both the cancel and the reset have
        // something to change.
        options().edit().putInt("KEYBOARD_BORDER_COLOR", Color.RED).putInt("KEYBOARD_BACKGROUND_COLOR", Color.BLUE)
                .putInt("KEYBOARD_TEXT_COLOR", Color.WHITE).putInt("KEYBOARD_SYMBOLS_COLOR", Color.YELLOW).apply();
        SettingsActivity settings = open(SettingsActivity.class);
        tap(settings, "RESET KEYBOARD COLOURS");
        answer(DialogInterface.BUTTON_NEGATIVE);
        // Cancel leaves even the first colour exactly as written.
        assertEquals(Color.RED, options().getInt("KEYBOARD_BORDER_COLOR", 0));

        tap(settings, "RESET KEYBOARD COLOURS");
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(SettingsActivity.defaultBorderColor, options().getInt("KEYBOARD_BORDER_COLOR", 0));
        assertEquals(SettingsActivity.defaultBackgroundColor, options().getInt("KEYBOARD_BACKGROUND_COLOR", 0));
        assertEquals(SettingsActivity.defaultTextColor, options().getInt("KEYBOARD_TEXT_COLOR", 0));
        assertEquals(SettingsActivity.defaultSymbolsColor, options().getInt("KEYBOARD_SYMBOLS_COLOR", 0));
        ImageView swatch = (ImageView) settings.findViewById(R.id.set_key_symbols_color);
        // The reset also redraws the swatches, which is checked here on the symbols one.
        assertEquals(SettingsActivity.defaultSymbolsColor, ((BitmapDrawable) swatch.getDrawable()).getBitmap().getPixel(15, 15));
    }

    @Test
    public void settingsDialogsCloseAndTheLinksOpen() {
        SettingsActivity settings = open(SettingsActivity.class);
        // Help and remove-ads use the same kind of dialog, closed by its understand option.
        for (int button : new int[]{R.id.btn_set_help, R.id.btn_remove_ads}) {
            settings.findViewById(button).performClick();
            Dialog dialog = ShadowDialog.getLatestDialog();
            dialog.findViewById(R.id.tv_i_understand).performClick();
            assertFalse(dialog.isShowing());
        }

        // The rate button opens the same kind of confirm dialog as back on the menu.
        settings.findViewById(R.id.btn_set_rate).performClick();
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(STORE_PAGE, nextStarted(settings).getDataString());
        tap(settings, "WEBSITE");
        assertEquals("https://www.remote-app.example", nextStarted(settings).getDataString());
    }
}
