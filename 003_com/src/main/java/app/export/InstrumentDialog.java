/*
 * Provides a modal form that defines a new MWInstrument, or edits an existing one, across tabs for
 * general fields, connections and symbol mapping, commissions, roll data, intraday bar building
 * and advanced settings. The constructor builds every control from the passed instrument, or from
 * defaults when it is null, wires the listeners, and calls updateFieldLayout to fill the general
 * and advanced grids for the selected instrument type. Changing the type reruns that layout and
 * refreshes the connection combos. updateControls enables the OK button from validateInput and
 * toggles the controls that depend on the service table and on the use-default checkboxes. On OK,
 * applyChanges2 copies the controls into the instrument, moves analysis files, swaps subscriptions
 * and contract months, then creates or updates the instrument inside a beginUpdate/endUpdate pair.
 */
package app.export;

import static com.melsanex.common.CommonUtil.*;

import com.melsanex.common.CommonUtil;
import com.melsanex.common.Enums.Icon;
import com.melsanex.platform.common.BuildEdition;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.Enums.InstrumentType;
import com.melsanex.platform.common.Enums.OptionType;
import com.melsanex.platform.common.Enums.ServiceType;
import com.melsanex.platform.common.GlobalActions;
import com.melsanex.platform.common.PlatformSettings;
import com.melsanex.platform.common.TimeFormat;
import com.melsanex.platform.databean.Analysis;
import com.melsanex.platform.databean.AnalysisDirectory;
import com.melsanex.platform.databean.BarBuildSettings;
import com.melsanex.platform.databean.Columns;
import com.melsanex.platform.databean.ConnectionID;
import com.melsanex.platform.databean.Currency;
import com.melsanex.platform.databean.Exchange;
import com.melsanex.platform.databean.IndustryGroup;
import com.melsanex.platform.databean.LiveTicker;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.Sector;
import com.melsanex.platform.databean.SymbolInfo;
import com.melsanex.platform.databean.TableConfig;
import com.melsanex.platform.databean.TradingHours;
import com.melsanex.platform.databean.Workspace;
import com.melsanex.platform.service.AccountService;
import com.melsanex.platform.service.ConnectionProvider;
import com.melsanex.platform.service.RollDates;
import com.melsanex.platform.service.SymbolUtil;
import com.melsanex.platform.service.services.Service;
import com.melsanex.platform.service.services.ServiceConnection;
import com.melsanex.platform.ui.util.FormDialog;
import com.melsanex.platform.ui.util.InstrumentChooser;
import com.melsanex.platform.ui.util.RollSettingsPane;
import com.melsanex.platform.ui.util.TimeZoneChooser;
import app.google.quotes.GoogleSearchDialog;
import quotes.GoogleSearchOptions;
import app.trading.OrderPresetDialog;
import study.StudyStore;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import javafx.beans.value.ChangeListener;
import javafx.collections.ObservableList;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.DatePicker;
import javafx.scene.control.Spinner;
import javafx.scene.control.Tab;
import javafx.scene.control.TabPane;
import javafx.scene.control.TableView;
import javafx.scene.control.TextArea;
import javafx.scene.control.TextField;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.GridPane;

import org.controlsfx.control.TimePicker;

/**
 * Relies on FormDialog helpers such as createTextField, createComboBox, addBottomButton,
 * applyNodeValues and the inherited defaultButton to build and bind the controls declared below.
 */
public class InstrumentDialog extends FormDialog {
  /**
   * Both grids are created here so they already exist when the constructor's first
   * updateFieldLayout call clears and refills them; each later type change clears and refills them
   * again.
   */
  private GridPane generalPane = createGridPane();
  private GridPane advancedPane = createGridPane();
  private ComboBox typeCombo, optionTypeCombo, sectorCombo, industryGroupCombo, currencyCombo;
  private ExchangeSelector exchangePane;
  private TradingHoursSelector tradingHoursPane;
  private TextField symbolField, underlyingField, symbolDirField, symbolDataField, symbolDisplayField,
      titleField, minTickField, pointSizeField, displayMultiplierField, displayMaskField,
      strikePriceField, plDivisorField, priceMagnifierField, notesField, contractMonthsField, altCommonSymbolField;
  private Spinner contractValueSpinner, contractSizeSpinner, pointValueSpinner;
  private TextArea descriptionArea;
  private DatePicker expiryDatePicker;
  private CheckBox localDataOnlyCheck, supportsExtendedDataCheck, useContinuousDataCheck, useContinuousIntradayCheck, useDefaultContractMonthsCheck;
  private CheckBox showExtendedDataCheck, backFillCheck;
  /**
   * Set by the checkbox listeners on any user toggle; applyChanges2 writes these two settings only
   * when the matching flag is true, so an untouched box never overwrites the value already stored
   * on the instrument.
   */
  private boolean showExtendedDataChanged = false, backFillChanged = false;
  private InstrumentChooser historicalPane;
  private CheckBox historicalCheck, useDefaultBarSettingsCheck, minuteDailyBarsCheck, useDefaultCommissionCheck;
  /**
   * Keeps the listener returned by addPatternValidator so that a previously attached validator can
   * be detached before a new pattern is added.
   */
  private ChangeListener contractMonthsListener;
  private Spinner baseCostSpinner, unitCostSpinner, unitSizeSpinner;
  private ComboBox sourceCombo, realTimeSourceCombo, historicalSourceCombo, newsSourceCombo, barSizeMethodCombo;
  private RollSettingsPane rollSettingsPane;
  private TimeZoneChooser timeZonePane;
  private TimePicker startTimePicker;
  private TableView serviceTable;
  private Button addButton, editButton, removeButton;
  /**
   * Reentrancy guard shared by the sector and industry group listeners; each listener sets the
   * other combo's value, which would otherwise fire the other listener and bounce back and forth.
   */
  private boolean updatingIndustry = false;

  // The instrument that is being edited or null when creating a new one
  private MWInstrument instrument;

  /**
   * Working copy of the bar build settings, obtained by clone, to which the method, time zone and
   * start time controls are bound; applyChanges2 stores this copy only when the use-defaults box
   * is cleared.
   */
  private BarBuildSettings barBuildSettings;

