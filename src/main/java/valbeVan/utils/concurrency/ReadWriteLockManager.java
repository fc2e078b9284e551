/*
 * Lets many threads read together or one thread write alone, tracking holders in a set of threads
 * guarded by the manager's own monitor. lockRead and lockWrite loop: under the monitor they take
 * the lock if allowed, otherwise they wait up to 3 seconds on a reader or writer queue object and
 * retry, pruning dead owner threads after the first wait. releaseLock removes the calling thread
 * and wakes waiters. A thread appears in the set once, so one release frees it however many times
 * it acquired.
 */
package valbeVan.utils.concurrency;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * Simple lockmanager that allows multi-reading (shared lock) and exclusive writing.
 */
public final class ReadWriteLockManager
{
    /**
     * Monitor that blocked readers wait on; each notify lets one reader retry.
     */
    private final Object readerQueue;

    private final Object writerQueue;

    /**
     * Threads currently holding the lock; an empty set means the lock is free.
     */
    private Set<Thread> ownerTable;

    /**
     * 0 while readers hold the lock and 1 while a writer does; the value only matters while
     * ownerTable is not empty.
     */
    private int ownerType;

    private void wakeReader() {
        synchronized (readerQueue) {
            readerQueue.notify();
        }
    }

    private void wakeWriter() {
        synchronized (writerQueue) {
            writerQueue.notify();
        }
    }

    public ReadWriteLockManager() {
        ownerTable = new HashSet<Thread>();
        readerQueue = new Object();
        writerQueue = new Object();
    }

    public synchronized void releaseLock() {
        ownerTable.remove(Thread.currentThread());

        // When the last holder leaves, one reader and one writer are woken; whichever reaches the
        // monitor first takes the lock, and the other waits again.
        if (ownerTable.size() == 0) {
            wakeReader();
            wakeWriter();
        }
        else if (ownerType == 0) {
            wakeReader();
        }
    }

    public void lockWrite() {
        int count = 0;
        boolean interrupted = false;

        while (true) {
            synchronized (this) {
                // Dead threads are pruned only after a wait, so a holder that ended without
                // releasing blocks others for at most about one timeout.
                if (count != 0) {
                    // drop owners whose threads have died
                    if (ownerTable.size() > 0) {
                        Iterator<Thread> it = ownerTable.iterator();
                        while (it.hasNext()) {
                            if (!it.next().isAlive())
                                it.remove();
                        }
                    }
                }

                if (ownerTable.size() == 0) {
                    Thread me = Thread.currentThread();
                    ownerTable.add(me);
                    ownerType = 1; // writing
                    break;
                }
            }

            synchronized (writerQueue) {
                try {
                    // The timed wait covers a lost notify: a notify sent after this thread leaves
                    // the monitor but before it waits is missed, and the thread retries after 3
                    // seconds.
                    writerQueue.wait(3000);
                } catch (InterruptedException e) {
                    interrupted = true;
                }
                count++;
            }
        }
        // the lock is held now; the interrupt is kept for the caller to see
        if (interrupted)
            Thread.currentThread().interrupt();
    }

    public void lockRead() {
        int count = 0;
        boolean interrupted = false;

        while (true) {
            synchronized (this) {
                if (count != 0) {
                    if (ownerTable.size() > 0) {
                        Iterator<Thread> it = ownerTable.iterator();
                        while (it.hasNext()) {
                            if (!it.next().isAlive())
                                it.remove();
                        }
                    }
                }

                // Readers join whenever the current holders are readers, so a waiting writer does
                // not hold back new readers.
                if (ownerTable.size() == 0 || ownerType == 0) {
                    Thread me = Thread.currentThread();
                    ownerTable.add(me);
                    ownerType = 0;
                    // Wakes another waiting reader, so blocked readers enter in a chain, each one
                    // waking the next.
                    wakeReader();
                    break;
                }
            }

            synchronized (readerQueue) {
                try {
                    readerQueue.wait(3000);
                } catch (InterruptedException e) {
                    interrupted = true;
                }
                count++;
            }
        }
        // the lock is held now; the interrupt is kept for the caller to see
        if (interrupted)
            Thread.currentThread().interrupt();
    }

    public synchronized boolean isOwner() {
        return ownerTable.contains(Thread.currentThread());
    }
}
