/*
 * A tab holding one preset quantity for QuantitySelector, which reads it back when the tab is
 * selected. Its context menu offers one configure item that opens the order preset dialog for the
 * owner's current instrument.
 */
package app.order.ui;

import com.melsanex.common.ui.UIUtil;
import com.melsanex.common.ui.fx.Tab2;
import com.melsanex.platform.databean.MWInstrument;

import javafx.scene.control.ContextMenu;
import javafx.scene.input.ContextMenuEvent;

class QuantityTab extends Tab2 {
  	final QuantitySelector owner;
    private float quantity;

    public QuantityTab(QuantitySelector owner, String name, float quantity) {
      super(name);
      this.owner = owner;
      getStyleClass().add("qty-tab");
      this.quantity = quantity;
    }

    @Override
    protected void handleContextMenu(ContextMenuEvent e) {
      ContextMenu ctxMenu = new ContextMenu();
      owner.addMenuItem(ctxMenu, "LBL_CONFIGURE", (h)->{
        // The instrument is read when the item is chosen, so the dialog gets whatever the selector
        // holds then, which may be null.
        InstrumentOrderPresetsDialog area = new InstrumentOrderPresetsDialog((MWInstrument) owner.instrumentProp.get());
        area.show();
      });
      UIUtil.showContextMenu(ctxMenu, e);
    }

    public float getQuantity() {
      return this.quantity;
    }
  }
