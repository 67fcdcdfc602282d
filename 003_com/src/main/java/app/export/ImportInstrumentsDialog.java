/*
 * Lets the user pick text data files and imports one instrument per listed line, creating or
 * updating instruments and collecting them for the caller. The constructor builds the file list
 * and its add, remove and import buttons. Import runs doImport, which checks the paths, shows a
 * ProgressDialog and reads each file on a TaskScheduler task through importFile. importFile
 * detects the column format, reads the symbol lines and resolves each one to an existing,
 * looked-up or new MWInstrument inside one MWInstrument bulk update. The shared
 * importedInstruments list gathers the results of every file and skips duplicates.
 */
package app.export;

import com.melsanex.common.CommonUtil;
import com.melsanex.common.Enums.Icon;
import com.melsanex.common.MWException;
import com.melsanex.common.TaskScheduler;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.common.Enums.InstrumentType;
import com.melsanex.platform.common.PlatformSettings;
import com.melsanex.platform.databean.InstrumentImportFormat;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.service.AccountService;
import com.melsanex.platform.service.ServiceConnection;
import com.melsanex.platform.ui.component.ProgressDialog;
import com.melsanex.platform.ui.component.ProgressListener;
import com.melsanex.platform.ui.util.FormDialog;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javafx.scene.control.Button;
import javafx.scene.control.ListView;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.VBox;
import javafx.stage.FileChooser;
import javafx.stage.FileChooser.ExtensionFilter;

public class ImportInstrumentsDialog extends FormDialog {
  
  /**
   * Holds the chosen file paths as strings, in the order they were added, with no duplicate paths.
   */
  private ListView fileList;
  /**
   * Stays null until doImport runs. The background task then replaces it and fills it, so read it
   * only after the import has finished.
   */
  private List importedInstruments;
  
  public ImportInstrumentsDialog() {
    setTitle(translate("TITLE_IMPORT_INSTRUMENTS"));
    setIcon(Icon.DATABASE_PLUS);
    setTop("MSG_IMPORT_INSTRUMENTS", 600);
    // doImport blocks on the progress dialog, so the form closes only after every file has been
    // processed.
    final Button importBtn = createButton("BTN_IMPORT", false, e-> {
      doImport();
      closeAndSetClosable(false);
    });
    setBottomButtons(
        importBtn,
        createCancelButton()
    );
    fileList=createListView(true);
    fileList.setPrefHeight(200);
    final Button addBtn = createSecondaryButton("BTN_ADD", false, e->{
      // The folder last used for data imports is tried first. The home directory is used when no
      // such setting exists or the folder has gone.
      File dir = (File)PlatformSettings.getHistDataSettings().get("dataImportDir");
      if(dir==null || !dir.exists()) dir = CommonUtil.getHomeDirectory();
      FileChooser fc = new FileChooser();
      if(dir!=null && dir.isDirectory() && dir.exists()) fc.setInitialDirectory(dir);
      fc.setTitle(translate("TITLE_CHOOSE_DATA_FILES"));
      fc.getExtensionFilters().add(new ExtensionFilter(translate("LBL_DATA_FILES"), "*.txt", "*.TXT", "*.csv", "*.CSV", "*.prn", "*.PRN"));
      List selectedFiles = fc.showOpenMultipleDialog(this);
      // Nothing changes if the chooser is cancelled or no file is picked.
      if(CommonUtil.isEmpty(selectedFiles)) return;
      for(Object o : selectedFiles) {
        File f = (File)o;
        // Each chosen file's parent is stored, so with a multi-select from one folder both
        // settings end up pointing at that folder.
        PlatformSettings.getHistDataSettings().set("dataImportDir", f.getParentFile());
        PlatformSettings.setLastDir(f.getParentFile());
        // Paths are compared as strings, so adding the same file twice keeps one entry.
        if(!fileList.getItems().contains(f.getPath())) fileList.getItems().add(f.getPath());
      }
      updateButtons();
    });
    final Button removeBtn = createSecondaryButton("BTN_REMOVE", true, e->{
      // The selection is copied first because the selection model's list is live and shrinks while
      // its items are removed.
      List selected = new ArrayList(fileList.getSelectionModel().getSelectedItems());
      fileList.getItems().removeAll(selected);
      fileList.getSelectionModel().clearSelection();
      updateButtons();
    });
 
    VBox leftBox = createVBox(createTitleLabel("LBL_DATA_FILES"), fileList);
    HBox.setHgrow(leftBox, Priority.ALWAYS);
    HBox hbox = createHBox(leftBox, createButtonRow(addBtn, removeBtn));
    setCenter2(createVBox(hbox));

    fileList.setOnMouseClicked(e -> {
      if(UIUtil.isDoubleClick(e)) addBtn.fire();
    });
    
    // Remove needs at least one selected entry and Import needs at least one listed file.
    setUpdateHandler(()->{
      removeBtn.setDisable(CommonUtil.isEmpty(fileList.getSelectionModel().getSelectedItems()));
      importBtn.setDisable(fileList.getItems().size()==0);
    });
    setDefaultButton(addBtn);
  }
  
