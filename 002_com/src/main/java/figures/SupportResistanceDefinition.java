/*
 * Zone settings start from FigureModel's defaults, not RatioBase's, then add range, line, height
 * and price options. MIDDLE alignment and 10 height ticks are the defaults.
 */
package figures;

import com.melsanex.platform.common.Enums;
import com.melsanex.platform.databean.Settings.Definition;

class SupportResistanceDefinition extends Definition {
  @Override
  protected void doMapping() {
    copyFrom(new FigureModel().getDefinition());

    map("showRange", false);
    map("showLines", true);
    map("fixedHeight", false);
    map("heightTicks", 10);
    map("rangeAlign", Enums.Align.MIDDLE);
    map("showPrices", false);
    map("pricesAlign", Enums.Align.MIDDLE);
  }
}
