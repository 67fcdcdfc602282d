package com.melsanex.common.util;

/**
 * The name some callers use for WakeupListener: told when the computer has woken from sleep.
 */
public interface Wakeable extends WakeupListener {
}
