/*
 * Shows two check boxes that let the user pick which boolean values (true, false or both) an
 * optimization parameter should take. The choice is kept in OptimizeSettings under the
 * descriptor's id. The boxes start from any list already stored there, otherwise from the
 * descriptor's default, and every change rewrites that stored list through saveValue.
 */
package com.melsanex.platform.ui.strategy_analysis;

import com.melsanex.platform.ui.util.Refreshable;

import com.melsanex.platform.sdk.common.desc.BooleanDescriptor;

import java.util.ArrayList;
import java.util.List;

import javafx.geometry.Pos;
import javafx.scene.control.CheckBox;
import javafx.scene.layout.HBox;

public class BooleanChoiceBox extends HBox implements Refreshable {
  private CheckBox trueBox, falseBox;
  private BooleanDescriptor descriptor;
  private OptimizeSettings settings;

  public BooleanChoiceBox(BooleanDescriptor desc, OptimizeSettings s) {
    setSpacing(5);
    setAlignment(Pos.CENTER_LEFT);
    settings = s;
    descriptor = desc;

    trueBox = createCheckBox("LBL_TRUE");
    falseBox = createCheckBox("LBL_FALSE");

    List<Boolean> values = settings.getBoolValues(desc.getId());
    if (values != null) {
      for (var b : values) {
        if (b) trueBox.setSelected(true);
        else falseBox.setSelected(true);
      }
    }
    else if (desc.getDefaultValue() == Boolean.FALSE) {
      // A default of false checks only the false box; any other default, including none, checks
      // the true box.
      falseBox.setSelected(true);
    }
    else {
      trueBox.setSelected(true);
    }

    // At least one of the two boxes always stays checked
    trueBox.setOnAction(e -> {
      // The click has already unchecked trueBox, so if falseBox is off too this checks it again,
      // and clicking the only checked box changes nothing.
      if (!falseBox.isSelected()) trueBox.setSelected(true);
      saveValue();
    });
    falseBox.setOnAction(e -> {
      if (!trueBox.isSelected()) falseBox.setSelected(true);
      saveValue();
    });

    getChildren().setAll(trueBox, falseBox);
    // Called once here so the settings hold a list even when the boxes were set from the default.
    saveValue();

    disableProperty().addListener((obs, ov, nv) -> updateDisable());
  }

  @Override
  public void updateDisable() {
    trueBox.setDisable(isDisable());
    falseBox.setDisable(isDisable());
  }

  private void saveValue() {
    var values = settings.getBoolValues(descriptor.getId());
    if (values == null) {
      values = new ArrayList<>();
      settings.setBoolValues(descriptor.getId(), values);
    }
    // The list held in settings is reused and refilled, ending as [true], [false] or [true,
    // false].
    values.clear();
    if (trueBox.isSelected()) values.add(true);
    if (falseBox.isSelected()) values.add(false);
  }
}
