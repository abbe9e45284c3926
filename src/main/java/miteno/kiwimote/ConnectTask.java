package miteno.kiwimote;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.TextView;
import android.widget.Toast;

import app.crypto.pbe.PbeStringCodec;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * Opens the socket, sends the PIN and waits for a one-line reply. The outcome is kept in the
 * connected field.
 */
public class ConnectTask extends AsyncTask<Void , Void , Boolean>
{
	private Context context = null;
	private String host = "";
	private int port = 0;
	private String pin = "";
	private boolean connected = false;
	private TextView statusView = null;
	
	// Connect task
	public ConnectTask(Context context , String host , int port , String pin , TextView statusView)
	{
		this.context = context;
		this.host = host;
		this.port = port;
		this.pin = pin;
		this.statusView = statusView;
	}
	
	@Override
	protected Boolean doInBackground(Void... voids)
	{
		try
		{
			// Create and configure socket
			Socket socket = new Socket();
			socket.setTcpNoDelay(true);
			// 2000 ms connect timeout. A timeout or refusal lands in the catch and is reported as
			// not connected.
			socket.connect(new InetSocketAddress(host , port) , 2000);

			// Stored before the handshake so that the isConnected() check in sendCommand passes
			// for the PIN message.
			RemoteConnection.socket = socket;
			RemoteConnection.writer = new PrintWriter(new OutputStreamWriter(socket.getOutputStream()));
			
			// Create PIN encoder
			PbeStringCodec encoder = new PbeStringCodec();
			// The encoder must be in place before the PIN is sent, because sendCommand writes text
			// through it.
			encoder.setPassword(pin);
			RemoteConnection.encoder = encoder;
			
			// Send PIN code to local server
			RemoteConnection.sendCommand("PIN:" + pin);
			
			// Read response from local server
			BufferedReader reader = new BufferedReader(new InputStreamReader(socket.getInputStream()));
			// Waits up to 5000 ms for the server's reply; a timeout lands in the catch. A closed
			// stream gives null, which fails in equals and lands in the catch too.
			socket.setSoTimeout(5000);
			String serverResponse = reader.readLine();

			if (serverResponse.equals("CONNECTED")) // Check if connected
			{
				connected = true;
			}
			else // DISCONNECTED, or any other reply
			{
				RemoteConnection.socket.close();
				RemoteConnection.writer.close();
				RemoteConnection.socket = null;
				RemoteConnection.writer = null;
				connected = false;
			}
		}
		catch (Exception e) // Connection not available, or the handshake failed
		{
			// Closing the writer closes the socket too
			if (RemoteConnection.writer != null)
			{
				RemoteConnection.writer.close();
			}
			RemoteConnection.socket = null;
			RemoteConnection.writer = null;
			connected = false;
		}
		
		// The returned value is not used. onPostExecute reads the connected field instead.
		return true;
	}
	
	/**
	 * Runs on the UI thread, which is why the status text and toast are updated here.
	 */
	@Override
	protected void onPostExecute(Boolean result)
	{
		if (connected) // If connected, change button text and show success message
		{
			statusView.setText(context.getResources().getString(R.string.disconnect));
			Toast.makeText(context, context.getResources().getString(R.string.connected_successful), Toast.LENGTH_SHORT).show();
		}
		else // If not, change button text and show error message
		{
			statusView.setText(context.getResources().getString(R.string.connect));
			Toast.makeText(context, context.getResources().getString(R.string.could_not_connect), Toast.LENGTH_SHORT).show();
		}
	}
	
	@Override
	protected void onPreExecute()
	{
		statusView.setText(context.getResources().getString(R.string.connecting));
	}
}
