/*
 * Registers the plain price range tool, passing no category so RatioRangeComponent's constructor
 * supplies its fallback.
 */
package com.melsanex.platform.ui.draw.figure.component.general;

import app.icons.PathIcon;

public class PriceRangeComponent2 extends RatioRangeComponent {
  public PriceRangeComponent2() {
    super("price_range", "CMP_PRICE_RANGE", PathIcon.downTextIcon);
  }
}
