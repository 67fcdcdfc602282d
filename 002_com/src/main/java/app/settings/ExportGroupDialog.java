/*
 * Builds the dialog that edits an export group: its name, data format, time zone, RTH flag,
 * auto-export interval, target directory and a table of export files. The table holds a cloned
 * copy of the group's file list. `saveAction` writes the interval, directory and table contents
 * back into the group, and the OK, export-selected and export-now handlers all run it first.
 * Exports run through `Globals.execute` while a `ProgressDialog` waits in `showAndWait`, and each
 * task cancels that dialog in `finally`. The update action enables controls from the current
 * selection and required fields, and the first auto-export change shows a restart notice.
 */
package app.settings;

import app.cloud.AppSettings;
import app.ui3.ValidatedDialog;

import com.melsanex.common.Enums;
import com.melsanex.common.Globals;
import com.melsanex.common.MWException;
import com.melsanex.common.Util;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.common.ChartUtil;
import com.melsanex.platform.common.Enums.DataFormat;
import com.melsanex.platform.databean.Columns;
import com.melsanex.platform.databean.ExportFile;
import com.melsanex.platform.databean.ExportGroup;
import com.melsanex.platform.databean.TableConfig;
import com.melsanex.platform.ui.component.ProgressDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.Spinner;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.control.ToolBar;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.Priority;
import javafx.stage.DirectoryChooser;

public class ExportGroupDialog extends ValidatedDialog {