  /**
   * A null inst selects create mode: empty or default field values, an editable symbol field, and
   * no order preset or delete buttons.
   */
  public InstrumentDialog(MWInstrument inst) {
    super(null, true);
    setTitle(inst == null ? localize("TITLE_DEFINE_INSTRUMENT_INFO") : localize("TITLE_EDIT_INSTRUMENT_INFO", inst.getSymbolDisplay()));
    setIcon(inst == null ? Icon.PLUS : Icon.PENCIL);
    // The same 650 height goes to setTop in both modes; only the message key differs.
    int height = 650;
    if(inst != null)
      setTop("MSG_EDIT_INSTRUMENT_INFO", height);
    else
      setTop("MSG_DEFINE_INSTRUMENT_INFO", height);

    this.instrument = inst;

    // Bottom Buttons
    setBottomButtons(createDefaultButton(true, ae -> {
      if(applyChanges2())
        closeAndSetClosable(false);
    }));

    // The order presets button appears only for an existing instrument for which the account
    // reports presets.
    if(inst != null && AccountService.hasOrderPresets(inst))
      addBottomButton(createButton("LBL_ORDER_PRESETS", e -> new OrderPresetDialog(inst).show()));

    if(inst != null)
      addBottomButton(createButton("BTN_DELETE", e -> {
        // Deletes through the instrument's LiveTicker and closes only when deleteTickers2 reports
        // success, so a declined delete leaves the dialog open.
        if(GlobalActions.deleteTickers2(this, listOf(LiveTicker.get(instrument))))
          closeAndSetClosable(false);
      }));

    addBottomButton(createCancelButton());

    // The symbol is editable only in create mode, because applyChanges2 reads symbolField only
    // when it constructs a new MWInstrument.
    symbolField = createTextField(inst == null ? "" : inst.getSymbol(), 180, true);
    symbolField.setEditable(inst == null);
    underlyingField = createTextField(inst == null ? "" : inst.getUnderlying(), 180, false);
    // In edit mode the underlying stays editable only when AccountService.isSymbolEditable allows
    // it.
    underlyingField.setEditable(inst == null || AccountService.isSymbolEditable());
    symbolDataField = createTextField(inst == null ? "" : nullToEmpty(inst.getSymbolData()), 180, false);

    // The chooser starts on the existing historical instrument; its enabled state follows the
    // checkbox here and on each click, since setOnAction fires only on user action.
    historicalPane = new InstrumentChooser(inst == null ? null : inst.getHistoricalInstrument());
    historicalCheck = createCheckBox("LBL_ENABLED", inst != null && inst.getHistoricalInstrument() != null);
    historicalCheck.setOnAction(e -> historicalPane.setDisable(!historicalCheck.isSelected()));
    historicalPane.setDisable(!historicalCheck.isSelected());

    notesField = createTextField(inst == null ? "" : nullToEmpty(inst.getNotes()), 400, false);
    descriptionArea = createTextArea(inst == null ? "" : inst.getDescription(), 400, 100, false);

    // Copies the account's instrument types, adds INDICATOR when the account lacks it and removes
    // both CUSTOM types so they cannot be chosen; a new instrument starts as STOCK.
    List<InstrumentType> typeList = new ArrayList<>();
    for(InstrumentType t : AccountService.getInstrumentTypes()) typeList.add(t);
    if(!typeList.contains(InstrumentType.INDICATOR)) typeList.add(InstrumentType.INDICATOR);
    typeList.remove(InstrumentType.CUSTOM);
    typeList.remove(InstrumentType.CUSTOM_CONTINUOUS);
    typeCombo = createComboBox(typeList.toArray(), inst == null ? InstrumentType.STOCK : inst.getType());
    // Switching types refreshes the connection choices for the new type and rebuilds both grids,
    // because many rows depend on the type; focus then moves to the display field.
    typeCombo.valueProperty().addListener((obs, old, val) -> {
      updateConnectionChoices((InstrumentType)val);
      updateFieldLayout();
      symbolDisplayField.requestFocus();
    });

    // With no stored option type the combo holds a localized prompt string; validateInput requires
    // an OptionType value for options, so that placeholder keeps OK disabled.
    optionTypeCombo = createComboBox((Object[])OptionType.values(), inst == null || inst.getOptionType() == null ? localize("LBL_SELECT_TYPE") : inst.getOptionType());
    // Starts at 0.0 for a new instrument, a strike that validateInput rejects for option types.
    strikePriceField = createTextField(inst == null ? 0.0 : toDouble(inst.getStrikePrice()), false);

    symbolDisplayField = createTextField(inst == null ? "" : inst.getSymbolDisplay(), 180, false);
    // A blank stored directory is shown as the instrument key; applyChanges2 turns a value equal
    // to the key or formatted symbol back into null, so the shown default is never stored as an
    // override.
    symbolDirField = new TextField();
    if(inst != null) {
      String symbolDir = inst.getSymbolDir();
      if(isBlank(symbolDir)) symbolDir = inst.getKey();
      symbolDirField.setText(symbolDir);
    }
    addFileChooser(symbolDirField);

    // The text holds only the stored override, while the prompt shows the computed common symbol,
    // so an empty field displays what is used without storing it.
    altCommonSymbolField = new TextField();
    if(inst != null) {
      altCommonSymbolField.setText(nullToEmpty(inst.getAltCommonSymbol()));
      altCommonSymbolField.setPromptText(inst.getCommonSymbol());
    }
    addSymbolHint(altCommonSymbolField);

    // useDefaultContractMonthsCheck starts checked when no month list is stored for this contract
    // key, when creating, or when the instrument is not a future.
    String mappingKey = SymbolUtil.getContractKey(inst);
    contractMonthsField = new TextField();
    useDefaultContractMonthsCheck = createCheckBox("LBL_USE_DEFAULT", isEmpty((Collection)PlatformSettings.getContractMonthMap().get(mappingKey)) || inst == null || !inst.isFuture());

    // For existing futures with known month codes, the field accepts only those code letters; for
    // codes "HMUZ" the pattern is "^[HMUZ]*$", so "HZ" passes and "HX" fails.
    if(inst != null && inst.isFuture()) {
      String codes = SymbolUtil.getMonthCodes(mappingKey);
      if(!isBlank(codes)) {
        if(contractMonthsListener != null)
          contractMonthsField.textProperty().removeListener(contractMonthsListener);
        contractMonthsListener = addPatternValidator(contractMonthsField, "^["+codes+"]*$");
        // The stored month list is joined without separators, so ["H","Z"] shows as "HZ", the same
        // form applyChanges2 parses back one character at a time.
        List<String> mapping = SymbolUtil.getMonthList(mappingKey);
        if(!isEmpty(mapping)) {
          String months = "";
          for(String s : mapping)
            months += s;
          contractMonthsField.setText(months);
        }
      }
    }

    titleField = createTextField(inst == null ? "" : inst.getTitle(), 250, false);

    expiryDatePicker = createDatePicker(inst == null ? null : inst.getExpiryLocalDate());
    exchangePane = new ExchangeSelector(inst == null ? null : Exchange.get(inst.getExchange()));
    tradingHoursPane = new TradingHoursSelector(inst == null ? null : inst.getTradingHours());
    // Warns only when editing and the new trading hours differ from the stored ones; a new
    // instrument has no stored data to clear.
    tradingHoursPane.tradingHoursProperty().addListener((obs, old, val) -> {
      if(instrument != null && !sameValue(val, instrument.getTradingHours()))
        showWarning("TITLE_TH_CLEAR_DATA", "MSG_TH_CLEAR_DATA");
    });

    // New instruments default to USD; validateInput treats a blank currency as invalid.
    currencyCombo = createComboBox(Currency.getAllSymbols(), inst == null ? "USD" : inst.getCurrency());

    // New instruments start at "0.01" for both fields, and validateInput requires each to parse to
    // a value above zero.
    minTickField = createDecimalField(inst == null ? "0.01" : inst.getMinTickAsString(), true);
    pointSizeField = createDecimalField(inst == null ? "0.01" : inst.getPointSizeAsString(), true);
    plDivisorField = createDecimalField(inst == null ? 1.0 : inst.getPLDivisor(), true);
    priceMagnifierField = createTextField(inst == null ? 1.0 : inst.getPriceMagnifier(), true);
    // Contract size ranges 0 to 99999999 in steps of 1, contract value has a minimum of 1, and
    // point value steps by 0.01 from 0.
    contractSizeSpinner = createIntSpinner(inst == null ? 0 : inst.getContractSize(), 0, 99999999, 1);
    contractValueSpinner = createDoubleSpinner(inst == null ? 1.0 : inst.getContractValue(), 1, 999999999, 1);
    contractValueSpinner.setPrefWidth(110);
    pointValueSpinner = createDoubleSpinner(inst == null ? 0.0 : inst.getPointValue(), 0, 999999999, 0.01);
    pointValueSpinner.setPrefWidth(110);
    displayMultiplierField = createTextField(inst == null ? 1.0 : inst.getDisplayMultiplier(), true);
    displayMaskField = createTextField(inst == null ? "" : inst.getDisplayMask(), 100, false);
    localDataOnlyCheck = createCheckBox("LBL_LOCAL_DATA_ONLY", inst == null ? false : inst.isLocalDataOnly());

    // Defaults to checked for a new instrument; in edit mode it follows the account's support but
    // is forced off when the instrument explicitly stores Boolean.FALSE, so a null stored value
    // follows the account.
    supportsExtendedDataCheck = createCheckBox("LBL_SUPPORTS_EXTENDED_DATA", true);
    if(inst != null) {
      boolean val = AccountService.supportsExtendedData(instrument);
      if(inst.supportsExtendedData() == Boolean.FALSE)
        val = false;
      supportsExtendedDataCheck.setSelected(val);
    }

    // New instruments take the global chart and historical data defaults; existing ones show their
    // own stored values.
    showExtendedDataCheck = createCheckBox("LBL_SHOW_EXTENDED_DATA", inst == null ? PlatformSettings.getCgSettings().isShowExtendedData() : inst.isShowExtendedData());
    showExtendedDataCheck.selectedProperty().addListener((obs,old,val)->showExtendedDataChanged = true);

    backFillCheck = createCheckBox("LBL_BACK_FILL_ENABLED", inst == null ? PlatformSettings.getHistDataSettings().isBackfillEnabled() : inst.isBackFillEnabled());
    backFillCheck.selectedProperty().addListener((obs,old,val)->backFillChanged = true);

    useContinuousDataCheck = createCheckBox("LBL_USE_IB_CONTINUOUS_DATA", inst == null ? true : inst.isUseContinuousData());
    // Both continuous-data boxes warn on every toggle, in either direction, that stored data is
    // affected.
    useContinuousDataCheck.selectedProperty().addListener((obs,old,val)-> showWarning("TITLE_TH_CLEAR_DATA", "MSG_TH_CLEAR_DATA"));

    useContinuousIntradayCheck = createCheckBox("LBL_USE_CONTINUOUS_INTRADAY", inst == null ? true : inst.isUseContinuousIntraday());
    useContinuousIntradayCheck.selectedProperty().addListener((obs,old,val)-> showWarning("TITLE_TH_CLEAR_DATA", "MSG_TH_CLEAR_DATA"));

    minuteDailyBarsCheck = createCheckBox("LBL_MINUTE_DAILY_BARS", inst == null ? false : inst.isMinuteDailyBars());
    // The minute daily bars warning appears only when the box is turned on.
    minuteDailyBarsCheck.selectedProperty().addListener((obs, old, val)->{
      if((Boolean)val)
        showWarning("TITLE_MINUTE_DAILY_BARS", "MSG_MINUTE_DAILY_BARS");
    });

    // The pane receives the instrument's own roll settings, null when creating, together with the
    // platform default for that instrument, which it can fall back to.
    rollSettingsPane = new RollSettingsPane(inst == null ? null : inst.getRollSettings(), PlatformSettings.getRollSettings(inst), true);
    rollSettingsPane.setInstrument(inst);

    sourceCombo = createComboBoxForConnections();
    realTimeSourceCombo = createComboBoxForConnections();
    historicalSourceCombo = createComboBoxForConnections();
    newsSourceCombo = createComboBoxForConnections();

    // Does nothing when every service type is taken; otherwise the dialog gets only the free
    // types, its result is appended, and updateControls recomputes because one fewer type remains.
    addButton = createButton("BTN_ADD", e -> {
      if(isEmpty(getAvailableServiceTypes())) return;
      SymbolInfoDialog dialog = new SymbolInfoDialog(this, getAvailableServiceTypes(), instrument, null);
      dialog.showAndWait();
      if(!dialog.isCancelled()) {
        SymbolInfo info = dialog.getResult();
        if(info != null)
          serviceTable.getItems().add(info);
      }
      updateControls();
    });

    // Replaces the selected row in place with the dialog result, keeping its index; a cancelled
    // dialog or a null result leaves the row unchanged.
    editButton = createButton("BTN_EDIT", e -> {
      SymbolInfo si = (SymbolInfo)serviceTable.getSelectionModel().getSelectedItem();
      if(si == null) return;
      SymbolInfoDialog dialog = new SymbolInfoDialog(this, getAvailableServiceTypes(), instrument, si);
      dialog.showAndWait();
      if(!dialog.isCancelled()) {
        SymbolInfo info = dialog.getResult();
        if(info != null) {
          serviceTable.getItems().set(serviceTable.getSelectionModel().getSelectedIndex(), info);
        }
      }
      updateControls();
    });

    // Removes every selected row at once; a freed service type becomes available again to the Add
    // button through updateControls.
    removeButton = createButton("BTN_REMOVE", e ->{
      ObservableList sel = serviceTable.getSelectionModel().getSelectedItems();
      if(isEmpty(sel)) return;
      serviceTable.getItems().removeAll(sel);
      updateControls();
    });

    // The button lambdas above refer to serviceTable, which is fine because they run only on
    // clicks after construction finishes.
    serviceTable = new TableView();
    new TableConfig(Columns.SymbolInfo.ALL).configure(serviceTable);
    serviceTable.getSelectionModel().selectedItemProperty().addListener((obs, old, val) -> {
      updateControls();
    });
    // In edit mode the table starts with the instrument's service map entries, one SymbolInfo per
    // service type; applyChanges2 compares the table against that map.
    if(inst != null)
      serviceTable.getItems().setAll(inst.getServiceMap().values());
    serviceTable.setPrefHeight(200);
    serviceTable.setPrefWidth(550);
    // The mouse handler triggers the Edit button, so it obeys the same selection checks as a
    // click.
    addMouseHandler(serviceTable, e ->editButton.fire());

    addTable(serviceTable);

    // TAB - SYMBOL MAPPING
    GridPane symbolPane = createGridPane();
    int row = 0;
    // The four source combos are shown only with more than one connection; with one, sourceCombo
    // still holds the first connection from updateConnectionChoices.
    if(AccountService.getConnections().size() > 1) {
        symbolPane.addRow(row++, createLabel("LBL_SOURCE"), sourceCombo);
        symbolPane.addRow(row++, createLabel("LBL_REALTIME_SOURCE"), realTimeSourceCombo);
        symbolPane.addRow(row++, createLabel("LBL_HISTORICAL_SOURCE"), historicalSourceCombo);
        symbolPane.addRow(row++, createLabel("LBL_NEWS_SOURCE"), newsSourceCombo);
      }

    BorderPane tablePane = new BorderPane();
    BorderPane.setMargin(serviceTable, createInsets(5, 0, 0, 0));
    tablePane.setTop(createInputRow(addButton, editButton, removeButton));
    tablePane.setCenter(serviceTable);
    // The button row and table span three columns in the first row after any source combos.
    symbolPane.add(tablePane, 0, row, 3, 1);

    // TAB - COMMISSIONS
    useDefaultCommissionCheck = createCheckBox("LBL_USE_DEFAULT_COMMISSION", inst == null ? true : inst.isUseDefaultCommission());
    baseCostSpinner = createDoubleSpinner(inst == null ? 0.0 : inst.getBaseCost(), 0, 9999.99, 0.01);
    unitCostSpinner = createDoubleSpinner(inst == null ? 0.0 : inst.getUnitCost(), 0, 9999.99, 0.01);
    unitSizeSpinner = createIntSpinner(inst == null ? 0 : inst.getUnitSize(), 1, 99999, 1);

    row = 0;
    GridPane tradingPane = createGridPane();
    tradingPane.addRow(row++, createLabel("LBL_BASE_COST"), baseCostSpinner);
    tradingPane.addRow(row++, createLabel("LBL_UNIT_COST"), unitCostSpinner);
    tradingPane.addRow(row++, createLabel("LBL_UNIT_SIZE"), unitSizeSpinner);
    tradingPane.add(useDefaultCommissionCheck, 1, row++);

    // Each combo starts with a localized placeholder string; applyChanges2 stores null for any
    // value that is not a Sector or IndustryGroup.
    List<Object> sectors = listOf(localize("LBL_CHOOSE_SECTOR"));
    sectors.addAll(Sector.getAll());
    sectorCombo = createComboBox(sectors);

    List<Object> groups = listOf(localize("LBL_CHOOSE_INDUSTRY_GROUP"));
    groups.addAll(IndustryGroup.getAll());
    industryGroupCombo = createComboBox(groups);
    industryGroupCombo.setValue(inst == null || inst.getIndustryGroup() == null ? localize("LBL_CHOOSE_INDUSTRY_GROUP") : inst.getIndustryGroup());

    // Narrows the group list to the chosen sector, or all groups for the placeholder, and keeps
    // the current group only if still listed; the guard stops this setValue from resetting the
    // sector.
    sectorCombo.valueProperty().addListener((obs, oldV, val) -> {
      if(updatingIndustry) return;
      updatingIndustry = true;
      try {
        Sector s = val == null || !(val instanceof Sector) ? null : (Sector)val;
        List<Object> gs = listOf(localize("LBL_CHOOSE_INDUSTRY_GROUP"));
        gs.addAll( s == null ? IndustryGroup.getAll() : IndustryGroup.getBySector(s.getId()));
        Object curValue = industryGroupCombo.getValue();
        industryGroupCombo.getItems().setAll(gs);
        industryGroupCombo.setValue(gs.contains(curValue) ? curValue : localize("LBL_CHOOSE_INDUSTRY_GROUP"));
      } finally {
        updatingIndustry = false;
      }
    });
    // Picking a group selects its sector, and the placeholder selects the sector placeholder; the
    // guard stops the sector listener from rebuilding the group list at that moment.
    industryGroupCombo.valueProperty().addListener((obs, oldV, val) -> {
      if(updatingIndustry) return;
      updatingIndustry = true;
      try {
        IndustryGroup ig = val == null || !(val instanceof IndustryGroup) ? null : (IndustryGroup)val;
        sectorCombo.setValue(ig == null ? localize("LBL_CHOOSE_SECTOR") : ig.getSector());
      } finally {
        updatingIndustry = false;
      }
    });
    // Set after both listeners exist, so this fills the group list for the stored sector; the
    // group set above, when it belongs to that sector, is kept because the list still contains it.
    sectorCombo.setValue(inst == null || inst.getSector() == null ? localize("LBL_CHOOSE_SECTOR") : inst.getSector());

    // Resolution order: the instrument's own settings, else its resolved settings when editing,
    // else the global historical data defaults when creating; the result is cloned so edits go to
    // the copy.
    BarBuildSettings inputSettings = inst == null ? null : inst.getBarBuildSettings();
    if(inputSettings == null)
      inputSettings = inst == null ? PlatformSettings.getHistDataSettings().getBarBuildSettings() : inst.resolveBarBuildSettings();
    barBuildSettings = (BarBuildSettings)inputSettings.clone();
    useDefaultBarSettingsCheck = createCheckBox("LBL_USE_DEFAULTS", inst == null || inst.getBarBuildSettings() == null);
    barSizeMethodCombo = createComboBox(barBuildSettings, "method", Enums.BarSizeMethod.values());
    timeZonePane = createTimeZoneChooser(barBuildSettings, "tz", false);
    startTimePicker = createTimePicker(barBuildSettings, "startTime");

    // TAB -- Intraday Bars
    GridPane intradayPane = createGridPane();
    row = 0;
    intradayPane.addRow(row++, createPlainLabel(""), useDefaultBarSettingsCheck);
    intradayPane.addRow(row++, createLabel("LBL_METHOD"), barSizeMethodCombo);
    intradayPane.addRow(row++, createLabel("LBL_TIME_ZONE"), timeZonePane);
    intradayPane.addRow(row++, createLabel("LBL_START_TIME"), startTimePicker);

    // Needs typeCombo and every field control created above, since it places them into the grids.
    updateFieldLayout();

    // TABS
    TabPane tabPane = new TabPane(new Tab(localize("LBL_GENERAL"), generalPane));
    tabPane.setTabClosingPolicy(TabPane.TabClosingPolicy.UNAVAILABLE);

    if(AccountService.isConnectionTabEnabled()) {
      tabPane.getTabs().add(new Tab(localize(AccountService.getConnections().size() > 1 ? "LBL_CONNECTIONS" : "LBL_SYMBOL_MAPPING"), symbolPane));
    }
    if(BuildEdition.hasCommissions()) {
      tabPane.getTabs().add(new Tab(localize("LBL_COMMISSIONS"), tradingPane));
    }
    // The data tab appears only for non-continuous instruments that need symbol mapping, or that
    // satisfy usesBarChart while the global isBarChartContinuous setting is on.
    if(!SymbolUtil.isContinuous(instrument) && (AccountService.requiresSymbolMapping(instrument) || (AccountService.usesBarChart(inst) && PlatformSettings.getHistDataSettings().isBarChartContinuous())))
      tabPane.getTabs().add(new Tab(localize("LBL_DATA"), rollSettingsPane));
    tabPane.getTabs().add(new Tab(localize("TITLE_INTRADAY_BARS"), intradayPane));
    tabPane.getTabs().add(new Tab(localize("LBL_ADVANCED"), advancedPane));

    setCenter2(tabPane);

    // Passing null on create lists every connection rather than filtering by the default STOCK
    // type; the type listener filters only after the user changes the type.
    updateConnectionChoices(inst == null ? null : inst.getType());
    focusNode(symbolField);
  }

