/*
 * Manages a single preferences window. Each static show method either reuses the live instance or
 * creates one, records the chart template, optionally selects a page by title key, and then brings
 * the window forward or shows it. The constructor builds the page tree, mostly as PageGroups, with
 * several pages included only when a feature flag is set. On cleanup the two toolbar pages are
 * applied first, other modified pages next and the theme group last, and then settings are saved.
 * destroy clears the shared instance so that the next show call builds a new dialog.
 */
package app.prefs;

import app.dialog.ConfigPage;
import app.dialog.DescriptorPage;
import app.dialog.PageContext;
import app.dialog.PageGroup;
import com.melsanex.common.CommonUtil;
import com.melsanex.common.Enums.Icon;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.Features;
import com.melsanex.platform.common.PlatformSettings;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.ui.draw.graph.CompositeGraph;
import com.melsanex.platform.ui.draw.settings.ChartDrawSettings;
import com.melsanex.platform.ui.table.TableSettings;

import java.util.List;

public class PreferencesDialog extends PageContext {
  /**
   * Non-null while a dialog exists; set in showPreferences and cleared in destroy.
   */
  static PreferencesDialog instance;

  /**
   * Kept in fields so cleanup can apply these pages in a set order and skip them in its loop.
   */
  private CustomToolsPanel toolbarPage;
  private SecondaryToolbarPage secondaryPage;
  private PageGroup themePage;
  /**
   * Graph from the latest showPreferences call, exposed through getTemplate; every entry point
   * except showManageTemplates passes null.
   */
  private CompositeGraph template;

  public static void showTitleBarSizeSelector() {
    PreferencesDialog.showPreferences("TITLE_BAR_SIZE_SELECTOR", (CompositeGraph) null);
  }

  public static void showTitleBarSizes() {
    PreferencesDialog.showPreferences("TITLE_BAR_SIZES", (CompositeGraph) null);
  }

  public static void showTitleBarThemes() {
    PreferencesDialog.showPreferences("TITLE_BAR_THEMES", (CompositeGraph) null);
  }

  public static void showChartThemes() {
    PreferencesDialog.showPreferences("TITLE_CHART_THEMES", (CompositeGraph) null);
  }

  public static void showTradingHours() {
    PreferencesDialog.showPreferences("TITLE_TRADING_HOURS", (CompositeGraph) null);
  }

  public static void showManageTemplates(CompositeGraph template) {
    PreferencesDialog.showPreferences("TITLE_MANAGE_TEMPLATES", template);
  }

  public static void showChartPreferences() {
    PreferencesDialog.showPreferences("TITLE_CHART_PREFERENCES", (CompositeGraph) null);
  }

  /**
   * A null or empty section leaves the current page selected; the template is overwritten on every
   * call, even with null.
   */
  public static void showPreferences(String section, CompositeGraph template) {
    if (instance != null) {
      instance.template = template;
      if (!CommonUtil.isEmpty(section)) instance.selectPage(section);
      instance.requestFocus();
      instance.toFront();
    } else {
      // The template and page are set before showDialog so the first display already reflects
      // them.
      instance = new PreferencesDialog();
      instance.template = template;
      if (!CommonUtil.isEmpty(section)) instance.selectPage(section);
      instance.showDialog();
    }
  }

