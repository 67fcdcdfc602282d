/*
 * A JavaFX control that pairs a quantity spinner with a drop-down button of preset quantities, and
 * keeps a float quantity property in step with the spinner in both directions. The spinner is
 * rebuilt from the instrument's minimum step and its order preset each time the instrument or a
 * preset changes, becoming a float or an integer spinner as the step requires. Focus listeners
 * record whether any part holds focus, and an optional external boolean drives disablement.
 * destroy() detaches the listeners and unregisters from the preset registry, after which the
 * destroyed flag turns each guarded listener into a no-op.
 */
package com.melsanex.platform.ui.util;

import com.melsanex.common.CommonUtil;
import com.melsanex.common.Enums.Icon;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.common.Enums.Size;
import com.melsanex.platform.common.TimeFormat;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.OrderPreset;

import java.util.ArrayList;
import java.util.List;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.FloatProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleFloatProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.value.ChangeListener;
import javafx.geometry.Pos;
import javafx.geometry.Side;
import javafx.scene.control.Button;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.CustomMenuItem;
import javafx.scene.control.Label;
import javafx.scene.control.Spinner;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.text.TextAlignment;

public class QuantityBox extends HBox implements Refreshable, PresetSupport.Disposable
{
  private Runnable onQuantityChanged = null;
  private boolean destroyed = false;
  /**
   * Used only until the constructor swaps in a caller-supplied property, if one is passed.
   */
  private FloatProperty quantityProperty = new SimpleFloatProperty();
  private BooleanProperty focusWithin = new SimpleBooleanProperty(false);
  private BooleanProperty externalDisable = null;
  private ObjectProperty<MWInstrument> instrumentProperty;
  private Spinner spinner;
  private OrderPreset orderPreset;
  private Button menuButton;
  /**
   * True only for the single-instrument constructor, so destroy() unbinds only the properties this
   * box created itself.
   */
  private boolean ownsProperties = false;
  
  public QuantityBox(MWInstrument instr)
  {
    // A null instrument gives a starting quantity of 1; ownsProperties is set only after the
    // delegated constructor has finished.
    this(new SimpleObjectProperty<>(instr), new SimpleFloatProperty(instr == null ? 1 : instr.getDefaultQuantity()), null);
    ownsProperties = true;
  }
  
  public QuantityBox(ObjectProperty<MWInstrument> instrProp, FloatProperty qtyProp, BooleanProperty disable)
  {
    setAlignment(Pos.CENTER_LEFT);
    instrumentProperty = instrProp;
    
    menuButton = createButton(Icon.DROP_DOWN_MENU, e -> showQuantityMenu());
    menuButton.getStyleClass().add("flat-button");
    
    // This must run before the listeners below, since they attach to the spinner it creates.
    rebuildSpinner();
    
    HBox.setHgrow(spinner, Priority.ALWAYS);
    getChildren().setAll(spinner, menuButton);
    
    focusedProperty().addListener((obs, oldV, newV) -> updateFocusState());  
    spinner.focusedProperty().addListener((obs, oldV, newV) -> { if (destroyed) return; updateFocusState(); quantityProperty.set(CommonUtil.toFloat(spinner.getValue())); } );  
    // Commits the spinner value when the editor loses focus; setQuantity drops values of zero or
    // less.
    spinner.getEditor().focusedProperty().addListener((obs, oldV, newV) -> { if (destroyed) return; updateFocusState(); if (newV == false && oldV != null) setQuantity(CommonUtil.toFloat(spinner.getValue())); } );
    spinner.valueProperty().addListener((obs, oldV, newV) -> { if (destroyed) return; quantityProperty.set(CommonUtil.toFloat(spinner.getValue())); } );
    menuButton.focusedProperty().addListener((obs, oldV, newV) -> updateFocusState());
    spinner.disableProperty().bind(disableProperty());
    disabledProperty().addListener((obs, oldV, newV) -> menuButton.setDisable(newV));
    
    instrumentProperty.addListener(instrumentListener);
    PresetSupport.ComponentRegistry.register(this);
    
    if (disable != null) 
    {
      this.externalDisable = disable;
      disable.addListener(externalDisableListener);
      setDisable(disable.get());
    }

    float initialQty = 0;
    if (qtyProp != null) 
    {
      this.quantityProperty = qtyProp;
      initialQty = qtyProp.get();
    }
    
    // Added after the swap above, so the listener sits on whichever property the box ends up
    // using.
    quantityProperty().addListener(quantityListener);
    // A nonzero incoming quantity is pushed into the spinner; otherwise the spinner's
    // preset-derived value becomes the quantity.
    if (initialQty != 0) UIUtil.setSpinnerValue(spinner, CommonUtil.toSpinnerValue(Float.valueOf(initialQty)));
    else setQuantity(CommonUtil.toFloat(spinner.getValue()));
  }
  
