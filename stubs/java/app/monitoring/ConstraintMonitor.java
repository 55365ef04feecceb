package app.monitoring;

import androidx.work.impl.constraints.WorkConstraintsCallback;
import androidx.work.impl.model.WorkSpec;

import app.dispatch2.ActionDispatcher;

import java.util.Collections;
import java.util.List;

import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.Job;
import kotlinx.coroutines.JobKt;

/**
 * Stand-in for the constraint listening of a later WorkManager (not in 2.7.1): checks the work's
 * constraints once on the dispatcher and tells the callback, unless the returned job was cancelled
 * first.
 */
public final class ConstraintMonitor {
  private ConstraintMonitor() {
  }

  public static Job listen(ActionDispatcher tracker, WorkSpec workSpec, CoroutineDispatcher dispatcher, WorkConstraintsCallback callback) {
    Job job = JobKt.Job(null);
    dispatcher.dispatch(job, () -> {
      if (!job.isActive()) {
        return;
      }
      List<String> ids = Collections.singletonList(workSpec.id);
      if (tracker.filterPending(workSpec)) {
        callback.onAllConstraintsMet(ids);
      } else {
        callback.onAllConstraintsNotMet(ids);
      }
    });
    return job;
  }
}
