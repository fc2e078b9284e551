/*
 * Runs DebugServer on its own thread on a free loopback port, and sends one colChanged line the
 * way a debuggee would. It then checks the listener got the matching ColInfo and that shutdown
 * ends both the server and its thread. The port is passed through a system property that is
 * cleared afterwards.
 */
package valbeVan.debug;

import static org.junit.Assert.*;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

/** The debuggee's colChanged line reaches the listener over loopback; shutdown ends the server. */
public class DebugServerTest {

	@Test
	public void deliversColChangedAndEndsOnShutdown() throws Exception {
		// Port 0 lets the system pick a free port; the socket is closed at once so the server can
		// bind it.
		ServerSocket free = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		int port = free.getLocalPort();
		free.close();
		System.setProperty(DebugServer.PORT_PROPERTY, String.valueOf(port));

		// Capacity 5; add throws once the queue is full.
		final BlockingQueue<ColInfo> infos = new ArrayBlockingQueue<ColInfo>(5);
		final DebugServer server = new DebugServer();
		server.addListener(new IASDebugEventListener() {
			public void colChanged(ColInfo info) {
				infos.add(info);
			}
		});
		Thread thread = new Thread(new Runnable() {
			public void run() {
				server.start();
			}
		}, "AS Debug Server");
		thread.start();
		try {
			Socket socket = null;
			// The server binds on its own thread, so connecting is retried up to 100 times, 50 ms
			// apart.
			for (int i = 0; socket == null && i < 100; i++) {
				try {
					socket = new Socket(InetAddress.getLoopbackAddress(), port);
				} catch (java.net.ConnectException e) {
					Thread.sleep(50);
				}
			}
			Writer out = new OutputStreamWriter(socket.getOutputStream(), "UTF-8");
			BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8"));
			// Fields after the command, in the order the assertions check them: grammar type L
			// (LEXER), rule ID, column 3, next call 120.
			out.write("colChanged:L:ID:3:120\n");
			out.flush();
			// the answer comes once the listeners have run
			assertEquals("ok", in.readLine());
			ColInfo info = infos.poll(5, TimeUnit.SECONDS);
			assertEquals(ColumnDebuggingProvider.ColumnGrammarType.LEXER, info.grammarType);
			assertEquals("ID", info.ruleName);
			assertEquals(3, info.col);
			assertEquals(120, info.nextCall);
			assertTrue(server.isRunning());
		} finally {
			server.shutdown();
			// Waits at most 5 seconds for the server thread to end.
			thread.join(5000);
			System.clearProperty(DebugServer.PORT_PROPERTY);
		}
		assertFalse(thread.isAlive());
		assertFalse(server.isRunning());
	}
}
