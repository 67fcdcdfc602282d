package com.melsanex.common;

/**
 * The name some callers use for Globals: its executors and scheduling methods, reached as
 * TaskScheduler.execute(...), TaskScheduler.schedule(...) and so on.
 */
public class TaskScheduler extends Globals {
}
