/*
 * A JavaFX control for entering an order quantity: a spinner plus a drop-down button that lists
 * preset quantities and opens a preset dialog. The quantity lives in a FloatProperty, either one
 * the control creates or one the caller supplies. Spinner edits, focus loss and menu picks write
 * into it through setQuantity, and outside changes to it are pushed back into the spinner. The
 * spinner is rebuilt, with step, minimum and starting value taken from the instrument and its
 * order preset, when the instrument changes, when presets are applied, or after the configure
 * dialog closes. destroy detaches the listeners, and after it the handlers return early.
 */
package app.ui3;

import com.melsanex.platform.ui.util.Refreshable;
import app.order.ui.GeneralOrderPresetsDialog;
import app.order.ui.InstrumentOrderPresetsDialog;
import com.melsanex.common.Enums.Icon;
import com.melsanex.common.Util;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.common.ChartUtil;
import com.melsanex.common.Enums.Size;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.OrderPreset;
import com.melsanex.platform.databean.OrderPresetStore;
import com.melsanex.platform.databean.PresetListener;

import java.util.ArrayList;
import java.util.List;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.FloatProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleFloatProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.value.ChangeListener;
import javafx.scene.control.Button;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.CustomMenuItem;
import javafx.scene.control.Label;
import javafx.scene.control.Spinner;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.text.TextAlignment;
import javafx.geometry.Pos;
import javafx.geometry.Side;

public class QuantityField extends HBox implements Refreshable, PresetListener
{
  /**
   * Replaced by each rebuildSpinner call, so getSpinner returns the current one and a reference
   * taken earlier is no longer displayed after a rebuild.
   */
  private Spinner spinner;
  private Button button;

  private ObjectProperty<MWInstrument> instrument;
  private FloatProperty quantity = new SimpleFloatProperty();
  private BooleanProperty focusWithin = new SimpleBooleanProperty(false);
  private BooleanProperty disableSource = null;
  /**
   * True only when the one-argument constructor created the properties, in which case destroy also
   * unbinds them.
   */
  private boolean ownsProperties = false;
  private OrderPreset preset;
  private Runnable changeHandler = null;
  private boolean disposed = false;

  /**
   * Mirrors the caller's disable property onto this control; it is removed again in destroy.
   */
  private ChangeListener disableListener = (obs, old, disabled) -> setDisable((Boolean)disabled);

  private ChangeListener<Number> quantityListener = (o, old, qty) -> UIUtil.setSpinnerValue(spinner, Util.toDouble(qty));

  /**
   * The rebuild is deferred with runLater, and the children are reset because rebuildSpinner
   * creates a new Spinner that is not yet in the scene graph.
   */
  private ChangeListener instrumentListener = (obs, oldInstrument, newInstrument) ->
  {
    if (disposed) return;
    UIUtil.runLater(() ->
    {
      rebuildSpinner();
      getChildren().setAll(spinner, button);
    });
  };

  public QuantityField(MWInstrument inst)
  {
    // With no instrument the starting quantity is 1.
    this(new SimpleObjectProperty<>(inst), new SimpleFloatProperty(inst==null?1:inst.getDefaultQuantity()), null);
    ownsProperties = true;
  }

