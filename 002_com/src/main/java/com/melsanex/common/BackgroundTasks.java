package com.melsanex.common;

/**
 * The name some callers use for Globals: its executors and scheduling methods, reached as
 * BackgroundTasks.execute(...), BackgroundTasks.schedule(...) and so on.
 */
public class BackgroundTasks extends Globals {
}
