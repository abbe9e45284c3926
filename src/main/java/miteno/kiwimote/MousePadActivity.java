/*
 * Turns the phone into a remote touchpad and browser control panel. Finger drags on the pad become
 * relative pointer deltas sent with RemoteConnection.sendPoint. Short taps, the buttons, the
 * volume keys and the layout click handlers become hotkey strings sent with
 * RemoteConnection.sendCommand. onCreate wires everything in a fixed order: ads, button
 * highlighting, the pad and left-button listeners, shake detection, then the first-run info
 * dialog. The pointer fields carry state between the successive touch events of one gesture. The
 * single interstitial is loaded once and later handed on by startKeyboard.
 */
package miteno.kiwimote;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.squareup.seismic.ShakeDetector;

import java.util.Date;

/**
 * Touchpad screen: finger movement is sent as relative deltas and buttons as hotkey strings
 * through RemoteConnection. The implemented callback hearShake() toggles the browser keyboard panel.
 */
public class MousePadActivity extends Activity implements ShakeDetector.Listener {

    /**
     * Created once in initAds and reused for every later display that startKeyboard triggers.
     */
    private InterstitialAd interstitialAd;
    private ShakeDetector shakeDetector;
    private LinearLayout browserKeyboardLayout;

    /**
     * lastX and lastY hold the previous touch position on the pad. ACTION_DOWN seeds them, so the
     * first move is measured from where the finger landed and not from the end of the previous
     * gesture.
     */
    private float lastX = 0;
    private float lastY = 0;
    /**
     * Recomputed on every move event and only read within that same event.
     */
    private float deltaX = 0, deltaY = 0;
    /**
     * Milliseconds of the last pad press and release; their difference decides whether a release
     * counts as a tap.
     */
    private long downTime = 0;
    private long upTime = 0;
    /**
     * True while LEFT_MOUSE_DOWN has been sent without a matching LEFT_MOUSE_UP, so one press of
     * the button yields exactly one down and one up.
     */
    private boolean leftButtonDown = false;


