/*
 * Presents the instrument search form: a symbol field, a description field and type, exchange,
 * currency, expiration, strike and option-type choosers. layoutControls arranges them in a grid
 * whose shape depends on the selected instrument type. buildControls creates the controls and
 * wires listeners: changing the type rebuilds the grid and, for option types, fetches expirations
 * for the entered underlying, and picking an expiration fetches its strikes. Both fetches run
 * through TaskScheduler and post their results, plus the busy and enable cleanup, back to the UI
 * thread with UIUtil.runLater. The getters turn combo selections into typed values and return null
 * for placeholder or "all" entries.
 */
package app.instrument;

import com.melsanex.common.ChoiceItem;
import com.melsanex.common.CommonUtil;
import com.melsanex.common.TaskScheduler;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.common.Enums.InstrumentType;
import com.melsanex.platform.common.Enums.OptionType;
import com.melsanex.platform.databean.Currency;
import com.melsanex.platform.databean.Exchange;
import com.melsanex.platform.service.AccountService;
import com.melsanex.platform.service.SymbolUtil;
import com.melsanex.platform.service.services.Service;
import com.melsanex.platform.ui.util.ThemedStage;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.ComboBox;
import javafx.scene.control.TextField;
import javafx.scene.layout.GridPane;

public class InstrumentEntryPanel extends InstrumentPanelBase {
	protected Button searchButton;
	protected TextField symbolField, descriptionField;
	/**
	 * Each combo mixes item kinds: a leading translated placeholder or "all" text, followed by
	 * ChoiceItem, enum or Exchange values, which is why every getter checks the item's type before
	 * casting.
	 */
	protected ComboBox currencyCombo, exchangeCombo, typeCombo, expirationCombo, strikeCombo, optionTypeCombo;

	public InstrumentEntryPanel(Service contract) {
		super(contract);
	}

	public InstrumentEntryPanel(Service contract, String preferenceKey) {
		super(contract, preferenceKey);
	}
	
	@Override
	public void requestInitialFocus() {
		symbolField.requestFocus();
	}

	/**
	 * When true, the type combo gets a leading "all" entry, and selecting it makes
	 * getInstrumentType return null.
	 */
	protected boolean allowsAllTypes() { return true; }

	@Override
	protected void buildControls() {
		if (allowsAllTypes()) typeCombo = createCombo(availableTypes(), text("LBL_ALL"));
		else typeCombo = createCombo(availableTypes());
		typeCombo.setPrefWidth(150);
		symbolField = createTextField("", 180, false);
		currencyCombo = createCombo(Currency.getAllSymbols(), text("LBL_ALL"));
		descriptionField = createTextField("", 300, false);

		exchangeCombo = createCombo(Exchange.getAll(), text("LBL_ALL"));
		exchangeCombo.setMaxWidth(250);
		exchangeCombo.setPrefWidth(120);
		optionTypeCombo = createCombo(OptionType.values(), text("LBL_ALL"));
		// The expiration and strike combos start with only their placeholder text and are filled
		// later by loadExpirations and loadStrikes.
		expirationCombo = createPlaceholderCombo(text("LBL_SELECT_EXPIRATION"));
		strikeCombo = createPlaceholderCombo(text("LBL_SELECT_STRIKE"));

		searchButton = createSearchButton();

		registerField(symbolField);
		registerField(descriptionField);

		// Does nothing while the inherited updating flag is set. The grid is rebuilt before
		// updateForType runs, because the layout depends on the new type. Switching to an option
		// type clears the current results and loads expirations; any other type clears the results
		// only when the previous type was an option.
		typeCombo.valueProperty().addListener((v, o, n) -> {
			if (updating) return;
			InstrumentType type = getInstrumentType();
			applyType(type);
			layoutControls();
			updateForType(type);			
			if (type != null && type.isOption()) {
				itemsHolder.getItems().clear();
				loadExpirations();
				requestInitialFocus();
			}
			else {
				if (o instanceof InstrumentType && ((InstrumentType)o).isOption()) itemsHolder.getItems().clear();
				requestInitialFocus();								
			}
		});

		expirationCombo.valueProperty().addListener((v, o, n) -> {
			if (updating) return;
			loadStrikes();
		});

		// Fires on both focus gain and focus loss. Because of the early return, expirations load
		// when the field loses focus, or when it gains focus while blank, in which case
		// loadExpirations returns at once.
		symbolField.focusedProperty().addListener((v, o, n) -> {
			// skip while the symbol field is focused and has text
			if (symbolField.isFocused() && !CommonUtil.isTrue(CommonUtil.isBlank(symbolField.getText()))) return;  
			
			InstrumentType type = getInstrumentType();
			if (type != null && type.isOption()) {
				loadExpirations();
			}
		});
	}
	
