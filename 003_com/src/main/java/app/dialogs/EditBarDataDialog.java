/*
 * Lets the user edit one chart bar's prices and volume, then writes the edited bar back to
 * historical data on a background task, or deletes the bar after a confirmation. The constructor
 * seeds one spinner per field from the bar. It shows only the field groups the instrument has data
 * for and wires the save and remove buttons. When TimeFormat.adjustInterval maps the chart's bar
 * size to a different interval, the spinners are clamped to the bar's current range and
 * resampleBars spreads the edit over the stored bars before the update.
 */
package app.dialogs;

import static com.melsanex.common.Util.toDouble;
import static com.melsanex.common.Util.toList;

import bars.BaseBar;
import app.bars.Bar2;
import bars.Bar3;
import com.melsanex.common.Enums;
import com.melsanex.common.TaskScheduler;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.common.GlobalActions;
import com.melsanex.platform.common.TimeFormat;
import com.melsanex.platform.databean.LiveTicker;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.service.HistData;
import com.melsanex.platform.service.InstrumentDataPaths;
import com.melsanex.platform.service.SeriesRequest;
import com.melsanex.platform.ui.draw.graph.CompositeGraph;
import com.melsanex.platform.ui.util.FormDialog;

import java.util.ArrayList;
import java.util.List;

import javafx.scene.control.Button;
import javafx.scene.control.Spinner;
import javafx.scene.control.SpinnerValueFactory;
import javafx.scene.layout.GridPane;

