/*
 * Collects tick data files for one instrument and imports them into HistData, grouping ticks into
 * one-hour buckets. Files are gathered through a chooser into the list. On import, a copy of the
 * list and a progress pane are handed to Globals.execute, which runs importFiles and then hides
 * the overlay. importFiles parses each file with importFile3 and reports errors per file without
 * stopping. It then refreshes the chart's data source when the dialog was opened from a chart.
 */
package app.dialogs;

import app.bars.TickData;
import app.bars.TickFactory;
import app.ui.ChartContext;
import app.ui3.TimeZoneSelector;
import app.ui3.ValidatedDialog;

import com.melsanex.common.Enums;
import com.melsanex.common.Globals;
import com.melsanex.common.MWException;
import com.melsanex.common.Util;
import com.melsanex.platform.common.AppConfig;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.TickImportFormat;
import com.melsanex.platform.service.HistData;
import com.melsanex.platform.service.ServiceManager;
import com.melsanex.platform.ui.component.ProgressListener;
import com.melsanex.platform.ui.component.ProgressPopupPane;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javafx.geometry.Pos;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ListView;
import javafx.scene.layout.VBox;
import javafx.stage.FileChooser;
import javafx.stage.FileChooser.ExtensionFilter;

/** Dialog to import tick data files for the given instrument. */
public class ImportTickDataDialog extends ValidatedDialog {
  private ListView fileList;
  private CheckBox replaceExisting;
  private TimeZoneSelector timeZoneBox;
  private Button addButton, removeButton;
  /**
   * Set only by the chart constructor; when it is null, no data source is refreshed after import.
   */
  private ChartContext source;
  private MWInstrument instrument;

  public ImportTickDataDialog(MWInstrument inst) {
    super(null, false);
    instrument = inst;
    buildUi();
  }

  public ImportTickDataDialog(ChartContext ctx) {
    super(null, false);
    source = ctx;
    instrument = ctx.getInstrument();
    buildUi();
  }

  private void buildUi() {
    setTitle(getString("TITLE_IMPORT_TICK_DATA", instrument.getSymbol()));
    setTopMessage("MSG_IMPORT_TICK_DATA", 500);
    setIcon(Enums.Icon.IMPORT_DATA);

    setBottomButtons(createLabeledButtonHandled("BTN_IMPORT", (event) -> { 
      if (importData())
        forceClose(false); 
    }), createDefaultCancelButton());

    fileList = createListView(600, 200, true);
    // Only a click on an empty list opens the chooser; once the list has items, the add button is
    // needed.
    fileList.setOnMouseClicked((e) -> {if (Util.isEmpty(fileList.getItems()))chooseFiles(); });

    addButton = createActionButton("BTN_ADD", (e)-> { chooseFiles(); });
    removeButton = createActionButton("BTN_REMOVE", (e) -> { fileList.getItems().removeAll(fileList.getSelectionModel().getSelectedItems()); });
    timeZoneBox = new TimeZoneSelector(AppConfig.getEffectiveTimeZone());
    replaceExisting = createCheckBox("LBL_REPLACE_EXISTING", false);
    var grid = createGrid();

    int r = 0;
    grid.add(createTextLabel(getString("LBL_DATA_FILES") + ":"), 0, r++);
    grid.add(fileList, 0, r, 2, 1);
    var vbox = new VBox(5, addButton, removeButton);
    vbox.setAlignment(Pos.TOP_LEFT);
    grid.add(vbox, 2, r++);

    grid.addRow(r++, createLabel("LBL_TIME_ZONE"), timeZoneBox);

    var grid2 = createGrid();
    r = 0;
    grid2.addRow(r++, replaceExisting);
    grid2.setPadding(createInsets(10,10,5,10));
    setCenterNode(new VBox(5, grid, grid2));
  }

