/*
 * Imports price bars from text/CSV files, zip archives and EldeRio database folders into the
 * platform's historical data store, creating missing instruments automatically or through a setup
 * dialog. The Import button runs doImport3, which shows a progress popup and passes the existing
 * list entries to importFiles on a background task. Text files go through importTextFile or
 * importMultiSymbolFile, which only buffer bars in importedBarsByKey; once every entry is read,
 * commitPendingBars writes them. EldeRio entries go through importElderioEntry, whose reader calls
 * back onInstrumentsLoaded, and that callback commits each series at once. commitBars does every
 * store write, adding resampled coarser bar sizes, and the per-run fields are reset at the start
 * of importFiles.
 */
package app.export;

import bars.Bar;
import bars.Bar3;
import bars.RangeBar;
import com.melsanex.common.CommonUtil;
import com.melsanex.common.Enums.Icon;
import com.melsanex.common.MWException;
import com.melsanex.common.TaskScheduler;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.common.util.ResponseHolder;
import com.melsanex.platform.common.Enums.InstrumentType;
import com.melsanex.platform.common.ImportErrors;
import com.melsanex.platform.common.PlatformSettings;
import com.melsanex.platform.common.PlatformUiUtil;
import com.melsanex.platform.common.TimeFormat;
import com.melsanex.platform.databean.Exchange;
import com.melsanex.platform.databean.ImportFormat;
import com.melsanex.platform.databean.ImportInfo;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.TradingHours;
import com.melsanex.platform.databean.Workspace;
import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.sdk.common.Enums.BarSizeType;
import com.melsanex.platform.service.AccountService;
import com.melsanex.platform.service.HistData;
import com.melsanex.platform.service.HistDataSource;
import com.melsanex.platform.service.services.Service;
import com.melsanex.platform.ui.component.ProgressPopupPane;
import com.melsanex.platform.ui.draw.graph.CompositeGraph;
import com.melsanex.platform.ui.util.FormDialog;
import com.melsanex.platform.ui.util.TimeZoneChooser;
import app.pelnebex.DataConsumer;
import app.pelnebex.DataSeriesInfo;
import app.pelnebex.EldeRioReader;
import app.replay.AccountPanel;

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
 * Implementing DataConsumer lets EldeRioReader.readData2 hand each decoded series back through
 * onInstrumentsLoaded, on the same background task that runs the import.
 */
public class BulkImportDataDialog extends FormDialog implements DataConsumer {
    private ListView importList;
    private CheckBox adjustSplitsCheck, replaceExistingCheck, autoCreateInstrCheck, monitorFileCheck;
    private TimeZoneChooser timeZoneCombo;
    private TradingHoursSelector tradingHoursCombo;
    private ExchangeSelector exchangeCombo;
    private MenuButton addButton;
    private Button removeButton;

    /**
     * Maps the text "instrument + bar size" to one ImportKey object, so every file or row for the
     * same instrument and bar size is given the same key and fills the same list in
     * importedBarsByKey. It is never cleared, so keys last as long as the dialog.
     */
    private Map<String, ImportKey> instrumentKeyCache = new HashMap<>(); // for internal object caching
    /**
     * Insertion order is kept, so commitPendingBars commits instruments in the order they were
     * first met.
     */
    private Map<ImportKey, List<Bar>> importedBarsByKey = new LinkedHashMap<>(); // all imported data is stored here before commit.
    /**
     * Written by both text readers with format.isRTH() for each instrument they read, and cleared
     * at the start of a run and again after the commit.
     */
    private Map<MWInstrument, Boolean> rthByInstrument = new HashMap<>(); // RTH flag of the imported data per instrument.

    private AccountPanel sourceContext;
    private MWInstrument initialInstrument;
    private ProgressPopupPane progressMonitor;
    /**
     * Holds the ImportInfo of the most recent series committed by onInstrumentsLoaded;
     * importElderioEntry replaces it for each entry and returns its value.
     */
    private ResponseHolder importResultHolder = new ResponseHolder();
    /**
     * Starts each run with the checkbox value and is switched to true when the user picks
     * auto-create in an InstrumentSetupDialog, so later unknown symbols in the same run are
     * created without another prompt.
     */
    private ResponseHolder autoCreateChoiceHolder = new ResponseHolder();
    /**
     * Set when an entry throws or a folder is not an EldeRio database; doImport3 then keeps the
     * dialog open.
     */
    private boolean importFailed = false;
    /**
     * Intervals that collectSymbols found in the last EldeRio entry; commitBars does not resample
     * into any interval listed here. Only importElderioEntry clears it.
     */
    private List existingIntervals = new ArrayList(); // filled by EldeRio imports only
    /**
     * Set by importEntry for each entry; while true, no source file is registered with
     * HistData.addBarFile.
     */
    private boolean isElderioZip = false;
    /**
     * Each instrument that commitBars wrote to, listed once, so importFiles can refresh the charts
     * that show it.
     */
    private List<MWInstrument> importedInstruments = new ArrayList<>();

    public BulkImportDataDialog(MWInstrument instr) {
        // Reuses the panel constructor with no panel, so resolveInstrument falls back to the
        // instrument stored here.
        this((AccountPanel) null);
        initialInstrument = instr;
    }

    public BulkImportDataDialog(AccountPanel panel) {
        super(null, false);
        setTitle(localize("TITLE_IMPORT_DATA"));
        setTop("MSG_BULK_IMPORT_DATA", 500);
        setIcon(Icon.IMPORT_DATA);

        sourceContext = panel;

        // The dialog closes only when doImport3 reports a run that was neither cancelled nor
        // failed.
        Button importBtn = createButton("BTN_IMPORT", e -> {
            if (doImport3())
                closeAndSetClosable(false);
        });
        setBottomButtons(importBtn, createCancelButton());

        importList = createList(600, 200, true);
        // Clicking an empty list opens the data-file chooser, so the user need not go through the
        // Add menu.
        importList.setOnMouseClicked(e -> {
            if (CommonUtil.isEmpty(importList.getItems()))
                chooseDataFiles();
        });

        // The three menu items add plain data files, EldeRio zip archives, or one EldeRio database
        // folder; addFiles classifies each of them.
        addButton = new MenuButton(localize("BTN_ADD"));
        addButton.getItems().add(createMenuItem("BTN_ADD_DATA_FILES", e -> chooseDataFiles()));
        addButton.getItems().add(createMenuItem("BTN_ADD_MS_FILES", e -> chooseElderioFiles()));
        addButton.getItems().add(createMenuItem("BTN_ADD_MS_DIRECTORY", e -> chooseElderioDirectory()));

        // Removes every selected entry at once; entries that are not selected stay in the list.
        removeButton = createPlainButton("BTN_REMOVE", e -> {
            importList.getItems().removeAll(importList.getSelectionModel().getSelectedItems());
        });

        timeZoneCombo = new TimeZoneChooser(PlatformSettings.getEffectiveTimeZone());
        exchangeCombo = new ExchangeSelector();
        tradingHoursCombo = new TradingHoursSelector();

        adjustSplitsCheck = createCheckBox("LBL_ADJUST_SPLITS", true);
        replaceExistingCheck = createCheckBox("LBL_REPLACE_EXISTING", false);
        autoCreateInstrCheck = createCheckBox("LBL_AUTO_CREATE_INSTR", false);
        monitorFileCheck = createCheckBox("LBL_IMPORT_MONITOR_FILE", true);

        GridPane top = createGridPane();
        int row = 0;
        top.add(createLabel(localize("LBL_DATA_FILES") + ":"), 0, row++);

        top.add(importList, 0, row, 2, 1);
        VBox box = new VBox(5, addButton, removeButton);
        box.setAlignment(Pos.TOP_LEFT);
        top.add(box, 2, row++);

        top.addRow(row++, createFieldLabel("LBL_TIME_ZONE"), timeZoneCombo);
        // The exchange row is shown only when exchanges are enabled, but exchangeCombo is still
        // read by every import path; if the row is hidden, its getExchange() value is used as it
        // is.
        if (AccountService.isExchangeEnabled())
            top.addRow(row++, createFieldLabel("LBL_EXCHANGE"), exchangeCombo);
        top.addRow(row++, createFieldLabel("LBL_TRADING_HOURS"), tradingHoursCombo);

        GridPane pane = createGridPane();
        row = 0;
        pane.addRow(row++, adjustSplitsCheck, replaceExistingCheck);
        pane.addRow(row++, autoCreateInstrCheck, monitorFileCheck);
        pane.setPadding(createInsets(10, 10, 5, 10));

        VBox content = new VBox(5, top, pane);
        setContent(content);
    }

