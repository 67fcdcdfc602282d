/*
 * Imports executions from a CSV file chosen by the user into trading accounts. Browse, or a click
 * on the read-only path field, opens a file chooser that starts in the last used folder, and OK is
 * enabled only once a path is set. OK runs importFile on a background task behind a progress pane;
 * importFile turns each row into an Execution, collects them in a batch registered at the end, and
 * leaves the imported count and error text in fields. After the progress display returns, the
 * dialog shows those errors and the count, then closes.
 */
package app.export;

import com.melsanex.common.CommonUtil;
import com.melsanex.common.Enums.Icon;
import com.melsanex.common.TaskScheduler;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.common.CsvUtils;
import com.melsanex.platform.common.Enums.OrderAction;
import com.melsanex.platform.common.PlatformSettings;
import com.melsanex.platform.databean.Account;
import com.melsanex.platform.databean.Execution;
import com.melsanex.platform.databean.Executions;
import com.melsanex.platform.databean.LiveTicker;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.service.AccountService;
import com.melsanex.platform.ui.component.ProgressPopupPane;
import com.melsanex.platform.ui.util.FormDialog;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.TextField;
import javafx.scene.layout.GridPane;
import javafx.stage.FileChooser;
import javafx.stage.FileChooser.ExtensionFilter;

public class TradeImportDialog extends FormDialog {
  /**
   * Filled in by importFile on the background task and read on the UI side after the progress
   * display returns; both are reset at the start of each import loop.
   */
  String importErrors = "";
  int importedCount = 0;

  public TradeImportDialog() {
    super(UIUtil.getMainWindow());
    setTitle(localize("TITLE_IMPORT_EXECUTIONS"));
    setTop(localize("MSG_IMPORT_EXECUTIONS"), 475);
    setIcon(Icon.IMPORT_ANALYSES);
    setBottomButtons(buildDefaultButton(), buildCancelButton());
    
    final TextField fileView = createTextField("", 400, true);
    fileView.setEditable(false);
    Button browseBtn = createButton("BTN_BROWSE", (e)->{
      FileChooser fileChooser = new FileChooser();
      // Falls back from the last used folder to the default folder, the home folder and finally
      // the common default, skipping any that are null or no longer exist.
      File lastDir = PlatformSettings.getLastDir();
      if (lastDir == null || !lastDir.exists())
        lastDir = PlatformSettings.getDefaultDir();
      if (lastDir == null || !lastDir.exists())
        lastDir = PlatformSettings.getHomeDir();
      if (lastDir == null || !lastDir.exists())
        lastDir = CommonUtil.defaultDirectory();
      fileChooser.setInitialDirectory(lastDir);
      fileChooser.setTitle(localize("TITLE_CHOOSE_DATA_FILE"));
      fileChooser.getExtensionFilters().add(new ExtensionFilter(localize("MSG_CSV_FILES"), "*.csv", "*.CSV"));
      File file = fileChooser.showOpenDialog(UIUtil.getMainWindow());
      if (file == null) return;
      // Remembers the chosen file's folder as the starting point for the next browse.
      PlatformSettings.setLastDir(file.getParentFile());
      fileView.setText(file.getAbsolutePath());
    });
    
    fileView.setOnMousePressed((e)->{ browseBtn.fire(); });

    // When checked, every row goes to the simulated account whatever its account column says.
    final CheckBox createAccount = new CheckBox(localize("LBL_IMPORT_SIM_ACCOUNT"));
    createAccount.setSelected(false);

    GridPane p;
    int row=1;
    p = getGridPane();
    p.addRow(row++, createLabel("LBL_FILE"), createBox(fileView, browseBtn));
    // Without simulated trading the checkbox is never shown, so it stays unchecked and false is
    // passed to importFile.
    if (Account.isSimulatedEnabled()) {
      p.addRow(row++, createSpacer(5));
      p.addRow(row++, createPlainLabel(""), createAccount);
    }
    p.addRow(row++, createSpacer(5));
    setCenter2(p);
    
    defaultButton.setOnAction((e)->{
      final ProgressPopupPane progress = new ProgressPopupPane(-1, true);
      progress.reset();
      progress.setMessage("TITLE_IMPORTING_EXECUTIONS");
      // importFile runs off the UI thread; finishProgress ends the progress display once it
      // returns.
      TaskScheduler.runTask(()->{
        importFile(progress, fileView.getText(), createAccount.isSelected());
        finishProgress();
      });
      showProgress(progress);
      // A cancelled import leaves the dialog open without any messages.
      if (progress.isCancelled()) return;
      // Errors and a success count can both appear, since rows with problems are skipped while the
      // others are still imported.
      if (!CommonUtil.isEmpty(importErrors))
        showErrorDialog("TITLE_E_IMPORT_EXECUTIONS", localize("MSG_E_IMPORT_EXECUTIONS", importErrors));
      if (importedCount > 0)
        showInfoDialog("TITLE_IMPORTED_EXECUTIONS", localize("MSG_IMPORTED_EXECUTIONS", importedCount));
      closeDialog(false);
    });
    
    setUpdateHandler(()->{
      // OK stays disabled until a file path has been chosen.
      defaultButton.setDisable(CommonUtil.isEmpty(fileView.getText()));
    });
  }
  
