/*
 * Builds a dialog that exports market data for one instrument to a text file as bars, ticks or the
 * bars and study values of an open chart. initLayout builds the controls, restores the last
 * choices from the historical-data settings and wires listeners so that changing the instrument,
 * bar data or format rebuilds the suggested file path. On OK the choices are saved back to the
 * settings and the export runs on a background task while a progress pane blocks the dialog. The
 * chart-data checkbox takes priority over everything else; otherwise getIntervalMinutes decides
 * between exportBars (positive interval) and exportTicks. The dialog closes only if the export
 * threw nothing.
 */
package app.dialogs;

import app.ui3.BarDataMenuButton;
import app.ui3.InstrumentChooser;
import app.ui3.ValidatedDialog;
import app.ui.ChartContext;
import app.bars.Bar2;

import com.melsanex.common.Enums.Icon;
import com.melsanex.common.Globals;
import com.melsanex.common.Util;
import com.melsanex.common.util.ResultHolder;
import com.melsanex.platform.common.AppConfig;
import com.melsanex.platform.common.Enums.DataFormat;
import com.melsanex.platform.common.Enums.InstrumentType;
import com.melsanex.platform.databean.HistDataSettings;
import com.melsanex.platform.databean.LiveTicker;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.sdk.common.Enums.BarData;
import com.melsanex.platform.sdk.common.Enums.BarSizeType;
import com.melsanex.platform.sdk.common.Tick;
import com.melsanex.platform.service.HistoryLoader;
import com.melsanex.platform.service.BarRequest;
import com.melsanex.platform.service.ServiceManager;
import com.melsanex.platform.service.history.ServiceListResult;
import com.melsanex.platform.ui.component.ProgressPopupPane;
import com.melsanex.platform.ui.draw.graph.ChartGraph;
import com.melsanex.platform.ui.draw.graph.CompositeGraph;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Spinner;
import javafx.scene.control.TextField;
import javafx.scene.layout.GridPane;
import javafx.stage.FileChooser;
import javafx.stage.FileChooser.ExtensionFilter;
import javafx.stage.Stage;

public class DataExportDialog extends ValidatedDialog {
  private InstrumentChooser symbolBox;
  private Spinner barCountSpinner;
  private CheckBox allAvailableBox, rthBox, chartDataBox;
  private ComboBox barSizeBox;
  private ComboBox formatBox;
  private BarDataMenuButton barDataSelector;
  private TextField filePathField;
  private ChartContext chartHolder;
  private MWInstrument instrument;

  /**
   * A null holder is accepted and leaves both the chart and the instrument null; only this
   * constructor can supply a chart, which is what enables the chart-data row and exportChart.
   */
  public DataExportDialog(ChartContext holder) {
    super((Stage)null);
    chartHolder = holder;
    instrument = holder == null ? null : holder.getInstrument();
    initLayout();
  }

  public DataExportDialog(MWInstrument instrument) {
    super((Stage)null);
    this.instrument = instrument;
    initLayout();
  }

