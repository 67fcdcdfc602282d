/*
 * Builds the filter bar of an instrument search panel: a symbol field, a description field, and
 * type, exchange, currency and option-type combos, plus an expiration and strike chooser filled
 * from the search service for option types. Changing the type combo rebuilds the layout and table;
 * for option types it also clears the results and loads expirations for the typed symbol, and
 * choosing an expiration then loads its strikes. Each lookup runs on a background task and posts
 * its UI changes back through UIUtil.runLater, ending with setSearching(true). The overridden
 * getters give the inherited search code the current filter values and return null when a combo
 * holds something other than a typed value.
 */
package app.search;

import com.melsanex.platform.ui.util.ThemedStage;

import com.melsanex.common.NameValuePair;
import com.melsanex.common.TaskExecutor;
import com.melsanex.common.Util;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.Enums.InstrumentType;
import com.melsanex.platform.databean.Currency;
import com.melsanex.platform.databean.Exchange;
import com.melsanex.platform.service.ServiceRegistry;
import com.melsanex.platform.service.SymbolUtil;
import com.melsanex.platform.service.history.ServiceEvent;

import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.List;

import javafx.beans.value.ChangeListener;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.ComboBox;
import javafx.scene.control.TextField;
import javafx.scene.layout.GridPane;

public class InstrumentSearchDialog extends InstrumentSearchPanel
{
  protected TextField symbolField;
  protected TextField descriptionField;

  /**
   * These raw combos can hold localized strings such as the "all" label or a prompt next to typed
   * items (InstrumentType, Exchange, NameValuePair), so every getter below checks the item type
   * before casting.
   */
  protected ComboBox currencyCombo;
  protected ComboBox exchangeCombo;
  protected ComboBox typeCombo;
  /**
   * Its userData stores the symbol whose expirations were last loaded (set in lookupExpirations),
   * which lets a repeat lookup for the same symbol return without querying.
   */
  protected ComboBox expirationCombo;
  protected ComboBox strikeCombo;
  protected ComboBox optionTypeCombo;

  protected Button searchButton;

  public InstrumentSearchDialog(ServiceEvent evt) {
    super(evt);
  }

  public InstrumentSearchDialog(ServiceEvent evt, String title) {
    super(evt, title);
  }

  @Override
  public void onActivate() {
    symbolField.requestFocus();
  }

  /**
   * Returning false builds the type combo without the "all" entry, so getInstrumentType can only
   * yield a concrete type once one is selected.
   */
  protected boolean showAllOption() {
    return true;
  }

  @Override
  protected void addFilterControls() {
    typeCombo = showAllOption() ? createComboBox((Collection)getAvailableTypes(), localize("LBL_ALL")) : createComboBox(getAvailableTypes());
    typeCombo.setPrefWidth(150);
    symbolField = createTextField("", 180, false);
    currencyCombo = createComboBox((Collection)Currency.getAllSymbols(), localize("LBL_ALL"));
    descriptionField = createTextField("", 300, false);
    exchangeCombo = createComboBox((Collection)Exchange.getAll(), localize("LBL_ALL"));
    exchangeCombo.setMaxWidth(250);
    exchangeCombo.setPrefWidth(120);
    optionTypeCombo = createComboBox(Enums.OptionType.values(), localize("LBL_ALL"));
    expirationCombo = createPromptComboBox(localize("LBL_SELECT_EXPIRATION"));
    strikeCombo = createPromptComboBox(localize("LBL_SELECT_STRIKE"));
    searchButton = createSearchButton();
    bindKeyHandler(symbolField);
    bindKeyHandler(descriptionField);

    // While disabledFlag is set the listener returns at once, so neither the layout nor the table
    // is rebuilt.
    typeCombo.valueProperty().addListener((ChangeListener<Object>) (ov, oldVal, newVal) -> {
      if (disabledFlag) {
        return;
      }
      InstrumentType instType = getInstrumentType();
      onInstrumentTypeChanged(instType);
      addExtraControls();
      configureTable(instType);
      // There are three cases: a new option type clears stale rows and loads expirations; a change
      // between two non-option types keeps the rows and only refocuses; a change from an option
      // type to anything else clears the rows as well.
      if (instType != null && instType.isOption()) {
        table.getItems().clear();
        lookupExpirations();
        onActivate();
      }
      else if (!(oldVal instanceof InstrumentType) || !((InstrumentType)oldVal).isOption()) {
        onActivate();
      }
      else { // old value was an option
        table.getItems().clear();
        onActivate();
      }
    });

    // If the prompt string is picked instead of a date, getLongValue gives null and lookupStrikes
    // only resets the strike list to its prompt.
    expirationCombo.valueProperty().addListener((ChangeListener<Object>) (ov, oldVal, newVal) -> {
      if (disabledFlag) {
        return;
      }
      lookupStrikes();
    });

    // For option types, a change in focus triggers an expiration lookup. lookupExpirations returns
    // when the symbol is blank or matches the combo's userData, so refocusing on an unchanged
    // symbol sends no new query.
    symbolField.focusedProperty().addListener((obs, wasFocused, isFocused) -> {
      if (symbolField.isFocused() && !Util.isEmpty(Util.isEmpty(symbolField.getText()))) return;
      InstrumentType instType = getInstrumentType();
      if (instType != null && instType.isOption()) {
        lookupExpirations();
      }
    });
  }