  private void chooseFiles() {
    var fc = new FileChooser();
    var dir = AppConfig.getHistDataSettings().getDataImportDirNotNull();
    if ((dir != null) && dir.isDirectory() && dir.exists())
      fc.setInitialDirectory(dir);

    fc.setTitle(getString("TITLE_CHOOSE_CSV_FILES"));
    fc.getExtensionFilters().add(new ExtensionFilter(
        getString("MSG_DATA_FILES"),
        "*.txt", "*.TXT",
        "*.csv", "*.CSV",
        "*.prn", "*.PRN"));
    var files = fc.showOpenMultipleDialog(this);
    addFiles(files);
  }

  private void addFiles(List<File> files) {
    if (Util.isEmpty(files)) return;

    for(File f : files) {
      if (f == null) continue;
      AppConfig.getHistDataSettings().set("dataImportDir", f.getParentFile());
      AppConfig.setLastDirectory(f.getParentFile());
      // Items are File objects, so duplicates are found by File equality; null entries from the
      // chooser are skipped.
      if (!fileList.getItems().contains(f)) fileList.getItems().add(f);
    }
    refresh();
  }

  @Override
  public void refresh() {
    // Remove stays disabled until at least one file is selected.
    removeButton.setDisable(Util.isEmpty(fileList.getSelectionModel().getSelectedItems()));
    okButton.setDisable(Util.isEmpty(fileList.getItems().size()));
  }

  private boolean importData() {
    var list = new ArrayList<File>(fileList.getItems());
    // The background task reads its own copy of the items, unaffected by later edits to the
    // visible list.
    var panel = new ProgressPopupPane(list.size(), true);
    panel.setIndeterminate();
    panel.setMessage("TITLE_IMPORTING_DATA");
    Globals.execute(() -> { 
      importFiles(panel, list);
      hideOverlay();
    });
    showPopup(panel);
    // The handler closes the dialog unless the progress pane reports cancellation.
    return !panel.isCancelled();
  }

  private void importFiles(ProgressListener progress, List<File> files) {
    for(var file : files) {
      try {
        importFile3(progress, file);
        // Cancellation is checked after each file, and returning here also skips the data source
        // refresh.
        if (progress.isCancelled()) return;
      } catch(Exception e) {
        // A failure in one file shows an error, and the loop moves on to the next file; only
        // failures that are not MWException print a stack trace.
        showError("TITLE_E_IMPORT_DATA", getString("E_IMPORT_FILE", file.getName(), e.getMessage()));
        if (!(e instanceof MWException))
          e.printStackTrace();
      }
    }

    if (source != null) source.getDataSource().refresh();
  }