  private void initLayout() {
    setTitle(localize("TITLE_EXPORT_DATA"));
    setIcon(Icon.EXPORT_DATA);
    final HistDataSettings settings = AppConfig.getHistDataSettings();
    // Bar data falls back to PRICE when the instrument has no bid/ask history, matching the
    // layout, which hides the bar-data selector in that case. All settings are saved before the
    // export starts, so they persist even if the export fails.
    setBottomButtons(createOkButtonHandled(e -> {
      final MWInstrument instrument = symbolBox.getInstrument();
      if (instrument == null) {
        return;
      }
      BarData barData = ServiceManager.hasBidAskHistory(instrument) ? barDataSelector.getBarData() : BarData.PRICE;
      settings.set("deBarSize", getIntervalMinutes());
      settings.set("deBarCount", Util.toInt(barCountSpinner.getValue()));
      settings.set("deBarData", barData);
      settings.set("deFormat", formatBox.getValue());
      final File file = new File(filePathField.getText());
      settings.setDataExportDir(instrument, file.getParentFile());
      settings.set("dataExportDir", file.getParentFile());

      final ProgressPopupPane popup = new ProgressPopupPane();
      try {
        // getCanonicalPath can throw an IOException; the message is then left unset and the export
        // still goes ahead.
        popup.setMessage(localize("MSG_EXPORTING_DATA", file.getCanonicalPath()));
      }
      catch (Exception ex) {
      }
      // Starts true and is set false only in the catch block, so the dialog is force-closed after
      // the progress pane returns only when no exception escaped the export.
      final ResultHolder result = new ResultHolder(true);
      Globals.execute(() -> {
        try {
          if (chartDataBox.isSelected() && chartHolder != null) {
            exportChart(file, chartHolder.getGraph());
          }
          else if (getIntervalMinutes() > 0) {
            exportBars(file, instrument, barData, Util.toInt(barCountSpinner.getValue()), allAvailableBox.isSelected());
          }
          else {
            exportTicks(file, instrument, (DataFormat)formatBox.getValue(), barData, Util.toInt(barCountSpinner.getValue()));
          }
        }
        catch (Exception ex) {
          result.set(false);
          ex.printStackTrace();
          showErrorMessage("TITLE_E_EXPORT_DATA", ex.getMessage());
        }
        // Runs after both the success path and the catch block, so the progress pane shown below
        // is dismissed either way.
        popPane();
      });
      showPaneAndWait(popup);
      if ((Boolean)result.getBool()) {
        forceClose(false);
      }
    }), createDefaultCancelButton());

    symbolBox = new InstrumentChooser(instrument);
    List<BarSize> barSizes = new ArrayList<>();
    // The tick entry, with interval -1, is put first and only when tick data exists for the
    // instrument.
    if (ServiceManager.hasTickData(instrument)) {
      barSizes.add(BarSize.getBarSize(BarSizeType.TICK, -1));
    }
    // The default comes from the chart when there is one, otherwise from the configured chart
    // interval; the loop then replaces it with any bar size whose minutes equal the saved
    // deBarSize, and the last match wins.
    BarSize defaultBarSize = chartHolder == null ? BarSize.getBarSize(AppConfig.getChartIntervalMinutes(instrument)) : chartHolder.getGraph().getGraphContext().getBarSize();
    for (BarSize barSize : (List<BarSize>)AppConfig.getAllBarSizesFor(instrument)) {
      if (barSize.isLinear()) {
        barSizes.add(barSize);
      }
      if (barSize.getIntervalMinutes() == settings.get("deBarSize", 0).intValue()) {
        defaultBarSize = barSize;
      }
    }
    barSizeBox = createComboBox(barSizes, defaultBarSize);
    // The listener reads formatBox, which is assigned further down, so barSizeBox's value must not
    // change before then.
    barSizeBox.valueProperty().addListener((ov, o, n) -> updateFormatChoices());
    barDataSelector = new BarDataMenuButton((BarData)settings.get("deBarData"));

    // Starts at the saved bar count and is limited to 1 through 1,000,000 in steps of 1.
    barCountSpinner = createSpinner((Integer)settings.get("deBarCount"), 1, 1000000, 1);
    allAvailableBox = createCheckBox("LBL_ALL_AVAILABLE", false);
    rthBox = createCheckBox("LBL_RTH_DATA", true);
    chartDataBox = createCheckBox("LBL_CHART_DATA", false);
    filePathField = createTextField("", 400, true);
    // The path can only be set by the Browse button or by updateFilePath, never typed.
    filePathField.setEditable(false);
    Button browseButton = createLabeledButtonHandled("BTN_BROWSE", e -> {
      FileChooser chooser = new FileChooser();
      chooser.setTitle(localize("TITLE_CHOOSE_DATA_FILE"));
      File lastDir = (File)settings.get("dataExportDir");
      // A saved directory that no longer exists is replaced with the home directory; the chooser's
      // suggested file name is the last part of the current path.
      if (lastDir == null || !lastDir.exists()) {
        lastDir = Util.getHomeDirectory();
      }
      File filePath = new File(lastDir, filePathField.getText());
      chooser.setInitialDirectory(lastDir);
      chooser.setInitialFileName(filePath.getName());
      chooser.getExtensionFilters().add(new ExtensionFilter(localize("MSG_DATA_FILES"), "*.txt", "*.TXT", "*.csv", "*.CSV"));
      File file = chooser.showSaveDialog(this);
      if (file == null) {
        return;
      }
      settings.set("dataExportDir", file.getParentFile());
      AppConfig.setLastDir(file.getParentFile());
      filePathField.setText(file.getAbsolutePath());
      refresh();
    });
    formatBox = createSettingCombo(settings, "deFormat", DataFormat.values());

    // Changing the instrument or the bar data rebuilds the path and revalidates; a format change
    // only rebuilds the path, and a bar size change only reaches the path when updateFormatChoices
    // has to switch the format.
    symbolBox.instrumentProperty().addListener((ov, o, n) -> {
      updateFilePath();
      refresh();
    });
    barDataSelector.barDataProperty().addListener((ov, o, n) -> {
      updateFilePath();
      refresh();
    });
    formatBox.valueProperty().addListener((ov, o, n) -> updateFilePath());

    GridPane mainPanel = createGridPane();
    int idx = 0;
    mainPanel.addRow(idx++, createLabel("LBL_SYMBOL"), symbolBox);
    mainPanel.addRow(idx++, createLabel("LBL_BAR_SIZE"), barSizeBox);
    if (ServiceManager.hasBidAskHistory(instrument)) {
      mainPanel.addRow(idx++, createLabel("LBL_BAR_DATA"), barDataSelector);
    }
    mainPanel.addRow(idx++, createLabel("LBL_BAR_COUNT"), createHBox(barCountSpinner, allAvailableBox));
    mainPanel.addRow(idx++, createTextLabel(""), rthBox);
    if (chartHolder != null) {
      mainPanel.addRow(idx++, createTextLabel(""), chartDataBox);
    }
    mainPanel.addRow(idx++, createLabel("LBL_DATA_FILE"), createHBox(filePathField, browseButton));
    mainPanel.addRow(idx++, createLabel("LBL_FORMAT"), formatBox);

    setCenterNode(mainPanel);
    bindInstrumentChooser(symbolBox);
    // The path is built first, then the format list is narrowed to the selected bar size; a format
    // switch there fires the format listener and rebuilds the path again.
    updateFilePath();
    updateFormatChoices();
  }

