/*
 * Horizontal ticker tape that holds one QuoteBar per configured ticker in an HBox. Scrolling is a
 * loop of timers. After the pause set by the ticker speed, animateScroll slides the box left by
 * the second bar's offset over 300 ms. scrollNext then moves the first bar to the end, puts the
 * box back at the left and schedules the next slide. The loop stops by itself when fewer than two
 * tickers remain. A TICKER_TAPE config change rebuilds the bars, and destroy releases them and the
 * config listener.
 */
package com.melsanex.platform.ui.component;

import com.melsanex.platform.ui.util.Refreshable;

import com.melsanex.common.Util;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.common.AppConfig;
import com.melsanex.platform.common.ConfigListener;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.Enums.ConfigOption;
import com.melsanex.platform.databean.LiveTicker;

import java.util.ArrayList;
import java.util.List;

import javafx.animation.KeyFrame;
import javafx.animation.KeyValue;
import javafx.animation.Timeline;
import javafx.scene.Node;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Pane;
import javafx.util.Duration;

public class TickerTapePane extends Pane implements Refreshable, ConfigListener {
  private List tickers = new ArrayList();
  private HBox tickerBox;
  private Timeline timeline;
  
  public TickerTapePane() {
    // Runs while tickerBox is still null, so setTickers skips the children update and the bars are
    // placed by the HBox built on the next line.
    setTickers(AppConfig.getTickers());
    tickerBox = new HBox(5, (Node[])tickers.toArray(new QuoteBar[0]));
    getChildren().add(tickerBox);
    tickerBox.setLayoutY(4);
    
    timeline = new Timeline();
    setMinHeight(22);

    if(Util.isEmpty(tickers)) return;
    UIUtil.schedule(() -> animateScroll(), getScrollInterval());
    AppConfig.addListener(this);
  }
  
  @Override
  public void updated(ConfigOption opt) {
    if(opt != ConfigOption.TICKER_TAPE) return;
    setTickers(AppConfig.getTickers());
  }

  @Override
  public void destroy() {
    for(QuoteBar bar : (List<QuoteBar>)tickers) {
      bar.destroy();
    }
    tickers.clear();
    AppConfig.removeListener(this);
  }

  /**
   * Pause before each slide: MEDIUM waits 4000 ms, and a speed outside the listed cases falls back
   * to 5000 ms.
   */
  private long getScrollInterval() {
    Enums.Speed sp = AppConfig.getTickerSpeed();
    switch(sp) {
      case VERY_SLOW: return 10000;
      case SLOW: return 7000;
      case MEDIUM: return 4000;
      case FAST: return 2000;
      case VERY_FAST: return 1000;
    }
    return 5000;
  }
  
  private void scrollNext() {
    QuoteBar first = (QuoteBar)tickers.remove(0);
    tickers.add(first);
    tickerBox.getChildren().setAll(tickers);
    tickerBox.setLayoutX(2);
    // Centres the box vertically in the pane's height at the time of each step.
    tickerBox.setLayoutY((getHeight() - tickerBox.getHeight()) / 2);
    UIUtil.schedule(() -> animateScroll(), getScrollInterval());
  }
  
  private void animateScroll() {
    if(Util.isEmpty(tickers) || tickers.size() < 2) return;
    // Moving the box left by the second bar's layout X brings that bar to the left edge as the
    // frame ends, matching the order scrollNext sets, where that bar becomes first.
    KeyValue keyValue = new KeyValue(tickerBox.layoutXProperty(), -((QuoteBar)tickers.get(1)).getLayoutX());
    timeline.getKeyFrames().setAll(new KeyFrame(Duration.millis(300), e -> scrollNext(), keyValue));
    timeline.play();
  }
  
  private void setTickers(List ticks) {
    List newscrollers = new ArrayList();
    for(LiveTicker tick : (List<LiveTicker>)ticks) {
      newscrollers.add(new QuoteBar(this, tick));
    }
    List oldscrollers = this.tickers;
    // tickerBox children are replaced here only when scrolling restarts; otherwise the new bars appear at the next scrollNext.
    this.tickers = newscrollers;
    for(QuoteBar bar : (List<QuoteBar>)oldscrollers)
      bar.destroy();
    // Only restarts scrolling when none was running (fewer than two old tickers), so a running loop is never doubled.
    if(Util.isEmpty(oldscrollers) || oldscrollers.size() < 2) {
      if(tickerBox != null)
        tickerBox.getChildren().setAll(tickers);
      UIUtil.schedule(() -> animateScroll(), getScrollInterval());
    }
  }
}