  @Override
  public void destroy() {
    super.destroy();
    exchangePane.destroy();
    tradingHoursPane.destroy();
    historicalPane.destroy();
  }

  public MWInstrument getInstrument() { return instrument; }

  /**
   * The setters below only prefill controls; nothing reaches the instrument until applyChanges2
   * reads the controls.
   */
  public void setExchange(Exchange exchange) {
    exchangePane.setExchange(exchange);
  }

  public void setSymbol(String symbol) {
    symbolField.setText(symbol);
  }

  public void setTitleText(String title) {
    titleField.setText(title);
  }

  public void setDescription(String desc) {
    descriptionArea.setText(desc);
  }

  /**
   * Numbers are written back as text through formatDouble, so validateInput and applyChanges2
   * parse them again.
   */
  public void setMinTick(double minTick) {
    minTickField.setText(formatDouble(minTick));
  }

  public void setPointSize(double pointSize) {
    pointSizeField.setText(formatDouble(pointSize));
  }

  public void setLocalDataOnly(boolean localDataOnly) {
    localDataOnlyCheck.setSelected(localDataOnly);
  }

  public void setSupportsExtendedData(boolean supportsExtendedData) {
    supportsExtendedDataCheck.setSelected(supportsExtendedData);
  }

  public void setTradingHours(TradingHours tradingHours) {
    tradingHoursPane.setTradingHours(tradingHours);
  }

