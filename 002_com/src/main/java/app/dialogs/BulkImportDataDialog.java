/*
 * Collects text/CSV files and EldeRio databases (zip archives or folders) in a list, then reads
 * them on a background worker and writes their bars into historical storage. Text files are parsed
 * into bar lists keyed by instrument and bar size in importBatches, which commitBatches writes
 * only after every entry has been read; EldeRio bars arrive through accept and are written at
 * once. Missing instruments are either created automatically or resolved through
 * ImportConfirmDialog, and commitData2 also writes resampled 5, 30, 120 and 1440-minute series for
 * intervals not listed in existingIntervals. Afterwards studies on charts of written instruments
 * are refreshed, and the opening chart may switch to the last imported instrument. Per-entry state
 * such as fromZip, existingIntervals, createMissingFlag and importResult lives in fields, so
 * entries are processed strictly one after another.
 */
package app.dialogs;

import app.bars.Bar2;
import app.bars.BidAskBar2;
import app.bars.BidAskTimedBar;
import app.ui.ChartContext;
import app.ui3.TimeZoneSelector;
import app.ui3.ValidatedDialog;

import com.melsanex.common.Enums.Icon;
import com.melsanex.common.Globals;
import com.melsanex.common.MWException;
import com.melsanex.common.Util;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.common.util.ResultHolder;
import com.melsanex.platform.common.AppConfig;
import com.melsanex.platform.common.ChartUtil;
import com.melsanex.platform.common.Enums.InstrumentType;
import com.melsanex.platform.common.ErrorCodes;
import com.melsanex.platform.common.FxUiUtil;
import com.melsanex.platform.databean.Exchange;
import com.melsanex.platform.databean.ImportFormat;
import com.melsanex.platform.databean.ImportInfo;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.TradingHours;
import com.melsanex.platform.databean.Workspace;
import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.sdk.common.Enums.BarSizeType;
import com.melsanex.platform.service.HistData;
import com.melsanex.platform.service.ImportSettings;
import com.melsanex.platform.service.ServiceManager;
import com.melsanex.platform.service.history.ServiceEvent;
import com.melsanex.platform.ui.component.ProgressPopupPane;
import com.melsanex.platform.ui.draw.graph.CompositeGraph;

import elderio.BarDataConsumer;
import elderio.EldeRioReader.DataFileInfo;
import elderio.EldeRioReader;
import elderio.EldeRioSymbol;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javafx.geometry.Pos;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ListView;
import javafx.scene.control.MenuButton;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.VBox;
import javafx.stage.DirectoryChooser;
import javafx.stage.FileChooser;

/**
 * Dialog that imports bar data from text/CSV files and EldeRio databases (zip or directory). It
 * also acts as the BarDataConsumer that EldeRioReader pushes bars into during a EldeRio
 * import.
 */
public class BulkImportDataDialog extends ValidatedDialog implements BarDataConsumer {
  /**
   * Holds the FileEntry rows; runImport processes them in list order.
   */
  private ListView fileList;
  private CheckBox adjustSplitsBox, replaceExistingBox, autoCreateBox, monitorFileBox;
  private TimeZoneSelector timeZoneSelector;
  private TradingHoursSelector tradingHoursSelector;
  private ExchangeSelector exchangeSelector;
  private MenuButton addButton;
  private Button removeButton;

  /**
   * Maps a text key built from the instrument and bar size to one InstrumentKey, so repeated calls
   * for the same pair return the same key object and its newInstrument flag stays as first
   * created. The dialog never clears it, so it spans every import run of this dialog.
   */
  private Map batchKeyCache = new HashMap();
  /**
   * Bar lists buffered from text files, keyed by InstrumentKey; insertion order makes
   * commitBatches write each batch in the order its first bar was read. Cleared at the start and
   * end of importFiles.
   */
  private Map importBatches = new LinkedHashMap();
  /**
   * Filled with the RTH flag of each text-imported instrument and cleared around every run.
   */
  private Map rthFlags = new HashMap();
  private ChartContext chart;
  private MWInstrument instrument;
  private ProgressPopupPane progressDialog;
  /**
   * Replaced by importPelnebex before each database read; accept sets it after each committed
   * batch, so it ends holding the last one.
   */
  private ResultHolder importResult = new ResultHolder();
  /**
   * Starts each run from the auto-create checkbox; once a confirm dialog reports isSizeSufficient
   * it becomes true, and every later missing instrument in the run is created without asking.
   */
  private ResultHolder createMissingFlag = new ResultHolder();
  /**
   * Written by the worker and read by runImport after showProgress returns.
   */
  private boolean importFailed = false;
  /**
   * Intervals found in the current EldeRio database; commitData2 skips resampling to any interval
   * listed here.
   */
  private List existingIntervals = new ArrayList();
  /**
   * True while the current entry is a zip archive, which keeps its data from being registered for
   * file monitoring.
   */
  private boolean fromZip = false;
  /**
   * Each instrument commitData2 wrote during the run, once each; importFiles refreshes studies on
   * their charts.
   */
  private List touchedInstruments = new ArrayList();

  /**
   * Opens without a chart, so referenceInstrument falls back to this instrument for text files
   * that name no symbol.
   */
  public BulkImportDataDialog(MWInstrument instrument) {
    this((ChartContext)null);
    this.instrument = instrument;
  }

