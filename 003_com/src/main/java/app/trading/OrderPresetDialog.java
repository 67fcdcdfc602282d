/*
 * Opens a form dialog holding an OrderPresetEditor for one instrument's preset, using either the
 * stored preset or a fresh one seeded from the default. The Update button has the editor write its
 * fields into the preset, records and saves it in ComponentRegistry, then closes the dialog; the
 * cancel button never calls buildPreset.
 */
package app.trading;

import com.melsanex.common.Enums;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.OrderPreset;
import com.melsanex.platform.ui.util.FormDialog;

import registry.ComponentRegistry;

import javafx.scene.control.ButtonBase;
import app.order.ui.OrderPresetEditor;

/** Dialog used to edit an instrument's order presets. */
public class OrderPresetDialog extends FormDialog
{
	public OrderPresetDialog(MWInstrument ins)
	{
		super(UIUtil.getMainStage(), false);
		setTitle(getString("TITLE_ORDER_PRESETS", ins.getTitle()));
		setTop(getString("MSG_ORDER_PRESETS", ins.getTitle()), 600);
		setIcon(Enums.Icon.PENCIL);

		OrderPreset op = getOrCreatePreset(ins);
		OrderPresetEditor editor = new OrderPresetEditor(op, ins);
		setCenterContent(editor);

		ButtonBase save = createButton("BTN_UPDATE", e -> {
			OrderPreset updated = editor.buildPreset();
			ComponentRegistry.updatePreset(updated);
			ComponentRegistry.savePreset(updated);
			closeAndSetClosable(false);
		});

		setBottomButtons(save, createCancelButton());
	}

	/**
	 * Returns the registered preset if there is one. Otherwise it builds a preset for the
	 * instrument type and copies settings from the default preset for that type and source type,
	 * except that the quantity comes from the instrument's default. With no default preset, the
	 * new preset keeps its constructor values, and it is not registered here.
	 */
	private OrderPreset getOrCreatePreset(MWInstrument ins)
	{
		OrderPreset op = ComponentRegistry.getPreset(ins);
		if(op == null)
		{
			op = new OrderPreset(ins, ins.getType());
			OrderPreset defop = ComponentRegistry.getDefaultPreset(ins.getType(), ins.getSourceType());
			if(defop != null)
			{
				op.setOrderType(defop.getOrderType());
				op.setTif(defop.getTif());
				op.setOrderExpiry(defop.getOrderExpiry());
				op.setQuantity(ins.getDefaultQuantity());
				op.setQuantityInc(defop.getQuantityInc());
				op.setOffset(defop.getOffset());
				op.setLimitOffset(defop.getLimitOffset());
				op.setStopOffset(defop.getStopOffset());
				op.setTrailOffset(defop.getTrailOffset());
				op.setTriggerOTH(defop.isTriggerOTH());
				op.setTradeRoute(defop.getTradeRoute());
			}
		}
		return op;
	}
}
