/*
 * Searches only the instruments already held locally through MWInstrument.getAll, with no service
 * request. build creates the controls once, picks the result columns from the primary connection's
 * capabilities and fills the table. Typing in the symbol field, or changing the type, the exchange
 * or the include-expired box, reruns refreshResults, which filters the full list and replaces the
 * table contents. A double-click or Enter on the table calls notifySelected on the
 * SelectionListener, and getSelectedInstruments returns a copy of the selected rows.
 */
package app.instrument;

import com.melsanex.common.CommonUtil;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.common.BuildEdition;
import com.melsanex.platform.common.Enums.InstrumentType;
import com.melsanex.platform.databean.Columns;
import com.melsanex.platform.databean.Exchange;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.TableConfig;
import com.melsanex.platform.service.AccountService;
import com.melsanex.platform.service.ServiceConnection;
import com.melsanex.platform.ui.util.Refreshable;

import java.util.ArrayList;
import java.util.List;

import javafx.scene.Node;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableColumn.SortType;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.input.KeyCode;
import javafx.scene.layout.Priority;
import javafx.scene.layout.VBox;

public class LocalSearchPanel extends javafx.scene.layout.VBox implements InstrumentSource, Refreshable {
	private TextField symbolField;
	private ComboBox typeCombo, exchangeCombo;
	private CheckBox includeExpiredBox;
	private TableView resultsTable;

	/**
	 * Set by the first build, so a later call returns at once instead of adding a second set of
	 * children.
	 */
	private boolean built = false;
	private boolean multiSelect = true;
	private SelectionListener listener;
	
	public LocalSearchPanel(SelectionListener listener, boolean multiSelect) {
		this.listener = listener;
		this.multiSelect = multiSelect;
		setSpacing(5);
	}

	@Override
	public void build() {
		if (built) return;
		built = true;
		
		symbolField = createTextField("", 200, false);
		// The type list starts from the account's types. INDICATOR is added if missing, and the
		// custom types are added only when their features are enabled.
		List<InstrumentType> types = CommonUtil.asList(AccountService.getInstrumentTypes());
		if (!types.contains(InstrumentType.INDICATOR)) types.add(InstrumentType.INDICATOR);
		if (BuildEdition.isCustomInstrumentsEnabled()) types.add(InstrumentType.CUSTOM);
		if (AccountService.isCustomContinuousEnabled()) types.add(InstrumentType.CUSTOM_CONTINUOUS);
		typeCombo = createCombo(types, text("LBL_ALL"));
		typeCombo.setMaxWidth(200);
		includeExpiredBox = createCheckBox("LBL_INCLUDE_EXPIRED", false);


		exchangeCombo = createCombo(Exchange.getAll(), text("LBL_ALL"));
		exchangeCombo.setMaxWidth(200);
		
		List<Node> fields = CommonUtil.asList(createFieldLabel("LBL_SYMBOL"), symbolField);
		
		// The type selector is shown only when the account itself has more than one type, counted
		// before the additions above.
		if (AccountService.getInstrumentTypes().length > 1) {
			CommonUtil.addAll(fields, createSpacer(10), createFieldLabel("LBL_TYPE"), typeCombo);
		}
		if (AccountService.isExchangeSearchEnabled())
			CommonUtil.addAll(fields, createSpacer(10), createFieldLabel("LBL_EXCHANGE"), exchangeCombo);

		ServiceConnection provider = AccountService.getPrimaryConnection();
		TableConfig config = new TableConfig();
		// Symbol-only providers put SYMBOL first, so sorting uses column 0. Otherwise the sort
		// uses column 1, which is SYMBOL in the layouts that begin with UNDERLYING and
		// SEARCH_DESC3 in the compact layout.
		int tableSortCol = 1;
		if (provider.isSymbolOnlySearch()) {
			tableSortCol = 0;
			config.add(Columns.Instrument.SYMBOL, Columns.Instrument.CURRENCY, Columns.Instrument.DESCRIPTION);
		}
		else if (provider.showsPrimaryExchange()) {
			config.add(Columns.Instrument.UNDERLYING, Columns.Instrument.SYMBOL, Columns.Instrument.SEARCH_DESC3,
					Columns.Instrument.TYPE, Columns.Instrument.EXPIRY_DATE, Columns.Instrument.CURRENCY,
					Columns.Instrument.EXCHANGE, Columns.Instrument.PRIMARY_EXCHANGE);
		}
		else if (provider.getProviderInfo().isCompactSearch()) {
			config.add(Columns.Instrument.SYMBOL, Columns.Instrument.SEARCH_DESC3, Columns.Instrument.TYPE,
					Columns.Instrument.CURRENCY, Columns.Instrument.EXCHANGE);
		}
		else {
			config.add(Columns.Instrument.UNDERLYING, Columns.Instrument.SYMBOL, Columns.Instrument.SEARCH_DESC3,
					Columns.Instrument.TYPE, Columns.Instrument.EXPIRY_DATE, Columns.Instrument.CURRENCY,
					Columns.Instrument.EXCHANGE);
		}
		// A service name column is added only when more than one service is present.
		if (AccountService.getServices().size() > 1) config.add(Columns.Instrument.SERVICE_NAME);
		resultsTable = createTable(800, 400, !multiSelect);
		resultsTable.setOnMouseReleased(e -> { if (UIUtil.isDoubleClick(e)) listener.notifySelected(); });
		resultsTable.setOnKeyReleased(e -> { if (e.getCode().equals(KeyCode.ENTER)) listener.notifySelected(); });

		config.configure(resultsTable);
		resultsTable.setColumnResizePolicy(TableView.CONSTRAINED_RESIZE_POLICY_FLEX_LAST_COLUMN);
		
		// Enter, letters, digits, Backspace and Delete refresh the results. Down selects the first
		// result and moves focus into the table. The event is consumed only when the field has
		// text, so with an empty field it still passes to the enclosing nodes.
		symbolField.setOnKeyReleased((e) -> {
			if (e.getCode().equals(KeyCode.ENTER)  
					|| e.getCode().isLetterKey() || e.getCode().isDigitKey()
					|| e.getCode().equals(KeyCode.BACK_SPACE)
					|| e.getCode().equals(KeyCode.DELETE) ) {
				refreshResults();
			}
			else if (e.getCode().equals(KeyCode.DOWN)) {
				if (resultsTable.getItems().size() == 0) return;
				resultsTable.getSelectionModel().clearAndSelect(0);
				resultsTable.requestFocus();
			}
			if (!CommonUtil.isBlank(symbolField.getText())) e.consume();
		});
		
		exchangeCombo.valueProperty().addListener((v, o, n) -> { refreshResults(); });
		includeExpiredBox.selectedProperty().addListener((v, o, n) -> { refreshResults(); });
		typeCombo.valueProperty().addListener((v, o, n) -> { refreshResults(); requestInitialFocus(); });
		VBox.setVgrow(resultsTable, Priority.ALWAYS);
		getChildren().addAll(createMessage("MSG_LOCAL_SEARCH", 800), createRow(fields), resultsTable, includeExpiredBox);
		refreshResults();
		
		// Sort by the default column in ascending order
		TableColumn col = (TableColumn)resultsTable.getColumns().get(tableSortCol);
		// Sorting by the chosen column is set up after the first fill of the table.
		resultsTable.getSortOrder().add(col);
		col.setSortType(SortType.ASCENDING);
		col.setSortable(true);
	}
	