  /**
   * A non-null chart supplies the fallback symbol for text files and is refreshed or switched
   * after a single-entry import.
   */
  public BulkImportDataDialog(ChartContext chart) {
    super(null, false);
    setTitle(translate("TITLE_IMPORT_DATA"));
    setTopMessage("MSG_BULK_IMPORT_DATA", 500);
    setIcon(Icon.IMPORT_DATA);
    this.chart = chart;

    setBottomButtons(
        createLabeledButtonHandled("BTN_IMPORT", e ->  {
          if (runImport())
            forceClose(false);
        }), createDefaultCancelButton());

    fileList = createListView(600, 200, true);
    // Clicking an empty list opens the text-file chooser as a shortcut.
    fileList.setOnMouseClicked(e -> {
      if (Util.isEmpty(fileList.getItems()))
        chooseDataFiles();
    });
    addButton = new MenuButton(translate("BTN_ADD"));
    addButton.getItems().add(createMenuItem("BTN_ADD_DATA_FILES", e -> chooseDataFiles()));
    addButton.getItems().add(createMenuItem("BTN_ADD_MS_FILES", e -> chooseElderioFiles()));
    addButton.getItems().add(createMenuItem("BTN_ADD_MS_DIRECTORY", e -> chooseElderioDirectory()));
    // Removes every selected entry in one step.
    removeButton = createButton("BTN_REMOVE", e ->  fileList.getItems().removeAll(fileList.getSelectionModel().getSelectedItems()));

    timeZoneSelector = new TimeZoneSelector(AppConfig.getEffectiveTimeZone());
    exchangeSelector = new ExchangeSelector();
    tradingHoursSelector = new TradingHoursSelector();
    adjustSplitsBox = createCheckBox("LBL_ADJUST_SPLITS", true);
    replaceExistingBox = createCheckBox("LBL_REPLACE_EXISTING", false);
    autoCreateBox = createCheckBox("LBL_AUTO_CREATE_INSTR", false);
    monitorFileBox = createCheckBox("LBL_IMPORT_MONITOR_FILE", true);

    GridPane gp = createGridPane();
    int row = 0;
    gp.add(createLabel(translate("LBL_DATA_FILES") + ":"), 0, row++);
    gp.add(fileList, 0, row, 2, 1);
    VBox vb = new VBox(5, addButton, removeButton);
    vb.setAlignment(Pos.TOP_LEFT);
    gp.add(vb, 2, row++);
    gp.addRow(row++, createFieldLabel("LBL_TIME_ZONE"), timeZoneSelector);
    // The exchange row appears only when exchanges exist, but exchangeSelector is still read
    // during every import.
    if (ServiceManager.hasExchanges())
      gp.addRow(row++, createFieldLabel("LBL_EXCHANGE"), exchangeSelector);
    gp.addRow(row++, createFieldLabel("LBL_TRADING_HOURS"), tradingHoursSelector);
    GridPane optionsGp = createGridPane();
    row = 0;
    optionsGp.addRow(row++, adjustSplitsBox, replaceExistingBox);
    optionsGp.addRow(row++, autoCreateBox, monitorFileBox);
    optionsGp.setPadding(createInsets(10, 10, 5, 10));
    VBox box = new VBox(5, gp, optionsGp);
    setCenterNode(box);
  }

  private void chooseDataFiles() {
    FileChooser dc = new FileChooser();
    // Starts in the last directory files were added from.
    File dir = AppConfig.getHistDataSettings().getDataImportDirNotNull();
    if (dir != null && dir.isDirectory() && dir.exists())
      dc.setInitialDirectory(dir);
    dc.setTitle(translate("TITLE_CHOOSE_CSV_FILES"));
    dc.getExtensionFilters().add(new FileChooser.ExtensionFilter(translate("MSG_DATA_FILES"), "*.txt",
        "*.TXT", "*.csv", "*.CSV", "*.prn", "*.PRN"));
    // showOpenMultipleDialog returns null when the user cancels.
    addFiles(dc.showOpenMultipleDialog(this));
  }

  private void chooseElderioFiles() {
    FileChooser dc = new FileChooser();
    File dir = AppConfig.getHistDataSettings().getDataImportDirNotNull();
    if (dir != null && dir.isDirectory())
      dc.setInitialDirectory(dir);
    dc.setTitle(translate("TITLE_CHOOSE_MS_FILES"));
    dc.getExtensionFilters().add(new FileChooser.ExtensionFilter(translate("MSG_ELDERIO_ZIP"), "*.zip", "*.ZIP"));
    addFiles(dc.showOpenMultipleDialog(this));
  }

  private void chooseElderioDirectory() {
    DirectoryChooser dc = new DirectoryChooser();
    File dir = AppConfig.getHistDataSettings().getDataImportDirNotNull();
    if (dir.exists())
      dc.setInitialDirectory(dir);
    dc.setTitle(translate("TITLE_CHOOSE_MS_DIRECTORY"));
    // DirectoryChooser yields one folder or null, so it is wrapped in a list for addFiles.
    addFiles(Util.list(dc.showDialog(this)));
  }

  /**
   * Adds files to the list and classifies each entry by kind. A .zip name means a EldeRio
   * archive, a directory means a EldeRio folder, and anything else is a text file.
   */
  private void addFiles(List files) {
    if (Util.isEmpty(files))
      return;
    boolean first = true;
    for (File file : (List<File>) files) {
      if (file != null && file.exists()) {
        // Every added file moves the remembered import directory to its parent; with several files
        // the last one wins.
        AppConfig.getHistDataSettings().set("dataImportDir", file.getParentFile());
        AppConfig.setLastDir(file.getParentFile());
        FileEntry entry = new FileEntry(file);
        if (file.getName().toUpperCase().endsWith(".ZIP"))
          entry.eldeRio = true;
        else if (file.isDirectory())
          entry.eldeRioBackup = true;
        else entry.selected = true;

        // An entry already in the list is not added again. The monitoring warning appears at most
        // once per call, only for a zip while monitoring is checked, since zip data is never
        // registered for monitoring.
        if (!fileList.getItems().contains(entry)) {
          fileList.getItems().add(entry);
          if (monitorFileBox.isSelected() && entry.eldeRio && first) {
            showWarning("TITLE_MS_ZIP_NO_MONITOR", "MSG_MS_ZIP_NO_MONITOR");
            first = false;
          }
        }
      }
    }
    refresh();
  }

  @Override
  public void refresh() {
    // Remove is enabled only with a selection, and the import button only while the list has
    // entries.
    removeButton.setDisable(Util.isEmpty(fileList.getSelectionModel().getSelectedItems()));
    okButton.setDisable(Util.isEmpty(fileList.getItems().size()));
  }

  private boolean runImport() {
    // Reset so a failure from an earlier run does not keep the dialog open.
    importFailed = false;
    List entries = new ArrayList();
    // Files that vanished since being added are logged and dropped, so the progress total counts
    // only existing ones.
    for (Iterator iterator = fileList.getItems().iterator(); iterator.hasNext();) {
      FileEntry entry = (FileEntry) iterator.next();
      if (!entry.file.exists())
        Util.log.warning("BulkImportDataDialog::doImport() file does not exist: " + entry);
      else
        entries.add(entry);
    }

    progressDialog = new ProgressPopupPane(entries.size(), true);
    progressDialog.setMessage("TITLE_IMPORTING_DATA");
    // The worker reads and commits, then hides the progress; dialogs it needs are shown through
    // UIUtil.runAndWait.
    Globals.execute(() ->  {
      importFiles(entries);
      finishImport();
    });

    // showProgress returns once finishImport hides the progress, so the result below reflects the
    // finished worker.
    showProgress(progressDialog);

    return !progressDialog.isCancelled() && !importFailed;
  }

