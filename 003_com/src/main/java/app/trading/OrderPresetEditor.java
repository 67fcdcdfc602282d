/*
 * Provides the form that edits an OrderPreset: choice combos for order type, TIF, expiry and trade
 * route, tick-offset spinners, a default quantity and increment, and a sorted list of quick
 * quantities. The constructor reads the available choices from the instrument's service connection
 * and sizes the quantity spinners from the instrument's minimum step. The add, remove and reset
 * buttons change only the list view; nothing reaches the preset until buildPreset copies every
 * control value into it. QuantityCell calls back into allowsFractions and getQuantityIncrement to
 * format the rows.
 */
package app.trading;

import com.melsanex.common.CommonUtil;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.TimeFormat;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.OrderPreset;
import com.melsanex.platform.service.AccountService;
import com.melsanex.platform.service.ConnectionProvider;
import com.melsanex.platform.service.TradeRoute;
import com.melsanex.platform.service.services.ServiceConnection;
import com.melsanex.platform.ui.util.Refreshable;

import registry.ComponentRegistry;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.ListView;
import javafx.scene.control.Spinner;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.VBox;

/** An editor component for editing an instrument's order presets. */
public class OrderPresetEditor extends VBox implements Refreshable
{
	private OrderPreset preset;
	private MWInstrument ins;

	private ComboBox orderTypeCombo;
	private ComboBox tifCombo;
	private ComboBox expiryCombo;
	private ComboBox tradeRouteCombo;
	private Spinner offsetSpinner;
	private Spinner limitOffsetSpinner;
	private Spinner stopOffsetSpinner;
	private Spinner trailOffsetSpinner;
	private Spinner quantitySpinner;
	private Spinner quantityIncSpinner;
	private CheckBox triggerOthCheck;
	private Button addButton;
	private Button removeButton;
	private Button resetButton;
	private ListView quantitiesList;

