/*
 * Writes executions to a CSV file, optionally limited to one account and to executions at or after
 * a chosen time. The constructor builds the account, start-time and file rows plus Browse. OK
 * writes a header of the given columns' labels, then one row per execution from Executions.getAll
 * that passes both filters, and closes the dialog on success. The update action disables each
 * filter control while its "all" box is ticked.
 */
package app.dialogs;

import app.order.ui.AccountSelector;
import app.ui3.ValidatedDialog;

import com.melsanex.common.Enums;
import com.melsanex.common.Util;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.common.ui.fx.DateTimePicker;
import com.melsanex.platform.common.AppConfig;
import com.melsanex.platform.databean.Account;
import com.melsanex.platform.databean.Execution;
import com.melsanex.platform.databean.Executions;
import com.melsanex.platform.databean.TableColumnInfo;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.TextField;
import javafx.scene.layout.GridPane;
import javafx.stage.FileChooser;
import javafx.stage.FileChooser.ExtensionFilter;

public class ExecutionsExportDialog extends ValidatedDialog {

  /**
   * cols is a raw list expected to hold TableColumnInfo entries; it fixes both the header and the
   * order of values in each row.
   */
  public ExecutionsExportDialog(List cols) {
    super(UIUtil.getMainWindow());
    setTitle(format3("TITLE_EXPORT_EXECUTIONS"));
    setTopMessage("MSG_EXPORT_EXECUTIONS", 475);
    setIcon(Enums.Icon.EXPORT_EXCEL);
    setBottomButtons(createDefaultOkButton(), createDefaultCancelButton());

    AccountSelector accSelector = new AccountSelector(false);
    accSelector.setStrict(true);
    CheckBox allAccounts = createCheckBox("LBL_ALL_ACCOUNTS", true);
    // The picker starts at Util.getMidnight of the current time.
    DateTimePicker startTime = new DateTimePicker(Util.getMidnight(System.currentTimeMillis()));
    CheckBox allExecutions = createCheckBox("LBL_ALL_EXECUTIONS", true);

    Button browseButton = createButton("BTN_BROWSE");

    TextField fileTextField = new TextField();
    fileTextField.setPrefWidth(400);
    fileTextField.setEditable(false);
    fileTextField.setOnMouseClicked(e -> browseButton.fire());
    File dir = AppConfig.getExportDirectory();
    if(dir == null || !dir.exists()) dir = Util.getDesktopDirectory();
    String fileName = "Executions" + " " + Util.replace(Util.formatMMMDDHH(System.currentTimeMillis()), ":", "-") + ".csv";
    fileTextField.setText(new File(dir, fileName).getAbsolutePath());

    GridPane grid = createGridPane();
    grid.addRow(0, createLabel("LBL_ACCOUNT"), createHBox(accSelector, allAccounts));
    grid.addRow(1, createLabel("LBL_SINCE"), createHBox(startTime, allExecutions));
    grid.addRow(2, createLabel("LBL_FILE"), createHBox(fileTextField, browseButton));
    setCenterNode(grid);

    browseButton.setOnAction(e -> {
      File file = new File(fileTextField.getText());
      FileChooser fileChooser = new FileChooser();
      fileChooser.setInitialDirectory(file.getParentFile());
      fileChooser.setTitle(format3("TITLE_CHOOSE_DATA_FILE"));
      fileChooser.getExtensionFilters().add(new ExtensionFilter(format3("MSG_CSV_FILES"), "*.csv", "*.CSV"));
      fileChooser.setInitialFileName(file.getName());
      File selectedFile = fileChooser.showSaveDialog(this);

      // Selected cancel
      if(selectedFile == null) {
        return;
      }
      AppConfig.setExportDirectory(selectedFile.getParentFile());
      fileTextField.setText(selectedFile.getAbsolutePath());
    });
    okButton.setOnAction(e -> {
      File file = new File(fileTextField.getText());
      try {
        PrintWriter out = new PrintWriter(new FileWriter(file));

        String line = "";
        boolean first = true;
        for(TableColumnInfo col : (List<TableColumnInfo>) cols) {
          // Commas go only between values, never before the first or after the last.
          if(!first) line+=",";
          first = false;
          line+=Util.csv(Util.toString(col.getLabel()));
        }
        out.println(line);
        Account a = (Account) accSelector.getValue();
        // With no account chosen, accId is null, and the account filter below has no effect even
        // when the all-accounts box is cleared.
        String accId = (a == null ? null : a.getAccountID());
        // The Z pattern appends the numeric zone offset, and the formatter uses the configured app
        // time zone rather than the JVM default.
        SimpleDateFormat df = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss.SSSZ");
        long time = startTime.getTime();
        df.setTimeZone(AppConfig.getTimeZone());

        for(Execution e2 : (List<Execution>) Executions.getAll()) {
          // An execution is skipped when filtering by account and the ids differ, e.g. selected
          // account A1 and an execution from B2. It is also skipped when filtering by time and it
          // is earlier than the picker's time, so one at exactly that time is kept.
          if((!allAccounts.isSelected() && !Util.isEmpty(accId) && !Util.compare(e2.getAccountId(), accId)) ||
             (!allExecutions.isSelected() && e2.getTime() < time)) continue;

          line = "";
          first = true;
          for(TableColumnInfo col : (List<TableColumnInfo>) cols) {
            if(!first) line+=",";
            first = false;
            // Execution-time columns are written with this formatter, including milliseconds and
            // offset, instead of the column's own formatting.
            if(col.hasProperty("execTime")) line+=Util.csv(df.format(new Date(e2.getTime())));
            else line+=Util.csv(col.formatValue(e2));
          }
          out.println(line);
        }

        out.flush();
        out.close();
        // The dialog closes only after the whole file was written; on an exception the handler
        // reports it and the dialog stays open.
        forceClose(false);
      }
      catch(Exception ex) {
        ex.printStackTrace();
        // String.valueOf turns a null exception message into the text "null" instead of failing.
        showErrorMessage("TITLE_E_EXPORT_DATA", String.valueOf(ex.getMessage()));
      }
    });

    setUpdateAction(() -> {
      accSelector.setDisable(allAccounts.isSelected());
      startTime.setDisable(allExecutions.isSelected());
    });
  }
}
