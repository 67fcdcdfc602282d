/*
 * Manages a single preferences dialog. open either builds it or reuses the live instance, selects
 * a page by title key, and records the chart model that pages can read through getActiveGraph. The
 * constructor assembles panels and pages into a tree, including many only when an account feature
 * or service is present. saveAll saves the two toolbar pages first, then every other dirty page,
 * then the theme group if dirty, and finally persists AppConfig; destroy clears the static
 * reference so the next open rebuilds.
 */
package app.prefs;

import prefbase.ConfigPanel;
import prefbase.PageContext;
import prefbase.PanelBase;
import prefbase.PreferencePage;
import com.melsanex.common.CommonUtils;
import com.melsanex.common.Enums.Icon;
import com.melsanex.platform.common.AccountFeatures;
import com.melsanex.platform.common.AppConfig;
import com.melsanex.platform.common.Enums.ConfigOption;
import com.melsanex.platform.common.Enums.Feature;
import com.melsanex.platform.common.Enums.ServiceType;
import com.melsanex.platform.service.AccountService;
import com.melsanex.platform.ui.draw.graph.ChartModel;
import com.melsanex.platform.ui.econcalendar.EconSettingsPanel;
import com.melsanex.platform.ui.econcalendar.EconSettingsPanel.Page;

import java.util.Collection;
import java.util.List;

public class PreferencesDialog extends PageContext {
    /**
     * Static reference is null whenever no dialog exists. showEconPage and open rely on it being
     * set by open.
     */
    static PreferencesDialog instance;

    /**
     * These fields are kept so saveAll can save them apart from the general page loop, and so
     * showEconPage can reach the econ panel.
     */
    private PanelBase themeGroup;
    private ToolbarActionsPage toolbarPage;
    private PricePointSeries toolbarLayout;
    private EconSettingsPanel econPanel;
    private ChartModel activeGraph;

    /**
     * Each show helper opens the dialog on a fixed page title with no chart model attached.
     */
    public static void showTitleBarSizeSelector() {
        open("TITLE_BAR_SIZE_SELECTOR", null);
    }

    public static void showTitleBarSizes() {
        open("TITLE_BAR_SIZES", null);
    }

    public static void showTitleBarThemes() {
        open("TITLE_BAR_THEMES", null);
    }

    public static void showChartThemes() {
        open("TITLE_CHART_THEMES", null);
    }

    public static void showTradingHours() {
        open("TITLE_TRADING_HOURS", null);
    }

    /**
     * This is the only helper that attaches a chart model, so template management can act on that
     * graph.
     */
    public static void showManageTemplates(ChartModel graph) {
        open("TITLE_MANAGE_TEMPLATES", graph);
    }

    public static void showChartPreferences() {
        open("TITLE_CHART_PREFERENCES", null);
    }

    /**
     * Calls open first, so instance is guaranteed to exist afterwards. Countries are set only when
     * instruments is non-null and the econ panel was created, which requires the econ-calendar
     * feature.
     */
    public static void showEconPage(Page page, Collection instruments) {
        open(page.getTitle(), null);

        if (instruments != null) {
            if (instance.econPanel != null) {
                instance.econPanel.setCountries(instruments);
            }
        }
    }

    public static void open(String titleKey, ChartModel graph) {
        // Only one instance of the preferences dialog is allowed. Return existing instance
        if (instance != null) {
            // A reused dialog has its active graph replaced, so a helper passing null clears any
            // graph from an earlier call.
            instance.activeGraph = graph;
            if (!CommonUtils.isEmpty(titleKey))
                instance.selectPage(titleKey);
            instance.requestFocus();
            instance.toFront();
            return;
        }

        // The page is selected before showDialog, so the dialog first appears on the requested
        // page.
        instance = new PreferencesDialog();
        instance.activeGraph = graph;
        if (!CommonUtils.isEmpty(titleKey))
            instance.selectPage(titleKey);
        instance.showDialog();
    }

