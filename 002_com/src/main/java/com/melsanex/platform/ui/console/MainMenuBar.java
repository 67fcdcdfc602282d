/*
 * Builds the console window's top menu bar, choosing which of its menus appear based on the active
 * chart, feature access and the dock pane's active page. Each menu is a DynamicMenu given a
 * builder method that fills the item list it receives; buildFileMenu is the builder shown here.
 * The constructor calls updateMenus once. It calls it again whenever an active chart appears or
 * disappears, and whenever the dock pane's active page changes. Each updateMenus call replaces the
 * bar's whole menu list.
 */
package com.melsanex.platform.ui.console;

import com.melsanex.common.Util;
import com.melsanex.common.ui.util.DynamicMenu;
import com.melsanex.platform.common.Enums.Action;
import com.melsanex.platform.common.Enums.Feature;
import com.melsanex.platform.common.FeatureAccess;
import com.melsanex.platform.service.ServiceManager;

import java.util.ArrayList;
import java.util.List;

import javafx.collections.ObservableList;
import javafx.scene.control.Menu;

class MainMenuBar extends app.ui3.MainMenuBar {
    protected Menu fileMenu = new DynamicMenu(localizeMessage("LBL_FILE"), this::buildFileMenu);
    protected Menu editMenu = new DynamicMenu(localizeMessage("LBL_EDIT"), this::buildEditMenu);
    protected Menu viewMenu = new DynamicMenu(localizeMessage("LBL_VIEW"), this::buildViewMenu);
    protected Menu chartMenu = new DynamicMenu(localizeMessage("LBL_CHART"), this::buildAnalysisMenu);
    protected Menu studyMenu = new DynamicMenu(localizeMessage("LBL_STUDY"), this::buildInstrumentMenu);
    protected Menu strategyMenu = new DynamicMenu(localizeMessage("LBL_STRATEGY"), this::buildStudiesMenu);
    protected Menu formatMenu = new DynamicMenu(localizeMessage("LBL_FORMAT"), this::buildTextMenu);
    protected Menu dockMenu = new DynamicMenu(localizeMessage("LBL_DOCK"), this::buildStationsMenu);
    protected Menu windowMenu = new DynamicMenu(localizeMessage("LBL_WINDOW"), this::buildWindowMenu);
    protected Menu helpMenu = new DynamicMenu(localizeMessage("LBL_HELP"), this::buildHelpMenu);
    /**
     * Window whose dock pane decides whether the Dock menu is shown; it is kept apart from the
     * container handed to the superclass.
     */
    final ConsoleWindow chartWindow;

    public MainMenuBar(ConsoleWindow chartWindow, ConsoleWindow container) {
        super(container, container.getContainer());
        this.chartWindow = chartWindow;
        updateMenus();
        // Only a change between no chart and some chart rebuilds the bar: switching from one chart
        // to another keeps isAnalysisAllowed true, so the menu set would not change.
        workspace.getActiveChartProperty().addListener((observable, oldValue, newValue) -> {
            if (oldValue == null && newValue != null) {
                updateMenus();
            } else if (oldValue != null && newValue == null) {
                updateMenus();
            }
        });
        chartWindow.dockPane.activePageProperty().addListener((v, oldValue, newValue) -> updateMenus());
    }

    @Override
    protected boolean isAnalysisAllowed() {
        // Edit, Chart, Study and Strategy menus hang on this check, which holds whenever the
        // workspace has any active chart.
        return workspace.getActiveChartProperty().get() != null;
    }
    
    protected void updateMenus() {
        List<Menu> menus = new ArrayList<>();
        // Example: with an active chart and strategies enabled the bar starts File, Edit, View,
        // Chart, Study, Strategy; with no chart it starts with just File and View, before the
        // optional Dock menu and the fixed Window and Help menus.
        if (isAnalysisAllowed()) {
            if (FeatureAccess.isStrategies())
                Util.add(menus, fileMenu, editMenu, viewMenu, chartMenu, studyMenu, strategyMenu);
            else
                Util.add(menus, fileMenu, editMenu, viewMenu, chartMenu, studyMenu);
        } else {
            Util.add(menus, fileMenu, viewMenu);
        }

        // The Dock menu needs an active page that also reports itself active; a page that is set
        // but inactive leaves it out.
        if (chartWindow.dockPane.getActivePage() != null && chartWindow.dockPane.getActivePage().isActive()) {
            menus.add(dockMenu);
        }
        Util.add(menus, windowMenu, helpMenu);
        // setAll replaces the full list in one step, so repeated calls do not pile up duplicate
        // menus.
        getMenus().setAll(menus);
    }
    
    /**
     * Fills the File menu's items: a New submenu, an Open submenu, then top-level items. The
     * feature checks run each time this builder runs, so optional entries follow the current
     * access rights.
     */
    protected void buildFileMenu(ObservableList l) {
        Menu m = addMenu(l, "LBL_NEW");
        addActions(m, Action.NEW_PAGE);
        addActions(m, Action.NEW_WATCH_LIST);
        addActions(m, Action.NEW_DESKTOP);
        addActions(m, Action.NEW_CHART_WINDOW);
        addActions(m, Action.NEW_DOM_WINDOW);
        addActions(m, Action.NEW_ORDER_BOOK_WINDOW);
        addActions(m, Action.NEW_TS_WINDOW);
        if (ServiceManager.isCustomContinuousAllowed())
            addActions(m, Action.NEW_CUSTOM_CONTINUOUS);
        if (FeatureAccess.isCustomInstrument())
            addActions(m, Action.NEW_CUSTOM_INSTRUMENT);
        if (FeatureAccess.hasFeature(Feature.COPY_TRADE))
            addActions(m, Action.NEW_COPY_TRADE_ACCOUNT);
        if (FeatureAccess.hasFeature(Feature.TRADE))
            addActions(m, Action.NEW_SIM_ACCOUNT);
        if (FeatureAccess.hasFeature(Feature.REPLAY))
            addActions(m, Action.NEW_REPLAY_ACCOUNT);

        m = addMenu(l, "LBL_OPEN");
        addActions(m, Action.OPEN_DESKTOP);
        addActions(m, Action.OPEN_WATCH_LIST);

        addActions(l, Action.INSTRUMENTS);
        addActions(l, Action.SAVE_ALL);
        addActions(l, Action.EXPORT_PAGES, Action.IMPORT_PAGES);
        addItem(l, "EXIT", (v) -> super.chartWindow.close());
    }

    /** The text of the message key, with its placeholders filled. */
    protected String localizeMessage(String key, Object... args) {
        return com.melsanex.platform.common.ChartUtil.getString(key, args);
    }
}