  /**
   * Bars (positive interval) get the linear formats and everything else, including a missing
   * selection, gets the tick formats; a current value that is not in the new list is replaced with
   * the first CSV variant of that group.
   */
  private void updateFormatChoices() {
    if (getIntervalMinutes() > 0) {
      formatBox.getItems().setAll(DataFormat.linearFormats());
      if (!formatBox.getItems().contains(formatBox.getValue())) {
        formatBox.setValue(DataFormat.CSV1);
      }
    }
    else {
      formatBox.getItems().setAll(DataFormat.tickFormats());
      if (!formatBox.getItems().contains(formatBox.getValue())) {
        formatBox.setValue(DataFormat.TICK_CSV1);
      }
    }
  }

  /**
   * Returns -1 when nothing is selected, 0 for the tick entry and the bar's minutes otherwise, so
   * callers test "> 0" for bars and treat both 0 and -1 as ticks.
   */
  private int getIntervalMinutes() {
    BarSize barSize = (BarSize)barSizeBox.getValue();
    if (barSize == null) {
      return -1;
    }
    return barSize.isTick() ? 0 : barSize.getIntervalMinutes();
  }

  /**
   * periodMode (All available) asks for every bar from time 0 up to now; otherwise it asks for
   * barCount bars ending now. The RTH checkbox goes into the request, and any error in the service
   * result is thrown before the file is opened.
   */
  private void exportBars(File file, MWInstrument instrument, BarData barData, int barCount, boolean periodMode) {
    try {
      int barSize = getIntervalMinutes();
      DataFormat format = (DataFormat)formatBox.getValue();
      if (format == null)
        format = DataFormat.CSV1;
      BarRequest req = new BarRequest(null, instrument, barSize, rthBox.isSelected());
      List<Bar2> bars;
      if (periodMode) {
        ServiceListResult slr = HistoryLoader.getBarsByTime2(req, 0, ServiceManager.currentTime());
        slr.throwIfError();
        bars = slr.getItems();
      }
      else {
        ServiceListResult slr = HistoryLoader.getBarsByCount2(req, ServiceManager.currentTime(), barCount, 0);
        slr.throwIfError();
        bars = slr.getItems();
      }

      PrintWriter out = new PrintWriter(new FileWriter(file));
      SimpleDateFormat sdf = dateFormatFor(format, BarSize.getBarSize(barSize));
      sdf.setTimeZone(AppConfig.getEffectiveTimeZone());
      // The two NinjaTrader variants differ only in using the bar's start or end time and separate
      // fields with semicolons; CSV1 and CSV2 share one comma layout and differ only in the date
      // pattern chosen by dateFormatFor. Any other format leaves the file empty.
      switch (format) {
        case NINJA_TRADER_START: {
          // 20080603 012700;148.0400;148.0800;145.5500;147.7900;145550
          for (Bar2 bar : bars) {
            out.println(sdf.format(bar.getStartTime()) + ";" + instrument.round(bar.getOpen()) + ";" + instrument.round(bar.getHigh()) + ";" + instrument.round(bar.getLow()) + ";" +
                instrument.round(bar.getClose()) + ";" + bar.getVolume());
          }
          break;
        }
        case NINJA_TRADER_END: {
          // 20080603 012700;148.0400;148.0800;145.5500;147.7900;145550
          for (Bar2 bar : bars) {
            out.println(sdf.format(bar.getEndTime()) + ";" + instrument.round(bar.getOpen()) + ";" + instrument.round(bar.getHigh()) + ";" + instrument.round(bar.getLow()) + ";" +
                instrument.round(bar.getClose()) + ";" + bar.getVolume());
          }
          break;
        }
        case CSV2:
        case CSV1: {
          // 20080612,2793.25,2793.25,2793.00,2793.00,150
          for (Bar2 bar : bars) {
            out.println((sdf.format(bar.getStartTime())) + "," + instrument.round(bar.getOpen()) + "," + instrument.round(bar.getHigh()) + "," + instrument.round(bar.getLow()) + "," +
                instrument.round(bar.getClose()) + "," + bar.getVolume());
          }
          break;
        }
      }
      out.flush();
      out.close();
    }
    catch (Throwable throwable) {
      throw rethrowUnchecked(throwable);
    }
  }