	@Override
	public void requestInitialFocus() {
		symbolField.requestFocus();
	}

	@Override
	public List getSelectedInstruments() {
		return new ArrayList(resultsTable.getSelectionModel().getSelectedItems());
	}

	@Override
	public boolean hasSelection() {
		return resultsTable.getSelectionModel().getSelectedItems().size() > 0;
	}

	/**
	 * The "all" text in either combo is not an enum or an Exchange, so it maps to null, and
	 * findInstruments then skips that filter.
	 */
	private void refreshResults() {
		Object t = typeCombo.getValue();
		InstrumentType type = null;
		if (t instanceof InstrumentType) type = (InstrumentType)t;
		
		Object ex = exchangeCombo.getValue();
		String exSymbol = null;
		if (ex instanceof Exchange) exSymbol = ((Exchange)ex).getSymbol();
		List results = findInstruments(symbolField.getText(), type, exSymbol);
		resultsTable.getItems().setAll(results);
		if (CommonUtil.isEmpty(results))
			resultsTable.setPlaceholder(new Label(text("LBL_NO_MATCHING_RESULTS")));
	}

	
	/**
	 * The text is trimmed and upper-cased, e.g. " es" becomes "ES". An instrument matches when its
	 * symbol, or CommonUtil.getBaseSymbol of it, starts with that text; blank text matches every
	 * instrument. Expired instruments are dropped first unless the box is ticked. The type must be
	 * equal, and the exchange is compared with CommonUtil.matches.
	 */
	private List findInstruments(String symbol, InstrumentType type, String exchange) {
		List results = new ArrayList<>();
		symbol = symbol.trim().toUpperCase();
		boolean includeExpired = includeExpiredBox.isSelected();
		for (MWInstrument instr : (List<MWInstrument>)MWInstrument.getAll()) {
			String sym = instr.getSymbol().toUpperCase();
			String base = CommonUtil.getBaseSymbol(sym);
			if (!includeExpired && instr.isExpired()) continue;
			if (CommonUtil.isBlank(symbol) || sym.startsWith(symbol) || base.startsWith(symbol)) {
				if (type != null && instr.getType() != type) continue;
				if (!CommonUtil.isBlank(exchange) && !CommonUtil.matches(exchange, instr.getExchange())) continue;
				results.add(instr);
			}
		}
		return results;
	}
}
