/*
 * Adapts one Strategy to the table's PropertyBean interface: getProperty returns raw values and
 * format returns display text, both keyed by the column ids that StrategiesDock defines. While the
 * row exists it keeps the dock's shared listeners attached to the strategy's context, style
 * settings and study, so any change there schedules a repaint of the dock's table. unsubscribe
 * detaches the same three listeners and must be called when the row is dropped.
 */
package com.melsanex.platform.ui.console.dock;

import com.melsanex.common.Util;
import com.melsanex.platform.common.ChartUtil;
import com.melsanex.platform.databean.PropertyBean;

import java.beans.PropertyChangeListener;

import app.study.Strategy;

class StrategyRow implements PropertyBean {
    Strategy strategy;
    final StrategiesDock dock;
    StrategyRow(StrategiesDock dock, Strategy strategy) {
        this.dock = dock;
        this.strategy = strategy;
        // Each registration here is undone one for one in unsubscribe.
        strategy.getContext().addListener(dock.scheduleAction);
        strategy.getStyle().getSettings2().addPropertyChangeListener(dock.changeListener);
        strategy.getStudy().addPropertyChangeListener(dock.changeListener);
    }

    public void unsubscribe() {
        strategy.getContext().removeListener(dock.scheduleAction);
        strategy.getStyle().getSettings2().removePropertyChangeListener(dock.changeListener);
        strategy.getStudy().removePropertyChangeListener(dock.changeListener);
    }

    @Override
    public Object getProperty(String id) {
        switch(id) {
            case "name": return strategy.getStudy().getLabel();
            case "status": return strategy.getStudy().getState();
            case "account": return strategy.getAccountName();
            case "position": return strategy.getPositionSize();
            case "entryPrice": return strategy.getAvgEntryPrice();
            case "unrealizedPL": return strategy.getUnrealizedPnL();
            case "realizedPL": return strategy.getRealizedPnL();
            // Total P&L is realized plus unrealized; 120.5 realized and -20.5 unrealized give
            // 100.0.
            case "totalPL": return (strategy.getRealizedPnL() + strategy.getUnrealizedPnL());
        }
        // Ids not listed fall through to the interface default.
        return PropertyBean.super.getProperty(id);
    }

    @Override
    public String format(String id) {
        switch(id) {
            case "name": return strategy.getStudy().getLabel();
            case "status": return strategy.getStudy().getState().toString();
            case "account": return strategy.getAccountName();
            // A flat position (size 0) shows the localized not-available label instead of 0.
            case "position": return strategy.getPositionSize() == 0 ? dock.localize("LBL_NA") : ChartUtil.formatNumber(strategy.getPositionSize());
            case "entryPrice":
                String s = strategy.getAvgEntryPriceText();
                return Util.isEmpty(s) ? dock.localize("LBL_NA") : s;
            case "unrealizedPL":
                double upl = strategy.getUnrealizedPnL();
                // Exactly zero prints as "0.00"; any other value goes through
                // ChartUtil.formatNumber, and the realized and total cases follow the same rule.
                return upl == 0 ? "0.00" : ChartUtil.formatNumber(upl);
            case "realizedPL":
                double rpl = strategy.getRealizedPnL();
                return rpl == 0 ? "0.00" : ChartUtil.formatNumber(rpl);
            case "totalPL":
                double tpl = (strategy.getRealizedPnL() + strategy.getUnrealizedPnL());
                return tpl == 0 ? "0.00" : ChartUtil.formatNumber(tpl);
        }
        // Ids not listed format as empty text.
        return "";
    }

    /**
     * The row fires no change events of its own; repaints come from the dock's listeners on the
     * strategy.
     */
    @Override
    public void addPropertyChangeListener(PropertyChangeListener l) {
    }

    @Override
    public void removePropertyChangeListener(PropertyChangeListener l) {
    }
}
