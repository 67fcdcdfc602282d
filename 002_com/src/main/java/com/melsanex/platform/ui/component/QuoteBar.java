package com.melsanex.platform.ui.component;

import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.databean.LiveTicker;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javafx.geometry.Pos;
import javafx.scene.control.Label;
import javafx.scene.layout.HBox;

/**
 * One entry of the owner's ticker tape: the ticker's symbol, last price and change, kept up to
 * date while the ticker changes until destroy() is called.
 */
class QuoteBar extends HBox implements PropertyChangeListener {
  private final LiveTicker ticker;
  private final Label symbolLabel = new Label();
  private final Label priceLabel = new Label();
  private final Label changeLabel = new Label();

  QuoteBar(TickerTapePane owner, LiveTicker ticker) {
    super(4);
    this.ticker = ticker;
    setAlignment(Pos.CENTER_LEFT);
    getChildren().addAll(symbolLabel, priceLabel, changeLabel);
    updateLabels();
    ticker.addPropertyChangeListener(this);
  }

  @Override
  public void propertyChange(PropertyChangeEvent evt) {
    UIUtil.runLater(() -> updateLabels());
  }

  private void updateLabels() {
    symbolLabel.setText(ticker.format("symbolDisplay"));
    priceLabel.setText(ticker.format("lastPrice"));
    // Only positive changes get an explicit "+"; negatives carry their sign from the formatter.
    changeLabel.setText((ticker.getChange() > 0 ? "+" : "") + ticker.format("change"));
  }

  /** Stops following the ticker; the tape drops the bar after this. */
  void destroy() {
    ticker.removePropertyChangeListener(this);
  }
}
