/*
 * Asks the user for a CSV file path and writes the given table's rows to it. The path field starts
 * with a name built from a fixed prefix, the given ind text and the current timestamp, placed in
 * the stored export directory or in a default one. The browse button opens a save chooser seeded
 * from the field's current path, and a confirmed choice also becomes the stored export directory.
 * The default button writes the table through a PrintWriter and closes the dialog only when the
 * write succeeds.
 */
package app.export;

import com.melsanex.common.CommonUtil;
import com.melsanex.common.Enums;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.common.PlatformSettings;
import com.melsanex.platform.ui.table.ReorderableTable;
import com.melsanex.platform.ui.util.FormDialog;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

import javafx.scene.control.Alert;
import javafx.scene.control.Button;
import javafx.scene.control.TextField;
import javafx.scene.layout.HBox;
import javafx.stage.FileChooser;

public class ExportScanResultsDialog extends FormDialog {

	public ExportScanResultsDialog(ReorderableTable table, String ind) {
		super(UIUtil.getActiveWindow());
		setTitle(text("TITLE_EXPORT_SCAN_RESULTS"));
		setTop(text("MSG_EXPORT_SCAN_RESULTS"), 475);
		setIcon(Enums.Icon.EXPORT_EXCEL);

		setBottomButtons(createDefaultButton(), createCancelButton());

		Button btnBrowse = createLabelButton("BTN_BROWSE");
		TextField field = textField("", 400, false);
		field.setEditable(false);
		// The field is read-only, so a click on it opens the same chooser as the browse button.
		field.setOnMouseClicked(e -> btnBrowse.fire());
		File directory = PlatformSettings.getExportDirectory();
		// Falls back to the default directory when no export directory is stored or the stored
		// folder no longer exists.
		if(directory == null || !directory.exists()) {
			directory = CommonUtil.defaultDirectory();
		}

		// set file text
		String prefix = "ScanResults-" + ind;
		// Colons in the timestamp become dashes because colons are not allowed in file names on
		// some systems; for ind "A" the name has the form "ScanResults-A <timestamp>.csv".
		String filetext = prefix + " " + CommonUtil.replace(CommonUtil.timestampText(System.currentTimeMillis()), ":", "-") + ".csv";
		field.setText(new File(directory, filetext).getAbsolutePath());

		HBox box = hbox(label("LBL_FILE"), field, btnBrowse);
		box.setPadding(paddingOf(5));
		setCenter2(box);
		btnBrowse.setOnAction(e -> {
			File file = new File(field.getText());
			FileChooser fc = new FileChooser();
			fc.setInitialDirectory(file.getParentFile());
			fc.setTitle(text("TITLE_CHOOSE_DATA_FILE"));
			fc.getExtensionFilters().add(new FileChooser.ExtensionFilter(text("MSG_CSV_FILES"), "*.csv","*.CSV"));
			fc.setInitialFileName(file.getName());
			File sel = fc.showSaveDialog(this);
			// Cancelling the chooser leaves both the stored directory and the field unchanged.
			if (sel == null) return;
			PlatformSettings.setExportDirectory(sel.getParentFile());
			field.setText(sel.getAbsolutePath());
		});

		defaultButton.setOnAction(e-> {
			File f = new File(field.getText());
			try {
				// A write failure is printed and shown, and the dialog stays open.
				PrintWriter writer = new PrintWriter(new FileWriter(f));
				table.writeCsv(writer);
				writer.flush();
				writer.close();
				// PrintWriter does not throw on I/O errors, so checkError is how a failed write
				// reaches the catch block below.
				if (writer.checkError()) throw new IOException("Could not write " + f.getAbsolutePath());
			} catch (Exception ee) {
				ee.printStackTrace();
				Alert alert = new Alert(Alert.AlertType.ERROR, String.valueOf(ee.getMessage()));
				alert.initOwner(this);
				alert.showAndWait();
				return;
			}
			// Reached only after a write that reported no error.
			closeAndSetClosable(false);
		});
	}
}
