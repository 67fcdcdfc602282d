/*
 * Shows preset order quantities for the current instrument as tabs, kept in step with a shared
 * quantity property in both directions. Selecting a tab writes its quantity to the property, and a
 * property change selects the tab with that quantity or clears every selection when none matches.
 * Tabs are rebuilt when the instrument changes or, through ComponentRegistry registration, when an
 * order preset changes. An optional boolean property drives the disabled state.
 */
package app.trading;

import com.melsanex.common.CommonUtil;
import com.melsanex.common.ui.fx.FXTab;
import com.melsanex.common.ui.fx.TabBar;
import com.melsanex.platform.common.TimeFormat;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.OrderPreset;
import com.melsanex.platform.ui.util.Refreshable;
import presets.ComponentRegistry;
import presets.Disposable;

import java.util.ArrayList;
import java.util.List;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.FloatProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.value.ChangeListener;
import javafx.geometry.Pos;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;

public class QuantitySelector extends TabBar implements Refreshable, Disposable {
  ObjectProperty<MWInstrument> instrumentProperty;
  private FloatProperty quantityProperty;
  /**
   * Null values are ignored so the selection stays as it is.
   */
  private ChangeListener<Number> quantityListener = (obs, ov, nv) -> { if (nv != null) selectQuantity(nv.floatValue()); };
  private ChangeListener<MWInstrument> instrumentListener = (obs, ov, nv) -> rebuildItems();
  private BooleanProperty disableProperty = null;
  private ChangeListener<Boolean> disableListener = (obs, ov, nv) -> { setDisable(nv); };

  public QuantitySelector(ObjectProperty<MWInstrument> instrument, FloatProperty quantityProperty, BooleanProperty disableProperty) {
    super();
    getStyleClass().add("qty-selector");
    instrumentProperty = instrument;
    this.quantityProperty = quantityProperty;
    rebuildItems();
    ComponentRegistry.register(this);
    instrumentProperty.addListener(instrumentListener);
    this.quantityProperty.addListener(quantityListener);
    // Ignored while disabled, so tab changes then leave the quantity alone. When selectQuantity
    // selects a tab, the same value is written back and fires no further change.
    selectedTabProperty().addListener((obs, ov, nv) -> {
      if (isDisable()) return;
      if (nv != null) {
        this.quantityProperty.setValue(((QuantityTab)nv).getQuantity());
      }
    });
    this.disableProperty = disableProperty;
    // Optional; when null, the disabled state is left to the caller.
    if (disableProperty != null) {
      disableProperty.addListener(disableListener);
      setDisable(disableProperty.get());
    }
    HBox.setHgrow(this, Priority.ALWAYS);
    setAlignment(Pos.CENTER_LEFT);
  }

  @Override
  public void destroy() {
    // Runs the TabBar cleanup, then detaches from the registry and from every property this class
    // listens to.
    super.destroy();
    ComponentRegistry.unregister(this);
    instrumentProperty.removeListener(instrumentListener);
    quantityProperty.removeListener(quantityListener);
    if (disableProperty != null)
      disableProperty.removeListener(disableListener);
  }

  @Override
  public void presetChanged(OrderPreset ps) {
    rebuildItems();
  }

  /**
   * Without an instrument, the fixed list 1, 2, 3, 5, 10, 15 is used.
   */
  private List<Float> presetQuantities() {
    MWInstrument i = instrumentProperty.get();
    if (i != null)
      return i.getPresetQuantities();
    else
    return CommonUtil.asList(new Float[] {1f, 2f, 3f, 5f, 10f, 15f});
  }
  
  private void rebuildItems() {
    List<QuantityTab> tabs = new ArrayList<>();
    List<Float> qtys = presetQuantities();
    MWInstrument i = instrumentProperty.get();
    for (Float qty : qtys) {
      // With no instrument, labels are formatted from the number alone; otherwise they follow the
      // instrument's quantity format.
      String label = i == null ? TimeFormat.formatValue(qty, qty) : TimeFormat.formatQuantity(qty, i);
      tabs.add(new QuantityTab(this, label, qty.floatValue()));
    }
    getTabs().setAll(tabs);
    // Reselects the current quantity so the selection survives the rebuild.
    selectQuantity(quantityProperty.get());
  }
  
  private void selectQuantity(float qty) {
    for (FXTab tab : getTabs()) {
      // Exact float equality: a quantity of 2.5 with presets 1, 2 and 3 matches no tab, so every
      // tab is deselected.
      if (((QuantityTab)tab).getQuantity() == qty) {
        setSelectedTab(tab);
        return;
      }
    }
    for (FXTab tab : getTabs())
      tab.setSelected(false);
  }

  @Override
  public boolean isEnabled() {
    return false;
  }

  @Override
  public boolean isShowOverflow() {
    return false;
  }
}