  private void importFiles(List entries) {
    // Keeps the result of the last entry that returned a non-null ImportInfo.
    ImportInfo lastInfo = null;
    importBatches.clear();
    rthFlags.clear();
    touchedInstruments.clear();
    // Seeded from the checkbox so a confirm-dialog choice from an earlier run does not carry over.
    createMissingFlag.set(autoCreateBox.isSelected());
    for (FileEntry entry : (List<FileEntry>) entries) {
      try {
        // An exception in one entry marks the run failed, shows an error and moves on; bars
        // buffered from earlier entries still commit.
        ImportInfo info = importEntry(entry);
        // A cancel returns before commitBatches, so nothing buffered from text files gets written.
        // EldeRio data, however, is committed as it arrives in accept.
        if (progressDialog.isCancelled())
          return;
        // A null result, from an empty file or a cancelled confirm dialog, keeps the previous
        // lastInfo. A skipped file returns an empty ImportInfo, which replaces it and ends the
        // chart step below if its instrument is null.
        if (info != null)
          lastInfo = info;
      }
      catch (Exception ex) {
        importFailed = true;
        ex.printStackTrace();
        UIUtil.showError(this, translate("TITLE_E_IMPORT_DATA"), translate("E_IMPORT_FILE", entry.file.getName(), ex.getMessage()));
        if (!(ex instanceof MWException))
          ex.printStackTrace();
      }
    }
    // Text-file batches are written only here, after all entries are read, then dropped.
    commitBatches();
    importBatches.clear();
    rthFlags.clear();
    // Refreshes studies on every open chart of each instrument written in this run.
    for (MWInstrument instr : (List<MWInstrument>) touchedInstruments) {
      List charts = FxUiUtil.getChartsForInstrument(instr);
      for (ChartContext context : (List<ChartContext>) charts)
        for (CompositeGraph g : context.getGraphs())
          g.refreshStudies();
    }
    if (lastInfo != null) {
      MWInstrument instr = lastInfo.getInstrument();
      if (instr == null)
        return;
      // Only a single-entry run touches the opening chart. If the chart already shows this
      // instrument at the same linear bar size, for example a 5-minute file for a 5-minute chart,
      // its studies are refreshed; otherwise the chart switches to the instrument.
      if (entries.size() == 1 && chart != null) {
        BarSize bs = BarSize.getBarSize(BarSizeType.LINEAR, lastInfo.getBarSize());
        if (chart.getInstrument() == instr && Util.compare(chart.getGraph().getGraphContext().getBarSize(), bs))
          chart.getGraph().refreshStudies();
        else chart.setInstrument(instr);
      }
    }
  }

  /**
   * Closes the progress that runImport shows once the worker has read every file, after a cancel
   * too, so that showProgress returns.
   */
  private void finishImport() {
    hideProgress();
  }

  private ImportInfo importEntry(FileEntry entry) throws IOException, MWException {
    // Read later by accept, importTextFile and importMultiSymbol2 to decide on monitoring.
    fromZip = entry.eldeRio;
    // addFiles marks plain text files as selected; archives and folders go the database route.
    if (entry.selected)
      return importTextFile(entry.file);
    File zipFile = entry.file;
    if (entry.eldeRio) {
      // An archive is unzipped into a randomly numbered temporary folder under the download
      // directory, deleting any leftover folder of that name first.
      File file = new File(Workspace.getDownloadDir(), "elderio_tmp" + Util.random(0, 1000));
      if (file.exists()) {
        Util.log.info("BulkImportDataDialog::read() deleting existing elderio directory");
        Util.deleteDirectory(file);
      }
      Util.unzip(zipFile, file);
      // The entry points to the unzipped folder so importPelnebex reads it like a directory entry.
      entry.file = file;
    }

    ImportInfo info;
    try {
      info = importPelnebex(entry);
    }
    finally {
      // Runs even when reading throws: the temporary folder is deleted and the entry gets its zip
      // path back.
      if (entry.eldeRio) {
        Util.deleteDirectory(entry.file);
        entry.file = zipFile;
      }
    }

    return info;
  }

  /**
   * Collects the symbols and intervals in the EldeRio database and lets the user pick symbols in
   * a dialog. EldeRioReader then reads the bars and delivers them to accept. Returns the
   * ImportInfo from the last accepted batch, or null.
   */
  private ImportInfo importPelnebex(FileEntry entry) throws IOException {
    progressDialog.setMessageProgress(translate("MSG_ELDERIO_DB", entry.file.getName()), 0.0D);
    List symbols = new ArrayList();
    existingIntervals.clear();
    // Fills symbols and existingIntervals from the database.
    EldeRioReader.collectSymbols(entry.file, symbols, existingIntervals);

    // A database without symbols counts as a failed entry but returns normally, so the run
    // continues.
    if (Util.isEmpty(symbols)) {
      importFailed = true;
      UIUtil.showMessage(this, translate("TITLE_NOT_VALID_ELDERIO_DB"), translate("MSG_NOT_VALID_ELDERIO_DB", entry.file.getName()));
      return null;
    }
    Util.sort(symbols);
    ResultHolder holder = new ResultHolder();
    // The worker waits while the symbol dialog runs on the UI thread; the holder carries the
    // dialog out of the lambda.
    UIUtil.runAndWait(() ->  {
      ImportSymbolsDialog dialog = new ImportSymbolsDialog(symbols);
      holder.set(dialog);
      dialog.showAndWait();
    });

    // Cancelling here skips only this database; the next entry still runs.
    if (((ImportSymbolsDialog) holder.get()).isCancelled()) {
      progressDialog.setIndeterminate();
      return null;
    }
    // Unless everything was chosen, the list is replaced with the user's selection.
    if (!((ImportSymbolsDialog) holder.get()).isImportAll()) {
      symbols.clear();
      for (EldeRioSymbol stockSymbol : (List<EldeRioSymbol>) ((ImportSymbolsDialog) holder.get()).getSelectedSymbols())
        symbols.add(stockSymbol);
    }
    // Progress total is symbols times intervals: 4 symbols with 3 intervals gives 12.
    progressDialog.setProgress(symbols.size() * existingIntervals.size());
    // For import all the list is emptied after sizing progress, so readFiles receives an empty
    // symbol list.
    if (((ImportSymbolsDialog) holder.get()).isImportAll())
      symbols.clear();
    Util.log.info("BulkImportDataDialog::importElderio() file: " + entry.file.getName());
    // A fresh holder keeps a previous database's result from being returned.
    importResult = new ResultHolder();
    // readFiles delivers bars back through accept on this dialog.
    EldeRioReader.readFiles(symbols, entry.file, this, progressDialog);
    return (ImportInfo) importResult.get();
  }