  /**
   * Gathers distinct service types from each connection provider and its services, then drops
   * types already mapped in the table and the main source's service; for providers giving A, B, C,
   * a mapped B and source A, only C remains.
   */
  private List getAvailableServiceTypes() {
    List<ServiceType> types = new ArrayList<ServiceType>();
    for(ConnectionProvider con : (List<ConnectionProvider>)AccountService.getConnections()) {
      ServiceType st = con.getProviderInfo().getServiceType();
      if(!types.contains(st)) types.add(st);
      for(Service s : (List<Service>)con.getServices()) {
        st = s.getServiceType();
        if(!types.contains(st)) types.add(st);
      }
    }

    for(SymbolInfo si : (List<SymbolInfo>)serviceTable.getItems()) {
      types.remove(si.getServiceType());
    }

    ConnectionID id = (ConnectionID)sourceCombo.getValue();
    if(id != null) types.remove(id.getService());

    return types;
  }

  /**
   * A connection qualifies when no type is given, when the type is CFD, or when its provider
   * supports the type; each qualifier goes to the source, realtime and historical lists, and only
   * news-capable ones to news.
   */
  private void updateConnectionChoices(InstrumentType type) {
    List<ConnectionID> ids = new ArrayList<>();
    List<ConnectionID> tsl = new ArrayList<>();
    List<ConnectionID> hsl = new ArrayList<>();
    List<ConnectionID> nsl = new ArrayList<>();

    for(ConnectionProvider con : (List<ConnectionProvider>)AccountService.getConnections()) {
      if((type == null) || CommonUtil.inArray(type, InstrumentType.CFD) || con.getProviderInfo().supportsType(type)) {
        ConnectionID id = con.getConfig().getConnectionID();
        ids.add(id);
        ServiceConnection sc = AccountService.getServiceConnection(id.getService());
        tsl.add(id);
        hsl.add(id);
        if(sc.supportsNews()) nsl.add(id);
      }
    }
    sourceCombo.getItems().setAll(ids);
    if(!isEmpty(ids)) sourceCombo.setValue(ids.get(0));
    // The three secondary combos begin with a placeholder string at index 0; applyChanges2 ignores
    // any value that is not a ConnectionID, so leaving the placeholder keeps the stored source.
    realTimeSourceCombo.getItems().setAll(localize("LBL_SELECT_SOURCE"));
    realTimeSourceCombo.getItems().addAll(tsl);
    realTimeSourceCombo.getSelectionModel().select(0);

    historicalSourceCombo.getItems().setAll(localize("LBL_SELECT_SOURCE"));
    historicalSourceCombo.getItems().addAll(hsl);
    historicalSourceCombo.getSelectionModel().select(0);

    newsSourceCombo.getItems().setAll(localize("LBL_SELECT_SOURCE"));
    newsSourceCombo.getItems().addAll(nsl);
    newsSourceCombo.getSelectionModel().select(0);

    // For an existing instrument the combos show the stored source, and each specific source falls
    // back to the main source when it is null.
    if(!isEmpty(ids) && instrument != null) {
      ConnectionID src = instrument.getSource();
      sourceCombo.setValue(src);
      realTimeSourceCombo.setValue(instrument.getRealTimeSource() == null ? src : instrument.getRealTimeSource());
      historicalSourceCombo.setValue(instrument.getHistoricalSource() == null ? src : instrument.getHistoricalSource());
      newsSourceCombo.setValue(instrument.getNewsSource() == null ? src : instrument.getNewsSource());
    }
  }