  /**
   * CSV2 gives day/month/year with colon-separated time; every other format, the NinjaTrader ones
   * included, falls to the compact year-month-day pattern. Time is added only for intraday bar
   * sizes.
   */
  private SimpleDateFormat dateFormatFor(DataFormat format, BarSize barSize) {
    switch (format) {
      case CSV2 : {
        return barSize.isIntraday() ? new SimpleDateFormat("dd/MM/yyyy HH:mm:ss") : new SimpleDateFormat("dd/MM/yyyy");
      }
      case CSV1:
      default: {
        return barSize.isIntraday() ? new SimpleDateFormat("yyyyMMdd HHmmss") : new SimpleDateFormat("yyyyMMdd");
      }
    }
  }

  /**
   * Works in two passes over the chart's bars. The first pass runs every graph's studies for every
   * bar into one LinkedHashMap, which only gathers the union of column names in first-seen order
   * for the heading. The second pass clears the map at each bar, recomputes it and writes values
   * in that fixed key order, so a study that produced nothing for a bar yields whatever Util.csv
   * makes of null.
   */
  private void exportChart(File file, CompositeGraph chart) {
    try {
      List<Bar2> bars = chart.getTimeAxis().getBars();
      MWInstrument instrument = chart.getGraphContext().getInstrument();
      PrintWriter out = new PrintWriter(new FileWriter(file));
      SimpleDateFormat sdf = chart.getGraphContext().getBarSize().isIntraday() ? new SimpleDateFormat("dd/MM/yyyy HH:mm:ss") : new SimpleDateFormat("dd/MM/yyyy");
      sdf.setTimeZone(chart.getGraphContext().getTimeZone());
      String heading = "Date/Time, Open, High, Low, Close";
      Map<String, String> values = new LinkedHashMap<>();
      for (ChartGraph graph : chart.getGraphs()) {
        for (int i = 0; i < bars.size(); ++i) {
          try {
            graph.calculateStudies(values, i);
          }
          catch (Exception e) {
            // A failing study is logged and skipped, so one bad study does not stop the export;
            // its columns are just missing for that bar.
            e.printStackTrace();
          }
        }
        // For intraday graphs the localized time and open/high/low/close entries are dropped,
        // since every row already starts with those five fixed columns.
        if (graph.isIntraday()) {
          values.remove(localize("LBL_TIME"));
          values.remove(localize("LBL_HIGH"));
          values.remove(localize("LBL_LOW"));
          values.remove(localize("LBL_OPEN"));
          values.remove(localize("LBL_CLOSE"));
        }
      }
      for (String key : values.keySet()) {
        heading += "," + Util.csv(key);
      }
      out.println(heading);
      List<String> keys = new ArrayList<>(values.keySet());
      for (int i = 0; i < bars.size(); i++) {
        Bar2 bar = bars.get(i);
        values.clear();
        for (ChartGraph graph : chart.getGraphs()) {
          try {
            graph.calculateStudies(values, i);
          }
          catch (Exception e) {
            e.printStackTrace();
          }
          if (graph.isIntraday()) {
            values.remove(localize("LBL_TIME"));
            values.remove(localize("LBL_HIGH"));
            values.remove(localize("LBL_LOW"));
            values.remove(localize("LBL_OPEN"));
            values.remove(localize("LBL_CLOSE"));
          }
        }
        String str = (sdf.format(bar.getStartTime())) + "," + instrument.round(bar.getOpen()) + "," + instrument.round(bar.getHigh()) + "," + instrument.round(bar.getLow()) + "," + instrument.round(bar.getClose());
        for (String key : keys) {
          str += "," + Util.csv(values.get(key));
        }
        out.println(str);
      }

      out.flush();
      out.close();
    }
    catch (Throwable throwable) {
      throw rethrowUnchecked(throwable);
    }
  }

