/*
 * Collects a list of instrument data files and imports each one on a worker thread behind a
 * progress dialog, gathering the resulting instruments in a list returned by getInstruments.
 * importFile2 detects a file's layout, reads its non-empty lines, and for each row reuses a known
 * instrument, looks one up through the session's instrument lookup, or builds a new one, then
 * applies the file's fields and saves it. Instrument changes for each file are bracketed by
 * MWInstrument.beginUpdate and endUpdate. A failure in one file is shown as an error and the
 * remaining files are still imported.
 */
package app.dialogs;

import app.ui3.ValidatedDialog;

import com.melsanex.common.Enums.Icon;
import com.melsanex.common.Globals;
import com.melsanex.common.MWException;
import com.melsanex.common.Util;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.common.AppConfig;
import com.melsanex.platform.common.Enums.InstrumentType;
import com.melsanex.platform.databean.InstrumentImportFormat;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.service.ServiceRegistry;
import com.melsanex.platform.service.ServiceSession;
import com.melsanex.platform.ui.component.ProgressDialog;
import com.melsanex.platform.ui.component.ProgressListener;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javafx.event.EventHandler;
import javafx.scene.control.Button;
import javafx.scene.control.ListView;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.VBox;
import javafx.stage.FileChooser;
import javafx.stage.FileChooser.ExtensionFilter;

public class InstrumentImportDialog extends ValidatedDialog {
  /**
   * Holds file paths as strings, each at most once.
   */
  private ListView fileList;
  /**
   * Replaced by a new list on each import and filled from the worker thread; each instrument is
   * added once.
   */
  private List instruments; // list of instruments imported

  public InstrumentImportDialog() {
    setTitle(localize("TITLE_IMPORT_INSTRUMENTS"));
    setIcon(Icon.DATABASE_PLUS);
    setTopMessage("MSG_IMPORT_INSTRUMENTS", 600);
    // Import runs doImport2, which blocks until the progress dialog closes, and then closes this
    // dialog.
    setBottomButtons(createOkButtonLabeled("BTN_IMPORT", false, (EventHandler) (e) -> {
      doImport2();
      forceClose(false);
    }), createDefaultCancelButton());

    fileList = createListView(true);
    fileList.setPrefHeight(200);

    Button addBtn = createButton("BTN_ADD", (e2) -> {
      // Opens in the folder last used for data imports, or the home directory if that is unset or
      // gone; the chooser gets no initial directory if neither is a usable directory.
      File startDir = (File) AppConfig.getHistDataSettings().get("dataImportDir");
      if (startDir == null || !startDir.exists()) {
        startDir = Util.getHomeDirectory();
      }
      FileChooser fc = new FileChooser();
      if (startDir != null && startDir.isDirectory() && startDir.exists()) {
        fc.setInitialDirectory(startDir);
      }
      fc.setTitle(localize("TITLE_CHOOSE_DATA_FILES"));
      fc.getExtensionFilters().add(new ExtensionFilter(localize("LBL_DATA_FILES"), "*.txt", "*.TXT", "*.csv", "*.CSV", "*.prn", "*.PRN"));
      List list = fc.showOpenMultipleDialog(this);
      if (Util.isEmpty(list)) return;
      for (File f : (List<File>) list) {
        // Each chosen file's folder is saved as both the import folder and the last folder used.
        AppConfig.getHistDataSettings().set("dataImportDir", f.getParentFile());
        AppConfig.setLastDir(f.getParentFile());
        if (!fileList.getItems().contains(f.getPath()))
          fileList.getItems().add(f.getPath());
      }
      refresh();
    });
    Button removeBtn = createButton("BTN_REMOVE", (e3) -> {
      // Copies the selection before removing, since removing items changes the live selected-items
      // list.
      List selected = new ArrayList<>(fileList.getSelectionModel().getSelectedItems());
      fileList.getItems().removeAll(selected);
      fileList.getSelectionModel().clearSelection();
      refresh();
    });
    VBox fileListPane = createVBox(createHeaderLabel("LBL_DATA_FILES"), fileList);
    HBox.setHgrow(fileListPane, Priority.ALWAYS);
    setCenterNode(createVBox(createRow(fileListPane, createHBox(addBtn, removeBtn))));

    // Double-clicking the list opens the Add chooser.
    fileList.setOnMouseClicked((e3) -> {
      if (UIUtil.isDoubleClick(e3))
        addBtn.fire();
    });

    // Remove needs a selection; Import needs at least one file.
    setUpdateAction(() -> {
      removeBtn.setDisable(Util.isEmpty(fileList.getSelectionModel().getSelectedItems()));
      okButton.setDisable(fileList.getItems().size() == 0);
    });
    addBtn.setDefaultButton(true);
  }

