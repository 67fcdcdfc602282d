/*
 * Form for a StrategyAnalysis's name, strategy and back-test type, writing each change straight
 * into the analysis as it happens. Choosing a strategy opens a strategy chooser, builds a study
 * and its model from the first picked entry, and replaces the optimization settings with a fresh
 * empty set. revalidate checks the name against the other saved analyses and rebuilds the grid
 * with a name row added, so the name field appears only after revalidate has run.
 */
package com.melsanex.platform.ui.strategy_analysis;

import com.melsanex.common.CommonUtil;
import com.melsanex.platform.common.Enums.BackTestType;
import com.melsanex.platform.databean.StrategyAnalysis;
import com.melsanex.platform.databean.StudyInfo;
import com.melsanex.platform.sdk.study.Study;
import com.melsanex.platform.ui.util.Refreshable;
import app.ui3.ValidatedPane;
import app.dialogs.ChooseStrategyDialog;
import app.study.StudyFactory;
import app.study.StudyModel;

import java.util.ArrayList;
import java.util.List;

import javafx.scene.control.Button;
import javafx.scene.control.ComboBox;
import javafx.scene.control.TextField;
import javafx.scene.layout.GridPane;

public class StrategyAnalysisEditor extends ValidatedPane
{
  private TextField strategyField;
  private TextField nameField;
  private ComboBox typeCombo;
  private Button chooseButton;

  public StrategyAnalysisEditor(Refreshable parent, StrategyAnalysis sa)
  {
    super(parent);
    nameField = createTextField(sa.getName(), 300, false);
    nameField.setPromptText(translate("LBL_PROMPT_ANALYSIS_NAME"));
    // The strategy field is read-only and stays empty until the analysis has a model; clicking it
    // works like the choose button.
    strategyField = createTextField(sa.getModel() == null ? "" : sa.getModel().getStudyInfo().getName(), 300, true);
    strategyField.setEditable(false);
    typeCombo = createComboBox(BackTestType.values(), sa.getType());
    chooseButton = createButton("BTN_CHOOSE_STRATEGY", e -> {
        ChooseStrategyDialog dlg = new ChooseStrategyDialog(true);
        dlg.showAndWait();
        // A cancelled dialog or an empty pick leaves the analysis unchanged; with several picks
        // only the first is used.
        if (!dlg.isCancelled() && !CommonUtil.isEmpty(dlg.getSelectedStrategies())) {
          StudyInfo info = (StudyInfo)dlg.getSelectedStrategies().get(0);
          Study study = StudyFactory.createStudy2(info);
          StudyModel model = StudyFactory.createConfigFromStudy(study, null);
          sa.setModel(model);
          sa.setStrategy(study);
          sa.setOptimizeSettings(new OptimizeSettings());
          strategyField.setText(info.getName());
          refreshLayout();
        }
    });
    typeCombo.valueProperty().addListener((src, oldValue, newValue) -> {
      sa.setType((BackTestType)newValue);
      refreshCombo(typeCombo);
    });
    strategyField.setOnMouseClicked(e -> chooseButton.fire());
    nameField.textProperty().addListener((src, oldValue, newValue) -> {
      // Names are stored trimmed, so " Test " is saved as "Test".
      sa.setName(CommonUtil.trim(newValue));
    });

    GridPane layout = createGridPane();
    int row = 0;
    layout.addRow(row++, createLabel("LBL_STRATEGY"), strategyField, chooseButton);
    layout.addRow(row++, createLabel("LBL_TYPE"), typeCombo);
    setCenter(layout);
  }

  public void revalidate()
  {
    List<String> strategyNameList = new ArrayList<>();
    for (String name : (List<String>)StrategyAnalysis.getNames()) {
      if (!CommonUtil.isEqual((Object)nameField.getText(), (Object)name))
        strategyNameList.add(name);
    }

    if (CommonUtil.isBlank(nameField.getText())) {
      markInvalid(nameField);
      showNameError(nameField, strategyNameList, translate("E_STRATEGY_ANALYSIS_EXISTS"));
    }
    else {
      markValid(nameField);
      checkNameUnique(nameField, strategyNameList, translate("E_STRATEGY_ANALYSIS_EXISTS"));
    }

    // The grid is rebuilt from scratch on each call, adding the name row above the rows the
    // constructor laid out and combining the strategy field and button into one cell.
    GridPane layout = createGridPane();
    int row = 0;
    layout.addRow(row++, createLabel("LBL_NAME"), nameField);
    layout.addRow(row++, createLabel("LBL_STRATEGY"), createHBox(strategyField, chooseButton));
    layout.addRow(row++, createLabel("LBL_TYPE"), typeCombo);
    setCenter(layout);

    requestFocus(nameField);
  }

  public BackTestType getSelectedType() { return (BackTestType)typeCombo.getValue(); }
}