  @Override
  public void accept(DataFileInfo info, List bars) {
    // Called with one file's bars from the database: finds or creates the instrument, optionally
    // widens bars into bid and ask, adjusts splits and commits immediately.
    try {
      if (Util.isEmpty(bars))
        return;
      MWInstrument instrument = MWInstrument.bySymbol(info.getSymbol());
      ImportInfo importInfo = new ImportInfo(instrument, info.getSymbol(), null, info.getDescription(), info.getBarSizeMinutes(), null, info.getFile(), 0.01D);
      importInfo.setExchange(exchangeSelector.getExchange());
      importInfo.setTradingHoursID(tradingHoursId());

      // A missing instrument is either created as a USD stock with a 0.01 tick, local data only,
      // using the selected time zone, exchange and trading hours, or resolved by asking the user.
      if (instrument == null)
        if ((Boolean) createMissingFlag.get()) {
          MWInstrument instrument2 = new MWInstrument(info.getSymbol(), InstrumentType.STOCK, null, "USD");
          instrument2.setSourceDescription(info.getDescription());
          instrument2.setTitle(info.getDescription());
          instrument2.setMinTick(0.01D);
          instrument2.setPointSize(1.0D);
          instrument2.setLocalDataOnly(true);
          instrument2.setSupportsExtendedData(false);
          instrument2.setTimeZone(timeZoneSelector.getTimeZone());
          instrument2.setExchange(exchangeSelector.getExchange() == null ? null : exchangeSelector.getExchange().getSymbol());
          instrument2.setTradingHoursID(tradingHoursId());
          instrument = MWInstrument.create(instrument2);
          importInfo.setInstrument(instrument);
        } else {
          ResultHolder holder = new ResultHolder();
          UIUtil.runAndWait(() ->  {
            ImportConfirmDialog dialog = new ImportConfirmDialog(this, true, importInfo);
            holder.set(dialog);
            dialog.showAndWait();
          });

          // Cancel or skip in the confirm dialog drops only this batch.
          if (((ImportConfirmDialog) holder.get()).isCancelled()) {
            progressDialog.setIndeterminate();
            return;
          }
          // Turns on automatic creation for every later missing instrument in the run.
          if (((ImportConfirmDialog) holder.get()).isSizeSufficient())
            createMissingFlag.set(true);
          if (((ImportConfirmDialog) holder.get()).isSkipped())
            return;
          instrument = importInfo.getInstrument();
        }
      // Also stops when the confirm dialog left no instrument.
      if (progressDialog.isCancelled() || instrument == null)
        return;
      try {
        // Registers monitoring only for folder databases with monitoring checked and bars of at
        // most one day (1440 minutes).
        if (!fromZip && monitorFileBox.isSelected() && info.getBarSizeMinutes() <= 1440)
          HistData.addLocalData(instrument, new ImportSettings(info));
        // Bars shorter than a day mark the instrument as having intraday data the first time.
        if (info.getBarSizeMinutes() < 1440 && !instrument.hasIntradayData()) {
          instrument.setIntradayData(true);
          MWInstrument.update(instrument);
        }
      }
      catch (Exception ex) {
        ex.printStackTrace();
      }

      // For instruments with bid/ask history each bar becomes bid and ask prices half an average
      // range below and above. Example: average range 6 ticks gives offs 3; with a 0.01 tick
      // halfBid is 0.03, so an open of 10.00 becomes bid 9.97 and ask 10.03. A range of 0 or 1
      // tick gives offs 0, raised to 1.
      if (instrument.hasHistoricalBidAskData()) {
        int offs = HistData.getAverageRangeTicks(instrument) / 2;
        if (offs == 0)
          offs = 1;
        float halfBid = Util.toFloat(offs * instrument.getMinTick());
        List list = new ArrayList();
        for (Bar2 bar : (List<Bar2>) bars) {
          Bar2 bar2 = null;
          BarSize barSize = bar.getBarSize();
          // Intraday bars keep only their start time; longer bars become timed bars with start and
          // end.
          if (barSize.isIntraday())
            bar2 = new BidAskBar2(barSize, bar.getStartTime(),
                instrument.round(bar.getOpen() - halfBid), instrument.round(bar.getHigh() - halfBid),
                instrument.round(bar.getLow() - halfBid), instrument.round(bar.getClose() - halfBid),
                instrument.round(bar.getOpen() + halfBid), instrument.round(bar.getHigh() + halfBid),
                instrument.round(bar.getLow() + halfBid), instrument.round(bar.getClose() + halfBid),
                bar.getVolumeAsFloat(), 0.0F, 0.0F, bar.getVWAP(), bar.getTrades(), 0, 0);
          else bar2 = new BidAskTimedBar(barSize, bar.getStartTime(), bar.getEndTime(),
              instrument.round(bar.getOpen() - halfBid), instrument.round(bar.getHigh() - halfBid),
              instrument.round(bar.getLow() - halfBid), instrument.round(bar.getClose() - halfBid),
              instrument.round(bar.getOpen() + halfBid), instrument.round(bar.getHigh() + halfBid),
              instrument.round(bar.getLow() + halfBid), instrument.round(bar.getClose() + halfBid),
              bar.getVolumeAsFloat(), 0.0F, 0.0F, bar.getVWAP(), bar.getTrades(), 0, 0);
          list.add(bar2);
        }
        bars = list;
      }
      adjustSplits(instrument, bars);
      if (Util.isEmpty(bars))
        return;
      commitData2(instrument, bars);
      // Set only after a commit, so a dropped batch leaves the earlier value.
      importResult.set(importInfo);
    }
    finally {
      // Runs on every exit, including the early returns above.
      progressDialog.setMaximum(1.0D);
    }
  }

