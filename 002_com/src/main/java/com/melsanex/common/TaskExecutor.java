package com.melsanex.common;

/**
 * The name some callers use for Globals: its executors and scheduling methods, reached as
 * TaskExecutor.execute(...) and so on.
 */
public class TaskExecutor extends Globals {
}
