/*
 * Shows a dialog for editing one chart bar, with spinners seeded from the bar's trade, ask, bid
 * and volume values and grid rows only for the data the instrument's services support. On OK it
 * rebuilds the bar's source bar from the rounded spinner values, sanitizes it and hands the write
 * to Globals.execute: HistData.updateBars2 stores it, the graph reloads, and the dialog is closed
 * on the UI thread. When ChartUtil.adjustInterval maps the chart's bar size to another interval,
 * adjustBarsToInterval spreads the edit over the finer stored bars in the same time span. Remove
 * asks for confirmation and then delegates to GlobalActions.removeBar.
 */
package analysis.dialogs;

import app.bars.Bar2;
import app.bars.BidAskBar2;
import app.bars.OhlcBar;
import app.ui3.ValidatedDialog;

import com.melsanex.common.Enums.Icon;
import com.melsanex.common.Globals;
import com.melsanex.common.Util;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.common.ChartUtil;
import com.melsanex.platform.common.GlobalActions;
import com.melsanex.platform.databean.LiveTicker;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.service.HistData;
import com.melsanex.platform.service.BarRequest;
import com.melsanex.platform.service.ServiceRegistry;
import com.melsanex.platform.ui.draw.graph.CompositeGraph;

import java.util.ArrayList;
import java.util.List;

import javafx.scene.control.Button;
import javafx.scene.control.Spinner;
import javafx.scene.control.SpinnerValueFactory;
import javafx.scene.layout.GridPane;

/**
 * Dialog for editing a bar
 */
