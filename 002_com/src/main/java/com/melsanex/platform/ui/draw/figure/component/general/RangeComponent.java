/*
 * Declares a plain range tool that passes no category and keeps the middle label alignment.
 */
package com.melsanex.platform.ui.draw.figure.component.general;

import app.icons.PathIcon;

public class RangeComponent extends RangeComponentBase {
  public RangeComponent() { super("range", "CMP_RANGE", PathIcon.verticalResize); }
}