  private void exportTicks(File file, MWInstrument instrument, DataFormat format, BarData barData, int count) {
    try {
      // Fetches the requested number of ticks back from the current time. Both formats write time,
      // last price, bid, ask and volume, and always include the time of day; they differ only in
      // the date pattern.
      List<Tick> ticks = LiveTicker.get(instrument).getTicksByCount(ServiceManager.currentTime(), count, false);
      PrintWriter out = new PrintWriter(new FileWriter(file));
      SimpleDateFormat sdf = null;
      switch (format) {
        case TICK_CSV1: {
          sdf = new SimpleDateFormat("yyyyMMdd HHmmss");
          sdf.setTimeZone(AppConfig.getEffectiveTimeZone());
          for (Tick tick : ticks) {
            out.println((sdf.format(tick.getTime())) + "," + instrument.round(tick.getPrice()) + "," + instrument.round(tick.getBidPrice()) + "," + instrument.round(tick.getAskPrice()) + "," +
                tick.getVolume());
          }
          break;
        }
        case TICK_CSV2: {
          sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
          sdf.setTimeZone(AppConfig.getEffectiveTimeZone());
          for (Tick tick : ticks) {
            out.println((sdf.format(tick.getTime())) + "," + instrument.round(tick.getPrice()) + "," + instrument.round(tick.getBidPrice()) + "," + instrument.round(tick.getAskPrice()) + "," +
                tick.getVolume());
          }
          break;
        }
      }
      out.flush();
      out.close();
    }
    catch (Throwable throwable) {
      throw rethrowUnchecked(throwable);
    }
  }

