/*
 * Builds the wizard page that defines a custom continuous futures instrument: the user picks a
 * connection, a base symbol offered by that connection's service, which contract (front through
 * twelfth) to follow, trading hours, tick size and contract months, and applyToInstrument copies
 * these choices onto an MWInstrument. Choosing a base symbol fills in the tick size and trading
 * hours, hands the symbol to the roll editor on the wizard's settings panel, and loads that
 * symbol's contract months on a later UI pass. Changing the connection reloads the base symbol
 * list. Contract months are kept per root symbol in PlatformSettings, and changing them
 * invalidates the instrument's roll dates.
 */
package com.melsanex.platform.ui.custom_instrument;

import app.export.TradingHoursSelector;
import wizard.WizardPage;

import com.melsanex.common.ChoiceItem;
import com.melsanex.common.CommonUtil;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.common.Enums.InstrumentType;
import com.melsanex.platform.common.PlatformSettings;
import com.melsanex.platform.databean.ConnectionID;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.TradingHours;
import com.melsanex.platform.service.AccountService;
import com.melsanex.platform.service.ServiceConnection;
import com.melsanex.platform.service.RollDates;
import com.melsanex.platform.service.RootSymbol;
import com.melsanex.platform.service.SymbolUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import javafx.beans.value.ChangeListener;
import javafx.geometry.VPos;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.TextArea;
import javafx.scene.control.TextField;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.Pane;

public class CustomContinuousPanel extends WizardPage {
	final CustomContinuousWizard wizard;

	private TextField symbolField;
	private ComboBox connectionCombo;
	private ComboBox baseSymbolCombo;
	private ComboBox contractCombo;
	private TradingHoursSelector tradingHoursEditor;
	private TextField titleField;
	private TextField contractMonthsField;
	private TextArea descriptionArea;
	private TextField minTickField;
	private CheckBox useDefaultCheck;
	private CheckBox minuteDailyBarsCheck;

	/**
	 * The pattern filter now attached to contractMonthsField; loadContractMonths removes it before
	 * adding one for a new symbol, so filters for earlier symbols do not pile up and reject
	 * letters the new symbol allows.
	 */
	private ChangeListener monthsListener;