public class EditBarDialog extends ValidatedDialog {
  public EditBarDialog(CompositeGraph graph, Bar2 bar, MWInstrument inst) {
    super(graph.getCanvas());
    setTitle(localize("TITLE_EDIT_DATA"));
    setIcon(Icon.DATA_EDIT_TOOL);
    setTopMessage("MSG_EDIT_DATA", 350);
    Button removeButton = createButton("BTN_REMOVE");
    setBottomButtons(createOkButton(), removeButton, createDefaultCancelButton());

    var ticker = LiveTicker.get(inst);
    // Read once here and captured by the OK handler, so the bounds check below and
    // adjustBarsToInterval use the same flag.
    boolean keepHistory = graph.getGraphContext().isExtendedData();
    var high = createSpinner(ticker, bar.getHigh());
    var low = createSpinner(ticker, bar.getLow());
    var open = createSpinner(ticker, bar.getOpen());
    var close = createSpinner(ticker, bar.getClose());
    var askHigh = createSpinner(ticker, bar.getAskHigh());
    var askLow = createSpinner(ticker, bar.getAskLow());
    var askOpen = createSpinner(ticker, bar.getAskOpen());
    var askClose = createSpinner(ticker, bar.getAskClose());
    var bidHigh = createSpinner(ticker, bar.getBidHigh());
    var bidLow = createSpinner(ticker, bar.getBidLow());
    var bidOpen = createSpinner(ticker, bar.getBidOpen());
    var bidClose = createSpinner(ticker, bar.getBidClose());
    var volume = createSpinner(ticker, bar.getVolume());

    BarSize interval = graph.getGraphContext().getBarSize();
    // adjustBarsToInterval repeats this computation from the bar's own bar size, so both decide
    // the same way only when the bar's size matches the chart's.
    int newInterval = ChartUtil.adjustInterval(interval.getIntervalMinutes(), inst, keepHistory);
    // When the interval was adjusted, the edit is spread over finer bars, so every price is limited
    // to the original bar's range: trade, ask and bid prices each to their own low..high. Volume is never bounded.
    if (newInterval != interval.getIntervalMinutes()) { // the interval was adjusted: limit the prices to the bar's range
      setSpinnerBounds(high, bar.getLow(), bar.getHigh());
      setSpinnerBounds(low, bar.getLow(), bar.getHigh());
      setSpinnerBounds(open, bar.getLow(), bar.getHigh());
      setSpinnerBounds(close, bar.getLow(), bar.getHigh());
      setSpinnerBounds(askHigh, bar.getAskLow(), bar.getAskHigh());
      setSpinnerBounds(askLow, bar.getAskLow(), bar.getAskHigh());
      setSpinnerBounds(askOpen, bar.getAskLow(), bar.getAskHigh());
      setSpinnerBounds(askClose, bar.getAskLow(), bar.getAskHigh());
      setSpinnerBounds(bidHigh, bar.getBidLow(), bar.getBidHigh());
      setSpinnerBounds(bidLow, bar.getBidLow(), bar.getBidHigh());
      setSpinnerBounds(bidOpen, bar.getBidLow(), bar.getBidHigh());
      setSpinnerBounds(bidClose, bar.getBidLow(), bar.getBidHigh());
    }
    // Volume is left out, so OK is enabled or disabled by the twelve price spinners only.
    UIUtil.bindValidation(okButton, high, low, open, close, askHigh, askLow, askOpen, askClose, bidHigh, bidLow, bidOpen, bidClose);

    // label, input
    GridPane grid = getGridPane();
    // i is the next free grid row, so rows stay contiguous whichever sections are shown; each
    // section lists high, open, close, low in that order.
    int i = 0;
    if (ServiceRegistry.hasPriceHistory(inst)) {
      grid.addRow(i++, createLabel("LBL_HIGH"), high);
      grid.addRow(i++, createLabel("LBL_OPEN"), open);
      grid.addRow(i++, createLabel("LBL_CLOSE"), close);
      grid.addRow(i++, createLabel("LBL_LOW"), low);
    }
    if (ServiceRegistry.supportsBidAsk(inst)) {
      grid.addRow(i++, createLabel("LBL_ASK_HIGH"), askHigh);
      grid.addRow(i++, createLabel("LBL_ASK_OPEN"), askOpen);
      grid.addRow(i++, createLabel("LBL_ASK_CLOSE"), askClose);
      grid.addRow(i++, createLabel("LBL_ASK_LOW"), askLow);
      grid.addRow(i++, createLabel("LBL_BID_HIGH"), bidHigh);
      grid.addRow(i++, createLabel("LBL_BID_OPEN"), bidOpen);
      grid.addRow(i++, createLabel("LBL_BID_CLOSE"), bidClose);
      grid.addRow(i++, createLabel("LBL_BID_LOW"), bidLow);
    }
    // When volume is hidden, its spinner still holds the bar's volume and is read on OK.
    if (ServiceRegistry.hasVolume(inst))
      grid.addRow(i++, createLabel("LBL_VOLUME"), volume);
    grid.setPadding(UIUtil.insets(5, 15, 5, 20));
    setCenterNode(grid);
    // Captured once: OK rebuilds this source bar, and Remove deletes it, rather than the displayed
    // bar.
    final OhlcBar sourceBar = (OhlcBar)bar.getSourceBar();
    okButton.setOnAction(e -> {
      // Busy is cleared in the finally block below, so it does not stay set when the update
      // throws.
      setBusy(true);
      OhlcBar sourceBar2;
      // A bid/ask source bar takes only the bid, ask and volume spinners, and any other bar takes
      // only the trade prices and volume; prices are rounded with inst.round, volume is not.
      if (sourceBar instanceof BidAskBar2)
        sourceBar2 = ((BidAskBar2)sourceBar).withBidAskPricesVolume(inst.round(Util.toFloat(bidOpen.getValue())),
            inst.round(Util.toFloat(bidHigh.getValue())), inst.round(Util.toFloat(bidLow.getValue())), inst.round(Util.toFloat(bidClose.getValue())),
            inst.round(Util.toFloat(askOpen.getValue())), inst.round(Util.toFloat(askHigh.getValue())), inst.round(Util.toFloat(askLow.getValue())), inst.round(Util.toFloat(askClose.getValue())),
            Util.toFloat(volume.getValue()));
      else {
        sourceBar2 = sourceBar.withOhlcVolume(inst.round(Util.toFloat(open.getValue())), inst.round(Util.toFloat(high.getValue())),
                inst.round(Util.toFloat(low.getValue())), inst.round(Util.toFloat(close.getValue())), Util.toFloat(volume.getValue()));
      }
      // Sanitizing happens after rounding; the final copy lets the background lambda capture it.
      final OhlcBar sanitizedBar = sourceBar2.sanitize(inst);
      Globals.execute(() -> {
        try {
          // The third argument is true when the chart context is not real-time.
          HistData.updateBars2(inst, adjustBarsToInterval(sanitizedBar, inst, keepHistory), !graph.getGraphContext().isRealTime());
          graph.reloadDataAsync();
        } finally {
          UIUtil.runLater(() -> {
            setBusy(false);
            forceClose(false);
          });
        }
      });
    });
    removeButton.setOnAction(e -> {
      showConfirm("TITLE_CONFIRM_REMOVE_BAR", "MSG_CONFIRM_REMOVE_BAR", e2 -> {
        // Removes the stored source bar; the spinner values are ignored.
        GlobalActions.removeBar(graph, sourceBar, inst, !graph.getGraphContext().isRealTime());
        forceClose(false);
      });
    });
  }

  /**
   * Casts to DoubleSpinnerValueFactory, so it fits only spinners built with that factory.
   */
  private void setSpinnerBounds(Spinner<Double> spinner, double low, double high) {
    ((SpinnerValueFactory.DoubleSpinnerValueFactory)spinner.getValueFactory()).setMax(high);
    ((SpinnerValueFactory.DoubleSpinnerValueFactory)spinner.getValueFactory()).setMin(low);
  }

