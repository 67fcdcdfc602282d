package com.melsanex.platform.study.calendar;

/**
 * Impact shown as a round dot or a thin bar.
 */
enum ImpactMark { DOT, BAR }