	public CustomContinuousPanel(CustomContinuousWizard wizard, MWInstrument instrument) {
		super(CustomContinuousWizard.Panel.INTRO, null, CustomContinuousWizard.Panel.CONTINUOUS);
		this.wizard = wizard;

		setTop("MSG_CUSTOM_CONTINUOUS_WELCOME_CONTENT", 800);

		symbolField = new TextField(instrument == null ? "" : instrument.getSymbol());
		// An existing instrument keeps its symbol; only a new one can type one in.
		symbolField.setEditable(instrument == null);
		symbolField.setMaxWidth(200);
		// The validator gets the upper-cased symbols of every existing instrument, and is attached
		// only when creating a new instrument.
		if (instrument == null) { // only for new instruments
			List<String> symbols = new ArrayList<>();
			for (MWInstrument inst : (List<MWInstrument>)MWInstrument.getAll())
				symbols.add(inst.getSymbol().toUpperCase());
			addValidator(symbolField, symbols, getString("LBL_REQUIRED_FIELD"));
		}

		List choices = CommonUtil.newList();
		// Only connections whose capabilities support futures are offered.
		for (ServiceConnection provider : (List<ServiceConnection>)AccountService.getConnections()) {
			if (provider.getCapabilities().supports(InstrumentType.FUTURE))
				choices.add(provider.getConnection().getConnectionID());
		}
		connectionCombo = createComboBox(choices);
		if (instrument != null && instrument.getSource() != null)
			connectionCombo.setValue(instrument.getSource());
		baseSymbolCombo = createEmptyComboBox();

		titleField = new TextField();
		// The title is prefilled only when it differs from the symbol, so a title that merely
		// repeats the symbol shows as a blank field.
		if (instrument != null && !CommonUtil.isEqual((Object)instrument.getTitle(), instrument.getSymbol()))
			titleField.setText(instrument.getTitle());
		titleField.setPrefWidth(400);

		descriptionArea = new TextArea(instrument==null ? "" : instrument.getDescription());
		descriptionArea.setPrefWidth(400);
		descriptionArea.setPrefHeight(100);

		minTickField = createDecimalField(instrument == null ? "0.01" : instrument.getMinTickAsString(), true);

		tradingHoursEditor = new TradingHoursSelector(instrument == null ? null : instrument.getTradingHours());

		contractCombo = createComboBox(CommonUtil.newList(new ChoiceItem(getString("LBL_FRONT_CONTRACT"), 0),
				new ChoiceItem(getString("LBL_SECOND_CONTRACT"), 1),
				new ChoiceItem(getString("LBL_THIRD_CONTRACT"), 2),
				new ChoiceItem(getString("LBL_FOURTH_CONTRACT"), 3),
				new ChoiceItem(getString("LBL_FIFTH_CONTRACT"), 4),
				new ChoiceItem(getString("LBL_SIXTH_CONTRACT"), 5),
				new ChoiceItem(getString("LBL_SEVENTH_CONTRACT"), 6),
				new ChoiceItem(getString("LBL_EIGHTH_CONTRACT"), 7),
				new ChoiceItem(getString("LBL_NINTH_CONTRACT"), 8),
				new ChoiceItem(getString("LBL_TENTH_CONTRACT"), 9),
				new ChoiceItem(getString("LBL_ELEVENTH_CONTRACT"), 10),
				new ChoiceItem(getString("LBL_TWELFTH_CONTRACT"), 11)));
		// Preselects the item whose value equals the stored contract number; for example, contract
		// number 2 selects the third-contract item.
		if (instrument != null) {
			for (ChoiceItem item : (List<ChoiceItem>)contractCombo.getItems()) {
				if (instrument.getContractNumber() == CommonUtil.toInt(item.getValue())) {
					contractCombo.setValue(item);
					break;
				}
			}
		}

		contractMonthsField = new TextField();
		// Starts checked; loadContractMonths resets it from the stored months of the selected
		// symbol.
		useDefaultCheck = createCheckBox("LBL_USE_DEFAULT", true);

		minuteDailyBarsCheck = createCheckBox("LBL_MINUTE_DAILY_BARS", instrument == null ? false : instrument.isMinuteDailyBars());

		// For an existing instrument the base symbols are loaded before the listener below is
		// attached, so selecting its stored base symbol does not overwrite its saved tick size and
		// trading hours.
		if (instrument != null)
			populateBaseSymbols(instrument);

		baseSymbolCombo.valueProperty().addListener( (v, ov, nv) -> {
			// The value becomes null while the item list is being replaced, and there is no
			// RootSymbol to read then.
			if (nv == null) return;
			RootSymbol ri = (RootSymbol)((ChoiceItem)nv).getValue();
			minTickField.setText(CommonUtil.formatNumber(ri.getMinTick()));
			String symbol = SymbolUtil.getTradingHoursName(ri.getBaseSymbol(),ri.getExchangeCode());
			if (!CommonUtil.isBlank(symbol)) {
				tradingHoursEditor.setTradingHours(TradingHours.get(symbol));
			}
			updateWizardSymbol();
			// Deferred to a later UI pass, so this load of contract months runs after the
			// synchronous load at the end of populateBaseSymbols and sets the final state.
			UIUtil.runLater(() -> loadContractMonths(ri.getSymbolKey()));
		});

		// For a new instrument the listener is already attached, so the first symbol selected here
		// fills in its tick size and trading hours.
		if (instrument == null)
			populateBaseSymbols(instrument);

		connectionCombo.valueProperty().addListener( (v,ov,nv) -> {
			populateBaseSymbols(instrument);
		});
		// Relies on populateBaseSymbols having set a value on baseSymbolCombo in either branch
		// above.
		updateWizardSymbol();
	}

