/*
 * Presentation remote. Swipes on a pad, the volume keys and layout buttons each map to one key
 * name sent through RemoteConnection.sendCommand. onCreate loads an interstitial, wires the swipe
 * and button listeners, then shows a first-run info dialog. Dismissing that dialog is remembered
 * in the OPTIONS preferences. startMousePad switches to the touchpad screen and hands the
 * interstitial to AdDisplayHelper.
 */
package miteno.kiwimote;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class PresentationsActivity extends Activity {

    /**
     * One instance, loaded on creation and reused for each startMousePad call.
     */
    private InterstitialAd interstitialAd;

    private void initAds() {
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId("YOUR_PRESENTATIONS_AD_UNIT_ID");
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
        // Reloading after every close means the same instance holds a fresh ad for the next
        // display.
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                AdRequest adRequest = new AdRequest.Builder().build();
                interstitialAd.loadAd(adRequest);
            }
        });
    }

    private void initTouchListeners() {
        // A right swipe advances and a left swipe goes back. Vertical swipes are accepted but send
        // nothing.
        findViewById(R.id.swipe_pad).setOnTouchListener(new SwipeTouchListener(this) {
            @Override
            public void onSwipeRight() {
                nextSlide(null);
            }

            @Override
            public void onSwipeLeft() {
                prevSlide(null);
            }

            @Override
            public void onSwipeUp() {
            }

            @Override
            public void onSwipeDown() {
            }
        });

        // Each presentation button gets a ColorTouchListener for its touch highlight; the actions
        // themselves come from the layout click handlers.
        findViewById(R.id.btn_presentation_start).setOnTouchListener(new ColorTouchListener());
        findViewById(R.id.btn_presentation_stop).setOnTouchListener(new ColorTouchListener());
        findViewById(R.id.btn_presentation_prev_slide).setOnTouchListener(new ColorTouchListener());
        findViewById(R.id.btn_presentation_next_slide).setOnTouchListener(new ColorTouchListener());
        findViewById(R.id.btn_mousepad).setOnTouchListener(new ColorTouchListener());
        findViewById(R.id.btn_black_screen).setOnTouchListener(new ColorTouchListener());
        findViewById(R.id.btn_white_screen).setOnTouchListener(new ColorTouchListener());
    }

    private void showInfoDialog() {
        SharedPreferences sharedPref = this.getSharedPreferences("OPTIONS", Context.MODE_PRIVATE);
        // The INFO_PRESENTATIONS key in the same OPTIONS file is separate from INFO_MOUSEPAD, so
        // each screen's dialog is turned off on its own.
        boolean firstStart = sharedPref.getBoolean("INFO_PRESENTATIONS", true);

        if (firstStart) {
            final Dialog dialog = new Dialog(this, R.style.NewDialog);
            dialog.setContentView(R.layout.dialog_presentations);
            dialog.setCancelable(true);

            dialog.findViewById(R.id.tv_dont_show_again).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SharedPreferences sharedPref = PresentationsActivity.this.getSharedPreferences("OPTIONS", Context.MODE_PRIVATE);
                    SharedPreferences.Editor prefsEditor = sharedPref.edit();
                    prefsEditor.putBoolean("INFO_PRESENTATIONS", false);
                    prefsEditor.apply();

                    dialog.cancel();
                }
            });

            dialog.show();
        }
    }

    /**
     * The view parameter only lets the layout use this as a click handler. The swipe and key paths
     * pass null, which is fine because the parameter is never read.
     */
    public void nextSlide(View view) {
        RemoteConnection.sendCommand("RIGHT");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_presentations);

        initAds();
        initTouchListeners();
        showInfoDialog();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Volume up goes to the previous slide and volume down to the next. Returning true
        // consumes the key, so the system volume does not change; other keys go to super.
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
                prevSlide(null);
                return true;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                nextSlide(null);
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void prevSlide(View view) {
        RemoteConnection.sendCommand("LEFT");
    }

    public void screenBlack(View view) {
        RemoteConnection.sendCommand("B");
    }

    public void screenWhite(View view) {
        RemoteConnection.sendCommand("W");
    }

    public void startMousePad(View view) {
        Intent intent = new Intent(this, MousePadActivity.class);
        startActivity(intent);
        AdDisplayHelper.showAdIfDue(this, interstitialAd);
    }

    /**
     * F5 starts the show and stopPresentation sends ESCAPE to end it.
     */
    public void startPresentation(View view) {
        RemoteConnection.sendCommand("F5");
    }

    public void stopPresentation(View view) {
        RemoteConnection.sendCommand("ESCAPE");
    }
}
