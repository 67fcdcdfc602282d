/*
 * Chooses whether marker labels stack down from the chart's top edge or up from its bottom edge.
 */
package com.melsanex.platform.study.calendar;

enum LabelPosition { TOP, BOTTOM }