  @Override
  public void updateControls() {
    defaultButton.setDisable(!validateInput());
    // While serviceTable is still null during construction, only the OK button state is updated
    // and the other controls are left alone.
    if(serviceTable == null) return;
    removeButton.setDisable(isEmpty(serviceTable.getSelectionModel().getSelectedItems()));
    addButton.setDisable(isEmpty(getAvailableServiceTypes()));

    // Editing needs exactly one selected row, while removal accepts any non-empty selection.
    editButton.setDisable(serviceTable.getSelectionModel().getSelectedItems().size() != 1);
    baseCostSpinner.setDisable(useDefaultCommissionCheck.isSelected());
    unitCostSpinner.setDisable(useDefaultCommissionCheck.isSelected());
    unitSizeSpinner.setDisable(useDefaultCommissionCheck.isSelected());

    rollSettingsPane.updateControls();
    barSizeMethodCombo.setDisable(useDefaultBarSettingsCheck.isSelected());
    timeZonePane.setDisable(useDefaultBarSettingsCheck.isSelected());
    startTimePicker.setDisable(useDefaultBarSettingsCheck.isSelected());
    contractMonthsField.setDisable(useDefaultContractMonthsCheck.isSelected());
  }

  /**
   * True only for existing futures whose source type is one of the two listed service types,
   * excluding a non-continuous instrument whose isBarChart is true while the global
   * isBarChartContinuous setting is on.
   */
  private boolean isContinuousDataApplicable() {
    if(instrument == null || !instrument.isFuture()) return false;
    if(instrument.isBarChart() && PlatformSettings.getHistDataSettings().isBarChartContinuous() && !SymbolUtil.isContinuous(instrument)) return false;
    return inArray(instrument.getSourceType(), ServiceType.IB, ServiceType.BARCHART);
  }

  /**
   * Same gate as isContinuousDataApplicable, but only the single listed source type qualifies;
   * both gates decide the checkbox row and whether applyChanges2 writes its value.
   */
  private boolean isContinuousIntradayApplicable() {
    if(instrument == null || !instrument.isFuture()) return false;
    if(instrument.isBarChart() && PlatformSettings.getHistDataSettings().isBarChartContinuous() && !SymbolUtil.isContinuous(instrument)) return false;
    return inArray(instrument.getSourceType(), ServiceType.BARCHART);
  }

