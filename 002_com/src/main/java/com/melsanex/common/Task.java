package com.melsanex.common;

/**
 * A unit of background work handed to Globals. Being a Runnable, it may be passed wherever one is
 * taken; the Globals methods that take a Task are chosen for lambdas, so a lambda given to
 * execute or schedule is never ambiguous.
 */
public interface Task extends Runnable {
}
