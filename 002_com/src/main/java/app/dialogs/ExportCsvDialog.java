/*
 * Asks for a target file and writes a GridTable's contents to it as CSV. The path field is
 * read-only: clicking it or Browse opens a save chooser, whose choice also becomes the remembered
 * last directory. The initial path joins the default file name to the remembered directory, or to
 * the desktop when that directory is unset or gone. OK writes the file and closes the dialog on
 * success; any failure is printed and shown in an error alert while the dialog stays open.
 */
package app.dialogs;

import app.ui3.ValidatedDialog;

import com.melsanex.common.Enums.Icon;
import com.melsanex.common.Util;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.common.AppConfig;
import com.melsanex.platform.ui.table.GridTable;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

import javafx.scene.control.Alert;
import javafx.scene.control.Alert.AlertType;
import javafx.scene.control.Button;
import javafx.scene.control.TextField;
import javafx.scene.layout.HBox;
import javafx.stage.FileChooser;
import javafx.stage.FileChooser.ExtensionFilter;

public class ExportCsvDialog extends ValidatedDialog {
  
  public ExportCsvDialog(GridTable table, String titleKey, String tooltipKey, String defaultFileName) {
    super(UIUtil.getMainWindow());
    setTitle(text(titleKey));
    setTopMessage(text(tooltipKey), 475);
    setIcon(Icon.EXPORT_EXCEL);
    setBottomButtons(createOkButton(), createDefaultCancelButton());

    Button browseButton = createButton("BTN_BROWSE");
    TextField field = createTextField("", 400, false);
    // The path can only be changed through the chooser, so a click on the field is forwarded to
    // the Browse button.
    field.setEditable(false);
    field.setOnMouseClicked(e -> {
      browseButton.fire();
    });
    File dir = AppConfig.getLastDirectory();
    if (dir == null || !dir.exists()) dir = Util.getDesktopDirectory();
    field.setText(new File(dir, defaultFileName).getAbsolutePath());
    HBox leftBox = createBox(createFieldLabel("LBL_FILE"), field, browseButton);
    leftBox.setPadding(createInsets(5));

    setCenterNode(leftBox);
    browseButton.setOnAction(e -> {
      File currentFile = new File(field.getText());
      FileChooser fc = new FileChooser();
      // The chooser opens in the folder of the current path and pre-fills its file name.
      fc.setInitialDirectory(currentFile.getParentFile());
      fc.setTitle(text("TITLE_CHOOSE_DATA_FILE"));
      fc.getExtensionFilters().add(new ExtensionFilter(text("MSG_CSV_FILES"), "*.csv", "*.CSV"));
      fc.setInitialFileName(currentFile.getName());
      File f = fc.showSaveDialog(ExportCsvDialog.this);
      // A cancelled chooser returns null, which leaves both the field and the remembered directory
      // unchanged.
      if (f == null) return;
      AppConfig.setLastDirectory(f.getParentFile());
      field.setText(f.getAbsolutePath());
    });

    okButton.setOnAction(e -> {
      File f = new File(field.getText());
      try {
        PrintWriter writer = new PrintWriter(new FileWriter(f));
        table.writeCsv(writer);
        writer.flush();
        writer.close();
        // PrintWriter reports write failures through checkError() rather than throwing. Turning
        // such a failure into an IOException sends it through the same alert path as other errors.
        if (writer.checkError()) throw new IOException("Could not write " + f.getAbsolutePath());
        closeDialog(false);
      }
      catch (Exception ex) {
        ex.printStackTrace();
        // String.valueOf turns a null message into the text "null", so the alert always has
        // content to show.
        Alert alert = new Alert(AlertType.ERROR, String.valueOf(ex.getMessage()));
        alert.initOwner(ExportCsvDialog.this);
        alert.showAndWait();
      }
    });
  }
}