  /**
   * Example: OPTION-like types and FUTURE get the "underlying" label; every other type, or none,
   * gets "symbol".
   */
  protected String getSymbolLabel() {
    InstrumentType instType = getInstrumentType();
    if (instType != null && (instType.isOption() || instType == InstrumentType.FUTURE)) {
      return localize("LBL_UNDERLYING");
    }
    return localize("LBL_SYMBOL");
  }

  /**
   * Runs on every type change and after expirations load. setAll replaces the previous grid, and
   * because the same field and combo objects are placed again, typed text and selections carry
   * over.
   */
  @Override
  protected void addExtraControls() {
    InstrumentType instType = getInstrumentType();
    GridPane optionGrid = new GridPane();
    optionGrid.setHgap(8);
    optionGrid.setVgap(5);
    optionGrid.setAlignment(Pos.CENTER_LEFT);

    optionsBox.getChildren().setAll(optionGrid);

    // The option layout has two rows: symbol and type on top, with type spanning three columns to
    // sit above the expiration and strike columns, then expiration, strike, call/put and the
    // search button.
    if (instType != null && instType.isOption() && showTypeColumn()) {
      int row=0, col=0;
      optionGrid.add(createLabel(getSymbolLabel()), col++, row);
      optionGrid.add(symbolField, col++, row);
      optionGrid.add(createLabel("LBL_TYPE"), col++, row);
      GridPane.setColumnSpan(typeCombo, 3);
      optionGrid.add(typeCombo, col++, row);
      row++;

      col=0;
      optionGrid.add(createLabel("LBL_EXPIRATION"), col++, row);
      optionGrid.add(expirationCombo, col++, row);
      optionGrid.add(createLabel("LBL_STRIKE"), col++, row);
      optionGrid.add(strikeCombo, col++, row);
      optionGrid.add(createLabel("LBL_CALL"), col++, row);
      optionGrid.add(optionTypeCombo, col++, row);
      optionGrid.add(searchButton, col++, row);
    }
    else {
      int row=0, col=0;
      optionGrid.add(createLabel(getSymbolLabel()), 0, 0);
      List<Node> nodes = Util.list(symbolField);
      // col counts two grid columns per label-and-control pair, starting at 2 for the symbol.
      // Example: type, exchange and currency all shown gives 8, which is above 6, so the search
      // button moves to a second row; symbol and type alone give 4 and keep it on the first row.
      col += 2;
      if (showTypeColumn()) {
        Util.add(nodes, createSpacer(8),  createLabel("LBL_TYPE"), typeCombo);
        col += 2;
      }
      if (isOptionSupported()) {
        Util.add(nodes, createSpacer(8), createLabel("LBL_EXCHANGE"), exchangeCombo);
        col += 2;
      }
      if (hasSearchButton() && instType != InstrumentType.CASH) {
        Util.add(nodes, createSpacer(8), createLabel("LBL_CURRENCY"), currencyCombo);
        col += 2;
      }
      // Whenever futures are supported, the second row with the description field is used,
      // whatever col is.
      if (col <= 6 && !isFutureSupported()) {
        Util.add(nodes, createSpacer(8), searchButton);
        optionGrid.add(createRow(nodes), 1, row);
      }
      else {
        optionGrid.add(createRow(nodes), 1, row);
        nodes.clear();
        row++;
        if (isFutureSupported()) {
          optionGrid.add(createLabel("LBL_DESCRIPTION"), 0, row);
          nodes.add(descriptionField);
        }
        Util.add(nodes, createSpacer(8), searchButton);
        optionGrid.add(createRow(nodes), 1, row);
      }
    }
  }