  /**
   * Writes the bars at their own size, then for each of 5, 30, 120 and 1440 minutes that is larger
   * than the source, absent from existingIntervals and supported, writes a resampled copy.
   * Example: 1-minute bars with existingIntervals holding 5 write 1, 30, 120 and 1440-minute
   * series.
   */
  private void commitData2(MWInstrument instrument, List list) {
    if (Util.isEmpty(list))
      return;
    long startMs = System.currentTimeMillis();
    // The bar size is taken from the first bar and applied to the whole list.
    int barSize = ((Bar2) list.get(0)).getBarSize().getIntervalMinutes();
    progressDialog.setMessage(translate("MSG_IMPORTING_DATA", instrument.getSymbol()));
    boolean replace = replaceExistingBox.isSelected();
    HistData.importBars(instrument, list, replace);
    // Daily data also goes through importData2 when the instrument supports continuous data.
    if (barSize == 1440 && ServiceManager.supportsContinuous(instrument))
      HistData.importData2(instrument, list, replace, false);
    // The current service time is passed to every resampling call below.
    long cutoff = ServiceManager.getCurrentTime();
    TradingHours hours = instrument.getTradingHours();
    if (!existingIntervals.contains(Integer.valueOf(5)) && barSize < 5 && ServiceManager.supportsBarInterval(instrument, 5)) {
      List newList = ChartUtil.resampleBars(list, barSize, 5, false, instrument, hours, cutoff);
      HistData.importBars(instrument, newList, replace);
    }
    if (!existingIntervals.contains(Integer.valueOf(30)) && barSize < 30 && ServiceManager.supportsBarInterval(instrument, 30)) {
      List newList = ChartUtil.resampleBars(list, barSize, 30, false, instrument, hours, cutoff);
      HistData.importBars(instrument, newList, replace);
    }
    if (!existingIntervals.contains(Integer.valueOf(120)) && barSize < 120 && ServiceManager.supportsBarInterval(instrument, 120)) {
      List newList = ChartUtil.resampleBars(list, barSize, 120, false, instrument, hours, cutoff);
      HistData.importBars(instrument, newList, replace);
    }
    if (!existingIntervals.contains(Integer.valueOf(1440)) && barSize < 1440 && ServiceManager.supportsBarInterval(instrument, 1440)) {
      // The daily resample for importBars passes true for the fourth argument; the continuous copy
      // below passes false.
      List newList = ChartUtil.resampleBars(list, barSize, 1440, true, instrument, hours, cutoff);
      HistData.importBars(instrument, newList, replace);
      if (ServiceManager.supportsContinuous(instrument)) {
        newList = ChartUtil.resampleBars(list, barSize, 1440, false, instrument, hours, cutoff);
        HistData.importData2(instrument, newList, replace, false);
      }
    }
    // Recorded once so importFiles refreshes each instrument's charts once.
    if (!touchedInstruments.contains(instrument))
      touchedInstruments.add(instrument);
    Util.log.warning("BulkImportData::commitData() " + instrument.getSymbol() + " committed: " + list.size() + " records (bar size: " + barSize + ") elapsed: " + (System.currentTimeMillis() - startMs));
  }

