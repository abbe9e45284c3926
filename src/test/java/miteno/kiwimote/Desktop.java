/*
 * Tests call connect or tapConnect and then expect, which reads the server's printed lines in the
 * order they came. waitFor links the background socket work to the main looper, and close must run
 * last so the app's static connection is torn down before the server socket closes.
 */
package miteno.kiwimote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import desktop.DesktopServer;

import java.io.Closeable;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * Test helper: runs the desktop stand-in on a free loopback port, keeps the lines it prints, and
 * connects the app to it through the menu screen.
 */
final class Desktop implements Closeable {

    static final String PIN = "2468";

    private final ServerSocket server;
    /**
     * Filled by the server thread and drained by expect; a line that is not polled stays queued
     * for the next expect call, so tests consume lines strictly in order.
     */
    final BlockingQueue<String> printed = new LinkedBlockingQueue<>();

    Desktop() throws IOException {
        // Port 0 lets the system pick a free port, which port() reads back; the backlog of 1
        // queues a single pending connection.
        server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        Thread thread = new Thread(() -> DesktopServer.serve(server, PIN, printed::add));
        // A daemon thread, so a server still blocked on the socket cannot keep the test JVM
        // running.
        thread.setDaemon(true);
        thread.start();
    }

    String port() {
        return String.valueOf(server.getLocalPort());
    }

    /** The next lines that the desktop prints, one for each that is expected. */
    void expect(String... lines) throws InterruptedException {
        for (String line : lines) {
            // poll returns null after ten seconds, so a missing line fails as a mismatch against
            // null instead of hanging.
            assertEquals(line, printed.poll(10, TimeUnit.SECONDS));
        }
    }

    /** Starts the menu screen and connects it to this desktop. */
    ActivityController<MainActivity> connect() throws InterruptedException {
        ActivityController<MainActivity> menu = Robolectric.buildActivity(MainActivity.class).setup();
        tapConnect(menu.get(), "127.0.0.1", port(), PIN);
        assertEquals("DISCONNECT", connectButton(menu.get()).getText().toString());
        expect("Phone connected: PIN:" + PIN);
        return menu;
    }

    /** Types the settings into the menu screen, taps CONNECT and waits for the outcome. */
    static void tapConnect(MainActivity menu, String ip, String port, String pin) {
        ((EditText) menu.findViewById(R.id.et_ip_address)).setText(ip);
        ((EditText) menu.findViewById(R.id.et_port_number)).setText(port);
        ((EditText) menu.findViewById(R.id.et_pin_code)).setText(pin);
        connectButton(menu).performClick();
        // The button shows the connecting string while the attempt runs; any other label means it
        // has finished, whether it succeeded or failed.
        waitFor(() -> !connectButton(menu).getText().toString().equals(menu.getString(R.string.connecting)));
    }

    static TextView connectButton(MainActivity menu) {
        return (TextView) menu.findViewById(R.id.btn_connect);
    }

    /** Runs the main looper until the condition holds, for ten seconds at most. */
    static void waitFor(BooleanSupplier condition) {
        // 400 rounds of 25 ms give the ten-second limit, and each round runs queued main-thread
        // work so results posted from the connection thread get applied.
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue(condition.getAsBoolean());
    }

    /** Drops the app's connection and stops the desktop. */
    @Override
    public void close() throws IOException {
        // The socket is static, so without this a connection left by one test would carry over
        // into the next.
        if (RemoteConnection.socket != null) {
            RemoteConnection.disconnect();
            waitFor(() -> RemoteConnection.socket == null);
        }
        server.close();
    }
}
