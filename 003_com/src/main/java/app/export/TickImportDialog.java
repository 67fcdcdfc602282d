/*
 * Collects data files for one instrument, then imports their ticks in a background task while a
 * progress pane is shown. TickImportFormat detects each file's format and parses its lines into
 * ticks. The ticks are grouped by clock hour and written through HistData.importBarsInRange one
 * hour at a time, with empty imports for skipped hours. Files are read in list order: a failing
 * file is reported and the next one is tried, and cancelling stops the run.
 */
package app.export;

import com.melsanex.common.CommonUtil;
import com.melsanex.common.Enums;
import com.melsanex.common.MWException;
import com.melsanex.common.TaskScheduler;
import com.melsanex.platform.common.PlatformSettings;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.TickImportFormat;
import com.melsanex.platform.service.AccountService;
import com.melsanex.platform.service.HistData;
import com.melsanex.platform.ui.component.ProgressListener;
import com.melsanex.platform.ui.component.ProgressPopupPane;
import com.melsanex.platform.ui.util.FormDialog;
import com.melsanex.platform.ui.util.TimeZoneChooser;

import app.replay.AccountPanel;
import bars.BarFactory;
import bars.QuoteTick;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import javafx.geometry.Pos;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ListView;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.VBox;
import javafx.stage.FileChooser;
import javafx.stage.FileChooser.ExtensionFilter;

/**
 * Dialog for importing historical tick data
 */
public class TickImportDialog extends FormDialog {
  private ListView fileList;
  private CheckBox replaceExisting;
  private TimeZoneChooser timeZone;
  private Button addButton, removeButton;
  /**
   * Set only by the AccountPanel constructor; when it is set, its data source is reloaded after
   * the files are imported.
   */
  private AccountPanel p;
  private MWInstrument i;

  public TickImportDialog(MWInstrument instrument) {
    super(null, false);
    i = instrument;
    buildUi();
  }
  
  public TickImportDialog(AccountPanel ap) {
    super(null, false);
    p = ap;
    i = p.getInstrument();
    buildUi();
  }
  
  private void buildUi() {
    setTitle(text("TITLE_IMPORT_TICK_DATA", i.getSymbol()));
    setTop("MSG_IMPORT_TICK_DATA", 500);
    setIcon(Enums.Icon.IMPORT_DATA);
    
    setBottomButtons(createNamedDefaultButton("BTN_IMPORT", (e)->{
      if(importTicks()) closeDialog(false);
    }), createCancelButton());
    
    // List of files
    fileList = createListView(600, 200, true);
    // clicking when empty pops file chooser
    fileList.setOnMouseClicked((e)->{
      if(CommonUtil.isEmpty((Collection)fileList.getItems())) chooseFiles();
    });
    // Add/Remove buttons
    addButton = createButton("BTN_ADD", (e)->chooseFiles());
    removeButton = createButton("BTN_REMOVE", (e)->fileList.getItems().removeAll(fileList.getSelectionModel().getSelectedItems()));

    timeZone = new TimeZoneChooser(PlatformSettings.getEffectiveTimeZone());
    
    replaceExisting = createCheckBox("LBL_REPLACE_EXISTING", false);

    GridPane gp = createGridPane();
    int row=0;
    gp.add(createTextLabel(text("LBL_DATA_FILES")+":"), 0, row++);
    gp.add(fileList, 0, row, 2, 1);
    VBox vb = new VBox(5, addButton, removeButton);
    vb.setAlignment(Pos.TOP_LEFT);
    gp.add(vb, 2, row++);

    gp.addRow(row++, createLabel("LBL_TIME_ZONE"), timeZone);
    
    GridPane offset = createGridPane();
    row=0;
    offset.addRow(row++, replaceExisting);
    offset.setPadding(insets(10,10,5,10));
    
    setCenter2(new VBox(5, gp, offset));
  }

  /** Opens a file chooser */
  private void chooseFiles() {
    FileChooser fc = new FileChooser();
    File dir = PlatformSettings.getHistDataSettings().getDataImportDirNotNull();
    // The stored import folder is used as the start folder only if it still exists as a directory.
    if(dir!=null && dir.isDirectory() && dir.exists()) fc.setInitialDirectory(dir);
    // Add filters
    fc.setTitle(text("TITLE_CHOOSE_CSV_FILES"));
    fc.getExtensionFilters().add(new ExtensionFilter(text("MSG_DATA_FILES"), "*.txt","*.TXT","*.csv", "*.CSV", "*.prn", "*.PRN"));
    addFiles(fc.showOpenMultipleDialog(this));
  }

