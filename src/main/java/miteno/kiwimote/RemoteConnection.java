package miteno.kiwimote;

import app.crypto.pbe.PbeStringCodec;

import java.io.IOException;
import java.io.PrintWriter;
import java.net.Socket;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Connection state shared across the whole process through static fields. ConnectTask sets socket,
 * writer and encoder.
 */
public class RemoteConnection
{
	public static Socket socket = null;
	public static PrintWriter writer = null;
	/**
	 * A single thread keeps sends in submission order and off the UI thread.
	 */
	public static Executor executor = Executors.newSingleThreadExecutor();
	public static PbeStringCodec encoder = null;

	// Disconnect from local server, after the commands already queued have been sent
	public static void disconnect()
	{
		executor.execute(new Runnable()
		{
			@Override
			public void run()
			{
				try
				{
					socket.close();
					socket = null;
					writer.close();
					writer = null;
				}
				catch (IOException e)
				{
					// Do nothing
				}
			}
		});
	}

	// Send position to local server
	public static void sendPoint(final float x , final float y)
	{
		// Checked when the send is queued, not when it runs. A send that fails later is dropped
		// without notice.
		if (isConnected())
		{
			executor.execute(new Runnable()
			{
				@Override
				public void run()
				{
					try
					{
						// One plain text line per point, for example "12.5 , 3.0".
						writer.println(x + " , " + y);
						writer.flush();
					}
					catch (Exception e)
					{
						// Do nothing
					}
				}
			});
		}
	}

	// Send command to local server
	public static void sendCommand(final String command)
	{
		// Empty commands are never sent. Other commands are written as the result of encoder.encrypt.
		if (isConnected() && !command.isEmpty())
		{
			executor.execute(new Runnable()
			{
				@Override
				public void run()
				{
					try
					{
						writer.println(encoder.encrypt(command));
						writer.flush();
					}
					catch (Exception e)
					{
						// Do nothing
					}
				}
			});
		}
	}

	// Check if connection is available or not
	public static boolean isConnected()
	{
		return socket != null && socket.isConnected() && !socket.isClosed() && writer != null;
	}
}
