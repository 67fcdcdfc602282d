/*
 * Hosts the application's preferences in one dialog, kept as a single shared instance. The static
 * show methods all go through open, which either reuses the live dialog, pointing it at a page and
 * a chart template, or builds a new one. The constructor assembles the tree of groups and pages
 * according to feature flags from FeatureAccess. On close, pages are hidden in a set order and the
 * configuration is saved, while destroy clears the shared instance so the next open builds a fresh
 * dialog.
 */
package app.settings;

import ui.panels.BasePage;
import ui.panels.PageContext;
import ui.panels.PreferencesGroup;
import ui.panels.TableSettingsPage;

import com.melsanex.common.Enums;
import com.melsanex.common.Util;
import com.melsanex.platform.common.AppConfig;
import com.melsanex.platform.common.Enums.ConfigOption;
import com.melsanex.platform.common.Enums.Feature;
import com.melsanex.platform.common.FeatureAccess;
import com.melsanex.platform.ui.draw.graph.CompositeGraph;
import com.melsanex.platform.ui.draw.settings.ChartDefaultSettings;
import com.melsanex.platform.ui.econcalendar.EconSettingsPanel;
import com.melsanex.platform.ui.table.ArrowStyle;

import java.util.Collection;
import java.util.List;

public class PreferencesDialog extends PageContext {
  /**
   * This is the one live dialog, or null when none exists; open sets it and destroy clears it.
   */
  static PreferencesDialog instance;
  /**
   * These are kept as fields so onClose can hide the toolbar pages and the theme group in its own
   * order.
   */
  private CustomToolsPage toolbarPage;
  private ToolGroupsPage chartTemplatesPage;
  private PreferencesGroup themePage;
  /**
   * This is the chart template passed by showManageTemplates and returned by getTemplate; the
   * other entry points set it to null.
   */
  private CompositeGraph template;
  /**
   * This stays null unless the economic calendar feature is present.
   */
  private EconSettingsPanel econPanel;

  /**
   * Each show method opens the dialog at the page whose title key it passes, with no template.
   */
  public static void showBarSizeSelector() {
    open("TITLE_BAR_SIZE_SELECTOR", null);
  }

  public static void showBarSizes() {
    open("TITLE_BAR_SIZES", null);
  }

  public static void showBarThemes() {
    open("TITLE_BAR_THEMES", null);
  }

  public static void showChartThemes() {
    open("TITLE_CHART_THEMES", null);
  }

  public static void showTradingHours() {
    open("TITLE_TRADING_HOURS", null);
  }

  public static void showManageTemplates(CompositeGraph template) {
    open("TITLE_MANAGE_TEMPLATES", template);
  }

  public static void showChartPreferences() {
    open("TITLE_CHART_PREFERENCES", null);
  }

  /**
   * Opens the economic calendar's settings at the page. Countries, when given, go to its groups page
   * for a new group; without the calendar's feature there is no such page and they are ignored.
   */
  public static void showEconPage(EconSettingsPanel.Page page, Collection countries) {
    // open makes sure instance is set before the countries are handed over.
    open(page.getTitle(), null);
    if (countries != null && instance.econPanel != null)
      instance.econPanel.setCountries(countries);
  }

  /**
   * A null or empty key leaves the page selection unchanged. When the dialog is already open, its
   * template is replaced, even by null, so getTemplate reports only the latest caller's template;
   * the dialog is then brought forward rather than rebuilt.
   */
  public static void open(String pageKey, CompositeGraph template) {
    if (instance != null) {
      instance.template = template;
      if (!Util.isEmpty(pageKey))
        instance.selectPanel(pageKey);
      instance.requestFocus();
      instance.toFront();
      return;
    }
    // On first use the page is selected before open is called, so the dialog first shows on that
    // page.
    instance = new PreferencesDialog();
    instance.template = template;
    if (!Util.isEmpty(pageKey))
      instance.selectPanel(pageKey);
    instance.open();
  }

