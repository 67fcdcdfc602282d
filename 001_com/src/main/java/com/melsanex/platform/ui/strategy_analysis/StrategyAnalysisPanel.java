/*
 * Editor for a StrategyAnalysis's name, strategy and backtest type that writes each change
 * straight into the analysis as it happens. Choosing a strategy through StudyChooserDialog builds
 * a study from the first selected entry, sets the analysis's model and strategy from it, resets
 * its optimisation settings and notifies listeners. The constructor's grid has no name row.
 * refresh rebuilds the grid with the name row, attaches required and uniqueness validation against
 * the other analyses' names, and focuses the name field.
 */
package com.melsanex.platform.ui.strategy_analysis;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.databean.StrategyAnalysis;
import com.melsanex.platform.databean.StudyInfo;
import com.melsanex.platform.sdk.study.Study;
import com.melsanex.platform.ui.util.EditorComponent;
import com.melsanex.platform.ui.util.EditorPanel;
import meltarel.StudyChooserDialog;
import app.study.StudyFactory;

import java.util.ArrayList;
import java.util.List;

import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.ComboBox;
import javafx.scene.control.TextField;
import javafx.scene.layout.GridPane;

public class StrategyAnalysisPanel extends EditorPanel {
  private TextField modelField;
  private TextField nameField;
  private ComboBox typeBox;
  private Button chooseButton;

  public StrategyAnalysisPanel(EditorComponent parent, StrategyAnalysis analysis) {
    super(parent);
    nameField = createTextField(analysis.getName(), 300, false);
    nameField.setPromptText(localize("LBL_PROMPT_ANALYSIS_NAME"));
    // The strategy field is empty when the analysis has no model yet, and it is read-only; a
    // strategy can be set only through the chooser.
    modelField = createTextField(analysis.getModel() == null ? "" : analysis.getModel().getStudyInfo().getName(), 300, true);
    modelField.setEditable(false);

    typeBox = createEnumComboBox(Enums.BackTestType.values(), analysis.getType());

    chooseButton = createButton("BTN_CHOOSE_STRATEGY", e -> {
      StudyChooserDialog dlg = new StudyChooserDialog(true);
      dlg.showAndWait();
      // Cancelling or picking nothing leaves the analysis untouched.
      if (dlg.isCancelled() || CommonUtils.isEmpty(dlg.getSelected())) return;
      StudyInfo info = (StudyInfo)dlg.getSelected().get(0);
      Study model = StudyFactory.createStudy(info);
      analysis.setModel(StudyFactory.createModel(model, null));
      analysis.setStrategy(model);
      // New optimisation settings replace the old ones, so ranges and choices kept for the
      // previous strategy's parameters are dropped.
      analysis.setOptimizeSettings(new OptimizeSettings());
      modelField.setText(info.getName());
      notifyChanged();
    });

    // The analysis's type is updated on every change of the combo value, before the box is
    // refreshed.
    typeBox.valueProperty().addListener((ov, prev, val) -> { analysis.setType((Enums.BackTestType)val); refreshComboBox(typeBox); });
    // Clicking the read-only strategy field opens the same chooser as the button.
    modelField.setOnMouseClicked(e -> chooseButton.fire());
    // The name is stored trimmed on every keystroke, so the analysis always holds the latest text.
    nameField.textProperty().addListener((ov, prev, val) -> analysis.setName(CommonUtils.trim((String)val)));
    GridPane data = createGrid();
    int row = 0;
    data.addRow(row++, createLabel("LBL_STRATEGY"), modelField, chooseButton);
    data.addRow(row++, createLabel("LBL_TYPE"), typeBox);
    setCenter(data);
  }

  public void refresh() {
    List<String> names = new ArrayList<>();
    // Collects the existing analysis names except the one equal to the current field text, so the
    // analysis's own name is not counted as a duplicate. For example, with names A and B and field
    // text A, only B is checked.
    for(String name : (List<String>)StrategyAnalysis.getNames()) if (!CommonUtils.isEqual((Object)nameField.getText(), (Object)name)) names.add(name);
    if (CommonUtils.isBlank(nameField.getText())) { markRequired(nameField); markUnique(nameField, names, localize("E_STRATEGY_ANALYSIS_EXISTS")); }
    else { addRequiredCheck(nameField); addUniqueCheck(nameField, names, localize("E_STRATEGY_ANALYSIS_EXISTS")); }

    GridPane data = createGrid();
    int row = 0;
    data.addRow(row++, createLabel("LBL_NAME"), nameField);
    data.addRow(row++, createLabel("LBL_STRATEGY"), createRow(modelField, chooseButton));
    data.addRow(row++, createLabel("LBL_TYPE"), typeBox);
    setCenter(data);
    focusLater((Node)nameField);
  }

  public Enums.BackTestType getType() {
    return (Enums.BackTestType)typeBox.getValue();
  }
}