	public OrderPresetEditor(OrderPreset op, MWInstrument ins)
	{
		setSpacing(5);
		addButton = newButton("BTN_ADD");
		removeButton = newButton("BTN_REMOVE");
		// Reset reloads the list from the preset, which keeps its stored quantities until
		// buildPreset runs.
		resetButton = newActionButton("BTN_RESET", e -> { setQuantities(preset.getQuantities()); refresh(); });

		this.ins = ins;
		preset = op;

		Enums.InstrumentType insType = op.getInstrumentType();
		ConnectionProvider svcp = AccountService.getConnectionProvider(ins);
		ServiceConnection conn = svcp.getConnection();
		orderTypeCombo = createChoiceCombo(conn.getSupportedOrderTypes(ins), op.getOrderType());
		tifCombo = createChoiceCombo(conn.getSupportedTIFs(null, null), op.getTif());
		expiryCombo = createChoiceCombo(TimeFormat.getOrderExpiries(null, null, null), op.getOrderExpiry());

		tradeRouteCombo = createComboBox();
		// The route combo lists a placeholder first, then each distinct route name for the
		// instrument's exchange; a blank stored route selects the placeholder.
		if(conn.hasTradeRoutes())
		{
			String exchange = ins == null ? null : ins.getExchange();
			List<TradeRoute> routeList = svcp.getTradeRouteService().getRoutes(exchange);
			if(!CommonUtil.isEmpty((Collection)routeList))
			{
				List<String> routes = new ArrayList<>();
				routes.add(getString("SELECT_TRADE_ROUTE"));
				for(TradeRoute route : routeList)
					if(!routes.contains(route.getName())) routes.add(route.getName());
				tradeRouteCombo = createChoiceCombo(routes, CommonUtil.isBlank(op.getTradeRoute()) ? getString("SELECT_TRADE_ROUTE") : op.getTradeRoute());
			}
		}

		triggerOthCheck = createStateCheckBox("", op.isTriggerOTH());
		offsetSpinner = createIntSpinner(op.getOffset(), 1, 99999, 1);
		limitOffsetSpinner = createIntSpinner(op.getLimitOffset(), 1, 99999, 1);
		stopOffsetSpinner = createIntSpinner(op.getStopOffset(), 1, 99999, 1);
		trailOffsetSpinner = createIntSpinner(op.getTrailOffset(), 1, 99999, 1);
		// The quantity step is the instrument's min step, or 0.00000001 for crypto types when
		// there is no instrument, and 1 otherwise.
		float qtyInc = 1.0f;
		if(ins != null) qtyInc = ins.getMinStep();
		else if(insType != null && insType.isCrypto()) qtyInc = 0.00000001f;
		// A step below 1, or fractional-volume support, gives decimal spinners. Otherwise the
		// spinners count whole units, with the preset values and step rounded; for example, a
		// stored 2.6 shows as 3.
		if(qtyInc < 1 || (ins != null && ins.supportsFractionalVolume()))
		{
			quantitySpinner = createDecimalSpinner(op.getQuantity(), qtyInc, 99999, qtyInc);
			quantitySpinner.setPrefWidth(110);
			quantityIncSpinner = createDecimalSpinner(op.getQuantityInc(), qtyInc, 99999, qtyInc);
			quantityIncSpinner.setPrefWidth(110);
		}
		else
		{
			quantitySpinner = createCountSpinner(Math.round(op.getQuantity()), Math.round(qtyInc), 9999999, Math.round(qtyInc));
			quantityIncSpinner = createCountSpinner(Math.round(op.getQuantityInc()), Math.round(qtyInc), 9999999, Math.round(qtyInc));
		}

		quantitiesList = createListView(250, 150, true);
		quantitiesList.setCellFactory(l -> new QuantityCell(OrderPresetEditor.this));
		setQuantities(op.getQuantities());

		addButton.setOnAction(e -> {
			// The dialog's step comes from the increment spinner unless the instrument's min step
			// is at least 1, in which case the min step wins.
			float inc =  CommonUtil.toFloat(quantityIncSpinner.getValue());
			if(ins != null && ins.getMinStep() >= 1) inc = ins.getMinStep();
			AddQuantityDialog dlg = new AddQuantityDialog(CommonUtil.toFloat(quantitySpinner.getValue()), inc);
			dlg.showAndWait();
			if(dlg.isCancelled()) return;
			List<Float> list = getQuantities();
			// A quantity already in the list is ignored; a new one is added and the whole list is
			// re-sorted.
			if(list.contains(dlg.getQuantity())) return;
			list.add(dlg.getQuantity());
			CommonUtil.sort(list);
			setQuantities(list);
			refresh();
		});
		removeButton.setOnAction(e -> {
			// Removes every selected value; with nothing selected, the list is left as it is.
			if(CommonUtil.isEmpty((Collection)quantitiesList.getSelectionModel().getSelectedItems())) return;
			List<Float> list = getQuantities();
			for(Object sel : quantitiesList.getSelectionModel().getSelectedItems())
				list.remove((Float)sel);
			setQuantities(list);
			refresh();
		});

		int row = 0;
		GridPane gp = createGrid();
		gp.addRow(row++, createLabel("LBL_ORDER_TYPE"), orderTypeCombo);
		if(AccountService.supportsTIF(null))
			gp.addRow(row++, createLabel("LBL_TIF"), tifCombo);
		if(AccountService.supportsOrderExpiry(null))
			gp.addRow(row++, createLabel("LBL_EXPIRES"), expiryCombo);
		// The trade route row appears only when the combo has items.
		if(AccountService.supportsTradeRoute(null) && tradeRouteCombo.getItems().size() > 0)
			gp.addRow(row++, createLabel("LBL_TRADE_ROUTE"), tradeRouteCombo);

		row = 0;
		GridPane gp2 = createGrid();
		gp2.addRow(row++, createLabel("LBL_OFFSET"), offsetSpinner, createHintLabel("LBL_OFFSET_TICKS"));
		gp2.addRow(row++, createLabel("LBL_LIMIT_OFFSET"), limitOffsetSpinner, createHintLabel("LBL_OFFSET_TICKS"));
		gp2.addRow(row++, createLabel("LBL_STOP_OFFSET"), stopOffsetSpinner, createHintLabel("LBL_OFFSET_TICKS"));
		gp2.addRow(row++, createLabel("LBL_TRAIL_OFFSET"), trailOffsetSpinner, createHintLabel("LBL_OFFSET_TICKS"));
		getChildren().setAll(createSectionHeader("LBL_SETTINGS"), createRow(gp, createHSpacer(10), gp2));

		if(AccountService.isTriggerOTHAvailable(ins, null))
			getChildren().add(createRow(createLabel("LBL_TRIGGER_OTH"), triggerOthCheck, createHintLabel("LBL_TRIGGER_OTH_DESC")));

		getChildren().addAll(createSectionHeader("LBL_ORDER_SIZES"),
			createRow(createLabel("LBL_DEFAULT_QUANTITY"), quantitySpinner, createHSpacer(10), createLabel("LBL_QUANTITY_INC"), quantityIncSpinner),
			createVSpacer(5), createRow(addButton, removeButton, resetButton), quantitiesList);
		refresh();
	}


