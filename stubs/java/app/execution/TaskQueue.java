package app.execution;

import java.util.ArrayDeque;
import java.util.concurrent.Executor;

/**
 * Stand-in for the task queue (library unknown) that TaskRunner kind 5 posts to: runs the tasks one
 * after another, in the order they were given.
 */
public class TaskQueue implements Executor {
  private final ArrayDeque<Runnable> tasks = new ArrayDeque<>();
  private boolean draining;

  @Override
  public void execute(Runnable task) {
    synchronized (tasks) {
      tasks.add(task);
      if (draining) {
        return;
      }
      draining = true;
    }
    while (true) {
      Runnable next;
      synchronized (tasks) {
        next = tasks.poll();
        if (next == null) {
          draining = false;
          return;
        }
      }
      next.run();
    }
  }
}