    private void chooseDataFiles() {
        FileChooser chooser = new FileChooser();
        // The chooser starts in the last import directory, and only when that path exists and is a
        // directory.
        File dir = PlatformSettings.getHistDataSettings().getDataImportDirNotNull();
        if (dir != null && dir.isDirectory() && dir.exists())
            chooser.setInitialDirectory(dir);
        chooser.setTitle(localize("TITLE_CHOOSE_CSV_FILES"));
        chooser.getExtensionFilters().add(new FileChooser.ExtensionFilter(localize("MSG_DATA_FILES"), "*.txt", "*.TXT", "*.csv", "*.CSV", "*.prn", "*.PRN"));
        // JavaFX returns null when the user cancels the chooser; the value is passed to addFiles
        // unchanged.
        var files = chooser.showOpenMultipleDialog(this);
        addFiles(files);
    }

    private void chooseElderioFiles() {
        FileChooser chooser = new FileChooser();
        File dir = PlatformSettings.getHistDataSettings().getDataImportDirNotNull();
        if (dir != null && dir.isDirectory())
            chooser.setInitialDirectory(dir);
        chooser.setTitle(localize("TITLE_CHOOSE_MS_FILES"));
        chooser.getExtensionFilters().add(new FileChooser.ExtensionFilter(localize("MSG_ELDERIO_ZIP"), "*.zip", "*.ZIP"));
        var files = chooser.showOpenMultipleDialog(this);
        addFiles(files);
    }

    private void chooseElderioDirectory() {
        DirectoryChooser chooser = new DirectoryChooser();
        File dir = PlatformSettings.getHistDataSettings().getDataImportDirNotNull();
        // Unlike the file choosers, this checks only that the path exists before using it as the
        // start directory.
        if (dir.exists())
            chooser.setInitialDirectory(dir);
        chooser.setTitle(localize("TITLE_CHOOSE_MS_DIRECTORY"));
        var d = chooser.showDialog(this);
        // The single chosen folder is wrapped in a list so addFiles handles it like chosen files;
        // a cancelled chooser gives null, and addFiles skips null files.
        addFiles(CommonUtil.asList(d));
    }

    /**
     * Turns each chosen file that exists into an ImportEntry of one kind: a name ending in .ZIP in
     * any letter case is a zip, otherwise a directory is an EldeRio folder, and anything else is a
     * text file.
     */
    private void addFiles(List files) {
        if (CommonUtil.isEmpty(files)) return;
        boolean showMonitorWarning = true;
        for (File file : (List<File>) files) {
            if (file != null && file.exists()) {
                // Each existing file stores its parent as the next start directory, so after the
                // loop the last one added wins.
                PlatformSettings.getHistDataSettings().set("dataImportDir", file.getParentFile());
                PlatformSettings.setLastImportDir(file.getParentFile());
                ImportEntry entry = new ImportEntry(file);
                if (file.getName().toUpperCase().endsWith(".ZIP"))
                    entry.zip = true;
                else if (file.isDirectory())
                    entry.directory = true;
                else
                    entry.textFile = true;
                // An entry already in the list is skipped; the check relies on ImportEntry's
                // equality.
                if (importList.getItems().contains(entry)) continue;
                importList.getItems().add(entry);
                // Zip contents are never monitored for changes, so if monitoring is on the user is
                // warned, at most once per call to addFiles.
                if (monitorFileCheck.isSelected() && entry.zip && showMonitorWarning) {
                    showWarning("TITLE_MS_ZIP_NO_MONITOR", "MSG_MS_ZIP_NO_MONITOR");
                    showMonitorWarning = false;
                }
            }
        }
        updateButtonStates();
    }

    @Override
    public void updateButtonStates() {
        // Remove is enabled only while something is selected, and the default Import button only
        // while the list holds at least one entry.
        removeButton.setDisable(CommonUtil.isEmpty(importList.getSelectionModel().getSelectedItems()));
        defaultButton.setDisable(CommonUtil.isZero(importList.getItems().size()));
    }

    /**
     * Drops entries whose file no longer exists, logging a warning for each, then runs importFiles
     * on a background task behind a progress popup. The result is true when the popup was not
     * cancelled and no entry failed.
     */
    private boolean doImport3() {
        importFailed = false; // reset
        List entries = new ArrayList();
        for (Iterator it = importList.getItems().iterator(); it.hasNext(); ) {
            ImportEntry entry = (ImportEntry) it.next();
            if (!entry.file.exists()) {
                CommonUtil.logger.warning("BulkImportDataDialog::doImport() file does not exist: " + entry);
                continue;
            }
            entries.add(entry);
        }
        // The progress total starts at one step per entry; importElderioEntry raises it later with
        // addTotal.
        progressMonitor = new ProgressPopupPane(entries.size(), true);
        progressMonitor.setMessage("TITLE_IMPORTING_DATA");

        // The import runs off the UI thread, so it must move to the FX thread through
        // UIUtil.runAndWait for every dialog. popOverlay closes the popup when importFiles
        // returns, including its early return on cancel.
        TaskScheduler.submit(() -> {
            importFiles(entries);
            popOverlay(); // close progress monitor
        });

        showProgress(progressMonitor);
        return !progressMonitor.isCancelled() && !importFailed;
    }

