/*
 * Shows an on-screen PC keyboard whose keys each send one text command through RemoteConnection,
 * and which can also type recognised speech. onCreate inflates the layout, starts loading an
 * interstitial ad, then colours every key from the saved options and registers touch listeners on
 * them. onTouch inverts a key's colours while it is held and tracks the shift key in shiftDown,
 * which the press methods read to choose between a plain command such as "A" and a prefixed one
 * such as "SHIFT+A". The microphone path runs from startVoiceRecognition to onActivityResult,
 * which sends the first recognised phrase one character per command. The mouse key opens
 * MousePadActivity and hands the loaded ad to AdDisplayHelper.
 */
package miteno.kiwimote;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

// the keyboard for the remote control client
public class KeyboardActivity extends Activity implements OnTouchListener {

    // the interstitial ad
    private InterstitialAd interstitialAd;

    // are we pressing shift?
    private boolean shiftDown = false;

    // the saved shared preferences
    private SharedPreferences preferences;

    // initialise the interstitial ads
    private void initAds() {
        // set up the parameters of the interstitial ad
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        // The request carries no extras and is loaded at once, so an ad can already be available
        // by the time startMousePad first hands interstitialAd to the helper.
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
        // load a fresh ad request whenever the listener is called back
        interstitialAd.setAdListener(new AdListener() {
            // Each close triggers a new load, so the same InterstitialAd object is refilled after
            // every display and is never left holding an ad that has already been shown. The
            // listener is attached after the first loadAd, but it only reacts to close events, and
            // those can only follow a display.
            @Override
            public void onAdClosed() {
                AdRequest adRequest = new AdRequest.Builder().build();
                interstitialAd.loadAd(adRequest);
            }
        });
    }

