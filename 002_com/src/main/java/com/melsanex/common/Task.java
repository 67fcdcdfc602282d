package com.melsanex.common;

/**
 * A unit of background work handed to Globals. Its work may throw (callers hand it lambdas that call
 * throwing members), and Globals prints what it throws. Being a Runnable, it may be passed wherever
 * one is taken; the Globals methods that take a Task are chosen for lambdas, so a lambda given to
 * execute or schedule is never ambiguous.
 */
public interface Task extends Runnable {

  void runTask() throws Exception;

  /** Runs the work; a checked exception comes out wrapped in a RuntimeException. */
  @Override
  default void run() {
    try {
      runTask();
    } catch (RuntimeException e) {
      throw e;
    } catch (Exception e) {
      throw new RuntimeException(e);
    }
  }
}
