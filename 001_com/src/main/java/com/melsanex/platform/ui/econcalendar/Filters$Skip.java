package com.melsanex.platform.ui.econcalendar;

/** Which filter the event matcher ignores. */
enum Filters$Skip {NONE, IMPACTS, CATEGORIES}