  /**
   * Returns false only for an exchange clash; otherwise it writes every control into the
   * instrument, saves it and returns true.
   */
  private boolean applyChanges2() {
    String exchangeTxt = exchangePane.getExchangeSymbol();
    if(exchangeTxt == null)
      exchangeTxt = "";
    String tradingHoursID = tradingHoursPane.getTradingHours() == null ? null : tradingHoursPane.getTradingHours().getName();
    InstrumentType itype = (InstrumentType)typeCombo.getValue();
    String curncy = (String)currencyCombo.getValue();
    // In create mode a new MWInstrument is built from the trimmed symbol, type, exchange and
    // currency before any other setter runs.
    boolean create = instrument == null;

    if(create)
      instrument = new MWInstrument(symbolField.getText().trim(), itype, exchangeTxt, curncy);
    // Contract months are shown only for existing futures, matching updateFieldLayout, so only
    // then are they saved.
    boolean contractMonthsShown = !create && instrument.isFuture();

    // When the symbol is not unique and the exchange changed, the key for the new exchange is
    // looked up; any existing match shows a warning and keeps the dialog open.
    if(!instrument.isSymbolUnique() && !sameValue(exchangeTxt, instrument.getExchange())) {
      MWInstrument inst = MWInstrument.byKey(instrument.getKey(exchangeTxt));
      if(inst != null) {
        showWarning("TITLE_INSTR_WITH_EXCHANGE_EXISTS", "MSG_INSTR_WITH_EXCHANGE_EXISTS");
        return false;
      }
    }

    // The old directory and its analyses are captured before setSymbolDir, because
    // getAnalysisDirectory reflects the new value afterwards.
    File oldDir = instrument.getAnalysisDirectory();
    List<Analysis> analysisList = AnalysisDirectory.getAll(instrument);
    instrument.setSymbolData(symbolDataField.getText().trim());
    instrument.setType(itype);
    instrument.setCurrency(curncy);
    instrument.setTitle(cleanText(titleField.getText()));
    instrument.setSymbolDisplay(cleanText(symbolDisplayField.getText()));
    Object o = sectorCombo.getValue();
    instrument.setSector(o instanceof Sector ? (Sector)o : null);
    o = industryGroupCombo.getValue();
    instrument.setIndustryGroup(o instanceof IndustryGroup ? (IndustryGroup)o : null);
    instrument.setExchange(exchangeTxt);
    String symDir = cleanText(symbolDirField.getText());

    // A directory equal to the formatted symbol or the key, or a blank one, becomes null, so only
    // a real override is stored.
    if(CommonUtil.equalsNullSafe(symDir, TimeFormat.formatSymbol(instrument)) ||
       CommonUtil.equalsNullSafe(symDir, instrument.getKey()))
      symDir = null;
    else if(isBlank(symDir))
      symDir = null;
    instrument.setSymbolDir(symDir);

    File newDir = instrument.getAnalysisDirectory();
    // If the analysis folder changed, shuffle around the files
    if(!sameValue(oldDir, newDir)) {
      try {
        newDir.mkdirs();
        LOG.info("InstrumentDialog::applyChanges() Moving analyses: "+analysisList.size()+" to: "+newDir.getAbsolutePath());
        boolean allCopied = true;
        for(Analysis a : analysisList) {
          if(a == null || a.getData() == null) continue;
          try {
            File dest = new File(newDir, a.getName()+".mwml");
            if(dest.exists()) { allCopied = false; continue; }
            CommonUtil.writeBytes(dest, a.getData());
            a.setSrcFile(dest);
          } catch(Exception ex2) { allCopied = false; ex2.printStackTrace(); }
        }
        StudyStore.deleteAnalyses(instrument);
        // The old folder is deleted only if every analysis was copied.
        if(allCopied && oldDir.exists()) {
          LOG.info("InstrumentDialog::applyChanges() deleting old analysis directory: "+oldDir.getAbsolutePath());
          CommonUtil.deleteDirectory(oldDir);
        }
      } catch(Exception ex) { ex.printStackTrace(); }
    }

    instrument.setSymbolDir(symDir);

    instrument.setTradingHoursID(tradingHoursID);
    instrument.setLocalDataOnly(localDataOnlyCheck.isSelected());
    // Written only when the account supports extended data, matching updateFieldLayout, which
    // shows that checkbox only then.
    if(AccountService.supportsExtendedData(instrument)) {
      instrument.setSupportsExtendedData(supportsExtendedDataCheck.isSelected());
    }
    if(historicalCheck.isSelected())
      instrument.setHistoricalInstrument(historicalPane.getInstrument());
    else
      instrument.setHistoricalInstrument(null);

    if(showExtendedDataChanged)
      instrument.setShowExtendedData(showExtendedDataCheck.isSelected());
    if(backFillChanged)
      instrument.setBackFillEnabled(backFillCheck.isSelected());

    if(isContinuousDataApplicable())
      instrument.setUseContinuousData(useContinuousDataCheck.isSelected());

    if(isContinuousIntradayApplicable())
      instrument.setUseContinuousIntraday(useContinuousIntradayCheck.isSelected());

    // Roll settings are saved only for non-continuous instruments that support continuous
    // contracts or when the global setting is on; choosing the default stores null.
    if(!SymbolUtil.isContinuous(instrument) && (instrument.supportsContinuousContracts() || PlatformSettings.getHistDataSettings().isBarChartContinuous())) {
      rollSettingsPane.applyChanges();
      instrument.setRollSettings(rollSettingsPane.isUsingDefault() ? null : rollSettingsPane.getRollSettings());
    }
    {
      // A min tick that differs from the current one marks a tick override before the new value is
      // stored; an equal value sets no flag here and does not clear an existing one.
      double val = parseDouble(cleanText(minTickField.getText()));
      if(val != instrument.getMinTick())
        instrument.setTickOverride(true);
      instrument.setMinTick(val);
    }
    double psVal = parseDouble(cleanText(pointSizeField.getText()));
    instrument.setPointSize(psVal);
    instrument.setPriceMagnifier(parseDouble(priceMagnifierField.getText()));
    instrument.setPLDivisor(parseDouble(plDivisorField.getText()));
    instrument.setDisplayMultiplier(parseDouble(displayMultiplierField.getText()));
    instrument.setContractSize(toIntValue(contractSizeSpinner.getValue()));
    instrument.setContractValue(toDoubleValue(contractValueSpinner.getValue()));
    {
      // The point value setter runs only when the spinner value differs from the stored one.
      double val = toDoubleValue(pointValueSpinner.getValue());
      if(val != instrument.getPointValue())
        instrument.setPointValue(val);
    }

    instrument.setDescription(cleanText(descriptionArea.getText()));
    String notes = cleanText(notesField.getText());
    instrument.setNotes(isBlank(notes) ? null : notes);

    // Options store expiry, option type and strike, while futures store only expiry; validateInput
    // has already required an OptionType for options, so the cast holds.
    if(itype.isOption()) {
      instrument.setExpiryDate(toLocalDate(expiryDatePicker.getValue()));
      instrument.setOptionType((OptionType)optionTypeCombo.getValue());
      instrument.setStrikePrice(parseDouble(strikePriceField.getText()));
    }
    if(itype.isFuture()) {
      instrument.setExpiryDate(toLocalDate(expiryDatePicker.getValue()));
    }
    // A blank underlying leaves the stored one unchanged rather than clearing it.
    if(!isBlank(cleanText(underlyingField.getText())))
      instrument.setUnderlying(cleanText(underlyingField.getText()));
    String mask = cleanText(displayMaskField.getText());
    if(isBlank(mask))
      instrument.setDisplayMask(null);
    else
      instrument.setDisplayMask(mask);

    instrument.setAltCommonSymbol(cleanText(altCommonSymbolField.getText()));

    instrument.setUseDefaultCommission(useDefaultCommissionCheck.isSelected());
    instrument.setBaseCost(toDoubleValue(baseCostSpinner.getValue()));
    instrument.setUnitCost(toDoubleValue(unitCostSpinner.getValue()));
    instrument.setUnitSize(toIntValue(unitSizeSpinner.getValue()));

    // With defaults selected the instrument stores null; otherwise applyNodeValues pushes the
    // three controls into the cloned settings, which are stored after notifyUpdated.
    if(useDefaultBarSettingsCheck.isSelected()) {
      instrument.setBarBuildSettings(null);
    } else {
      applyNodeValues(listOf(barSizeMethodCombo, timeZonePane, startTimePicker));
      barBuildSettings.notifyUpdated();
      instrument.setBarBuildSettings(barBuildSettings);
    }
    instrument.setMinuteDailyBars(minuteDailyBarsCheck.isSelected());

    // Sources, service mapping and subscriptions are handled only in the full edition.
    if(BuildEdition.isFullEdition()) {
      Service oldRealTime = create ? null : AccountService.getRealtimeService(instrument);
      Service oldNews = create ? null : AccountService.getNewsService(instrument);
      Service newRealTime = null;
      Service newNews = null;
      boolean feedChanged = false;
      // The source is replaced only when the chosen connection's service differs from the current
      // source type; another connection of the same service type leaves it and feedChanged
      // unchanged.
      if(sourceCombo.getValue() instanceof ConnectionID) {
        ConnectionID conID = (ConnectionID)sourceCombo.getValue();
        if(conID != null && instrument.getSourceType() != conID.getService()) {
          instrument.setSource(conID);
          feedChanged = true;
        }
      }
      if(realTimeSourceCombo.getValue() instanceof ConnectionID) {
        instrument.setRealTimeSource((ConnectionID)realTimeSourceCombo.getValue());
        // The new services are looked up after the source setters, so they reflect the new choice
        // when compared with the old ones below.
        newRealTime = AccountService.getRealtimeService(instrument);
      }
      if(historicalSourceCombo.getValue() instanceof ConnectionID) {
        instrument.setHistoricalSource((ConnectionID)historicalSourceCombo.getValue());
      }
      if(newsSourceCombo.getValue() instanceof ConnectionID) {
        instrument.setNewsSource((ConnectionID)newsSourceCombo.getValue());

        newNews = AccountService.getNewsService(instrument);
      }

      // Update service map, check to see if changed
      boolean changed = false;
      Map<ServiceType, SymbolInfo> map = instrument.getServiceMap();
      // Differing sizes count as changed; with equal sizes each table row must equal the map entry
      // for its service type, so a map {A:x} and a table [y] of type A differ whenever y is not
      // equal to x.
      if(map.size() == serviceTable.getItems().size()) {
        for(SymbolInfo si : (List<SymbolInfo>)serviceTable.getItems()) {
          if(!si.equals(map.get(si.getServiceType()))) {
            changed = true;
            break;
          }
        }
      } else
        changed = true;

      // On a change the map is rebuilt from the table and the shared service map cache is cleared
      // through MWInstrument.clearServiceMap.
      if(changed) {
        map.clear();
        for(SymbolInfo si : (List<SymbolInfo>)serviceTable.getItems()) {
          map.put(si.getServiceType(), si);
        }
        MWInstrument.clearServiceMap();
      }

      if(!create) {
        // now handle subscriptions, if feed, service map or sources changed
        try {
          LiveTicker ticker = LiveTicker.get(instrument);

          // Realtime subscriptions are moved when the service object, the mapping or the feed
          // changed; quotes are resubscribed only for level 2 tickers. Each call is wrapped in
          // beginSync and endSync, with finally keeping them paired.
          if(oldRealTime != newRealTime || changed || feedChanged) {
            if(oldRealTime != null) {
              AccountService.beginSync();
              try {
                oldRealTime.unsubscribeTicker(ticker);
                oldRealTime.unsubscribeQuotes(ticker);
              } finally {
                AccountService.endSync();
              }
            }
            if(newRealTime != null) {
              AccountService.beginSync();
              try {
                newRealTime.subscribeTicker(ticker);
                if(ticker.isLevel2()) newRealTime.subscribeQuotes(ticker);
              } finally {
                AccountService.endSync();
              }
            }
          }
          // News listeners move only when the news service object itself differs; a mapping change
          // alone leaves them in place.
          if(oldNews != newNews) {
            if(oldNews != null) {
              AccountService.beginSync();
              try {
                oldNews.removeTickerListener(ticker);
              } finally {
                AccountService.endSync();
              }
            }
            if(newNews != null) {
              AccountService.beginSync();
              try {
                newNews.addTickerListener(ticker);
              } finally {
                AccountService.endSync();
              }
            }
          }
        } catch(Exception ex) {
          ex.printStackTrace();
        }
      }
    }

    if(instrument.isFuture() && contractMonthsShown) {
      String mappingKey = SymbolUtil.getContractKey(instrument);
      if(!isBlank(mappingKey)) {
        String codes = SymbolUtil.getMonthCodes(mappingKey);
        if(!isBlank(codes)) {
          boolean changed = false;
          List<String> existing = (List<String>)PlatformSettings.getContractMonthMap().get(mappingKey);
          // Using defaults removes the stored list and counts as a change only when a non-empty
          // list existed before.
          if(useDefaultContractMonthsCheck.isSelected()) {
            changed = !isEmpty(existing);
            PlatformSettings.getContractMonthMap().remove(mappingKey);
          } else {
            List<String> contractMonths = new ArrayList<>();
            // Input is uppercased and read one character at a time, keeping those isMonthCode
            // accepts; "hz1" becomes "HZ1", giving ["H","Z"] when H and Z are valid, and an empty
            // result removes the entry.
            String months = cleanText(contractMonthsField.getText()).toUpperCase();
            for(int i=0; i < months.length(); i++) {
              String code = ""+months.charAt(i);
              if(SymbolUtil.isMonthCode(code))
                contractMonths.add(code);
            }

            if(isEmpty(contractMonths))
              PlatformSettings.getContractMonthMap().remove(mappingKey);
            else {
              PlatformSettings.getContractMonthMap().put(mappingKey, contractMonths);
            }
            changed = !listsEqual(contractMonths, existing);
          }
          // Roll dates are invalidated only when the stored month list actually changed.
          if(changed)
            RollDates.invalidateRollDates(instrument);
        }
      }
    }

    // Create or update runs inside the beginUpdate/endUpdate pair; create returns the registered
    // instance, which replaces the field so getInstrument returns it.
    MWInstrument.beginUpdate();
    if(create) {
      instrument = MWInstrument.create(instrument);
    } else {
      MWInstrument.update(instrument);
    }
    MWInstrument.endUpdate();
    return true;
  }