	/**
	 * Futures and option types label the symbol field as the underlying; the method returns
	 * already translated text, not a key.
	 */
	protected String getSymbolLabelKey() {
		InstrumentType type = getInstrumentType();
		return type != null && (type.isOption() || type == InstrumentType.FUTURE) ? text("LBL_UNDERLYING") : text("LBL_SYMBOL");
	}
	
	@Override
	protected void layoutControls() {
		InstrumentType type = getInstrumentType();
		
		// Build a grid for the labels and fields
		GridPane grid = new GridPane();
		grid.setHgap(8);
		grid.setVgap(5);
		grid.setAlignment(Pos.CENTER_LEFT);
		container.getChildren().setAll(grid);

		// Option layout uses two rows. The type combo spans three columns so that the first row
		// lines up with the seven cells of the expiration, strike, call and search row.
		if (type != null && type.isOption() && isTypeShown()) {
			int row = 0;
			int col = 0;
			
			grid.add(createLabel(getSymbolLabelKey()), col++, row);
			grid.add(symbolField, col++, row);
			grid.add(createLabel("LBL_TYPE"), col++, row);
			GridPane.setColumnSpan(typeCombo, 3);
			grid.add(typeCombo, col++, row++);

			col = 0;
			grid.add(createLabel("LBL_EXPIRATION"), col++, row);
			grid.add(expirationCombo, col++, row);
			grid.add(createLabel("LBL_STRIKE"), col++, row);
			grid.add(strikeCombo, col++, row);
			grid.add(createLabel("LBL_CALL"), col++, row);
			grid.add(optionTypeCombo, col++, row);
			grid.add(searchButton, col++, row);
		}
		else {
			// Fields in one row, or in two rows when there are too many
			int row = 0;
			grid.add(createLabel(getSymbolLabelKey()), 0, row);
			List<Node> fields = CommonUtil.asList(symbolField);
			
			boolean descriptionOnRow = true;
			// cols counts grid cells: 2 for the symbol label and field, plus 2 for each optional
			// group shown; currency is left out for CASH.
			int cols = 2;
			
			if (isTypeShown()) {
				CommonUtil.addAll(fields, createSpacer(8), createLabel("LBL_TYPE"), typeCombo);
				cols += 2;
			}
			if (isExchangeShown()) {
				CommonUtil.addAll(fields, createSpacer(8), createLabel("LBL_EXCHANGE"), exchangeCombo); 
				cols += 2;
			}
			if (isCurrencyShown() && type != InstrumentType.CASH) {
				CommonUtil.addAll(fields, createSpacer(8), createLabel("LBL_CURRENCY"), currencyCombo); 
				cols += 2;
			}
			
			// Example: with type, exchange and currency all shown, cols is 2+2+2+2 = 8 > 6, so the
			// fields take the first row and the search button moves to a second row. With only
			// type and exchange shown, cols is 6 and everything stays on one row unless the
			// description is shown.
			if (cols > 6 || isDescriptionShown()) descriptionOnRow = false;
			
			if (!descriptionOnRow) {
				grid.add(createRow(fields), 1, row);
				row++;
				// The list is emptied once placed, so the same list collects the second row.
				fields.clear();
			}

			// Description (if shown) and search button
			if (isDescriptionShown()) {
				grid.add(createLabel("LBL_DESCRIPTION"), 0, row);
				fields.add(descriptionField);
			}
			CommonUtil.addAll(fields, createSpacer(8), searchButton);
			grid.add(createRow(fields), 1, row);
		}
	}