  @Override public void destroy()
  {
    if (destroyed) return;
    destroyed = true;
    
    // Properties supplied by a caller are left bound.
    if (ownsProperties)
    {
      instrumentProperty.unbind();
      quantityProperty.unbind();
    }
    
    focusWithin.unbind();
    spinner.disableProperty().unbind();
    
    PresetSupport.ComponentRegistry.unregister(this);
    
    if (externalDisable != null) externalDisable.removeListener(externalDisableListener);
    instrumentProperty.removeListener(instrumentListener);
    quantityProperty.removeListener(quantityListener);
  }

  @Override public void onPresetChanged(OrderPreset preset)
  {
    // The spinner object is replaced, so the children must be reset to show the new one.
    UIUtil.runOnUIThread(() -> { rebuildSpinner(); getChildren().setAll(spinner, menuButton); });
  }
  
  private void rebuildSpinner()
  {
    if (destroyed) return;
    MWInstrument instrument = instrumentProperty.get();
    // The instrument's own preset wins; the preset from setOrderPreset is used only when there is
    // no instrument.
    OrderPreset preset = instrument == null ? orderPreset : instrument.getOrderPreset();
    float inc = 1;

    if (instrument != null) inc = instrument.getMinStep();
    // Example: minStep 0.01 with preset increment 0.05 gives step 0.05, and a preset quantity of
    // 0.02 is not above it, so qty stays 0.05.
    if (preset != null && preset.getQuantityInc() > inc) inc = preset.getQuantityInc();
    float qty = inc;
    if (preset != null && preset.getQuantity() > inc) qty = preset.getQuantity();
    float min = inc;
    if (preset != null && preset.getMinQuantity() > min) min = preset.getMinQuantity();
    
    // Fractional steps use a float spinner, everything else an integer spinner
    if (instrument != null && instrument.supportsFractionalVolume() && inc < 1)
    {
      // The maximum shrinks as the step gets finer: step 0.005 allows 99999, step 0.05 allows
      // 999999, and anything below 0.0001 allows 999.
      float maxValue = 999;
      if (inc >= .0001f) maxValue = 99999;
      if (inc >= .01f) maxValue = 999999;
      
      spinner = createFloatSpinner(qty, min, maxValue, inc);
      spinner.setPrefWidth(120);
      setQuantity(qty);
      setPrefWidth(130);
    }
    else
    {
      // All values are rounded, so a step of 2.6 becomes 3.
      spinner = createIntSpinner(Math.round(qty), Math.round(min), 999999999, Math.round(inc));
      setQuantity(Math.round(qty));
      setPrefWidth(100);
    }
    
    // Each rebuilt spinner gets this listener, so edits on it flow into the quantity property.
    spinner.valueProperty().addListener((obs, oldV, newV) -> { if (destroyed) return; setQuantity(CommonUtil.toFloat(newV)); });
    
  }

  public void setTraversable(boolean b)
  {
    spinner.setFocusTraversable(b);
    menuButton.setFocusTraversable(b);
  }

  private void updateFocusState()
  {
    focusWithin.set(hasFocus());
  }

  public void setSize(Size size)
  {
    // The old size classes are cleared first so only one applies; LARGE has no button class, so
    // the button loses any earlier size class.
    spinner.getStyleClass().removeAll("large-qty-spinner", "tiny-qty-spinner", "small-qty-spinner", "medium-qty-spinner");
    switch (size)
    {
      case TINY : spinner.getStyleClass().add("tiny-qty-spinner"); break;
      case SMALL : spinner.getStyleClass().add("small-qty-spinner"); break;
      case MEDIUM : spinner.getStyleClass().add("medium-qty-spinner"); break;
      case LARGE : spinner.getStyleClass().add("large-qty-spinner"); break;
    }
    menuButton.getStyleClass().removeAll("tiny-qty-button", "small-qty-button", "medium-qty-button");
    switch (size)
    {
      case TINY : menuButton.getStyleClass().add("tiny-qty-button"); break;
      case SMALL : menuButton.getStyleClass().add("small-qty-button"); break;
      case MEDIUM : menuButton.getStyleClass().add("medium-qty-button"); break;
    }
  }
  
  public Spinner getSpinner() { return spinner; }
  
  public void setQuantity(float qty) 
  { 
    // A zero or negative quantity is ignored, so the last positive value is kept.
    if (qty <= 0) return;
    quantityProperty.set(qty); 
  }
  
