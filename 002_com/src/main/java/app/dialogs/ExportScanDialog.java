/*
 * Builds a modal dialog that writes the rows of a GridTable to a CSV file the user picks. The path
 * field starts with a generated name in the last used directory, or on the desktop when none is
 * usable. The browse button, also fired by clicking the read-only field, opens a save chooser that
 * replaces the path and records its directory. OK writes the whole grid to that path and closes
 * the dialog only when writing succeeds.
 */
package app.dialogs;

import app.ui3.ValidatedDialog;

import com.melsanex.common.Enums;
import com.melsanex.common.Util;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.common.AppConfig;
import com.melsanex.platform.ui.table.GridTable;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

import javafx.scene.control.Alert;
import javafx.scene.control.Button;
import javafx.scene.control.TextField;
import javafx.scene.layout.HBox;
import javafx.stage.FileChooser;

public class ExportScanDialog extends ValidatedDialog {

  public ExportScanDialog(final GridTable grid, String scanName) {
    super(UIUtil.getMainStage());
    setTitle(localize("TITLE_EXPORT_SCAN_RESULTS"));
    setTopMessage(localize("MSG_EXPORT_SCAN_RESULTS"), 475);
    setIcon(Enums.Icon.EXPORT_EXCEL);
    setBottomButtons(createOkButton(), createDefaultCancelButton());
    Button button = createButton("BTN_BROWSE");
    final TextField filename = createTextField("", 400, false);
    filename.setEditable(false);
    // The field is read-only, so a click on it is routed to the browse button and the path can
    // only change through the chooser.
    filename.setOnMouseClicked(e -> {
      button.fire();
    });
    // Falls back to the desktop when no directory was stored or the stored one no longer exists,
    // so the chooser always gets an existing start directory.
    File f = AppConfig.getLastDirectory();
    if (f == null || !f.exists())
      f = Util.getDesktopDirectory();
    String n = "ScanResults-" + scanName;
    // Colons from the formatted timestamp become dashes because colons are not allowed in Windows
    // file names; the result has the form "ScanResults-<scanName> <date-time>.csv".
    String s = n + " " + Util.replace(Util.formatMMMDDHH(System.currentTimeMillis()), ":", "-") + ".csv";
    filename.setText(new File(f, s).getAbsolutePath());
    HBox row = createRow(createLabel("LBL_FILE"), filename, button);
    row.setPadding(insets(5));
    setCenterNode(row);

    button.setOnAction(e -> {
      File from = new File(filename.getText());
      FileChooser fileChooser = new FileChooser();
      fileChooser.setInitialDirectory(from.getParentFile());
      fileChooser.setTitle(localize("TITLE_CHOOSE_DATA_FILE"));
      fileChooser.getExtensionFilters().add(new FileChooser.ExtensionFilter(localize("MSG_CSV_FILES"), "*.csv", "*.CSV"));
      fileChooser.setInitialFileName(from.getName());
      File f2 = fileChooser.showSaveDialog(this);
      // Cancelling the chooser returns null and leaves both the path and the stored directory
      // unchanged.
      if (f2 == null) return;
      AppConfig.setLastDirectory(f2.getParentFile());
      filename.setText(f2.getAbsolutePath());
    });

    okButton.setOnAction(e -> {
      File f2 = new File(filename.getText());
      try {
        // FileWriter creates or truncates the target, and a failure to open it lands in the catch
        // below.
        PrintWriter pw = new PrintWriter(new FileWriter(f2));
        grid.writeCsv(pw);
        pw.flush();
        pw.close();
        // PrintWriter does not throw on write errors, so they are checked here.
        if (pw.checkError()) throw new IOException("Could not write " + f2.getAbsolutePath());
      } catch (Exception exc) {
        // Write errors are logged and shown, and the dialog stays open so another file can be picked.
        exc.printStackTrace();
        Alert alert = new Alert(Alert.AlertType.ERROR, String.valueOf(exc.getMessage()));
        alert.initOwner(this);
        alert.showAndWait();
        return;
      }
      // Reached only when the write finished without an error.
      closeDialog(false);
    });
  }
}
