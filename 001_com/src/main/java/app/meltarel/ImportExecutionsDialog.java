/*
 * Imports executions from a user-chosen CSV file into accounts, and can redirect all of them to
 * the simulated account. The OK handler runs importExecutions on a background task under a
 * cancellable progress dialog, then reads the errors and importedCount fields that task filled in.
 * importExecutions uses either a header row or fixed default column positions. It turns each data
 * row into an Execution after resolving its instrument, account, time and fill ID, and registers
 * the whole batch at the end. Rows with unknown instruments or unparseable times are skipped, and
 * each unknown symbol or account name is reported once.
 */
package app.meltarel;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.Enums.Icon;
import com.melsanex.common.LocaleSupport;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.common.AppConfig;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.ValueCodec;
import com.melsanex.platform.databean.Account;
import com.melsanex.platform.databean.Execution;
import com.melsanex.platform.databean.Executions;
import com.melsanex.platform.databean.LiveTicker;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.service.AccountService;
import com.melsanex.platform.ui.component.ProgressDialog;
import com.melsanex.platform.ui.util.BaseDialog;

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

public class ImportExecutionsDialog extends BaseDialog {
  /**
   * Both fields are filled by importExecutions on the background task and read on the UI thread
   * after showProgress returns. errors holds newline-separated messages.
   */
  String errors = "";
  int importedCount = 0;
  public ImportExecutionsDialog() {
    super(UIUtil.getMainWindow());
    setTitle(getString("TITLE_IMPORT_EXECUTIONS"));
    setMessage(getString("MSG_IMPORT_EXECUTIONS"), 475);
    setIcon(Icon.IMPORT_ANALYSES);
    setButtons(getOkButton(), getCancelButton());
    
    TextField fileListPath = createTextField("", 400, true);
    fileListPath.setEditable(false);

    Button browse2 = createButton("BTN_BROWSE", event -> {
      // Starts in the first existing directory among last used, backup, import/export and home.
      // The chosen file's folder becomes the new last directory, so the next browse opens there.
      final FileChooser fileChooser = new FileChooser();
      File caDir = AppConfig.getLastDir();
      if (caDir == null || !caDir.exists())
        caDir = AppConfig.getBackupDir();
      if (caDir == null || !caDir.exists())
        caDir = AppConfig.getImportExportDir();
      if (caDir == null || !caDir.exists())
        caDir = CommonUtils.getHomeDir();

      fileChooser.setInitialDirectory(caDir);
      fileChooser.setTitle(getString("TITLE_CHOOSE_DATA_FILE"));
      fileChooser.getExtensionFilters().add(new ExtensionFilter(getString("MSG_CSV_FILES"), "*.csv", "*.CSV"));

      File f = fileChooser.showOpenDialog(UIUtil.getMainWindow());
      if (f == null)
        return;

      AppConfig.setLastDir(f.getParentFile());
      fileListPath.setText(f.getAbsolutePath());
    });

    // Clicking the read-only path field opens the same chooser.
    fileListPath.setOnMousePressed(e -> {
      browse2.fire();
    });

    // Starts cleared. When simulated accounts are disabled the box is never shown, so rows go to
    // their matched accounts.
    CheckBox importToSimCheck = new CheckBox(getString("LBL_IMPORT_SIM_ACCOUNT"));
    importToSimCheck.setSelected(false);

    // Begin layout
    GridPane grid = createGrid();
    int y = 1;
    grid.addRow(y++, createLabel("LBL_FILE"), createHBox(fileListPath, browse2));
    
    if (Account.isSimulatedEnabled()) {
      grid.addRow(y++, createSpacer(5));    
      grid.addRow(y++, createRawLabel(""), importToSimCheck);
    }
    
    grid.addRow(y++, createSpacer(5));    

    setContent(grid);

    // Reads errors and importedCount only after showProgress returns. A cancelled import shows no
    // messages and keeps this dialog open; otherwise errors and a positive count can both be
    // reported before closing.
    okButton.setOnAction(e -> {    
      ProgressDialog dlg = new ProgressDialog(-1, true);
      dlg.enableCancel();
      dlg.setTitleKey("TITLE_IMPORTING_EXECUTIONS");
      LocaleSupport.runAsync(() -> {
        importExecutions(dlg, fileListPath.getText(), importToSimCheck.isSelected());
        hideProgressDialog();
      });

      showProgress(dlg);
      if (dlg.isCancelled())
        return;

      if (!CommonUtils.isEmpty(errors))
        showErrorMessage("TITLE_E_IMPORT_EXECUTIONS", getString("MSG_E_IMPORT_EXECUTIONS", errors));
      if (importedCount > 0)
        showInfoMessage("TITLE_IMPORTED_EXECUTIONS", getString("MSG_IMPORTED_EXECUTIONS", importedCount));

      closeDialog(false);
    });

    // OK stays disabled until a file has been chosen.
    setUpdateHandler(() -> okButton.setDisable(CommonUtils.isEmpty(fileListPath.getText())));
  }

