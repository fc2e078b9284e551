package valbeVan.debug;

import valbeVan.AntlrStudioPlugin;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * <p>Receives the events of the debuggee's support library: one text line per event,
 * <code>colChanged:&lt;P|L|T&gt;:&lt;rule&gt;:&lt;col&gt;:&lt;nextLine&gt;</code> or <code>bye</code>.
 * <p>It is a TCP server on the loopback address; the port is the system property
 * <code>antlrStudio.debug.port</code> (default 9107), which the debuggee reads too.
 * Each line is answered with <code>ok</code> once the listeners have handled it, so the
 * debuggee goes on only after the breakpoint for the next call is in place.
 */
public class DebugServer {

	/**
	 * The setting both sides read for the port.
	 */
	static final String PORT_PROPERTY = "antlrStudio.debug.port"; //$NON-NLS-1$

	private static final int DEFAULT_PORT = 9107;

	/**
	 * Copy-on-write, so listeners can be added while connection threads iterate them.
	 */
	private final List<IASDebugEventListener> listeners = new CopyOnWriteArrayList<IASDebugEventListener>();

	/**
	 * Connections being served, closed by shutdown.
	 */
	private final Set<Socket> clients = new HashSet<Socket>();

	/**
	 * serverSocket, running and clients are guarded by this; listeners are not.
	 */
	private ServerSocket serverSocket;

	private boolean running;

	public void addListener(IASDebugEventListener listener) {
		listeners.add(listener);
	}

	public synchronized boolean isRunning() {
		return running;
	}

	/**
	 * Accepts debuggees until shutdown; blocks the calling thread. Returns at once when the
	 * server already runs.
	 */
	public void start() {
		ServerSocket socket;
		synchronized (this) {
			if (running)
				return;
			// Set before the socket is made, so a second call returns at once and shutdown can
			// cancel a start in progress.
			running = true;
		}
		try {
			// Backlog 50, bound to loopback only, so only local debuggees connect;
			// Integer.getInteger gives 9107 when the property is unset or not a number.
			socket = new ServerSocket(Integer.getInteger(PORT_PROPERTY, DEFAULT_PORT), 50,
					InetAddress.getLoopbackAddress());
		} catch (IOException e) {
			log(e);
			synchronized (this) {
				// Cleared so a later start can try again.
				running = false;
			}
			return;
		}
		synchronized (this) {
			// shutdown may have come before the socket existed
			if (!running) {
				close(socket);
				return;
			}
			serverSocket = socket;
		}
		try {
			while (true) {
				final Socket client = socket.accept();
				synchronized (this) {
					// A client accepted while shutdown ran is closed instead of served.
					if (!running) {
						close(client);
						break;
					}
					clients.add(client);
				}
				Thread t = new Thread(new Runnable() {
					public void run() {
						serve(client);
					}
				});
				t.setName("AS Debug Server connection"); //$NON-NLS-1$
				// Daemon, so open connections do not keep the JVM alive.
				t.setDaemon(true);
				t.start();
			}
		} catch (IOException e) {
			// closed by shutdown
			if (isRunning())
				log(e);
		} finally {
			// Also runs after the normal break, so the socket and all clients are closed however
			// the loop ends.
			shutdown();
		}
	}

	/**
	 * Stops accepting and closes the open connections, which unblocks start.
	 */
	public synchronized void shutdown() {
		running = false;
		if (serverSocket != null) {
			close(serverSocket);
			serverSocket = null;
		}
		// Closing a client makes the blocked readLine in its serve thread fail, which ends that
		// thread.
		for (Socket client : clients) {
			close(client);
		}
		clients.clear();
	}

	private void serve(Socket client) {
		try {
			BufferedReader in = new BufferedReader(new InputStreamReader(
					client.getInputStream(), StandardCharsets.UTF_8));
			Writer out = new OutputStreamWriter(client.getOutputStream(), StandardCharsets.UTF_8);
			String line;
			while ((line = in.readLine()) != null) {
				// The exit line ends the connection without an ok reply.
				if (DebugEvents.exit.equals(line))
					break;
				if (line.startsWith(DebugEvents.ColChanged + ":")) { //$NON-NLS-1$
					try {
						ColInfo info = ColInfo.extractColInfo(line);
						for (IASDebugEventListener listener : listeners) {
							listener.colChanged(info);
						}
					} catch (RuntimeException e) {
						log(e);
					}
				}
				// Every other line is answered too, known or not.
				out.write("ok\n"); //$NON-NLS-1$
				out.flush();
			}
		} catch (IOException e) {
			// the debuggee went away or shutdown closed the connection
		} finally {
			synchronized (this) {
				clients.remove(client);
			}
			close(client);
		}
	}

	private static void close(java.io.Closeable c) {
		try {
			c.close();
		} catch (IOException e) {
			// already closed
		}
	}

	private static void log(Throwable e) {
		// Falls back to stderr when the plug-in is not started.
		if (AntlrStudioPlugin.getDefault() != null)
			AntlrStudioPlugin.log(e);
		else
			e.printStackTrace();
	}
}