  public ExportGroupDialog(ExportGroup group) {
    setTitle(message("TITLE_EXPORT_GROUP"));
    setTopMessage("MSG_EXPORT_GROUP", 500);

    TextField name = createSettingTextField(group, "name", 200, true);
    name.setPromptText(message("LBL_EXPORT_GROUP_NAME_PROMPT"));

    ComboBox dataFormat = createSettingCombo(group, "format", DataFormat.linearFormats());
    CheckBox autoExport = createCheckBox(group, "autoExport", "LBL_ENABLED");

    // The export interval is stored in minutes
    int ival = 2;
    String intervalType = message("LBL_BACKUP_HOURS"); // default 2 hours
    // A stored interval is split into the largest whole unit: 2880 gives 2 days, 120 gives 2 hours
    // and 90 gives 90 minutes. A value of zero or less, such as the -1 stored when auto export is
    // off, keeps the default of 2 hours.
    int min = group.getExportInterval();
    if (min > 0) {
      if (min % (60 * 24) == 0) {
        ival = min / (60 * 24);
        intervalType = message("LBL_BACKUP_DAYS");
      }
      else if (min % 60 == 0) {
        ival = min / 60;
        intervalType = message("LBL_BACKUP_HOURS");
      }
      else {
        ival = min;
        intervalType = message("LBL_BACKUP_MINUTES");
      }
    }

    List<String> types = Util.list(message("LBL_BACKUP_MINUTES"), message("LBL_BACKUP_HOURS"), message("LBL_BACKUP_DAYS"));
    ComboBox intervalType1 = createComboBox(types, intervalType);
    Spinner interval = createSpinner(ival, 1, 999, 1);

    File dir = group.getDirectory();
    // With no saved directory, the default is a folder under the home directory named after the
    // product plus " Data".
    if (dir == null)
      dir = new File(Util.getHomeDirectory(), AppSettings.getProductName() + " Data");
    TextField directory = createTextField(dir.getAbsolutePath(), 450, true);
    directory.setPromptText(message("LBL_EXPORT_DIRECTORY_PROMPT"));
    // The field cannot be typed into, so the directory only changes through the chooser; clicking
    // the field fires the browse button.
    directory.setEditable(false);
    Button browse = createButton("BTN_BROWSE", evt -> {
      DirectoryChooser chooser = new DirectoryChooser();
      chooser.setTitle(message("TITLE_CHOOSE_EXPORT_FOLDER"));
      File initial = null;
      if (!Util.isEmpty(directory.getText())) {
        initial = new File(directory.getText());
        // A missing folder is created so the chooser can open in it; if creation fails, the
        // chooser opens at its own default location.
        if (!initial.exists())
          initial.mkdirs();
        if (initial.exists())
          chooser.setInitialDirectory(initial);
      }
      File selected = chooser.showDialog(UIUtil.getMainWindow());
      // Cancelling the chooser leaves the current directory text unchanged.
      if (selected == null) return;
      directory.setText(selected.getAbsolutePath());
      refresh();
    });
    directory.setOnMouseClicked(evt -> {
      browse.fire();
    });
    GridPane grid = createGridPane();
    setCenterNode(grid);
    int row = 0;
    grid.addRow(row++, createLabel("LBL_NAME"), name);
    grid.addRow(row++, createLabel("LBL_DATA_FORMAT"), dataFormat);
    grid.addRow(row++, createLabel("LBL_TIME_ZONE"), createSettingTimeZone(group, "timeZone", false));
    grid.addRow(row++, createTextLabel(""), createCheckBox(group, "rth", "LBL_RTH_DATA"));

    grid.addRow(row++, createLabel("LBL_AUTO_EXPORT"), createHBox(interval, intervalType1, autoExport));
    grid.addRow(row++, createLabel("LBL_EXPORT_DIRECTORY"), createHBox(directory, browse));

    TableView<ExportFile> table = createTableView(700, -1, true);
    TableConfig tc = new TableConfig(Columns.ExportFile.ALL);
    table.setTableMenuButtonVisible(false);
    GridPane.setVgrow(table, Priority.ALWAYS);
    tc.configure(table);

    Runnable saveAction = () -> {
      setContentDisabled(getSelectedItems2());
      // -1 is stored when auto export is off. Otherwise the spinner value is converted back to
      // minutes: 3 with days selected gives 3 * 1440 = 4320, and minutes pass through unchanged.
      int min1 = -1;
      if (autoExport.isSelected()) {
        min1 = Util.toInt(interval.getValue());
        if (Util.compare(intervalType1.getValue(), message("LBL_BACKUP_HOURS")))
          min1 *= 60;
        else if (Util.compare(intervalType1.getValue(), message("LBL_BACKUP_DAYS")))
          min1 *= (60 * 24);
      }
      group.set("exportInterval", min1);
      group.set("directory", new File(directory.getText()));
      // A new list is stored, so later table edits do not change the group's list until this runs
      // again.
      group.set("files", new ArrayList<>(table.getItems()));
    };

    Button add = createIconButton(Enums.Icon.PLUS, "TIP_CREATE_EXPORT_FILE", (EventHandler<ActionEvent>)evt -> {
      ExportFile file = new ExportFile();
      ExportFilePanel dlg = new ExportFilePanel(file);
      dlg.showAndWait();
      // A new file is added only when the panel was not cancelled.
      if (dlg.isCancelled()) return;
      table.getItems().add(file);
    });
    Button edit = createIconButton(Enums.Icon.PENCIL, "TIP_EDIT_EXPORT_FILE", (EventHandler<ActionEvent>)evt -> {
      ExportFile file = table.getSelectionModel().getSelectedItem();
      if (file == null) return;
      // The panel receives the selected object itself, and the cancel result is not checked here.
      ExportFilePanel dlg = new ExportFilePanel(file);
      dlg.showAndWait();
      refresh();
    });
    Button remove = createIconButton(Enums.Icon.DELETE, "TIP_REMOVE_SELECTED_ITEMS", evt -> {
      table.getItems().removeAll(table.getSelectionModel().getSelectedItems());
    });
    Button exportSel = createIconButton(Enums.Icon.EXPORT_DATA, "TIP_EXPORT_DATA", evt -> {
      // Saving first gives the group the current directory and files before `exportFile` runs.
      saveAction.run();
      List<ExportFile> slist = new ArrayList<>();
      // The selection is copied into a plain list before the background task iterates it.
      for (ExportFile f : table.getSelectionModel().getSelectedItems())
        slist.add(f);
      if (slist.isEmpty()) return;
      int size = slist.size();
      ProgressDialog progress = new ProgressDialog("TITLE_EXPORTING_DATA", size);
      Globals.execute(() -> {
        try {
          for (ExportFile f : slist) {
            progress.setMessageProgress(ChartUtil.formatMessage("MSG_EXPORTING_DATA_GROUP", f.getInstrument().getSymbolDisplay(), f.getBarSize()), 0.0);
            group.exportFile(f);
            progress.setMaximum(1.0);
          }
        }
        catch (MWException ex) {
          ex.printStackTrace();
          showError("E_EXPORT_DATA", ex.getMessage());
        }
        finally {
          progress.cancel();
        }
      });
      progress.showAndWait();
    });

    Button exportAll = createButton("BTN_EXPORT_NOW",evt -> {
      saveAction.run();
      // The progress maximum comes from the group's file count after `saveAction`, so it equals
      // the table's row count.
      ProgressDialog progress = new ProgressDialog("TITLE_EXPORTING_DATA", group.getFiles().size());

      Globals.execute(() -> {
        try {
          group.exportData(progress);
        }
        catch (MWException ex) {
          ex.printStackTrace();
          showError("E_EXPORT_DATA", ex.getMessage());
        }
        finally {
          progress.cancel();
        }
      });
      progress.showAndWait();
    });

    List<ExportFile> list = group.getFiles();
    if (list == null) list = new ArrayList<>();
    // The table works on a clone, so the group's list is replaced only through `saveAction`.
    table.getItems().setAll(Util.clone(list));
    onDoubleClick(table, evt -> edit.fire());

    grid.add(new ToolBar(add, edit, remove, exportSel), 0, row++, 2, 1);
    grid.add(table, 0, row++, 2, 1);
    // OK saves and finishes; Cancel skips `saveAction`, so the interval, directory and file list
    // in the group stay unchanged.
    setBottomButtons(createOkButtonHandled(evt -> {
      saveAction.run();
      finish(false);
    }), exportAll, createDefaultCancelButton());

    setUpdateAction(() -> {
      interval.setDisable(!autoExport.isSelected());
      intervalType1.setDisable(!autoExport.isSelected());
      ObservableList<ExportFile> selItems = table.getSelectionModel().getSelectedItems();
      remove.setDisable(Util.isEmpty(selItems));
      exportSel.setDisable(Util.isEmpty(selItems));
      // Edit works on exactly one file, while remove and export accept any non-empty selection.
      edit.setDisable(selItems.size() != 1);
      // OK needs a non-blank name, a directory and at least one file, and Export Now follows the
      // same state.
      okButton.setDisable(Util.isEmpty(Util.trim(name.getText())) || Util.isEmpty(directory.getText()) || table.getItems().isEmpty());
      exportAll.setDisable(okButton.isDisable());
    });

    table.setOnContextMenuRequested(evt -> {
      ObservableList<ExportFile> selItems = table.getSelectionModel().getSelectedItems();
      if (Util.isEmpty(selItems)) return;
      ContextMenu menu = new ContextMenu();
      // The edit entry appears only for a single selection. Each entry fires the matching toolbar
      // button, so both paths share one handler.
      if (selItems.size() == 1)
        addMenuItem(menu, message("TIP_EDIT_EXPORT_FILE"), evt1 -> edit.fire());
      addMenuItem(menu, message("TIP_REMOVE_SELECTED_ITEMS"), evt1 -> remove.fire());
      addMenuItem(menu, message("TIP_EXPORT_DATA"), evt1 -> exportSel.fire());
      menu.show(table, evt.getScreenX(), evt.getScreenY());
    });

    // One notice object serves all three listeners, so its flag limits the restart message to once
    // per dialog.
    var notice = new RestartNotice(this);
    autoExport.selectedProperty().addListener((obs, oldValue, newValue) -> notice.run());
    intervalType1.valueProperty().addListener((obs, oldValue, newValue) -> notice.run());
    interval.valueProperty().addListener((obs, oldValue, newValue) -> notice.run());

    setInitialFocus(name);
  }

}