  private PreferencesDialog() {
    super(null);
    setTitle(localize("TITLE_PREFERENCES"));
    setIcon(Enums.Icon.PREFERENCES);

    // General Preferences
    PreferencesGroup gp = new PreferencesGroup(this, "TITLE_GENERAL_PREFERENCES");
    addGroup(gp);
    gp.addPage(new GeneralPreferencesPage(this));
    // With trading, keyboard shortcuts and custom orders form a nested group; without it, only the
    // shortcuts page is added directly.
    if (FeatureAccess.isTrade()) {
      PreferencesGroup pg = new PreferencesGroup(this, "TITLE_KEYBOARD_SHORTCUTS");
      pg.addPage(new KeyboardShortcutsPage(this));
      pg.addPage(new CustomOrdersPage(this));
      gp.addGroup(pg);
    } else {
      gp.addPage(new KeyboardShortcutsPage(this));
    }

    gp.addPage(new MouseOptionsPage(this));

    PreferencesGroup fg = new PreferencesGroup(this, "TITLE_FONTS");
    fg.addPage(new FontsPage(this));
    fg.addPage(new ChartFontsPage(this));
    gp.addGroup(fg);

    gp.addPage(new TickerTapeSettingsPage(this));
    gp.addPage(new LinkSettingsPage(this));
    gp.addPage(new QuickSearchPage(this));
    gp.addPage(new DockPreferencesPage(this));
    gp.addPage(new TradingHoursPage(this));
    if (FeatureAccess.isTrade())
      gp.addPage(new SimulatedAccountPage(this));
    gp.addPage(new AutoUpdateDialog(this));
    if (FeatureAccess.isNotRestricted()) {
      PreferencesGroup autoBackupGroup = new PreferencesGroup(this, "TITLE_BACKUP");
      autoBackupGroup.addPage(new AutoBackupSettingsPage(this));
      autoBackupGroup.addPage(new AutoExportPagesDialog(this));
      gp.addGroup(autoBackupGroup);
    }
    gp.addPage(new CompactPreferencesDialog(this));


    // Theme Preferences
    themePage = new PreferencesGroup(this, "TITLE_THEME");
    addGroup(themePage);
    // The bar and chart theme pages both report to the theme settings page as their listener.
    ThemeSettingsPage tsp = new ThemeSettingsPage(this);
    themePage.addPage(tsp);
    BarThemesPage tp = new BarThemesPage(this);
    tp.setListener(tsp);
    themePage.addPage(tp);
    ChartThemesDialog cp = new ChartThemesDialog(this);
    cp.setListener(tsp);
    themePage.addPage(cp);
    TableSettingsPage pi = new TableSettingsPage(this, "TITLE_TABLE", "", AppConfig.getTableSettings(), null);
    // Any change to the table settings reloads the arrow style.
    pi.addListener(() -> ArrowStyle.reload());
    themePage.addPage(pi);

    // Chart Preferences
    PreferencesGroup cps = new PreferencesGroup(this, "TITLE_CHART_PREFERENCES");
    addGroup(cps);
    // Chart default settings are built before the chart preferences page is created from
    // AppConfig's chart settings.
    ChartDefaultSettings.buildSettings(null);
    cps.addPage(new TableSettingsPage(this, "TITLE_CHART_PREFERENCES", "", AppConfig.getChartSettings(), ConfigOption.CHART));
    if (FeatureAccess.isElliottWave()) {
      PreferencesGroup wg = new PreferencesGroup(this, "TITLE_EW_PREFERENCES");
      wg.addPage(new GeneralPreferencesPanel(this));
      wg.addPage(new ElliottDegreesPage(this));
      wg.addPage(new PriceRatioPreferences(this));
      wg.addPage(new TimeRatioPreferences(this));
      cps.addGroup(wg);
    }
    cps.addPage(new HarmonicPreferencesPage(this));
    cps.addPage(new RatioDefaultsPage(this));

    PreferencesGroup ctg = new PreferencesGroup(this, "TITLE_CHART_TEMPLATES");
    cps.addGroup(ctg);
    ctg.addPage(new TemplateSettingsPage(this));
    ctg.addPage(new TemplateManagerPage(this));

    cps.addPage(new BarSizeSelectorPage(this));
    cps.addPage(new WatermarkSettingsPage(this));

    // Toolbar
    PreferencesGroup tbGroup = new PreferencesGroup(this, "TITLE_TOOLBAR");
    tbGroup.addPage(new ToolbarSettingsPanel(this));
    toolbarPage = new CustomToolsPage(this);
    tbGroup.addPage(toolbarPage);
    chartTemplatesPage = new ToolGroupsPage(this);
    tbGroup.addPage(chartTemplatesPage);
    addGroup(tbGroup);

    // Sounds
    SoundsPage sp = new SoundsPage(this);
    addPage(sp);

    // Historical Data
    List<BasePage> pages = Util.list(new HistDataPreferencesPage(this));
    if (FeatureAccess.isTickBasedBars())
      pages.add(new TickChartSettingsPage(this));
    if (FeatureAccess.hasFeature(Feature.DATA_EXPORT))
      pages.add(new DataExportPage(this));

    if (pages.size() == 1) {
      pages.get(0).setTitle("TITLE_HISTORICAL_DATA");
      addPage(pages.get(0));
    } else {
      PreferencesGroup hg = new PreferencesGroup(this, "TITLE_HISTORICAL_DATA");
      for(BasePage page : pages)
        hg.addPage(page);
      addGroup(hg);
    }

    if (FeatureAccess.isTrade())
      addPage(new TableSettingsPage(this, "TITLE_ORDER_OPTIONS", "", AppConfig.getOrderSettings(), ConfigOption.ORDERS));

    if (FeatureAccess.isAlerts()) {
      addPage(new AlertsSettingsPage(this));
      addPage(new EmailSettingsPanel(this));
    }

    if (FeatureAccess.hasFeature(Feature.ECON_CALENDAR)) {
      econPanel = new EconSettingsPanel(this);
      addPage(econPanel);
    }

    BuySellBoxesPage settings = new BuySellBoxesPage(this);
    addPage(settings);
  }

