// Stand-in for the desktop server that the phone drives, which this repository does not hold. It
// listens on loopback, answers the PIN handshake and prints every mouse move and command that the
// phone sends; it injects nothing into the desktop. Start it (README): mvn compile exec:java -Dexec.args="PORT PIN"
package desktop;

import app.crypto.pbe.PbeStringCodec;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.function.Consumer;

public final class DesktopServer {

    public static void main(String[] args) throws IOException {
        ServerSocket server = new ServerSocket(Integer.parseInt(args[0]), 1, InetAddress.getLoopbackAddress());
        System.out.println("Listening on " + server.getLocalSocketAddress());
        serve(server, args[1], System.out::println);
    }

    /**
     * Serves one phone after another, printing what each sends, until the server socket is closed.
     */
    public static void serve(ServerSocket server, String pin, Consumer<String> out) {
        PbeStringCodec codec = new PbeStringCodec();
        codec.setPassword(pin);
        while (!server.isClosed()) {
            try (Socket phone = server.accept()) {
                session(phone, codec, pin, out);
            } catch (IOException e) {
                out.accept("Connection ended: " + e.getMessage());
            }
        }
    }

    private static void session(Socket phone, PbeStringCodec codec, String pin, Consumer<String> out) throws IOException {
        BufferedReader in = new BufferedReader(new InputStreamReader(phone.getInputStream()));
        PrintWriter reply = new PrintWriter(phone.getOutputStream(), true);
        String handshake = decrypt(codec, in.readLine());
        if (!("PIN:" + pin).equals(handshake)) {
            out.accept("Wrong PIN: DISCONNECTED");
            reply.println("DISCONNECTED");
            return;
        }
        reply.println("CONNECTED");
        out.accept("Phone connected: " + handshake);
        for (String line; (line = in.readLine()) != null; ) {
            // Mouse moves come as plain "dx , dy"; the encrypted commands hold no spaces
            if (line.contains(" , ")) {
                out.accept("MOVE " + line);
                continue;
            }
            String command = decrypt(codec, line);
            out.accept("COMMAND " + command);
            if ("DISCONNECT".equals(command)) {
                break;
            }
        }
        out.accept("Phone gone");
    }

    private static String decrypt(PbeStringCodec codec, String line) {
        try {
            return codec.decrypt(line);
        } catch (RuntimeException e) {
            return null;
        }
    }
}