    // apply the saved keyboard colours
    private void applyKeyColors() {
        // get the saved preferences
        preferences = getSharedPreferences("OPTIONS", MODE_PRIVATE);
        // Each colour is an int read from the "OPTIONS" preferences and falls back to the matching
        // SettingsActivity default when the key has never been saved. The preferences field set
        // just above is also read by onTouch, so onTouch relies on this method having run first;
        // onCreate guarantees that before any touch can arrive.
        int keyboardBorderColor = preferences.getInt("KEYBOARD_BORDER_COLOR",
                SettingsActivity.defaultBorderColor);
        int keyboardBackgroundColor = preferences.getInt("KEYBOARD_BACKGROUND_COLOR",
                SettingsActivity.defaultBackgroundColor);
        int keyboardTextColor = preferences.getInt("KEYBOARD_TEXT_COLOR",
                SettingsActivity.defaultTextColor);
        int keyboardSymbolsColor = preferences.getInt("KEYBOARD_SYMBOLS_COLOR",
                SettingsActivity.defaultSymbolsColor);
        // set the keyboard's border colour
        LinearLayout keyboardRootLayout = (LinearLayout) findViewById(R.id.layout_keyboard_root);
        // The root layout's background carries the border colour. The same colour becomes a key's
        // background while that key is pressed, see onTouch.
        keyboardRootLayout.setBackgroundColor(keyboardBorderColor);
        // set the keys' background colour
        findViewById(R.id.key_escape).setBackgroundColor(keyboardBackgroundColor);
        // Keys are coloured one id at a time, so a key added to the layout keeps its layout
        // colours until it also gets a line here, a text colour line below and a touch listener
        // line further down.
        findViewById(R.id.key_f1).setBackgroundColor(keyboardBackgroundColor);
        findViewById(R.id.key_f2).setBackgroundColor(keyboardBackgroundColor);
        findViewById(R.id.key_f3).setBackgroundColor(keyboardBackgroundColor);
        findViewById(R.id.key_f4).setBackgroundColor(keyboardBackgroundColor);
        findViewById(R.id.key_f5).setBackgroundColor(keyboardBackgroundColor);
        findViewById(R.id.key_f6).setBackgroundColor(keyboardBackgroundColor);
        findViewById(R.id.key_f7).setBackgroundColor(keyboardBackgroundColor);
        findViewById(R.id.key_f8).setBackgroundColor(keyboardBackgroundColor);
        findViewById(R.id.key_f9).setBackgroundColor(keyboardBackgroundColor);
        findViewById(R.id.key_f10).setBackgroundColor(keyboardBackgroundColor);
        findViewById(R.id.key_f11).setBackgroundColor(keyboardBackgroundColor);
        findViewById(R.id.key_f12).setBackgroundColor(keyboardBackgroundColor);
        findViewById(R.id.key_back_quote).setBackgroundColor(keyboardBackgroundColor);
        findViewById(R.id.key_1).setBackgroundColor(keyboardBackgroundColor);
        findViewById(R.id.key_2).setBackgroundColor(keyboardBackgroundColor);
        findViewById(R.id.key_3).setBackgroundColor(keyboardBackgroundColor);
        findViewById(R.id.key_4).setBackgroundColor(keyboardBackgroundColor);
        findViewById(R.id.key_5).setBackgroundColor(keyboardBackgroundColor);
        findViewById(R.id.key_6).setBackgroundColor(keyboardBackgroundColor);
        findViewById(R.id.key_7).setBackgroundColor(keyboardBackgroundColor);
        findViewById(R.id.key_8).setBackgroundColor(keyboardBackgroundColor);
        findViewById(R.id.key_9).setBackgroundColor(keyboardBackgroundColor);
        findViewById(R.id.key_0).setBackgroundColor(keyboardBackgroundColor);
        findViewById(R.id.key_minus).setBackgroundColor(keyboardBackgroundColor);
        findViewById(R.id.key_equals).setBackgroundColor(keyboardBackgroundColor);
        findViewById(R.id.key_back_space).setBackgroundColor(keyboardBackgroundColor);
        findViewById(R.id.key_tab).setBackgroundColor(keyboardBackgroundColor);
        findViewById(R.id.key_q).setBackgroundColor(keyboardBackgroundColor);
        findViewById(R.id.key_w).setBackgroundColor(keyboardBackgroundColor);
        findViewById(R.id.key_e).setBackgroundColor(keyboardBackgroundColor);
        findViewById(R.id.key_r).setBackgroundColor(keyboardBackgroundColor);
        findViewById(R.id.key_t).setBackgroundColor(keyboardBackgroundColor);
        findViewById(R.id.key_y).setBackgroundColor(keyboardBackgroundColor);
        findViewById(R.id.key_u).setBackgroundColor(keyboardBackgroundColor);
        findViewById(R.id.key_i).setBackgroundColor(keyboardBackgroundColor);
        findViewById(R.id.key_o).setBackgroundColor(keyboardBackgroundColor);
        findViewById(R.id.key_p).setBackgroundColor(keyboardBackgroundColor);
        findViewById(R.id.key_open_bracket).setBackgroundColor(keyboardBackgroundColor);
        findViewById(R.id.key_close_bracket).setBackgroundColor(keyboardBackgroundColor);
        findViewById(R.id.key_delete).setBackgroundColor(keyboardBackgroundColor);
        findViewById(R.id.key_caps_lock).setBackgroundColor(keyboardBackgroundColor);
        findViewById(R.id.key_a).setBackgroundColor(keyboardBackgroundColor);
        findViewById(R.id.key_s).setBackgroundColor(keyboardBackgroundColor);
        findViewById(R.id.key_d).setBackgroundColor(keyboardBackgroundColor);
        findViewById(R.id.key_f).setBackgroundColor(keyboardBackgroundColor);
        findViewById(R.id.key_g).setBackgroundColor(keyboardBackgroundColor);
        findViewById(R.id.key_h).setBackgroundColor(keyboardBackgroundColor);
        findViewById(R.id.key_j).setBackgroundColor(keyboardBackgroundColor);
        findViewById(R.id.key_k).setBackgroundColor(keyboardBackgroundColor);
        findViewById(R.id.key_l).setBackgroundColor(keyboardBackgroundColor);
        findViewById(R.id.key_semicolon).setBackgroundColor(keyboardBackgroundColor);
        findViewById(R.id.key_apostrophe).setBackgroundColor(keyboardBackgroundColor);
        findViewById(R.id.key_enter).setBackgroundColor(keyboardBackgroundColor);
        findViewById(R.id.key_shift).setBackgroundColor(keyboardBackgroundColor);
        findViewById(R.id.key_back_slash).setBackgroundColor(keyboardBackgroundColor);
        findViewById(R.id.key_z).setBackgroundColor(keyboardBackgroundColor);
        findViewById(R.id.key_x).setBackgroundColor(keyboardBackgroundColor);
        findViewById(R.id.key_c).setBackgroundColor(keyboardBackgroundColor);
        findViewById(R.id.key_v).setBackgroundColor(keyboardBackgroundColor);
        findViewById(R.id.key_b).setBackgroundColor(keyboardBackgroundColor);
        findViewById(R.id.key_n).setBackgroundColor(keyboardBackgroundColor);
        findViewById(R.id.key_m).setBackgroundColor(keyboardBackgroundColor);
        findViewById(R.id.key_comma).setBackgroundColor(keyboardBackgroundColor);
        findViewById(R.id.key_period).setBackgroundColor(keyboardBackgroundColor);
        findViewById(R.id.key_slash).setBackgroundColor(keyboardBackgroundColor);
        findViewById(R.id.key_up).setBackgroundColor(keyboardBackgroundColor);
        findViewById(R.id.key_control).setBackgroundColor(keyboardBackgroundColor);
        findViewById(R.id.key_win).setBackgroundColor(keyboardBackgroundColor);
        findViewById(R.id.key_alt).setBackgroundColor(keyboardBackgroundColor);
        findViewById(R.id.key_space).setBackgroundColor(keyboardBackgroundColor);
        findViewById(R.id.key_left).setBackgroundColor(keyboardBackgroundColor);
        findViewById(R.id.key_down).setBackgroundColor(keyboardBackgroundColor);
        findViewById(R.id.key_right).setBackgroundColor(keyboardBackgroundColor);
        findViewById(R.id.key_mouse).setBackgroundColor(keyboardBackgroundColor);
        findViewById(R.id.key_mic).setBackgroundColor(keyboardBackgroundColor);
        // The two empty keys get only the background colour. They have no text colour line and no
        // touch listener below, so they never invert when touched.
        findViewById(R.id.key_empty_1).setBackgroundColor(keyboardBackgroundColor);
        findViewById(R.id.key_empty_2).setBackgroundColor(keyboardBackgroundColor);
        // set the keys' text colour
        ((TextView) findViewById(R.id.tv_key_escape)).setTextColor(keyboardTextColor);
        ((TextView) findViewById(R.id.tv_key_f1)).setTextColor(keyboardTextColor);
        ((TextView) findViewById(R.id.tv_key_f2)).setTextColor(keyboardTextColor);
        ((TextView) findViewById(R.id.tv_key_f3)).setTextColor(keyboardTextColor);
        ((TextView) findViewById(R.id.tv_key_f4)).setTextColor(keyboardTextColor);
        ((TextView) findViewById(R.id.tv_key_f5)).setTextColor(keyboardTextColor);
        ((TextView) findViewById(R.id.tv_key_f6)).setTextColor(keyboardTextColor);
        ((TextView) findViewById(R.id.tv_key_f7)).setTextColor(keyboardTextColor);
        ((TextView) findViewById(R.id.tv_key_f8)).setTextColor(keyboardTextColor);
        ((TextView) findViewById(R.id.tv_key_f9)).setTextColor(keyboardTextColor);
        ((TextView) findViewById(R.id.tv_key_f10)).setTextColor(keyboardTextColor);
        ((TextView) findViewById(R.id.tv_key_f11)).setTextColor(keyboardTextColor);
        ((TextView) findViewById(R.id.tv_key_f12)).setTextColor(keyboardTextColor);
        ((TextView) findViewById(R.id.tv_key_back_quote)).setTextColor(keyboardTextColor);
        ((TextView) findViewById(R.id.tv_key_1)).setTextColor(keyboardTextColor);
        ((TextView) findViewById(R.id.tv_key_2)).setTextColor(keyboardTextColor);
        ((TextView) findViewById(R.id.tv_key_3)).setTextColor(keyboardTextColor);
        ((TextView) findViewById(R.id.tv_key_4)).setTextColor(keyboardTextColor);
        ((TextView) findViewById(R.id.tv_key_5)).setTextColor(keyboardTextColor);
        ((TextView) findViewById(R.id.tv_key_6)).setTextColor(keyboardTextColor);
        ((TextView) findViewById(R.id.tv_key_7)).setTextColor(keyboardTextColor);
        ((TextView) findViewById(R.id.tv_key_8)).setTextColor(keyboardTextColor);
        ((TextView) findViewById(R.id.tv_key_9)).setTextColor(keyboardTextColor);
        ((TextView) findViewById(R.id.tv_key_0)).setTextColor(keyboardTextColor);
        ((TextView) findViewById(R.id.tv_key_minus)).setTextColor(keyboardTextColor);
        ((TextView) findViewById(R.id.tv_key_equals)).setTextColor(keyboardTextColor);
        ((TextView) findViewById(R.id.tv_key_back_space)).setTextColor(keyboardTextColor);
        ((TextView) findViewById(R.id.tv_key_tab)).setTextColor(keyboardTextColor);
        ((TextView) findViewById(R.id.tv_key_q)).setTextColor(keyboardTextColor);
        ((TextView) findViewById(R.id.tv_key_w)).setTextColor(keyboardTextColor);
        ((TextView) findViewById(R.id.tv_key_e)).setTextColor(keyboardTextColor);
        ((TextView) findViewById(R.id.tv_key_r)).setTextColor(keyboardTextColor);
        ((TextView) findViewById(R.id.tv_key_t)).setTextColor(keyboardTextColor);
        ((TextView) findViewById(R.id.tv_key_y)).setTextColor(keyboardTextColor);
        ((TextView) findViewById(R.id.tv_key_u)).setTextColor(keyboardTextColor);
        ((TextView) findViewById(R.id.tv_key_i)).setTextColor(keyboardTextColor);
        ((TextView) findViewById(R.id.tv_key_o)).setTextColor(keyboardTextColor);
        ((TextView) findViewById(R.id.tv_key_p)).setTextColor(keyboardTextColor);
        ((TextView) findViewById(R.id.tv_key_open_bracket)).setTextColor(keyboardTextColor);
        ((TextView) findViewById(R.id.tv_key_close_bracket)).setTextColor(keyboardTextColor);
        ((TextView) findViewById(R.id.tv_key_delete)).setTextColor(keyboardTextColor);
        ((TextView) findViewById(R.id.tv_key_caps_lock)).setTextColor(keyboardTextColor);
        ((TextView) findViewById(R.id.tv_key_a)).setTextColor(keyboardTextColor);
        ((TextView) findViewById(R.id.tv_key_s)).setTextColor(keyboardTextColor);
        ((TextView) findViewById(R.id.tv_key_d)).setTextColor(keyboardTextColor);
        ((TextView) findViewById(R.id.tv_key_f)).setTextColor(keyboardTextColor);
        ((TextView) findViewById(R.id.tv_key_g)).setTextColor(keyboardTextColor);
        ((TextView) findViewById(R.id.tv_key_h)).setTextColor(keyboardTextColor);
        ((TextView) findViewById(R.id.tv_key_j)).setTextColor(keyboardTextColor);
        ((TextView) findViewById(R.id.tv_key_k)).setTextColor(keyboardTextColor);
        ((TextView) findViewById(R.id.tv_key_l)).setTextColor(keyboardTextColor);
        ((TextView) findViewById(R.id.tv_key_semicolon)).setTextColor(keyboardTextColor);
        ((TextView) findViewById(R.id.tv_key_apostrophe)).setTextColor(keyboardTextColor);
        ((TextView) findViewById(R.id.tv_key_enter)).setTextColor(keyboardTextColor);
        ((TextView) findViewById(R.id.tv_key_shift)).setTextColor(keyboardTextColor);
        ((TextView) findViewById(R.id.tv_key_back_slash)).setTextColor(keyboardTextColor);
        ((TextView) findViewById(R.id.tv_key_z)).setTextColor(keyboardTextColor);
        ((TextView) findViewById(R.id.tv_key_x)).setTextColor(keyboardTextColor);
        ((TextView) findViewById(R.id.tv_key_c)).setTextColor(keyboardTextColor);
        ((TextView) findViewById(R.id.tv_key_v)).setTextColor(keyboardTextColor);
        ((TextView) findViewById(R.id.tv_key_b)).setTextColor(keyboardTextColor);
        ((TextView) findViewById(R.id.tv_key_n)).setTextColor(keyboardTextColor);
        ((TextView) findViewById(R.id.tv_key_m)).setTextColor(keyboardTextColor);
        ((TextView) findViewById(R.id.tv_key_comma)).setTextColor(keyboardTextColor);
        ((TextView) findViewById(R.id.tv_key_period)).setTextColor(keyboardTextColor);
        ((TextView) findViewById(R.id.tv_key_slash)).setTextColor(keyboardTextColor);
        ((TextView) findViewById(R.id.tv_key_up)).setTextColor(keyboardTextColor);
        ((TextView) findViewById(R.id.tv_key_control)).setTextColor(keyboardTextColor);
        ((TextView) findViewById(R.id.tv_key_win)).setTextColor(keyboardTextColor);
        ((TextView) findViewById(R.id.tv_key_alt)).setTextColor(keyboardTextColor);
        ((TextView) findViewById(R.id.tv_key_space)).setTextColor(keyboardTextColor);
        ((TextView) findViewById(R.id.tv_key_left)).setTextColor(keyboardTextColor);
        ((TextView) findViewById(R.id.tv_key_down)).setTextColor(keyboardTextColor);
        ((TextView) findViewById(R.id.tv_key_right)).setTextColor(keyboardTextColor);
        // set the keys' symbols text to the symbol colours
        ((TextView) findViewById(R.id.tv_key_tilde)).setTextColor(keyboardSymbolsColor);
        ((TextView) findViewById(R.id.tv_key_exclamation)).setTextColor(keyboardSymbolsColor);
        ((TextView) findViewById(R.id.tv_key_at)).setTextColor(keyboardSymbolsColor);
        ((TextView) findViewById(R.id.tv_key_sharp)).setTextColor(keyboardSymbolsColor);
        ((TextView) findViewById(R.id.tv_key_dollar)).setTextColor(keyboardSymbolsColor);
        ((TextView) findViewById(R.id.tv_key_percent)).setTextColor(keyboardSymbolsColor);
        ((TextView) findViewById(R.id.tv_key_caret)).setTextColor(keyboardSymbolsColor);
        ((TextView) findViewById(R.id.tv_key_ampersand)).setTextColor(keyboardSymbolsColor);
        ((TextView) findViewById(R.id.tv_key_asterisk)).setTextColor(keyboardSymbolsColor);
        ((TextView) findViewById(R.id.tv_key_open_round_bracket)).setTextColor(keyboardSymbolsColor);
        ((TextView) findViewById(R.id.tv_key_close_round_bracket)).setTextColor(keyboardSymbolsColor);
        ((TextView) findViewById(R.id.tv_key_underscope)).setTextColor(keyboardSymbolsColor);
        ((TextView) findViewById(R.id.tv_key_plus)).setTextColor(keyboardSymbolsColor);
        ((TextView) findViewById(R.id.tv_key_open_curly_bracket)).setTextColor(keyboardSymbolsColor);
        ((TextView) findViewById(R.id.tv_key_close_curly_bracket)).setTextColor(keyboardSymbolsColor);
        ((TextView) findViewById(R.id.tv_key_colon)).setTextColor(keyboardSymbolsColor);
        ((TextView) findViewById(R.id.tv_key_quote)).setTextColor(keyboardSymbolsColor);
        ((TextView) findViewById(R.id.tv_key_pipe)).setTextColor(keyboardSymbolsColor);
        ((TextView) findViewById(R.id.tv_key_open_angle_bracket)).setTextColor(keyboardSymbolsColor);
        ((TextView) findViewById(R.id.tv_key_close_angle_bracket)).setTextColor(keyboardSymbolsColor);
        ((TextView) findViewById(R.id.tv_key_question)).setTextColor(keyboardSymbolsColor);
        // change the keys' on touch listener to allow the keys' colours to flip when clicked
        findViewById(R.id.key_escape).setOnTouchListener(this);
        // Every key from escape to the right arrow uses this activity as its touch listener, so
        // onTouch handles their colour flip. The shift check in onTouch only works because
        // key_shift is part of this list.
        findViewById(R.id.key_f1).setOnTouchListener(this);
        findViewById(R.id.key_f2).setOnTouchListener(this);
        findViewById(R.id.key_f3).setOnTouchListener(this);
        findViewById(R.id.key_f4).setOnTouchListener(this);
        findViewById(R.id.key_f5).setOnTouchListener(this);
        findViewById(R.id.key_f6).setOnTouchListener(this);
        findViewById(R.id.key_f7).setOnTouchListener(this);
        findViewById(R.id.key_f8).setOnTouchListener(this);
        findViewById(R.id.key_f9).setOnTouchListener(this);
        findViewById(R.id.key_f10).setOnTouchListener(this);
        findViewById(R.id.key_f11).setOnTouchListener(this);
        findViewById(R.id.key_f12).setOnTouchListener(this);
        findViewById(R.id.key_back_quote).setOnTouchListener(this);
        findViewById(R.id.key_1).setOnTouchListener(this);
        findViewById(R.id.key_2).setOnTouchListener(this);
        findViewById(R.id.key_3).setOnTouchListener(this);
        findViewById(R.id.key_4).setOnTouchListener(this);
        findViewById(R.id.key_5).setOnTouchListener(this);
        findViewById(R.id.key_6).setOnTouchListener(this);
        findViewById(R.id.key_7).setOnTouchListener(this);
        findViewById(R.id.key_8).setOnTouchListener(this);
        findViewById(R.id.key_9).setOnTouchListener(this);
        findViewById(R.id.key_0).setOnTouchListener(this);
        findViewById(R.id.key_minus).setOnTouchListener(this);
        findViewById(R.id.key_equals).setOnTouchListener(this);
        findViewById(R.id.key_back_space).setOnTouchListener(this);
        findViewById(R.id.key_tab).setOnTouchListener(this);
        findViewById(R.id.key_q).setOnTouchListener(this);
        findViewById(R.id.key_w).setOnTouchListener(this);
        findViewById(R.id.key_e).setOnTouchListener(this);
        findViewById(R.id.key_r).setOnTouchListener(this);
        findViewById(R.id.key_t).setOnTouchListener(this);
        findViewById(R.id.key_y).setOnTouchListener(this);
        findViewById(R.id.key_u).setOnTouchListener(this);
        findViewById(R.id.key_i).setOnTouchListener(this);
        findViewById(R.id.key_o).setOnTouchListener(this);
        findViewById(R.id.key_p).setOnTouchListener(this);
        findViewById(R.id.key_open_bracket).setOnTouchListener(this);
        findViewById(R.id.key_close_bracket).setOnTouchListener(this);
        findViewById(R.id.key_delete).setOnTouchListener(this);
        findViewById(R.id.key_caps_lock).setOnTouchListener(this);
        findViewById(R.id.key_a).setOnTouchListener(this);
        findViewById(R.id.key_s).setOnTouchListener(this);
        findViewById(R.id.key_d).setOnTouchListener(this);
        findViewById(R.id.key_f).setOnTouchListener(this);
        findViewById(R.id.key_g).setOnTouchListener(this);
        findViewById(R.id.key_h).setOnTouchListener(this);
        findViewById(R.id.key_j).setOnTouchListener(this);
        findViewById(R.id.key_k).setOnTouchListener(this);
        findViewById(R.id.key_l).setOnTouchListener(this);
        findViewById(R.id.key_semicolon).setOnTouchListener(this);
        findViewById(R.id.key_apostrophe).setOnTouchListener(this);
        findViewById(R.id.key_enter).setOnTouchListener(this);
        findViewById(R.id.key_shift).setOnTouchListener(this);
        findViewById(R.id.key_back_slash).setOnTouchListener(this);
        findViewById(R.id.key_z).setOnTouchListener(this);
        findViewById(R.id.key_x).setOnTouchListener(this);
        findViewById(R.id.key_c).setOnTouchListener(this);
        findViewById(R.id.key_v).setOnTouchListener(this);
        findViewById(R.id.key_b).setOnTouchListener(this);
        findViewById(R.id.key_n).setOnTouchListener(this);
        findViewById(R.id.key_m).setOnTouchListener(this);
        findViewById(R.id.key_comma).setOnTouchListener(this);
        findViewById(R.id.key_period).setOnTouchListener(this);
        findViewById(R.id.key_slash).setOnTouchListener(this);
        findViewById(R.id.key_up).setOnTouchListener(this);
        findViewById(R.id.key_control).setOnTouchListener(this);
        findViewById(R.id.key_win).setOnTouchListener(this);
        findViewById(R.id.key_alt).setOnTouchListener(this);
        findViewById(R.id.key_space).setOnTouchListener(this);
        findViewById(R.id.key_left).setOnTouchListener(this);
        findViewById(R.id.key_down).setOnTouchListener(this);
        findViewById(R.id.key_right).setOnTouchListener(this);
        // The mouse and mic keys each get their own KeyboardColorTouchListener instance instead of
        // this activity, so onTouch never runs for them and touching them never changes shiftDown.
        findViewById(R.id.key_mouse).setOnTouchListener(new KeyboardColorTouchListener(this));
        findViewById(R.id.key_mic).setOnTouchListener(new KeyboardColorTouchListener(this));
    }

