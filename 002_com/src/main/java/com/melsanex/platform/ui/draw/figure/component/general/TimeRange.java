/*
 * Plain time range tool with no source line, not extendable, and passing no extra categories.
 */
package com.melsanex.platform.ui.draw.figure.component.general;

import app.icons.PathIcon;

public class TimeRange extends TimeRangeComponent {
  public TimeRange() { super("time_range", "CMP_TIME_RANGE", PathIcon.distributeHorizontalIcon, false, false); }
}
