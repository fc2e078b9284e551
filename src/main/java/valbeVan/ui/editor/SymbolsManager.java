/*
 * Keeps a GrammarTable in step with the analyser's grammar deltas on a background thread. start
 * registers a DeltaCollector with the analyser and schedules a task every 200 ms; the task takes
 * the collector's combined delta and, when it is non-null, applies it to the table under the write
 * lock and raises the updated flag. Readers go through getSymbols, which takes the read lock, and
 * must call done afterwards to release it. onUpdate also raises the flag, setSymbolsUpdated(false)
 * clears it, and stop cancels the task, shuts the scheduler down and unregisters the collector.
 */
package valbeVan.ui.editor;

import valbeVan.core.parser.incremental.DeltaCollector;
import valbeVan.core.parser.incremental.GrammarDefDelta;
import valbeVan.core.symbols.GrammarTable;
import valbeVan.core.symbols.ISymbolsExternalUpdateListener;
import valbeVan.utils.concurrency.ReadWriteLockManager;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.eclipse.ui.editors.text.TextEditor;

public class SymbolsManager implements
		ISymbolsExternalUpdateListener {

	private final GrammarAnalyser analyser;
	private DeltaCollector deltaCollector;
	private final GrammarTable symbols;
	private final ReadWriteLockManager lockManager = new ReadWriteLockManager();

	private ScheduledExecutorService scheduler;
	private ScheduledFuture<?> updaterHandle;
	/**
	 * Volatile because the scheduler thread writes it while other threads read and clear it.
	 */
	private volatile boolean haveSymbolsUpdated;

	public SymbolsManager(GrammarAnalyser analyser, TextEditor editor) {
		this.analyser = analyser;
		this.symbols = new GrammarTable(editor, this);
	}

	private void doUpdate(GrammarDefDelta delta) {
		lockManager.lockWrite();
		this.symbols.update(delta);
		this.haveSymbolsUpdated = true;
		lockManager.releaseLock();
	}

	public void start() {
		this.deltaCollector = new DeltaCollector();
		this.analyser.addDeltaListener(deltaCollector);

		Runnable updater = new Runnable() {
			public void run() {
				GrammarDefDelta combinedDelta = SymbolsManager.this.deltaCollector.getCombinedDelta();
				if (combinedDelta != null) {
					SymbolsManager.this.doUpdate(combinedDelta);
				}
			}
		};

		this.scheduler = Executors.newSingleThreadScheduledExecutor();
		// With a zero initial delay and a fixed delay, each run starts 200 ms after the previous
		// one finishes, so runs never overlap.
		this.updaterHandle = this.scheduler.scheduleWithFixedDelay(updater, 0, 200,
				TimeUnit.MILLISECONDS);
	}

	public void stop() {
		this.updaterHandle.cancel(true);
		this.scheduler.shutdown();
		this.analyser.removeDeltaListener(this.deltaCollector);
		this.deltaCollector = null;
	}

	public void done() {
		lockManager.releaseLock();
	}
	
	/**
	 * Returns with the read lock still held, so every call must be paired with done(); until then
	 * doUpdate blocks in lockWrite.
	 */
	public GrammarTable getSymbols() {
		lockManager.lockRead();
		return symbols;
	}

	public boolean haveSymbolsUpdated() {
		return haveSymbolsUpdated;
	}

	public void setSymbolsUpdated(boolean symbolsUpdated) {
		this.haveSymbolsUpdated = symbolsUpdated;
	}

	public void onUpdate() {
		this.setSymbolsUpdated(true);
		
	}
	

}
