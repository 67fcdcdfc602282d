package com.melsanex.common;

/**
 * The name some callers use for Globals: its executors and scheduling methods, reached as
 * Scheduler.execute(...), Scheduler.schedule(...) and so on.
 */
public class Scheduler extends Globals {
}
