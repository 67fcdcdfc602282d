/*
 * Dockable around a ReportPane built from JSON settings; its title is the localized report label
 * followed by ": account" and " - symbol" when the pane has them. The pop-out action round-trips
 * the dock through its factory's JSON into a new StationPanel, and destroy releases the pane
 * before the dock. The static helpers return string converters for currency, percent and date-time
 * patterns.
 */
package com.melsanex.platform.ui.console.dock;

import com.melsanex.common.Enums.Icon;
import com.melsanex.common.ui.dock.DockFactory;
import com.melsanex.common.ui.dock.DockItem;
import com.melsanex.platform.databean.Account;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.ui.watchlist.StationPanel;

import javafx.util.StringConverter;

import org.json.JSONObject;

public class TradeReportDock extends ConsoleDockable {
    private ReportPane pane;

    public TradeReportDock() {
        // The no-argument form starts from empty settings.
        this(new JSONObject());
    }

    TradeReportDock(JSONObject settings) {
        super("LBL_TRADE_REPORT");
        setKey("tradeReportFactory");
        // The pane is assigned before onFocus runs at the end of the constructor, so the first
        // title already includes any account and instrument.
        setContent(pane = new ReportPane(this, settings));
        setIcon(Icon.TRADE_REPORT);
        addIconAction("OPEN_SEPARATE_WINDOW", Icon.POPOUT, e -> {
            try {
                DockItem dock = getFactory().create(new JSONObject(getFactory().serialize(this)));
                new StationPanel(dock).show();
            } catch (Exception ex) { ex.printStackTrace(); }
        });
        onFocus();
    }

    public static DockFactory getFactory() { return new TradeReportDockFactory(); }

    @Override
    public void onFocus() {
        String title = localize("LBL_TRADE_REPORT");
        if (pane != null) {
            Account a = pane.getAccount();
            if (a != null) title += ": " +a.getDisplayName();
            MWInstrument i = pane.getInstrument();            
            if (i != null) title += " - " + i.getSymbolDisplay();
        }
        setTitle(title);
    }

    @Override 
    public ReportPane getContent() { return (ReportPane)super.getContent(); }

    @Override
    public void destroy() {
        ReportPane p = getContent();
        if (p != null) p.destroy();
        super.destroy();
    }

    static StringConverter currencyConverter(String currency) { return new CurrencyConverter(currency); }
    static StringConverter percentConverter(int decimals) { return new PercentConverter(decimals); }
    static StringConverter patternConverter(String pattern) { return new DateTimeStringConverter(pattern); }
}
