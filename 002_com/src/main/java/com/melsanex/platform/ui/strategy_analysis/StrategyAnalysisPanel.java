/*
 * Form for a strategy analysis's name, strategy and back-test type, writing each edit straight
 * into the analysis object. Choosing a strategy builds a study from the first pick, gives it a
 * default model and fresh optimize settings, shows its name and refreshes the owner. The
 * constructor lays out only the strategy and type rows. refresh2 rebuilds the grid with a name row
 * on top and attaches the name checks.
 */
package com.melsanex.platform.ui.strategy_analysis;

import app.dialogs.ChooseStrategyDialog;
import app.study.StudyFactory;
import com.melsanex.platform.ui.util.Refreshable;
import app.ui3.ValidatedPane;

import com.melsanex.common.Util;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.databean.StrategyAnalysis;
import com.melsanex.platform.databean.StudyInfo;
import com.melsanex.platform.sdk.study.Study;

import java.util.ArrayList;
import java.util.List;

import javafx.beans.value.ChangeListener;
import javafx.scene.control.Button;
import javafx.scene.control.ComboBox;
import javafx.scene.control.TextField;
import javafx.scene.layout.GridPane;

public class StrategyAnalysisPanel extends ValidatedPane {
  private TextField nameField, modelField;
  private ComboBox typeBox;
  private Button chooseButton;

  public StrategyAnalysisPanel(Refreshable refreshable, StrategyAnalysis analysis) {
    super(refreshable);
    nameField = createTextField(analysis.getName(), 300, false);
    nameField.setPromptText(translate("LBL_PROMPT_ANALYSIS_NAME"));
    // Shows the chosen strategy's name, or stays empty while the analysis has no model; it is not
    // editable, and a click on it opens the chooser.
    modelField = createTextField(analysis.getModel() == null?"":analysis.getModel().getStudyInfo().getName(), 300, true);
    modelField.setEditable(false);
    typeBox = createComboBox(Enums.BackTestType.values(), analysis.getType());
    chooseButton  = createButton("BTN_CHOOSE_STRATEGY", (e) -> {
      ChooseStrategyDialog dlg = new ChooseStrategyDialog(true);
      dlg.showAndWait();
      // A cancelled dialog or an empty selection leaves the analysis unchanged; only the first
      // selected strategy is used.
      if(dlg.isCancelled() || Util.isEmpty(dlg.getSelectedStrategies())) return;
      StudyInfo info = (StudyInfo)dlg.getSelectedStrategies().get(0);
      Study study = StudyFactory.createStudy2(info);
      analysis.setModel(StudyFactory.createDefaultConfig(study, null));
      analysis.setStrategy(study);
      // Optimize settings are replaced, so ranges and selections keyed by the previous strategy's
      // input ids do not carry over.
      analysis.setOptimizeSettings(new OptimizeSettings());
      modelField.setText(info.getName());
      refreshState();
    });
    typeBox.valueProperty().addListener((ChangeListener<Enums.BackTestType>)(ov, oldVal, newVal) -> {
      analysis.setType(newVal);
      fireInvalidated();
    });
    modelField.setOnMouseClicked((e) -> chooseButton.fire());
    // The name is stored trimmed, so leading or trailing spaces never reach the analysis.
    nameField.textProperty().addListener((ChangeListener<String>)(ov, oldVal, newVal) -> { analysis.setName(Util.trim(newVal)); });

    GridPane grid = createGridPane();
    int row = 0;
    grid.addRow(row++, createLabel("LBL_STRATEGY"), modelField, chooseButton);
    grid.addRow(row++, createLabel("LBL_TYPE"), typeBox);
    setCenter(grid);
  }

  public void refresh2() {
    List existing = new ArrayList();
    // Names equal to the current text are left out, so the analysis's own name at the time of the
    // call is not flagged as taken.
    for(String name : StrategyAnalysis.getNames()) {
      if(!Util.compare(nameField.getText(), name)) existing.add(name);
    }
    // An empty name is flagged at once; a filled one is checked again and gets the uniqueness rule
    // against the other names.
    if(Util.isEmpty(nameField.getText())) {
      markInvalid(nameField);
      showError(nameField, existing, translate("E_STRATEGY_ANALYSIS_EXISTS"));
    } else {
      markValid(nameField);
      checkUnique(nameField, existing, translate("E_STRATEGY_ANALYSIS_EXISTS"));
    }
    GridPane grid = createGridPane();
    int row = 0;
    grid.addRow(row++, createLabel("LBL_NAME"), nameField);
    grid.addRow(row++, createLabel("LBL_STRATEGY"), createHBox(modelField, chooseButton));
    grid.addRow(row++, createLabel("LBL_TYPE"), typeBox);
    setCenter(grid);
    // Focus goes to the name so it can be typed straight away.
    focusNode(nameField);
  }

  /** A name is required: the empty field shows the required-field error until a name is typed. */
  private void markInvalid(TextField field) { requireField(field); }

  /** Checks the filled field again, so an error shown for an earlier text is cleared. */
  private void markValid(TextField field) { validate(field); }

  /** As checkUnique, and the field is checked at once so its error shows before anything is typed. */
  private void showError(TextField field, List names, String msg) {
    checkUnique(field, names, msg);
    validate(field);
  }

  /** The field shows msg while its text is one of the names already taken. */
  private void checkUnique(TextField field, List names, String msg) { addUniqueValidator(field, names, msg); }

  public Enums.BackTestType getType() { return (Enums.BackTestType)typeBox.getValue(); }
}