	/** Refreshable method for setting the disable state of the buttons. */
	@Override
	public void refresh()
	{
		addButton.setDisable(false);
		// Reset is enabled only while the list differs from the preset's quantities, and remove
		// only while something is selected; add is always enabled.
		resetButton.setDisable(CommonUtil.listsEqual(preset.getQuantities(), getQuantities()));
		removeButton.setDisable(CommonUtil.isEmpty((Collection)quantitiesList.getSelectionModel().getSelectedItems()));
	}



	/**
	 * Returns a copy, so callers can add, remove and sort freely before writing back with
	 * setQuantities.
	 */
	private List<Float> getQuantities()
	{
		return new ArrayList<>(quantitiesList.getItems());
	}

	private void setQuantities(List<Float> qtys)
	{
		quantitiesList.getItems().setAll(qtys);
	}


	/**
	 * Writes every control into the same preset object that was passed in, so the caller's
	 * instance changes too. The route placeholder or a blank route is stored as null, and the
	 * preset is handed to ComponentRegistry.updatePreset before it is returned.
	 */
	public OrderPreset buildPreset()
	{
		preset.setOrderType((Enums.OrderType)orderTypeCombo.getValue());
		preset.setTif((Enums.TIF)tifCombo.getValue());
		preset.setOrderExpiry((Enums.OrderExpiry)expiryCombo.getValue());
		preset.setTriggerOTH(triggerOthCheck.isSelected());
		preset.setQuantities(getQuantities());
		preset.setQuantity(CommonUtil.toFloat(quantitySpinner.getValue()));
		preset.setQuantityInc(CommonUtil.toFloat(quantityIncSpinner.getValue()));
		preset.setOffset(CommonUtil.toInt(offsetSpinner.getValue()));
		preset.setLimitOffset(CommonUtil.toInt(limitOffsetSpinner.getValue()));
		preset.setStopOffset(CommonUtil.toInt(stopOffsetSpinner.getValue()));
		preset.setTrailOffset(CommonUtil.toInt(trailOffsetSpinner.getValue()));

		String tr = (String)tradeRouteCombo.getValue();
		if(CommonUtil.isBlank(tr) || CommonUtil.isEqual(tr, getString("SELECT_TRADE_ROUTE"))) tr = null;
		preset.setTradeRoute(tr);
		ComponentRegistry.updatePreset(preset);
		return preset;
	}

	/**
	 * Fractions are allowed when the current increment is below 1 (for example 0.5), for the three
	 * crypto instrument types, or when the instrument supports fractional volume.
	 */
	final boolean allowsFractions()
	{
		if(getQuantityIncrement() < 1.0f) return true;
		if(CommonUtil.isOneOf(preset.getInstrumentType(), Enums.InstrumentType.CRYPTO_CURRENCY, Enums.InstrumentType.CRYPTO_MCFUT, Enums.InstrumentType.CRYPTO_SCFUT)) return true;
		if(ins != null && ins.supportsFractionalVolume()) return true;
		return false;
	}

	/**
	 * Reads the live increment spinner, so the list formatting follows whatever value it holds
	 * now.
	 */
	final float getQuantityIncrement()
	{
		return  CommonUtil.toFloat(quantityIncSpinner.getValue());
	}
}