  private PreferencesDialog() {
    super(null);

    setTitle(getText("TITLE_PREFERENCES"));
    setIcon(Icon.PREFERENCES);

    PageGroup page = new PageGroup(this, "TITLE_GENERAL_PREFERENCES");
    addPage(page);
    page.addChild(new GeneralPreferencesPage(this));

    if (Features.isTradingEnabled()) {
      PageGroup sub = new PageGroup(this, "TITLE_KEYBOARD_SHORTCUTS");
      sub.addChild(new KeyboardShortcutsPreferences(this));
      sub.addChild(new CustomOrdersPanel(this));
      page.addChild(sub);
    } else {
      page.addChild(new KeyboardShortcutsPreferences(this));
    }

    page.addChild(new StudyModel(this));

    PageGroup spg = new PageGroup(this, "TITLE_FONTS");
    spg.addChild(new FontsPage(this));
    spg.addChild(new ChartFontsPage(this));
    page.addChild(spg);

    page.addChild(new TickerTapeSettingsPage(this));
    page.addChild(new LinkPreferences(this));
    page.addChild(new DefaultJsonWriter(this));
    page.addChild(new MiscPreferencesPage(this));
    if (Features.isTradingEnabled()) page.addChild(new SimulatedAccountPage(this));

    page.addChild(new AutoUpdatePage(this));

    if (Features.isBackupEnabled()) {
      PageGroup spage = new PageGroup(this, "TITLE_BACKUP");
      spage.addChild(new AutoBackupPreferences(this));
      spage.addChild(new AutoExportPagesPane(this));
      page.addChild(spage);
    }

    page.addChild(new CompactPreferencesPage(this));

    // The theme group is kept in themePage so cleanup can apply it after every other page.
    page = themePage = new PageGroup(this, "TITLE_THEME");
    addPage(page);
    ThemeSettingsPage tsp = new ThemeSettingsPage(this);
    page.addChild(tsp);
    BarThemesPage btp = new BarThemesPage(this);
    // Bar themes and chart themes both receive the same ThemeSettingsPage instance.
    btp.setThemeSettingsPage(tsp);
    page.addChild(btp);
    ChartThemesDialog ctd = new ChartThemesDialog(this);
    ctd.attachThemeSettings(tsp);
    page.addChild(ctd);
    DescriptorPage gp = new DescriptorPage(this, "TITLE_TABLE", "", PlatformSettings.getTableDescriptor(), null);
    // After the table descriptor is applied, the table descriptor is rebuilt.
    gp.setAfterApply(() -> TableSettings.buildDescriptor());
    page.addChild(gp);

    page = new PageGroup(this, "TITLE_CHART_PREFERENCES");
    addPage(page);
    ChartDrawSettings.initialize((MWInstrument) null);
    page.addChild(new DescriptorPage(this, "TITLE_CHART_PREFERENCES", "", PlatformSettings.getChartDescriptor(), Enums.ConfigOption.CHART));
    if (Features.isElliottWaveEnabled()) {
      spg = new PageGroup(this, "TITLE_EW_PREFERENCES");
      spg.addChild(new JsonKeyMapWriter(this));
      spg.addChild(new ChartSettings(this));
      spg.addChild(new ElliottPriceRatioPage(this));
      spg.addChild(new TimeRatioPanel(this));
      page.addChild(spg);
    }
    page.addChild(new HarmonicPreferences(this));

    spg = new PageGroup(this, "TITLE_CHART_TEMPLATES");
    page.addChild(spg);
    spg.addChild(new TemplateSettingsPage(this));
    spg.addChild(new ChartTemplatesPage(this));

    page.addChild(new BarSizeSelectorPage(this));
    page.addChild(new WatermarkPreferences(this));

    PageGroup tbgroup = new PageGroup(this, "TITLE_TOOLBAR");
    tbgroup.addChild(new ToolbarPage(this));
    toolbarPage = new CustomToolsPanel(this);
    tbgroup.addChild(toolbarPage);
    secondaryPage = new SecondaryToolbarPage(this);
    tbgroup.addChild(secondaryPage);
    addPage(tbgroup);

    addPage(new SoundsPage(this));

    // For example, with tick charts and data export both off the list holds only
    // HistDataPreferences, which is retitled and added as a top-level page.
    List<ConfigPage> ls = CommonUtil.toList(new ConfigPage[] { new HistDataPreferences(this) });
    if (Features.isTickChartsEnabled()) ls.add(new TickChartSettingsPage(this));
    if (Features.isEnabled(Enums.Feature.DATA_EXPORT)) ls.add(new DataExportPanel(this));
    // a single historical data page is shown on its own instead of in a group
    if (ls.size() == 1) {
      ls.get(0).setTitleKey("TITLE_HISTORICAL_DATA");
      addPage(ls.get(0));
    } else {
      page = new PageGroup(this, "TITLE_HISTORICAL_DATA");
      for (ConfigPage cp : ls)
        page.addChild(cp);
      addPage(page);
    }

    if (Features.isTradingEnabled()) addPage(new DescriptorPage(this, "TITLE_ORDER_OPTIONS", "", PlatformSettings.getOrderDescriptor(), Enums.ConfigOption.ORDERS));
    if (Features.isAlertsEnabled()) {
      addPage(new AlertPreferences(this));
      addPage(new EmailPanel(this));
    }
    addPage(new BuySellBoxesPage(this));
  }

  @Override
  public void destroy() {
    // The base teardown runs before the instance is cleared.
    super.destroy();
    instance = null;
  }

  public CompositeGraph getTemplate() {
    return template;
  }

  @Override
  public int getDialogWidth() {
    return 900;
  }

  @Override
  public int getDialogHeight() {
    return 770;
  }

  @Override
  protected void cleanup() {
    // The toolbar pages are applied whether or not they report a modification, while the loop
    // below applies only modified pages.
    if (toolbarPage != null) toolbarPage.apply();
    if (secondaryPage != null) secondaryPage.apply();
    // toolbar pages are applied first and the theme group last
    for (ConfigPage cp : pages) {
      // Skipping these prevents a second apply if they are in pages, and keeps the theme group for
      // last.
      if (cp == themePage || cp == toolbarPage || cp == secondaryPage) continue;
      if (cp.isModified()) cp.apply();
    }
    if (themePage.isModified()) themePage.apply();

    // A failed save is printed rather than rethrown, so cleanup still completes.
    try {
      PlatformSettings.save();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