  /**
   * Detects the file's format, resolves the instrument, checks the bar size against the historical
   * service, then appends parsed bars to the shared batch for that instrument and bar size.
   */
  private ImportInfo importTextFile(File inputFile) throws IOException, MWException {
    if (Util.isEmpty(inputFile))
      return null;
    // A zero-length file yields null and leaves lastInfo unchanged.
    if (inputFile.length() == 0L)
      return null;

    ImportFormat format = new ImportFormat(timeZoneSelector.getTimeZone());
    format.detectFormat(inputFile);

    progressDialog.setMessageProgress(translate("MSG_READING_FILE", inputFile.getName()), 0.0D);
    // A file naming no symbol takes the chart's or constructor's instrument symbol; with neither
    // it returns an empty ImportInfo.
    if (Util.isEmpty(format.getSymbol())) {
      if (referenceInstrument() == null) {
        Util.log.warning("BulkImportDataDialog::importFile() " + inputFile.getPath() + " symbol not found");
        progressDialog.setMaximum(1.0D);
        return new ImportInfo();
      }
      format.setSymbol(referenceInstrument().getSymbol());
    }
    // Files whose rows each carry a symbol go to importMultiSymbol2.
    if (format.isMultiSymbol())
      return importMultiSymbol2(inputFile, format);
    MWInstrument instrument = format.getInstrument();
    ImportInfo importInfo = new ImportInfo(format);
    importInfo.setExchange(exchangeSelector.getExchange());
    importInfo.setTradingHoursID(tradingHoursId());
    // Captured before auto-creation so batchKey records that the instrument did not exist.
    boolean isNewInstrument = instrument == null;
    // Automatic creation needs a valid name format, a symbol and the create flag.
    if (instrument == null && format.isValidNameFormat() && !Util.isEmpty(format.getSymbol()) && (Boolean) createMissingFlag.get()) {
      MWInstrument instrument2 = new MWInstrument(format.getSymbol(), InstrumentType.STOCK, format.getExchange(), "USD");
      instrument2.setMinTick(0.01D);
      instrument2.setPointSize(1.0D);
      instrument2.setLocalDataOnly(true);
      instrument2.setSupportsExtendedData(false);
      instrument2.setTimeZone(timeZoneSelector.getTimeZone());
      instrument2.setExchange(exchangeSelector.getExchange() == null ? null : exchangeSelector.getExchange().getSymbol());
      instrument2.setTradingHoursID(tradingHoursId());
      instrument = MWInstrument.create(instrument2);
      importInfo.setInstrument(instrument);
    }
    // Still missing or an invalid name format: the user decides, with the multi-file option shown
    // when the list has more than one entry.
    if (instrument == null || !format.isValidNameFormat()) {
      ResultHolder holder = new ResultHolder();
      UIUtil.runAndWait(() ->  {
        ImportConfirmDialog dialog = new ImportConfirmDialog(this, fileList.getItems().size() > 1, importInfo);
        holder.set(dialog);
        dialog.showAndWait();
      });

      if (((ImportConfirmDialog) holder.get()).isCancelled()) {
        progressDialog.setIndeterminate();
        return null;
      }
      // Skip returns an empty ImportInfo, while cancel returns null.
      if (((ImportConfirmDialog) holder.get()).isSkipped())
        return new ImportInfo();
      if (((ImportConfirmDialog) holder.get()).isSizeSufficient())
        createMissingFlag.set(true);
      instrument = importInfo.getInstrument();
      format.setInstrument(instrument);
    }
    if (progressDialog.isCancelled())
      return null;
    // When a historical service exists, the file's bar size must be one of its intervals;
    // otherwise an MWException lists the supported sizes comma-separated, and importFiles reports
    // it.
    ServiceEvent hs = instrument.getHistoricalService();
    if (hs != null) {
      int supportedBarSizes[] = hs.getService().getBarIntervals(instrument);
      if (!Util.in(importInfo.getBarSize(), supportedBarSizes)) {
        BarSize barSize = BarSize.getBarSize(importInfo.getBarSize());
        String barSizes = "";
        int sizes[] = hs.getService().getBarIntervals(instrument);
        for (int j = 0; j < sizes.length; j++) {
          int i = sizes[j];
          if (!Util.isEmpty(barSizes))
            barSizes = barSizes + ", ";
          barSizes = barSizes + BarSize.getBarSize(i);
        }

        throw new MWException(ErrorCodes.E_IMPORT_BAR_SIZE_NOT_SUPPORTED, barSize,
            instrument.getSymbol(), barSizes);
      }
    }
    // Only the first line is read here to detect a header.
    BufferedReader br = new BufferedReader(new FileReader(inputFile));
    String line = br.readLine();
    if (line == null) {
      br.close();
      return null;
    }
    // A first line containing DATE or OPEN is a header and is skipped; otherwise the upper-cased
    // first line is parsed as data.
    line = line.toUpperCase();
    if (line.indexOf("DATE") >= 0 || line.indexOf("OPEN") >= 0)
      line = br.readLine();
    List tokens = format.tokenize(line);

    Util.log.info("BulkImportDataDialogFX::importTextOrCSV() " + instrument.getSymbol() + " bs: " + format.getBarSize() +
        " File: " + inputFile.getName());
    if (format.getBarSize() < 1440 && !instrument.hasIntradayData()) {
      instrument.setIntradayData(true);
      MWInstrument.update(instrument);
    }
    // Files with the same instrument and bar size share one key and append to the same batch list.
    InstrumentKey key = batchKey(instrument, format.getBarSize(), isNewInstrument);
    int skipBars = HistData.getAverageRangeTicks(instrument) / 2;
    if (skipBars == 0)
      skipBars = 1;
    List bars = (List)importBatches.get(key);
    if (bars == null) {
      bars = new ArrayList();
      importBatches.put(key, bars);
    }

    // Every bar from this file gets the format's bar size as a linear size.
    BarSize size = BarSize.getBarSize(BarSizeType.LINEAR, format.getBarSize());
    float prevClose = 0.0F, prevBidClose = 0.0F, prevAskClose = 0.0F;

    // Cancel is checked per line; the reader is closed and null returned, leaving the batch
    // uncommitted. Rows with no time (-1) or no tokens are skipped.
    while (line != null) {
      if (progressDialog.isCancelled()) {
        br.close();
        return null;
      }
      tokens = format.tokenize(line);
      long time = format.getTime(tokens);
      if (time == -1L || Util.isEmpty(tokens)) {
        line = br.readLine();
      } else {
        if (format.isBidAskData()) {
          float open = format.getOpenBid(tokens);
          float open2 = format.getOpenAsk(tokens);
          float high = format.getHighBid(tokens);
          float high2 = format.getHighAsk(tokens);
          float low = format.getLowBid(tokens);
          float low2 = format.getLowAsk(tokens);
          float close = format.getCloseBid(tokens);
          float close2 = format.getCloseAsk(tokens);
          // A zero open is filled from the previous close on the same side, or from the bar's own
          // close for the first bar. Example: previous bid close 10.5 and bid open 0 give open
          // 10.5.
          if (open == 0.0F)
            if (prevBidClose != 0.0F)
              open = prevBidClose;
            else open = close;
          if (open2 == 0.0F)
            if (prevAskClose != 0.0F)
              open2 = prevAskClose;
            else open2 = close2;
          // A bar whose open, high and close are all zero is dropped without updating the previous
          // closes.
          if (open == 0.0F && high == 0.0F && close == 0.0F)
            Util.log.warning("BulkImportDataDialog::importFile() invalid bar2!");
          else {
            bars.add(new BidAskBar2(size, time, open, high, low, close, open2, high2,
                low2, close2, format.getVolume(tokens), 0.0F, 0.0F, 0.0F, 0, 0, 0));
            prevBidClose = close;
            prevAskClose = close2;
          }
        } else {
          float open = format.getOpen(tokens);
          float high = format.getHigh(tokens);
          float low = format.getLow(tokens);
          float close = format.getClose(tokens);
          if (open == 0.0F)
            if (prevClose != 0.0F)
              open = prevClose;
            else open = close;
          // createBar takes high and low before open and close.
          bars.add(ChartUtil.createBar(size, time, high, low, open, close,
              format.getVolume(tokens), (int)format.getOpenInterest(tokens), 0, 0.0F, 0.0F,
              0.0F, 0.0F, 0, 0));
          prevClose = close;
        }
        line = br.readLine();
      }
    }
    br.close();
    // The check covers the whole batch, so it is empty only when no file with this instrument and
    // bar size produced a bar.
    if (Util.isEmpty(bars)) {
      progressDialog.setMessageProgress(translate("MSG_READING_FILE", inputFile.getName()), 1.0D);
      return new ImportInfo();
    }
    // Sorting and split adjustment run over the whole batch, including bars added by earlier files
    // with the same key.
    Util.sort(bars);
    adjustSplits(instrument, bars);
    rthFlags.put(instrument, format.isRTH());
    // Registers monitoring only outside zip imports, with monitoring checked and bars of at most
    // one day.
    if (!fromZip && monitorFileBox.isSelected() && format.getBarSize() <= 1440)
      HistData.addLocalData(instrument, new ImportSettings(format));
    progressDialog.setMessageProgress(translate("MSG_READING_FILE", inputFile.getName()), 1.0D);

    // The returned info becomes lastInfo in importFiles.
    ImportInfo result = new ImportInfo(format);
    result.setExchange(exchangeSelector.getExchange());
    result.setTradingHoursID(tradingHoursId());
    return result;
  }

