/*
 * Camera screen that reads a QR code holding server settings as ip:port:pin. When the code passes
 * the checks, the settings are saved to the OPTIONS preferences and the screen closes with result
 * code 200. A failed scan shows a toast and keeps the camera scanning.
 */
package miteno.kiwimote;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.Toast;

import com.google.zxing.Result;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

public class QRCodeScanner extends Activity implements ZXingScannerView.ResultHandler {

    private ZXingScannerView scannerView;

    @Override
    public void handleResult(Result result) {
        // String.split drops trailing empty parts, so text ending in "port:" yields two parts and
        // is rejected. Text with more than two colons yields more than three parts and is rejected
        // as well.
        String[] settings = result.getText().split(":");

        // Only the address and the port are checked, by the MainActivity helpers. The pin is
        // stored as it is and may be any text without a colon.
        if (settings.length == 3 && MainActivity.isValidIp(settings[0]) && MainActivity.isValidPort(settings[1])) {
            String serverIpAddress = settings[0];
            String serverPortNumber = settings[1];
            String serverPinCode = settings[2];

            SharedPreferences sharedPref = this.getSharedPreferences("OPTIONS", Context.MODE_PRIVATE);
            SharedPreferences.Editor prefsEditor = sharedPref.edit();
            prefsEditor.putString("SERVER_IP_ADDRESS", serverIpAddress);
            prefsEditor.putString("SERVER_PORT_NUMBER", serverPortNumber);
            prefsEditor.putString("SERVER_PIN_CODE", serverPinCode);
            prefsEditor.apply();

            // The result is set before finish so the launching screen receives code 200 together
            // with the saved settings.
            setResult(200);
            finish();

        } else {
            // Resuming the preview lets the user try another code while the toast explains the
            // failure.
            scannerView.resumeCameraPreview(QRCodeScanner.this);
            Toast.makeText(this, getResources().getString(R.string.invalid_qrcode), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onCreate(Bundle state) {
        super.onCreate(state);
        scannerView = new ZXingScannerView(this);   // Programmatically initialize the scanner view
        setContentView(scannerView);                // Set the scanner view as the content view
    }

    @Override
    public void onPause() {
        super.onPause();
        scannerView.stopCamera();         // Pause the scanner view with the activity
    }

    @Override
    public void onResume() {
        super.onResume();
        scannerView.setResultHandler(this);
        scannerView.startCamera();          // Resume the scanner view with the activity
    }
}
