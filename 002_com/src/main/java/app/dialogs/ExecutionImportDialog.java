/*
 * Lets the user pick a CSV file of trade executions and, on OK, parses it on a worker thread while
 * a progress pane blocks the dialog. loadExecutions matches each row to an instrument and an
 * account, parses its timestamp, skips executions already registered and registers the rest as one
 * batch at the end. It reports back through the fields message and importedCount, which the OK
 * handler reads after the pane closes to show an error list, a success count, or both. A checkbox,
 * offered only when simulated accounts are enabled, makes rows use the simulated account instead
 * of the one named in the file.
 */
package app.dialogs;

import app.ui3.ValidatedDialog;

import com.melsanex.common.Enums.Icon;
import com.melsanex.common.Globals;
import com.melsanex.common.Util;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.common.AppConfig;
import com.melsanex.platform.common.CsvUtil;
import com.melsanex.platform.common.Enums.OrderAction;
import com.melsanex.platform.databean.Account;
import com.melsanex.platform.databean.Execution;
import com.melsanex.platform.databean.Executions;
import com.melsanex.platform.databean.LiveTicker;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.service.ServiceRegistry;
import com.melsanex.platform.ui.component.ProgressPopupPane;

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

public class ExecutionImportDialog extends ValidatedDialog {
  /**
   * Newline-separated error text built up by loadExecutions; a non-empty value after the import
   * makes the OK handler show an error dialog.
   */
  String message = "";
  /**
   * Number of executions queued for registration; reset to 0 at the start of a parse and again if
   * the import throws, so no success message follows a failure.
   */
  int importedCount = 0;

  public ExecutionImportDialog() {
    super(UIUtil.getMainWindow());
    setTitle(localize("TITLE_IMPORT_EXECUTIONS"));
    setTopMessage(localize("MSG_IMPORT_EXECUTIONS"), 475);
    setIcon(Icon.IMPORT_ANALYSES);
    setBottomButtons(createOkButton(), createDefaultCancelButton());

    // Not editable, so the path can come only from the file chooser.
    TextField fileField = createTextField("", 400, true);
    fileField.setEditable(false);
    Button browseButton = createButton("BTN_BROWSE", (e) -> {
      FileChooser fileChooser = new FileChooser();
      File initialDir = AppConfig.getLastDir();
      // Starts in the last directory used, falling back to the user's home directory when none is
      // stored or it no longer exists.
      if (initialDir == null || !initialDir.exists()) {
        initialDir = AppConfig.getLastDir();
      }
      if (initialDir == null || !initialDir.exists()) {
        initialDir = AppConfig.getLastDir();
      }
      if (initialDir == null || !initialDir.exists()) {
        initialDir = Util.getHomeDirectory();
      }
      fileChooser.setInitialDirectory(initialDir);

      fileChooser.setTitle(localize("TITLE_CHOOSE_DATA_FILE"));
      fileChooser.getExtensionFilters().add(
          new ExtensionFilter(localize("MSG_CSV_FILES"), "*.csv", "*.CSV"));
      File selectedFile = fileChooser.showOpenDialog(UIUtil.getMainWindow());
      // Cancelling the chooser leaves both the current path and the remembered directory
      // unchanged.
      if (selectedFile == null) return;
      // Remembers the chosen file's folder for the next browse.
      AppConfig.setLastDir(selectedFile.getParentFile());
      fileField.setText(selectedFile.getAbsolutePath());
    });
    // Clicking the read-only field opens the same chooser as the Browse button.
    fileField.setOnMousePressed((e) -> browseButton.fire());

    CheckBox simAcctCb = new CheckBox(localize("LBL_IMPORT_SIM_ACCOUNT"));
    simAcctCb.setSelected(false);

    int row = 1;
    GridPane gridPane = createGridPane();
    // label, textField
    gridPane.addRow(row++, createLabel("LBL_FILE"), createRow(fileField, browseButton));
    // The checkbox is placed only when simulated accounts are enabled; otherwise it stays
    // unchecked and the accounts named in the file are used.
    if (Account.isSimulatedEnabled()) {
      gridPane.addRow(row++, createSpacer(5));
      gridPane.addRow(row++, createTextLabel(""), simAcctCb);
    }
    gridPane.addRow(row++, createSpacer(5));

    setCenterNode(gridPane);

    // The parse runs on a worker through Globals.execute while showPaneAndWait blocks here; the
    // worker calls popPane when it finishes, which lets this handler go on and read message and
    // importedCount.
    okButton.setOnAction((e) -> {
      ProgressPopupPane progressPopupPane = new ProgressPopupPane(-1, true);
      progressPopupPane.setIndeterminate();
      progressPopupPane.setMessage("TITLE_IMPORTING_EXECUTIONS");
      Globals.execute(() -> {
        loadExecutions(progressPopupPane, fileField.getText(), simAcctCb.isSelected());
        popPane();
      });
      showPaneAndWait(progressPopupPane);
      // On cancel the dialog stays open; loadExecutions checks for cancellation on every row and
      // again before registering.
      if (progressPopupPane.isCancelled()) {
        return;
      } else {
        // Errors and the success count are shown independently, so a file with some unknown
        // symbols reports both.
        if (!Util.isEmpty(message)) {
          showError("TITLE_E_IMPORT_EXECUTIONS",
              localize("MSG_E_IMPORT_EXECUTIONS", message));
        }
        if (importedCount > 0) {
          showInfo("TITLE_IMPORTED_EXECUTIONS",
              localize("MSG_IMPORTED_EXECUTIONS", importedCount));
        }
      }
      forceClose(false);
    });


    // OK stays disabled until a file has been chosen.
    setUpdateAction(() -> {
      okButton.setDisable(Util.isEmpty(fileField.getText()));
    });
  }