public class EditBarDataDialog extends FormDialog {
  public EditBarDataDialog(CompositeGraph graph, Bar2 baseBar, MWInstrument instrument) {
    super(graph.getStage());
    setTitle(translate("TITLE_EDIT_DATA"));
    setIcon(Enums.Icon.DATA_EDIT_TOOL);
    setTop("MSG_EDIT_DATA", 350);

    Button btnRemove = createButton("BTN_REMOVE");

    setBottomButtons(createDefaultButton(), btnRemove, createCancelButton());

    LiveTicker ticker = LiveTicker.get(instrument);
    boolean includeExtended = graph.getSettings().isIncludeExtended();

    Spinner<Double> high = createPriceSpinner(ticker, baseBar.getHigh());
    Spinner<Double> low = createPriceSpinner(ticker, baseBar.getLow());
    Spinner<Double> open = createPriceSpinner(ticker, baseBar.getOpen());
    Spinner<Double> close = createPriceSpinner(ticker, baseBar.getClose());
    Spinner<Double> askHigh = createPriceSpinner(ticker, baseBar.getAskHigh());
    Spinner<Double> askLow = createPriceSpinner(ticker, baseBar.getAskLow());
    Spinner<Double> askOpen = createPriceSpinner(ticker, baseBar.getAskOpen());
    Spinner<Double> askClose = createPriceSpinner(ticker, baseBar.getAskClose());
    Spinner<Double> bidHigh = createPriceSpinner(ticker, baseBar.getBidHigh());
    Spinner<Double> bidLow = createPriceSpinner(ticker, baseBar.getBidLow());
    Spinner<Double> bidOpen = createPriceSpinner(ticker, baseBar.getBidOpen());
    Spinner<Double> bidClose = createPriceSpinner(ticker, baseBar.getBidClose());
    Spinner<Double> volume = createPriceSpinner(ticker, baseBar.getVolume());

    BarSize barSize = graph.getSettings().getBarSize();
    // The bar is stored as smaller bars, so its prices can only be edited within its current range
    if (TimeFormat.adjustInterval(barSize.getIntervalMinutes(), instrument, includeExtended) != barSize.getIntervalMinutes()) {
      // Example: with a high of 10.5 and a low of 10.0, all four trade-price spinners are limited
      // to 10.0..10.5, so an edit can only move prices inside that band; volume gets no new
      // bounds.
      setSpinnerRange(high, baseBar.getLow(), baseBar.getHigh());
      setSpinnerRange(low, baseBar.getLow(), baseBar.getHigh());
      setSpinnerRange(open, baseBar.getLow(), baseBar.getHigh());
      setSpinnerRange(close, baseBar.getLow(), baseBar.getHigh());
      setSpinnerRange(askHigh, baseBar.getAskLow(), baseBar.getAskHigh());
      setSpinnerRange(askLow, baseBar.getAskLow(), baseBar.getAskHigh());
      setSpinnerRange(askOpen, baseBar.getAskLow(), baseBar.getAskHigh());
      setSpinnerRange(askClose, baseBar.getAskLow(), baseBar.getAskHigh());
      setSpinnerRange(bidHigh, baseBar.getBidLow(), baseBar.getBidHigh());
      setSpinnerRange(bidLow, baseBar.getBidLow(), baseBar.getBidHigh());
      setSpinnerRange(bidOpen, baseBar.getBidLow(), baseBar.getBidHigh());
      setSpinnerRange(bidClose, baseBar.getBidLow(), baseBar.getBidHigh());
    }

    UIUtil.bindDefaultButton(defaultButton, high,low,open,close,askHigh,askLow,askOpen,askClose,bidHigh,bidLow,bidOpen,bidClose);


    GridPane gridPane = createGridPane();
    int rowIndex = 0;
    // Each group is added only when the instrument has that kind of data, and rowIndex keeps rows
    // contiguous whichever groups appear; spinners left out of the grid keep their initial values
    // and are still read on save.
    if (InstrumentDataPaths.hasBarData(instrument)) {
      gridPane.addRow(rowIndex++, createLabel("LBL_HIGH"), high);
      gridPane.addRow(rowIndex++, createLabel("LBL_OPEN"), open);
      gridPane.addRow(rowIndex++, createLabel("LBL_CLOSE"), close);
      gridPane.addRow(rowIndex++, createLabel("LBL_LOW"), low);
    }
    if (InstrumentDataPaths.hasQuoteData(instrument)) {
      gridPane.addRow(rowIndex++, createLabel("LBL_ASK_HIGH"), askHigh);
      gridPane.addRow(rowIndex++, createLabel("LBL_ASK_OPEN"), askOpen);
      gridPane.addRow(rowIndex++, createLabel("LBL_ASK_CLOSE"), askClose);
      gridPane.addRow(rowIndex++, createLabel("LBL_ASK_LOW"), askLow);
      gridPane.addRow(rowIndex++, createLabel("LBL_BID_HIGH"), bidHigh);
      gridPane.addRow(rowIndex++, createLabel("LBL_BID_OPEN"), bidOpen);
      gridPane.addRow(rowIndex++, createLabel("LBL_BID_CLOSE"), bidClose);
      gridPane.addRow(rowIndex++, createLabel("LBL_BID_LOW"), bidLow);
    }
    if (InstrumentDataPaths.hasVolumeData(instrument)) {
      gridPane.addRow(rowIndex++, createLabel("LBL_VOLUME"), volume);
    }
    gridPane.setPadding(UIUtil.insets(5,15,5,20));
    setCenter2(gridPane);

    // Save and remove both act on this underlying BaseBar from getBaseBar, not on the displayed
    // Bar2.
    final BaseBar bar = (BaseBar)baseBar.getBaseBar();
    defaultButton.setOnAction((evt) -> {
      setBusy(true);
      final BaseBar bar2;
      // A Bar3 is rebuilt from the bid/ask spinners and volume only, any other bar from the
      // open/high/low/close spinners; every price passes through instrument.round, while volume is
      // not rounded.
      if (bar instanceof Bar3) {
        bar2 = ((Bar3)bar).withQuotePrices(
          instrument.round(toDouble(bidOpen.getValue())),
          instrument.round(toDouble(bidHigh.getValue())),
          instrument.round(toDouble(bidLow.getValue())),
          instrument.round(toDouble(bidClose.getValue())),
          instrument.round(toDouble(askOpen.getValue())),
          instrument.round(toDouble(askHigh.getValue())),
          instrument.round(toDouble(askLow.getValue())),
          instrument.round(toDouble(askClose.getValue())),
          toDouble(volume.getValue()));
      }
      else {
        bar2 = bar.withPrices(
          instrument.round(toDouble(open.getValue())),
          instrument.round(toDouble(high.getValue())),
          instrument.round(toDouble(low.getValue())),
          instrument.round(toDouble(close.getValue())),
          toDouble(volume.getValue()));
      }
      final BaseBar bar3 = bar2.withInstrument(instrument);
      // Storing and repainting run off the UI thread; the finally block returns to the UI thread
      // so busy is cleared and the dialog closes even if the update or repaint throws.
      TaskScheduler.runAsync(() -> {
        try {
          // The last argument is true unless the chart's settings are simulated.
          HistData.updateBars2(instrument,
              resampleBars(bar3, instrument, includeExtended),
              !graph.getSettings().isSimulated());
          graph.repaintGraph();
        }
        finally {
          UIUtil.runLater(() -> {
            setBusy(false);
            closeDialog(false);
          });
        }
      });
    });

    btnRemove.setOnAction((evt) -> {
      showConfirm("TITLE_CONFIRM_REMOVE_BAR", "MSG_CONFIRM_REMOVE_BAR", evt2 -> {
        // Removal runs right after the confirmation, not on a background task, and passes the same
        // simulated-based flag as the save path.
        GlobalActions.removeBar(graph, bar, instrument, !graph.getSettings().isSimulated());
        closeDialog(false);
      });
    });
  }

  /**
   * Replaces the bounds on an existing spinner; the spinner's factory must be a
   * DoubleSpinnerValueFactory, or the cast throws ClassCastException.
   */
  private void setSpinnerRange(Spinner spinner, double min, double max) {
    ((SpinnerValueFactory.DoubleSpinnerValueFactory)spinner.getValueFactory()).setMax(max);
    ((SpinnerValueFactory.DoubleSpinnerValueFactory)spinner.getValueFactory()).setMin(min);
  }