  /**
   * For NinjaTrader formats the name comes from the instrument type plus a bid, ask or last
   * suffix: a cash symbol "EUR/USD" with BID gives "$EURUSD.Bid.txt", and a future with an expiry
   * uses its underlying, a space and the expiry month and two-digit year. Other formats give a CSV
   * named after symbol, bar size and session, such as "EURUSD - <bar size> - RTH.csv".
   */
  private void updateFilePath() {
    String name = "";
    MWInstrument instrument = symbolBox.getInstrument();
    String filePath;
    if (formatBox.getValue() == DataFormat.NINJA_TRADER_END || formatBox.getValue() == DataFormat.NINJA_TRADER_START) {
      if (instrument != null) {
        if (instrument.getType() == InstrumentType.CASH) {
          name = "$" + Util.replace(instrument.getSymbol(), "/", "");
        }
        else if (instrument.getType() == InstrumentType.FUTURE) {
          Date expiry = instrument.getExpiryDate();
          if (expiry != null) {
            SimpleDateFormat sdf = new SimpleDateFormat("MM-yy");
            name = instrument.getUnderlying() + " " + sdf.format(expiry);
          }
          else {
            name = instrument.getSymbol();
          }
        }
        else {
          name = instrument.getSymbol();
        }
      }
      BarData barData = barDataSelector.getBarData();
      if (barData == BarData.ASK) {
        filePath = name + ".Ask.txt";
      }
      else if (barData == BarData.BID) {
        filePath = name + ".Bid.txt";
      }
      else {
        filePath = name + ".Last.txt";
      }
    }
    else {
      if (instrument != null) {
        name = Util.replace(instrument.getSymbol(), "/", "");
      }
      BarSize barSize = (BarSize)barSizeBox.getValue();
      // In chart-data mode the chart's own bar size and session replace the dialog's choices,
      // because those are what exportChart will write.
      if (chartHolder != null && chartDataBox.isSelected()) {
        barSize = chartHolder.getGraph().getGraphContext().getBarSize();
      }
      name += " - " + barSize;
      boolean rth = this.rthBox.isSelected();
      if (chartHolder != null && chartDataBox.isSelected()) {
        rth = chartHolder.getGraph().getGraphContext().isNormalData();
      }
      if (rth) {
        name += " - RTH";
      }
      else {
        name += " - ETH";
      }
      filePath = name + ".csv";
    }
    // A directory already in the path field wins over the per-instrument saved directory, so a
    // folder picked with Browse survives later renames; the home directory is the last fallback.
    File dir = AppConfig.getHistDataSettings().getDataExportDir(instrument);
    if (!Util.isEmpty(filePathField.getText())) {
      dir = new File(filePathField.getText()).getParentFile();
    }
    if (dir == null) {
      dir = Util.getHomeDirectory();
    }
    File file = new File(dir, filePath);
    filePathField.setText(file.getAbsolutePath());
  }

  /**
   * Public entry point for code outside the dialog to recompute the suggested path.
   */
  public void refreshFileName() {
    updateFilePath();
  }

  @Override
  public void refresh() {
    // OK is enabled only with an instrument and a non-empty path. Chart-data mode disables bar
    // size, RTH, format and count, since the chart supplies them. All available is disabled for
    // ticks (interval 0), and the count is disabled when bars use All available; && binds before
    // ||, so chart-data mode disables it on its own.
    boolean valid = true;
    if (symbolBox.getInstrument() == null) valid = false;
    if (Util.isEmpty(filePathField.getText())) valid = false;
    int barSize = getIntervalMinutes();
    barSizeBox.setDisable(chartDataBox.isSelected());
    rthBox.setDisable(chartDataBox.isSelected());
    allAvailableBox.setDisable(barSize == 0 || chartDataBox.isSelected());
    formatBox.setDisable(chartDataBox.isSelected());
    barCountSpinner.setDisable(barSize > 0 && allAvailableBox.isSelected() || chartDataBox.isSelected());
    okButton.setDisable(!valid);
  }

  // Rethrows any throwable (checked ones included) without declaring it.
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
    // At each call site T is inferred as RuntimeException, and the cast is unchecked after
    // erasure, so a checked exception passes through undeclared. Callers write "throw
    // rethrowUnchecked(...)" only so the compiler sees the branch end, because this method never
    // returns normally.
    throw (T)thrown;
  }
}
