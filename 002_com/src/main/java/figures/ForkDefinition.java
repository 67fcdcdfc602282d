/*
 * Declares the fork's settings on top of RatioBase's: preset ANDREWS, ratio NONE, and four line
 * styles, each named after its key with width 1 and its other fields null.
 */
package figures;

import com.melsanex.platform.common.Enums;
import com.melsanex.platform.databean.Settings;

import app.analysis.LineStyle;

class ForkDefinition extends Settings.Definition {

  @Override
  protected void doMapping() {
    copyFrom(new RatioBase().getDefinition());
    map("forkType", Enums.ForkType.ANDREWS);
    map("forkRatio", Enums.ForkRatio.NONE);
    map("anchor", new LineStyle("anchor", null, 1f, null));
    map("median", new LineStyle("median", null, 1f, null));
    map("upper", new LineStyle("upper", null, 1f, null));
    map("lower", new LineStyle("lower", null, 1f, null));
  }
}