  void importFile(ProgressPopupPane progress, String exportedTradesFile, boolean simulated) {
    File f = new File(exportedTradesFile);
    
    // Column layout used when the file has no header: account 0, ticket 1, symbol 3, exchange 4,
    // time 5, action 6, quantity 7, price 8, P/L 9, commission 10; column 2 is never read.
    int accountColIdx=0;
    int ticketColIdx=1;
    int symbolColIdx=3;
    int exchangeColIdx=4;
    int timeColIdx=5;
    int actionColIdx=6;
    int quantityColIdx=7;
    int priceColIdx=8;
    int plColIdx=9;
    int commissionColIdx=10;

    // sdf1 expects an RFC 822 zone offset after the milliseconds, such as -0800; sdf2 has none.
    SimpleDateFormat sdf1 = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss.SSSZ");
    SimpleDateFormat sdf2 = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss.SSS"); // same format without the time zone
    // The format in use persists across rows, so a file written entirely in one format pays for at
    // most one failed parse.
    SimpleDateFormat sdf = sdf1;
    try (FileReader fr = new FileReader(f); BufferedReader br = new BufferedReader(new FileReader(f))) {
      String line = br.readLine();
      String upLine = line.toUpperCase();
      // The first line counts as a header if its upper-cased text contains ACCOUNT or SYMBOL
      // anywhere; column names are then matched as whole upper-cased tokens.
      if (upLine.indexOf("ACCOUNT") >= 0 || upLine.indexOf("SYMBOL") >= 0) { // there is a header
        List<String> tokens = CsvUtils.parseCsvLine(upLine);
        accountColIdx = tokens.indexOf("ACCOUNT");
        ticketColIdx = tokens.indexOf("TICKET");
        symbolColIdx = tokens.indexOf("SYMBOL");
        exchangeColIdx = tokens.indexOf("EXCHANGE");
        timeColIdx = tokens.indexOf("TIME");
        actionColIdx = tokens.indexOf("ACTION");
        quantityColIdx = tokens.indexOf("QUANTITY");
        priceColIdx = tokens.indexOf("PRICE");
        plColIdx = tokens.indexOf("P/L");
        commissionColIdx = tokens.indexOf("COMMISSION");
        // Symbol, time, action, quantity and price are required; any other missing column gets
        // index -1, which getColumn turns into null.
        if (symbolColIdx < 0 || timeColIdx < 0 || actionColIdx < 0 || quantityColIdx < 0 || priceColIdx < 0) {
          showError("TITLE_INVALID_TH_FORMAT", "MSG_INVALID_TH_FORMAT");
          return;
        }
        // Moves past the header so the loop starts at the first data row.
        line = br.readLine();
      }

      long timeMillis;
      ArrayList<String> errSymbols = new ArrayList<>();
      ArrayList<String> errAccounts = new ArrayList<>();
      
      importedCount = 0;
      importErrors = "";
      List<Execution> batch = new ArrayList<>();
      // Every exit from a row, including each continue, passes through the finally that reads the
      // next line, so skipped rows never stall the loop. The per-row try has no catch, so an
      // exception from any row ends the whole loop.
      while (line != null) {
        try {
          // Blank lines are skipped without being counted.
          if (CommonUtil.isEmpty(line)) continue;
          // Progress is refreshed when the count is a multiple of ten; skipped rows do not change
          // the count, so the same message can be sent again.
          if (importedCount % 10 == 0) progress.setMessageAndAdvance("MSG_LOADING_EXECUTIONS", importedCount);
          
          List<String> tokens = CsvUtils.parseCsvLine(line);
          String acctToken = getColumn(tokens, accountColIdx);
          String tktToken = getColumn(tokens, ticketColIdx);
          String symToken = getColumn(tokens, symbolColIdx);
          String exToken = getColumn(tokens, exchangeColIdx);
          String timeToken = getColumn(tokens, timeColIdx);
          String actToken = getColumn(tokens, actionColIdx);
          float qty = CommonUtil.parseFloat(getColumn(tokens, quantityColIdx));
          float price = CommonUtil.parseFloat(getColumn(tokens, priceColIdx));
          float pl = CommonUtil.parseFloat(getColumn(tokens, plColIdx));
          float com = CommonUtil.parseFloat(getColumn(tokens, commissionColIdx));
          
          // Tries the exact symbol and exchange first, then the symbol alone.
          MWInstrument inst = MWInstrument.get(symToken, exToken);
          if (inst == null)
            inst = MWInstrument.bySymbol(symToken);
          if (inst == null) {
            // An unknown symbol is reported once, but every row carrying it is skipped.
            if (!errSymbols.contains(symToken)) {
              CommonUtil.log.warning("ImportTradesDialog() instrument not found: " +symToken+" "+exToken);
              errSymbols.add(symToken);
              if (!CommonUtil.isEmpty(importErrors)) importErrors += "\n";
              importErrors += localize("E_INSTRUMENT_NOT_FOUND", symToken);
            }
            continue;
          }
          
          Account acct = AccountService.getAccountById(acctToken);
          // The simulated option replaces whatever account was found; if the simulated account is
          // missing, the error is still recorded under the row's account token.
          if (simulated)
            acct = Account.getSimulatedAccount();
          if (acct == null) {
            if (!errAccounts.contains(acctToken)) {
              CommonUtil.log.warning("ImportTradesDialog() account not found: " +acctToken+" using sim account");
              errAccounts.add(acctToken);
              if (!CommonUtil.isEmpty(importErrors)) importErrors += "\n";
              importErrors += localize("E_ACCOUNT_NOT_FOUND", acctToken);
            }
            acct = Account.getSimulatedAccount();
          }
          // A row is dropped only when even the simulated account is unavailable.
          if (acct == null) continue;
          
          try {
            timeMillis = sdf.parse(timeToken).getTime();
          }
          catch(Exception ex) {
            // On a parse failure the other format is tried; if it also fails the row is logged and
            // skipped, and the switched format stays in use for later rows.
            if (sdf == sdf1) sdf = sdf2;
            else if (sdf == sdf2) sdf = sdf1;
            timeMillis = 0;
            try { timeMillis = sdf.parse(timeToken).getTime(); }
            catch(Exception ex1) {
              CommonUtil.log.warning("ImportTradesDialog() bad exec time: " +timeToken);
              continue;
            }
          }
          
          // make up a ticket number if it's missing
          if (CommonUtil.isEmpty(tktToken)) 
            tktToken = Long.toUnsignedString(timeMillis, 36);
          
          // Rows whose account and ticket are already registered are skipped silently and not
          // counted, so importing the same file twice adds nothing the second time.
          if (Executions.exists(acct.getAccountID(), tktToken)) continue;
          
          // Only the exact action "BOT" becomes BUY; any other value becomes SELL.
          Execution e = new Execution(LiveTicker.get(inst), tktToken, "", acct.getAccountID(), tktToken, null, null, timeMillis, 
              exToken, CommonUtil.equal(actToken, "BOT") ? OrderAction.BUY : OrderAction.SELL, qty, price, false, pl, com, 0.0);
          batch.add(e);
          importedCount++;
          
        } finally {
          line = br.readLine();
        }
      }
      // All executions are registered in one call after the loop; an exception that escapes the
      // loop skips this call, and its text is appended to importErrors.
      Executions.register(batch);
    } catch (Exception e) {
      e.printStackTrace();
      if (!CommonUtil.isEmpty(importErrors)) importErrors += "\n";
      importErrors += e.toString();
    }
  }

  
  /**
   * Returns the key's position in tokens, or defVal when the key is absent.
   */
  int indexOfOrDefault(List<String> tokens, String key, int defVal) {
    int idx = tokens.indexOf(key);
    if (idx < 0) return defVal;
    return idx;
  }
  
  String getColumn(List<String> tokens, int idx) {
    // A negative index from a missing header column, or a row shorter than expected, yields null
    // rather than an exception.
    if (idx < 0 || idx >= tokens.size()) return null;
    return tokens.get(idx);
  }

}
