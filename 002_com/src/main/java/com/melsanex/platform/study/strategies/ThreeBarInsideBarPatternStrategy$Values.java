package com.melsanex.platform.study.strategies;

/**
 * Per-bar flags for calculate: COND1 marks an up close, COND2 an inside bar and COND3 a down
 * close.
 */
enum ThreeBarInsideBarPatternStrategy$Values { COND1, COND2, COND3 }