	private void loadContractMonths(String symbol) {
		// The default box is checked when PlatformSettings stores no months for this symbol.
		useDefaultCheck.setSelected(CommonUtil.isEmpty((Collection)PlatformSettings.getContractMonths().get(symbol)));

		final String permitted = SymbolUtil.getMonthCodes(symbol);
		if (!CommonUtil.isBlank(permitted)) {
			if (monthsListener != null)
				contractMonthsField.textProperty().removeListener(monthsListener);
			// If the permitted codes were "HMUZ", the pattern is ^[HMUZ]*$, so the field accepts
			// only text built from those letters.
			monthsListener = addPatternFilter(contractMonthsField, "^[" + permitted + "]*$");

			// Months are joined in list order, for example ["H","M"] becomes "HM"; an empty list
			// leaves the field text unchanged.
			List<String> months = SymbolUtil.getContractMonths(symbol);
			if (!CommonUtil.isEmpty((Collection)months)) {
				String conMonths = "";
				for (String mon : months) {
					conMonths += mon;
				}
				contractMonthsField.setText(conMonths);
			}
		}
	}

	@Override
	public void refreshControls() {
		// While the defaults are in use, the months field cannot be edited.
		contractMonthsField.setDisable(useDefaultCheck.isSelected());
	}

	private void updateWizardSymbol() {
		// Expects baseSymbolCombo to hold a value.
		RootSymbol ri = (RootSymbol)((ChoiceItem)baseSymbolCombo.getValue()).getValue();
		String symbol = ri.getBaseSymbol();
		if (connectionCombo.getValue() != null && ((ConnectionID)connectionCombo.getValue()).getService().isCQG())
			symbol = SymbolUtil.toCQGSymbol(symbol);
		// Only update the symbol if we don't have an instrument or if the symbol changed
		// or if this instrument doesn't have Roll Settings yet.
		if (wizard.instrument != null && CommonUtil.isEqual((Object)wizard.instrument.getCommonBase(), symbol) && wizard.instrument.getRollSettings() != null)
			return;
		wizard.settingsPanel.rollEditor.setSymbol(symbol);
	}

	private void populateBaseSymbols(MWInstrument instrument) {
		// Expects a selected connection, because the choices come from that connection's service.
		List<ChoiceItem> symbols = SymbolUtil.getBaseSymbolChoices(((ConnectionID)connectionCombo.getValue()).getService());
		Collections.sort(symbols);
		baseSymbolCombo.getItems().setAll(symbols);

		// Falls back to the first sorted symbol when the instrument has no base symbol or none of
		// the choices matches it.
		ChoiceItem ci = symbols.get(0);
		if (instrument != null && !CommonUtil.isBlank(instrument.getBaseSymbol())) {
			for (ChoiceItem item : symbols) {
				if (CommonUtil.isEqual(((RootSymbol)item.getValue()).getBaseSymbol(), instrument.getBaseSymbol())) {
					ci = item;
					break;
				}
			}
		}
		baseSymbolCombo.setValue(ci);
		baseSymbolCombo.getSelectionModel().select(ci);
		// The root symbol here comes from the instrument argument, not from the new selection;
		// when the selection changes, the listener's deferred call afterwards loads the months for
		// the selected item.
		loadContractMonths(SymbolUtil.getRootSymbol(instrument));
	}

	public String getSymbol2() {
		return symbolField.getText().trim();
	}

	@Override
	public void destroy() {
		super.destroy();
		tradingHoursEditor.destroy();
	}

	@Override
	protected Pane buildContent() {
		GridPane grid = createGridPane();
		int idx = 0;
		// The connection row is shown only when there is more than one connection to choose from.
		if (connectionCombo.getItems().size() > 1)
			grid.addRow(idx++, createLabel("LBL_CONNECTION"), connectionCombo);
		grid.addRow(idx++, createLabel("LBL_BASE_SYMBOL"), baseSymbolCombo);
		grid.addRow(idx++, createLabel("LBL_SYMBOL"), symbolField);
		grid.addRow(idx++, createLabel("LBL_CONTRACT"), contractCombo);
		grid.addRow(idx++, createLabel("LBL_TRADING_HOURS"), tradingHoursEditor);
		grid.addRow(idx++, createLabel("LBL_TITLE"), titleField);
		Label lbl = createLabel("LBL_DESC");
		GridPane.setValignment(lbl, VPos.TOP);
		grid.addRow(idx++, lbl, descriptionArea);
		grid.addRow(idx++, createLabel("LBL_MIN_TICK"), minTickField);
		grid.addRow(idx++, createLabel("LBL_CONTRACT_MONTHS"), createBox(contractMonthsField, useDefaultCheck));
		grid.addRow(idx++, createPlainLabel(""), minuteDailyBarsCheck);

		return grid;
	}