  public QuantityField(ObjectProperty<MWInstrument> instProp, FloatProperty qtyProp, BooleanProperty disableProp)
  {
    setAlignment(Pos.CENTER_LEFT);
    instrument = instProp;
    button = createIconButton(Icon.DROP_DOWN_MENU, event-> showQuantityMenu());
    button.getStyleClass().add("flat-button");

    // Runs before qtyProp is adopted below, so the setQuantity calls inside this first rebuild
    // write into the default property and not into qtyProp.
    rebuildSpinner();

    HBox.setHgrow(spinner, Priority.ALWAYS);
    getChildren().setAll(spinner, button);

    // Each focus listener recomputes focusWithin from the control, spinner, editor and button
    // together.
    focusedProperty().addListener((ChangeListener)(o,old,focused)-> updateFocusWithin());
    spinner.focusedProperty().addListener((ChangeListener)(o,old,focused)->
    {
      if (disposed) return;
      updateFocusWithin();
      quantity.set(Util.toFloat(spinner.getValue()));
    });
    spinner.getEditor().focusedProperty().addListener((ChangeListener)(o,old,focused)->
    {
      if (disposed) return;
      updateFocusWithin();
      // Leaving the editor commits the spinner value through setQuantity, so a non-positive value
      // never reaches the property.
      if (!(Boolean)focused && old!=null)
      {
        setQuantity(Util.toFloat(spinner.getValue()));
      }
    });
    // These focus and value listeners and the disable binding below are attached to the spinner
    // built here; spinners from later rebuilds get only the value listener added in
    // rebuildSpinner.
    spinner.valueProperty().addListener((ChangeListener)(o,old,val)->
    {
      if (disposed) return;
      quantity.set(Util.toFloat(spinner.getValue()));
    });
    button.focusedProperty().addListener((ChangeListener)(o,old,focused)-> updateFocusWithin());
    spinner.disableProperty().bind(disableProperty());
    disabledProperty().addListener((ChangeListener)(o,old,disabled)-> button.setDisable((Boolean)disabled));

    instrument.addListener(instrumentListener);
    // Registers for preset changes (see applyPreset); destroy removes it.
    OrderPresetStore.addListener(this);

    disableSource = disableProp;
    if (disableProp!=null)
    {
      disableProp.addListener(disableListener);
      setDisable((Boolean)disableProp.get());
    }
    // q stays 0 when no quantity property is supplied, and then the spinner's own value is taken
    // instead.
    float q = 0;
    if (qtyProp!=null)
    {
      quantity = qtyProp;
      q = qtyProp.get();
    }
    quantityProperty().addListener(quantityListener);
    // A zero quantity is not pushed, so the spinner keeps the value rebuildSpinner chose and the
    // property takes it.
    if (q!=0) UIUtil.setSpinnerValue(spinner, Util.toDouble(q));
    else setQuantity(Util.toFloat(spinner.getValue()));
  }

  public void destroy()
  {
    // Repeated calls do nothing.
    if (disposed) return;
    disposed = true;
    if (ownsProperties)
    {
      instrument.unbind();
      quantity.unbind();
    }
    focusWithin.unbind();
    spinner.disableProperty().unbind();
    OrderPresetStore.removeListener(this);
    if (disableSource!=null)
      disableSource.removeListener(disableListener);
    instrument.removeListener(instrumentListener);
    quantity.removeListener(quantityListener);
  }

  /**
   * The preset argument is not used; the rebuild reads the instrument's preset, or the preset
   * field when there is no instrument.
   */
  @Override public void applyPreset(OrderPreset pst)
  {
    UIUtil.runLater(() ->
    {
      rebuildSpinner();
      getChildren().setAll(spinner, button);
    });
  }

  private void rebuildSpinner()
  {
    if (disposed) return;
    MWInstrument inst = instrument.get();
    // The preset set through setPreset is only used when no instrument is present.
    OrderPreset op = inst==null ? preset : inst.getOrderPreset();

    // Each of step, value and min starts from the instrument's minimum step and is raised by the
    // preset only if the preset's value is larger. Example: min step 1, preset increment 10,
    // quantity 250, min 0 gives step 10, value 250, min 10.
    float step = inst==null ? 1 : inst.getMinStep();
    if (op!=null && op.getQuantityInc() > step)
      step = op.getQuantityInc();

    float value = step;
    if (op!=null && op.getQuantity() > step)
      value = op.getQuantity();

    float min = step;
    if (op!=null && op.getMinQuantity() > min)
      min = op.getMinQuantity();

    if (inst!=null && inst.supportsFractionalVolume() && step<1)
    {
      // larger steps allow a larger maximum quantity
      float max = 999;
      // Example: step 0.00005 keeps max 999, step 0.001 gives 99999, and step 0.05 gives 999999.
      if (step>=.0001f) max = 99999;
      if (step>=.01f) max = 999999;

      spinner = createDecimalSpinner(value, min, max, step);
      spinner.setPrefWidth(120);
      setQuantity(value);

      setPrefWidth(130);
    }
    else
    {
      // Non-fractional instruments get an integer spinner with the rounded values, so a step of
      // 0.5 becomes 1.
      spinner = createIntegerSpinner(Math.round(value), Math.round(min), 999999999, Math.round(step));

      setQuantity(Math.round(value));
      setPrefWidth(100);
    }
    // Routes every new spinner value through setQuantity, which ignores zero and negative values.
    spinner.valueProperty().addListener((ChangeListener)(o,old,newQty)->
    {
      if (disposed) return;
      setQuantity(Util.toFloat(newQty));
    });
  }

  public void setTraversable(boolean b)
  {
    spinner.setFocusTraversable(b);
    button.setFocusTraversable(b);
  }

  private void updateFocusWithin() { focusWithin.set(isFocusInside()); }

