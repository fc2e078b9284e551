package valbeVan.core.parser.incremental;

import valbeVan.core.ast.IGrammar;
import valbeVan.utils.concurrency.ReadWriteLockManager;

import java.util.LinkedList;
import java.util.Queue;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.core.runtime.Assert;
import org.eclipse.swt.widgets.Display;

/**
 * Collection of deltas.
 */
public class DeltaCollector
		implements
			IParseTreeDeltaListener {
	/**
	 * Called while the collector's write lock is held.
	 */
	public static interface IDeltaAdditionListener {
		public void deltaAdded(IGrammar tree, GrammarDefDelta delta);
	}
	
	/**
	 * Shared empty array returned when the queue is empty, so no allocation is needed.
	 */
	private static final GrammarDefDelta[] NO_DELTAS = new GrammarDefDelta[0];
	
	/**
	 * Second argument of the previous treeChanged call, checked against the third argument of the
	 * next.
	 */
	private GrammarDefDelta lastDelta;

	/* queue of deltas */
	private Queue<GrammarDefDelta> deltaQueue = new LinkedList<GrammarDefDelta>();
	
	/**
	 * Last parse tree bound to grammar .
	 */
	private IGrammar parseTree;
	
	/*
	 * Lock protecting delta and parse tree fields.
	 */
	private final ReadWriteLockManager lockManager = new ReadWriteLockManager();
	/**
	 * Get the last parse tree, the one corresponding to the last delta added.
	 */
	public IGrammar getParseTree() {
		return parseTree;
	}
	
	private void setParseTree(IGrammar pt) {
		this.parseTree = pt;
	}
	
	/**
	 * Add this to list of deltas.
	 * 
	 * @param tree
	 * @param delta
	 */
	private void treeUpdated(IGrammar tree, GrammarDefDelta delta) {
		// Queueing, storing the tree and notifying the listener happen under one write lock, so
		// readers never see a delta without its tree.
		lockManager.lockWrite();
		this.deltaQueue.add(delta);
		setParseTree(tree);
		
		// call the IDeltaAdditionListener's deltaAdded method
		if (listener != null) listener.deltaAdded(tree, delta);
		
		lockManager.releaseLock();
	}

	
	/**
	 * Caller must hold the write lock; emptying the queue hands each delta out exactly once.
	 */
	private GrammarDefDelta[] drainQueue() {
		// copy queue to array
		GrammarDefDelta[] dia = this.deltaQueue.toArray(new GrammarDefDelta[deltaQueue.size()]); 
		// clear the queue
		this.deltaQueue.clear();
		return dia;
	}
	
	
	
	/**
	 * Return a combined delta representing all deltas collected up to this 
	 * point and reset the queue of deltas.
	 * 
	 * @return A combined delta, or null if none was collected.
	 */
	public GrammarDefDelta getCombinedDelta() {
		GrammarDefDelta sum = null;
		GrammarDefDelta[] dia = null;
		
		lockManager.lockWrite();
		{
			dia = drainQueue();
		}
		lockManager.releaseLock();
		// Combining happens outside the lock. With an empty queue the result stays null.
		if (dia.length == 1)
			return dia[0];
		
		if (dia.length > 1) {
			// Deltas are folded oldest first, as combineDeltas expects dd1 to precede dd2; three
			// deltas give combine(combine(d0, d1), d2).
			sum = dia[0];
			for (int i = 1; i < dia.length; i++)
				sum = DeltaCombiner.combineDeltas(sum, dia[i]);
		}
		return sum;
	}

	/**
	 * Get the combined delta + the active parse tree.
	 * Resets the list of deltas to an empty list.
	 */
	public DeltaCollector.DeltaInfo getCombinedDeltaAndTree() {
		DeltaInfo di = new DeltaInfo();
		
		// The tree and the deltas are read under the same lock, so the returned tree matches the
		// last delta drained.
		this.lockManager.lockWrite();
		// get the parse tree
		di.tree = this.parseTree;
		// get the last set of deltas
		GrammarDefDelta[] dia = NO_DELTAS;
		if(deltaQueue.size() > 0){
			dia = drainQueue();
		}
		// release the lock
		this.lockManager.releaseLock();
		
		// With no queued deltas, di.delta stays null while di.tree is still set.
		if (dia.length == 1)
			di.delta = dia[0];
		
		if (dia.length > 1) {
			di.delta = dia[0];
			for (int i = 1; i < dia.length; i++)
				di.delta = DeltaCombiner.combineDeltas(di.delta, dia[i]);
		}
		return di;
	}


	public void treeChanged(IGrammar tree, GrammarDefDelta delta,
			GrammarDefDelta previousDelta) {
		// The third argument is expected to be the second argument of the previous call. A
		// mismatch only shows an information dialog, and the update still proceeds.
		if (this.lastDelta != null) {
			try {
				Assert.isTrue(this.lastDelta == previousDelta);
			} catch (Exception e) {
				MessageDialog.openInformation(Display.getDefault()
						.getActiveShell(), "Deltas not same",
						"err: Delta Collector");			
			}
		}
		// The second argument is both queued and remembered for the next check.
		this.lastDelta = delta;
		treeUpdated(tree, delta);
	}

	
	/**
	 * @return Returns the listener.
	 */
	public IDeltaAdditionListener getListener() {
		return listener;
	}
	/**
	 * @param listener The listener to set.
	 */
	public void setListener(IDeltaAdditionListener listener) {
		this.listener = listener;
	}
	
	/* 
	 * Listener notified whenever a new delta has been added.
	 */
	private IDeltaAdditionListener listener;
	
	/**
	 * A combined delta and the parse tree it corresponds to.
	 */
	public static class DeltaInfo {
		/**
		 * Null when no deltas were collected.
		 */
		public GrammarDefDelta delta;
		public IGrammar tree;
	}
}
