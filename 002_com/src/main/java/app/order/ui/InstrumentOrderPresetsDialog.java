/*
 * Edits the order preset of a single instrument in a dialog that holds one OrderPresetEditor.
 * createPresetFor returns the instrument's stored preset, or builds a new one seeded from the
 * default preset for the instrument's type and source type. On update, the editor's saved preset
 * goes to OrderPresetStore.update and then store before the dialog closes. A newly built preset is
 * not stored by createPresetFor, so cancelling leaves the store as it was.
 */
package app.order.ui;

import app.ui3.ValidatedDialog;

import com.melsanex.common.Enums;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.OrderPreset;

import javafx.scene.control.ButtonBase;

import com.melsanex.platform.databean.OrderPresetStore;

public class InstrumentOrderPresetsDialog extends ValidatedDialog {

	public InstrumentOrderPresetsDialog(MWInstrument instrument) {
		super(UIUtil.getOwnerWindow(), false);

		setTitle(localize("TITLE_ORDER_PRESETS", instrument.getTitle()));
		setTopMessage(localize("MSG_ORDER_PRESETS", instrument.getTitle()), 600);
		setIcon(Enums.Icon.PENCIL);

		OrderPresetEditor editor = new OrderPresetEditor(createPresetFor(instrument), instrument);
		this.setCenterNode(editor);

		// Buttons
		ButtonBase okButton = createLabeledButtonHandled("BTN_UPDATE", ev -> {
		  OrderPreset orderPreset = editor.savePreset();
		  OrderPresetStore.update(orderPreset);
		  OrderPresetStore.store(orderPreset);
		  forceClose(false);
		});
		setBottomButtons(okButton, createDefaultCancelButton());
	}

	private OrderPreset createPresetFor(MWInstrument instrument) {
		var orderPreset = OrderPresetStore.findForInstrument(instrument);
		// With no stored default for the type, the new preset keeps whatever values the
		// OrderPreset constructor gives it.
		if (orderPreset == null) {
			orderPreset = new OrderPreset(instrument, instrument.getType());
			var defaultPreset = OrderPresetStore.findDefault(instrument.getType(), instrument.getSourceType());
			if (defaultPreset != null) {
				orderPreset.setOrderType(defaultPreset.getOrderType());
				orderPreset.setTif(defaultPreset.getTif());
				orderPreset.setOrderExpiry(defaultPreset.getOrderExpiry());
				// The quantity comes from the instrument's own default quantity, not from the type
				// default; every other field is copied from the default preset.
				orderPreset.setQuantity(instrument.getDefaultQuantity());
				orderPreset.setQuantityInc(defaultPreset.getQuantityInc());
				orderPreset.setOffset(defaultPreset.getOffset());
				orderPreset.setLimitOffset(defaultPreset.getLimitOffset());
				orderPreset.setStopOffset(defaultPreset.getStopOffset());
				orderPreset.setTrailOffset(defaultPreset.getTrailOffset());
				orderPreset.setTriggerOTH(defaultPreset.isTriggerOTH());
				orderPreset.setTradeRoute(defaultPreset.getTradeRoute());
			}
		}

		return orderPreset;
	}
}
