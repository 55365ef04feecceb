/*
 * Batches SyncTask writes from sync workers and runs each batch in one database transaction.
 * Workers call enqueue, which moves their tasks into the shared pending list under lock and then
 * calls maybeFlush. maybeFlush flushes only after 180 seconds or when heap use is high, and it
 * makes callers wait while memory is low and another flush is running. The flushing flag allows
 * one flush at a time. A flush swaps the list out so enqueue can continue while the database work
 * runs.
 */
package app.sync;

import android.database.sqlite.SQLiteException;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import app.diagnostics.CrashUserIdentifier;

import java.sql.SQLException;
import java.util.AbstractCollection;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;

public final class PendingWriteQueue
{
    public static boolean isMemoryLow()
    {
        // Used heap is total minus free; with a max of 256 MB and 200 MB used the ratio is about
        // 0.78, which is over 0.7, so memory counts as low.
        long total = Runtime.getRuntime().totalMemory();
        long used = total - Runtime.getRuntime().freeMemory();
        return ((double)used / (double)Runtime.getRuntime().maxMemory()) > 0.7d;
    }

    public final SyncContext context;

    // Doba posledního flushe.
    public long lastFlush = System.currentTimeMillis();

    // Fronta čekajících úkolů k provedení v transakci.
    public LinkedList pending = new LinkedList();

    // True, když právě probíhá flush.
    public boolean flushing = false;

    // Zámek pro frontu.
    public final Object lock = new Object();

    public PendingWriteQueue(SyncContext context)
    {
        this.context = context;
    }

    // Přidá úkoly do fronty a případně je flushne.
    public final void enqueue(ArrayList flush)
    {
        // The caller's list is emptied under the lock, so the caller can refill the same list for
        // the next page.
        synchronized (lock) {
            pending.addAll(flush);
            flush.clear();
        }
        maybeFlush();
    }

    // Pokusí se flushnout, pokud je pro to důvod.
    public final void maybeFlush()
    {
        synchronized (lock) {
            // Producers are held back only while memory is low, checking every 2 seconds; once
            // memory recovers they return and leave their tasks queued for the running flush's
            // successor.
            if (flushing) {
                while (flushing && isMemoryLow()) {
                    try {
                        lock.wait(2000);
                    } catch (InterruptedException ex) {
                        return;
                    }
                }
                if (flushing) {
                    return;
                }
            }
        }

        boolean flushed;
        // Elapsed seconds since the last flush; after 180 s a flush is forced, and otherwise it
        // happens only under memory pressure.
        long elapsed = (System.currentTimeMillis() - lastFlush) / 1000L;
        if (elapsed > 180) {
            flushed = flush(false);
        } else {
            flushed = (isMemoryLow() && flush(false));
        }
        // Broadcasts are sent only when this call actually ran a flush, not when flush returned
        // false because another one was running.
        if (flushed) {
            context.flushBroadcasts();
        }
    }

    public final boolean flush(boolean last)
    {
        AbstractCollection tasks;
        synchronized (lock) {
            if (flushing) {
                return false;
            }
            // The batch is swapped out under the lock so enqueue can keep adding to a fresh list
            // while this batch runs without holding the lock.
            tasks = pending;
            pending = new LinkedList();

            flushing = true;
        }

        try {
            long start = System.nanoTime();

            // A final flush (last) shows a different progress message than an intermediate one.
            int msg = (last ? 2131755179 : 2131755178);
            if (!context.notified) {
                context.setProgressMessage(msg);
            }

            context.database.beginTransaction();
            try {
                // Vlastní provedení tasků proti databázi.
                Iterator<SyncTask> it = tasks.iterator();
                while (it.hasNext()) {
                    SyncTask t = it.next();
                    it.remove();

                    int changedFolderId = t.execute();
                    // A nonzero return from execute is a folder id that the context records as
                    // changed; zero means nothing to record.
                    if (changedFolderId != 0) {
                        context.addChangedFolder(changedFolderId);
                    }
                }
                // Reached only when every task in the batch ran without an exception.
                context.database.setTransactionSuccessful();
            } catch (SQLiteException ex) {
                FirebaseCrashlytics.getInstance().log("DownloadTask");
                CrashUserIdentifier.identify(context.database);
                FirebaseCrashlytics.getInstance().recordException(ex);
                ex.printStackTrace();
                throw new RuntimeException(ex);
            } catch (SQLException ex) {
                ex.printStackTrace();
                throw new RuntimeException(ex);
            } catch (RuntimeException ex) {
                ex.printStackTrace();
                throw ex;
            } finally {
                // Save time, transaction end, lastFlush and the progress update all happen even
                // when a task throws.
                long finish = System.nanoTime();
                context.stats.addSaveTime(finish - start);
                context.database.endTransaction();
                lastFlush = System.currentTimeMillis();
                context.updateProgress(null, null);
            }
        } finally {
            synchronized (lock) {
                // notifyAll wakes producers waiting in maybeFlush so they can see that flushing is
                // false.
                flushing = false;
                lock.notifyAll();
            }
        }
        return true;
    }
}
