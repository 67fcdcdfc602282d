/*
 * Base page for ratio tabs, passing context and keys to BasePage; always enabled.
 */
package app.wave;

import ui.panels.BasePage;
import ui.panels.PageContext;

class RatioTabBase extends BasePage {
  public RatioTabBase(RatioSettingsDialog dialog, PageContext ctx, String tabKey, String descKey) {
    super(ctx, tabKey, descKey);
  }
  protected boolean isEnabled() { return true; }
}