  public float getQuantity()
  {
    return quantityProperty.get(); 
  }
  
  public FloatProperty quantityProperty() { return quantityProperty; }
  
  private List availableQuantities()
  {
    // Priority: the explicit preset's list, then the instrument's presets, then a fixed default
    // list.
    if (orderPreset != null) return new ArrayList<>(orderPreset.getQuantities());
    MWInstrument instr = getInstrument();
    if (instr != null) return instr.getPresetQuantities();
    return CommonUtil.asList(1f, 2f, 3f, 5f, 10f, 15f);
  }
  
  public MWInstrument getInstrument()
  {
    return instrumentProperty.get();
  }
  public void setInstrument(MWInstrument instrument)
  {
    instrumentProperty.set(instrument);
  }
  
  public ObjectProperty instrumentProperty()
  {
    return instrumentProperty;
  }
  public void setOrderPreset(OrderPreset preset)
  {
    this.orderPreset = preset; 
  }
  
  void showQuantityMenu() 
  {
    // The menu is not shown for a box that is not in a scene graph.
    if (getParent() == null) return;
    
    ContextMenu menu = new ContextMenu();

    MWInstrument instrument = instrumentProperty.get();
    for(Float quantity : (List<Float>)availableQuantities())
    {
      final float q = quantity;
      // Each quantity is formatted against the current instrument, which may be null.
      Label label = new Label(TimeFormat.format(q, instrument));
      label.setTextAlignment(TextAlignment.RIGHT);
      label.setAlignment(Pos.CENTER_RIGHT);
      label.setPrefWidth(90);
      CustomMenuItem item = new CustomMenuItem(label);
      item.setMnemonicParsing(false);
      menu.getItems().add(item);
      
      // A menu pick also runs the onQuantityChanged callback; spinner edits do not.
      item.setOnAction(e -> 
      { 
        if (destroyed) return;
        setQuantity(q); 
        if (onQuantityChanged != null) onQuantityChanged.run();
      } );
    }
    
    Label label = new Label(getString("LBL_CONFIGURE"));
    label.setTextAlignment(TextAlignment.RIGHT);
    label.setAlignment(Pos.CENTER_RIGHT);
    label.setPrefWidth(90);
    CustomMenuItem item = new CustomMenuItem(label);
    item.setMnemonicParsing(false);
    menu.getItems().add(item);
    item.setOnAction(e -> 
    { 
      if (destroyed) return;
      // showAndWait blocks until the dialog closes, so the rebuild below sees any preset edits
      // made in it.
      if (getInstrument() != null) new TradeDialogs.OrderPresetDialog(getInstrument()).showAndWait();
      else if (orderPreset != null) new TradeDialogs.OrderPresetsDialog().showAndWait();
      rebuildSpinner();
      getChildren().setAll(spinner, menuButton);
    } );
    
    // The button stays disabled while the menu is open and is restored to the box's own disable
    // state when it hides.
    menuButton.setDisable(true);
    menu.setOnHiding(e -> menuButton.setDisable(isDisable()));
    menu.show(menuButton, Side.LEFT, menuButton.getWidth(), menuButton.getHeight()+1);
  }
  
  public void openMenu()
  {
    // Firing the button runs its action handler, which opens the quantity menu.
    menuButton.fire();
  }
  
  public boolean hasFocus()
  {
    // True if the spinner, its editor, the menu button or the box itself has focus.
    return spinner.isFocused() || spinner.getEditor().isFocused() || menuButton.isFocused() || isFocused();
  }
  
  public BooleanProperty focusProperty()
  {
    return focusWithin;
  }
  
  public boolean isMenuDisabled()
  {
    return menuButton.isDisable();
  }

  /**
   * This is the reverse of the spinner value listeners: property changes are pushed back into the
   * spinner.
   */
  private ChangeListener<Number> quantityListener = (obs, oldV, newV) -> UIUtil.setSpinnerValue(spinner, CommonUtil.toSpinnerNumber(newV));

  private ChangeListener externalDisableListener = (v, oldV, newV) ->
  {
    setDisable((Boolean)newV);
  };
  private ChangeListener instrumentListener = (v, oldV, newV) -> 
  { 
    if (destroyed) return; 
    // The rebuild is posted to the UI thread, and the children are reset so the new spinner is
    // shown.
    UIUtil.runOnUIThread(() -> { rebuildSpinner(); getChildren().setAll(spinner, menuButton); });
  };

  public void setOnQuantityChanged(Runnable onQuantityChanged)
  {
    // This is called after a quantity is picked from the drop-down menu.
    this.onQuantityChanged = onQuantityChanged;
  }
}