  /**
   * Old size classes are removed first so only one applies; LARGE has no button class, so a large
   * size leaves the button unstyled.
   */
  public void applySize(Size size)
  {
    spinner.getStyleClass().removeAll("large-qty-spinner","tiny-qty-spinner","small-qty-spinner","medium-qty-spinner");
    switch(size)
    {
      case TINY -> spinner.getStyleClass().add("tiny-qty-spinner");
      case SMALL -> spinner.getStyleClass().add("small-qty-spinner");
      case MEDIUM -> spinner.getStyleClass().add("medium-qty-spinner");
      case LARGE -> spinner.getStyleClass().add("large-qty-spinner");
    }

    button.getStyleClass().removeAll("tiny-qty-button","small-qty-button","medium-qty-button");
    switch(size)
    {
      case TINY -> button.getStyleClass().add("tiny-qty-button");
      case SMALL -> button.getStyleClass().add("small-qty-button");
      case MEDIUM -> button.getStyleClass().add("medium-qty-button");
    }
  }

  public Spinner getSpinner() { return spinner; }

  public void setQuantity(float n)
  {
    // Zero or negative input is ignored, so the property keeps its last positive value.
    if (n<=0) return;
    quantity.set(n);
  }
  public float getQuantity() { return quantity.get(); }
  public FloatProperty quantityProperty() { return quantity; }

  /**
   * The explicit preset wins over the instrument's preset quantities, and the fixed list is used
   * only when both are absent; the preset's list is copied into a new ArrayList.
   */
  private List quantityChoices()
  {
    if (preset!=null)
      return new ArrayList(preset.getQuantities());
    MWInstrument inst = getInstrument();
    if (inst!=null)
      return inst.getPresetQuantities();
    return Util.list(1f, 2f, 3f, 5f, 10f, 15f);
  }

  public MWInstrument getInstrument() { return instrument.get(); }
  public void setInstrument(MWInstrument inst) { instrument.set(inst); }
  public ObjectProperty instrumentProperty() { return instrument; }
  public void setPreset(OrderPreset pst) { preset=pst; }

  void showQuantityMenu()
  {
    // Without a parent the menu is not shown.
    if (getParent()==null) return;
    ContextMenu menu = new ContextMenu();
    MWInstrument inst = instrument.get();
    for(float qty : (List<Float>)quantityChoices())
    {
      Label label = new Label(ChartUtil.formatQuantity(qty, inst));
      label.setTextAlignment(TextAlignment.RIGHT);
      label.setAlignment(Pos.CENTER_RIGHT);
      label.setPrefWidth(90);
      CustomMenuItem mi = new CustomMenuItem(label);
      mi.setMnemonicParsing(false);
      menu.getItems().add(mi);
      // A pick sets the quantity first and then runs the change handler, so the handler sees the
      // new value.
      mi.setOnAction(event-> { if (disposed) return; setQuantity(qty); if (changeHandler!=null) changeHandler.run(); });
    }
    Label label = new Label(localize("LBL_CONFIGURE"));
    label.setTextAlignment(TextAlignment.RIGHT);
    label.setAlignment(Pos.CENTER_RIGHT);
    label.setPrefWidth(90);
    CustomMenuItem mi = new CustomMenuItem(label);
    mi.setMnemonicParsing(false);
    menu.getItems().add(mi);
    mi.setOnAction(event->
    {
      if (disposed) return;
      // The dialog is modal; once it closes the spinner is rebuilt to pick up edited presets, and
      // the rebuild happens even when no dialog was shown.
      if (getInstrument()!=null)
        new InstrumentOrderPresetsDialog(getInstrument()).showAndWait();
      else if(preset!=null)
        new GeneralOrderPresetsDialog().showAndWait();
      rebuildSpinner();
      getChildren().setAll(spinner, button);
    });
    // The button stays disabled while the menu is open and returns to the control's own disable
    // state on hiding.
    button.setDisable(true);
    menu.setOnHiding(h-> button.setDisable(isDisable()));
    menu.show(button, Side.LEFT, button.getWidth(), button.getHeight()+1);
  }

  public void fireButton() { button.fire(); }
  public boolean isFocusInside() { return spinner.isFocused() || spinner.getEditor().isFocused() || button.isFocused() || isFocused(); }
  public BooleanProperty focusInsideProperty() { return focusWithin; }
  public boolean isButtonDisabled() { return button.isDisable(); }

  public void setChangeHandler(Runnable r) { changeHandler = r; }
}
