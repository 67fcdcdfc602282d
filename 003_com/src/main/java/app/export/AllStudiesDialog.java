/*
 * Shows every study from StudyFactory in a sortable three-column table and lets the user narrow it
 * with a text filter and an overlay/signal type combo. Both filter inputs lead to applyFilter,
 * which rebuilds the table items from the full study list each time by running matches on every
 * study. Double-click or Enter on the table fires OK, which the update handler keeps disabled
 * while nothing is selected; callers then read getSelectedStudies. The import button opens a
 * StudyImportDialog without closing this one.
 */
package app.export;

import com.melsanex.common.CommonUtil;
import com.melsanex.common.Enums.Icon;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.databean.Columns.Study;
import com.melsanex.platform.databean.StudyInfo;
import com.melsanex.platform.databean.TableConfig;
import com.melsanex.platform.ui.util.FormDialog;

import java.util.ArrayList;
import java.util.List;

import app.study.StudyFactory;

import javafx.scene.Node;
import javafx.scene.control.ButtonBase;
import javafx.scene.control.ComboBox;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.input.KeyCode;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.HBox;

public class AllStudiesDialog extends FormDialog {
  private TableView studyTable;
  private TextField filterField;
  private ComboBox typeCombo;

  public AllStudiesDialog(boolean selectMode) {
    super(true);

    setTitle(localize("TITLE_ALL_STUDIES"));
    setIcon(Icon.STUDY);
    setTop("MSG_ADD_STUDY", 800);
    setMinSize(500, 300);

    setBottomButtons(new ButtonBase[] {
            booleanNameValue("BTN_OK", true),
            createButton("BTN_IMPORT", false, e -> {
              StudyImportDialog dlg = new StudyImportDialog();
              dlg.show();
            }),
            createCancelButton()
    });

    filterField = createTextField("", 250, false);
    typeCombo = createComboBox(new String[] {
        localize("LBL_ALL"),
        localize("LBL_OVERLAY"),
        localize("LBL_SIGNAL")}, localize("LBL_ALL"));

    studyTable = createStudyTable(!selectMode);
    studyTable.setPrefHeight(400);
    TableConfig tc = new TableConfig(Study.NAME, Study.OVERLAY, Study.SIGNAL);
    tc.setDefaultSort(0, true);
    tc.configure(studyTable);
    tc.configureSort(studyTable);
    ((TableColumn)studyTable.getColumns().get(0)).prefWidthProperty().bind(studyTable.widthProperty().multiply(0.66));
    ((TableColumn)studyTable.getColumns().get(1)).prefWidthProperty().bind(studyTable.widthProperty().multiply(0.17));
    ((TableColumn)studyTable.getColumns().get(2)).prefWidthProperty().bind(studyTable.widthProperty().multiply(0.17));

    studyTable.getItems().setAll(StudyFactory.getStudies());
    studyTable.setOnMouseClicked(e -> {
      if (UIUtil.isDoubleClick(e)) defaultButton.fire();
    });

    studyTable.setOnKeyReleased(e -> {
      if (e.getCode() == KeyCode.ENTER) defaultButton.fire();
    });

    filterField.setOnKeyReleased(e -> {
      // Down or Tab moves into the results by selecting the first row and focusing the table; any
      // other key re-runs the filter on the current text.
      if (e.getCode() == KeyCode.DOWN || e.getCode() == KeyCode.TAB) {
        studyTable.getSelectionModel().select(0);
        studyTable.requestFocus();
      } else {
        applyFilter();
      }
    });
    typeCombo.valueProperty().addListener((value, oldval, newval) -> applyFilter());

    BorderPane py = new BorderPane(studyTable);

    HBox hb = createHBox(new Node[] {
        createLabel("LBL_FILTER"),
        filterField,
        createLabel("LBL_TYPE"), typeCombo
    });
    hb.setPadding(createPadding(0, 0, 10, 0));

    py.setTop(hb);

    setCenter2(py);
    setUpdateHandler(() -> {
      defaultButton.setDisable(CommonUtil.isEmpty(studyTable.getSelectionModel().getSelectedItems()));
    });
    setInitialFocus(filterField);

  }

  /**
   * When the text is empty and the type is empty or All, the full list is shown without testing
   * each study. Otherwise only the studies that pass matches are kept, in the order the factory
   * returned them.
   */
  private void applyFilter() {
    List<StudyInfo> si = StudyFactory.getStudies();
    String filter = filterField.getText();
    String filterType = (String)typeCombo.getValue();
    if (CommonUtil.isEmpty(filter) && (CommonUtil.isEmpty(filterType) || filterType.equals(localize("LBL_ALL")))) {
      studyTable.getItems().setAll(si);
      return;
    }
    List<StudyInfo> siFiltered = new ArrayList<>();
    for(StudyInfo s : si) {
      if (matches(s, filter, filterType)) {
        siFiltered.add(s);
      }
    }
    studyTable.getItems().setAll(siFiltered);
  }

  /**
   * Text and type are tested in turn, and a study must pass both. Under three characters the text
   * must start the name, graph label or tab name, so "ma" matches by prefix only. From three
   * characters on, the text may occur anywhere in the name or graph label, while the tab name is
   * still tested by prefix.
   */
  private boolean matches(StudyInfo info, String filter, String filterType) {
    if (!CommonUtil.isEmpty(filter)) {
      if (filter.length() < 3) {
        if (!CommonUtil.startsWith(info.getName(), filter, true) && !CommonUtil.startsWith(info.getGraphLabel(), filter, true) &&
            !CommonUtil.startsWith(info.getTabName(),filter, true)) {
          return false;
        }
      } else {
        if (CommonUtil.indexOfIgnoreCase(info.getName(), filter) < 0 && CommonUtil.indexOfIgnoreCase(info.getGraphLabel(), filter) < 0 &&
            !CommonUtil.startsWith(info.getTabName(),filter, true)) {
          return false;
        }
      }
    }
    // A type other than All gives the final answer here: true only when the study's overlay or
    // signal flag matches the chosen type label.
    if (!CommonUtil.isEmpty(filterType) && !CommonUtil.isEqual(filterType, localize("LBL_ALL"))) {
      if (info.isOverlay() && CommonUtil.isEqual(filterType, localize("LBL_OVERLAY"))) {
        return true;
      } else if (info.isSignal() && CommonUtil.isEqual(filterType, localize("LBL_SIGNAL"))) {
        return true;
      } else {
        return false;
      }
    }

    return true;
  }

  public List getSelectedStudies() { return (List)studyTable.getSelectionModel().getSelectedItems(); }
}