  /**
   * Reads executions from a CSV file and registers those that are not already known.
   */
  void loadExecutions(ProgressPopupPane progress, String filename, boolean simAcct) {
    List<String> parts;
    File importFile = new File(filename);
    // Field/Cols offset
    int FIELD_ACCOUNT = 0;
    // Default column positions used when the file has no header row; column 2 is not read in that
    // layout.
    int FIELD_TICKET = 1;
    int FIELD_SYMBOL = 3;
    int FIELD_EXCHANGE = 4;
    int FIELD_TIME = 5;
    int FIELD_ACTION = 6;
    int FIELD_QUANTITY = 7;
    int FIELD_PRICE = 8;
    int FIELD_PL = 9;
    int FIELD_COMMISS = 10;

    // Timestamps are tried with a trailing zone offset (the Z pattern) and without; whichever
    // format last succeeded is held in temp and tried first on the next row.
    SimpleDateFormat formatter_mil =
        new SimpleDateFormat("MM/dd/yyyy HH:mm:ss.SSSZ");
    SimpleDateFormat formatter =
        new SimpleDateFormat("MM/dd/yyyy HH:mm:ss.SSS");
    SimpleDateFormat temp = null;

    try (FileReader fileReader = new FileReader(importFile)) {
      try (BufferedReader br = new BufferedReader(new FileReader(importFile))) {
        String line = br.readLine();
        String uc = line.toUpperCase();

        // The first line counts as a header if it contains ACCOUNT or SYMBOL anywhere; columns are
        // then found by name, case-insensitively because the header is uppercased, and any absent
        // column gets -1. Without a header the first line is parsed as data.
        if (uc.indexOf("ACCOUNT") >= 0 || uc.indexOf("SYMBOL") >= 0) {
          parts = CsvUtil.splitFields(uc);
          FIELD_ACCOUNT = parts.indexOf("ACCOUNT");
          FIELD_TICKET = parts.indexOf("TICKET");
          FIELD_SYMBOL = parts.indexOf("SYMBOL");
          FIELD_EXCHANGE = parts.indexOf("EXCHANGE");
          FIELD_TIME = parts.indexOf("TIME");
          FIELD_ACTION = parts.indexOf("ACTION");
          FIELD_QUANTITY = parts.indexOf("QUANTITY");
          FIELD_PRICE = parts.indexOf("PRICE");
          FIELD_PL = parts.indexOf("P/L");
          FIELD_COMMISS = parts.indexOf("COMMISSION");

          // Symbol, time, action, quantity and price are required; if any is missing the import
          // stops before reading any rows.
          if (FIELD_SYMBOL < 0 || FIELD_TIME < 0 || FIELD_ACTION < 0
            || FIELD_QUANTITY < 0 || FIELD_PRICE < 0) {
            showErrorMessage("TITLE_INVALID_TH_FORMAT", "MSG_INVALID_TH_FORMAT");
            return;
          }
          // Moves past the header so the loop starts on the first data row.
          line = br.readLine();
        }
        List<String> logged_instruments = new ArrayList<>();
        List<String> logged_accounts = new ArrayList<>();
        temp = formatter_mil;
        importedCount = 0;
        message = "";
        String ticket;
        List<Execution> execs = new ArrayList<>();
        while (line != null) {
          if (progress.isCancelled()) return;
          try {
            // Blank lines are skipped; the finally block still reads the next line, so continue
            // cannot loop forever.
            if (Util.isEmpty(line)) {
              continue;
            }
            // Progress text updates at imported counts 0, 10, 20 and so on; skipped rows do not
            // advance the count.
            if (importedCount % 10 == 0) {
              progress.setMessageProgress("MSG_LOADING_EXECUTIONS", importedCount);
            }
            parts = CsvUtil.splitFields(line);
            String accountId, symbol, time, action, exchange;

            // getStringAt returns null for a -1 position or a row too short to reach the column,
            // so absent fields such as ACCOUNT or P/L arrive as null.
            accountId = getStringAt(parts, FIELD_ACCOUNT);
            ticket = getStringAt(parts, FIELD_TICKET);
            symbol = getStringAt(parts, FIELD_SYMBOL);
            exchange = getStringAt(parts, FIELD_EXCHANGE);
            time = getStringAt(parts, FIELD_TIME);
            action = getStringAt(parts, FIELD_ACTION);

            float qty = Util.toFloat(getStringAt(parts, FIELD_QUANTITY));
            float price = Util.toFloat(getStringAt(parts, FIELD_PRICE));
            float pl = Util.toFloat(getStringAt(parts, FIELD_PL));
            float commission = Util.toFloat(getStringAt(parts, FIELD_COMMISS));

            // Exact symbol-and-exchange match first, then symbol alone; an unmatched symbol is
            // reported once in the log and in message, and each of its rows is skipped.
            MWInstrument mwinst = MWInstrument.get(symbol, exchange);
            if (mwinst == null) {
              mwinst = MWInstrument.bySymbol(symbol);
            }
            if (mwinst == null) {
              if (!logged_instruments.contains(symbol)) {
                Util.log.warning("ImportTradesDialog() instrument not found: " + symbol + " " + exchange);
                logged_instruments.add(symbol);
                message += (message.isEmpty() ? "" : "\n") + localize("E_INSTRUMENT_NOT_FOUND", symbol);
              }
              continue;
            }

            // With the checkbox set, the looked-up account is replaced by the simulated one. An
            // unknown account is reported once per id and its rows fall back to the simulated
            // account; a row is skipped only if that is also unavailable.
            Account acct = ServiceRegistry.getAccount(accountId);
            if (simAcct) {
              acct = Account.getSimulatedAccount();
            }
            if (acct == null) {
              if (!logged_accounts.contains(accountId)) {
                Util.log.warning("ImportTradesDialog() account not found: " + accountId + " using sim account");
                logged_accounts.add(accountId);
                message += (message.isEmpty() ? "" : "\n") + localize("E_ACCOUNT_NOT_FOUND", accountId);
              }
              acct = Account.getSimulatedAccount();
            }
            if (acct == null) {
              continue;
            }

            // If both formats fail the row is logged and skipped; temp keeps the format it
            // switched to, so a file without zone offsets pays the failed first attempt only on
            // its first row.
            long execTime = 0;
            try {
              execTime = temp.parse(time).getTime();
            } catch (Exception e) {
              // switch to the other time format and retry
              if (temp == formatter_mil) {
                temp = formatter;
              } else if (temp == formatter) {
                temp = formatter_mil;
              }
              try {
                execTime = temp.parse(time).getTime();
              } catch (Exception ex) {
                Util.log.warning("ImportTradesDialog() bad exec time: " + time);
                continue;
              }
            }
            // A row without a ticket gets one made from its time in base 36; for example execTime
            // 1000 gives "rs" (27 * 36 + 28).
            if (Util.isEmpty(ticket)) {
              ticket = Long.toUnsignedString(execTime, 36);
            }
            // Executions already registered for this account and ticket are skipped, so importing
            // the same file a second time adds nothing.
            if (Executions.exists(acct.getAccountID(), ticket)) {
              continue;
            }

            // Action BOT maps to BUY and any other value to SELL; the ticket is passed in two
            // argument positions of the constructor.
            Execution exec =
                new Execution(LiveTicker.get(mwinst), ticket, "", acct.getAccountID(), ticket,
                    null, null, execTime, exchange,
                    (Util.compare(action, "BOT") ? OrderAction.BUY : OrderAction.SELL),
                    qty, price, false, pl, commission, 0);

            execs.add(exec);
            importedCount++;

          } finally {
            line = br.readLine();
          }
        }
        // A cancel during the loop also returns before this point, so the rows are registered as
        // one batch or not at all.
        if (progress.isCancelled()) return;
        Executions.register(execs);
      }
    } catch (Exception e) {
      e.printStackTrace();
      importedCount = 0;
      message += (message.isEmpty() ? "" : "\n") + e.toString();
    }
  }

  /**
   * Position of col in list, or defaultPosition when it is absent.
   */
  int indexOfOrDefault(List<String> list, String col, int defaultPosition) {
    int pos = list.indexOf(col);
    return (pos < 0) ? defaultPosition : pos;
  }

  /**
   * Bounds-checked access: null for a negative position or one past the row's last field.
   */
  String getStringAt(List<String> parts, int position) {
    return position >= 0 && position < parts.size() ? parts.get(position) : null;
  }
}