  // Spreads the edited bar over the smaller bars it is stored as, keeping each within the edited range
  private List resampleBars(Bar2 boundingBar, MWInstrument instrument, boolean extended) {
    int interval = boundingBar.getBarSize().getIntervalMinutes();
    int interval2 = TimeFormat.adjustInterval(interval, instrument, extended);
    // If the interval is unchanged, the bar is stored as it is, so it goes back as a one-element
    // list.
    if (interval2 == interval) return toList(boundingBar);

    // The query runs from the bar's start to its end time minus 1000, and the loop then drops any
    // stored bar whose end is at or before that start or after the end; it walks a copy so
    // removing from bars is safe.
    List<Bar2> bars = HistData.getBarsByRange(new SeriesRequest(null, instrument, interval2, false), boundingBar.getStartTime(), boundingBar.getEndTime() - 1000).getBars();
    for(Bar2 b : new ArrayList<>(bars)) {
      if (b.getEndTime() <= boundingBar.getStartTime()) bars.remove(b);
      if (b.getEndTime() > boundingBar.getEndTime()) bars.remove(b);
    }

    List l = new ArrayList();
    // Volume is split evenly; for example, 900 over 3 stored bars gives 300 each. If no stored bar
    // is left, the loop below does not run and an empty list is returned.
    float vol = boundingBar.getVolumeAsFloat() / bars.size();
    for(Bar2 bar : bars) {
      // First and last are found by identity against the list ends, so a single stored bar is
      // both.
      boolean first = bar == bars.get(0);
      boolean last = bar == bars.get(bars.size() - 1);
      if (bar instanceof Bar3) {
        Bar3 b3 = (Bar3)bar;
        float ao = b3.getAskOpen(), ah = b3.getAskHigh(), al = b3.getAskLow(), ac = b3.getAskClose(),
              bo = b3.getBidOpen(), bh = b3.getBidHigh(), bl = b3.getBidLow(), bc = b3.getBidClose();
        // The first stored bar takes the edited opens and the last takes the edited closes, so the
        // series starts and ends where the edited bar does.
        if (first) {
          if (ao != boundingBar.getAskOpen()) ao = boundingBar.getAskOpen();
          if (bo != boundingBar.getBidOpen()) bo = boundingBar.getBidOpen();
        }
        // A high or low outside the edited range is reset to the edited high or low; with an
        // edited ask range of 10.0..10.5, a stored ask high of either 10.7 or 9.8 becomes 10.5.
        if (ah > boundingBar.getAskHigh() || ah < boundingBar.getAskLow()) ah = boundingBar.getAskHigh();
        if (al < boundingBar.getAskLow() || al > boundingBar.getAskHigh()) al = boundingBar.getAskLow();
        if (last) {
          if (ac != boundingBar.getAskClose()) ac = boundingBar.getAskClose();
          if (bc != boundingBar.getBidClose()) bc = boundingBar.getBidClose();
        }
        if (bh > boundingBar.getBidHigh() || bh < boundingBar.getBidLow()) bh = boundingBar.getBidHigh();
        if (bl < boundingBar.getBidLow() || bl > boundingBar.getBidHigh()) bl = boundingBar.getBidLow();
        // Opens and closes are then clamped into the stored bar's own low..high, so a forced open
        // of 10.4 against a high of 10.3 ends as 10.3.
        if (ao > ah) ao = ah;
        if (ao < al) ao = al;
        if (ac > ah) ac = ah;
        if (ac < al) ac = al;
        if (bo > bh) bo = bh;
        if (bo < bl) bo = bl;
        if (bc > bh) bc = bh;
        if (bc < bl) bc = bl;

        l.add(b3.withQuotePrices(bo, bh, bl, bc, ao, ah, al, ac, vol).withInstrument(instrument));
      }
      else {
        // Plain bars follow the same steps as above on a single price series.
        float o = bar.getOpen(), h = bar.getHigh(), low = bar.getLow(), c = bar.getClose();
        if (first && o != boundingBar.getOpen()) o = boundingBar.getOpen();
        if (h > boundingBar.getHigh() || h < boundingBar.getLow()) h = boundingBar.getHigh();
        if (low < boundingBar.getLow() || low > boundingBar.getHigh()) low = boundingBar.getLow();
        if (last && c != boundingBar.getClose()) c = boundingBar.getClose();
        if (o > h) o = h;
        if (o < low) o = low;
        if (c > h) c = h;
        if (c < low) c = low;
        l.add(((BaseBar)bar).withPrices(o, h, low, c, vol).withInstrument(instrument));
      }
    }

    // The rebuilt bars come back in the same order as the stored bars they replace.
    return l;
  }
}
