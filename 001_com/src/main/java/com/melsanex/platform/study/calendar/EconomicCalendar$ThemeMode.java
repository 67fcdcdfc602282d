/*
 * Declares four theme mode constants that have no fields or behavior.
 */
package com.melsanex.platform.study.calendar;

enum ThemeMode { AUTO, DARK, NAVY, LIGHT }
