package com.melsanex.platform.study.general3;

// Signals is declared as a nested enum in LinearRegCurve.