  void importExecutions(ProgressDialog dlg, String fileName, boolean importToSim) {
    // Expected headers
    final String SYMBOL = "SYMBOL", EXCHANGE = "EXCHANGE", TIME = "TIME", ACTION = "ACTION", QUANTITY = "QUANTITY", PRICE = "PRICE", COMMISSION = "COMMISSION",
        P_L = "P/L", ACCOUNT = "ACCOUNT", TICKET = "TICKET", ORDER_ID = "ORDER ID", FILL_ID = "FILL ID";

    File f = new File(fileName);
    // Default positions are used when the first line holds neither ACCOUNT nor SYMBOL, meaning the
    // file has no header. fillIDCol defaults to -1, so the fill ID falls back to ticket or time.
    int accountCol=0, ticketCol=1, symbolCol=3, exchangeCol=4, timeCol=5, actionCol=6, qtyCol=7, priceCol=8, plCol=9, commissionCol = 10, fillIDCol=-1;

    SimpleDateFormat zoneSdf = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss.SSSZ");
    SimpleDateFormat noZoneSdf = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss.SSS");
    
    try(BufferedReader br = new BufferedReader(new FileReader(f))) {
      String line = br.readLine();
      // An empty file makes line null, which throws here. The outer catch reports it.
      String lineUc = line.toUpperCase();
      // A first line that contains ACCOUNT or SYMBOL anywhere, in any case, is taken as a header.
      // Columns are then matched by exact field name, and any column not found becomes -1, which
      // getColumnValue turns into null.
      if (lineUc.indexOf(ACCOUNT) >= 0 || lineUc.indexOf(SYMBOL) >= 0) {

        List<String> cols = ValueCodec.splitFields(lineUc);
        accountCol = cols.indexOf(ACCOUNT);
        ticketCol = cols.indexOf(TICKET); 
        // ORDER ID stands in for TICKET when the header has no TICKET column.
        if (ticketCol < 0) ticketCol = cols.indexOf(ORDER_ID); 
        symbolCol = cols.indexOf(SYMBOL);
        exchangeCol = cols.indexOf(EXCHANGE);
        timeCol = cols.indexOf(TIME);
        actionCol = cols.indexOf(ACTION);
        qtyCol = cols.indexOf(QUANTITY);
        priceCol = cols.indexOf(PRICE);
        plCol = cols.indexOf(P_L);
        commissionCol = cols.indexOf(COMMISSION);
        fillIDCol = cols.indexOf(FILL_ID);
        
        // Symbol, time, action, quantity and price are required. Missing any of them returns
        // before a row is read or the counters are reset.
        if (symbolCol < 0 || timeCol < 0 || actionCol < 0 || qtyCol < 0 || priceCol < 0) {
          showError("TITLE_INVALID_TH_FORMAT", "MSG_INVALID_TH_FORMAT");
          return;
        }
        // Moves past the header so the loop starts on the first data row.
        line = br.readLine();
      }
      
      ArrayList<String> brokenSymbols = new ArrayList<>();
      ArrayList<String> missingAccounts = new ArrayList<>();
      // sdf persists across rows, so a format switch made for one row also applies to the rows
      // after it.
      SimpleDateFormat sdf = zoneSdf;
      importedCount = 0;
      errors = "";
      List<Execution> executions = new ArrayList<>();

      // Rows are collected first and registered together after the loop. Returning on cancel, or
      // failing with an exception, registers none of them.
      while (line != null) {
        if (dlg.isCancelled()) return;
        // A continue still reaches the finally block, which reads the next line, so every skipped
        // row advances the loop.
        try {
          if (CommonUtils.isEmpty(line)) continue;
          // Updates the message when the count is a multiple of 10. Skipped rows leave the count
          // unchanged, so the same message may repeat.
          if (importedCount % 10 == 0) dlg.updateMessage("MSG_LOADING_EXECUTIONS", importedCount);

          List<String> cols = ValueCodec.splitFields(line);
          String accountName = getColumnValue(cols, accountCol);
          String ticketName = getColumnValue(cols, ticketCol);
          String symbol = getColumnValue(cols, symbolCol);
          String exchange = getColumnValue(cols, exchangeCol);
          String timeStr = getColumnValue(cols, timeCol);
          String action = getColumnValue(cols, actionCol);
          float qty = CommonUtils.parseFloat(getColumnValue(cols, qtyCol));
          float price = CommonUtils.parseFloat(getColumnValue(cols, priceCol));
          float pl  = CommonUtils.parseFloat(getColumnValue(cols, plCol));
          float comm = CommonUtils.parseFloat(getColumnValue(cols, commissionCol));
          String fillID = getColumnValue(cols, fillIDCol);

          // Tries the symbol with its exchange first, then the symbol alone. A row whose symbol is
          // still not found is dropped, and each such symbol is reported once.
          MWInstrument instr = MWInstrument.get(symbol, exchange);
          if (instr == null)
            instr = MWInstrument.bySymbol(symbol);

          if (instr == null) {
            if (!brokenSymbols.contains(symbol)) {
              CommonUtils.log.warning("ImportTradesDialog() instrument not found: " + symbol + " " + exchange);
              brokenSymbols.add(symbol);              
              if (!CommonUtils.isEmpty(errors)) errors += "\n";
              errors += getString("E_INSTRUMENT_NOT_FOUND", symbol);
            }
            continue;
          }
          
          Account account = null;
          // An account matches when the account column equals either its name or its ID.
          for(Account acct : (List<Account>)AccountService.getAccounts())
            if (CommonUtils.isEqual(acct.getAccountName(), accountName) || CommonUtils.isEqual(acct.getAccountID(), accountName)) {
              account = acct;
              break;
            }

          // Import to sim overrides any match. Without it, an unmatched name is reported once and
          // its rows go to the simulated account.
          if (importToSim) {
            account = Account.getSimulatedAccount();
          }
          
          if (account == null) {
            if (!missingAccounts.contains(accountName)) {
              CommonUtils.log.warning("ImportTradesDialog() account not found: " + accountName + " using sim account");
              missingAccounts.add(accountName);
              if (!CommonUtils.isEmpty(errors)) errors += "\n";
              errors += getString("E_ACCOUNT_NOT_FOUND", accountName);
            }
            account = Account.getSimulatedAccount();
          }
          
          // Rows are dropped if the simulated account is also null.
          if (account != null) {
            long time = 0;
            
            // For example, a time without a zone offset fails zoneSdf. The catch switches sdf to
            // noZoneSdf and parses again, and later rows start with noZoneSdf. A row that fails
            // both formats is logged and dropped, and sdf stays switched.
            try {
              time = sdf.parse(timeStr).getTime();
            }
            catch(Exception ex) {
              // Switch to the other time format and retry
              if (sdf == zoneSdf)
                sdf = noZoneSdf;
              else if (sdf == noZoneSdf)
                sdf = zoneSdf;

              try {
                time = sdf.parse(timeStr).getTime();
              }
              catch(Exception ex2) {
                CommonUtils.log.warning("ImportTradesDialog() bad exec time: " + timeStr);
                continue;
              }
            }

            // The fill ID falls back to the ticket, then to the time in milliseconds written in
            // base 36. Rows with neither value depend on their timestamps to get distinct IDs.
            if (CommonUtils.isEmpty(fillID))
              fillID = ticketName;
            if (CommonUtils.isEmpty(fillID))
              fillID = Long.toUnsignedString(time, 36);
            
            // Rows whose account and fill ID already exist are skipped and not counted.
            if (Executions.exists(account.getAccountID(), fillID)) {
              CommonUtils.log.info("ImportExecutionsDialog::doImport() execution: " + fillID + " already exists ignoring");
            }
            else {
              // Only BOT, compared with isSameText, becomes BUY; any other action becomes SELL.
              executions.add(new Execution(LiveTicker.get(instr), ticketName, "", account.getAccountID(), fillID, null, null, time, exchange,
                  CommonUtils.isSameText(action, "BOT") ? Enums.OrderAction.BUY : Enums.OrderAction.SELL, qty , price, false, pl, comm, 0));
              importedCount++;
            }
          }
        }
        finally {
          line = br.readLine();
        }
      }  
      Executions.register(executions);
    }
    catch(Exception ex) {
      ex.printStackTrace();
      importedCount = 0;
      if (!CommonUtils.isEmpty(errors)) errors += "\n";
      errors += ex.toString();
    }
  }

  /**
   * Returns the index of name in cols, or alternate when it is absent. For example, a header
   * without TICKET and an alternate of 1 gives 1.
   */
  int findColumnIndex(List<String> cols, String name, int alternate) {
    int colNum = cols.indexOf(name);
    if (colNum < 0) colNum = alternate;
    return colNum;
  }

  String getColumnValue(List<String> cols, int colIndex) {
    if (colIndex < 0 || colIndex >= cols.size()) return null; // Column missing or out of range
    return cols.get(colIndex);
  }
}