  // Walks back from the newest bar and rescales older prices whenever a jump between bars looks like a split
  private void adjustSplits(MWInstrument instrument, List list) {
    // Only stocks are adjusted, and only with the adjust option checked.
    if (!adjustSplitsBox.isSelected())
      return;
    if (!instrument.isStock())
      return;
    Bar2 bars[] = (Bar2[]) list.toArray(new Bar2[0]);
    Bar2 last = null;
    int offs = HistData.getAverageRangeTicks(instrument) / 2;
    if (offs == 0)
      offs = 1;
    float multiplier = 1.0F;
    // Walks from newest to oldest; last is the later, already adjusted bar. A ratio of the later
    // open to this close between 0.68 and 1.5 means no split, otherwise it is rounded to a split
    // factor. Example: close 100 followed by open 50 gives ratio 0.5, factor 0.5, so this bar and
    // every older one are halved.
    for (int i = bars.length - 1; i >= 0; i--)
      if (last == null)
        last = bars[i];
      else {
        Bar2 bar = bars[i];
        // Bars older than a detected split first take the running multiplier.
        if (multiplier != 1.0F) {
          bar = ChartUtil.createBar(bar.getBarSize(), bar.getStartTime(),
              instrument.round(bar.getHigh() * multiplier), instrument.round(bar.getLow() * multiplier),
              instrument.round(bar.getOpen() * multiplier), instrument.round(bar.getClose() * multiplier),
              bar.getVolumeAsFloat(), bar.getOpenInterest(), bar.getTrades(), bar.getVWAP(), bar.getSettlement(),
              bar.getVolumeAtBid(), bar.getVolumeAtOffer(), bar.getTradesAtBid(), bar.getTradesAtOffer());
          bars[i] = bar;
        }
        double ratio = last.getOpen() / bar.getClose();
        last = bar;
        if (ratio < 1.5D && ratio > 0.68D)
          continue;
        float prev = multiplier;
        // Ratios of 10.3 and above, or 0.09 and below, match no factor and leave the multiplier at
        // 1 for this jump.
        multiplier = 1.0F;
        if (ratio >= 1.5D) {
          if (ratio < 1.8D) multiplier = 1.5F;
          else if (ratio < 2.4D) multiplier = 2.0F;
          else if (ratio < 3.3D) multiplier = 3.0F;
          else if (ratio < 4.3D) multiplier = 4.0F;
          else if (ratio < 5.3D) multiplier = 5.0F;
          else if (ratio < 6.3D) multiplier = 6.0F;
          else if (ratio < 7.3D) multiplier = 7.0F;
          else if (ratio < 8.3D) multiplier = 8.0F;
          else if (ratio < 9.3D) multiplier = 9.0F;
          else if (ratio < 10.3D) multiplier = 10.0F;
        } else if (ratio < 0.68D)
          if (ratio > 0.6D) multiplier = 0.66666669F;
          else if (ratio > 0.4D) multiplier = 0.5F;
          else if (ratio > 0.3D) multiplier = 0.33333334F;
          else if (ratio > 0.235D) multiplier = 0.25F;
          else if (ratio > 0.18D) multiplier = 0.2F;
          else if (ratio > 0.155D) multiplier = 0.16666667F;
          else if (ratio > 0.155D) multiplier = 0.16666667F;
          else if (ratio > 0.115D) multiplier = 0.125F;
          else if (ratio > 0.09D) multiplier = 0.1F;
        bars[i] = ChartUtil.createBar(bar.getBarSize(), bar.getStartTime(),
            instrument.round(bar.getHigh() * multiplier), instrument.round(bar.getLow() * multiplier),
            instrument.round(bar.getOpen() * multiplier), instrument.round(bar.getClose() * multiplier),
            bar.getVolumeAsFloat(), bar.getOpenInterest(), bar.getTrades(), bar.getVWAP(), bar.getSettlement(),
            bar.getVolumeAtBid(), bar.getVolumeAtOffer(), bar.getTradesAtBid(), bar.getTradesAtOffer());
        last = bars[i];
        // Factors compound: two 2:1 splits leave the oldest bars scaled by 0.25.
        multiplier *= prev;
      }
    // Adjusted bars are written back into the caller's list in place.
    for (int i = 0; i < bars.length; i++)
      list.set(i, bars[i]);
  }

  private void commitBatches() {
    // Each batch is one progress step; a cancel returns before the next batch, leaving the rest
    // unwritten.
    progressDialog.setStep(importBatches.size());
    for (Iterator iterator = importBatches.keySet().iterator(); iterator.hasNext();) {
      InstrumentKey key = (InstrumentKey) iterator.next();
      if (progressDialog.isCancelled())
        return;
      List list = (List) importBatches.get(key);
      MWInstrument instrument = key.instrument;
      // Empty lists are skipped.
      if (Util.isEmpty(list))
        continue;
      commitData2(instrument, list);
      progressDialog.setMessageProgress(translate("MSG_IMPORTING_DATA", instrument.getSymbol()), 1.0D);
    }
  }

