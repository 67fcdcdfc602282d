package com.melsanex.common;

/**
 * The name some callers use for Globals: its executors and scheduling methods, reached as
 * TaskRunner.execute(...), TaskRunner.schedule(...) and so on.
 */
public class TaskRunner extends Globals {
}
