/*
 * Writes the rows a journal table holds to a CSV file, following the table's current column order.
 * The header row uses each column's value key. Each entry's time and orderTime are formatted with
 * a date pattern in the platform's effective time zone, and other columns go through the entry's
 * own formatting. The dialog closes only when writing succeeds; otherwise an error alert is shown
 * over it and it stays open.
 */
package app.export;

import com.melsanex.common.CommonUtil;
import com.melsanex.common.Enums.Icon;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.common.PlatformSettings;
import com.melsanex.platform.databean.JournalEntry;
import com.melsanex.platform.ui.table.ReorderableTable;
import com.melsanex.platform.ui.table.TableColumn2;
import com.melsanex.platform.ui.util.FormDialog;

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
import javafx.stage.FileChooser;

public class JournalCsvExportDialog extends FormDialog {

	public JournalCsvExportDialog(ReorderableTable table) {
		super(UIUtil.getMainWindow());

		setTitle(translate("TITLE_EXPORT_JOURNAL"));
		setTop("MSG_EXPORT_JOURNAL", 475);
		setIcon(Icon.EXPORT_EXCEL);
		setBottomButtons(createDefaultButton(), createCancelButton());

		Button browseBtn = createLocalizedButton("BTN_BROWSE");
		TextField tf = new TextField();
		tf.setPrefWidth(400);
		tf.setEditable(false);
		// Clicking the read-only field opens the same chooser as Browse.
		tf.setOnMouseClicked(e -> browseBtn.fire());
		File file = PlatformSettings.getLastDirectory();
		if (file == null || !file.exists()) file = CommonUtil.getDefaultDirectory();
		String fn = "Journal"+" "+CommonUtil.replace(CommonUtil.formatTimestamp(System.currentTimeMillis()), ":", "-")+".csv";
		tf.setText(new File(file, fn).getAbsolutePath());

		var hb = createHBox(createLabel("LBL_FILE"), tf, browseBtn);
		hb.setAlignment(Pos.CENTER_LEFT);
		hb.setPadding(UIUtil.insets(5));
		setCenter2(hb);

		browseBtn.setOnAction(e -> {
			File f = new File(tf.getText());
			var fc = new FileChooser();
			fc.setInitialDirectory(f.getParentFile());
			fc.setTitle(translate("TITLE_CHOOSE_DATA_FILE"));
			fc.getExtensionFilters().add(new FileChooser.ExtensionFilter(translate("MSG_CSV_FILES"), "*.csv", "*.CSV"));
			fc.setInitialFileName(f.getName());
			// A null result means the chooser was cancelled, and the path stays as it was.
			File fout = fc.showSaveDialog(this);
			if (fout == null) return;
			PlatformSettings.setLastDirectory(fout.getParentFile());
			tf.setText(fout.getAbsolutePath());
		});

		defaultButton.setOnAction(e -> {
			// The path text is normalized before the file is created.
			File fout = new File(CommonUtil.normalizePath(tf.getText()));
			try {
				PrintWriter out = new PrintWriter(new FileWriter(fout));
				String s = "";
				// Header fields use the columns' value keys, not their display labels.
				for (TableColumn2 column : (List<TableColumn2>) table.getColumns()) {
					if (!CommonUtil.isEmpty(s)) s += ",";
					s = s + CommonUtil.csvField(CommonUtil.quote(column.getValueKey()));
				}
				out.println(s);
				// MMM gives the abbreviated month name in the default locale, followed by day,
				// year and 24-hour time with milliseconds.
				SimpleDateFormat sdf = new SimpleDateFormat("MMM/dd/yyyy HH:mm:ss.SSS");
				sdf.setTimeZone(PlatformSettings.getEffectiveTimeZone());
				// Exports the items the table holds, in their current order.
				List<JournalEntry> all = table.getItems();
				for (JournalEntry e1 : all) {
					s = "";
					boolean first = true;
					for (TableColumn2 column : (List<TableColumn2>) table.getColumns()) {
						if (!first) s += ",";
						first = false;
						if (column.isNamed("time")) {
							s += CommonUtil.csvField(sdf.format(e1.getTime()));
						}
						else if (column.isNamed("orderTime")) {
							s += CommonUtil.csvField(sdf.format(e1.getOrderTime()));
						}
						else {
							s += CommonUtil.csvField(e1.format(column.getName()));
						}
					}
					out.println(s);
				}
				out.flush();
				out.close();
				// PrintWriter does not throw on write errors, so checkError after close is how a
				// failed write is detected and sent to the alert.
				if (out.checkError()) throw new IOException("Could not write " + fout.getAbsolutePath());
				// Placed inside the try so the dialog closes only after the file was written
				// without error.
				closeAndSetClosable(false);
			}
			catch (Exception ex) {
				ex.printStackTrace();
				// The alert is owned by this dialog, and showAndWait blocks until the user
				// dismisses it.
				Alert alert = new Alert(Alert.AlertType.ERROR, String.valueOf(ex.getMessage()));
				alert.initOwner(this);
				alert.showAndWait();
			}
		});
	}
}