	@Override
	public void prepareShow() {
		stage.setTitle(wizard.getInstrument() == null ? getString("TITLE_NEW_CUSTOM_CONTINUOUS") : getString("TITLE_EDIT_CUSTOM_CONTINUOUS") + " - " + wizard.getInstrument().getSymbol());
		UIUtil.runLater(() -> symbolField.requestFocus());
		super.prepareShow();
	}

	@Override
	public void updateTitle() {
		// Unlike prepareShow, the title follows the symbol field's current text, so a new
		// instrument's title shows the symbol as it is typed.
		String title = wizard.getInstrument() == null ? getString("TITLE_NEW_CUSTOM_CONTINUOUS") : getString("TITLE_EDIT_CUSTOM_CONTINUOUS");
		stage.setTitle(title + " - " + CommonUtil.safeTrim(symbolField.getText()));
		super.updateTitle();
	}

	void applyToInstrument(MWInstrument instrument) {
		instrument.setSymbol(CommonUtil.safeTrim(symbolField.getText()));
		RootSymbol ri = (RootSymbol)((ChoiceItem)baseSymbolCombo.getValue()).getValue();
		instrument.setBaseSymbol(ri.getBaseSymbol());
		// The chosen base symbol is used for both the base symbol and the underlying.
		instrument.setUnderlying(ri.getBaseSymbol());
		instrument.setContractNumber(CommonUtil.toInt(((ChoiceItem)contractCombo.getValue()).getValue()));
		instrument.setExchange(ri.getExchange());
		instrument.setSource((ConnectionID)connectionCombo.getValue());
		instrument.setMinTick(CommonUtil.parseDouble(minTickField.getText()));
		instrument.setTitle(CommonUtil.safeTrim(titleField.getText()));
		instrument.setDescription(CommonUtil.safeTrim(descriptionArea.getText()));

		TradingHours th = tradingHoursEditor.getTradingHours();
		// With no trading hours selected, the ID is cleared to null.
		instrument.setTradingHoursID(th==null ? null : th.getName());

		String symbol = SymbolUtil.getRootSymbol(instrument);
		// With no root symbol, contract months and the minute-daily-bars setting below are left
		// untouched.
		if (CommonUtil.isBlank(symbol)) return;
		if (!CommonUtil.isBlank(SymbolUtil.getMonthCodes(symbol))) {
			// changed contract months invalidate the roll dates
			boolean invalidate = false;
			List<String> prevMonths = (List<String>)PlatformSettings.getContractMonths().get(symbol);
			// Using the defaults drops any stored months, and it invalidates the roll dates only
			// if months had been stored.
			if (useDefaultCheck.isSelected()) {
				if (!CommonUtil.isEmpty((Collection)prevMonths))
					invalidate = true;
				PlatformSettings.getContractMonths().remove(symbol);
			} else {
				List<String> months = new ArrayList<>();
				// Upper-cases the text and keeps only characters that are month codes; for
				// example, "hm1" becomes ["H","M"] if H and M are valid codes.
				String con = CommonUtil.safeTrim(contractMonthsField.getText()).toUpperCase();
				for (int i = 0; i < con.length(); i++) {
					String mon = ""+con.charAt(i);
					if (SymbolUtil.isMonthCode(mon))
						months.add(mon);
				}
				// An empty result is stored as no entry, the same as using the defaults.
				if (CommonUtil.isEmpty((Collection)months))
					PlatformSettings.getContractMonths().remove(symbol);
				else
					PlatformSettings.getContractMonths().put(symbol, months);
				if (!CommonUtil.listsEqual(months, prevMonths)) {
					invalidate = true;
				}
			}
			// Invalidation targets the wizard's instrument, not the instrument argument.
			if (invalidate)
				RollDates.invalidateRollDates(wizard.instrument);
		}

		// A cleared box is saved only when it differs from the instrument's current value, so an
		// instrument that follows the global chart setting keeps following it.
		if (minuteDailyBarsCheck.isSelected())
			instrument.setMinuteDailyBars(true);
		else if(minuteDailyBarsCheck.isSelected() != instrument.isMinuteDailyBars()) {
			instrument.setMinuteDailyBars(minuteDailyBarsCheck.isSelected());
		}
	}
}
