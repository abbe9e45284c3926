/*
 * Main screen of the remote app: it collects a server IP, port and PIN, validates them and starts
 * a ConnectTask, and it opens the mode screens. The CONNECT button's text doubles as the
 * connection state; it is saved across recreation and decides whether a tap connects or
 * disconnects. Settings live in the private OPTIONS preferences, which also hold the dialog flags
 * and the camera flag. A QR scan returns under request code 200 and reconnects from those
 * preferences. Camera permission uses request code 100, and leaving with back may show a rating
 * prompt first.
 */
package miteno.kiwimote;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

public class MainActivity extends Activity {

    /**
     * The input fields and button are assigned in bindViews, so they stay null until onCreate has
     * called it.
     */
    private EditText ipAddressInput;
    private EditText portInput;
    private EditText pinInput;
    /**
     * connectServer reads its text as the connection state, and the same text is saved under
     * CONN_STATE when the activity is recreated.
     */
    private TextView connectButton;
    /**
     * Loaded in initAds, reloaded after every close, and handed to AdDisplayHelper whenever a mode
     * screen opens.
     */
    private InterstitialAd interstitialAd;

    public static boolean isValidIp(final String ip) {
        try {
            if (ip == null || ip.length() == 0) {
                return false;
            }

            // split takes a regex, so the dot is escaped; an unescaped dot would match every
            // character.
            String[] parts = ip.split("\\.");
            if (parts.length != 4) {
                return false;
            }

            // Every part must parse, and the first value out of range returns false at once.
            for (String s : parts) {
                int i = Integer.parseInt(s);
                if ((i < 0) || (i > 255)) {
                    return false;
                }
            }
            return true;
        } catch (NumberFormatException nfe) {
            return false;
        }
    }

    /**
     * Accepts only ports from 1024 to 65535. For example, 8888 passes, 80 is below the range,
     * 70000 is above it, and empty or non-digit text fails.
     */
    public static boolean isValidPort(String port) {
        if (port == null || port.length() == 0) {
            return false;
        }
        try {
            int i = Integer.parseInt(port);
            return i >= 1024 && i <= 65535;
        } catch (NumberFormatException nfe) {
            return false;
        }
    }

