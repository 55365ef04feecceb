/*
 * Plain holder for the setup of a constraint-tracking worker: the worker, its parameters, a
 * WorkerState built from that worker, and a delegate worker that is assigned later.
 */
package app.printer;

import androidx.work.ListenableWorker;
import androidx.work.WorkerParameters;
import androidx.work.impl.workers.ConstraintTrackingWorker;

import app.constraints.WorkerState;

/**
 * The state of the kind 1 TaskRunner (a copy of ConstraintTrackingWorker's setup of its delegate),
 * that WorkManager 2.7.1 keeps in private members: the worker's parameters and its delegate, beside
 * the lock, flag and future of WorkerState that DispatchTask kind 3 reads.
 */
public final class ConstraintTrackingState {
  public final ConstraintTrackingWorker worker;
  public final WorkerParameters parameters;
  public final WorkerState state;
  /**
   * Null until assigned after construction; the constructor leaves it unset.
   */
  public ListenableWorker delegate;

  public ConstraintTrackingState(ConstraintTrackingWorker worker, WorkerParameters parameters) {
    this.worker = worker;
    this.parameters = parameters;
    this.state = new WorkerState(worker);
  }
}
