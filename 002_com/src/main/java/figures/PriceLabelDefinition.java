/*
 * Default settings for price labels: base figure defaults, then width 100, label type PRICE and no
 * custom text.
 */
package figures;

import com.melsanex.platform.common.Enums;
import com.melsanex.platform.databean.Settings.Definition;

class PriceLabelDefinition extends Definition {
  @Override
  protected void doMapping() {
    copyFrom(new FigureModel().getDefinition());
    map("width", 100);
    map("labelType", Enums.PriceLabelType.PRICE);
    map("customText", (String)null);
  }
}
