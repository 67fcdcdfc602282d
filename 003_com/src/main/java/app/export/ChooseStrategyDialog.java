/*
 * Lists strategies from the settings StudyFactory in a sortable table, filtered by text and by an
 * entry-type combo through applyFilter and matches. The selectMode flag switches the title and
 * message, starts the combo at auto entry and hides it, so in that mode only strategies that
 * support auto entry can appear. Double-click or Enter fires OK, which the update handler disables
 * while nothing is selected; callers read getSelectedStrategies.
 */
package app.export;

import com.melsanex.common.CommonUtil;
import com.melsanex.common.Enums.Icon;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.databean.Columns.Strategy;
import com.melsanex.platform.databean.StudyInfo;
import com.melsanex.platform.databean.TableConfig;
import com.melsanex.platform.ui.util.FormDialog;

import java.util.ArrayList;
import java.util.List;

import settings.ui.StudyFactory;

import javafx.scene.Node;
import javafx.scene.control.ButtonBase;
import javafx.scene.control.ComboBox;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.input.KeyCode;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.HBox;

public class ChooseStrategyDialog extends FormDialog {
  private TableView strategyTable;
  private TextField filterField;
  private ComboBox typeCombo;

  public ChooseStrategyDialog(boolean selectMode) {
    super(true);

    setTitle(localize(selectMode ? "TITLE_CHOOSE_STRATEGY" : "TITLE_ALL_STRATEGIES"));
    setIcon(Icon.STUDY);
    setTop(selectMode ? "MSG_CHOOSE_STRATEGY" : "MSG_ADD_STRATEGY", 800);
    setMinSize(500, 300);

    setBottomButtons(new ButtonBase[] {
            createButton("BTN_OK", true),
            newButton("BTN_IMPORT", false, e -> {
              StudyImportDialog dlg = new StudyImportDialog();
              dlg.show();
            }),
            createCancelButton()
    });

    filterField = createTextField("", 300, false);
    typeCombo = createComboBox(new String[] {localize("LBL_ALL"),localize("LBL_AUTO_ENTRY"), localize("LBL_MANUAL_ENTRY")},
        selectMode ? localize("LBL_AUTO_ENTRY") : localize("LBL_ALL"));

    strategyTable = createTableView(-1, 400, false);
    TableConfig tc = new TableConfig(Strategy.ALL);
    tc.setDefaultSort(0, true);
    tc.configure(strategyTable);
    tc.configureSort(strategyTable);


    // The table is filled through applyFilter rather than directly, so the combo's starting value
    // already limits the first list.
    applyFilter();
    strategyTable.setOnMouseClicked(e -> {
      if (UIUtil.isDoubleClick(e)) defaultButton.fire();
    });

    strategyTable.setOnKeyReleased(e -> {
      if (e.getCode() == KeyCode.ENTER) defaultButton.fire();
    });

    filterField.setOnKeyReleased(e -> {
      // Down or Tab selects the first row and moves focus to the table; other keys refilter.
      if (e.getCode() == KeyCode.DOWN || e.getCode() == KeyCode.TAB) {
        strategyTable.getSelectionModel().select(0);
        strategyTable.requestFocus();
      } else {
        applyFilter();
      }
    });
    typeCombo.valueProperty().addListener((value, oldval, newval) -> applyFilter());

    BorderPane py = new BorderPane(strategyTable);

    HBox hb = createHBox(new Node[] {
        createLabel("LBL_FILTER"), filterField
    });

    if (!selectMode) {
      hb.getChildren().addAll(createLabel("LBL_TYPE"), typeCombo);
    }
    hb.setPadding(createPadding(0, 0, 10, 0));

    py.setTop(hb);

    setCenter2(py);
    setUpdateHandler(() -> {
      defaultButton.setDisable(CommonUtil.isEmpty(strategyTable.getSelectionModel().getSelectedItems()));
    });
    setInitialFocus(filterField);
  }

  private void applyFilter() {
    List<StudyInfo> si = StudyFactory.getStrategies();
    String filter = filterField.getText();
    String filterType = (String)typeCombo.getValue();
    // The full list is shown untested only when the text is empty and the type is empty or All.
    if (CommonUtil.isEmpty(filter) && (CommonUtil.isEmpty(filterType) || filterType.equals(localize("LBL_ALL")))) {
      strategyTable.getItems().setAll(si);
      return;
    }
    List<StudyInfo> siFiltered = new ArrayList<>();
    for(StudyInfo s : si) {
      if (matches(s, filter, filterType)) {
        siFiltered.add(s);
      }
    }
    strategyTable.getItems().setAll(siFiltered);
  }

  /**
   * The text rule uses prefix tests below three characters. From three characters on it uses
   * substring tests on name and graph label, with the tab name always tested by prefix. The type
   * rule then decides alone.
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
    if (!CommonUtil.isEmpty(filterType) && !CommonUtil.isEqual(filterType, localize("LBL_ALL"))) {
      // A strategy that is both manual and auto capable passes under either type; one with neither
      // flag fails every type except All.
      if (info.isManualEntry() && CommonUtil.isEqual(filterType, localize("LBL_MANUAL_ENTRY"))) {
        return true;
      } else if (info.isSupportsAutoEntry() && CommonUtil.isEqual(filterType, localize("LBL_AUTO_ENTRY"))) {
        return true;
      } else {
        return false;
      }
    }

    return true;
  }

  public List getSelectedStrategies() { return (List)strategyTable.getSelectionModel().getSelectedItems(); }
}