  /**
   * Returns the bar alone when the interval is unchanged; otherwise it loads the finer bars in its
   * span and fits each into the edited bar's range. Example: edited low 10 and high 20 with a
   * finer bar of open 21, high 22, low 12 and close 15 gives high 20, low 12, open 20, close 15.
   */
  private List adjustBarsToInterval(Bar2 bar, MWInstrument inst, boolean keepHistory) {
    int origInterval = bar.getBarSize().getIntervalMinutes();
    int interval = ChartUtil.adjustInterval(origInterval, inst, keepHistory);
    if (interval == origInterval) return Util.list(bar);
    // The request ends 1000 before the bar's end time; the filter below trims whatever still falls
    // outside.
    List bars = HistData.getBarsByTime(new BarRequest(null, inst, interval, false), bar.getStartTime(), bar.getEndTime()-1000).getBars();
    // remove out of bounds bars (e.g. subtly before or after)
    for (Bar2 b : new ArrayList<Bar2>(bars)) {
      if (b.getEndTime() <= bar.getStartTime())
        bars.remove(b);
      if (b.getEndTime() > bar.getEndTime())
        bars.remove(b);
    }
    ArrayList adjusted = new ArrayList<>();
    // Volume is split evenly, e.g. 300 over three bars gives 100 each; if no bars remain, the loop
    // never runs and an empty list is returned.
    float volume = bar.getVolumeAsFloat()/bars.size();
    for (Bar2 b : (List<Bar2>)bars) {
      // Matched by identity against the list ends; a single remaining bar is both first and last,
      // so it takes the edited open and close.
      final boolean first = b == bars.get(0);
      final boolean last = b == bars.get(bars.size()-1);
      if (b instanceof BidAskBar2) {
        BidAskBar2 bab = (BidAskBar2)b;
        float askOpen = bab.getAskOpen();
        float askHigh = bab.getAskHigh();
        float askLow = bab.getAskLow();
        float askClose = bab.getAskClose();

        // Only the first bar's open and the last bar's close are forced to the edited values;
        // inner bars keep theirs unless clamped.
        if (first && askOpen != bar.getAskOpen())
          askOpen = bar.getAskOpen();
        // A high or low outside the edited range is replaced by the edited high or low
        // respectively.
        if (askHigh > bar.getAskHigh() || askHigh < bar.getAskLow())
          askHigh = bar.getAskHigh();
        if (askLow < bar.getAskLow() || askLow > bar.getAskHigh())
          askLow = bar.getAskLow();
        if (last && askClose != bar.getAskClose())
          askClose = bar.getAskClose();
        // Open and close are then clamped into this bar's possibly updated low..high, so each
        // finer bar stays internally consistent.
        if (askOpen > askHigh)
          askOpen = askHigh;
        if (askOpen < askLow)
          askOpen = askLow;
        if (askClose > askHigh)
          askClose = askHigh;
        if (askClose < askLow)
          askClose = askLow;

        float bidOpen = bab.getBidOpen();
        float bidHigh = bab.getBidHigh();
        float bidLow = bab.getBidLow();
        float bidClose = bab.getBidClose();

        if (first && bidOpen != bar.getBidOpen())
          bidOpen = bar.getBidOpen();
        if (bidHigh > bar.getBidHigh() || bidHigh < bar.getBidLow())
          bidHigh = bar.getBidHigh();
        if (bidLow < bar.getBidLow() || bidLow > bar.getBidHigh())
          bidLow = bar.getBidLow();
        if (last && bidClose != bar.getBidClose())
          bidClose = bar.getBidClose();
        if (bidOpen > bidHigh)
          bidOpen = bidHigh;
        if (bidOpen < bidLow)
          bidOpen = bidLow;
        if (bidClose > bidHigh)
          bidClose = bidHigh;
        if (bidClose < bidLow)
          bidClose = bidLow;
        // Each rebuilt bar carries the equal volume share and is sanitized like the edited bar.
        adjusted.add(bab.withBidAskPricesVolume(bidOpen, bidHigh, bidLow, bidClose, askOpen, askHigh, askLow, askClose, volume).sanitize(inst));

      } else {
        float open = b.getOpen();
        float high = b.getHigh();
        float low = b.getLow();
        float close = b.getClose();

        if (first && open != bar.getOpen())
          open = bar.getOpen();
        if (high > bar.getHigh() || high < bar.getLow())
          high = bar.getHigh();
        if (low < bar.getLow() || low > bar.getHigh())
          low = bar.getLow();
        if (last && close != bar.getClose())
          close = bar.getClose();
        if (open > high)
          open = high;
        if (open < low)
          open = low;
        if (close > high)
          close = high;
        if (close < low)
          close = low;
        // Non-bid/ask bars are assumed to be OhlcBar for the rebuild.
        adjusted.add(((OhlcBar)b).withOhlcVolume(open, high, low, close, volume).sanitize(inst));
      }
    }
    return adjusted;
  }
}
