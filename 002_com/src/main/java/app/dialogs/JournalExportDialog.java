/*
 * Saves the rows of a journal table to a CSV file at a path the user picks. The header uses the
 * table's column titles, and each JournalEntry row follows the same column order. The two time
 * columns get a fixed date pattern; the rest are formatted by each column's data key. A write
 * failure is reported in an error alert and the dialog stays open.
 */
package app.dialogs;

import app.ui3.ValidatedDialog;

import com.melsanex.common.Enums;
import com.melsanex.common.Util;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.common.AppConfig;
import com.melsanex.platform.databean.JournalEntry;
import com.melsanex.platform.ui.table.GridTable;
import com.melsanex.platform.ui.table.TableColumn2;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.List;

import javafx.geometry.Pos;
import javafx.scene.control.Alert;
import javafx.scene.control.Button;
import javafx.scene.control.TextField;
import javafx.scene.layout.HBox;
import javafx.stage.FileChooser;
import javafx.stage.FileChooser.ExtensionFilter;

public class JournalExportDialog extends ValidatedDialog {

  /**
   * dataTable supplies both the columns and the JournalEntry rows, so the file mirrors the table's
   * current column set.
   */
  public JournalExportDialog(GridTable dataTable) {
    super(UIUtil.getMainWindow());
    setTitle(format3("TITLE_EXPORT_JOURNAL"));
    setTopMessage("MSG_EXPORT_JOURNAL", 475);
    setIcon(Enums.Icon.EXPORT_EXCEL);
    setBottomButtons(createDefaultOkButton(), createDefaultCancelButton());

    Button browseButton = createButton("BTN_BROWSE");
    TextField fileTextField = new TextField();

    fileTextField.setPrefWidth(400);
    fileTextField.setEditable(false);
    fileTextField.setOnMouseClicked(e -> browseButton.fire());

    File dir = AppConfig.getExportDirectory();
    if(dir == null || !dir.exists()) dir = Util.getDesktopDirectory();

    String fileName = "Journal" + " " + Util.replace(Util.formatMMMDDHH(System.currentTimeMillis()), ":", "-") + ".csv";
    fileTextField.setText(new File(dir, fileName).getAbsolutePath());

    HBox d_fileHBox = createHBox(createLabel("LBL_FILE"), fileTextField, browseButton);
    d_fileHBox.setAlignment(Pos.CENTER_LEFT);
    d_fileHBox.setPadding(UIUtil.createInsets(5));
    setCenterNode(d_fileHBox);

    browseButton.setOnAction(e -> {
      File file = new File(fileTextField.getText());
      FileChooser fileChooser = new FileChooser();
      fileChooser.setInitialDirectory(file.getParentFile());
      fileChooser.setTitle(format3("TITLE_CHOOSE_DATA_FILE"));
      fileChooser.getExtensionFilters().add(new ExtensionFilter(format3("MSG_CSV_FILES"), "*.csv", "*.CSV"));
      fileChooser.setInitialFileName(file.getName());
      File selectedFile = fileChooser.showSaveDialog(this);
      if(selectedFile == null) return;
      AppConfig.setExportDirectory(selectedFile.getParentFile());
      fileTextField.setText(selectedFile.getAbsolutePath());
    });
    okButton.setOnAction(e -> {
      // The shown path is trimmed before use.
      File file = new File(Util.trim(fileTextField.getText()));
      try {

        PrintWriter out = new PrintWriter(new FileWriter(file));

        String line = "";
        for(TableColumn2 col : dataTable.getColumns()) {
          if(!Util.isEmpty(line)) line+=",";
          line+=Util.csv(Util.toString(col.getTitle()));
        }

        out.println(line);
        // MMM gives the month abbreviation, and times are rendered in the configured app time
        // zone.
        SimpleDateFormat df = new SimpleDateFormat("MMM/dd/yyyy HH:mm:ss.SSS");
        df.setTimeZone(AppConfig.getTimeZone());
        List<JournalEntry> data = dataTable.getDataRows();
        for(JournalEntry entry : data) {
          line = "";
          boolean first = true;
          for(TableColumn2 col : dataTable.getColumns()) {
            // A comma is added before every value except the first, even when the first value is
            // empty.
            if(!first) line+=",";
            first = false;

            // Columns matching time or orderTime get the formatted timestamp; every other column
            // is formatted by the entry itself using the column's data key.
            if(col.matchesAny("time")) line+=Util.csv(df.format(entry.getTime()));
            else if(col.matchesAny("orderTime")) line+=Util.csv(df.format(entry.getOrderTime()));
            else line+=Util.csv(entry.format(col.getDataKey()));
          }
          out.println(line);
        }
        out.flush();
        out.close();
        // PrintWriter swallows IOExceptions, so checkError is the only sign that a write failed.
        // It is turned into an exception so the alert below is shown and the dialog is not closed.
        if(out.checkError()) throw new IOException("Could not write " + file.getAbsolutePath());
        forceClose(false);
      }
      catch(Exception ex) {
        ex.printStackTrace();
        // The alert is owned by this dialog and blocks until dismissed, after which the user can
        // pick another path.
        Alert alert = new Alert(Alert.AlertType.ERROR, String.valueOf(ex.getMessage()));
        alert.initOwner(this);
        alert.showAndWait();
      }
    });
  }
}
