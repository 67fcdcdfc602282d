/*
 * Eight lunar phases in cycle order, starting from new moon.
 */
package com.melsanex.platform.study.astrological;

enum Phase { NEW, WAXING_CRESENT, QUARTER, WAXING_GIBBOUS, FULL, WANING_GIBBOUS, LAST_QUARTER, WANING_CRESENT };