    // check if the device has voice recognition support
    private boolean isVoiceRecognitionAvailable() {
        // queryIntentActivities with flags 0 lists the activities that can handle a speech
        // recognition intent. A non-empty list means at least one is installed; an empty list
        // makes startVoiceRecognition show a toast instead of launching anything.
        PackageManager packageManager = getPackageManager();
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        List<ResolveInfo> activities = packageManager.queryIntentActivities(intent, 0);
        return activities.size() != 0;
    }

    // get the results of the voice recognition
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The superclass call comes first; the rest only acts on the voice recognition result.
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 100 must match the one passed to startActivityForResult in
        // startVoiceRecognition. Any other request code, or a result other than RESULT_OK such as
        // a cancelled recogniser, is ignored and nothing is sent.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            // EXTRA_RESULTS holds the recogniser's candidate phrases as a list of strings.
            ArrayList<String> matches = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
            // An empty list sends nothing. Only the first candidate is used and the others are
            // discarded.
            if (matches.size() > 0) {
                // The text is upper-cased in the root locale, whatever the device's, so letters
                // match the upper-case letter commands the keys send. For example, "hi there" is
                // sent as H, I, SPACE, T, H, E, R, E, one command per character.
                String sentence = matches.get(0).toUpperCase(Locale.ROOT);
                // The loop walks the upper-cased sentence one char at a time, from index 0 up to
                // length minus 1, so the commands go out in the spoken order.
                for (int i = 0; i < sentence.length(); i++) {
                    // Each char becomes a one-character string, so digits and punctuation go out
                    // as the character itself. For example, "ok, 2" is sent as O, K, ",", SPACE,
                    // 2, whereas the comma key sends "COMMA".
                    String character = Character.toString(sentence.charAt(i));
                    // A blank is the only character renamed. It becomes the same "SPACE" word that
                    // pressSpace sends; every other character is sent unchanged.
                    if (character.equals(" ")) {
                        character = "SPACE";
                    }
                    // Spoken letters are sent in upper case with no SHIFT+ prefix, and shiftDown
                    // plays no part here, so voice input never produces the prefixed commands that
                    // the keys send.
                    RemoteConnection.sendCommand(character);
                }
            }
        }
    }

    /**
     * The order matters: the layout must be inflated before applyKeyColors looks up the key views,
     * and applyKeyColors must run before any touch so that preferences is set for onTouch.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_keyboard);
        initAds();
        applyKeyColors();
    }

    // change the key colours when pressed and released
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        int viewID = view.getId();
        // The key is looked up again by its id and cast to a ViewGroup, and child 0 is cast to a
        // TextView. Every key given this listener must therefore be a ViewGroup whose first child
        // is a TextView, or the casts fail. Only that first child changes colour; any other
        // children, such as the symbol labels, keep the colour applyKeyColors gave them.
        TextView viewTextView = (TextView) ((ViewGroup) findViewById(viewID)).getChildAt(0);
        // The colours are re-read from preferences on every touch event, so newly saved values
        // take effect on the next press without recreating the activity. The symbols colour is not
        // read because only child 0 is recoloured.
        int keyboardBorderColor = preferences.getInt("KEYBOARD_BORDER_COLOR",
                SettingsActivity.defaultBorderColor);
        int keyboardBackgroundColor = preferences.getInt("KEYBOARD_BACKGROUND_COLOR",
                SettingsActivity.defaultBackgroundColor);
        int keyboardTextColor = preferences.getInt("KEYBOARD_TEXT_COLOR",
                SettingsActivity.defaultTextColor);
        // Only ACTION_DOWN, ACTION_UP and ACTION_CANCEL change anything. Moves and other actions
        // leave the colours and shiftDown as they are.
        switch (event.getAction()) {
            // key pressed
            case MotionEvent.ACTION_DOWN:
                // shiftDown turns true only on the shift key's own ACTION_DOWN, and taps on other
                // keys never change it.
                if (viewID == R.id.key_shift) {
                    shiftDown = true;
                }
                // A pressed key shows inverted colours: its background takes the border colour and
                // its label takes the key background colour.
                view.setBackgroundColor(keyboardBorderColor);
                viewTextView.setTextColor(keyboardBackgroundColor);
                break;
            // key released, or the touch taken away
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // ACTION_CANCEL also clears shiftDown and restores the colours. Without it, a
                // cancelled touch on shift would leave shiftDown stuck true and the key drawn in
                // its pressed colours.
                if (viewID == R.id.key_shift) {
                    shiftDown = false;
                }
                // Releasing restores the same background and text colours that applyKeyColors set
                // at start-up.
                view.setBackgroundColor(keyboardBackgroundColor);
                viewTextView.setTextColor(keyboardTextColor);
                break;
            default:
                break;
        }
        // Returning false leaves the event unconsumed, so the view's own touch handling still runs
        // and can deliver the click. Returning true would stop keys reacting to taps.
        return false;
    }

    // send the key command, prefixed with shift while the shift key is held down
    public void press0(View v) {
        // shiftDown is true only between the shift key's ACTION_DOWN and its ACTION_UP or
        // ACTION_CANCEL, so the prefix appears only when this key is tapped while another finger
        // still holds shift. For example, holding shift and tapping this key sends "SHIFT+0"; a
        // tap on its own sends "0".
        String commandKey = shiftDown ? "SHIFT+0" : "0";
        RemoteConnection.sendCommand(commandKey);
    }

    public void press1(View v) {
        String commandKey = shiftDown ? "SHIFT+1" : "1";
        RemoteConnection.sendCommand(commandKey);
    }

    public void press2(View v) {
        String commandKey = shiftDown ? "SHIFT+2" : "2";
        RemoteConnection.sendCommand(commandKey);
    }

    public void press3(View v) {
        String commandKey = shiftDown ? "SHIFT+3" : "3";
        RemoteConnection.sendCommand(commandKey);
    }

    public void press4(View v) {
        String commandKey = shiftDown ? "SHIFT+4" : "4";
        RemoteConnection.sendCommand(commandKey);
    }

    public void press5(View v) {
        String commandKey = shiftDown ? "SHIFT+5" : "5";
        RemoteConnection.sendCommand(commandKey);
    }

    public void press6(View v) {
        String commandKey = shiftDown ? "SHIFT+6" : "6";
        RemoteConnection.sendCommand(commandKey);
    }

    public void press7(View v) {
        String commandKey = shiftDown ? "SHIFT+7" : "7";
        RemoteConnection.sendCommand(commandKey);
    }

    public void press8(View v) {
        String commandKey = shiftDown ? "SHIFT+8" : "8";
        RemoteConnection.sendCommand(commandKey);
    }

    public void press9(View v) {
        String commandKey = shiftDown ? "SHIFT+9" : "9";
        RemoteConnection.sendCommand(commandKey);
    }

    /**
     * Letters carry their upper-case form whether or not shift is held, so the two commands differ
     * only by the SHIFT+ prefix. These are the same upper-case letters that onActivityResult sends
     * for spoken text.
     */
    public void pressA(View v) {
        String commandKey = shiftDown ? "SHIFT+A" : "A";
        RemoteConnection.sendCommand(commandKey);
    }

    /**
     * Modifier keys send a fixed command and ignore shiftDown, so holding shift and tapping this
     * key still sends just "ALT", not "SHIFT+ALT".
     */
    public void pressAlt(View v) {
        RemoteConnection.sendCommand("ALT");
    }

    public void pressB(View v) {
        String commandKey = shiftDown ? "SHIFT+B" : "B";
        RemoteConnection.sendCommand(commandKey);
    }

    /**
     * Punctuation keys send a spelled-out name rather than the character, for example "BACKQUOTE"
     * or "SHIFT+BACKQUOTE". The shifted character is never named; only the prefix is added.
     */
    public void pressBackQuote(View v) {
        String commandKey = shiftDown ? "SHIFT+BACKQUOTE" : "BACKQUOTE";
        RemoteConnection.sendCommand(commandKey);
    }

    public void pressBackSlash(View v) {
        String commandKey = shiftDown ? "SHIFT+BACKSLASH" : "BACKSLASH";
        RemoteConnection.sendCommand(commandKey);
    }

    /**
     * Editing keys send one fixed command on every tap and have no shifted form here.
     */
    public void pressBackSpace(View v) {
        RemoteConnection.sendCommand("BACKSPACE");
    }

    public void pressC(View v) {
        String commandKey = shiftDown ? "SHIFT+C" : "C";
        RemoteConnection.sendCommand(commandKey);
    }

    /**
     * Caps lock is sent as a plain command. Nothing in this activity records its state, so it has
     * no effect on shiftDown or on the letters the other methods send.
     */
    public void pressCapsLock(View v) {
        RemoteConnection.sendCommand("CAPSLOCK");
    }

    public void pressCloseBracket(View v) {
        String commandKey = shiftDown ? "SHIFT+CLOSEBRACKET" : "CLOSEBRACKET";
        RemoteConnection.sendCommand(commandKey);
    }

    public void pressComma(View v) {
        String commandKey = shiftDown ? "SHIFT+COMMA" : "COMMA";
        RemoteConnection.sendCommand(commandKey);
    }

    /**
     * Control, like ALT and WIN, is sent as a single command of its own. No key here adds it as a
     * prefix the way shiftDown adds SHIFT+, so control combinations cannot be built from these
     * methods.
     */
    public void pressControl(View v) {
        RemoteConnection.sendCommand("CONTROL");
    }

    public void pressD(View v) {
        String commandKey = shiftDown ? "SHIFT+D" : "D";
        RemoteConnection.sendCommand(commandKey);
    }

    public void pressDelete(View v) {
        RemoteConnection.sendCommand("DELETE");
    }

    public void pressDown(View v) {
        RemoteConnection.sendCommand("DOWN");
    }

    public void pressE(View v) {
        String commandKey = shiftDown ? "SHIFT+E" : "E";
        RemoteConnection.sendCommand(commandKey);
    }

    public void pressEnter(View v) {
        RemoteConnection.sendCommand("ENTER");
    }

    public void pressEquals(View v) {
        String commandKey = shiftDown ? "SHIFT+EQUALS" : "EQUALS";
        RemoteConnection.sendCommand(commandKey);
    }

    public void pressEscape(View v) {
        RemoteConnection.sendCommand("ESCAPE");
    }

    public void pressF(View v) {
        String commandKey = shiftDown ? "SHIFT+F" : "F";
        RemoteConnection.sendCommand(commandKey);
    }

    /**
     * Function keys ignore shiftDown and always send their own name, from F1 to F12.
     */
    public void pressF1(View v) {
        RemoteConnection.sendCommand("F1");
    }

    /**
     * The methods are ordered by name, so F10 to F12 come before F2. Each command string still
     * matches its own key.
     */
    public void pressF10(View v) {
        RemoteConnection.sendCommand("F10");
    }

    public void pressF11(View v) {
        RemoteConnection.sendCommand("F11");
    }

    public void pressF12(View v) {
        RemoteConnection.sendCommand("F12");
    }

    public void pressF2(View v) {
        RemoteConnection.sendCommand("F2");
    }

    public void pressF3(View v) {
        RemoteConnection.sendCommand("F3");
    }

    public void pressF4(View v) {
        RemoteConnection.sendCommand("F4");
    }

    public void pressF5(View v) {
        RemoteConnection.sendCommand("F5");
    }

    public void pressF6(View v) {
        RemoteConnection.sendCommand("F6");
    }

    public void pressF7(View v) {
        RemoteConnection.sendCommand("F7");
    }

    public void pressF8(View v) {
        RemoteConnection.sendCommand("F8");
    }

    public void pressF9(View v) {
        RemoteConnection.sendCommand("F9");
    }

    public void pressG(View v) {
        String commandKey = shiftDown ? "SHIFT+G" : "G";
        RemoteConnection.sendCommand(commandKey);
    }

    public void pressH(View v) {
        String commandKey = shiftDown ? "SHIFT+H" : "H";
        RemoteConnection.sendCommand(commandKey);
    }

    public void pressI(View v) {
        String commandKey = shiftDown ? "SHIFT+I" : "I";
        RemoteConnection.sendCommand(commandKey);
    }

    public void pressJ(View v) {
        String commandKey = shiftDown ? "SHIFT+J" : "J";
        RemoteConnection.sendCommand(commandKey);
    }

    public void pressK(View v) {
        String commandKey = shiftDown ? "SHIFT+K" : "K";
        RemoteConnection.sendCommand(commandKey);
    }

    public void pressL(View v) {
        String commandKey = shiftDown ? "SHIFT+L" : "L";
        RemoteConnection.sendCommand(commandKey);
    }

    public void pressLeft(View v) {
        RemoteConnection.sendCommand("LEFT");
    }

    public void pressM(View v) {
        String commandKey = shiftDown ? "SHIFT+M" : "M";
        RemoteConnection.sendCommand(commandKey);
    }

    /**
     * Sends "MINUS" or "SHIFT+MINUS". Voice input in onActivityResult sends a spoken hyphen as "-"
     * instead, so the two paths give different strings for the same key.
     */
    public void pressMinus(View v) {
        String commandKey = shiftDown ? "SHIFT+MINUS" : "MINUS";
        RemoteConnection.sendCommand(commandKey);
    }

    public void pressN(View v) {
        String commandKey = shiftDown ? "SHIFT+N" : "N";
        RemoteConnection.sendCommand(commandKey);
    }

    public void pressO(View v) {
        String commandKey = shiftDown ? "SHIFT+O" : "O";
        RemoteConnection.sendCommand(commandKey);
    }

    public void pressOpenBracket(View v) {
        String commandKey = shiftDown ? "SHIFT+OPENBRACKET" : "OPENBRACKET";
        RemoteConnection.sendCommand(commandKey);
    }

    public void pressP(View v) {
        String commandKey = shiftDown ? "SHIFT+P" : "P";
        RemoteConnection.sendCommand(commandKey);
    }

    public void pressPeriod(View v) {
        String commandKey = shiftDown ? "SHIFT+PERIOD" : "PERIOD";
        RemoteConnection.sendCommand(commandKey);
    }

    public void pressQ(View v) {
        String commandKey = shiftDown ? "SHIFT+Q" : "Q";
        RemoteConnection.sendCommand(commandKey);
    }

    public void pressQuote(View v) {
        String commandKey = shiftDown ? "SHIFT+QUOTE" : "QUOTE";
        RemoteConnection.sendCommand(commandKey);
    }

    public void pressR(View v) {
        String commandKey = shiftDown ? "SHIFT+R" : "R";
        RemoteConnection.sendCommand(commandKey);
    }

    public void pressRight(View v) {
        RemoteConnection.sendCommand("RIGHT");
    }

    public void pressS(View v) {
        String commandKey = shiftDown ? "SHIFT+S" : "S";
        RemoteConnection.sendCommand(commandKey);
    }

    public void pressSemicolon(View v) {
        String commandKey = shiftDown ? "SHIFT+SEMICOLON" : "SEMICOLON";
        RemoteConnection.sendCommand(commandKey);
    }

    /**
     * Tapping shift sends a bare "SHIFT" command of its own. This is separate from the held state
     * in shiftDown, which onTouch sets from the same key's touches.
     */
    public void pressShift(View v) {
        RemoteConnection.sendCommand("SHIFT");
    }

    public void pressSlash(View v) {
        String commandKey = shiftDown ? "SHIFT+SLASH" : "SLASH";
        RemoteConnection.sendCommand(commandKey);
    }

    /**
     * Space sends the same "SPACE" word that onActivityResult sends for each blank in spoken text.
     */
    public void pressSpace(View v) {
        RemoteConnection.sendCommand("SPACE");
    }

    public void pressT(View v) {
        String commandKey = shiftDown ? "SHIFT+T" : "T";
        RemoteConnection.sendCommand(commandKey);
    }

    public void pressTab(View v) {
        RemoteConnection.sendCommand("TAB");
    }

    public void pressU(View v) {
        String commandKey = shiftDown ? "SHIFT+U" : "U";
        RemoteConnection.sendCommand(commandKey);
    }

    /**
     * Arrow keys send UP, DOWN, LEFT or RIGHT with no shift prefix, so an arrow tapped while shift
     * is held still sends the bare direction.
     */
    public void pressUp(View v) {
        RemoteConnection.sendCommand("UP");
    }

    public void pressV(View v) {
        String commandKey = shiftDown ? "SHIFT+V" : "V";
        RemoteConnection.sendCommand(commandKey);
    }

    public void pressW(View v) {
        String commandKey = shiftDown ? "SHIFT+W" : "W";
        RemoteConnection.sendCommand(commandKey);
    }

    /**
     * WIN is sent on its own like the other modifiers and has no held state in this activity.
     */
    public void pressWin(View v) {
        RemoteConnection.sendCommand("WIN");
    }

    public void pressX(View v) {
        String commandKey = shiftDown ? "SHIFT+X" : "X";
        RemoteConnection.sendCommand(commandKey);
    }

    public void pressY(View v) {
        String commandKey = shiftDown ? "SHIFT+Y" : "Y";
        RemoteConnection.sendCommand(commandKey);
    }

    /**
     * Each letter method follows the same shiftDown pattern. A new key therefore needs a method of
     * this form plus its colour and touch listener lines in applyKeyColors, so that shift and the
     * colour flip work for it.
     */
    public void pressZ(View v) {
        String commandKey = shiftDown ? "SHIFT+Z" : "Z";
        RemoteConnection.sendCommand(commandKey);
    }

    // start the mouse pad activity
    public void startMousePad(View v) {
        // An explicit intent starts MousePadActivity. This activity is not finished, so it stays
        // beneath the mouse pad.
        Intent intent = new Intent(KeyboardActivity.this, MousePadActivity.class);
        startActivity(intent);
        // The helper is called after startActivity and is given the ad that initAds loaded and
        // that its listener reloads after each close.
        AdDisplayHelper.showAdIfDue(this, interstitialAd);
    }

    // start voice recognition if the device supports it
    public void startVoiceRecognition(View v) {
        // The availability check comes first, because starting a speech intent that nothing can
        // handle would fail. Without a recogniser the user sees a toast instead.
        if (isVoiceRecognitionAvailable()) {
            Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
            // The free-form language model asks for ordinary dictated text rather than short
            // search phrases, which suits typing whole sentences.
            intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
            // Request code 100 is the value onActivityResult checks before sending any recognised
            // text.
            startActivityForResult(intent, 100);
        } else {
            // The toast text comes from the no_voice_recognition string resource and is shown for
            // the long duration.
            Toast.makeText(this, getResources().getString(R.string.no_voice_recognition), Toast.LENGTH_LONG).show();
        }
    }

}
