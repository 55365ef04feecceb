package com.google.android.gms.internal.measurement;

import android.os.RemoteException;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for Play services measurement's client (not served by any registry): a is its log tag,
 * e the registered (listener, wrapper) pairs, h the measurement service once connected (null
 * before), e(task) queues a task on the client's worker thread.
 */
public class f0_2 {
    public final String a = "FA";
    public final List e = new ArrayList();
    public Service h;
    private final ExecutorService worker = Executors.newSingleThreadExecutor();

    public void e(Runnable task) {
        worker.execute(task);
    }

    /** The connected measurement service. */
    public interface Service {
        void registerOnMeasurementEventListener(d0_2 listener) throws RemoteException;
    }
}