	/**
	 * Fetches expirations for the trimmed symbol off the UI thread. The combo's user data records
	 * the symbol whose list is loaded, and it is set only after a load completes, so a repeat call
	 * for the same symbol does nothing. The finally block ends the busy state even when the
	 * service call throws.
	 */
	private void loadExpirations() {
		String symbol = CommonUtil.trim(symbolField.getText());
		if (CommonUtil.isBlank(symbol)) return;
		if (CommonUtil.isEqual(symbol, expirationCombo.getUserData())) return;		// already loaded
		
		ThemedStage stage = (ThemedStage)UIUtil.getFocusedStage();
		stage.beginBusy();
		
		TaskScheduler.execute(() -> {
			try {
				List<Long> expirations = service.getExpirations(symbol, getInstrumentType(), getExchangeSymbol());
	
				UIUtil.runLater(() -> {
					// Each entry shows the date as month/day/year and keeps the raw timestamp as
					// its ChoiceItem value, which getExpiration returns.
					SimpleDateFormat df = new SimpleDateFormat("MM/dd/yyyy");
					expirationCombo.getItems().setAll(text("LBL_SELECT_EXPIRATION"));
					if (!CommonUtil.isEmpty(expirations)) {
						for (Long expiry : expirations) {
							if (expiry == null) continue;
							if (expiry+86400000L < AccountService.getCurrentTime()) continue;		// skip expirations more than a day in the past
							expirationCombo.getItems().add(new ChoiceItem(df.format(new Date(expiry)), expiry));
						}
					}	
					// Selecting the placeholder at index 0 fires the expiration listener, which
					// calls loadStrikes; that clears the strikes and returns, because the
					// placeholder yields no expiration.
					expirationCombo.getSelectionModel().select(0);
					expirationCombo.setUserData(symbol);
					layoutControls();
					requestInitialFocus();
				});
	
			}
			finally {
				UIUtil.runLater(() -> {
					setInputsEnabled(true);
					stage.endBusy();
				});
			}
		});
	}

	/**
	 * Resets the strike list to its placeholder before checking inputs, so strikes from an earlier
	 * expiration are gone even when nothing is fetched. An empty result returns from inside the
	 * try block, but the finally block still re-enables inputs and ends the busy state.
	 */
	private void loadStrikes() {
		strikeCombo.getItems().setAll(text("LBL_SELECT_STRIKE"));
		String symbol = CommonUtil.trim(symbolField.getText());
		Long expiry = getExpiration();
		if (CommonUtil.isBlank(symbol) || expiry == null) return;
		
		ThemedStage stage = (ThemedStage)UIUtil.getFocusedStage();
		stage.beginBusy();
		
		TaskScheduler.execute(() -> {
			try {
				List<Double> strikes = service.getStrikes(symbol, getInstrumentType(), getExchangeSymbol(), expiry);
				if (CommonUtil.isEmpty(strikes)) return;
	
				UIUtil.runLater(() -> {
					// OPTION strikes show two decimals. Every other type goes through formatPrice
					// with a 0.01 tick, or with the symbol's own tick size for FUTURE_OPTION when
					// that size is nonzero.
					double tickSize = 0.01;
					if (getInstrumentType() == InstrumentType.FUTURE_OPTION) {
						double ts = SymbolUtil.getTickSize(symbol);
						if (ts != 0) tickSize = ts;
					}
					for (Double strike : strikes) {
						if (getInstrumentType() == InstrumentType.OPTION) 
							strikeCombo.getItems().add(new ChoiceItem(CommonUtil.formatDecimal(strike, 2), strike));
						else 
							strikeCombo.getItems().add(new ChoiceItem(formatPrice(strike, tickSize), strike));
					}
					strikeCombo.getSelectionModel().select(0);
					requestInitialFocus();
				});
			}
			finally {
				UIUtil.runLater(() -> {
					setInputsEnabled(true);
					stage.endBusy();
				});
			}
		});
	}
	