    /**
     * One interstitial is loaded when the screen is created. The listener override onAdClosed() requests a
     * fresh ad on the same instance each time it runs.
     */
    private void initAds() {
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId("YOUR_MOUSEPAD_AD_UNIT_ID");
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                AdRequest adRequest = new AdRequest.Builder().build();
                interstitialAd.loadAd(adRequest);
            }
        });
    }

    /**
     * Each listed control gets a ColorTouchListener. A view holds one touch listener, so the one
     * set here on btn_left_mouse is replaced when initTouchListeners runs afterwards.
     */
    private void initBrowserButtons() {
        findViewById(R.id.btn_left_mouse).setOnTouchListener(new ColorTouchListener());
        findViewById(R.id.btn_right_mouse).setOnTouchListener(new ColorTouchListener());
        findViewById(R.id.btn_scroll_up).setOnTouchListener(new ColorTouchListener());
        findViewById(R.id.btn_scroll_down).setOnTouchListener(new ColorTouchListener());

        findViewById(R.id.btn_browser_prev_tab).setOnTouchListener(new ColorTouchListener());
        findViewById(R.id.btn_browser_go_home).setOnTouchListener(new ColorTouchListener());
        findViewById(R.id.btn_browser_next_tab).setOnTouchListener(new ColorTouchListener());
        findViewById(R.id.btn_browser_zoom_in).setOnTouchListener(new ColorTouchListener());
        findViewById(R.id.btn_browser_full_screen).setOnTouchListener(new ColorTouchListener());
        findViewById(R.id.btn_browser_zoom_out).setOnTouchListener(new ColorTouchListener());
        findViewById(R.id.btn_browser_go_back).setOnTouchListener(new ColorTouchListener());
        findViewById(R.id.btn_browser_refresh).setOnTouchListener(new ColorTouchListener());
        findViewById(R.id.btn_browser_forward).setOnTouchListener(new ColorTouchListener());

        // browserKeyboard reads this field, so it must be set before the first shake; onCreate
        // calls initSensors after this method.
        browserKeyboardLayout = (LinearLayout) findViewById(R.id.browser_keyboard);
    }

    private void initTouchListeners() {
        findViewById(R.id.mouse_pad).setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // A gesture is one DOWN, any number of MOVEs, then UP. Other actions match no case
                // but are still consumed by the return below.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        lastX = event.getX();
                        lastY = event.getY();
                        // Wall-clock time, compared only against upTime from the same gesture.
                        downTime = new Date().getTime();
                        break;

                    case MotionEvent.ACTION_MOVE:
                        // Each delta is taken against the previous event, not the press point.
                        // Example: press at (100,50), move to (112,47) sends (12,-3); a further
                        // move to (115,47) sends (3,0).
                        deltaX = event.getX() - lastX;
                        deltaY = event.getY() - lastY;
                        lastX = event.getX();
                        lastY = event.getY();

                        // A move event with no change in position sends nothing.
                        if (deltaX != 0 || deltaY != 0) {
                            RemoteConnection.sendPoint(deltaX, deltaY);
                        }
                        break;

                    case MotionEvent.ACTION_UP:
                        upTime = new Date().getTime();

                        // A release under 200 ms after the press counts as a tap, however far the
                        // finger moved: 150 ms sends a click, 250 ms does not. Any moves during
                        // that tap were already sent as deltas.
                        if (upTime - downTime < 200) {
                            RemoteConnection.sendCommand("LEFT_MOUSE_CLICK");
                        }
                        break;
                }
                // Returning true keeps MOVE and UP events of this gesture coming to this listener.
                return true;
            }
        });

        // Replaces the ColorTouchListener from initBrowserButtons; this listener sets the pressed
        // and released background colours itself.
        findViewById(R.id.btn_left_mouse).setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // The flag check means a repeated DOWN without an UP sends nothing more.
                        if (!leftButtonDown) {
                            RemoteConnection.sendCommand("LEFT_MOUSE_DOWN");
                            v.setBackgroundColor(Color.parseColor("#0EAD69"));
                            leftButtonDown = true;
                        }
                        break;

                    case MotionEvent.ACTION_UP:
                        if (leftButtonDown) {
                            RemoteConnection.sendCommand("LEFT_MOUSE_UP");
                            v.setBackgroundColor(Color.parseColor("#333333"));
                            leftButtonDown = false;
                        }
                        break;
                }
                return true;
            }
        });
    }

    private void initSensors() {
        SensorManager sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        shakeDetector = new ShakeDetector(this);
        // Light sensitivity; each detected shake calls hearShake on this activity.
        shakeDetector.setSensitivity(ShakeDetector.SENSITIVITY_LIGHT);
        shakeDetector.start(sensorManager);
    }

    private void showInfoDialog() {
        SharedPreferences sharedPref = this.getSharedPreferences("OPTIONS", Context.MODE_PRIVATE);
        // The flag defaults to true, so the dialog appears on every creation until the user taps
        // "don't show again". Closing it any other way leaves the flag set, and it shows again
        // next time.
        boolean firstStart = sharedPref.getBoolean("INFO_MOUSEPAD", true);

        if (firstStart) {
            final Dialog dialog = new Dialog(this, R.style.NewDialog);
            dialog.setContentView(R.layout.dialog_mousepad);
            dialog.setCancelable(true);

            dialog.findViewById(R.id.tv_dont_show_again).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SharedPreferences sharedPref = MousePadActivity.this.getSharedPreferences("OPTIONS", Context.MODE_PRIVATE);
                    SharedPreferences.Editor prefsEditor = sharedPref.edit();
                    prefsEditor.putBoolean("INFO_MOUSEPAD", false);
                    // apply saves in the background; the dialog closes right away without waiting
                    // for the write.
                    prefsEditor.apply();
                    dialog.cancel();
                }
            });

            dialog.show();
        }
    }

    @Override
    public void hearShake() {
        // Passing null is fine because browserKeyboard never reads its argument.
        browserKeyboard(null);  // sensor detector callback
    }

    public void browserGoBack(View view) {
        RemoteConnection.sendCommand("ALT+LEFT");
    }

    public void browserGoForward(View view) {
        RemoteConnection.sendCommand("ALT+RIGHT");
    }

    public void browserGoHome(View view) {
        RemoteConnection.sendCommand("CONTROL+T");
    }

    public void browserKeyboard(View view) {
        // Toggles between VISIBLE and GONE, so the hidden panel takes no space. Any state other
        // than VISIBLE, INVISIBLE included, is made visible.
        if (browserKeyboardLayout.getVisibility() == View.VISIBLE) {
            browserKeyboardLayout.setVisibility(View.GONE);
        } else {
            browserKeyboardLayout.setVisibility(View.VISIBLE);
        }
    }

    public void browserNextTab(View view) {
        RemoteConnection.sendCommand("CONTROL+TAB");
    }

    public void browserPreviousTab(View view) {
        RemoteConnection.sendCommand("CONTROL+SHIFT+TAB");
    }

    public void browserRefresh(View view) {
        RemoteConnection.sendCommand("F5");
    }

    public void browserZoomFullScreen(View view) {
        RemoteConnection.sendCommand("F11");
    }

    public void browserZoomIn(View view) {
        RemoteConnection.sendCommand("CONTROL+ADD");
    }

    public void browserZoomOut(View view) {
        RemoteConnection.sendCommand("CONTROL+SUBTRACT");
    }

    /**
     * Unlike the plain hotkey handlers, this one uses its view to play fade_in_animation, so it
     * needs a real view and cannot be called with null.
     */
    public void copy(View view) {
        RemoteConnection.sendCommand("CONTROL+C");
        view.startAnimation(AnimationUtils.loadAnimation(this, R.anim.fade_in_animation));
    }

    public void cut(View view) {
        RemoteConnection.sendCommand("CONTROL+X");
        view.startAnimation(AnimationUtils.loadAnimation(this, R.anim.fade_in_animation));
    }

    public void mouseWheelDown(View view) {
        RemoteConnection.sendCommand("MOUSE_WHEEL_DOWN");
    }

    public void mouseWheelUp(View view) {
        RemoteConnection.sendCommand("MOUSE_WHEEL_UP");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mousepad);

        // The order matters. initTouchListeners must follow initBrowserButtons so the left button
        // keeps its own listener. initSensors must follow initBrowserButtons so the keyboard panel
        // is found before any shake.
        initAds();
        initBrowserButtons();
        initTouchListeners();
        initSensors();
        showInfoDialog();
    }

    // The shake detector listens only while the screen is in front.
    @Override
    protected void onPause() {
        super.onPause();
        shakeDetector.stop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        shakeDetector.start((SensorManager) getSystemService(SENSOR_SERVICE));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The volume keys scroll the remote mouse wheel. Returning true marks the key handled, so
        // super's handling, including the volume change, is skipped. Every other key goes to
        // super.
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
                mouseWheelUp(null);
                return true;

            case KeyEvent.KEYCODE_VOLUME_DOWN:
                mouseWheelDown(null);
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void paste(View view) {
        RemoteConnection.sendCommand("CONTROL+V");
        view.startAnimation(AnimationUtils.loadAnimation(this, R.anim.fade_in_animation));
    }

    /**
     * A click from a button. It is separate from the tap detection on the pad, which sends the
     * same command.
     */
    public void pressLeftMouseButton(View view) {
        RemoteConnection.sendCommand("LEFT_MOUSE_CLICK");
    }

    public void pressRightMouseButton(View view) {
        RemoteConnection.sendCommand("RIGHT_MOUSE_CLICK");
    }

    public void select(View view) {
        RemoteConnection.sendCommand("CONTROL+A");
        view.startAnimation(AnimationUtils.loadAnimation(this, R.anim.fade_in_animation));
    }

    public void startKeyboard(View view) {
        Intent intent = new Intent(this, KeyboardActivity.class);
        startActivity(intent);
        // The keyboard screen is launched first, then the interstitial is passed to
        // AdDisplayHelper.showAdIfDue.
        AdDisplayHelper.showAdIfDue(this, interstitialAd);
    }
}
