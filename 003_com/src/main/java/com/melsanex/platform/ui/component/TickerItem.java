/*
 * One entry of the ticker tape: the symbol with its last or mid price, then the change, coloured
 * and marked with an up or down arrow by its sign. It registers with its Ticker for quote ticks on
 * construction and redraws from the ticker's current values, throttled by time; destroy must be
 * called to remove the listener. The layout of the change text follows PlatformSettings at each
 * refresh.
 */
package com.melsanex.platform.ui.component;

import com.melsanex.common.CommonUtil;
import com.melsanex.common.Enums;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.common.util.Destroyable;
import com.melsanex.platform.common.PlatformSettings;
import com.melsanex.platform.common.themes.Colors;
import com.melsanex.platform.databean.Ticker;

import javafx.geometry.Pos;
import javafx.scene.control.Label;
import javafx.scene.layout.HBox;
import javafx.scene.paint.Color;

import bars.QuoteTick;
import dom.DomOptions;

class TickerItem extends HBox implements Destroyable, DomOptions {
    private Label symbolLabel, changeLabel;
    private Ticker ticker;

    TickerItem(TickerTapePane owner, Ticker ticker) {
        super();
        this.ticker = ticker;
        symbolLabel = new Label();
        symbolLabel.setFont(UIUtil.toFXFont(PlatformSettings.getTickerTapeFont()));
        changeLabel = new Label();
        changeLabel.setGraphicTextGap(0);
        changeLabel.setFont(UIUtil.toFXFont(PlatformSettings.getTickerTapeFont()));
        // The owner's spacer puts a small gap between the price and the change.
        getChildren().addAll(symbolLabel, owner.createSpacer(2), changeLabel);
        setAlignment(Pos.CENTER);
        ticker.addTickListener(this);
        refresh();
    }

    @Override
    public void destroy() {
        ticker.removeTickListener(this);
    }

    @Override
    public void tick(QuoteTick data) {
        // refresh at most once every 200ms
        if ((System.currentTimeMillis() - lastUpdate) < 200) return;
        // lastUpdate starts at 0, so the first tick always redraws. Ticks inside the window are
        // dropped, not queued, so their values appear only when a later tick passes the check.
        lastUpdate = System.currentTimeMillis();
        UIUtil.runFX(() -> refresh());
    }

    void refresh() {
        String price = ticker.getSymbol() + " ";
        // Instruments without level-1 price support show the midpoint instead of the last price.
        if (ticker.getInstrument().isLevel1PriceSupported())
            price += ticker.format("lastPrice");
        else
            price += ticker.format("midpoint");
        float change = ticker.getChange();
        String changeStr = "";
        // A zero change leaves the text empty whatever the settings. Otherwise both flags give
        // "change (percent)", one flag gives that value alone, and neither gives empty text.
        if (change != 0) {
            if (PlatformSettings.isShowChange()) {
                changeStr = ticker.format("change");
                if (PlatformSettings.isShowChangePercent())
                    changeStr += " ("+ticker.format("changePer")+")";
            }
            else if (PlatformSettings.isShowChangePercent()) changeStr = ticker.format("changePer");
        }
        if (change > 0) {
            Color clr = null;
            // Rises use the buy colour, green or blue by setting, in its light form on a dark
            // theme; falls use the sell colour.
            if (PlatformSettings.useGreenBuyColor()) {
                clr = UIUtil.toFXColor((UIUtil.darkTheme ? Colors.getBuyLineGreenLight() : Colors.getBuyLineGreen()));
            }
            else {
                clr = UIUtil.toFXColor((UIUtil.darkTheme ? Colors.getBuyLineBlueLight(): Colors.getBuyLineBlue()));
            }
            changeLabel.setGraphic(Enums.Icon.ARROW_UP.getColoredIconFX(clr));
            changeLabel.setTextFill(clr);
        }
        else if (change < 0) {
            Color clr = UIUtil.toFXColor((UIUtil.darkTheme ? Colors.getSellLineLight() : Colors.getSellLine()));
            changeLabel.setGraphic(Enums.Icon.ARROW_DOWN.getColoredIconFX(clr));
            changeLabel.setTextFill(clr);
        }
        else {
            // With no change, the arrow is removed and the text takes the symbol's colour.
            changeLabel.setGraphic(null);
            changeLabel.setTextFill(symbolLabel.getTextFill());
        }
        symbolLabel.setText(price);
        changeLabel.setText(changeStr);
        // getWidth is the width from the last layout, so each label keeps at least its earlier
        // size and does not shrink as its text gets shorter. A blank change label gives up its
        // minimum.
        symbolLabel.setMinWidth(symbolLabel.getWidth());
        if (CommonUtil.isBlank(changeStr))
            changeLabel.setMinWidth(0);
        else
            changeLabel.setMinWidth(changeLabel.getWidth());
    }

    private long lastUpdate = 0;
}