  /** Adds List of files to lists */
  private void addFiles(List l) {
    if(CommonUtil.isEmpty((Collection)l)) return;
    for(File f : (List<File>)l) {
      if(f==null) continue;
      // Each file's parent folder is recorded as the import directory, so when several files are
      // chosen the last one's folder wins.
      PlatformSettings.getHistDataSettings().set("dataImportDir", f.getParentFile());
      PlatformSettings.setImportDirectory(f.getParentFile());
      if(!fileList.getItems().contains(f)) fileList.getItems().add(f);
    }
    updateButtons();
  }
  
  @Override public void updateButtons() {
    removeButton.setDisable(CommonUtil.isEmpty((Collection)fileList.getSelectionModel().getSelectedItems()));
    // Import is enabled only while at least one file is listed.
    defaultButton.setDisable(CommonUtil.isZero(fileList.getItems().size()));
  }
  
  /** 
   * Imports all listed files in the background and returns false if the import was cancelled.
   */
  private boolean importTicks() {
    // The task works on a snapshot of the listed files, so later edits to the view do not change
    // what is imported.
    final List<File> files = new ArrayList(fileList.getItems());
    ProgressPopupPane pane = new ProgressPopupPane(files.size(), true);
    pane.reset();
    pane.setMessage("TITLE_IMPORTING_DATA");
    TaskScheduler.submit(()->{
      importAll(pane, files);
      hideProgress();
    });
    showProgressPane(pane);
    // The result is the pane's cancellation state when showProgressPane returns, and the dialog
    // closes only if that state is not cancelled.
    return !pane.isCancelled();
  }
  
  
  private void importAll(ProgressListener pl, List<File> files) {
    for(File f : files) {
      try {
        importFile3(pl, f);
        if(pl.isCancelled()) return;
      }
      catch(Exception ex) {
        // An error in one file is shown and the loop moves on to the next file; stack traces are
        // printed only for exceptions other than MWException.
        showError("TITLE_E_IMPORT_DATA", text("E_IMPORT_FILE", f.getName(), ex.getMessage()));
        if(!(ex instanceof MWException)) ex.printStackTrace();
      }
    }
    if(p!=null) p.getDataSource().reload();
  }

