/*
 * Drives the menu screen's connection flow against a real socket server on loopback: connecting by
 * typed settings or by a scanned QR code, disconnecting, and refused or invalid attempts. Each
 * test gets a fresh test desktop from the before hook and closes it afterwards, which also drops
 * any connection the app still holds in its static state. The desktop's printed lines show what
 * reached the computer side; toasts and the connect button's label show the phone side.
 */
package miteno.kiwimote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.widget.EditText;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ConnectionTest {

    private Desktop desktop;

    @Before
    public void startDesktop() throws Exception {
        desktop = new Desktop();
    }

    @After
    public void stopDesktop() throws Exception {
        desktop.close();
    }

    @Test
    public void connectHandsThePinToTheDesktopAndSavesTheSettings() throws Exception {
        // A successful connect is expected to persist all three fields under the OPTIONS
        // preferences, with the port stored as a string.
        MainActivity menu = desktop.connect().get();

        assertEquals("Connected successfully", ShadowToast.getTextOfLatestToast());
        SharedPreferences options = menu.getSharedPreferences("OPTIONS", 0);
        assertEquals("127.0.0.1", options.getString("SERVER_IP_ADDRESS", null));
        assertEquals(desktop.port(), options.getString("SERVER_PORT_NUMBER", null));
        assertEquals(Desktop.PIN, options.getString("SERVER_PIN_CODE", null));
    }

    @Test
    public void disconnectTellsTheDesktopAndTheButtonSurvivesRecreation() throws Exception {
        ActivityController<MainActivity> controller = desktop.connect();
        // After the activity is recreated the button must still read DISCONNECT, so the label is
        // restored for the new instance.
        MainActivity menu = controller.recreate().get();
        assertEquals("DISCONNECT", Desktop.connectButton(menu).getText().toString());

        Desktop.connectButton(menu).performClick();

        // The desktop prints the disconnect command first and then its own line for the dropped
        // socket, in that order.
        desktop.expect("COMMAND DISCONNECT", "Phone gone");
        assertEquals("CONNECT", Desktop.connectButton(menu).getText().toString());
        // Polls the main looper for up to ten seconds until the static connection reports closed.
        Desktop.waitFor(() -> !RemoteConnection.isConnected());
    }

    @Test
    public void qrCodeSavesTheSettingsAndTheMenuConnectsWithThem() throws Exception {
        MainActivity menu = Robolectric.buildActivity(MainActivity.class).setup().get();
        menu.findViewById(R.id.btn_qrcode).performClick();
        // With no camera permission yet, tapping the QR button requests it; the grant is then
        // delivered by hand with request code 100, the code the menu is expected to use.
        assertEquals(Manifest.permission.CAMERA, shadowOf(menu).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(menu.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        menu.onRequestPermissionsResult(100, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});

        Intent scan = shadowOf(menu).getNextStartedActivityForResult().intent;
        QRCodeScanner scanner = Robolectric.buildActivity(QRCodeScanner.class, scan).setup().get();
        // The scanned text has the form ip:port:PIN, and a valid one finishes the scanner with
        // result code 200.
        scanner.handleResult(new Result("127.0.0.1:" + desktop.port() + ":" + Desktop.PIN, null, null, BarcodeFormat.QR_CODE));
        assertTrue(scanner.isFinishing());
        assertEquals(200, shadowOf(scanner).getResultCode());

        // Feeding that result back to the menu starts a connection with the scanned settings, so
        // the wait ends when the label flips to DISCONNECT.
        shadowOf(menu).receiveResult(scan, 200, null);
        Desktop.waitFor(() -> Desktop.connectButton(menu).getText().toString().equals("DISCONNECT"));
        desktop.expect("Phone connected: PIN:" + Desktop.PIN);
        assertEquals(desktop.port(), ((EditText) menu.findViewById(R.id.et_port_number)).getText().toString());
    }

    @Test
    public void refusedOrInvalidConnectionsLeaveTheButtonOnConnect() throws Exception {
        MainActivity menu = Robolectric.buildActivity(MainActivity.class).setup().get();

        // A wrong PIN reaches the desktop, which rejects it; the app reports failure and stays
        // disconnected.
        Desktop.tapConnect(menu, "127.0.0.1", desktop.port(), "1357");
        desktop.expect("Wrong PIN: DISCONNECTED");
        assertEquals("CONNECT", Desktop.connectButton(menu).getText().toString());
        assertEquals("Could not connect to the computer", ShadowToast.getTextOfLatestToast());
        assertFalse(RemoteConnection.isConnected());

        // Binding port 0 and closing at once gives a loopback port that is very likely free, so a
        // connect there is refused.
        ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        closed.close();
        ShadowToast.reset();
        Desktop.tapConnect(menu, "127.0.0.1", String.valueOf(closed.getLocalPort()), Desktop.PIN);
        assertEquals("Could not connect to the computer", ShadowToast.getTextOfLatestToast());

        ShadowToast.reset();
        // An octet of 256 and a port of 1023 are expected to be rejected before any attempt, since
        // neither shows a toast.
        Desktop.tapConnect(menu, "127.0.0.256", desktop.port(), Desktop.PIN);
        Desktop.tapConnect(menu, "127.0.0.1", "1023", Desktop.PIN);
        assertEquals(0, ShadowToast.shownToastCount());
        assertEquals("CONNECT", Desktop.connectButton(menu).getText().toString());

        // A second menu connects first; the connection is shared, so this menu must answer Already
        // connected and the desktop must receive nothing within 200 ms.
        desktop.connect();
        Desktop.tapConnect(menu, "127.0.0.1", desktop.port(), Desktop.PIN);
        assertEquals("Already connected", ShadowToast.getTextOfLatestToast());
        assertEquals(null, desktop.printed.poll(200, TimeUnit.MILLISECONDS));
    }

    @Test
    public void qrButtonOpensTheScannerWhenTheCameraIsAlreadyAllowed() {
        MainActivity menu = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(menu.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        menu.findViewById(R.id.btn_qrcode).performClick();
        assertEquals(QRCodeScanner.class.getName(), shadowOf(menu).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    @Test
    public void qrCodeAsksWithAnExplanationAndAnInvalidCodeKeepsScanning() {
        MainActivity menu = Robolectric.buildActivity(MainActivity.class).setup().get();
        // When a rationale is due, the menu shows its own dialog first and requests the permission
        // only after that dialog's allow option is tapped.
        shadowOf(menu.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);
        menu.findViewById(R.id.btn_qrcode).performClick();
        assertEquals(null, shadowOf(menu).getLastRequestedPermission());
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_permission_allow).performClick();
        assertEquals(100, shadowOf(menu).getLastRequestedPermission().requestCode);

        QRCodeScanner scanner = Robolectric.buildActivity(QRCodeScanner.class).setup().get();
        // Port 80 makes this code invalid: a toast appears, the scanner stays open for another try
        // and no port is saved.
        scanner.handleResult(new Result("127.0.0.1:80:" + Desktop.PIN, null, null, BarcodeFormat.QR_CODE));
        assertEquals("Invalid QR code", ShadowToast.getTextOfLatestToast());
        assertFalse(scanner.isFinishing());
        assertEquals(null, menu.getSharedPreferences("OPTIONS", 0).getString("SERVER_PORT_NUMBER", null));
    }
}
