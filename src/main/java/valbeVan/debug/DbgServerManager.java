package valbeVan.debug;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.debug.core.DebugEvent;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.IDebugEventSetListener;
import org.eclipse.debug.core.model.IDebugTarget;

/**
 * <p>Manages the debug server and registers as a
 * listener for NEW VM and TERMINATE VM events. As soon
 * as the first debug target is created the DbgServer is started.
 * <p>Note: This code automatically shuts down the server
 * when no VM's are running under debug.
 */
@SuppressWarnings("restriction")
public class DbgServerManager implements IDebugEventSetListener {

	private DebugServer debugServer;

	/**
	 * Targets seen through CREATE events. The server is kept up while this list is non-empty.
	 */
	private final List<IDebugTarget> dbgTargets = new ArrayList<IDebugTarget>();

	private Thread serverThread;
	
	private ColumnDebuggingProvider columnDebuggingProvider;

	/**
	 * Listens to CREATE and TERMINATE events
	 */
	public DbgServerManager() {
		// Registered in the constructor; close must be called to remove the listener.
		DebugPlugin.getDefault().addDebugEventListener(this);
	}

	/* (non-Javadoc)
	 * @see org.eclipse.debug.core.IDebugEventSetListener#handleDebugEvents(org.eclipse.debug.core.DebugEvent[])
	 */
	public void handleDebugEvents(DebugEvent[] events) {
		for (DebugEvent event : events) {
			// Other event kinds are ignored.
			if (event.getKind() == DebugEvent.CREATE) {
				onCreateEvent(event);
			} else if (event.getKind() == DebugEvent.TERMINATE) {
				onTerminateEvent(event);
			}
		}
	}

	private void onTerminateEvent(DebugEvent event) {
		Object evtSrc = event.getSource();
		if (evtSrc instanceof IDebugTarget) {
			// Terminations of targets never seen created are ignored, so they cannot stop the
			// server.
			if (dbgTargets.contains(evtSrc)) {
				dbgTargets.remove(evtSrc);
				// stopDebugServer acts only once the last known target is gone.
				stopDebugServer();
			}
		}
	}

	private void onCreateEvent(DebugEvent event) {
		Object evtSrc = event.getSource();
		if (evtSrc instanceof IDebugTarget) {
			if (!dbgTargets.contains(evtSrc)) {
				dbgTargets.add((IDebugTarget) evtSrc);
			}
			// Runs on every target creation, including known ones, so a stopped server is
			// restarted.
			startDbgServer();
		}
	}

	private void startDbgServer() {
		if (debugServer == null) {
			// The server and its column provider are created once and reused for later sessions.
			debugServer = new DebugServer();
			columnDebuggingProvider = new ColumnDebuggingProvider(); 
			debugServer.addListener(columnDebuggingProvider);
		}
		// running turns true only once the server thread enters start; a second thread started
		// meanwhile finds it running and returns at once.
		if (!debugServer.isRunning()) {
			startServerThread();
		}
	}

	private void stopDebugServer() {
		if (dbgTargets.size() == 0) {
			if (debugServer != null && debugServer.isRunning()) {
				// shutdown closes the server socket, which ends the blocking accept in start.
				debugServer.shutdown();
			}
			if (serverThread != null && serverThread.isAlive()) {
				serverThread.interrupt();
			}
			// Clearing the field lets the next start create a fresh thread.
			serverThread = null;
		}
	}		
	
	private void startServerThread() {
		// DebugServer.start runs on its own named thread, not on the thread delivering debug
		// events.
		serverThread = new Thread(new Runnable() {
			public void run() {
				// Reads the field when the thread runs, not when the thread was created.
				if (debugServer != null) {
					debugServer.start();
				}
			}
		});
		serverThread.setName("AS Debug Server"); //$NON-NLS-1$
		serverThread.start();
	}


	public void close() {
		DebugPlugin.getDefault().removeDebugEventListener(this);
		// Clearing targets first makes stopDebugServer shut down even while sessions are running.
		dbgTargets.clear();
		stopDebugServer();
		// Null until the first target started the server.
		if (columnDebuggingProvider != null) columnDebuggingProvider.dispose();  
	}

}