  private void importFile3(ProgressListener pl, File f) throws Exception {
    TickImportFormat fmt = new TickImportFormat(i, timeZone.getTimeZone());
    fmt.detectFormat(f);
    pl.setMessageAndAdvance(text("MSG_READING_FILE", f.getName()), 0.0);
    MWInstrument instr = fmt.getInstrument();
    BufferedReader br = new BufferedReader(new FileReader(f));
    // skip header line
    String s = br.readLine().toUpperCase();
    // If the first line contains DATE or OPEN, compared in upper case, it counts as a header and
    // the next line is read instead.
    if(s.indexOf("DATE")>=0 || s.indexOf("OPEN")>=0) s = br.readLine();
    fmt.tokenize(s);
    long prevHour = -1L;  // time for current hour
    int count=0;
    List<QuoteTick> ticks = new ArrayList<>(5000);
    QuoteTick lastTick = null, firstTick = null;
    while(s!=null) {
      if(pl.isCancelled()) {
        br.close();
        return;
      }
      List tok = fmt.tokenize(s);
      long time = fmt.getTime(tok);
      // Lines with no tokens or with an unparsable time are echoed to standard error and skipped
      // without being counted.
      if(time==-1L || CommonUtil.isEmpty((Collection)tok)) {
        System.err.println(s);
        s = br.readLine();
        continue;
      }
      // prevHour becomes the start of the first valid tick's hour; for example, a tick at 10:42:07
      // gives 10:00:00.
      if(prevHour==-1) {
        prevHour = CommonUtil.truncateToHour(time);
      }
      // In ascending files, a tick at or after the end of the current hour closes that hour. For
      // example, with prevHour 10:00 a tick at 12:15 imports the 10:00 ticks, then an empty 11:00
      // hour, and sets prevHour to 12:00.
      if(fmt.isAscending() && time>=prevHour+3600000L) {
        // Save this hour and start a new one
        long lastTime = ticks.get(ticks.size()-1).getTime();
        long tmpEnd = CommonUtil.truncateToHour(lastTime);
        // Rounds the last tick time up to an hour boundary: 10:59:30 gives 11:00, and 11:00:00
        // stays 11:00. The flag passed on is true when that end is later than the current time
        // minus 600000 ms, which is ten minutes.
        if(tmpEnd<lastTime) tmpEnd+=3600000L;
        System.err.println("Importing ticks: " + CommonUtil.formatDateTime(prevHour) + " ticks: " + ticks.size());
        HistData.importBarsInRange(instr, ticks, prevHour, tmpEnd>AccountService.getCurrentTime()-600000 );
        ticks.clear();
        // Fill in any gaps
        long fillTime = prevHour+3600000L;
        prevHour = CommonUtil.truncateToHour(time);
        while(fillTime<prevHour) {
          HistData.importBarsInRange(instr, new ArrayList(), fillTime, false);
          fillTime += 3600000L;
        }        
      }
      else if(!fmt.isAscending() && time<prevHour) {
        // Reverse and save this hour and start a new one
        Collections.reverse(ticks);
        // Descending files begin with the newest tick, so a tick before prevHour closes the
        // current hour, and its ticks were reversed into time order above. For example, with
        // prevHour 14:00 a tick at 11:10 imports the 14:00 hour, fills 13:00 and 12:00 with empty
        // imports, and sets prevHour to 11:00.
        long lastTime = ticks.get(ticks.size()-1).getTime();
        long tmpEnd = CommonUtil.truncateToHour(lastTime);
        if(tmpEnd<lastTime) tmpEnd+=3600000L;
        System.err.println("importing ticks: " + CommonUtil.formatTime(prevHour)+" - "+CommonUtil.formatTime(tmpEnd) + " ticks: " + ticks.size() + "\nFirst: "+ticks.get(0)+"\nLast: "+ticks.get(ticks.size()-1));
        HistData.importBarsInRange(instr, ticks, prevHour, tmpEnd>AccountService.getCurrentTime()-600000 );
        ticks.clear();
        // Fill in any gaps
        long fillTime = prevHour-3600000L;
        prevHour = CommonUtil.truncateToHour(time);
        while(fillTime>prevHour) {
          HistData.importBarsInRange(instr, new ArrayList(), fillTime, false);
          fillTime -= 3600000L;
        }        
      }
      // Each tick holds price, volume, bid and ask with their sizes, plus the parsed time. count,
      // firstTick and lastTick feed only the log lines after the loop.
      QuoteTick qt = BarFactory.createMulti(fmt.getPrice(tok), fmt.getVolume(tok), fmt.getBid(tok), fmt.getBidSize(tok), fmt.getAsk(tok), fmt.getAskSize(tok), time);
      ticks.add(qt);
      count++;
      if(firstTick==null) firstTick=qt;
      lastTick=qt;
     
      // Get the next line
      s = br.readLine();
    }
    br.close();
    // The last hour is saved when the file ends.
    if(!ticks.isEmpty()) {
      // When the file ends, the hour still being collected is written, reversed first in
      // descending files so its ticks are in time order.
      if(!fmt.isAscending()) Collections.reverse(ticks);
      long lastTime = ticks.get(ticks.size()-1).getTime();
      long tmpEnd = CommonUtil.truncateToHour(lastTime);
      if(tmpEnd<lastTime) tmpEnd+=3600000L;
      HistData.importBarsInRange(instr, ticks, prevHour, tmpEnd>AccountService.getCurrentTime()-600000 );
    }
    CommonUtil.logger.info("ImportTickDataDialog::importFile() imported ticks: "+instr.getSymbol()+" file: "+f.getAbsolutePath() + " total ticks: " + count);
    if(firstTick!=null) {
      CommonUtil.logger.info("ImportTickDataDialog::importFile() first tick: "+firstTick);
      CommonUtil.logger.info("ImportTickDataDialog::importFile() last tick: "+lastTick);
    }
    pl.setMessageAndAdvance(text("MSG_READING_FILE", f.getName()), 10.0);
  }

}