  /**
   * Reads one tick file and saves ticks in one-hour buckets keyed by the rounded hour. Files may
   * run oldest-first or newest-first. Buckets are written when a tick crosses into another
   * hour, and the last open bucket is written when the file ends.
   */
  private void importFile3(ProgressListener progress, File file) throws Exception {
    // The format is built from the instrument and the chosen time zone, and detectFormat runs on
    // the file before any line is read. The format also supplies the instrument the ticks are
    // saved under.
    var format = new TickImportFormat(instrument, timeZoneBox.getTimeZone());
    format.detectFormat(file);

    progress.setMessageProgress(getString("MSG_READING_FILE", file.getName()), 0);

    var tickInstrument = format.getInstrument();
    var reader = new BufferedReader(new FileReader(file));
    // The first line is upper-cased for the header test. If it contains DATE or OPEN, the next
    // line is read instead; otherwise the upper-cased first line is what gets parsed.
    var token = reader.readLine().toUpperCase();
    if ((token.indexOf("DATE") >= 0) || (token.indexOf("OPEN") >= 0)) // skip header
      token = reader.readLine();

    format.tokenize(token);
    long barTime = -1;
    int total = 0;
    long endTime = -1;
    List<TickData> ticks = new ArrayList<>(5000);
    TickData firstTick = null, lastTick = null;
    while(token != null) {
      // Cancelling closes the reader and returns at once, so ticks in the open bucket are not
      // saved.
      if (progress.isCancelled()) {
        reader.close();
        return;
      }

      List<String> tokens = format.tokenize(token);
      long time = format.getTime(tokens);
      // Lines with no time or no tokens are echoed to standard error and skipped without touching
      // the bucket.
      if ((time == -1) || Util.isEmpty(tokens)) {
        System.err.println(token);
        token = reader.readLine();
        continue;
      }
      // barTime keys the open bucket and is set from the first parsed tick.
      if (barTime == -1)
        barTime = Util.roundHour(time);

      // In an ascending file, a tick one hour or more past barTime closes the bucket. Example with
      // barTime B and a new tick rounding to B+3h: the gathered ticks are saved under B, empty
      // buckets are saved at B+1h and B+2h, and barTime becomes B+3h.
      if (format.isAscending() && (time >= barTime+3600000L)) {
        long tmpTime = ticks.get(ticks.size()-1).getTime();
        // tmpEnd is the last tick's rounded hour, moved up an hour if rounding put it before the
        // tick. The final saveTicks flag is true when this end is later than ten minutes before
        // the current service time.
        long tmpEnd = Util.roundHour(tmpTime);
        if (tmpEnd < tmpTime)
          tmpEnd += 3600000L;
        System.err.println("Importing ticks: " + Util.formatMMDDYYYYHHMMSS(barTime) + " ticks: " + ticks.size());
        HistData.saveTicks(tickInstrument, ticks, barTime, (tmpEnd > (ServiceManager.getCurrentTime()-600000L)));
        ticks.clear();

        endTime = barTime+3600000L;
        barTime = Util.roundHour(time);
        while(endTime < barTime) {
          HistData.saveTicks(tickInstrument, new ArrayList<TickData>(), endTime, false);
          endTime += 3600000L;
        }
      } else if (!format.isAscending() && (time < barTime)) {
        Collections.reverse(ticks);
        long tmpTime = ticks.get(ticks.size()-1).getTime();
        long tmpEnd = Util.roundHour(tmpTime);
        if (tmpEnd < tmpTime)
          tmpEnd += 3600000L;
        System.err.println("importing ticks: " + Util.formatMMDDYYYYHHMM(barTime) + " - " + Util.formatMMDDYYYYHHMM(tmpEnd) + " ticks: " + ticks.size() + "\nFirst: " + ticks.get(0)+"\nLast: "+ticks.get(ticks.size()-1));
        HistData.saveTicks(tickInstrument, ticks, barTime, (tmpEnd > (ServiceManager.getCurrentTime()-600000L)));
        ticks.clear();
        endTime = barTime-3600000L;
        barTime = Util.roundHour(time);
        while(endTime > barTime) {
          HistData.saveTicks(tickInstrument, new ArrayList<TickData>(), endTime, false);
          endTime -= 3600000L;
        }
      }

      TickData tick = TickFactory.createTick(
          format.getPrice(tokens), 
          format.getVolume(tokens), 
          format.getBid(tokens),
          format.getBidSize(tokens), 
          format.getAsk(tokens), 
          format.getAskSize(tokens), 
          time);
      ticks.add(tick);
      total++;
      if (firstTick == null) firstTick = tick;
      lastTick = tick;
      token = reader.readLine();
    }

    reader.close();
    // After the last line, the still-open bucket is saved under barTime, reversed first for
    // descending files.
    if (!ticks.isEmpty()) {
      if (!format.isAscending())
        Collections.reverse(ticks);
      long tmpTime = ticks.get(ticks.size()-1).getTime();
      long tmpEnd = Util.roundHour(tmpTime);
      if (tmpEnd < tmpTime)
        tmpEnd += 3600000L;
      HistData.saveTicks(tickInstrument, ticks, barTime, (tmpEnd > (ServiceManager.getCurrentTime()-600000L)));
    }
    Util.log.info("ImportTickDataDialog::importFile() imported ticks: " + tickInstrument.getSymbol() + " file: " + file.getAbsolutePath() + " total ticks: " + total);
    if (firstTick != null) {
      Util.log.info("ImportTickDataDialog::importFile() first tick: " + firstTick);
      Util.log.info("ImportTickDataDialog::importFile() last tick: " + lastTick);
    }
    // Progress for this file goes from 0 at the start to 10 when it is done.
    progress.setMessageProgress(getString("MSG_READING_FILE", file.getName()),10);
  }
}