    private PreferencesDialog() {
        super(null);
        setTitle(text("TITLE_PREFERENCES"));
        setIcon(Icon.PREFERENCES);

        PanelBase general = new PanelBase(this, "TITLE_GENERAL_PREFERENCES");
        addPanel(general);
        // GeneralPrefsPage needs build() before being added because it creates its controls in
        // buildContent.
        general.addPage(new GeneralPrefsPage(this).build());

        // With trading, keyboard shortcuts and custom orders share a sub-panel; without trading,
        // only the shortcuts page is added directly.
        if (AccountFeatures.hasTrading()) {
            PanelBase keys = new PanelBase(this, "TITLE_KEYBOARD_SHORTCUTS");
            keys.addPage(new KeyboardShortcutsPage(this));
            keys.addPage(new CustomOrdersPage(this));
            general.addPanel(keys);
        } else {
            general.addPage(new KeyboardShortcutsPage(this));
        }

        general.addPage(new PlatformPage(this));

        PanelBase fonts = new PanelBase(this, "TITLE_FONTS");
        fonts.addPage(new FontsPage(this));
        fonts.addPage(new FontOptionsPage(this));
        general.addPanel(fonts);
        general.addPage(new ChartStylePage(this));
        general.addPage(new LinkSettingsPage(this).build());

        general.addPage(new GeneralOptionsPage(this));
        general.addPage(new AlertsPage(this));
        // These pages appear only when the account has the matching service type.
        if (AccountService.hasService(new ServiceType[] { ServiceType.BRIVATO }))
            general.addPage(new BrivaToPage(this));
        if (AccountService.hasService(new ServiceType[] { ServiceType.FENLABEX }))
            general.addPage(new IQTradeFilterPage(this));
        if (AccountFeatures.hasTrading()) {
            general.addPage(new OrderPrefsPage(this));
        }
        general.addPage(new DataSourcesPage(this));

        if (AccountFeatures.hasBackup()) {
            PanelBase backup = new PanelBase(this, "TITLE_BACKUP");
            backup.addPage(new BackupPage(this));
            backup.addPage(new RestorePage(this));
            general.addPanel(backup);
        }
        general.addPage(new MiscPrefsPage(this));

        themeGroup = new PanelBase(this, "TITLE_THEME");
        addPanel(themeGroup);
        // The one ThemeBasePage instance is added to the theme group and also to the two pages
        // that follow.
        ThemeBasePage themeBase = new ThemeBasePage(this);
        themeGroup.addPage(themeBase);
        CompositeDataRequest comp = new CompositeDataRequest(this);
        comp.addPage(themeBase);
        themeGroup.addPage(comp);
        ThemeBarPage themeTab = new ThemeBarPage(this);
        themeTab.addPage(themeBase);
        themeGroup.addPage(themeTab);
        // The table panel has no config option, and its action reapplies the table appearance.
        ConfigPanel tableOpts = new ConfigPanel(this, "TITLE_TABLE", "", AppConfig.getTableSettings(), null);
        tableOpts.setAction(() -> com.melsanex.platform.ui.table.TableAppearance.apply());
        themeGroup.addPanel(tableOpts);

        PanelBase charts = new PanelBase(this, "TITLE_CHART_PREFERENCES");
        addPanel(charts);

        // The draw settings instrument is cleared before the chart config panel is created from
        // the all-charts settings.
        com.melsanex.platform.ui.draw.settings.DrawSettings.setInstrument(null);
        ConfigPanel allCharts = new ConfigPanel(this, "TITLE_CHART_PREFERENCES", "", AppConfig.getAllChartsSettings(), ConfigOption.CHART);
        charts.addPanel(allCharts);
        if (AccountFeatures.hasElliottWave()) {
            PanelBase ewGroup = new PanelBase(this, "TITLE_EW_PREFERENCES");
            ewGroup.addPage(new EwWavesPage(this));
            ewGroup.addPage(new EwPatternsPage(this));
            ewGroup.addPage(new IbContractSpec(this));
            ewGroup.addPage(new HistoryFetcher(this));
            charts.addPanel(ewGroup);
        }
        charts.addPage(new HarmonicPage(this));

        PanelBase chartTemplates = new PanelBase(this, "TITLE_CHART_TEMPLATES");
        charts.addPanel(chartTemplates);
        chartTemplates.addPage(new ChartTemplatesPage(this));
        chartTemplates.addPage(new ManageTemplatesPage(this));

        charts.addPage(new Handle(this));
        charts.addPage(new ChartTradePage(this));

        PanelBase toolbarGroup = new PanelBase(this, "TITLE_TOOLBAR");
        toolbarGroup.addPage(new ToolbarPlacementPage(this));
        // Both toolbar pages are kept in fields because saveAll saves them explicitly and skips
        // them in the dirty-page loop.
        toolbarPage = new ToolbarActionsPage(this);
        toolbarGroup.addPage(toolbarPage);
        toolbarLayout = new PricePointSeries(this);
        toolbarGroup.addPage(toolbarLayout);
        addPanel(toolbarGroup);

        addPage(new ConnectionPage(this));
        // The list always holds the historical data page. For example, with neither news feed nor
        // data export it has size 1, so that page is retitled and added at top level; otherwise
        // all pages go under a historical-data panel.
        List<PreferencePage> pages = CommonUtils.newList(new HistDataPage(this));
        if (AccountFeatures.hasNewsFeed()) {
            pages.add(new NewsFeedPage(this));
        }
        if (AccountFeatures.hasFeature(Feature.DATA_EXPORT)) {
            pages.add(new DOMSettingsDefinition(this));
        }
        if (pages.size() == 1) {
            pages.get(0).setTitleKey("TITLE_HISTORICAL_DATA");
            addPage(pages.get(0));
        } else {
            PanelBase ag = new PanelBase(this, "TITLE_HISTORICAL_DATA");
            for (PreferencePage pref : pages)
                ag.addPage(pref);
            addPanel(ag);
        }
        if (AccountFeatures.hasTrading()) {
            ConfigPanel orderPrefs = new ConfigPanel(this, "TITLE_ORDER_OPTIONS", "", AppConfig.getOrderSettings(), ConfigOption.ORDERS);
            addPanel(orderPrefs);
        }
        if (AccountFeatures.hasCopyTrading()) {
            addPage(new CurveBaseDescriptor(this));
            addPage(new ZalmeVikPage(this));
        }
        if (AccountFeatures.hasEconCalendar()) {
            // econPanel stays null without the econ-calendar feature; showEconPage checks for
            // that.
            econPanel = new EconSettingsPanel(this);
            addPage(econPanel);
        }
        addPage(new MergedTickOperation(this));
    }

    @Override
    public void destroy() {
        // Clearing instance after base cleanup lets the next open construct a new dialog instead
        // of reusing a destroyed one.
        super.destroy();
        instance = null;
    }

    public ChartModel getActiveGraph() {
        return activeGraph;
    }

    @Override
    public int getPreferredWidth() {
        // The dialog has a fixed preferred size of 900 by 770.
        return 900;
    }

    @Override
    public int getPreferredHeight() {
        return 770;
    }

    @Override
    protected void saveAll() {
        // The toolbar pages are saved whenever they exist, whether or not they are dirty.
        if (toolbarPage != null)
            toolbarPage.save();
        if (toolbarLayout != null)
            toolbarLayout.save();
        for(PreferencePage page : pages) {
            // The theme group and toolbar pages are skipped here so that none of them is saved
            // twice.
            if (page == themeGroup || page == toolbarPage || page == toolbarLayout)
                continue;
            if (page.isDirty())
                page.save();
        }
        if (themeGroup.isDirty())
            themeGroup.save();
        // A failure while persisting the config is printed and not rethrown, so callers of saveAll
        // see no exception.
        try {
            AppConfig.saveConfig();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