    /**
     * Resets the per-run state, imports each entry in turn, commits the buffered text-file bars,
     * refreshes affected charts and, for a one-entry import started from a chart, points that
     * chart at the result. An entry that throws is reported, marks the run failed, and does not
     * stop the later entries.
     */
    private void importFiles(List entries) {
        ImportInfo learnedInfo = null;
        importedBarsByKey.clear();
        rthByInstrument.clear();
        importedInstruments.clear();
        // The auto-create choice is read from the checkbox once per run; dialogs may switch it to
        // true during the run.
        autoCreateChoiceHolder.set(autoCreateInstrCheck.isSelected());
        for (ImportEntry entry : (List<ImportEntry>) entries) {
            try {
                ImportInfo importInfo = importEntry(entry);
                // After a cancel the method returns before commitPendingBars, so bars buffered
                // from text files in this run are not written; series that onInstrumentsLoaded has
                // already committed stay in the store.
                if (progressMonitor.isCancelled())
                    return;
                // learnedInfo ends as the last non-null result, so with several entries it
                // describes the last entry that returned one.
                if (importInfo != null)
                    learnedInfo = importInfo;
            } catch (Exception e) {
                importFailed = true;
                e.printStackTrace();
                UIUtil.showError(this, localize("TITLE_E_IMPORT_DATA"), localize("E_IMPORT_FILE", entry.file.getName(), e.getMessage()));
                if (!(e instanceof MWException))
                    e.printStackTrace();
            }
        }
        // Committing only after all entries lets bars for one instrument and bar size, read from
        // several files, be written as one merged list.
        commitPendingBars();
        importedBarsByKey.clear();

        // reload the charts that show the imported instruments
        rthByInstrument.clear();
        // Every chart showing an imported instrument re-lays out its composite graphs, so the new
        // bars appear.
        for (MWInstrument instrument : importedInstruments) {
            for (AccountPanel panel : PlatformUiUtil.getChartsForInstrument(instrument))
                for (CompositeGraph cg : panel.getCompositeGraphs())
                    cg.refreshLayout();
        }

        if (learnedInfo != null && learnedInfo.getInstrument() != null) {
            MWInstrument instrument = learnedInfo.getInstrument();
            // Only a single-entry import from a chart updates that chart. If the chart already
            // shows the same instrument object at the same linear bar size, for example a 1-minute
            // file into a 1-minute chart, it is only refreshed; otherwise the chart switches to
            // the imported instrument.
            if (entries.size() == 1 && sourceContext != null) { // we have one instrument, so we can update the current chart automatically
                BarSize bs = BarSize.getBarSize(BarSizeType.LINEAR, learnedInfo.getBarSize());
                if (sourceContext.getInstrument() == instrument &&
                        CommonUtil.equals(sourceContext.getChartPanel().getDataSettings().getBarSize(), bs)) // same instrument - just refresh
                    sourceContext.getChartPanel().refreshLayout();
                else
                    sourceContext.setInstrument(instrument);
            }
        }
    }

    /**
     * Sends a text entry to importTextFile. A zip is unpacked into a temporary folder under the
     * download directory, and the entry's file is replaced by that folder; a zip or a plain folder
     * is then read as an EldeRio database.
     */
    private ImportInfo importEntry(ImportEntry entry) throws IOException {
        // This flag controls whether files are mapped for monitoring, in both the EldeRio
        // callback and the text readers.
        isElderioZip = entry.zip;
        if (entry.textFile)
            return importTextFile(entry.file);
        File file = entry.file;
        if (entry.zip) {
            // The folder name gets a random number suffix; a leftover folder with the same name is
            // deleted first, so old files cannot mix with the new extract.
            File tmpDirectory = new File(Workspace.getDownloadDir(), "elderio_tmp" + CommonUtil.randomInt(0, 1000));
            if (tmpDirectory.exists()) {
                CommonUtil.logger.info("BulkImportDataDialog::read() deleting existing elderio directory");
                CommonUtil.deleteRecursively(tmpDirectory);
            }
            CommonUtil.unzip(file, tmpDirectory); // extract files
            file = tmpDirectory;
            entry.file = file;
        }
        ImportInfo importInfo = importElderioEntry(entry);
        // Only the unpacked zip folder is deleted; a chosen database folder is left in place.
        if (entry.zip)
            CommonUtil.deleteRecursively(entry.file);
        return importInfo;
    }

    /**
     * Collects the folder's symbols and stored intervals, lets the user pick symbols on the FX
     * thread, then has EldeRioReader stream each series to onInstrumentsLoaded. It returns the
     * ImportInfo of the last series committed, or null when the folder holds no symbols or the
     * user cancels.
     */
    private ImportInfo importElderioEntry(ImportEntry entry) throws IOException {
        progressMonitor.setMessageAndAdvance(localize("MSG_ELDERIO_DB", entry.file.getName()), 0);
        List symbols = new ArrayList();
        existingIntervals.clear();
        EldeRioReader.collectSymbols(entry.file, symbols, existingIntervals);

        // A folder with no symbols is not a EldeRio database. It counts as a failure, but the
        // other entries continue.
        if (CommonUtil.isEmpty(symbols)) {
            importFailed = true;
            UIUtil.showWarning(this, localize("TITLE_NOT_VALID_ELDERIO_DB"), localize("MSG_NOT_VALID_ELDERIO_DB", entry.file.getName()));
            return null;
        }

        CommonUtil.sort(symbols);
        ResponseHolder holder = new ResponseHolder();
        // The dialog must be built and shown on the FX thread while this method runs on the
        // background task; the holder carries it back, and runAndWait blocks until showAndWait
        // ends.
        UIUtil.runAndWait(() -> {
            ImportSymbolsDialog psd = new ImportSymbolsDialog(symbols);
            holder.set(psd);
            psd.showAndWait();
        });
        if (((ImportSymbolsDialog) holder.get()).isCancelled()) {
            // Cancelling the symbol dialog cancels the whole run, so importFiles returns after
            // this entry.
            progressMonitor.setCancelled(true);
            return null;
        }

        if (!((ImportSymbolsDialog) holder.get()).isImportAll()) {
            symbols.clear();
            for (Object obj : ((ImportSymbolsDialog) holder.get()).getSelectedSymbols())
                symbols.add(obj);
        }

        // Adds one progress step per symbol and interval pair: 3 symbols with 2 stored intervals
        // add 6 steps. onInstrumentsLoaded advances by one step per call in its finally block.
        // With import-all the count is taken from the full list before the list is cleared.
        progressMonitor.addTotal(symbols.size() * existingIntervals.size());
        if (((ImportSymbolsDialog) holder.get()).isImportAll())
            symbols.clear(); // no specific symbols selected, so import all

        CommonUtil.logger.info("BulkImportDataDialog::importElderio() file: " + entry.file.getName());
        // A fresh holder for each entry keeps a result from an earlier entry from being returned
        // for this one.
        importResultHolder = new ResponseHolder();
        EldeRioReader.readData2(symbols, entry.file, this, progressMonitor);
        return (ImportInfo) importResultHolder.get();
    }