  public List getInstruments() {
    return instruments;
  }


  private void doImport2() {
    List files = new ArrayList();
    // Paths whose files no longer exist are logged and dropped before the progress dialog is
    // sized.
    for (Iterator itr = fileList.getItems().iterator(); itr.hasNext();) {
      String fName = (String) itr.next();
      File f = new File(fName);
      if (!f.exists()) {
        Util.log.warning("ImportInstrumentsDialog::doImport() file does not exist: " + fName);
        continue;
      }
      files.add(f);
    }

    // The progress scale allows 10 units per file.
    ProgressDialog pd = new ProgressDialog("TITLE_IMPORTING_INSTRUMENTS", files.size() * 10);
    pd.setIcon(Icon.IMPORT_DATA);

    // The worker imports files in list order, then calls pd.cancel whether or not any file failed.
    Globals.execute(() -> {
      instruments = new ArrayList();
      for (File f : (List<File>) files) {
        try {
          importFile2(pd, f, instruments);
        } catch (Exception e) {
          showErrorDialog("TITLE_E_IMPORT_INSTRUMENTS", localize("MSG_E_IMPORT_INSTRUMENTS", e.getMessage()));
        }
      }
      pd.cancel();
    });
    pd.showAndWait();
  }

  // Reads all lines of the file first, then looks up or creates each instrument and adds it to the list
  private void importFile2(ProgressListener pl, File file, List instruments) throws MWException {
    // detectFormat inspects the file so that the format's getters can pull fields from each
    // tokenized row.
    InstrumentImportFormat format = new InstrumentImportFormat();
    format.detectFormat(file);

    pl.setMessageProgress(localize("MSG_READING_FILE", file.getName()), 0);
    MWInstrument.beginUpdate();
    List lines = new ArrayList();

    try (FileReader fr = new FileReader(file)) {

      try (BufferedReader br = new BufferedReader(new FileReader(file))) {
        // A first line containing SYMBOL or TICKER is treated as a header and skipped; blank lines
        // are dropped.
        String line = br.readLine();
        String uc = line.toUpperCase();

        if (uc.indexOf("SYMBOL") >= 0 || uc.indexOf("TICKER") >= 0) {
          line = br.readLine();
        }
        while (line != null) {
          if (!Util.isEmpty(line))
            lines.add(line);
          line = br.readLine();
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }

    try {
      int i;
      pl.setMaximum(2);
      pl.setProgress(lines.size() / 10); //set progress to 10% of the total number of records
      Util.log.info("ImportInstrumentsDialog::importFile() importing " + lines.size() + " symbols");
      for (i = 0; i < lines.size(); i++) {
        String line = (String) lines.get(i);
        List parts = format.tokenize(line);

        String symbol = format.getSymbol(parts);
        String exch = format.getExchange(parts);
        String title = format.getTitle(parts);
        String currency = format.getCurrency(parts);
        // A missing or non-positive tick size defaults to 0.01.
        double tick = format.getMinTick(parts);
        if (tick <= 0) tick = 0.01;
        int contract = format.getContractSize(parts);
        String desc = format.getDescription(parts);
        InstrumentType type = format.getType(parts, symbol, exch);

        // A known symbol-and-exchange pair is reused without any lookup.
        MWInstrument mi = MWInstrument.get(symbol, exch);
        if (mi == null) {
          ServiceSession ss = ServiceRegistry.getSession();
          boolean unique = ss.getInstrumentContext().getSettings().isSymbolUnique();
          boolean remote = ServiceRegistry.isRemoteLookupEnabled();
          // With uppercase symbols the session does an exact lookup on the uppercased symbol;
          // otherwise a remote search is tried, unless it is disabled or the file has more than 10
          // rows and the session limits searching.
          boolean exact = ss.isUppercaseSymbols();
          if (ss.isUppercaseSymbols()) {
            symbol = symbol.toUpperCase();
          }
          if (lines.size() > 10 && ss.isLimitedSearch()) {
            remote = false;
          }
          if (exact) {
            mi = ss.getInstrumentLookup().findInstrument(symbol, type, currency, exch);
          } else if (remote) {
            try {
              if (type == null) type = InstrumentType.STOCK;
              List insts = ss.getInstrumentLookup().searchInstruments(symbol, null, type, currency, exch, true);
              if (!Util.isEmpty(insts)) {
                // The loop does not stop at a match, so the last matching result wins; with unique
                // symbols the symbol alone must match, otherwise symbol and exchange must both
                // match.
                for (Iterator itr = insts.iterator(); itr.hasNext();) {
                  MWInstrument inst = (MWInstrument) itr.next();
                  if (unique && Util.compare(inst.getSymbol(), symbol)) {
                    mi = inst;
                  } else if (Util.compare(inst.getSymbol(), symbol) && Util.compare(inst.getExchange(), exch)) {
                    mi = inst;
                  }
                }
              } else {
                Util.log.warning("ImportInstrumentsDialog::importInstruments() instrument not found: " + symbol + " exchange: " + exch + " type: " + type);
              }
              // Fields the file actually supplies override those of the instrument found.
              if (mi != null) {
                if (!Util.isEmpty(title)) mi.setTitle(title);
                if (!Util.isEmpty(desc)) mi.setDescription(desc);
                if (format.hasMinTick(parts)) mi.setMinTick(tick);
                if (contract > 0) mi.setContractSize(contract);
                if (format.hasCurrency(parts)) mi.setCurrency(currency);
                if (format.hasType(parts)) mi.setType(type);
              }
            } catch (Exception e) {
              Util.log.warning("ImportInstrumentsDialog::importFile() error finding symbol: " + symbol + " exchange: " + exch + " error: " + e.getMessage());
            }
          }
          // Nothing was found, so a new instrument is built from the row; the value returned by
          // create is kept as the instrument to use.
          if (mi == null) {
            mi = new MWInstrument(symbol, type, exch, currency);
            if (!Util.isEmpty(title)) mi.setTitle(title);
            if (!Util.isEmpty(desc)) mi.setDescription(desc);
            mi.setMinTick(tick);
            if (contract > 0) mi.setContractSize(contract);
          }
          mi = MWInstrument.create(mi);
        }
        // Only the first row for an instrument in this import applies its fields and saves them
        // through update; later rows for the same instrument add nothing. An instrument reused at
        // the top also takes these values.
        if (!instruments.contains(mi)) {
          if (!Util.isEmpty(title)) mi.setTitle(title);
          if (!Util.isEmpty(desc)) mi.setDescription(desc);
          if (!Util.isEmpty(currency)) mi.setCurrency(currency);
          if (format.hasMinTick(parts)) mi.setMinTick(tick);
          if (contract > 0) mi.setContractSize(contract);
          MWInstrument.update(mi);
          instruments.add(mi);
        }
        // Every tenth row, at i = 9, 19, 29 and so on, sets the listener's maximum to 1.
        if ((i + 1) % 10 == 0) {
          pl.setMaximum(1);
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
      MWInstrument.endUpdate();
      // Wrapped so that doImport2's handler shows the message as this file's error.
      throw new RuntimeException(e.getMessage(), e);
    }
    // endUpdate also runs before a failure in the row loop is passed on to the caller; an
    // exception from the header read or a null first line skips it.
    MWInstrument.endUpdate();
    // Ends the file with progress 10 under the same reading-file message.
    pl.setMessageProgress(localize("MSG_READING_FILE", file.getName()), 10);
  }
}