  private void lookupExpirations() {
    final String symbol = Util.trim(symbolField.getText());
    if (Util.isEmpty(symbol) || Util.compare(symbol, expirationCombo.getUserData())) {
      return;
    }
    final ThemedStage stage = (ThemedStage) UIUtil.getActiveStage();
    stage.showWaitCursor();
    TaskExecutor.execute(() -> {
      try {
        // The results are taken as epoch milliseconds, because each one is later formatted through
        // new Date(date).
        final List<Long> dates = searchService.searchInstrumentsByType(symbol, getInstrumentType(), getSymbolFilter());
        UIUtil.runLater(() -> {
          SimpleDateFormat df = new SimpleDateFormat("MM/dd/yyyy");
          expirationCombo.getItems().setAll(localize("LBL_SELECT_EXPIRATION"));
          if (!Util.isEmpty(dates)) {
            for(Long date : dates) {
              if (date == null) continue;
              // Example: a date 25 hours before the current time is dropped, while one 23 hours
              // before it is still listed.
              if (date + 86400000L < ServiceRegistry.getCurrentTime()) continue; // skip dates more than a day in the past
              expirationCombo.getItems().add(new NameValuePair(df.format(new Date(date)), date));
            }
          }
          // Index 0 is the prompt, so no expiration is preselected, and the strike list resets
          // through the expiration listener.
          expirationCombo.getSelectionModel().select(0);
          expirationCombo.setUserData(symbol);
          // The layout is rebuilt so that the expiration combo and its neighbours appear for the
          // option layout.
          addExtraControls();
          onActivate();
        });
      }
      finally {
        // The finally block runs even when the search throws, so the cursor is restored and the
        // controls are re-enabled on the FX thread in every case.
        UIUtil.runLater(() -> {
          setSearching(true);
          stage.showDefaultCursor();
        });
      }
    });
  }

  private void lookupStrikes() {
    // The strike list is reset before the early return so strikes from an earlier expiration never
    // remain listed.
    strikeCombo.getItems().setAll(localize("LBL_SELECT_STRIKE"));
    final String symbol = Util.trim(symbolField.getText());
    final Long exp = getLongValue();
    if (Util.isEmpty(symbol) || exp == null) {
      return;
    }
    final ThemedStage stage = (ThemedStage) UIUtil.getActiveStage();
    stage.showWaitCursor();
    TaskExecutor.execute(() -> {
      try {
        final List<Double> strikes = searchService.searchContracts(symbol, getInstrumentType(), getSymbolFilter(), exp);
        // An empty result returns before any UI update, leaving only the prompt; the finally block
        // still restores the cursor.
        if (Util.isEmpty(strikes)) {
          return;
        }
        UIUtil.runLater(() -> {
          // The tick size defaults to 0.01. FUTURE_OPTION uses the symbol's tick from SymbolUtil
          // unless that tick is 0.
          double strike=0.01;
          if (getInstrumentType() == InstrumentType.FUTURE_OPTION) {
            double val = SymbolUtil.getTickSize(symbol);
            if (val != 0) strike = val;
          }
          for(Double d : strikes) {
            // OPTION strikes always show two decimals, while other types go through formatPrice
            // with the tick size.
            if (getInstrumentType() ==  InstrumentType.OPTION) {
              strikeCombo.getItems().add(new NameValuePair(Util.formatDouble(d, 2), d));
            }
            else {
              strikeCombo.getItems().add(new NameValuePair(formatPrice(d, strike), d));
            }
          }
          strikeCombo.getSelectionModel().select(0);
          onActivate();
        });
      }
      catch(com.melsanex.common.MWException e) {
        // Reported as the search panel reports a failed search; only the prompt stays listed.
        UIUtil.runLater(() -> stage.showSearchError("TITLE_SEARCH_ERROR", e.getMessage()));
      }
      finally {
        UIUtil.runLater(() -> {
          setSearching(true);
          stage.showDefaultCursor();
        });
      }
    });
  }

