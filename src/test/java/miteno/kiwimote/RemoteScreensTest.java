/*
 * Exercises each remote-control screen against the test desktop, which the before hook starts and
 * connects for every test, so each screen already has a live connection when it opens. Touches and
 * key presses are synthesized, and the desktop's printed COMMAND and MOVE lines are compared in
 * order, so an extra or missing line shifts the sequence and fails it. Helpers build swipes,
 * dismiss info dialogs, shake the accelerometer and read the mode list. The last test adds an
 * extra asset package to supply a malformed mode file.
 */
package miteno.kiwimote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static miteno.kiwimote.Screens.assertStarted;
import static miteno.kiwimote.Screens.open;
import static miteno.kiwimote.Screens.tap;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.content.res.ApkAssets;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.speech.RecognizerIntent;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RemoteScreensTest {

    private Desktop desktop;

    @Before
    public void connect() throws Exception {
        desktop = new Desktop();
        desktop.connect();
    }

    @After
    public void disconnect() throws Exception {
        desktop.close();
    }

    private static void touch(View view, int action, float x, float y, long time) {
        // Down time is fixed at 0 and the event time is passed in, so the screen sees gaps such as
        // 500 ms between a press and its release.
        view.dispatchTouchEvent(MotionEvent.obtain(0, time, action, x, y, 0));
    }

    /**
     * Three events over 100 ms, with one move halfway, going from fromX to toX at a fixed height.
     */
    private static void swipe(View view, float fromX, float toX, float y) {
        touch(view, MotionEvent.ACTION_DOWN, fromX, y, 0);
        touch(view, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, y, 50);
        touch(view, MotionEvent.ACTION_UP, toX, y, 100);
    }

    private static void pressKey(Activity screen, int keyCode) {
        // The screens are expected to react on key-down, so no key-up is sent.
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
    }

    private static void dismissInfo(String key) {
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dont_show_again).performClick();
        // The option must store false under the given key; the default of true makes a missing key
        // fail.
        assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences("OPTIONS", 0).getBoolean(key, true));
    }

    private static void shake(SensorManager sensors, Sensor accelerometer) {
        // Six readings of 20 on the x axis, 60 ms apart because timestamps are in nanoseconds, are
        // expected to register as one shake.
        for (int sample = 0; sample < 6; sample++) {
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
                    .setValues(new float[]{20, 0, 0}).setTimestamp(sample * 60_000_000L).build());
        }
    }

    private List<String> modeNames(XModesActivity modes) {
        ListView list = (ListView) modes.findViewById(R.id.lv_xmodes);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            // Names come from the list's items, which are the Mode objects held by its adapter.
            names.add(((Mode) list.getItemAtPosition(i)).getName());
        }
        return names;
    }

    @Test
    public void modesListTheirFilesAndSendTheTappedHotkey() throws Exception {
        XModesActivity modes = open(XModesActivity.class);
        // The two shipped mode files give these names, in this order.
        assertEquals(Arrays.asList("Media player", "Text editor"), modeNames(modes));
        ListView list = (ListView) modes.findViewById(R.id.lv_xmodes);
        // getView with no recycled row inflates a fresh one, so the row for position 1 shows the
        // second mode's description.
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("Save, undo, redo and find in a text editor", ((TextView) row.findViewById(R.id.tv_xmodes_description)).getText().toString());

        // Clicking the second mode starts the command screen, and its first command sends
        // CONTROL+S.
        shadowOf(list).performItemClick(1);
        XCmdActivity commands = Robolectric.buildActivity(XCmdActivity.class, shadowOf(modes).getNextStartedActivity()).setup().get();
        assertEquals("Text editor", ((TextView) commands.findViewById(R.id.tv_xcmd_name)).getText().toString());
        shadowOf((ListView) commands.findViewById(R.id.lv_xcmd)).performItemClick(0);
        desktop.expect("COMMAND CONTROL+S");

        tap(commands, "MOUSE PAD");
        assertStarted(commands, MousePadActivity.class);
    }

    @Test
    public void mousePadSendsMovesClicksButtonsAndWheel() throws Exception {
        MousePadActivity pad = open(MousePadActivity.class);
        dismissInfo("INFO_MOUSEPAD");
        View surface = pad.findViewById(R.id.mouse_pad);
        // A down at (100, 50) and a move to (103, 48) send the deltas as MOVE 3.0 , -2.0; the up
        // 20 ms later counts as a tap and sends a left click.
        touch(surface, MotionEvent.ACTION_DOWN, 100, 50, 0);
        touch(surface, MotionEvent.ACTION_MOVE, 103, 48, 10);
        touch(surface, MotionEvent.ACTION_UP, 103, 48, 20);
        View left = pad.findViewById(R.id.btn_left_mouse);
        // Held for 500 ms, the left button sends separate down and up commands instead of a click.
        touch(left, MotionEvent.ACTION_DOWN, 1, 1, 0);
        touch(left, MotionEvent.ACTION_UP, 1, 1, 500);
        tap(pad, R.id.btn_right_mouse, R.id.btn_scroll_up, R.id.btn_scroll_down);
        // Volume up and down repeat the wheel commands, as the last two expected lines show.
        pressKey(pad, KeyEvent.KEYCODE_VOLUME_UP);
        pressKey(pad, KeyEvent.KEYCODE_VOLUME_DOWN);

        desktop.expect("MOVE 3.0 , -2.0", "COMMAND LEFT_MOUSE_CLICK", "COMMAND LEFT_MOUSE_DOWN", "COMMAND LEFT_MOUSE_UP",
                "COMMAND RIGHT_MOUSE_CLICK", "COMMAND MOUSE_WHEEL_UP", "COMMAND MOUSE_WHEEL_DOWN",
                "COMMAND MOUSE_WHEEL_UP", "COMMAND MOUSE_WHEEL_DOWN");
    }

    @Test
    public void browserPanelSendsItsKeysAndShowsByItsButtonAndByShaking() throws Exception {
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        // The shadow accelerometer is registered before the screen starts, so the screen can find
        // it and listen to it.
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).addSensor(accelerometer);
        ActivityController<MousePadActivity> screen = Robolectric.buildActivity(MousePadActivity.class).setup();
        MousePadActivity pad = screen.get();
        View panel = pad.findViewById(R.id.browser_keyboard);

        tap(pad, "BROWSER KEYS");
        assertEquals(View.VISIBLE, panel.getVisibility());
        tap(pad, R.id.btn_browser_go_back, R.id.btn_browser_forward, R.id.btn_browser_go_home, R.id.btn_browser_prev_tab,
                R.id.btn_browser_next_tab, R.id.btn_browser_refresh, R.id.btn_browser_full_screen, R.id.btn_browser_zoom_in,
                R.id.btn_browser_zoom_out);
        // These four buttons are found by their text rather than by id.
        for (String edit : new String[]{"COPY", "CUT", "PASTE", "SELECT ALL"}) {
            tap(pad, edit);
        }
        desktop.expect("COMMAND ALT+LEFT", "COMMAND ALT+RIGHT", "COMMAND CONTROL+T", "COMMAND CONTROL+SHIFT+TAB",
                "COMMAND CONTROL+TAB", "COMMAND F5", "COMMAND F11", "COMMAND CONTROL+ADD", "COMMAND CONTROL+SUBTRACT",
                "COMMAND CONTROL+C", "COMMAND CONTROL+X", "COMMAND CONTROL+V", "COMMAND CONTROL+A");

        // A shake toggles the panel, so the visible panel becomes gone.
        shake(sensors, accelerometer);
        assertEquals(View.GONE, panel.getVisibility());
        // While the screen is paused, shakes are ignored and the panel stays gone; after resume a
        // shake shows it again.
        screen.pause();
        shake(sensors, accelerometer);
        assertEquals(View.GONE, panel.getVisibility());
        screen.resume();
        shake(sensors, accelerometer);
        assertEquals(View.VISIBLE, panel.getVisibility());

        tap(pad, "KEYBOARD");
        assertStarted(pad, KeyboardActivity.class);
    }

    @Test
    public void keyboardSendsKeysWithShiftAndTakesTheColoursFromSettings() throws Exception {
        RuntimeEnvironment.getApplication().getSharedPreferences("OPTIONS", 0).edit().putInt("KEYBOARD_BORDER_COLOR", Color.RED)
                .putInt("KEYBOARD_BACKGROUND_COLOR", Color.BLUE).putInt("KEYBOARD_TEXT_COLOR", Color.WHITE)
                .putInt("KEYBOARD_SYMBOLS_COLOR", Color.YELLOW).apply();
        KeyboardActivity keyboard = open(KeyboardActivity.class);
        View q = keyboard.findViewById(R.id.key_q);
        TextView label = (TextView) keyboard.findViewById(R.id.tv_key_q);
        // The root takes the border colour, and symbol labels take the symbols colour.
        assertEquals(Color.RED, ((ColorDrawable) keyboard.findViewById(R.id.layout_keyboard_root).getBackground()).getColor());
        assertEquals(Color.YELLOW, ((TextView) keyboard.findViewById(R.id.tv_key_exclamation)).getCurrentTextColor());

        // While pressed, a key swaps its colours: the border colour becomes its background and the
        // background colour becomes its text.
        touch(q, MotionEvent.ACTION_DOWN, 1, 1, 0);
        assertEquals(Color.RED, ((ColorDrawable) q.getBackground()).getColor());
        assertEquals(Color.BLUE, label.getCurrentTextColor());
        touch(q, MotionEvent.ACTION_UP, 1, 1, 10);
        shadowOf(keyboard.getMainLooper()).idle();
        assertEquals(Color.BLUE, ((ColorDrawable) q.getBackground()).getColor());
        assertEquals(Color.WHITE, label.getCurrentTextColor());

        View shift = keyboard.findViewById(R.id.key_shift);
        // A held shift prefixes the next character key, and releasing it sends a plain SHIFT,
        // which gives Q, SHIFT+A, SHIFT.
        touch(shift, MotionEvent.ACTION_DOWN, 1, 1, 0);
        tap(keyboard, R.id.key_a);
        touch(shift, MotionEvent.ACTION_UP, 1, 1, 10);
        shadowOf(keyboard.getMainLooper()).idle();
        desktop.expect("COMMAND Q", "COMMAND SHIFT+A", "COMMAND SHIFT");

        tap(keyboard, R.id.key_mouse);
        assertStarted(keyboard, MousePadActivity.class);
    }

    @Test
    public void micTypesRecognizedSpeechOrSaysThatNoRecognizerExists() throws Exception {
        KeyboardActivity keyboard = open(KeyboardActivity.class);
        tap(keyboard, R.id.key_mic);
        // With no activity handling the recognize-speech action, the mic only shows a toast.
        assertEquals("Voice recognition is not available on this device", ShadowToast.getTextOfLatestToast());

        ResolveInfo recognizer = new ResolveInfo();
        recognizer.activityInfo = new ActivityInfo();
        recognizer.activityInfo.packageName = "speech.recognizer";
        recognizer.activityInfo.name = "Recognizer";
        // Registering a resolver for that action makes the mic start it for a result.
        shadowOf(keyboard.getPackageManager()).addResolveInfoForIntent(new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH), recognizer);
        tap(keyboard, R.id.key_mic);
        Intent listen = shadowOf(keyboard).getNextStartedActivityForResult().intent;
        shadowOf(keyboard).receiveResult(listen, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(Arrays.asList("hi you", "high you"))));
        // Only the first result, hi you, is typed, one key per letter with SPACE for the blank;
        // the second candidate is ignored.
        desktop.expect("COMMAND H", "COMMAND I", "COMMAND SPACE", "COMMAND Y", "COMMAND O", "COMMAND U");
    }

    @Test
    public void presentationsChangeSlidesAndControlTheShow() throws Exception {
        PresentationsActivity show = open(PresentationsActivity.class);
        dismissInfo("INFO_PRESENTATIONS");
        View swipePad = show.findViewById(R.id.swipe_pad);
        // A 290 px swipe to the right sends RIGHT, and the same swipe to the left sends LEFT.
        swipe(swipePad, 10, 300, 100);
        swipe(swipePad, 300, 10, 100);
        tap(show, R.id.btn_presentation_next_slide, R.id.btn_presentation_prev_slide, R.id.btn_presentation_start,
                R.id.btn_presentation_stop, R.id.btn_black_screen, R.id.btn_white_screen);
        // Volume down is next slide and volume up is previous slide, the last two expected lines.
        pressKey(show, KeyEvent.KEYCODE_VOLUME_DOWN);
        pressKey(show, KeyEvent.KEYCODE_VOLUME_UP);
        desktop.expect("COMMAND RIGHT", "COMMAND LEFT", "COMMAND RIGHT", "COMMAND LEFT", "COMMAND F5", "COMMAND ESCAPE",
                "COMMAND B", "COMMAND W", "COMMAND RIGHT", "COMMAND LEFT");

        tap(show, R.id.btn_mousepad);
        assertStarted(show, MousePadActivity.class);
    }

    @Test
    public void joystickSendsEachButtonAndShowsItPressed() throws Exception {
        JoystickActivity joystick = open(JoystickActivity.class);
        tap(joystick, R.id.btn_joystick_a, R.id.btn_joystick_b, R.id.btn_joystick_x, R.id.btn_joystick_y,
                R.id.btn_joystick_up, R.id.btn_joystick_down, R.id.btn_joystick_left, R.id.btn_joystick_right,
                R.id.btn_joystick_up_left, R.id.btn_joystick_up_right, R.id.btn_joystick_down_left, R.id.btn_joystick_down_right);
        // Face buttons send their letter, and direction buttons add a :100 suffix.
        desktop.expect("COMMAND A", "COMMAND B", "COMMAND X", "COMMAND Y", "COMMAND JOYSTICK_UP:100", "COMMAND JOYSTICK_DOWN:100",
                "COMMAND JOYSTICK_LEFT:100", "COMMAND JOYSTICK_RIGHT:100", "COMMAND JOYSTICK_UP_LEFT:100",
                "COMMAND JOYSTICK_UP_RIGHT:100", "COMMAND JOYSTICK_DOWN_LEFT:100", "COMMAND JOYSTICK_DOWN_RIGHT:100");

        View a = joystick.findViewById(R.id.btn_joystick_a);
        View up = joystick.findViewById(R.id.btn_joystick_up);
        // Pressing switches each button to its down drawable and releasing switches it back to up,
        // checked by the resource each background was built from.
        touch(a, MotionEvent.ACTION_DOWN, 1, 1, 0);
        touch(up, MotionEvent.ACTION_DOWN, 1, 1, 0);
        assertEquals(R.drawable.circle_button_down, shadowOf(a.getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.rounded_corners_down, shadowOf(up.getBackground()).getCreatedFromResId());
        touch(a, MotionEvent.ACTION_UP, 1, 1, 10);
        touch(up, MotionEvent.ACTION_UP, 1, 1, 10);
        assertEquals(R.drawable.circle_button_up, shadowOf(a.getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.rounded_corners_up, shadowOf(up.getBackground()).getCreatedFromResId());
    }

    @Test
    public void shiftPrefixesOnlyCharacterKeysAndOnlyWhileHeld() throws Exception {
        KeyboardActivity keyboard = open(KeyboardActivity.class);
        View shift = keyboard.findViewById(R.id.key_shift);
        touch(shift, MotionEvent.ACTION_DOWN, 1, 1, 0);
        // Enter and F5 are not character keys, so they go through plain even while shift is held.
        tap(keyboard, R.id.key_enter, R.id.key_f5);
        touch(shift, MotionEvent.ACTION_UP, 1, 1, 10);
        shadowOf(keyboard.getMainLooper()).idle();
        // After shift is released, slash also goes through plain.
        tap(keyboard, R.id.key_slash);
        desktop.expect("COMMAND ENTER", "COMMAND F5", "COMMAND SHIFT", "COMMAND SLASH");
    }

    @Test
    public void heldPressesStillMovesAndShortSwipesSendNothing() throws Exception {
        MousePadActivity pad = open(MousePadActivity.class);
        View surface = pad.findViewById(R.id.mouse_pad);
        touch(surface, MotionEvent.ACTION_DOWN, 100, 50, 0);
        // A move with no change in position sends no MOVE.
        touch(surface, MotionEvent.ACTION_MOVE, 100, 50, 10);
        // The press is held about 250 ms before release, and no click is expected from it.
        Thread.sleep(250);
        touch(surface, MotionEvent.ACTION_UP, 100, 50, 260);
        View left = pad.findViewById(R.id.btn_left_mouse);
        // An up on the left button with no down before it sends nothing.
        touch(left, MotionEvent.ACTION_UP, 1, 1, 0);
        tap(pad, R.id.btn_right_mouse);
        // Right click must be the first line, which proves none of the steps above sent anything.
        desktop.expect("COMMAND RIGHT_MOUSE_CLICK");

        PresentationsActivity show = open(PresentationsActivity.class);
        View swipePad = show.findViewById(R.id.swipe_pad);
        // A 150 px swipe is too short to change slides, unlike the 290 px swipes elsewhere.
        swipe(swipePad, 10, 160, 100);
        // A mostly vertical drag also sends nothing.
        touch(swipePad, MotionEvent.ACTION_DOWN, 100, 10, 0);
        touch(swipePad, MotionEvent.ACTION_MOVE, 150, 200, 50);
        touch(swipePad, MotionEvent.ACTION_UP, 200, 400, 100);
        tap(show, R.id.btn_presentation_start);
        // F5 from the start button must be the first line, so neither drag sent a slide change.
        desktop.expect("COMMAND F5");
    }

    @Test
    public void aMalformedModeFileEndsTheLoadingWithTheModesReadSoFar() throws Exception {
        // An APK is a zip, so a temporary zip holding one asset under modes/ serves as an extra
        // asset package.
        File apk = File.createTempFile("modes", ".apk");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            zip.putNextEntry(new ZipEntry("assets/modes/n_malformed.xml"));
            zip.write("<xmode><name>Broken</name><commands/></xmode>".getBytes("UTF-8"));
        }
        AssetManager assets = RuntimeEnvironment.getApplication().getAssets();
        ApkAssets[] shipped = assets.getApkAssets();
        ApkAssets[] withMalformed = Arrays.copyOf(shipped, shipped.length + 1);
        withMalformed[shipped.length] = ApkAssets.loadFromPath(apk.getPath());
        // Appending it to the app's asset packages makes the file visible to asset listing
        // alongside the shipped modes.
        assets.setApkAssets(withMalformed, true);
        try {
            // Only the first shipped mode is left, so loading stops at the malformed file but
            // keeps the modes it had already read.
            assertEquals(Arrays.asList("Media player"), modeNames(open(XModesActivity.class)));
        } finally {
            // Puts the shipped packages back even when the assertion fails.
            assets.setApkAssets(shipped, true);
        }
    }
}
