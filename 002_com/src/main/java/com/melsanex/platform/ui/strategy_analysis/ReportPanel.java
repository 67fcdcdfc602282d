package com.melsanex.platform.ui.strategy_analysis;

import com.melsanex.platform.ui.util.Refreshable;

import com.melsanex.platform.databean.BTExecutionReport;
import com.melsanex.platform.ui.table.TableSettings;

import javafx.scene.control.Tab;
import javafx.scene.layout.BorderPane;

/**
 * Base class for the backtest report tabs. The constructor calls rebuild, so a subclass rebuild
 * runs before that subclass's own fields are assigned.
 */
class ReportPanel extends BorderPane implements Refreshable {
    BTExecutionReport report;
    TableSettings model;
    boolean loaded = false;
    final BacktestReportPane controller;

    ReportPanel(BacktestReportPane controller) {
        this.controller = controller;
        rebuild();
    }

    // Builds the panel content; subclasses supply the actual layout.
    void rebuild() {}

    void applyTableSettings(TableSettings model) {
        // A null model is ignored, and the current model and layout stay in place.
        if (model == null) return;
        this.model = model;
        rebuild();
    }

    void load() {
        // Content is built only once, however often load is called.
        if (loaded) return;
        loaded = true;
        rebuild();
    }

    /** The text of the key with its placeholders filled. */
    String format(String key, Object... args) { return getString(key, args); }

    String title() { return format("LBL_UNTITLED"); }

    // Finds the tab hosting this panel and updates its caption.
    void updateTabTitle() {
        Tab match = null;
        for (var tab : controller.tabPane.getTabs()) {
            if (tab.getContent() == this) {
                match = tab;
                break;
            }
        }
        // If the panel is not hosted in any tab yet, there is no caption to update.
        if (match == null) return;
        match.setText(title());
    }

    public void refresh() {
    }

}