  // Fractional tick sizes are shown as whole part plus fraction, others as decimals
  private static String formatPrice(double val, double tickSize) {
    // places is used only in the plain decimal fallback at the end.
    int places = Util.getPlaces(tickSize);
    // Example: tick 1/64 and val 99.03 give whole 99 and frac (int)(320 × 0.03) = 9, padded to
    // "99'009"; val 99.5 gives frac 160 and "99'160".
    if (tickSize == 1.0 / 64.0 || tickSize == .5/16 || tickSize == .5/64) {
      double whole = Math.floor(val);
      int frac = (int)(32 * 10 * (val - whole));
      String zero = "";
      if (frac < 10) zero = "00";
      else if (frac < 100) zero = "0";
      return ((int)whole) + "'" + zero + frac;
    }
    else if (tickSize == .125) {
      double whole = Math.floor(val);
      int frac = (int)(8 * (val - whole));
      return ((int)whole) + " " + frac + "/8";
    }
    else if (tickSize == .5/64) {
      double whole = Math.floor(val);
      int frac = (int)(64 * 2 * (val - whole));
      return ((int)whole) + " " + frac + "/128";
    }
    else if (tickSize == .5/128) {
      double whole = Math.floor(val);
      int frac = (int)(128 * 2 * (val - whole));
      return ((int)whole) + " " + frac + "/256";
    }
    else return Util.formatDouble(val, places);
  }

  @Override
  protected Long getLongValue() {
    if (expirationCombo == null) return null;
    Object obj = expirationCombo.getValue();
    if (obj instanceof NameValuePair) {
      return (Long)((NameValuePair)obj).getValue();
    }
    return null;
  }

  @Override
  protected Double getDoubleValue() {
    if (strikeCombo == null) return null;
    Object obj = strikeCombo.getValue();
    if (obj instanceof NameValuePair) {
      return (Double)((NameValuePair)obj).getValue();
    }
    return null;
  }

  @Override
  protected Enums.OptionType getOptionType() {
    if (optionTypeCombo == null) return null;
    Object obj = optionTypeCombo.getValue();
    if (obj instanceof Enums.OptionType) {
      return (Enums.OptionType)obj;
    }
    return null;
  }

  @Override
  protected String getSymbolFilter() {
    if (exchangeCombo == null) return null;
    Object obj = exchangeCombo.getValue();
    if (obj instanceof Exchange) {
      return ((Exchange)obj).getSymbol();
    }
    return null;
  }

  @Override
  protected String getExchangeFilter() {
    if (currencyCombo == null || Util.compareIgnoreCase(currencyCombo.getValue(), localize("LBL_ALL"))) {
      return null;
    }
    return (String)currencyCombo.getValue();
  }

  @Override
  protected String getUnderlyingFilter() {
    // This is the raw text, not trimmed, unlike the value used by the lookups.
    return symbolField.getText();
  }

  @Override
  protected String getDescriptionFilter() {
    return descriptionField == null ? null : descriptionField.getText();
  }

  @Override
  protected Enums.InstrumentType getInstrumentType() {
    if (typeCombo == null) return null;
    Object obj = typeCombo.getValue();
    if (obj instanceof Enums.InstrumentType) {
      return (Enums.InstrumentType)obj;
    }
    return null;
  }

  @Override
  protected boolean includeExpired() {
    return false;
  }

  @Override
  public void updateSearchButton() {
    String symbol = Util.trim(symbolField.getText());
    String desc = Util.trim(descriptionField.getText());
    searchButton.setDisable(Util.isEmpty(symbol) && Util.isEmpty(desc));
  }

  @Override
  protected void setSearching(boolean flag) {
    symbolField.setDisable(!flag);
    descriptionField.setDisable(!flag);
    currencyCombo.setDisable(!flag);
    exchangeCombo.setDisable(!flag);
    typeCombo.setDisable(!flag);
    expirationCombo.setDisable(!flag);
    strikeCombo.setDisable(!flag);
    optionTypeCombo.setDisable(!flag);
    if (!flag) searchButton.setDisable(true);
    else updateSearchButton();
  }
}
