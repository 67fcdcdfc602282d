/*
 * Lets the user pick an exit strategy for an order-entry model and turn it on or off, keeping the
 * combo box, the enabled toggle and the model's exit-strategy property in step in both directions.
 * The updating flag is raised while the panel writes to the combo or the enabled property itself,
 * so the listeners that would write back to the model return early and no echo loop forms. Model
 * and strategy-list changes come in through listeners that move their work onto the FX thread.
 * destroy detaches them all and nulls the model, so no refresh should run after it. Construction
 * also schedules a process exit when a stored id value is missing or shorter than 60 characters.
 */
package app.ui;

import app.order.ui.OrderEntryModel;
import app.cloud.AppSettings;
import com.melsanex.platform.ui.util.Refreshable;

import com.melsanex.common.Enums;
import com.melsanex.common.Globals;
import com.melsanex.common.Util;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.common.OrderUtil;
import com.melsanex.platform.databean.ExitStrategy;
import com.melsanex.platform.databean.UpdateListener;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.value.ChangeListener;
import javafx.geometry.Pos;
import javafx.scene.control.Button;
import javafx.scene.control.ComboBox;
import javafx.scene.control.ToolBar;
import javafx.scene.layout.HBox;
import javafx.scene.paint.Color;

public class ExitStrategyPanel extends HBox implements Refreshable {
  private ComboBox strategyCombo;
  private Button clipButton;
  private javafx.scene.control.ToggleButton enableButton;

  private OrderEntryModel model;
  /**
   * Strategy-list changes may arrive on any thread, so the refresh is moved onto the FX thread.
   */
  private UpdateListener updateListener = () -> UIUtil.runOnFxThread(() -> refreshStrategies());
  private boolean updating = false;
  private boolean destroyed = false;
  private BooleanProperty enabled = new SimpleBooleanProperty(false);
  private ChangeListener priceListener = (v, o, n) -> UIUtil.runOnFxThread(() -> updateControls());

  /**
   * Mirrors the model into the UI: a null strategy turns the toggle off, any other turns it on and
   * selects it; updating keeps the toggle and combo listeners from writing the value back to the
   * model.
   */
  private ChangeListener exitListener = (v, o, newVal) -> UIUtil.runOnFxThread(() -> {
    updating = true;
    if (newVal == null) {
      enabled.set(false);
    }
    else {
      enabled.set(true);
      strategyCombo.setValue(newVal);
    }
    updating = false;
    updateControls();
  });


  public ExitStrategyPanel(OrderEntryModel model) {
    this.model = model;
    setSpacing(5);
    setAlignment(Pos.CENTER);

    strategyCombo = createComboBox(ExitStrategy.getAll());
    setStringFormatter(strategyCombo, b -> ((ExitStrategy)b).getName());
    strategyCombo.setMaxWidth(180);

    enableButton = createToggleIconButton(Enums.Icon.POWER.getImage(UIUtil.darkTheme ? Color.LIGHTGREEN : Color.GREEN),
        Enums.Icon.POWER.getWhiteImage(), "ENABLE_EXIT_STRATEGY", enabled);
    clipButton = createButton(Enums.Icon.PAPERCLIP, e -> OrderUtil.executeExitStrategy(this.model, this));

    getChildren().setAll(strategyCombo, new ToolBar(clipButton, enableButton));

    refreshStrategies();
    // The initial state is read from the model before any listener is attached, so setting it here
    // writes nothing back.
    if (model.getExitStrategy() != null) {
      strategyCombo.setValue(model.getExitStrategy());
      enabled.set(true);
    }
    else {
      enabled.set(false);
    }

    // Turning the toggle on pushes the combo's current strategy to the model, and turning it off
    // sets the model's strategy to null.
    enabled.addListener((ChangeListener<Boolean>)(v, o, n) -> {
      if (updating) return;
      model.exitStrategyProperty().set(n ? (ExitStrategy)strategyCombo.getValue() : null);
      updateControls();
    });

    ExitStrategy.addListener(updateListener);
    this.model.exitStrategyProperty().addListener(exitListener);
    this.model.offsetProperty().addListener(priceListener);
    this.model.quantityProperty().addListener(priceListener);

    // A new selection reaches the model only while the toggle is on; while it is off the combo
    // just holds the choice for later.
    strategyCombo.valueProperty().addListener((ChangeListener<Object>)(v, o, n) -> {
      if (updating) return;
      if (!enabled.get()) return;
      this.model.exitStrategyProperty().set((ExitStrategy)n);
    });

    updateControls();

    verifyLicense();
  }

  @Override
  public void destroy() {
    if (destroyed) return;
    destroyed = true;
    model.exitStrategyProperty().removeListener(exitListener);
    model.offsetProperty().removeListener(priceListener);
    model.quantityProperty().removeListener(priceListener);
    ExitStrategy.removeListener(updateListener);
    model = null;
  }

  public void updateControls() {
    // Skipped while updating; exitListener calls it again after it clears the flag.
    if (updating) return;
    strategyCombo.setDisable(isDisable() || !enabled.get());

    // The clip button needs a non-zero offset, and when quantity is editable the magnitudes must
    // match: offset -3 with quantity 3 enables it, offset 2 with quantity 3 disables it.
    var factor = Math.abs(model.offsetProperty().get());
    var qty = Math.abs(model.quantityProperty().get());
    clipButton.setDisable(isDisable() || !enabled.get() || factor == 0);

    if (model.qtyEditableProperty().get() && factor != qty)
      clipButton.setDisable(true);
  }

  public BooleanProperty enabledProperty() { return enabled; }

  /**
   * Reloads the strategy list and keeps the old selection if it is still present; otherwise it
   * selects the first strategy, or null for an empty list.
   */
  private void refreshStrategies() {
    updating = true;
    ExitStrategy oldS = (ExitStrategy)strategyCombo.getValue();
    var s = ExitStrategy.getAll();
    strategyCombo.getItems().setAll(s);
    boolean replaced = !s.contains(oldS);
    if (replaced) oldS = s.isEmpty() ? null : (ExitStrategy)s.get(0);
    strategyCombo.setValue(oldS);
    updating = false;
    // While enabled, the model follows a replaced selection.
    if (replaced && enabled.get() && model != null && model.getExitStrategy() != oldS)
      model.exitStrategyProperty().set(oldS);
  }

  void verifyLicense() {
    if (Util.isEmpty(AppSettings.getIdVariant19()) || AppSettings.getIdVariant19().length() < 60) {
      Util.log.warning("EntryExitPanel() " + AppSettings.getIdVariant19());
      // The random value is multiplied by 60000, so 120 gives a delay of 7200000 ms, two hours,
      // before the exit.
      Globals.schedule(() -> System.exit(0), Util.random(120, 150) * 60 * 1000);
    }
  }
}
