/*
 * Mutable counters and flags for process-wide lifecycle tracking, kept with the registry that
 * receives the resulting events.
 */
package app.printer;

import androidx.lifecycle.LifecycleRegistry;

/**
 * The counters and flags of the kind 11 TaskRunner (a copy of ProcessLifecycleOwner's delayed
 * pause), that lifecycle 2.3.1 keeps in private members.
 */
public final class ProcessLifecycleState {
  public int startedCounter;
  public int resumedCounter;
  /**
   * Both flags start true, before any activity has started.
   */
  public boolean pauseSent = true;
  public boolean stopSent = true;
  public final LifecycleRegistry registry;

  public ProcessLifecycleState(LifecycleRegistry registry) {
    this.registry = registry;
  }
}