	/**
	 * Certain tick sizes produce fractional text, and the (int) casts truncate rather than round.
	 * In the first group, the fractional part times 320 is padded to three digits after an
	 * apostrophe: 100.5 with tick 0.03125 gives 160, so "100'160", and 101.25 gives 80, so
	 * "101'080". Tick 0.125 gives eighths: 99.375 becomes "99 3/8". Any other tick uses the
	 * decimal places from CommonUtil.getPrecision.
	 */
	private static String formatPrice(double price, double tickSize) {
		int precision = CommonUtil.getPrecision(tickSize);
		if (tickSize == 0.015625 || tickSize == 0.03125 || tickSize == 0.0078125) {
			double intPart = Math.floor(price);
			int vv = (int)(320 * (price - intPart));
			String pad = "";
			if (vv < 10) pad = "00";
			else if (vv < 100) pad = "0";
			
			return ((int)intPart) + "'" + pad + vv;
		}
		else if (tickSize == 0.125) {
			double intPart = Math.floor(price);
			int vv = (int)(8 * (price - intPart));
			return ((int)intPart) + " " + vv + "/8";
		}
		else if (tickSize == 0.0078125) {
			double intPart = Math.floor(price);
			int vv = (int)(128 * (price - intPart));
			return ((int)intPart) + " " + vv + "/128";
		}
		else if (tickSize == 0.00390625) {
			double intPart = Math.floor(price);
			int vv = (int)(256 * (price - intPart));
			return ((int)intPart) + " " + vv + "/256";
		}
		return CommonUtil.formatDecimal(price, precision);
	}

	@Override
	protected Long getExpiration() {
		// Returns null before buildControls has run and while the placeholder text is selected.
		if (expirationCombo == null) return null;
		Object v = expirationCombo.getValue();
		return (v instanceof ChoiceItem ? (Long)((ChoiceItem)v).getValue() : null);
	}

	@Override
	protected Double getStrike() {
		if (strikeCombo == null) return null;
		Object v = strikeCombo.getValue();
		return (v instanceof ChoiceItem ? (Double)((ChoiceItem)v).getValue() : null);
	}

	@Override
	protected OptionType getOptionType() {
		if (optionTypeCombo == null) return null;
		Object v = optionTypeCombo.getValue();
		return (v instanceof OptionType ? (OptionType)v : null);
	}

	@Override
	protected String getExchangeSymbol() {
		if (exchangeCombo == null) return null;
		Object ex = exchangeCombo.getValue();
		return (ex instanceof Exchange ? ((Exchange)ex).getSymbol() : null);
	}

	@Override
	protected String getCurrencyCode() {
		if (currencyCombo == null) return null;
		// The translated "all" entry maps to null; any other value is one of the strings from
		// Currency.getAllSymbols.
		if (CommonUtil.matches(currencyCombo.getValue(), text("LBL_ALL"))) return null;
		else return (String)currencyCombo.getValue();
	}

	@Override
	protected String getSymbolText() { return symbolField.getText(); }

	@Override
	protected String getDescriptionText() { return descriptionField == null ? null : descriptionField.getText(); }

	@Override
	protected InstrumentType getInstrumentType() {
		if (typeCombo == null) return null;
		Object t = typeCombo.getValue();
		return (t instanceof InstrumentType ? (InstrumentType)t : null);
	}

	@Override
	protected boolean isTypeFixed() {
		return false;
	}

	@Override
	public void updateSearchButton() {
		String symbol = CommonUtil.trim(symbolField.getText());
		String desc = CommonUtil.trim(descriptionField.getText());
		// Search is enabled when either the symbol or the description has non-blank text.
		searchButton.setDisable(CommonUtil.isBlank(symbol) && CommonUtil.isBlank(desc));
	}

	@Override
	protected void setInputsEnabled(boolean b) {
		symbolField.setDisable(!b);
		descriptionField.setDisable(!b);
		currencyCombo.setDisable(!b);
		exchangeCombo.setDisable(!b);
		typeCombo.setDisable(!b);
		expirationCombo.setDisable(!b);
		strikeCombo.setDisable(!b);
		optionTypeCombo.setDisable(!b);
		
		// On enabling, the button state is recomputed from the field contents rather than simply
		// switched on.
		if (!b) searchButton.setDisable(true);
		else updateSearchButton();
	}


}
