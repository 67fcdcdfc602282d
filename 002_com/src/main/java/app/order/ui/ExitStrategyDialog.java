/*
 * Edits one ExitStrategy: its name, offset type, risk settings, break-even settings and a list of
 * exit steps shown as ExitStepRow entries inside an ExitStepsPane. The header fields are bound
 * straight to the strategy, but the steps are edited as clones and written back through
 * set("steps", ...) only when OK passes its quantity check. An update action keeps the enabled
 * states and the OK button in step with the controls, and a listener on the offset type re-ranges
 * the offset spinners of every row.
 */
package app.order.ui;

import app.ui3.ValidatedDialog;

import com.melsanex.common.Util;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.common.Enums.ExitOffset;
import com.melsanex.platform.common.Enums.RiskType;
import com.melsanex.platform.databean.ExitStep;
import com.melsanex.platform.databean.ExitStrategy;

import java.util.ArrayList;
import java.util.List;

import javafx.beans.value.ObservableValue;
import javafx.scene.Node;
import javafx.scene.control.ButtonBase;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Spinner;
import javafx.scene.control.TextField;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.Region;

public class ExitStrategyDialog extends ValidatedDialog
{
  private ExitStrategy strategy;
  /**
   * Package-visible so that each ExitStepRow can read the offset type when it is built.
   */
  ComboBox offsetTypeCombo;

  public ExitStrategyDialog(ExitStrategy strategy)
  {
    super(true);
    setTitle(translate("TITLE_EXIT_STRATEGY"));
    setTopMessage("MSG_EXIT_STRATEGY", 600);
    
    setBottomButtons(new ButtonBase[] { 
        createOkButton(),
        createDefaultCancelButton()
    });
    
    this.strategy = strategy; 

    GridPane pane = getGridPane();
    
    TextField nameField = bindTextField(strategy, "name", 350, true);
    
    offsetTypeCombo = bindComboBox(strategy, "offsetType", ExitOffset.values());
    Spinner beTrigger = bindSpinner(strategy, "beTrigger", 1, 999999, 1);
    // The break-even offset may be negative, unlike the trigger.
    Spinner beOffset = bindSpinner(strategy, "beOffset", -999999, 999999, 1);
    CheckBox bm = bindCheckBox(strategy, "beEnabled", "LBL_ENABLED");

    Spinner rs = bindSpinner(strategy, "riskAmount", 0.01, 9999999, 0.01);
    ComboBox rc = bindComboBox(strategy, "riskType", RiskType.values());
    CheckBox srm = bindCheckBox(strategy, "riskEnabled", "LBL_ENABLED");
    
    pane.addRow(0,label("LBL_NAME"), nameField);
    pane.addRow(1,label("LBL_OFFSET_TYPE"), offsetTypeCombo);
    pane.addRow(2,label("LBL_RISK_AMOUNT"), createHBox(rs, rc, srm));
    pane.addRow(3,label("LBL_BREAK_EVEN"), createHBox(beTrigger, label("LBL_BREAK_EVEN_OFFSET"), beOffset, bm));
    
    // Edit copies of the steps so a cancelled dialog leaves the strategy untouched
    List<ExitStep> steps = strategy.getSteps();
    // A strategy with no steps starts with one new default step.
    if(Util.isEmpty(steps)) steps = Util.list(new ExitStep[] {new ExitStep()});
    else {
      ArrayList<ExitStep> clones = new ArrayList<>();
      for(ExitStep step : steps) clones.add((ExitStep) step.clone());
      steps = clones;
    }
    ExitStepsPane is = new ExitStepsPane(this, steps);
    setCenterNode(createVBox(pane, createSpacer(5), is, createSpacer(5)));
    
    okButton.setOnAction((ActionEvent) -> {
          // Sums the quantity spinners of all rows. For example, 40 + 30 + 30 gives 100 and passes
          // straight on, 40 + 30 gives 70 and needs confirmation, and 40 + 40 + 30 gives 110 and
          // is refused.
          float total = 0;
          for(ExitStepRow row : is.steps) {
            total += Util.toDouble(row.quantitySpinner.getValue());
          }
          if(total < 100) {
            if(!confirm("TITLE_EXIT_STRATEGY_TOTAL_BELOW_100", "MSG_EXIT_STRATEGY_TOTAL_BELOW_100")) return;
          }
          else if(total > 100) {
            showError("TITLE_EXIT_STRATEGY_TOTAL_ABOVE_100", "MSG_EXIT_STRATEGY_TOTAL_ABOVE_100");
            return;
          }
          
          setContentDisabled(getSelectedItems2());
          ArrayList<ExitStep> items = new ArrayList<>();
          // The rows hold the clones built above, so step edits reach the strategy only from this
          // point.
          for(ExitStepRow row : is.steps) items.add(row.step);
          strategy.set("steps", items);
          // When risk is locked because the stop-enabled steps do not cover 100%, risk is forced
          // off instead of keeping its earlier value.
          if(srm.isDisable()) strategy.set("riskEnabled", Boolean.FALSE);
          close(false);
    });


    setUpdateAction(() -> {
      beTrigger.setDisable(!bm.isSelected());
      beOffset.setDisable(!bm.isSelected());

      // Risk settings are only available when the stop-enabled steps cover 100% of the quantity
      double qty = 0.0;
      for(ExitStepRow row : is.steps) {
        if(row.stopCheck.isSelected()) qty += Util.toDouble(row.quantitySpinner.getValue());
      }
      // Rounding tolerates fractional sums. With stops on 33 + 33 + 34, the sum rounds to 100 and
      // unlocks risk; with stops on only 33 + 33, it rounds to 66 and locks it.
      boolean partial = (Math.round(qty) != 100);
      srm.setDisable(partial);
      rs.setDisable(!srm.isSelected() || partial);
      rc.setDisable(!srm.isSelected() || partial);
      
      // OK stays disabled while hasErrors reports true.
      okButton.setDisable(hasErrors());
    });
    
    // Adapt the offset spinners of all steps to the selected offset type
    offsetTypeCombo.valueProperty().addListener((ObservableValue ov, Object oldValue, Object newValue) -> {
      UIUtil.runLater(() -> {
        double increment = 1;
        double max = 999999;
        if((ExitOffset)newValue == ExitOffset.PERCENT) {
          increment=0.01;
          max=99999;
        }
        
        for(ExitStepRow row : is.steps) {
          double so = Util.toDouble(row.stopOffsetSpinner.getValue());
          double to = Util.toDouble(row.targetOffsetSpinner.getValue());
          // Switching to TICKS rounds existing offsets to whole numbers to fit the step of 1; for
          // example, 12.6 becomes 13.
          if((ExitOffset)newValue == ExitOffset.TICKS) {
            so = Math.round(so);
            to = Math.round(to);
          }
          UIUtil.updateSpinner(row.stopOffsetSpinner, so, increment, max, increment);
          UIUtil.updateSpinner(row.targetOffsetSpinner, to, increment, max, increment);
        }
      });
    });
        
    setInitialFocus(nameField);
  }

  /**
   * Returns the same object that was passed in, now carrying any edits.
   */
  public ExitStrategy getStrategy() 
  {
    return strategy;
  }

  /**
   * Returns the node typed as Node, so the call can sit inside layout arguments.
   */
  static Node withPrefWidth(Region node, int width)
  {
    node.setPrefWidth(width);
    return node;
  }

  /** A label of the text of the key, the width (pixels) wide, so the step rows line up with their header. */
  javafx.scene.control.Label fixedLabel(String key, int width)
  {
    javafx.scene.control.Label l = label(key);
    withPrefWidth(l, width);
    return l;
  }
}
