/*
 * Builds a page of checkboxes, each holding one of AppConfig's compact-mode display options. Each
 * checkbox starts from the current setting and passes every new value to the matching AppConfig
 * setter.
 */
package app.settings;

import com.melsanex.common.Util;
import com.melsanex.platform.common.AppConfig;

import ui.panels.BasePage;
import ui.panels.PageContext;

public class CompactPreferencesDialog extends BasePage
{
  public CompactPreferencesDialog(PageContext ctx)
  {
    super(ctx, "TITLE_COMPACT_PREFERENCES", "MSG_COMPACT_PREFERENCES");
  }

  @Override
  protected void buildContent()
  {
    addNode(createCheckBox("LBL_COMPACT_SHOW_TABS", AppConfig.isCompactTabs(),
        n->AppConfig.setCompactTabs(n)));

    addNode(createCheckBox("LBL_COMPACT_SHOW_PAGES", AppConfig.isCompactPages(),
        n->AppConfig.setCompactPages(n)));

    // The menu-bar option is not offered on macOS.
    if (!Util.isMacOSX())
    {
      addNode(createCheckBox("LBL_COMPACT_SHOW_MENUBAR", AppConfig.isCompactMenubar(),
          n->AppConfig.setCompactMenubar(n)));
    }

    addNode(createCheckBox("LBL_COMPACT_SHOW_TOOLBAR", AppConfig.isCompactToolbar(),
        n->AppConfig.setCompactToolbar(n)));

    addNode(createCheckBox("LBL_COMPACT_SHOW_STATUS_BAR", AppConfig.isCompactStatusBar(),
        n->AppConfig.setCompactStatusBar(n)));

    setContentMargin(10, 0, 0, 30);
  }

}
