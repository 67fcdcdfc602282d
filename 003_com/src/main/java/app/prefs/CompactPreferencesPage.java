/*
 * Builds the compact-mode preferences page: one boolean row each for tabs, pages, menubar, toolbar
 * and status bar. Each row reads its current flag from PlatformSettings and writes the toggled
 * value back through a setter lambda. The menubar row is left out on macOS.
 */
package app.prefs;

import app.config.ConfigPage;
import app.config.PageContext;
import com.melsanex.common.CommonUtil;
import com.melsanex.platform.common.PlatformSettings;

public class CompactPreferencesPage extends ConfigPage {

  public CompactPreferencesPage(PageContext ctx) {
    super(ctx, "TITLE_COMPACT_PREFERENCES", "MSG_COMPACT_PREFERENCES");
  }

  @Override
  protected void buildControls() {
    setCenter2(booleanRow("LBL_COMPACT_SHOW_TABS", PlatformSettings.isCompactShowTabs(), v -> PlatformSettings.setCompactShowTabs((boolean)v)));
    setCenter2(booleanRow("LBL_COMPACT_SHOW_PAGES", PlatformSettings.isCompactShowPages(), v -> PlatformSettings.setCompactShowPages((boolean)v)));
    // On macOS no menubar row is built, so the compact menubar flag is not editable from this page
    // there.
    if (!CommonUtil.isMac())
      setCenter2(booleanRow("LBL_COMPACT_SHOW_MENUBAR", PlatformSettings.isCompactShowMenubar(), v -> PlatformSettings.setCompactShowMenubar((boolean)v)));
    setCenter2(booleanRow("LBL_COMPACT_SHOW_TOOLBAR", PlatformSettings.isCompactShowToolbar(), v -> PlatformSettings.setCompactShowToolbar((boolean)v)));
    setCenter2(booleanRow("LBL_COMPACT_SHOW_STATUS_BAR", PlatformSettings.isCompactShowStatusBar(), v -> PlatformSettings.setCompactShowStatusBar((boolean)v)));

    setPadding(10, 0, 0, 30);
  }

}