  /**
   * Returns 'null' if no import has been started
   */
  public List getImportedInstruments() {
    return importedInstruments;
  }
  
  private void doImport() {
    // Paths that no longer exist are logged and dropped here, so they never count toward the
    // progress total.
    List files = new ArrayList();
    for(Iterator it = fileList.getItems().iterator(); it.hasNext();) {
      String path = (String)it.next();
      File f = new File(path);
      if(!f.exists()) {
        CommonUtil.log.warning("ImportInstrumentsDialog::doImport() file does not exist: "+path);
        continue;
      }
      files.add(f);
    }
    // Gives ten progress steps to each file. importFile adds one more step for every ten symbols
    // it finds.
    ProgressDialog pd = new ProgressDialog("TITLE_IMPORTING_INSTRUMENTS", files.size()*10);
    pd.setIcon(Icon.IMPORT_DATA);
    TaskScheduler.execute(() -> {
      // Created on the worker thread and shared by every file, so an instrument found in several
      // files is returned once.
      importedInstruments = new ArrayList();
      for(Iterator it = files.iterator(); it.hasNext();) {
        File f = (File)it.next();
        try {
          // A failure in one file is reported, and the loop goes on with the next file.
          importFile(pd, f, importedInstruments);
        } catch (Exception e) {
          showError("TITLE_E_IMPORT_INSTRUMENTS", translate("MSG_E_IMPORT_INSTRUMENTS",  e.getMessage()));
        }
      }
      pd.complete();
    });
    // Blocks the dialog's thread until the task calls complete.
    pd.showAndWait();
  }
  
  
  /**
   * Fills importedInstruments with each instrument named in the file and reports progress to pd. A
   * failure while resolving symbols comes back as a RuntimeException.
   */
  private void importFile(ProgressListener pd, File file, List importedInstruments) throws MWException {
    final InstrumentImportFormat format = new InstrumentImportFormat();
    // The detected format decides how each line is split and which token holds each field.
    format.detectFormat(file);
    pd.setMessageAndAdvance(translate("MSG_READING_FILE", file.getName()), 0);
    // Every beginUpdate is matched by an endUpdate; a failure in the symbol loop ends the update
    // before it is passed on to the caller.
    MWInstrument.beginUpdate(); // bulk updating
    List<String> symbols = new ArrayList();
    try(FileReader fr = new FileReader(file); BufferedReader br = new BufferedReader(new FileReader(file))) {
      String ln = br.readLine();
      String upper = ln.toUpperCase();
      // A first line that contains SYMBOL or TICKER in any case is treated as a header and
      // skipped. Any other first line is kept as data.
      if(upper.indexOf("SYMBOL")>=0 || upper.indexOf("TICKER")>=0) {
        ln = br.readLine(); // Skip title
      }
      // Blank lines are skipped. A read error is only printed, and the lines read so far are still
      // imported.
      while(ln!=null) {
        if(!CommonUtil.isBlank(ln)) {
          symbols.add(ln);
        }
        ln = br.readLine();
      }
    }
    catch(Exception e) {e.printStackTrace();}

    try {
      pd.advanceBy(2);
      // Integer division, so 25 symbols add 2 steps, matching the advances at indexes 9 and 19 in
      // the loop below.
      pd.addTotal(symbols.size()/10); // One extra step for every ten symbols
      CommonUtil.log.info("ImportInstrumentsDialog::importFile() importing "+symbols.size()+" symbols");
      for(int index=0; index<symbols.size(); ++index) {
        String line = symbols.get(index);
        List tokens = format.tokenize(line);
        String symbol = format.getSymbol(tokens);
        String exchange = format.getExchange(tokens);
        String title = format.getTitle(tokens);
        String currency = format.getCurrency(tokens);
        double minTick = format.getMinTick(tokens);
        // A missing or non-positive tick defaults to 0.01.
        if(minTick<=0) minTick = 0.01;
        int contractSize = format.getContractSize(tokens);
        String description = format.getDescription(tokens);
        InstrumentType type = format.getType(tokens, symbol, exchange);
        // An instrument already known by this symbol and exchange skips the creation block and is
        // only updated below.
        MWInstrument i = MWInstrument.get(symbol, exchange);
        if(i==null) {
          ServiceConnection cp = AccountService.getPrimaryConnection();
          boolean uniqueSym = cp.getDataProvider().getSymbolRules().isSymbolUnique();
          boolean lookup = AccountService.isLookupEnabled();
          boolean directCreate = cp.isUppercaseSymbols();
          if(cp.isUppercaseSymbols()) symbol = symbol.toUpperCase();
          // A list of more than ten symbols turns off per-symbol lookups when the connection asks
          // to skip large lookups.
          if(symbols.size()>10 && cp.isSkipLargeLookup()) lookup = false; // Don't do individual lookups when importing a large list
          if(directCreate) i = cp.getInstrumentRepository().createInstrument(symbol, type, currency, exchange);
          else if(lookup) {
            try {
              // The reassigned type also carries into the new instrument created below if the
              // lookup finds nothing.
              if(type==null) type = InstrumentType.STOCK;
              List found = cp.getInstrumentRepository().findInstruments(symbol, null, type, currency, exchange, true); // Only search if instrument doesn't already exist
              if(!CommonUtil.isEmpty(found)) {
                // Search a full list from the DS and find the closest match
                for(Iterator it = found.iterator(); it.hasNext();) {
                  MWInstrument fi = (MWInstrument)it.next();
                  // The loop does not break, so the last matching result wins. With unique
                  // symbols, the symbol alone is enough. Otherwise the exchange must match too.
                  if(uniqueSym && CommonUtil.isEqual(fi.getSymbol(), symbol)) i = fi;
                  else if(CommonUtil.isEqual(fi.getSymbol(), symbol) && CommonUtil.isEqual(fi.getExchange(), exchange)) i = fi;
                }
              }
              else {
                CommonUtil.log.warning("ImportInstrumentsDialog::importInstruments() instrument not found: "+symbol+" exchange: "+exchange+" type: "+type);
              }
              if(i!=null) {
                if(!CommonUtil.isBlank(title)) i.setTitle(title);
                if(!CommonUtil.isBlank(description)) i.setDescription(description);
                if(format.hasMinTick(tokens)) i.setMinTick(minTick);
                if(contractSize>0) i.setContractSize(contractSize);
                if(format.hasCurrency(tokens)) i.setCurrency(currency);
                if(format.hasType(tokens)) i.setType(type);
              }
            } catch (Exception e) {
              CommonUtil.log.warning("ImportInstrumentsDialog::importFile() error finding symbol: "+symbol+" exchange: "+exchange+" error: "+e.getMessage());
            }
          }
          // Fields are set here only when present, and the min tick already has its 0.01 default.
          if(i==null) { // If lookup failed or wasn't enabled just create a new one
            i = new MWInstrument(symbol, type, exchange, currency);
            if(!CommonUtil.isBlank(title)) i.setTitle(title);
            if(!CommonUtil.isBlank(description)) i.setDescription(description);
            i.setMinTick(minTick);
            if(contractSize>0) i.setContractSize(contractSize);
          }
          // The instrument returned by create is the one updated and collected below.
          i = MWInstrument.create(i);
        }
        // Instruments already collected are neither updated nor added a second time. Note that
        // currency is applied here whenever it is non-blank.
        if(!importedInstruments.contains(i)) { // It's already in the DB but we may still want to update a few fields
          if(!CommonUtil.isBlank(title)) i.setTitle(title);
          if(!CommonUtil.isBlank(description)) i.setDescription(description);
          if(!CommonUtil.isBlank(currency)) i.setCurrency(currency);
          if(format.hasMinTick(tokens)) i.setMinTick(minTick);
          if(contractSize>0) i.setContractSize(contractSize);
          MWInstrument.update(i);
          importedInstruments.add(i);
        }
        // Advances once per full ten symbols, using the steps that addTotal reserved.
        if((index+1)%10==0) pd.advanceBy(1);
      }
    }
    catch(Exception e) {
      e.printStackTrace();
      MWInstrument.endUpdate();
      throw new RuntimeException(e.getMessage(), e);
    }
    MWInstrument.endUpdate(); // Update all data changes
    pd.setMessageAndAdvance(translate("MSG_READING_FILE", file.getName()), 10);
  }
}
