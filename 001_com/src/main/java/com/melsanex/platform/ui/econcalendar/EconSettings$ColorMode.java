package com.melsanex.platform.ui.econcalendar;

/** Bull/bear display colors. */
public enum EconSettings$ColorMode { BLUE_PINK, GREEN_RED, CUSTOM }