  /**
   * Reads a file whose rows each name their symbol, resolving each symbol's instrument once and
   * appending bars to the batch for its key.
   */
  private ImportInfo importMultiSymbol2(File file, ImportFormat format) {
    try {
      BufferedReader reader = new BufferedReader(new FileReader(file));
      // Header detection matches importTextFile.
      String line = reader.readLine().toUpperCase();
      if (line.indexOf("DATE") >= 0 || line.indexOf("OPEN") >= 0)
        line = reader.readLine();
      format.tokenize(line);
      // Caches resolved instruments by symbol so lookups and dialogs happen once per symbol.
      Map map = new HashMap();
      List skipped = new ArrayList();
      List bars = null;
      BarSize barSize = BarSize.getBarSize(BarSizeType.LINEAR, format.getBarSize());
      Util.log.info("BulkImportDataDialog::importMultiSymbol() bs: " + format.getBarSize() +
          " File: " + file.getName());
      // These previous closes are kept for the whole file, not per symbol, so a zero open is
      // filled from the preceding accepted row whatever its symbol.
      float prevClose = 0.0F, prevBidClose = 0.0F, prevAskClose = 0.0F;
      while (line != null) {
        if (progressDialog.isCancelled()) {
          reader.close();
          return null;
        }
        List tokens = format.tokenize(line);
        long time = format.getTime(tokens);
        if (time == -1L || Util.isEmpty(tokens)) {
          line = reader.readLine();
        } else {
          String symbol = format.getSymbol(tokens);
          String title = format.getName(tokens);
          // A skipped symbol is remembered, so later rows of that symbol are dropped without asking.
          if (skipped.contains(symbol)) {
            line = reader.readLine();
            continue;
          }
          // The cache is checked first, then a lookup by symbol and the format's exchange.
          MWInstrument instr = (MWInstrument) map.get(symbol);
          if (instr == null)
            instr = MWInstrument.get(symbol, format.getExchange());
          // When found, the instrument's stored symbol replaces the one in the row.
          format.setSymbol(instr == null ? symbol : instr.getSymbol());
          boolean newInstrument = instr == null;
          if (instr == null) {
            ImportInfo importInfo = new ImportInfo(format);
            importInfo.setTitle(title);
            importInfo.setExchange(exchangeSelector.getExchange());
            importInfo.setTradingHoursID(tradingHoursId());
            // Auto-created instruments take the format's min tick; exchange and trading hours are
            // set only when chosen.
            if ((Boolean) createMissingFlag.get()) {
              MWInstrument instr2 = new MWInstrument(symbol, InstrumentType.STOCK, format.getExchange(), "USD");
              instr2.setMinTick(format.getMinTick());
              instr2.setPointSize(1.0D);
              instr2.setLocalDataOnly(true);
              instr2.setSupportsExtendedData(false);
              instr2.setTimeZone(timeZoneSelector.getTimeZone());
              Exchange exchange = exchangeSelector.getExchange();
              if (exchange != null)
                instr2.setExchange(exchange.getSymbol());
              String hoursId = tradingHoursId();
              if (!Util.isEmpty(hoursId))
                instr2.setTradingHoursID(hoursId);
              instr = MWInstrument.create(instr2);
              format.setInstrument(instr);
            } else {
              ResultHolder holder = new ResultHolder();
              UIUtil.runAndWait(() ->  {
                ImportConfirmDialog dialog =  new ImportConfirmDialog(this, true, importInfo);
                holder.value = dialog;
                dialog.showAndWait();
              });

              // Cancel closes the reader and abandons the rest of this file.
              if (((ImportConfirmDialog)holder.value).isCancelled()) {
                progressDialog.setIndeterminate();
                reader.close();
                return null;
              }
              if (((ImportConfirmDialog)holder.value).isSizeSufficient())
                createMissingFlag.set(true);
              if (((ImportConfirmDialog)holder.value).isSkipped()) {
                skipped.add(symbol);
                line = reader.readLine();
                continue;
              }
              instr = importInfo.getInstrument();
            }
          }
          // A missing instrument is not cached, so the next row with this symbol is looked up
          // again.
          if (instr == null) {
            line = reader.readLine();
            continue;
          }
          map.put(symbol, instr);
          format.setInstrument(instr);
          InstrumentKey key = batchKey(instr, format.getBarSize(), newInstrument);
          bars = (List)importBatches.get(key);
          if (bars == null) {
            bars = new ArrayList();
            importBatches.put(key, bars);
          }
          // Records the file's RTH flag for each instrument seen.
          rthFlags.put(instr, format.isRTH());
          if (format.isBidAskData()) {
            float open = format.getOpenBid(tokens);
            float open2 = format.getOpenAsk(tokens);
            float high = format.getHighBid(tokens);
            float high2 = format.getHighAsk(tokens);
            float low = format.getLowBid(tokens);
            float low2 = format.getLowAsk(tokens);
            float close = format.getCloseBid(tokens);
            float close2 = format.getCloseAsk(tokens);
            if (open == 0.0F)
              if (prevBidClose != 0.0F)
                open = prevBidClose;
              else open = close;
            if (open2 == 0.0F)
              if (prevAskClose != 0.0F)
                open2 = prevAskClose;
              else open2 = close2;
            // Bid/ask rows are dropped when open, high and close are all zero; plain rows below
            // when high, low and close are.
            if (open == 0.0F && high == 0.0F && close == 0.0F)
              Util.log.warning("MWUtil::readCSVFile() invalid bar2!");
            else {
              BidAskBar2 req = new BidAskBar2(barSize, time, open, high, low, close, open2, high2, low2, close2,
                  format.getVolume(tokens), 0.0F, 0.0F, 0.0F, 0, 0, 0);
              bars.add(req);
              prevBidClose = close;
              prevAskClose = close2;
            }
          } else {
            float open = format.getOpen(tokens);
            float high = format.getHigh(tokens);
            float low = format.getLow(tokens);
            float close = format.getClose(tokens);
            if (open == 0.0F) {
              if (prevClose != 0.0F)
                open = prevClose;
              else open = close;
            }
            if (high == 0.0F && low == 0.0F && close == 0.0F) {
              Util.log.warning("BulkImportDataDialog::importFile() invalid bar!");
            } else {
              bars.add(ChartUtil.createBar(barSize, time, high, low, open, close,
                  format.getVolume(tokens), (int)format.getOpenInterest(tokens), 0, 0.0F, 0.0F,
                  0.0F, 0.0F, 0, 0));
              prevClose = close;
            }
          }
          line = reader.readLine();
          // Monitoring is registered after each accepted row.
          if (!fromZip && monitorFileBox.isSelected() && format.getBarSize() <= 1440)
            HistData.addLocalData(instr, new ImportSettings(format));
        }
      }
      reader.close();
      progressDialog.setMessageProgress(translate("MSG_READING_FILE", file.getName()), 1.0D);
    }
    catch (Exception ex) {
      ex.printStackTrace();
      return new ImportInfo();
    }

    // The format holds the symbol and instrument of the last resolved row.
    ImportInfo info = new ImportInfo(format);
    info.setExchange(exchangeSelector.getExchange());
    info.setTradingHoursID(tradingHoursId());
    return info;
  }

  /**
   * The key string uses the instrument's text form and bar size; the first call for a pair fixes
   * its newInstrument flag.
   */
  private InstrumentKey batchKey(MWInstrument instrument, int barSize, boolean newInstrument) {
    String key = instrument + " barSize: " + barSize;
    InstrumentKey info = (InstrumentKey)batchKeyCache.get(key);
    if (info != null)
      return info;
    info = new InstrumentKey(instrument, barSize, newInstrument);
    batchKeyCache.put(key, info);
    return info;
  }

  /**
   * Null when no trading hours are selected, otherwise the selected hours' name.
   */
  private String tradingHoursId() {
    return tradingHoursSelector.getHours() == null ? null : tradingHoursSelector.getHours().getName();
  }

  /**
   * The chart's instrument when opened from a chart, otherwise the constructor's instrument.
   */
  private MWInstrument referenceInstrument() {
    return chart == null ? instrument : chart.getInstrument();
  }
}
