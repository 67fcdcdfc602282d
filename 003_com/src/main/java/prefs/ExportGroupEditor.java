/*
 * Builds a dialog that edits an ExportGroup: its name, data format, time zone, regular-hours flag,
 * auto-export interval and target directory, plus a table of its ExportFile entries. Values are
 * written back into the group by updateAction, which runs on OK and before either export button
 * starts. Exports run through TaskScheduler while a ProgressDialog is shown, and errors are
 * reported on the owner window. An update handler sets which controls are enabled, and
 * ExportGroupUpdater runs whenever the interval controls change.
 */
package prefs;

import app.cloud.AppSettings;
import com.melsanex.common.CommonUtil;
import com.melsanex.common.Enums.Icon;
import com.melsanex.common.MWException;
import com.melsanex.common.TaskScheduler;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.common.Enums.DataFormat;
import com.melsanex.platform.common.TimeFormat;
import com.melsanex.platform.databean.Columns;
import com.melsanex.platform.databean.ExportFile;
import com.melsanex.platform.databean.ExportGroup;
import com.melsanex.platform.databean.TableConfig;
import com.melsanex.platform.ui.component.ProgressDialog;
import com.melsanex.platform.ui.util.FormDialog;

import java.io.File;
import java.util.ArrayList;

import javafx.scene.control.ContextMenu;
import javafx.scene.control.ToolBar;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.Priority;
import javafx.stage.DirectoryChooser;

public class ExportGroupEditor extends FormDialog {