  @Override
  public void destroy() {
    // Clearing instance after the base cleanup lets the next open build a new dialog instead of
    // reusing a destroyed one.
    super.destroy();
    instance = null;
  }

  public CompositeGraph getTemplate() {
    return template;
  }

  /**
   * Together with getHeight2, this gives the dialog a fixed size of 900 by 770.
   */
  @Override
  public int getWidth2() {
    return 900;
  }

  /** Adds the group as a top page of the dialog, in a tab of its own. */
  private void addGroup(PreferencesGroup group) {
    addPanel(group);
  }

  @Override
  public int getHeight2() {
    return 770;
  }

  @Override
  protected void onClose() {
    // Each toolbar page is guarded by a null check and hidden whether or not it was loaded, unlike
    // the pages in the loop below.
    if (toolbarPage != null)
      toolbarPage.onHide();
    if (chartTemplatesPage != null)
      chartTemplatesPage.onHide();

    // The base class's panels field is cast to a list of BasePage, and pages never loaded are
    // skipped, so onHide runs only on pages that were built.
    for(BasePage page : (List<BasePage>)panels) {
      // the toolbar pages are released first and the theme group last
      if (page == themePage || page == toolbarPage || page == chartTemplatesPage || !page.isLoaded())
        continue;
      page.onHide();
    }
    // The theme group is hidden only if it was loaded.
    if (themePage.isLoaded())
      themePage.onHide();

    // A failed save is printed and not rethrown, so closing still completes.
    try {
      AppConfig.saveConfig();
    } catch(Exception ex) {
      ex.printStackTrace();
    }
  }
}