    /**
     * Called by EldeRioReader for each series. Finds or creates the instrument, registers the
     * source for monitoring, turns plain bars into bid/ask bars when the instrument keeps such
     * data, adjusts for splits, and commits at once rather than buffering. Every exit, early
     * returns included, advances progress by one.
     */
    @Override
    public void onInstrumentsLoaded(DataSeriesInfo seriesInfo, List bars) {
        try {
            if (CommonUtil.isEmpty(bars))
                return;

            MWInstrument instr = MWInstrument.bySymbol(seriesInfo.getSymbol());
            // The ImportInfo starts with no exchange or trading-hours value and a min tick of
            // 0.01; the next two lines fill exchange and trading hours from the form.
            ImportInfo importInfo = new ImportInfo(instr, seriesInfo.getSymbol(), null, seriesInfo.getDescription(), seriesInfo.getBarSize(),
                    null, seriesInfo.isRth(), 0.01);
            importInfo.setExchange(exchangeCombo.getExchange());
            importInfo.setTradingHoursID(getTradingHoursId());

            if (instr == null) {
                // Auto-create makes a USD stock with tick 0.01 and point size 1, marked
                // local-data-only, using the time zone, exchange and trading hours from the form.
                if ((Boolean) autoCreateChoiceHolder.get()) { // auto-create instrument
                    MWInstrument instrument = new MWInstrument(seriesInfo.getSymbol(), InstrumentType.STOCK, null, "USD");
                    instrument.setSourceDescription(seriesInfo.getDescription());
                    instrument.setTitle(seriesInfo.getDescription());
                    instrument.setMinTick(0.01);
                    instrument.setPointSize(1); // force point size to 1
                    instrument.setLocalDataOnly(true);
                    instrument.setSupportsExtendedData(false);
                    instrument.setTimeZone(timeZoneCombo.getTimeZone());
                    instrument.setExchange(exchangeCombo.getExchange() == null ? null : exchangeCombo.getExchange().getSymbol());
                    instrument.setTradingHoursID(getTradingHoursId());
                    instr = MWInstrument.create(instrument);
                    importInfo.setInstrument(instr);
                } else { // prompt for creation
                    ResponseHolder holder = new ResponseHolder();
                    UIUtil.runAndWait(() -> {
                        InstrumentSetupDialog isd = new InstrumentSetupDialog(this, true, importInfo);
                        holder.set(isd);
                        isd.showAndWait();
                    });
                    if (((InstrumentSetupDialog) holder.get()).isCancelled()) {
                        progressMonitor.setCancelled(true);
                        return;
                    }
                    if (((InstrumentSetupDialog) holder.get()).isAutoCreate())
                        autoCreateChoiceHolder.set(true);
                    if (((InstrumentSetupDialog) holder.get()).isSkipped())
                        return;
                    instr = importInfo.getInstrument();
                }
            }
            // Also covers a setup dialog that closed without giving an instrument, so such a
            // series is dropped.
            if (progressMonitor.isCancelled() || instr == null) return;

            // Failures in registering the file or saving the intraday flag are only printed, so
            // the series is still imported.
            try {
                // Sizes up to 1440 minutes (one day) are monitored, but nothing is registered
                // while a zip entry is being read.
                if (!isElderioZip && monitorFileCheck.isSelected() && seriesInfo.getBarSize() <= 1440) // do not map ZIP/EldeRio files
                    HistData.addBarFile(instr, new HistDataSource(seriesInfo));
                // A bar size below one day marks the instrument as having intraday data; the flag
                // is saved only when it changes.
                if (seriesInfo.getBarSize() < 1440 && !instr.hasIntradayData()) {
                    instr.setIntradayData(true);
                    MWInstrument.update(instr);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Builds bid and ask bars by moving every price down and up by d, half the
            // instrument's bid/ask bar count in ticks. With a count of 6 and tick 0.25, baCount is
            // 3 and d is 0.75, so a close of 100 gives bid 99.25 and ask 100.75 after rounding.
            if (instr.hasHistoricalBidAskData()) {
                // derive bid/ask bars by offsetting the prices by half the bid/ask bar count in ticks
                int baCount = HistData.getBidAskBarCount(instr) / 2;
                // A count of 0 or 1 halves to 0; raising it to 1 keeps bid and ask at least one
                // tick apart.
                if (baCount == 0) baCount = 1;
                float d = CommonUtil.toFloat(baCount * instr.getMinTick());
                List newBars = new ArrayList();
                for (Bar bar : (List<Bar>) bars) {
                    BarSize bs = bar.getBarSize();
                    Bar3 bar3 = null;
                    // Intraday sizes become Bar3 with a start time only; other sizes become
                    // RangeBar and keep the end time of the source bar.
                    if (bs.isIntraday())
                        bar3 = new Bar3(bs, bar.getStartTime(), instr.round(bar.getOpen() - d), instr.round(bar.getHigh() - d), instr.round(bar.getLow() - d), instr.round(bar.getClose() - d),
                                instr.round(bar.getOpen() + d), instr.round(bar.getHigh() + d), instr.round(bar.getLow() + d), instr.round(bar.getClose() + d), bar.getVolumeAsFloat(), 0, 0, bar.getVWAP(), bar.getTrades(), 0, 0);
                    else // it's a RangeBar
                        bar3 = new RangeBar(bs, bar.getStartTime(), bar.getEndTime(), instr.round(bar.getOpen() - d), instr.round(bar.getHigh() - d), instr.round(bar.getLow() - d), instr.round(bar.getClose() - d),
                                instr.round(bar.getOpen() + d), instr.round(bar.getHigh() + d), instr.round(bar.getLow() + d), instr.round(bar.getClose() + d), bar.getVolumeAsFloat(), 0, 0, bar.getVWAP(), bar.getTrades(), 0, 0);
                    newBars.add(bar3);
                }
                bars = newBars;
            }
            applySplitAdjustment(instr, bars); // do split adjustment
            if (CommonUtil.isEmpty(bars))
                return;
            // Bars from an EldeRio series are written at once, one series per call, not buffered
            // like text files.
            commitBars(instr, bars);
            importResultHolder.set(importInfo);
        } finally {
            progressMonitor.advanceBy(1);
        }
    }

    /**
     * Writes bars to the store, then fills coarser bar sizes by resampling. The size is taken from
     * the first bar, so every bar in the list must have the same size; an empty list writes
     * nothing.
     */
    private void commitBars(MWInstrument instr, List bars) {
        if (CommonUtil.isEmpty(bars)) return;
        long start = System.currentTimeMillis();

        int barSize = ((Bar) bars.get(0)).getBarSize().getIntervalMinutes();
        progressMonitor.setMessage(localize("MSG_IMPORTING_DATA", instr.getSymbol()));
        // With replace off, the store gets the new bars without the replace flag; with it on,
        // HistData is asked to replace existing data.
        boolean replace = replaceExistingCheck.isSelected();
        HistData.importBars(instr, bars, replace); // save the original data bars first
        // Daily bars of continuous instruments are also passed to importData2.
        if (barSize == 1440 && AccountService.isContinuous(instr))
            HistData.importData2(instr, bars, replace, false);
        // Resampling targets 5, 30, 120 and 1440 minutes; each target is built only when it is
        // coarser than the imported size, enabled for the instrument, and not already held in the
        // EldeRio source. For example, 15-minute bars give 30, 120 and daily, while 1-minute bars
        // give all four.
        long currentTime = AccountService.getCurrentTime();
        TradingHours tradingHours = instr.getTradingHours();

        // resample into the bar sizes that are missing and coarser than the imported one
        if (!existingIntervals.contains(5) && barSize < 5 && AccountService.isBarSizeEnabled(instr, 5)) {
            List newBars = TimeFormat.resampleBars(bars, barSize, 5, false, instr, tradingHours, currentTime);
            HistData.importBars(instr, newBars, replace);
        }
        if (!existingIntervals.contains(30) && barSize < 30 && AccountService.isBarSizeEnabled(instr, 30)) {
            List newBars = TimeFormat.resampleBars(bars, barSize, 30, false, instr, tradingHours, currentTime);
            HistData.importBars(instr, newBars, replace);
        }
        if (!existingIntervals.contains(120) && barSize < 120 && AccountService.isBarSizeEnabled(instr, 120)) {
            List newBars = TimeFormat.resampleBars(bars, barSize, 120, false, instr, tradingHours, currentTime);
            HistData.importBars(instr, newBars, replace);
        }
        // Daily resampling passes true as the fourth argument for the normal store, and again with
        // false for importData2 on continuous instruments.
        if (!existingIntervals.contains(1440) && barSize < 1440 && AccountService.isBarSizeEnabled(instr, 1440)) {
            List newBars = TimeFormat.resampleBars(bars, barSize, 1440, true, instr, tradingHours, currentTime);
            HistData.importBars(instr, newBars, replace);
            if (AccountService.isContinuous(instr)) {
                newBars = TimeFormat.resampleBars(bars, barSize, 1440, false, instr, tradingHours, currentTime);
                HistData.importData2(instr, newBars, replace, false);
            }
        }
        // The list stays free of duplicates, so each chart is refreshed once.
        if (!importedInstruments.contains(instr))
            importedInstruments.add(instr);

        CommonUtil.logger.warning("BulkImportData::commitData() " + instr.getSymbol() + " committed: " + bars.size() + " records (bar size: " + barSize + ") elapsed: " + (System.currentTimeMillis() - start));
    }

    /**
     * Reads a single-symbol text file into the run's buffer and returns its ImportInfo. It returns
     * null for a null or empty file, on cancel, or when the file has no lines, and an empty
     * ImportInfo when the file is skipped. Any error, checked or not, is thrown to importFiles
     * through rethrow.
     */
    private ImportInfo importTextFile(File file) {
        try {
            if (CommonUtil.isNull(file)) return null;
            if (file.length() == 0L) return null; // empty file

            ImportFormat format = new ImportFormat(timeZoneCombo.getTimeZone());
            // The format is detected in the time zone chosen in the form, so that time zone sets
            // how every timestamp in the file is parsed.
            format.detectFormat(file);
            // An advance of 0 only changes the message; the file's progress step is taken when
            // reading ends.
            progressMonitor.setMessageAndAdvance(localize("MSG_READING_FILE", file.getName()), 0);

            // A file without its own symbol is tied to the chart's instrument or the constructor's
            // instrument; with neither, it is logged, counted as done and skipped.
            if (CommonUtil.isBlank(format.getSymbol())) {
                if (resolveInstrument() == null) {
                    CommonUtil.logger.warning("BulkImportDataDialog::importFile() " + file.getPath() + " symbol not found");
                    progressMonitor.advanceBy(1);
                    return new ImportInfo();
                }
                format.setSymbol(resolveInstrument().getSymbol());
            }

            if (format.isMultiSymbol())
                return importMultiSymbolFile(file, format);

            MWInstrument instr = format.getInstrument();
            ImportInfo importInfo = new ImportInfo(format);
            importInfo.setExchange(exchangeCombo.getExchange());
            importInfo.setTradingHoursID(getTradingHoursId());

            boolean isNewInstrument = instr == null;

            // Auto-create needs a missing instrument, a valid name format, a symbol and the
            // auto-create choice. The exchange given to the constructor is then overwritten by the
            // form's exchange, which is null when none is chosen.
            if (instr == null && format.isValidNameFormat() && !CommonUtil.isBlank(format.getSymbol()) && (Boolean) autoCreateChoiceHolder.get()) { // auto-create instrument
                MWInstrument instrument = new MWInstrument(format.getSymbol(), InstrumentType.STOCK, format.getExchange(), "USD");
                instrument.setMinTick(0.01);
                instrument.setPointSize(1); // force point size to 1
                instrument.setLocalDataOnly(true);
                instrument.setSupportsExtendedData(false);
                instrument.setTimeZone(timeZoneCombo.getTimeZone());
                instrument.setExchange(exchangeCombo.getExchange() == null ? null : exchangeCombo.getExchange().getSymbol());
                instrument.setTradingHoursID(getTradingHoursId());
                instr = MWInstrument.create(instrument);
                importInfo.setInstrument(instr);
            }
            // The setup dialog also opens for a known instrument when the file name format is not
            // valid. Its second argument is true only when the list holds more than one entry.
            if (instr == null || !format.isValidNameFormat()) { // show the setup panel to collect parameters
                ResponseHolder holder = new ResponseHolder();
                UIUtil.runAndWait(() -> {
                    InstrumentSetupDialog isd = new InstrumentSetupDialog(this, importList.getItems().size() > 1, importInfo);
                    holder.set(isd);
                    isd.showAndWait();
                });
                if (((InstrumentSetupDialog) holder.get()).isCancelled()) {
                    progressMonitor.setCancelled(true);
                    return null;
                }
                // A skipped file is not read; the empty ImportInfo still counts as a result in
                // importFiles.
                if (((InstrumentSetupDialog) holder.get()).isSkipped())
                    return new ImportInfo();
                if (((InstrumentSetupDialog) holder.get()).isAutoCreate())
                    autoCreateChoiceHolder.set(true);

                instr = importInfo.getInstrument();
                format.setInstrument(instr);
            }
            if (progressMonitor.isCancelled()) return null;

            // When the instrument has a historical service whose connection does not list this bar
            // size, the import stops with an error naming the size, the symbol and the supported
            // sizes joined by ", ", for example "a, b, c".
            Service service = instr.getHistoricalService();
            if (service != null && !CommonUtil.containsBarSize(importInfo.getBarSize(), service.getConnection().getSupportedBarSizes(instr))) {
                BarSize barSize = BarSize.getBarSize(importInfo.getBarSize());
                String supported = "";
                for (int sz : service.getConnection().getSupportedBarSizes(instr)) {
                    if (!CommonUtil.isBlank(supported))
                        supported += ", ";
                    supported += BarSize.getBarSize(sz);
                }
                throw new MWException(ImportErrors.E_IMPORT_BAR_SIZE_NOT_SUPPORTED, barSize, instr.getSymbol(), supported);
            }

            BufferedReader in = new BufferedReader(new FileReader(file));
            String line = in.readLine();
            if (line == null) {
                in.close();
                return null;
            }
            // Only the first line is checked for a header: if it contains DATE or OPEN in any
            // case, it is dropped and reading starts at the second line.
            line = line.toUpperCase();
            if (line.indexOf("DATE") >= 0 || line.indexOf("OPEN") >= 0) // this is a header line
                line = in.readLine();

            format.tokenize(line);
            CommonUtil.logger.info("BulkImportDataDialogFX::importTextOrCSV() " + instr.getSymbol() + " bs: " + format.getBarSize() + " File: " + file.getName());
            // This sets the intraday flag for text imports, the same way onInstrumentsLoaded does
            // for EldeRio series.
            if (format.getBarSize() < 1440 && !instr.hasIntradayData()) {
                instr.setIntradayData(true);
                MWInstrument.update(instr);
            }

// save parsed data
            ImportKey key = getImportKey(instr, format.getBarSize(), isNewInstrument);
            boolean baExists = HistData.getBidAskBarCount(instr) / 2 == 0;
            // If an earlier file in this run had the same instrument and bar size, this file's
            // rows are added to the same list.
            List bars = importedBarsByKey.get(key);
            if (bars == null) {
                bars = new ArrayList();
                importedBarsByKey.put(key, bars);
            }
            BarSize barSize = BarSize.getBarSize(BarSizeType.LINEAR, format.getBarSize());
            // The last close is kept so that a row with a zero open can take its open from the row
            // before. A previous close of 10.5 fills a zero open with 10.5, while a zero open on
            // the first row takes that row's own close.
            float lastAsk = 0F, lastBid = 0F, lastBar = 0;

            while (line != null) {
                if (progressMonitor.isCancelled()) {
                    in.close();
                    return null;
                }
                List tokens = format.tokenize(line);
                long timeMillis = format.getTime(tokens);
                // Rows whose time cannot be parsed, where getTime gives -1, and rows that produce
                // no tokens are skipped without a log entry.
                if (timeMillis == -1 || CommonUtil.isEmpty(tokens)) {
                    line = in.readLine();
                    continue;
                }

                // In bid/ask files each row gives both sides' OHLC. Rows whose bid open, high and
                // close are all zero after filling are logged and dropped, and only kept rows
                // update the carried bid and ask.
                if (format.isBidAskData()) {
                    float bidOpen = format.getOpenBid(tokens);
                    float askOpen = format.getOpenAsk(tokens);
                    float bidHigh = format.getHighBid(tokens);
                    float askHigh = format.getHighAsk(tokens);
                    float bidLow = format.getLowBid(tokens);
                    float askLow = format.getLowAsk(tokens);
                    float bidClose = format.getCloseBid(tokens);
                    float askClose = format.getCloseAsk(tokens);

                    if (bidOpen == 0) { // sometimes open is 0 - use previous bar, or close if this is the first
                        if (lastBid != 0)
                            bidOpen = lastBid;
                        else
                            bidOpen = bidClose;
                    }
                    if (askOpen == 0) { // sometimes open is 0 - use previous bar, or close if this is the first
                        if (lastAsk != 0)
                            askOpen = lastAsk;
                        else
                            askOpen = askClose;
                    }

                    if (bidOpen == 0 && bidHigh == 0 && bidClose == 0) {
                        CommonUtil.logger.warning("BulkImportDataDialog::importFile() invalid bar2!");
                    } else {
                        Bar3 bar = new Bar3(barSize, timeMillis, bidOpen, bidHigh, bidLow, bidClose, askOpen, askHigh, askLow, askClose,
                                format.getVolume(tokens), 0, 0, 0, 0, 0, 0);
                        bars.add(bar);
                        lastBid = bidClose;
                        lastAsk = askClose;
                    }
                } else { // normal non-bid/ask format
                    // Every plain row that reaches this branch is kept; note that createBar takes
                    // high and low before open and close.
                    float open = format.getOpen(tokens);
                    float high = format.getHigh(tokens);
                    float low = format.getLow(tokens);
                    float close = format.getClose(tokens);
                    if (open == 0) { // sometimes open is 0 - use previous bar, or close if this is the first
                        if (lastBar != 0)
                            open = lastBar;
                        else
                            open = close;
                    }
                    Bar bar = TimeFormat.createBar(barSize, timeMillis, high, low, open, close,
                            format.getVolume(tokens), (int) format.getOpenInterest(tokens), 0, 0, 0, 0, 0, 0, 0);
                    bars.add(bar);
                    lastBar = close;
                }
                line = in.readLine();
            }
            in.close();
            // The list is shared per key, so it is empty only if neither this file nor an earlier
            // file with the same key gave a row.
            if (CommonUtil.isEmpty(bars)) {
                progressMonitor.setMessageAndAdvance(localize("MSG_READING_FILE", file.getName()), 1);
                return new ImportInfo();
            }

            // Sorting the merged list puts it in time order, which applySplitAdjustment needs
            // because it walks from the newest bar back.
            CommonUtil.sort(bars);
            applySplitAdjustment(instr, bars); // do split adjustment before commit
            rthByInstrument.put(instr, format.isRTH());

            // Sizes up to one day register the file as a monitored source; this is never done
            // while a zip entry is being read.
            if (!isElderioZip && monitorFileCheck.isSelected() && format.getBarSize() <= 1440) // do not map ZIP/EldeRio files
                HistData.addBarFile(instr, new HistDataSource(format));
            progressMonitor.setMessageAndAdvance(localize("MSG_READING_FILE", file.getName()), 1);
            ImportInfo result = new ImportInfo(format);
            result.setExchange(exchangeCombo.getExchange());
            result.setTradingHoursID(getTradingHoursId());
            return result;
        } catch (Throwable t) {
            // rethrow lets checked exceptions such as IOException leave unchanged, so importFiles
            // reports them with the original message.
            throw rethrow(t);
        }
    }

    /**
     * Scans time-ordered bars from newest to oldest for price jumps between neighbouring bars that
     * look like splits, and scales older prices by a multiplier chosen for the jump. It works only
     * when the checkbox is on and the instrument is a stock. Volume and the other counts are
     * copied unchanged. Results are written back with List.set, so the list must allow set.
     */
    private void applySplitAdjustment(MWInstrument instrument, List bars) {
        if (!adjustSplitsCheck.isSelected())
            return;
        if (!instrument.isStock())
            return; // only for stocks
        Bar[] barArray = (Bar[]) bars.toArray(new Bar[0]);
        Bar lastBar = null;
        boolean baExists = HistData.getBidAskBarCount(instrument) / 2 == 0;
        float multiplier = 1f;

        // Walking backwards leaves the newest bar as the fixed reference that older prices are
        // fitted to.
        for (int i = barArray.length - 1; i >= 0; i--) {
            if (lastBar == null) {
                lastBar = barArray[i];
                continue;
            }
            Bar currentBar = barArray[i];
            // Once a multiplier has been chosen, each older bar is scaled by it before its own
            // ratio is worked out.
            if (multiplier != 1) {
                currentBar = TimeFormat.createBar(currentBar.getBarSize(), currentBar.getStartTime(), instrument.round(currentBar.getHigh() * multiplier), instrument.round(currentBar.getLow() * multiplier),
                        instrument.round(currentBar.getOpen() * multiplier), instrument.round(currentBar.getClose() * multiplier),
                        currentBar.getVolumeAsFloat(), currentBar.getOpenInterest(), currentBar.getTrades(), currentBar.getVWAP(), currentBar.getSettlement(),
                        currentBar.getVolumeAtBid(), currentBar.getVolumeAtOffer(), currentBar.getTradesAtBid(), currentBar.getTradesAtOffer());
                barArray[i] = currentBar;
            }
            // The ratio compares the open of the next newer bar with this bar's close; a
            // day-to-day move inside the band from 0.68 to 1.5 counts as normal trading.
            double ratio = lastBar.getOpen() / currentBar.getClose();
            lastBar = currentBar;
            if (ratio < 1.5 && ratio > .68)
                continue;
            // Each band maps to the nearest whole split, so a ratio of 2.1 gives 2 and 3.0 gives
            // 3. A ratio of 10.3 or more matches no band and keeps the multiplier it had before.
            if (ratio >= 1.5) { // forward split
                if (ratio < 1.8)
                    multiplier = 1.5f;
                else if (ratio < 2.4)
                    multiplier = 2;
                else if (ratio < 3.3)
                    multiplier = 3;
                else if (ratio < 4.3)
                    multiplier = 4;
                else if (ratio < 5.3)
                    multiplier = 5;
                else if (ratio < 6.3)
                    multiplier = 6;
                else if (ratio < 7.3)
                    multiplier = 7;
                else if (ratio < 8.3)
                    multiplier = 8;
                else if (ratio < 9.3)
                    multiplier = 9;
                else if (ratio < 10.3)
                    multiplier = 10;
            } else if (ratio < .68) { // reverse split
                // For falling ratios the multiplier is a fraction: 0.45 gives 0.5 and 0.2 gives
                // 1/5. A ratio of 0.09 or less keeps the multiplier it had before.
                if (ratio > .6)
                    multiplier = 1f / 1.5f;
                else if (ratio > .4)
                    multiplier = .5f;
                else if (ratio > .3)
                    multiplier = 1f / 3f;
                else if (ratio > .235)
                    multiplier = .25f;
                else if (ratio > .18)
                    multiplier = .2f;
                else if (ratio > .155)
                    multiplier = 1f / 6f;
                else if (ratio > .155)
                    multiplier = 1f / 6f;
                else if (ratio > .115)
                    multiplier = .125f;
                else if (ratio > .09)
                    multiplier = .1f;
            }

            // The bar where the jump was found is scaled by the newly chosen multiplier.
            currentBar = TimeFormat.createBar(currentBar.getBarSize(), currentBar.getStartTime(),
                    instrument.round(currentBar.getHigh() * multiplier), instrument.round(currentBar.getLow() * multiplier),
                    instrument.round(currentBar.getOpen() * multiplier), instrument.round(currentBar.getClose() * multiplier),
                    currentBar.getVolumeAsFloat(), currentBar.getOpenInterest(), currentBar.getTrades(),
                    currentBar.getVWAP(), currentBar.getSettlement(),
                    currentBar.getVolumeAtBid(), currentBar.getVolumeAtOffer(), currentBar.getTradesAtBid(), currentBar.getTradesAtOffer());
            barArray[i] = currentBar;
        }
        // Copies the adjusted array back in place, so the caller's list, including the shared
        // buffer list, holds the new bars.
        for (int i = 0; i < barArray.length; i++)
            bars.set(i, barArray[i]);
    }

    /**
     * Writes each buffered list in the order its key was first met, skips empty lists, and stops
     * at once on cancel, leaving later keys unwritten.
     */
    private void commitPendingBars() {
        progressMonitor.addAndAdvance(importedBarsByKey.size());
        for (ImportKey key : importedBarsByKey.keySet()) {
            if (progressMonitor.isCancelled())
                return;
            List bars = importedBarsByKey.get(key);
            MWInstrument instr = key.instrument;
            if (CommonUtil.isEmpty(bars)) continue;
            commitBars(instr, bars);
            progressMonitor.setMessageAndAdvance(localize("MSG_IMPORTING_DATA", instr.getSymbol()), 1);
        }
    }

    /**
     * Reads a file whose rows name their own symbol, finds or creates an instrument per symbol,
     * and appends each row to the buffer list for its instrument and bar size; commitPendingBars
     * later writes them. Any exception is printed and gives an empty ImportInfo rather than
     * marking the run failed.
     */
    private ImportInfo importMultiSymbolFile(File file, ImportFormat format) {
        try {
            BufferedReader in = new BufferedReader(new FileReader(file));
            String line = in.readLine();

            // As in importTextFile, only the first line is checked for a DATE or OPEN header.
            line = line.toUpperCase();
            if (line.indexOf("DATE") >= 0 || line.indexOf("OPEN") >= 0) // this is a header line
                line = in.readLine();

            format.tokenize(line);
            Map instruments = new HashMap();
            String symbol;
            BarSize barSize = BarSize.getBarSize(BarSizeType.LINEAR, format.getBarSize());
            CommonUtil.logger.info("BulkImportDataDialog::importMultiSymbol() bs: " + format.getBarSize() + " File: " + file.getName());

            float lastAsk = 0F, lastBid = 0F, lastBar = 0F;
            while (line != null) {
                if (progressMonitor.isCancelled()) {
                    in.close();
                    return null;
                }

                // Rows with no parsable time or no tokens are skipped before any symbol lookup.
                List tokens = format.tokenize(line);
                long timeMillis = format.getTime(tokens);
                if (timeMillis == -1 || CommonUtil.isEmpty(tokens)) {
                    line = in.readLine();
                    continue;
                }
                // Each row gives its own symbol and name; the local map stores the instrument
                // found for each symbol so the store is searched once per symbol.
                symbol = format.getSymbol(tokens);
                String title = format.getName(tokens);
                MWInstrument instr = (MWInstrument) instruments.get(symbol);
                // A symbol not yet in the map is looked up together with the exchange that the
                // format detected.
                if (instr == null)
                    instr = MWInstrument.get(symbol, format.getExchange());
                // The format's symbol is set to the stored instrument's symbol when one exists,
                // and to the row's own text otherwise.
                format.setSymbol(instr == null ? symbol : instr.getSymbol());
                boolean isNewInstrument = instr == null;

                if (instr == null) {
                    ImportInfo importInfo = new ImportInfo(format);
                    importInfo.setTitle(title);
                    importInfo.setExchange(exchangeCombo.getExchange());
                    importInfo.setTradingHoursID(getTradingHoursId());
                    // Auto-created instruments here take their min tick from the format, and set
                    // exchange and trading hours only when the form gives a value.
                    if ((Boolean) autoCreateChoiceHolder.get()) {
                        MWInstrument newInstr = new MWInstrument(symbol, InstrumentType.STOCK, format.getExchange(), "USD");
                        newInstr.setMinTick(format.getMinTick());
                        newInstr.setPointSize(format.getMinTick()); // point size set to the min tick
                        newInstr.setLocalDataOnly(true);
                        newInstr.setSupportsExtendedData(false);
                        newInstr.setTimeZone(timeZoneCombo.getTimeZone());
                        Exchange exchange = exchangeCombo.getExchange();
                        if (exchange != null)
                            newInstr.setExchange(exchange.getSymbol());
                        String tradingHoursId = getTradingHoursId();
                        if (!CommonUtil.isBlank(tradingHoursId))
                            newInstr.setTradingHoursID(tradingHoursId);
                        instr = MWInstrument.create(newInstr);
                        format.setInstrument(instr);
                    } else {
                        ResponseHolder holder = new ResponseHolder();
                        UIUtil.runAndWait(() -> {
                            InstrumentSetupDialog isd = new InstrumentSetupDialog(this, true, importInfo);
                            holder.value = isd;
                            isd.showAndWait();
                        });
                        // Cancelling closes the file and stops the whole run; rows already
                        // buffered from this file are not committed, because importFiles returns
                        // before commitPendingBars.
                        if (((InstrumentSetupDialog) holder.value).isCancelled()) {
                            progressMonitor.setCancelled(true);
                            in.close();
                            return null;
                        }
                        if (((InstrumentSetupDialog) holder.value).isAutoCreate()) {
                            autoCreateChoiceHolder.set(true);
                        }
                        // Skipping drops this row and reads on; the symbol is not added to the
                        // map.
                        if (((InstrumentSetupDialog) holder.value).isSkipped()) {
                            line = in.readLine();
                            continue;
                        }
                        instr = importInfo.getInstrument();
                    }
                }
                // A row whose instrument is still unknown after the dialog is dropped.
                if (instr == null) {
                    line = in.readLine();
                    continue;
                }

                instruments.put(symbol, instr);
                format.setInstrument(instr);
                // The isNewInstrument value matters only when the key is first created; later
                // calls get the cached key.
                ImportKey key = getImportKey(instr, format.getBarSize(), isNewInstrument);
                List bars = (List) importedBarsByKey.get(key);
                if (bars == null) {
                    bars = new ArrayList();
                    importedBarsByKey.put(key, bars);
                }
                rthByInstrument.put(instr, format.isRTH());

                // The carried bid, ask and close values are shared by all rows read so far and
                // fill zero opens in the same way as in importTextFile.
                if (format.isBidAskData()) {
                    float bidOpen = format.getOpenBid(tokens);
                    float askOpen = format.getOpenAsk(tokens);
                    float bidHigh = format.getHighBid(tokens);
                    float askHigh = format.getHighAsk(tokens);
                    float bidLow = format.getLowBid(tokens);
                    float askLow = format.getLowAsk(tokens);
                    float bidClose = format.getCloseBid(tokens);
                    float askClose = format.getCloseAsk(tokens);

                    if (bidOpen == 0) { // sometimes open is 0 - use previous bar, or close if this is the first
                        if (lastBid != 0)
                            bidOpen = lastBid;
                        else
                            bidOpen = bidClose;
                    }
                    if (askOpen == 0) { // sometimes open is 0 - use previous bar, or close if this is the first
                        if (lastAsk != 0)
                            askOpen = lastAsk;
                        else
                            askOpen = askClose;
                    }

                    if (bidOpen == 0 && bidHigh == 0 && bidClose == 0) {
                        CommonUtil.logger.warning("MWUtil::readCSVFile() invalid bar2!");
                    } else {
                        Bar3 bar = new Bar3(barSize, timeMillis, bidOpen, bidHigh, bidLow, bidClose, askOpen, askHigh, askLow, askClose,
                                format.getVolume(tokens), 0, 0, 0, 0, 0, 0);
                        bars.add(bar);
                        lastBid = bidClose;
                        lastAsk = askClose;
                    }
                } else { // normal non-bid/ask format
                    float open = format.getOpen(tokens);
                    float high = format.getHigh(tokens);
                    float low = format.getLow(tokens);
                    float close = format.getClose(tokens);
                    if (open == 0) { // sometimes open is 0 - use previous bar, or close if this is the first
                        if (lastBar != 0)
                            open = lastBar;
                        else
                            open = close;
                    }
                    // Plain rows whose high, low and close are all zero are logged and dropped.
                    if (high == 0 && low == 0 && close == 0)
                        CommonUtil.logger.warning("BulkImportDataDialog::importFile() invalid bar!");
                    else {
                        Bar bar = TimeFormat.createBar(barSize, timeMillis, high, low, open, close, format.getVolume(tokens), (int) format.getOpenInterest(tokens),
                                0, 0, 0, 0, 0, 0, 0);
                        bars.add(bar);
                        lastBar = close;
                    }
                }
                line = in.readLine();
                // Every row with an instrument registers a monitoring source for it while
                // monitoring is on, the size is at most one day, and no zip is being read.
                if (!isElderioZip && monitorFileCheck.isSelected() && format.getBarSize() <= 1440) // do not map ZIP/EldeRio files
                    HistData.addBarFile(instr, new HistDataSource(format));
            }
            in.close();
            progressMonitor.setMessageAndAdvance(localize("MSG_READING_FILE", file.getName()), 1);
        } catch (Exception e) {
            e.printStackTrace();
            return new ImportInfo();
        }
        // The returned ImportInfo comes from the format, which holds the instrument and symbol of
        // the last row read.
        ImportInfo importInfo = new ImportInfo(format);
        importInfo.setExchange(exchangeCombo.getExchange());
        importInfo.setTradingHoursID(getTradingHoursId());
        return importInfo;
    }

    /**
     * Returns the cached key for an instrument's string form plus bar size, creating it on first
     * use. A key keeps the isNewInstrument value given when it was created.
     */
    private ImportKey getImportKey(MWInstrument instrument, int barSize, boolean isNewInstrument) {
        String cacheKey = instrument + " barSize: " + barSize;
        ImportKey key = instrumentKeyCache.get(cacheKey);
        if (key != null) return key;
        key = new ImportKey(instrument, barSize, isNewInstrument);
        instrumentKeyCache.put(cacheKey, key);
        return key;
    }

    /**
     * Gives the name of the chosen trading hours, or null when none is chosen.
     */
    private String getTradingHoursId() {
        return tradingHoursCombo.getSelected() == null ? null : tradingHoursCombo.getSelected().getName();
    }

    /**
     * Gives the chart's current instrument when the dialog was opened from a chart, otherwise the
     * constructor's instrument, which may be null.
     */
    private MWInstrument resolveInstrument() {
        return sourceContext == null ? initialInstrument : sourceContext.getInstrument();
    }

    // rethrows any throwable unchanged without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased at run time, so any Throwable is thrown as it is. The
        // RuntimeException return type exists only so callers can write throw rethrow(t) and pass
        // the compiler's flow checks.
        throw (T) thrown;
    }
}