  public ExportGroupEditor(ExportGroup group) {
    setTitle(translate("TITLE_EXPORT_GROUP"));
    setTop("MSG_EXPORT_GROUP", 500);

    var nameField = createTextField(group, "name", 200, true);
    nameField.setPromptText(translate("LBL_EXPORT_GROUP_NAME_PROMPT"));
    var format = createComboBox(group, "format", DataFormat.linearFormats());
    var enabledBox = createCheckBox(group, "autoExport", "LBL_ENABLED");

    // The export interval is stored in minutes; show it in the largest whole unit
    int val = 2;
    // With a zero or negative interval (auto-export off), the spinner starts at 2 hours.
    var units = translate("LBL_BACKUP_HOURS");
    var itv = group.getExportInterval();
    if (itv > 0) {
      // Days are tested before hours so the largest whole unit wins: 2880 minutes shows as 2 days,
      // 120 as 2 hours, and 90 stays 90 minutes.
      if (itv % (60 * 24) == 0) {
        val = itv / (60 * 24);
        units = translate("LBL_BACKUP_DAYS");
      }
      else if (itv % (60) == 0) {
        val = itv / 60;
        units = translate("LBL_BACKUP_HOURS");
      }
      else {
        val = itv;
        units = translate("LBL_BACKUP_MINUTES");
      }
    }
    // The units are plain translated strings, so updateAction finds the chosen unit by comparing
    // against the same translate results.
    var unitBox = createComboBox(CommonUtil.asList(translate("LBL_BACKUP_MINUTES"), translate("LBL_BACKUP_HOURS"), translate("LBL_BACKUP_DAYS")), units);
    // The spinner accepts 1 to 999 in whichever unit is selected.
    var itvSpinner = createSpinner(val, 1, 999, 1);

    var dir = group.getDirectory();
    // Without a stored directory, a folder named after the product under the home directory is
    // proposed.
    if (dir == null) dir = new File(CommonUtil.getHomeDir(), AppSettings.getProductName() + " Data");
    var dirField = createTextField(dir.getAbsolutePath(), 450, true);
    dirField.setPromptText(translate("LBL_EXPORT_DIRECTORY_PROMPT"));
    // The path can't be typed; clicking the field fires the browse button instead.
    dirField.setEditable(false);
    var browseButton = createButton("BTN_BROWSE", e -> {
      var chooser = new DirectoryChooser();
      chooser.setTitle(translate("TITLE_CHOOSE_EXPORT_FOLDER"));
      if (!CommonUtil.isBlank(dirField.getText())) {
        var dirObj = new File(dirField.getText());
        // The folder is created so the chooser can open there; if it still doesn't exist, the
        // chooser starts at its default location.
        if (!dirObj.exists()) dirObj.mkdirs();
        if (dirObj.exists()) chooser.setInitialDirectory(dirObj);
      }
      var file = chooser.showDialog(UIUtil.getMainWindow());
      if (file == null) return;
      dirField.setText(file.getAbsolutePath());
      refresh();
    });
    dirField.setOnMouseClicked(e -> browseButton.fire());

    var csp = createGridPane();
    setCenter2(csp);
    int row = 0;
    var cl0 = createTextLabel("");
    csp.addRow(row++, createLabel("LBL_NAME"), nameField);
    csp.addRow(row++, createLabel("LBL_DATA_FORMAT"), format);
    csp.addRow(row++, createLabel("LBL_TIME_ZONE"), createTimeZoneBox(group, "timeZone"));
    csp.addRow(row++, cl0, createCheckBox(group, "rth", "LBL_RTH_DATA"));
    csp.addRow(row++, createLabel("LBL_AUTO_EXPORT"), createHBox(itvSpinner, unitBox, enabledBox));
    csp.addRow(row++, createLabel("LBL_EXPORT_DIRECTORY"), createHBox(dirField, browseButton));

    var table = createTableView(700, -1, true);
    var config = new TableConfig(Columns.ExportFile.ALL);
    table.setTableMenuButtonVisible(false);
    GridPane.setVgrow(table, Priority.ALWAYS);
    config.configure(table);

    // Writes the form into the group: bound fields via applyEditorValues, then the interval in
    // minutes (-1 when auto-export is unchecked), the directory, and a new list of the table rows.
    // Example: 3 with the days unit gives 3 * 1440 = 4320.
    var updateAction = (Runnable)() -> {
      applyEditorValues(getCenterChildren(), group);
      int interval = -1;
      if (enabledBox.isSelected()) {
        interval = CommonUtil.toInt(itvSpinner.getValue());
        if (CommonUtil.equal(unitBox.getValue(), translate("LBL_BACKUP_HOURS"))) interval *= 60;
        else if (CommonUtil.equal(unitBox.getValue(), translate("LBL_BACKUP_DAYS"))) interval *= (60 * 24);
      }
      group.set("exportInterval", interval);
      group.set("directory", new File(dirField.getText()));
      group.set("files", new ArrayList<>(table.getItems()));
    };

    // A new file is added to the table only if its dialog was not cancelled.
    var add = createIconButton(Icon.PLUS, "TIP_CREATE_EXPORT_FILE", e -> {
      var file = new ExportFile();
      var editor = new ExportFileDialog(file);
      editor.showAndWait();
      if (editor.isCancelled()) return;
      table.getItems().add(file);
    });

    var edit = createIconButton(Icon.PENCIL, "TIP_EDIT_EXPORT_FILE", e -> {
      var file = (ExportFile) table.getSelectionModel().getSelectedItem();
      if (file == null) return;
      // The dialog gets the selected object itself and cancellation is not checked before refresh.
      var editor = new ExportFileDialog(file);
      editor.showAndWait();
      refresh();
    });

    var delete = createIconButton(Icon.DELETE, "TIP_REMOVE_SELECTED_ITEMS", e -> table.getItems().removeAll(table.getSelectionModel().getSelectedItems()));

    var exportSelected = createIconButton(Icon.EXPORT_DATA, "TIP_EXPORT_DATA", e -> {
      // The group is updated first so it holds the current form values when the export runs.
      updateAction.run();
      var items = new ArrayList<ExportFile>();
      for (var file : table.getSelectionModel().getSelectedItems()) {
        items.add((ExportFile) file);
      }
      if (items.isEmpty()) return;
      int cnt = items.size();
      // The progress has one step per selected file; each item sets its message, exports, then
      // advances by one. An MWException ends the loop, so later files in the selection are not
      // exported.
      var progress = new ProgressDialog("TITLE_EXPORTING_DATA", cnt);
      TaskScheduler.execute(() -> {
        try {
          for (var item : items) {
            progress.setMessageAndAdvance(TimeFormat.format("MSG_EXPORTING_DATA_GROUP", item.getInstrument().getSymbolDisplay(), item.getBarSize()), 0);
            group.exportFile(item);
            progress.advanceBy(1);
          }
        }
        catch (MWException ex) {
          ex.printStackTrace();
          getOwnerWindow().showError("E_EXPORT_DATA", ex.getMessage());
        }
        finally {
          // complete() is in finally so the progress dialog is finished after success or a caught
          // error.
          progress.complete();
        }
      });
      progress.showAndWait();
    });

    var exportNow = createButton("BTN_EXPORT_NOW", e -> {
      updateAction.run();
      // The step count comes from the group's file list, which updateAction has just replaced with
      // the table rows; exportData advances the progress itself.
      var progress = new ProgressDialog("TITLE_EXPORTING_DATA", group.getFiles().size());
      TaskScheduler.execute(() -> {
        try {
          group.exportData(progress);
        }
        catch (MWException ex) {
          ex.printStackTrace();
          getOwnerWindow().showError("E_EXPORT_DATA", ex.getMessage());
        }
        finally {
          progress.complete();
        }
      });
      progress.showAndWait();
    });

    var files = group.getFiles();
    // A null file list is treated as empty.
    if (files == null) files = new ArrayList<>();
    table.getItems().setAll(CommonUtil.copyList(files));

    setDoubleClickHandler(table, e -> edit.fire());

    var buttonBar = new ToolBar(add, edit, delete, exportSelected);
    // The toolbar and table span both grid columns below the form rows.
    csp.add(buttonBar, 0, row++, 2, 1);
    csp.add(table, 0, row++, 2, 1);

    setBottomButtons(
        createDefaultButton(e -> {
          // OK writes the form into the group before closing the dialog.
          updateAction.run();
          closeDialog(false);
        }),
        exportNow,
        createCancelButton()
    );
    // Interval controls follow the enabled box; delete and export-selected need a selection and
    // edit needs exactly one row. OK and Export Now need a non-blank name, a directory and at
    // least one file.
    setUpdateHandler((Runnable)() -> {
      itvSpinner.setDisable(!enabledBox.isSelected());
      unitBox.setDisable(!enabledBox.isSelected());
      var items = table.getSelectionModel().getSelectedItems();
      delete.setDisable(CommonUtil.isEmpty(items));
      exportSelected.setDisable(CommonUtil.isEmpty(items));
      edit.setDisable(items.size() != 1);
      defaultButton.setDisable(CommonUtil.isBlank(CommonUtil.trim(nameField.getText())) || CommonUtil.isBlank(dirField.getText()) || table.getItems().isEmpty());
      exportNow.setDisable(defaultButton.isDisable());
    });

    table.setOnContextMenuRequested(e -> {
      var items = table.getSelectionModel().getSelectedItems();
      // No menu appears without a selection, and Edit is offered only for a single row.
      if (CommonUtil.isEmpty(items)) return;
      var menu = new ContextMenu();
      if (items.size() == 1) addMenuItem(menu, translate("TIP_EDIT_EXPORT_FILE"), (l) -> edit.fire());
      addMenuItem(menu, translate("TIP_REMOVE_SELECTED_ITEMS"), (l) -> delete.fire());
      addMenuItem(menu, translate("TIP_EXPORT_DATA"), (l) -> exportSelected.fire());
      menu.show(getOwnerWindow(), e.getScreenX(), e.getScreenY());
    });

    // The updater is run on each change of the enabled box, the unit or the spinner value.
    var ss = new ExportGroupUpdater(this);
    enabledBox.selectedProperty().addListener((obj, o, n) -> ss.run());
    unitBox.valueProperty().addListener((obj, o, n) -> ss.run());
    itvSpinner.valueProperty().addListener((obj, o, n) -> ss.run());

    setInitialFocus(nameField);
  }
}
