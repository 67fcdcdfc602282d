/*
 * Exports a reorderable table to a CSV file the user picks. The read-only path field starts as the
 * last export directory, or the user directory, joined with defaultName. Clicking the field or
 * Browse opens a save chooser starting at that path. OK writes the table through a PrintWriter,
 * shows any failure, and closes the dialog only on success.
 */
package app.export;

import com.melsanex.common.CommonUtil;
import com.melsanex.common.Enums.Icon;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.common.PlatformSettings;
import com.melsanex.platform.ui.table.ReorderableTable;
import com.melsanex.platform.ui.util.FormDialog;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

import javafx.scene.control.Button;
import javafx.scene.control.TextField;
import javafx.scene.layout.HBox;
import javafx.stage.FileChooser;
import javafx.stage.FileChooser.ExtensionFilter;

public class ExportDialog extends FormDialog {
  public ExportDialog(ReorderableTable table, String title, String message, String defaultName) {
    super(UIUtil.getMainWindow());
    setTitle(translate(title));
    setTop(translate(message), 475);
    setIcon(Icon.EXPORT_EXCEL);

    setBottomButtons(createDefaultButton(), createCancelButton());
    Button browseBtn = createButton("BTN_BROWSE");
    TextField fileField = createTextField("", 400, false);
    fileField.setEditable(false);
    fileField.setOnMouseClicked(e -> browseBtn.fire());
    
    File dir = PlatformSettings.getLastExportDir();
    // This falls back when no directory is recorded or the recorded one no longer exists. With
    // defaultName "data.csv", the field then shows the user directory plus "data.csv".
    if (dir == null || !dir.exists()) dir = CommonUtil.getUserDir();
    fileField.setText(new File(dir, defaultName).getAbsolutePath());

    HBox hbox = createRow(createFieldLabel("LBL_FILE"), fileField, browseBtn);
    hbox.setPadding(createInsets(5));
    setCenter2(hbox);
    browseBtn.setOnAction(e -> {
      File curfile = new File(fileField.getText());
      FileChooser chooser = new FileChooser();
      chooser.setInitialDirectory(curfile.getParentFile());
      chooser.setTitle(translate("TITLE_CHOOSE_DATA_FILE"));
      chooser.getExtensionFilters().add(new ExtensionFilter(translate("MSG_CSV_FILES"), "*.csv", "*.CSV"));
      chooser.setInitialFileName(curfile.getName());
      // A null result means the chooser was cancelled, so the field and the remembered directory
      // stay unchanged.
      File file = chooser.showSaveDialog(this);
      if (file == null) return;
      // The remembered directory changes only when a file is picked here, not when the export
      // runs.
      PlatformSettings.setLastExportDir(file.getParentFile());
      fileField.setText(file.getAbsolutePath());
    });

    defaultButton.setOnAction(e -> {
      File file = new File(fileField.getText());
      try {
        // FileWriter replaces any existing file at this path.
        PrintWriter writer = new PrintWriter(new FileWriter(file));
        // If writing fails, the writer is not closed and the error is shown to the user.
        table.writeCsv(writer);
        writer.flush();
        // PrintWriter swallows IOExceptions, so checkError, which also flushes, is the only way to
        // detect a failed write. Turning it into an exception routes it to the error dialog below.
        if (writer.checkError()) throw new IOException(file.getPath());
        writer.close();
      }
      catch (Exception ex) {
        ex.printStackTrace();
        showError("TITLE_E_EXPORT_DATA", ex.toString());
        return;
      }
      // The dialog closes only after the write succeeded.
      closeAndSetClosable(false);
    });
  }
}