  /**
   * Requires a symbol, a currency, and a min tick and point size above zero; options also need an
   * OptionType and a non-zero strike. Any exception while parsing makes the result false.
   */
  private boolean validateInput() {
    boolean ok = true;
    ok &= !isBlank(symbolField.getText());
    ok &= !isBlank((String)currencyCombo.getValue());

    try {
      ok &= parseDouble(minTickField.getText()) > 0;
      ok &= parseDouble(pointSizeField.getText()) > 0;

      if(((InstrumentType)typeCombo.getValue()).isOption()) {
        // The single ampersand evaluates both operands, so the strike is parsed even when the
        // option type is still the placeholder.
        ok &= optionTypeCombo.getValue() instanceof OptionType & parseDouble(strikePriceField.getText()) != 0;
      }
    } catch(Exception ex) {
      ex.printStackTrace();
      ok = false;
    }
    return ok;
  }

  /**
   * Clears both grids and re-adds rows for the current type, counting only rows added so none
   * leave gaps; controls are reused, so values entered before a type change survive it.
   */
  private void updateFieldLayout() {
    int row = 0;
    generalPane.getChildren().clear();

    InstrumentType type = (InstrumentType)typeCombo.getValue();
    generalPane.addRow(row++, createLabel("LBL_TYPE"), typeCombo);
    if(type.isOption() || type.isFuture()) {
      generalPane.addRow(row++, createLabel("LBL_UNDERLYING"), underlyingField);
    }
    generalPane.addRow(row++, createLabel("LBL_SYMBOL"), symbolField);
    ConnectionProvider con = AccountService.getProviderFor(instrument);
    if(con != null) {
      // The symbol data row appears when the provider has more than one service, or when its
      // configuration flag is set and the existing instrument is a stock or index.
      boolean showOpt = con.getConfig().isGoogleStocks() && instrument != null && (instrument.isStock() || instrument.isIndex());
      if(con.getServices().size() > 1 || showOpt) {
        generalPane.addRow(row++, createLabel("LBL_SYMBOL_DATA"), createInputRow(symbolDataField,
            createIconButton(Icon.SEARCH, e -> {
              // The search button fills the field with the symbol of the first result; an empty or
              // null result leaves the field unchanged.
              List<MWInstrument> list = null;
              Service service = AccountService.getServiceManager().getSelectedService();
              if(showOpt) {
                GoogleSearchDialog gsd = new GoogleSearchDialog(true, new GoogleSearchOptions());
                gsd.showAndWait();
                list = gsd.getResults();
              } else if(service != null) {
                list = TimeFormat.listInstruments(service, true);
              }
              if(isEmpty(list)) return;
              MWInstrument in = MWInstrument.create(list.get(0));
              symbolDataField.setText(in.getSymbol());
            })
        ));
      }
    }
    generalPane.addRow(row++, createLabel("LBL_HISTORICAL_INSTRUMENT"), createInputRow(historicalPane, historicalCheck));
    if(type.isOption()) {
      generalPane.addRow(row++, createLabel("LBL_OPTION_TYPE"), optionTypeCombo);
      generalPane.addRow(row++, createLabel("LBL_STRIKE_PRICE"), strikePriceField);
    }
    generalPane.addRow(row++, createLabel("LBL_SYMBOL_DISPLAY"), symbolDisplayField);
    Workspace ws = AccountService.getWorkspace();
    // The symbol directory row is hidden only when the workspace uses a database and has no
    // analysis sources.
    if(!ws.isUseDatabase() || !isEmpty(ws.getAnalysisSources())) {
      generalPane.addRow(row++, createLabel("LBL_SYMBOL_DIR"), symbolDirField);
    }
    generalPane.addRow(row++, createLabel("LBL_TITLE"), titleField);
    if(type.hasExpiry()) {
      generalPane.addRow(row++, createLabel("LBL_EXPIRY_DATE"), expiryDatePicker);
    }
    if(AccountService.isExchangeEnabled())
      generalPane.addRow(row++, createLabel("LBL_EXCHANGE"), exchangePane);
    if(AccountService.isCurrencyEnabled())
      generalPane.addRow(row++, createLabel("LBL_CURRENCY"), currencyCombo);
    if(typeCombo.getValue() == InstrumentType.STOCK) {
      generalPane.addRow(row++, createLabel("LBL_SECTOR"), sectorCombo);
      generalPane.addRow(row++, createLabel("LBL_INDUSTRY_GROUP"), industryGroupCombo);
    }
    generalPane.addRow(row++, createLabel("LBL_NOTES"), notesField);
    generalPane.addRow(row++, createTopLabel("LBL_DESC"), descriptionArea);

    // Layout Advanced Page
    row = 0;
    advancedPane.getChildren().clear();
    advancedPane.addRow(row++, createLabel("LBL_TRADING_HOURS"), tradingHoursPane);
    advancedPane.addRow(row++, createLabel("LBL_MIN_TICK"), minTickField);
    // Point size, price magnifier and P/L divisor are editable only for CASH and PRECMTL types,
    // though applyChanges2 writes all three for every type.
    if(inArray(type, InstrumentType.CASH, InstrumentType.PRECMTL)) {
      advancedPane.addRow(row++, createLabel("LBL_POINT_SIZE"), pointSizeField);
      advancedPane.addRow(row++, createLabel("LBL_PRICE_MAGNIFIER"), priceMagnifierField);
      advancedPane.addRow(row++, createLabel("LBL_PL_DIVISOR"), plDivisorField);
    }
    if(type.isOption())
      advancedPane.addRow(row++, createLabel("LBL_CONTRACT_SIZE"), contractSizeSpinner);
    if(inArray(type, InstrumentType.FUTURE, InstrumentType.CONT_FUTURE, InstrumentType.CFD, InstrumentType.PRODUCT))
      advancedPane.addRow(row++, createLabel("LBL_POINT_VALUE"), pointValueSpinner);
    if(inArray(type, InstrumentType.FUTURE, InstrumentType.CONT_FUTURE, InstrumentType.CFD, InstrumentType.INDEX, InstrumentType.PRODUCT))
      advancedPane.addRow(row++, createLabel("LBL_DISPLAY_MULTIPLIER"), displayMultiplierField);
    advancedPane.addRow(row++, createLabel("LBL_DISPLAY_MASK"), displayMaskField);
    advancedPane.addRow(row++, createLabel("LBL_COMMON_SYMBOL"), altCommonSymbolField);
    // Contract months are offered only for existing futures, since the month codes come from the
    // instrument's contract key.
    if(instrument != null && instrument.isFuture()) {
      advancedPane.addRow(row++, createLabel("LBL_CONTRACT_MONTHS"), createInputRow(contractMonthsField, useDefaultContractMonthsCheck));
    }
    advancedPane.add(localDataOnlyCheck, 1, row++);

    // Extended data support and back fill rows depend on the account's support for this
    // instrument, which is null while creating.
    if(AccountService.supportsExtendedData(instrument))
      advancedPane.add(supportsExtendedDataCheck, 1, row++);
    advancedPane.add(showExtendedDataCheck, 1, row++);

    if(AccountService.supportsBackFill(instrument))
      advancedPane.add(backFillCheck, 1, row++);

    if(isContinuousDataApplicable()) {
      advancedPane.add(useContinuousDataCheck, 1, row++);
    }

    if(isContinuousIntradayApplicable()) {
      advancedPane.add(useContinuousIntradayCheck, 1, row++);
    }
    advancedPane.add(minuteDailyBarsCheck, 1, row++);
  }
}
