package com.melsanex.platform.study.general3;

// Values is declared as a nested enum in LinearRegCurve.
