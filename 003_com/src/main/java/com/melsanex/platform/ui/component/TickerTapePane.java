/*
 * Scrolls a horizontal row of ticker items one at a time, taken from the ticker tape setting. Each
 * step animates the row left until the second item reaches the left edge, then moves the first
 * item to the end, snaps the row back, and schedules the next step after a delay set by the tape
 * speed. A change to the ticker tape setting rebuilds the items; destroy releases the items and
 * the settings listener.
 */
package com.melsanex.platform.ui.component;

import com.melsanex.common.CommonUtil;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.common.ConfigListener;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.PlatformSettings;
import com.melsanex.platform.databean.LiveTicker;
import com.melsanex.platform.ui.util.Refreshable;

import java.util.ArrayList;
import java.util.List;

import javafx.animation.KeyFrame;
import javafx.animation.KeyValue;
import javafx.animation.Timeline;
import javafx.scene.Node;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Pane;
import javafx.util.Duration;

public class TickerTapePane extends Pane implements ConfigListener, Refreshable {

    public TickerTapePane() {
        setTickers(PlatformSettings.getTickerTapeTickers());
        // setTickers ran before tickerBox existed, so the box is filled here from the new items.
        tickerBox = new HBox(5, (Node[]) tickers.toArray(new TickerItem[0]));
        getChildren().add(tickerBox);
        tickerBox.setLayoutY(4);
        scrollTimeline = new Timeline();
        setMinHeight(22);
        if (CommonUtil.isEmpty(tickers)) return;
        UIUtil.runFXDelayed(() -> startScroll(), getScrollDelay());
        PlatformSettings.addListener(this);
    }

    @Override
    public void updated(Enums.ConfigOption option) {
        // Settings other than the ticker tape are ignored.
        if (option != Enums.ConfigOption.TICKER_TAPE) return;
        setTickers(PlatformSettings.getTickerTapeTickers());
    }

    @Override
    public void destroy() {
        for (TickerItem ti : (List<TickerItem>) tickers) ti.destroy();
        tickers.clear();
        PlatformSettings.removeListener(this);
    }

    /**
     * Milliseconds between steps; a speed outside the five cases falls back to 5000.
     */
    private long getScrollDelay() {
        switch(PlatformSettings.getTickerTapeSpeed()) {
            case VERY_SLOW: return 10000;
            case SLOW: return 7000;
            case MEDIUM: return 4000;
            case FAST: return 2000;
            case VERY_FAST: return 1000;
        }
        return 5000;
    }

    private void scrollNext() {
        // Rotates the list so the item scrolled off becomes last. The list order is the display
        // order, so the children are reset from it.
        TickerItem item = (TickerItem)tickers.remove(0);
        tickers.add(item);
        tickerBox.getChildren().setAll(tickers);
        // With the old first item now last, setting x back to 2 puts the new first item at the
        // left edge, where the animation left it.
        tickerBox.setLayoutX(2);
        // Centres the row vertically, replacing the fixed offset of 4 set at construction.
        tickerBox.setLayoutY((getHeight()-tickerBox.getHeight())/2);
        UIUtil.runFXDelayed(() -> startScroll(), getScrollDelay());
    }

    private void startScroll() {
        // A step needs two items to have a target; with fewer, the chain ends here until
        // setTickers starts it again.
        if (CommonUtil.isEmpty(tickers) || tickers.size() < 2) return;
        // The target x is minus the second item's x. With a first item 80 wide and the box spacing
        // of 5, the second sits at 85, so the row slides to -85.
        KeyValue animValue = new KeyValue(tickerBox.layoutXProperty(), -((TickerItem)tickers.get(1)).getLayoutX());
        scrollTimeline.getKeyFrames().setAll(new KeyFrame(Duration.millis(300), e -> scrollNext(), animValue));
        scrollTimeline.play();
    }

    private void setTickers(List tkrs) {
        // New items are built and swapped in before the old ones are destroyed, which stops the
        // old ones receiving ticks.
        List items = new ArrayList();
        for (LiveTicker ticker : (List<LiveTicker>) tkrs)
            items.add(new TickerItem(this, ticker));
        List oldTickers = tickers;
        tickers = items;
        for (TickerItem item : (List<TickerItem>) oldTickers) item.destroy();
        if (tickerBox != null) tickerBox.getChildren().setAll(tickers);
        // Scrolling is started only when the list had fewer than two items before, since the
        // scroll chain has stopped then; otherwise it is still running.
        if (oldTickers.size() < 2)
            UIUtil.runFXDelayed(() -> startScroll(), getScrollDelay());
    }

    /**
     * Items in display order. The list starts empty, so the first setTickers finds no old items.
     */
    private List tickers = new ArrayList();
    private HBox tickerBox;
    private Timeline scrollTimeline;
}
