/*
 * A tab bar with one tab per preset quantity for the current instrument, kept in two-way step with
 * a quantity property. Choosing a tab writes its quantity into the property, and a property change
 * selects the matching tab or deselects all when none matches. Tabs are rebuilt when the
 * instrument or any preset in OrderPresetStore changes, and an optional boolean property is
 * mirrored into the disabled state. destroy detaches all of these listeners.
 */
package app.order.ui;

import com.melsanex.platform.ui.util.Refreshable;

import com.melsanex.common.Util;
import com.melsanex.common.ui.fx.Tab2;
import com.melsanex.common.ui.fx.TabBar;
import com.melsanex.platform.common.ChartUtil;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.OrderPreset;

import java.util.ArrayList;
import java.util.List;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.FloatProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.value.ChangeListener;
import javafx.geometry.Pos;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;

import com.melsanex.platform.databean.OrderPresetStore;
import com.melsanex.platform.databean.PresetListener;

public class QuantitySelector extends TabBar implements Refreshable, PresetListener {
  /**
   * Package-private so QuantityTab can read the current instrument for its configure dialog.
   */
  ObjectProperty instrumentProp;
  private FloatProperty quantityProp;
  private ChangeListener<Number> quantityListener = (obs, ov, nv)-> {
    if (nv != null) selectQuantity(nv.floatValue());
  };
  private ChangeListener instrumentListener = (obs, ov, nv)-> rebuildTabs();
  private BooleanProperty disableProp = null;
  private ChangeListener<Boolean> disableListener = (obs, ov, nv)-> setDisable(nv);

  public QuantitySelector(ObjectProperty instrumentProperty, FloatProperty quantityProperty, BooleanProperty disableProp) {
    getStyleClass().add("qty-selector");
    this.instrumentProp = instrumentProperty;
    this.quantityProp = quantityProperty;
    rebuildTabs();
    OrderPresetStore.addListener(this);
    this.instrumentProp.addListener(instrumentListener);
    this.quantityProp.addListener(quantityListener);
    // While disabled, selecting a tab leaves the quantity alone; a tab chosen by selectQuantity
    // carries the property's own value, so writing it back makes no change.
    selectedTabProperty().addListener((obs, ov, nv)-> {
      if (isDisable()) return;
      if (nv != null)
        quantityProperty.setValue(((QuantityTab)nv).getQuantity());
    });
    this.disableProp = disableProp;
    if (disableProp != null) {
      disableProp.addListener(disableListener);
      // Copied once here because the listener only sees later changes.
      setDisable(disableProp.get());
    }
    HBox.setHgrow(this, Priority.ALWAYS);
    setAlignment(Pos.CENTER_LEFT);
  }

  @Override
  public void destroy() {
    super.destroy();
    OrderPresetStore.removeListener(this);
    instrumentProp.removeListener(instrumentListener);
    quantityProp.removeListener(quantityListener);
    if (disableProp != null)
      disableProp.removeListener(disableListener);
  }

  @Override
  public void presetChanged(OrderPreset preset) {
    rebuildTabs();
  }

  private List getPresetQuantities() {
    MWInstrument instr = (MWInstrument) instrumentProp.get();
    if (instr != null)
      return instr.getPresetQuantities();
    // Without an instrument a fixed default set of 1, 2, 3, 5, 10 and 15 is used.
    return Util.list(1f, 2f, 3f, 5f, 10f, 15f);
  }

  private void rebuildTabs() {
    List<Tab2> list = new ArrayList<Tab2>();
    MWInstrument instr = (MWInstrument) instrumentProp.get();
    for(float qty : (List<Float>) getPresetQuantities()) {
      // Without an instrument the quantity is passed to formatQuantity as both arguments.
      String str = instr == null ? ChartUtil.formatQuantity(qty, qty) : ChartUtil.formatQuantityFor(qty, instr);
      list.add(new QuantityTab(this, str, qty));
    }

    getTabs().setAll(list);
    // setAll drops the previous selection, so the current quantity is selected again; a quantity
    // outside the presets leaves no tab selected.
    selectQuantity(quantityProp.get());
  }

  private void selectQuantity(float qty) {
    for(Tab2 tab : (List<Tab2>)getTabs()) {
      // Exact float equality: with the default presets a quantity of 4 matches no tab, and 5
      // selects the fifth tab.
      if (((QuantityTab)tab).getQuantity() == qty) {
        setSelectedTab(tab);
        return;
      }
    }
    // No match deselects every tab so no stale quantity appears chosen.
    for(Tab2 tab : (List<Tab2>)getTabs()) {
      tab.setSelected(false);
    }
  }

  @Override
  public boolean isShowCloseButtons() {
    return false;
  }

  @Override
  public boolean isShowRightToolBar() {
    return false;
  }
}
