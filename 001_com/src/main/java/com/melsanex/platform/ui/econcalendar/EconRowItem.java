package com.melsanex.platform.ui.econcalendar;

/**
 * A row of the events table: either a separator or an event.
 */
public sealed interface EconRowItem permits SeparatorRow, EventRow {}