    // A method to request the Android OS for the permission to use the camera
    private void requestCameraPermission() {
        // The request path runs only when the camera permission is missing; otherwise the scanner
        // opens at once.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {

            // True after an earlier denial, so an explanation dialog is shown before asking the
            // system again.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {

                Dialog cameraInfo = new Dialog(this, R.style.NewDialog);
                cameraInfo.setContentView(R.layout.dialog_camera_permission);
                cameraInfo.setCancelable(true);
                // The system request is made only when the user taps allow; cancelling the dialog
                // asks for nothing. The click handler uses the captured cameraInfo reference to
                // close the dialog.
                cameraInfo.findViewById(R.id.tv_permission_allow).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        cameraInfo.cancel();
                        // Requesting the permission
                        ActivityCompat.requestPermissions(MainActivity.this, new String[]{Manifest.permission.CAMERA}, 100);
                    }
                });
                cameraInfo.show();

            } else {

                // Code 100 must match the check in onRequestPermissionsResult, which opens the
                // scanner when access is granted.
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 100);

            }
        } else {
            // Already granted, e.g. from the system settings
            openQrScanner();
        }
    }

    private void disconnect() {
        // Does nothing unless both the socket and the writer exist, so a tap without a live
        // connection leaves the button unchanged.
        if (RemoteConnection.socket != null && RemoteConnection.writer != null) {
            // Ask the server to disconnect the computer
            RemoteConnection.sendCommand("DISCONNECT");

            // Disconnect from the server
            try {
                // DISCONNECT is sent before the socket is closed so the server can end its side.
                // On any exception the method returns early, and the button keeps its current
                // text.
                RemoteConnection.disconnect();
                // Changing the button text to "CONNECT" after a successful disconnection
                connectButton.setText(getResources().getString(R.string.connect));
            } catch (Exception e) {
                return;
            }
        }
    }

    private void initAds() {
        // Initializing the AdMob API
        MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");

        // Initializing the fullscreen ad
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        // The ad is loaded once here. The close listener reloads it, so a later show has a fresh
        // ad ready.
        interstitialAd.loadAd(new AdRequest.Builder().build());
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // Reload the ad for the next use
                interstitialAd.loadAd(new AdRequest.Builder().build());
            }
        });
    }

    private void bindViews() {
        // Initializing the text input fields
        ipAddressInput = (EditText) findViewById(R.id.et_ip_address);
        portInput = (EditText) findViewById(R.id.et_port_number);
        pinInput = (EditText) findViewById(R.id.et_pin_code);

        // Initializing the CONNECT button
        connectButton = (TextView) findViewById(R.id.btn_connect);

        // Restoring the last values of the input fields after closing the application
        SharedPreferences options = getSharedPreferences("OPTIONS", MODE_PRIVATE);
        // The defaults apply on first launch; after that, the values come from what connectServer
        // last saved.
        ipAddressInput.setText(options.getString("SERVER_IP_ADDRESS", "192.168.1.110"));
        portInput.setText(options.getString("SERVER_PORT_NUMBER", "8888"));
        pinInput.setText(options.getString("SERVER_PIN_CODE", ""));

        // Locating every button and linking it to a custom OnTouchListener to make it responsive
        // when the user clicks it
        findViewById(R.id.btn_connect).setOnTouchListener(new RoundedCornersTouchListener());
        findViewById(R.id.btn_qrcode).setOnTouchListener(new RoundedCornersTouchListener());
        findViewById(R.id.btn_menu_mouse).setOnTouchListener(new ColorTouchListener());
        findViewById(R.id.btn_menu_keyboard).setOnTouchListener(new ColorTouchListener());
        findViewById(R.id.btn_menu_presentations).setOnTouchListener(new ColorTouchListener());
        findViewById(R.id.btn_menu_joystick).setOnTouchListener(new ColorTouchListener());
        findViewById(R.id.btn_menu_modes).setOnTouchListener(new ColorTouchListener());
        findViewById(R.id.btn_menu_settings).setOnTouchListener(new ColorTouchListener());
    }

    private boolean isRuntimePermissionNeeded() {
        // Runtime permissions exist from API 23 onward, so older devices skip the camera request
        // and open the scanner directly.
        return Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1;
    }

    private void showConnectionInfo() {

        // Check for the info preference to check if it's supposed to show the dialog or not
        SharedPreferences options = getSharedPreferences("OPTIONS", MODE_PRIVATE);
        // Defaults to true, so the dialog appears on every launch until don't show again is
        // tapped.
        if (options.getBoolean("INFO_CONNECTION", true)) {

            // Show a dialog with some information about the connection to the PC
            Dialog connectionInfo = new Dialog(this, R.style.NewDialog);
            connectionInfo.setContentView(R.layout.dialog_connection);
            connectionInfo.setCancelable(true);
            connectionInfo.findViewById(R.id.tv_dont_show_again).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SharedPreferences.Editor options = getSharedPreferences("OPTIONS", MODE_PRIVATE).edit();
                    options.putBoolean("INFO_CONNECTION", false);
                    options.apply();
                    // The flag is written before the dialog closes. Dismissing the dialog any
                    // other way only cancels it, and it returns on the next launch.
                    connectionInfo.cancel();
                }
            });
            connectionInfo.show();
        }
    }

    /**
     * Public so that the rating dialog can call it. disconnect runs first, so the server is told
     * before the screen finishes.
     */
    public void disconnectAndExit() {
        // Disconnecting before finishing the app
        disconnect();
        finish();
    }

    public void openQrScanner() {
        // Open QRCode activity to scan the barcode for connection settings
        Intent QrScanner = new Intent(this, QRCodeScanner.class);
        // Code 200 is the value onActivityResult checks before reconnecting after a scan.
        startActivityForResult(QrScanner, 200);
    }

    public void connectServer(View v) {

        // Check whether we are currently connected or not
        if (connectButton.getText().equals(getResources().getString(R.string.connect))) {
            // Guards against a second connection when the button label and RemoteConnection
            // disagree.
            if (!RemoteConnection.isConnected()) {
                // Try to establish a connection with the server using the credentials specified
                String ipString = ipAddressInput.getText().toString();
                String port = portInput.getText().toString();
                String pin = pinInput.getText().toString();
                // An invalid IP or port ends here silently: no task is started and nothing is
                // saved.
                if (isValidIp(ipString) && isValidPort(port)) {
                    // ConnectTask also receives the button. The settings below are stored right
                    // after the task is started, and storing them does not depend on the task's
                    // outcome.
                    new ConnectTask(this, ipString, Integer.parseInt(port), pin, connectButton).execute();
                    // Save connection settings for later
                    SharedPreferences.Editor options = getSharedPreferences("OPTIONS", MODE_PRIVATE).edit();
                    options.putString("SERVER_IP_ADDRESS", ipString);
                    options.putString("SERVER_PORT_NUMBER", port);
                    options.putString("SERVER_PIN_CODE", pin);
                    options.apply();
                }
            } else {
                Toast.makeText(this, getResources().getString(R.string.already_connected), Toast.LENGTH_SHORT).show();
            }
        } else if (connectButton.getText().equals("DISCONNECT")) {
            disconnect();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled result leaves everything unchanged, whatever the request code.
        if (resultCode == RESULT_CANCELED) {
            // QR scanning cancelled
        } else if (requestCode == 200) {
            // The returned data Intent is never read; the connection settings come from OPTIONS,
            // with the same defaults as bindViews.
            if (!RemoteConnection.isConnected()) {
                // Try to connect to the server by getting credentials and settings from the last connection
                SharedPreferences options = getSharedPreferences("OPTIONS", MODE_PRIVATE);
                String ipString = options.getString("SERVER_IP_ADDRESS", "192.168.1.110");
                String port = options.getString("SERVER_PORT_NUMBER", "8888");
                String pin = options.getString("SERVER_PIN_CODE", "");
                new ConnectTask(this, ipString, Integer.parseInt(port), pin, connectButton).execute();
                // Display those settings on the input fields
                ipAddressInput.setText(ipString);
                portInput.setText(port);
                pinInput.setText(pin);
            } else {
                Toast.makeText(this, getResources().getString(R.string.already_connected), Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before bindViews, because its view lookups depend on it.
        setContentView(R.layout.activity_main);

        // Prepare the interstitial/fullscreen ad
        initAds();

        // Find all the views
        bindViews();

        // Show information about the connection to the PC
        showConnectionInfo();

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        final SharedPreferences options = getSharedPreferences("OPTIONS", MODE_PRIVATE);
        // Reading and editing use the same OPTIONS file; the editor is captured by the rate
        // button's handler.
        final SharedPreferences.Editor editor = getSharedPreferences("OPTIONS", MODE_PRIVATE).edit();
        // Prompt the user to rate the application when leaving with the back key
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Check if we are supposed to display the rate app dialog or not
            if (options.getBoolean("DISPLAY_RATEME_MESSAGE", true)) {

                // Returning true below consumes the back press, so the activity stays open until a
                // dialog button is chosen.
                AlertDialog.Builder rateDialog = new AlertDialog.Builder(this);
                rateDialog.setTitle(R.string.rate_dialog_title);
                rateDialog.setIcon(R.drawable.icon_love);
                rateDialog.setMessage(R.string.rate_dialog_message);
                rateDialog.setPositiveButton(R.string.rate_dialog_button, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // Use an implicit intent to launch the Play Store page
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=miteno.kiwimote")));

                        // Don't display the dialog again and disconnect from the server
                        editor.putBoolean("DISPLAY_RATEME_MESSAGE", false);
                        // Only the rate button clears the flag, so the prompt comes back on every
                        // back press until the user rates.
                        editor.apply();
                        disconnectAndExit();
                    }
                });
                rateDialog.setNegativeButton(R.string.rate_dialog_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only the rate path calls disconnectAndExit; this button just closes the
                        // screen.
                        dialog.cancel();
                        // Exit the activity without disconnecting from the server
                        finish();
                    }
                });
                rateDialog.show();
                return true;
            } else {
                return super.onKeyDown(keyCode, event);
            }
        }
        // Keys other than back keep their default handling.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // An empty grantResults means the request was interrupted. A denial or any other request
        // code does nothing.
        if (requestCode == 100 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // Record in our shared preferences that the camera permission has been granted this time
            SharedPreferences.Editor options = getSharedPreferences("OPTIONS", MODE_PRIVATE).edit();
            // The recorded flag lets startQRCodeScanner skip the permission request on later taps.
            options.putBoolean("CAMERA_PERMISSION", true);
            options.apply();
            // Open the barcode scanner in a separate activity
            openQrScanner();
        }
    }

    //Rebuild the state of the CONNECT button
    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // onRestoreInstanceState runs after onCreate, so connectButton is already bound when the
        // saved label is put back.
        connectButton.setText(savedInstanceState.getString("CONN_STATE"));
    }

    //Save the state of the CONNECT button
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        savedInstanceState.putString("CONN_STATE", connectButton.getText().toString());
    }

    public void startJoystick(View v) {
        startActivity(new Intent(this, JoystickActivity.class));
        // Each mode launcher starts its screen and then lets AdDisplayHelper decide whether to
        // show the interstitial; startSettings is the only launcher without this call.
        AdDisplayHelper.showAdIfDue(this, interstitialAd);
    }

    public void startKeyboard(View v) {
        //Start keyboard activity
        startActivity(new Intent(this, KeyboardActivity.class));
        AdDisplayHelper.showAdIfDue(this, interstitialAd);

    }

    public void startModes(View v) {
        startActivity(new Intent(this, XModesActivity.class));
        AdDisplayHelper.showAdIfDue(this, interstitialAd);

    }

    public void startMousePad(View v) {
        startActivity(new Intent(this, MousePadActivity.class));
        AdDisplayHelper.showAdIfDue(this, interstitialAd);
    }

    public void startPresentations(View v) {
        //Start the presentation control panel activity
        startActivity(new Intent(this, PresentationsActivity.class));
        AdDisplayHelper.showAdIfDue(this, interstitialAd);

    }

    public void startQRCodeScanner(View v) {
        // Check for permissions first
        if (isRuntimePermissionNeeded() && !getSharedPreferences("OPTIONS", MODE_PRIVATE).getBoolean("CAMERA_PERMISSION", false)) {
            requestCameraPermission();
        } else {
            openQrScanner();
        }
    }

    public void startSettings(View v) {
        //Start the settings activity
        startActivity(new Intent(this, SettingsActivity.class));
    }
}
