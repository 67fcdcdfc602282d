package com.melsanex.common;

/**
 * The name some callers use for Globals: its executors and scheduling methods, reached as
 * TaskUtil.execute(...) and so on.
 */
public class TaskUtil extends Globals {
}
