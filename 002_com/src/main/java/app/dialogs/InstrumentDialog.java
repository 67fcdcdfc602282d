/*
 * Builds a modal JavaFX dialog that defines a new instrument when constructed with null, or edits
 * an existing MWInstrument, spreading its settings over tabs for general fields, connections or
 * symbol mapping, commissions, roll data, intraday bar building and advanced fields. The
 * constructor creates every control from the instrument's values or from application defaults. It
 * wires listeners that rebuild the general and advanced grids when the type changes and that keep
 * sector and industry group consistent, then adds only the tabs the running connections and
 * feature access allow. updateControls re-checks validity and enables dependent controls after
 * edits. On OK, applyChanges writes the controls back onto the instrument, creating it first if
 * new, moves analysis files when the analysis directory changes, resubscribes live services when
 * sources or mappings change, stores contract months, and finally creates or updates the
 * instrument inside a begin/end update block.
 */
package app.dialogs;

import app.analysis.AnalysisStore;
import app.google.GoogleSearchDialog;
import app.google.GoogleService;
import app.order.ui.InstrumentOrderPresetsDialog;
import app.ui3.InstrumentChooser;
import app.ui3.RollSettingsPanel;
import app.ui3.TimeZoneSelector;
import app.ui3.ValidatedDialog;

import com.melsanex.common.Enums.Icon;
import com.melsanex.common.Util;
import com.melsanex.platform.common.AppConfig;
import com.melsanex.platform.common.ChartUtil;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.FeatureAccess;
import com.melsanex.platform.common.GlobalActions;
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
import com.melsanex.platform.service.RollDates;
import com.melsanex.platform.service.ServiceConnection;
import com.melsanex.platform.service.ServiceManager;
import com.melsanex.platform.service.SymbolUtil;
import com.melsanex.platform.service.history.AbstractService;
import com.melsanex.platform.service.history.ServiceEvent;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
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
import javafx.scene.control.TabPane.TabClosingPolicy;
import javafx.scene.control.TableView;
import javafx.scene.control.TextArea;
import javafx.scene.control.TextField;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.GridPane;

import org.controlsfx.control.TimePicker;

public class InstrumentDialog extends ValidatedDialog {
  /**
   * The instrument being edited. It is null while a new instrument is being defined, until
   * applyChanges builds one, and afterwards it holds the instance returned by MWInstrument.create,
   * which getInstrument hands back to callers.
   */
  private MWInstrument instrument;
  private TextField underlyingField, symbolField, symbolDataField, symbolDisplayField, symbolDirField, titleField, commonSymbolField; // titleField stores the Instrument Name (title)
  private ComboBox typeCombo, optionTypeCombo, sectorCombo, industryGroupCombo;
  private ExchangeSelector exchangePanel;
  private TradingHoursSelector tradingHoursPanel;
  private ComboBox currencyCombo;
  private RollSettingsPanel rollPanel;
  private TextField minTickField, pointSizeField, strikePriceField, plDivisorField, priceMagnifierField,
                    displayMultiplierField;
  private Spinner contractValueSpinner, contractSizeSpinner, pointValueSpinner;
  private TextField displayMaskField;
  private DatePicker expiryDatePicker;
  private TextField notesField, contractMonthsField;
  /**
   * Pattern listener that limits the contract months field to the base symbol's month code
   * letters; it is kept in a field so an earlier listener can be removed before a new one is
   * attached.
   */
  private ChangeListener contractMonthsListener;
  private TextArea descriptionArea;
  private CheckBox localDataOnlyCheck, supportsExtendedDataCheck, showExtendedDataCheck, backFillCheck, useContinuousDataCheck, useContinuousIntradayCheck,
                   minuteDailyBarsCheck, useDefaultContractMonthsCheck;
  /**
   * Set by the two checkbox listeners once the user toggles either box; applyChanges writes these
   * flags onto the instrument only when they are set, so a box that was never touched leaves the
   * stored value alone.
   */
  private boolean showExtendedDataChanged = false, backFillChanged = false;
  
  // Historical Instrument
  private InstrumentChooser historicalInstrumentPanel;
  private CheckBox historicalInstrumentCheck;
  
  // Commissions
  private CheckBox useDefaultCommissionCheck;
  private Spinner baseCostSpinner, unitCostSpinner, unitSizeSpinner;

  // Service Settings
  private ComboBox sourceCombo, realTimeSourceCombo, historicalSourceCombo, newsSourceCombo;
  private TableView serviceTable;
  private Button addButton, editButton, removeButton;
  
  // Bar Build Settings
  private CheckBox useDefaultBarBuildCheck;
  private ComboBox barSizeMethodCombo;
  private TimeZoneSelector timeZoneField;
  private TimePicker startTimePicker;
  /**
   * A clone of the resolved bar build settings. The intraday controls are bound to this copy, and
   * it is assigned to the instrument only when "use defaults" is unchecked at OK, so cancelling
   * never changes the original settings.
   */
  private BarBuildSettings barBuildSettings;  
  
  /**
   * Both grids are cleared and refilled by updateFormLayout every time the type changes, so which
   * rows they hold always depends on the type selected at that moment.
   */
  private GridPane generalGrid = createGrid(), advancedGrid = createGrid();
  /**
   * Re-entry guard shared by the sector and industry group listeners: each one sets the other
   * combo's value, and without this flag that change would trigger the first listener again in a
   * loop.
   */
  private boolean updatingSector = false;
  
  /**
   * Builds every control from the given instrument, or from defaults when it is null. All fields
   * must exist before updateFormLayout places them and before the tab pane is assembled, and
   * updateSourceChoices runs last, once the source combos and the service table exist.
   */
  public InstrumentDialog(MWInstrument instrument) {
    super(null, true);
    int width = 650;
    setTitle(instrument == null ? localize("TITLE_DEFINE_INSTRUMENT_INFO") : 
      localize("TITLE_EDIT_INSTRUMENT_INFO", instrument.getSymbolDisplay()));
    setIcon(instrument == null ? Icon.PLUS : Icon.PENCIL);
    if(instrument != null) setTopMessage("MSG_EDIT_INSTRUMENT_INFO", width);
    else setTopMessage("MSG_DEFINE_INSTRUMENT_INFO", width);
    this.instrument = instrument;

    // The dialog closes only when applyChanges returns true; a false result, as on the duplicate
    // exchange key warning, keeps it open with the user's edits intact.
    setBottomButtons(createOkButtonFlagged(true, (e) -> {
      if(applyChanges()) forceClose(false);
    }));
    // The order presets button is offered only for an existing instrument whose services report
    // presets for it.
    if(instrument != null && ServiceManager.hasOrderPresets(instrument)) {
      addBottomButton(createButton("LBL_ORDER_PRESETS", (e) -> {
        new InstrumentOrderPresetsDialog(instrument).show();
      }));
    }
    // Delete goes through the global ticker delete action for this instrument's live ticker, and
    // the dialog closes only if that action reports the deletion was done.
    if(instrument != null) addBottomButton(createButton("BTN_DELETE", (e) -> {
      if(GlobalActions.deleteTickers2(this, Util.list(LiveTicker.get(this.instrument)))) forceClose(false);
    }));
    addBottomButton(createDefaultCancelButton());
    
    // The symbol can be typed only while defining a new instrument; an existing instrument's
    // symbol is fixed, and applyChanges reads this field only when creating.
    symbolField = createTextField(instrument == null ? "" : instrument.getSymbol(), 180, true);
    symbolField.setEditable(instrument == null);
    underlyingField = createTextField(instrument == null ? "" : instrument.getUnderlying(), 180, false);
    underlyingField.setEditable(instrument == null || ServiceManager.canDefineInstruments());
    symbolDataField = createTextField(instrument == null ? "" : Util.toString(instrument.getSymbolData()), 180, false);
    
    historicalInstrumentPanel = new InstrumentChooser(instrument == null ? null : instrument.getHistoricalInstrument());
    // The box starts checked when the instrument already has a historical instrument. The
    // chooser's disabled state is applied once by hand below, because the action handler runs only
    // on user clicks.
    historicalInstrumentCheck = createCheckBox("LBL_ENABLED", instrument != null && instrument.getHistoricalInstrument() != null);
    historicalInstrumentCheck.setOnAction((e) -> {
      historicalInstrumentPanel.setDisable(!historicalInstrumentCheck.isSelected());
    });
    historicalInstrumentPanel.setDisable(!historicalInstrumentCheck.isSelected());
    
    notesField = createTextField(instrument == null ? "" : Util.toString(instrument.getNotes()), 400, false);
    descriptionArea = createTextArea(instrument == null ? "" : instrument.getDescription(), 400, 100, false);
    // Type choices start from the service manager's types, always include INDICATOR and never
    // include the two CUSTOM kinds; for example [STOCK, CUSTOM, FUTURE] becomes [STOCK, FUTURE,
    // INDICATOR].
    List typeList = new ArrayList();
    for(Enums.InstrumentType type : ServiceManager.getInstrumentTypes()) {
      typeList.add(type);
    }
    if(!typeList.contains(Enums.InstrumentType.INDICATOR)) typeList.add(Enums.InstrumentType.INDICATOR);
    typeList.remove(Enums.InstrumentType.CUSTOM);
    typeList.remove(Enums.InstrumentType.CUSTOM_CONTINUOUS);
    typeCombo = createComboBox(typeList.toArray(), instrument == null ? Enums.InstrumentType.STOCK : instrument.getType());
    // A type change first refreshes the source combos for services that support the new type, then
    // rebuilds both grids, since rows such as underlying, strike and point value depend on the
    // type.
    typeCombo.valueProperty().addListener((ChangeListener<Enums.InstrumentType>)(ov, t, t1) -> {
      updateSourceChoices(t1);
      updateFormLayout();
      symbolDisplayField.requestFocus();
    });
    
    // When no option type is stored, the combo shows a placeholder string instead of an
    // OptionType; isInputValid rejects an option until a real OptionType is chosen.
    optionTypeCombo = createComboBox(Enums.OptionType.values(), 
        (instrument == null || instrument.getOptionType() == null) ? localize("LBL_SELECT_TYPE") : instrument.getOptionType());

    strikePriceField = createTextField(instrument == null ? 0.0 : Util.toDouble(instrument.getStrikePrice()), false);
    symbolDisplayField = createTextField(instrument == null ? "" : instrument.getSymbolDisplay(), 180, false);
    symbolDirField = new TextField();
    // Shows the stored symbol directory, or the instrument key when none is stored; applyChanges
    // maps both the key and the default directory back to null, so the default is not stored as an
    // override.
    if(instrument != null) {
      String dir = instrument.getSymbolDir();
      if(Util.isEmpty(dir)) dir = instrument.getKey();
      symbolDirField.setText(dir);
    }
    attachFieldMenu(symbolDirField);

    commonSymbolField = new TextField();
    // The text is the alternate common symbol, while the prompt shows the instrument's own common
    // symbol; the symbol menu below offers that prompt text as a choice.
    if(instrument != null) {
      commonSymbolField.setText(Util.toString(instrument.getAltCommonSymbol()));
      commonSymbolField.setPromptText(instrument.getCommonSymbol());
    }
    attachSymbolMenu(commonSymbolField);
    
    String baseSymbol = SymbolUtil.getBaseSymbol(instrument);
    contractMonthsField = new TextField();
    // "Use default" starts checked for a new instrument, for a non-future, or when no contract
    // months are stored for the base symbol, which leaves the field disabled in updateControls.
    useDefaultContractMonthsCheck = createCheckBox("LBL_USE_DEFAULT", 
        Util.isEmpty((Collection)AppConfig.getContractMonths().get(baseSymbol)) || instrument == null || !instrument.isFuture());
    // For a future whose base symbol has month codes, the field accepts only those letters through
    // the pattern "^[codes]*$", and it is prefilled by joining the current codes, for example [H,
    // M] becomes "HM".
    if(instrument != null && instrument.isFuture()) {
      String codes = SymbolUtil.getMonthCodeString(baseSymbol);
      if(!Util.isEmpty(codes)) {
        if(contractMonthsListener != null) contractMonthsField.textProperty().removeListener(contractMonthsListener);
        contractMonthsListener = addPatternListener(contractMonthsField, "^["+codes+"]*$");
        List<String> months = SymbolUtil.getMonthCodes(baseSymbol);
        if(!Util.isEmpty(months)) {
          String value = "";
          for(String code : months) value += code;
          contractMonthsField.setText(value);
        }
      }
    }
    
    titleField = createTextField(instrument == null ? "" : instrument.getTitle(), 250, false);
    expiryDatePicker = createDatePicker(instrument == null ? null : instrument.getExpiryLocalDate());
    exchangePanel = new ExchangeSelector(instrument == null ? null : Exchange.get(instrument.getExchange()));
    tradingHoursPanel = new TradingHoursSelector(instrument == null ? null : instrument.getTradingHours());
    // When the trading hours picked for an existing instrument differ from the stored ones, the
    // user is warned about clearing data; nothing is cleared here.
    tradingHoursPanel.hoursProperty().addListener((ChangeListener<TradingHours>)(ov, old, hours) -> {
      if(this.instrument != null && !Util.compare(hours, this.instrument.getTradingHours())) showWarning("TITLE_TH_CLEAR_DATA", "MSG_TH_CLEAR_DATA");
    });
    currencyCombo = createComboBox(Currency.getAllSymbols(), instrument == null ? "USD" : instrument.getCurrency());
    minTickField = createDecimalField(instrument == null ? "0.01" : instrument.getMinTickAsString(), true);
    pointSizeField = createDecimalField(instrument == null ? "0.01" : instrument.getPointSizeAsString(), true);
    plDivisorField = createDecimalField(instrument == null ? 1.0 : instrument.getPLDivisor(), true);
    priceMagnifierField = createTextField(instrument == null ? 1.0 : instrument.getPriceMagnifier(), true);
    contractSizeSpinner = createIntSpinner(instrument == null ? 0 : instrument.getContractSize(), 0, 99999999, 1);
    contractValueSpinner = createDoubleSpinner(instrument == null ? 1.0 : instrument.getContractValue(), 1.0, 999999999, 1);
    contractValueSpinner.setPrefWidth(110);
    pointValueSpinner = createDoubleSpinner(instrument == null ? 0.0 : instrument.getPointValue(), 0.0, 999999999, .01);
    pointValueSpinner.setPrefWidth(110);
    displayMultiplierField = createTextField(instrument == null ? 1.0 : instrument.getDisplayMultiplier(), true);
    displayMaskField = createTextField(instrument == null ? "" : instrument.getDisplayMask(), 100, false);
    localDataOnlyCheck = createCheckBox("LBL_LOCAL_DATA_ONLY", instrument == null ? false : instrument.isLocalDataOnly());
    supportsExtendedDataCheck = createCheckBox("LBL_SUPPORTS_EXTENDED_DATA", true);
    // A new instrument starts with extended data checked. An existing one is checked when its
    // services support extended data, unless the instrument has explicitly stored Boolean.FALSE;
    // an unset null value does not uncheck it.
    if(instrument != null) {
      boolean enabled = ServiceManager.isExtendedDataSupported(this.instrument);
      if(instrument.supportsExtendedData() == Boolean.FALSE) enabled = false;
      supportsExtendedDataCheck.setSelected(enabled);
    }
    // A new instrument takes its show extended data and back fill defaults from the application's
    // historical data settings.
    showExtendedDataCheck = createCheckBox("LBL_SHOW_EXTENDED_DATA", instrument == null ? AppConfig.getHistDataSettings().isShowExtendedData() : instrument.isShowExtendedData());
    showExtendedDataCheck.selectedProperty().addListener((ChangeListener<Boolean>)(ov, b, b1) -> {
      showExtendedDataChanged = true;
    });
    backFillCheck = createCheckBox("LBL_BACK_FILL_ENABLED", instrument == null ? AppConfig.getHistDataSettings().isBackfillEnabled() : instrument.isBackFillEnabled());
    backFillCheck.selectedProperty().addListener((ChangeListener<Boolean>)(ov, b, b1) -> {
      backFillChanged = true;
    });
    useContinuousDataCheck = createCheckBox("LBL_USE_IB_CONTINUOUS_DATA", instrument == null ? true : instrument.isUseContinuousData());
    // Toggling either continuous option in either direction raises the clear data warning, because
    // the stored data would then come from a different series.
    useContinuousDataCheck.selectedProperty().addListener((ChangeListener<Boolean>)(ov, b, b1) -> {
      showWarning("TITLE_TH_CLEAR_DATA", "MSG_TH_CLEAR_DATA");
    });
    useContinuousIntradayCheck = createCheckBox("LBL_USE_CONTINUOUS_INTRADAY", instrument == null ? true : instrument.isUseContinuousIntraday());
    useContinuousIntradayCheck.selectedProperty().addListener((ChangeListener<Boolean>)(ov, b, b1) -> {
      showWarning("TITLE_TH_CLEAR_DATA", "MSG_TH_CLEAR_DATA");
    });
    
    minuteDailyBarsCheck = createCheckBox("LBL_MINUTE_DAILY_BARS", instrument == null ? false : instrument.isMinuteDailyBars());
    // The minute daily bars warning appears only when the option is switched on, not when it is
    // switched off.
    minuteDailyBarsCheck.selectedProperty().addListener((ChangeListener<Boolean>)(ov, b, b1) -> {
      if(b1) showWarning("TITLE_MINUTE_DAILY_BARS", "MSG_MINUTE_DAILY_BARS");
    });
    
    // The roll panel receives the instrument's own roll settings, which may be null, together with
    // the application defaults for this instrument, so it can show whether defaults are in use.
    rollPanel = new RollSettingsPanel(instrument == null ? null : instrument.getRollSettings(), AppConfig.getRollSettings(instrument), true);
    rollPanel.setInstrument(instrument);
    
    // Service settings
    sourceCombo = createSourceCombo();
    realTimeSourceCombo = createSourceCombo();
    historicalSourceCombo = createSourceCombo();
    newsSourceCombo = createSourceCombo();
    // Add does nothing once every service type is already mapped. Otherwise it opens the mapping
    // dialog limited to the unused types and appends the result, then refreshes the buttons, since
    // the set of unused types has shrunk.
    addButton = createButton("BTN_ADD", (e) -> {
      if(Util.isEmpty(getUnusedServiceTypes())) return;
      SymbolMappingDialog dialog = new SymbolMappingDialog(this, getUnusedServiceTypes(), this.instrument, null);
      dialog.showAndWait();
      if(!dialog.isCancelled()) {
        SymbolInfo info = dialog.getSymbolInfo();
        if(info != null) serviceTable.getItems().add(info);
      }
      updateControls();
    });
    // Edit replaces the selected row at the same index with the edited SymbolInfo, so the table
    // order is kept; a cancelled dialog or a null result leaves the row unchanged.
    editButton = createButton("BTN_EDIT", (e) -> {
      SymbolInfo info = (SymbolInfo)serviceTable.getSelectionModel().getSelectedItem();
      if(info == null) return;
      SymbolMappingDialog dialog = new SymbolMappingDialog(this, getUnusedServiceTypes(), this.instrument, info);
      dialog.showAndWait();
      if(!dialog.isCancelled()) {
        info = dialog.getSymbolInfo();
        if(info != null) serviceTable.getItems().set(serviceTable.getSelectionModel().getSelectedIndex(), info);
      }
      updateControls();
    });
    // Remove drops every selected row at once; the types freed this way become available to Add
    // again through getUnusedServiceTypes.
    removeButton = createButton("BTN_REMOVE", (e) -> {
      ObservableList list = serviceTable.getSelectionModel().getSelectedItems();
      if(Util.isEmpty(list)) return;
      serviceTable.getItems().removeAll(list);
      updateControls();
    });
    // The table is created after the button handlers that refer to it; this works because the
    // handlers run only on clicks, after construction has finished.
    serviceTable = new TableView();
    new TableConfig(Columns.SymbolInfo.ALL).configure(serviceTable);
    serviceTable.getSelectionModel().selectedItemProperty().addListener((ChangeListener)(ov, old, val) -> updateControls());
    // An existing instrument's current symbol mappings are loaded here; applyChanges compares the
    // table against this service map to decide whether services changed.
    if(instrument != null) serviceTable.getItems().setAll(instrument.getServiceMap().values());
    serviceTable.setPrefHeight(200);
    serviceTable.setPrefWidth(550);
    setDoubleClickAction(serviceTable, (e) -> editButton.fire());
    this.addNode(serviceTable);

    GridPane connectionGrid = createGrid();
    int index = 0;
    // The four source combos are laid out only when more than one connection exists; the button
    // row and table go in the next free row, at index 0 or 4 and spanning three columns.
    if(ServiceManager.getConnections().size() > 1) {
      connectionGrid.addRow(index++, createLabel("LBL_SOURCE"), sourceCombo);
      connectionGrid.addRow(index++, createLabel("LBL_REALTIME_SOURCE"), realTimeSourceCombo);
      connectionGrid.addRow(index++, createLabel("LBL_HISTORICAL_SOURCE"), historicalSourceCombo);
      connectionGrid.addRow(index++, createLabel("LBL_NEWS_SOURCE"), newsSourceCombo);
    }
    BorderPane pane = new BorderPane();
    BorderPane.setMargin(serviceTable, insets(5,0,0,0));
    pane.setTop(createNodeRow(addButton, editButton, removeButton));
    pane.setCenter(serviceTable);
    connectionGrid.add(pane, 0, index, 3, 1);
    
    // Commission Settings
    useDefaultCommissionCheck = createCheckBox("LBL_USE_DEFAULT_COMMISSION", instrument == null ? true : instrument.isUseDefaultCommission());
    baseCostSpinner = createDoubleSpinner(instrument == null ? 0 : instrument.getBaseCost(), 0, 9999.99, 0.01);
    unitCostSpinner = createDoubleSpinner(instrument == null ? 0 : instrument.getUnitCost(), 0, 9999.99, 0.01);
    // Unit cost is charged per unit of this many shares or contracts; all three commission
    // spinners are disabled in updateControls while the default commission box is checked.
    unitSizeSpinner = createIntSpinner(instrument == null ? 0 : instrument.getUnitSize(), 1, 99999, 1);
    GridPane commissionGrid = createGrid();
    index = 0;
    commissionGrid.addRow(index++, createLabel("LBL_BASE_COST"), baseCostSpinner);
    commissionGrid.addRow(index++, createLabel("LBL_UNIT_COST"), unitCostSpinner);
    commissionGrid.addRow(index++, createLabel("LBL_UNIT_SIZE"), unitSizeSpinner);
    commissionGrid.add(useDefaultCommissionCheck, 1, index++);
    
    // Sectors
    List sectorList = Util.list(localize("LBL_CHOOSE_SECTOR"));
    sectorList.addAll(Sector.getAll());
    sectorCombo = createComboBox(sectorList);

    List industryGroups = Util.list(localize("LBL_CHOOSE_INDUSTRY_GROUP"));
    industryGroups.addAll(IndustryGroup.getAll());
    industryGroupCombo = createComboBox(industryGroups);
    industryGroupCombo.setValue(instrument == null || instrument.getIndustryGroup() == null ? 
        localize("LBL_CHOOSE_INDUSTRY_GROUP") : instrument.getIndustryGroup());
    // Picking a sector narrows the industry groups to that sector, or to all groups for the
    // placeholder. The current group is kept if it is still listed, otherwise the placeholder is
    // shown; for example, switching sectors drops a group that belongs only to the old sector.
    sectorCombo.valueProperty().addListener((ChangeListener)(ov, old, val) -> {
      if(updatingSector) return;
      updatingSector = true;
      try {
        Sector sec = val != null && val instanceof Sector ? (Sector)val : null;
        List list = Util.list(localize("LBL_CHOOSE_INDUSTRY_GROUP"));
        list.addAll(sec == null ? IndustryGroup.getAll() : IndustryGroup.getBySector(sec.getId()));
        Object groupVal = industryGroupCombo.getValue();
        industryGroupCombo.getItems().setAll(list);
        industryGroupCombo.setValue(list.contains(groupVal) ? groupVal : localize("LBL_CHOOSE_INDUSTRY_GROUP"));
      }
      finally {
        updatingSector = false;
      }
    });
    // Picking an industry group moves the sector to that group's sector, and picking the
    // placeholder resets the sector placeholder; the guard stops the sector listener from then
    // refiltering the groups.
    industryGroupCombo.valueProperty().addListener((ChangeListener)(ov, old, val) -> {
      if(updatingSector) return;
      updatingSector = true;
      try {
        IndustryGroup ig = val != null && val instanceof IndustryGroup ? (IndustryGroup)val : null;
        sectorCombo.setValue(ig == null ? localize("LBL_CHOOSE_SECTOR") : ig.getSector());
      }
      finally {
        updatingSector = false;
      }
    });
    // The sector is set after both listeners are in place, so its listener filters the groups and
    // keeps the industry group set earlier only if it belongs to that sector.
    sectorCombo.setValue(instrument == null || instrument.getSector() == null ? 
        localize("LBL_CHOOSE_SECTOR") : instrument.getSector());
    
    // Bar Build settings
    BarBuildSettings settings = instrument == null ? null : instrument.getBarBuildSettings();
    if(settings == null) settings = instrument == null ? AppConfig.getHistDataSettings().getBarBuildSettings() : instrument.resolveBarBuildSettings();
    barBuildSettings = (BarBuildSettings)settings.clone();
    useDefaultBarBuildCheck = createCheckBox("LBL_USE_DEFAULTS", instrument == null || instrument.getBarBuildSettings() == null);
    // These setting controls are tied by key ("method", "tz", "startTime") to the cloned settings,
    // and applyBarBuildControls copies their values into it at OK.
    barSizeMethodCombo = createSettingCombo(barBuildSettings, "method", Enums.BarSizeMethod.values());
    timeZoneField = createTimeZoneSelector(barBuildSettings, "tz", false);
    startTimePicker = createTimePicker(barBuildSettings, "startTime");
    GridPane intradayGrid = createGrid();
    index = 0;
    intradayGrid.addRow(index++, createBlankLabel(""), useDefaultBarBuildCheck);
    intradayGrid.addRow(index++, createLabel("LBL_METHOD"), barSizeMethodCombo);
    intradayGrid.addRow(index++, createLabel("LBL_TIME_ZONE"), timeZoneField);
    intradayGrid.addRow(index++, createLabel("LBL_START_TIME"), startTimePicker);

    // The first layout has to run before the tab pane is built, because the general and advanced
    // tabs wrap these two grids.
    updateFormLayout();
    
    TabPane tabPane = new TabPane(new Tab(localize("LBL_GENERAL"), generalGrid));
    tabPane.setTabClosingPolicy(TabClosingPolicy.UNAVAILABLE);
    // The connections tab appears only when at least one connection exists; with a single
    // connection it is titled for symbol mapping only, since the source combos are not shown then.
    if(!ServiceManager.getConnections().isEmpty()) {
      tabPane.getTabs().add(new Tab(localize(ServiceManager.getConnections().size() > 1 ? 
          "LBL_CONNECTIONS" : "LBL_SYMBOL_MAPPING"), connectionGrid));
    }
    if(FeatureAccess.isTrade()) {
      tabPane.getTabs().add(new Tab(localize("LBL_COMMISSIONS"), commissionGrid));
    }
    // The data tab with roll settings is shown for non-micro futures whose services support
    // continuous data, or for Barchart instruments when Barchart continuous data is enabled.
    if(!SymbolUtil.isMicroFutureInstrument(instrument) && (ServiceManager.supportsContinuous(instrument) || 
       ServiceManager.isBarChartInstrument(instrument) && AppConfig.getHistDataSettings().isBarChartContinuous())) {
      tabPane.getTabs().add(new Tab(localize("LBL_DATA"), rollPanel));
    }
    tabPane.getTabs().add(new Tab(localize("TITLE_INTRADAY_BARS"), intradayGrid));
    tabPane.getTabs().add(new Tab(localize("LBL_ADVANCED"), advancedGrid));
    setCenterNode(tabPane);
    
    // A new instrument passes a null type, so every connection is offered as a source until the
    // user picks a type.
    updateSourceChoices(instrument == null ? null : instrument.getType());
    setInitialFocus(symbolField);
  }

  /**
   * Releases the exchange, trading hours and historical instrument panels after the base dialog is
   * torn down.
   */
  @Override
  public void destroy() {
    super.destroy();
    exchangePanel.destroy();
    tradingHoursPanel.destroy();
    historicalInstrumentPanel.destroy();
  }
  
  /**
   * After a successful OK this is the instrument as saved, including a newly created one; for a
   * new instrument that was cancelled it stays null.
   */
  public MWInstrument getInstrument() {
    return instrument;
  }
  
  /**
   * The setters below let a caller prefill the fields of a new definition before the dialog is
   * shown; numeric values are formatted into the text fields and parsed back only at OK.
   */
  public void setExchange(Exchange exchange) {
    exchangePanel.setExchange(exchange);
  }
  public void setSymbol(String symbol) {
    symbolField.setText(symbol);
  }
  public void setInstrumentTitle(String title) {
    titleField.setText(title);
  }
  public void setInstrumentDescription(String description) {
    descriptionArea.setText(description);
  }
  public void setMinTick(double minTick) {
    minTickField.setText(Util.formatDouble(minTick));
  }
  public void setPointSize(double pointSize) {
    pointSizeField.setText(Util.formatDouble(pointSize));
  }
  public void setLocalDataOnly(boolean b) {
    localDataOnlyCheck.setSelected(b);
  }
  public void setSupportsExtendedData(boolean b) {
    supportsExtendedDataCheck.setSelected(b);
  }
  public void setTradingHours(TradingHours th) {
    tradingHoursPanel.setHours(th);
  }
  
  /**
   * Collects each distinct service type from every connection's service and from its events, then
   * removes the types already mapped in the table and the main source's service. For example, with
   * connections of types A and B, A mapped in the table and B as source, the list is empty and Add
   * is disabled.
   */
  private List getUnusedServiceTypes() {
    List types = new ArrayList();
    for(ServiceConnection conn : ServiceManager.getConnections()) {
      Enums.ServiceType type = conn.getService().getServiceType();
      if(!types.contains(type)) types.add(type);
      for(ServiceEvent event : conn.getEvents()) {
        type = event.getServiceType();
        if(!types.contains(type)) types.add(type);
      }
    }

    for(Iterator it = serviceTable.getItems().iterator(); it.hasNext();) {
      SymbolInfo info = (SymbolInfo)it.next();
      types.remove(info.getServiceType());
    }
    
    ConnectionID sourceChoice = (ConnectionID)sourceCombo.getValue();
    if(sourceChoice != null) types.remove(sourceChoice.getService());
    
    return types;
  }
  
  /**
   * A null type or CFD accepts every connection; any other type accepts only connections whose
   * service supports it. Real-time and historical sources list every accepted connection, and news
   * lists only those whose service descriptor supports news.
   */
  private void updateSourceChoices(Enums.InstrumentType ins) {
    List sources = new ArrayList();
    List realTimeSources = new ArrayList();
    List historicalSources = new ArrayList();
    List newsSources = new ArrayList();
    for(ServiceConnection conn : ServiceManager.getConnections()) {
      boolean addConn = false;
      if(ins != null && !Util.in(ins, Enums.InstrumentType.CFD)) {
        if(conn.getService().supportsInstrumentType(ins)) addConn = true;
      }
      else {
        addConn = true;
      }
      if(!addConn) continue;
      
      ConnectionID id = conn.getConnectionConfig().getConnectionID();
      sources.add(id);
      AbstractService serv = ServiceManager.getServiceDescriptor(id.getService());
      realTimeSources.add(id);
      historicalSources.add(id);
      if(serv.supportsNews()) newsSources.add(id);
    }
    
    sourceCombo.getItems().setAll(sources);
    // The main source defaults to the first accepted connection; setting it fires the combo
    // listener, which calls updateControls.
    if(!Util.isEmpty(sources)) sourceCombo.setValue(sources.get(0));
    
    // The other three combos start on a placeholder at index 0, which applyChanges skips because
    // it is not a ConnectionID, leaving that source unchanged.
    realTimeSourceCombo.getItems().setAll(localize("LBL_SELECT_SOURCE"));
    realTimeSourceCombo.getItems().addAll(realTimeSources);
    realTimeSourceCombo.getSelectionModel().select(0);
    
    historicalSourceCombo.getItems().setAll(localize("LBL_SELECT_SOURCE"));
    historicalSourceCombo.getItems().addAll(historicalSources);
    historicalSourceCombo.getSelectionModel().select(0);
    
    newsSourceCombo.getItems().setAll(localize("LBL_SELECT_SOURCE"));
    newsSourceCombo.getItems().addAll(newsSources);
    newsSourceCombo.getSelectionModel().select(0);
    
    // Set existing values
    if(!Util.isEmpty(sources) && instrument != null) {
      ConnectionID instSrc = instrument.getSource();
      sourceCombo.setValue(instSrc);
      realTimeSourceCombo.setValue(instrument.getRealTimeSource() == null ? instSrc : instrument.getRealTimeSource());
      historicalSourceCombo.setValue(instrument.getHistoricalSource() == null ? instSrc : instrument.getHistoricalSource());
      newsSourceCombo.setValue(instrument.getNewsSource() == null ? instSrc : instrument.getNewsSource());
    }
  }

  @Override
  public void updateControls() {
    // The constructor's listeners can call this before the service table exists; until then only
    // the OK state is updated, which avoids touching buttons and spinners that are not built yet.
    okButton.setDisable(!isInputValid());
    if(serviceTable == null) return;
    removeButton.setDisable(Util.isEmpty(serviceTable.getSelectionModel().getSelectedItems()));
    addButton.setDisable(Util.isEmpty(getUnusedServiceTypes()));
    // Edit needs exactly one selected row, while Remove works with any non-empty selection.
    editButton.setDisable(serviceTable.getSelectionModel().getSelectedItems().size() != 1);

    baseCostSpinner.setDisable(useDefaultCommissionCheck.isSelected());
    unitCostSpinner.setDisable(useDefaultCommissionCheck.isSelected());
    unitSizeSpinner.setDisable(useDefaultCommissionCheck.isSelected());
    // The roll panel refreshes its own enabled state, since it depends on its own default setting.
    rollPanel.refreshState();
    
    // Compression and Time settings
    barSizeMethodCombo.setDisable(useDefaultBarBuildCheck.isSelected());
    timeZoneField.setDisable(useDefaultBarBuildCheck.isSelected());
    startTimePicker.setDisable(useDefaultBarBuildCheck.isSelected());
    
    // Contract months are editable only when "use default" is unchecked; applyChanges reads the
    // field only in that case.
    contractMonthsField.setDisable(useDefaultContractMonthsCheck.isSelected());
  }
  
  // A combo of the connection sources; a ConnectionID shows as its connection's name and the "select
  // source" entry as its text. The main source decides which services are left to map, so a change
  // brings the controls up to date.
  private ComboBox createSourceCombo() {
    ComboBox combo = new ComboBox();
    combo.valueProperty().addListener((ChangeListener)(ov, old, val) -> updateControls());
    return combo;
  }

  // The field's context menu lets the user pick the symbol directory with a directory chooser; the
  // field holds the directory's name.
  private void attachFieldMenu(TextField field) {
    javafx.scene.control.MenuItem browseItem = new javafx.scene.control.MenuItem(localize("BTN_BROWSE"));
    browseItem.setOnAction(e -> {
      javafx.stage.DirectoryChooser chooser = new javafx.stage.DirectoryChooser();
      chooser.setTitle(localize("LBL_SYMBOL_DIR"));
      File dir = chooser.showDialog(this);
      if(dir != null) field.setText(dir.getName());
    });
    field.setContextMenu(new javafx.scene.control.ContextMenu(browseItem));
  }

  // The field's context menu offers the symbols of the instrument (its common symbol and the symbol
  // entered) as they stand when the menu opens; choosing one puts it in the field.
  private void attachSymbolMenu(TextField field) {
    javafx.scene.control.ContextMenu menu = new javafx.scene.control.ContextMenu();
    menu.setOnShowing(e -> {
      menu.getItems().clear();
      // The menu is rebuilt each time it opens. Empty entries are skipped, and when the prompt
      // symbol and the typed symbol are the same, only one item is added.
      for(String symbol : Util.list(field.getPromptText(), symbolField.getText())) {
        if(Util.isEmpty(symbol) || menu.getItems().stream().anyMatch(i -> symbol.equals(i.getText()))) continue;
        javafx.scene.control.MenuItem item = new javafx.scene.control.MenuItem(symbol);
        item.setOnAction(ev -> field.setText(symbol));
        menu.getItems().add(item);
      }
    });
    field.setContextMenu(menu);
  }

  // Writes the value each bar build control shows into the edited bar build settings (the
  // controls were built for their keys of those settings).
  private void applyBarBuildControls(List<? extends javafx.scene.Node> controls) {
    for(javafx.scene.Node control : controls) {
      // The writer stored under SETTING_WRITER is the callback set up when the setting control was
      // created; a control without a Runnable there is skipped.
      Object writer = control.getProperties().get(SETTING_WRITER);
      if(writer instanceof Runnable) ((Runnable)writer).run();
    }
  }

  /**
   * A thin wrapper that passes the key and the useDefault flag straight to the base dialog's
   * setting time zone factory.
   */
  private TimeZoneSelector createTimeZoneSelector(BarBuildSettings settings, String key, boolean useDefault) {
    return createSettingTimeZone(settings, key, useDefault);
  }

  // Whether the continuous data option applies to this instrument (IB or Barchart futures)
  private boolean isContinuousDataSupported() {
    // Non-futures never qualify. A Barchart future with Barchart continuous enabled is excluded
    // unless it is a micro future, and otherwise only IB or BARCHART source types qualify; for
    // example, a Barchart micro future qualifies while a Barchart non-micro future does not.
    if(instrument == null || !instrument.isFuture()) return false;
    if(instrument.isBarChart() && AppConfig.getHistDataSettings().isBarChartContinuous() 
        && !SymbolUtil.isMicroFutureInstrument(instrument)) return false;
    return Util.in(instrument.getSourceType(), Enums.ServiceType.IB, Enums.ServiceType.BARCHART);
  }
  
  // Whether the continuous intraday option applies to this instrument (Barchart futures)
  private boolean isContinuousIntradaySupported() {
    // Uses the same exclusions as isContinuousDataSupported but accepts only the BARCHART source
    // type, so an IB future gets the continuous data option but not the intraday one.
    if(instrument == null || !instrument.isFuture()) return false;
    if(instrument.isBarChart() && AppConfig.getHistDataSettings().isBarChartContinuous() 
        && !SymbolUtil.isMicroFutureInstrument(instrument)) return false;
    return Util.in(instrument.getSourceType(), Enums.ServiceType.BARCHART);
  }
  
  /**
   * Writes every control back onto the instrument and returns true, or returns false only on the
   * duplicate exchange key warning, before anything has been written. A new instrument is first
   * built from the trimmed symbol, type, exchange and currency, and is registered by
   * MWInstrument.create at the end.
   */
  private boolean applyChanges() {
    String exchangeId = exchangePanel.getSymbol2();
    // With no exchange selected, an empty string is used, so the key lookup and the setExchange
    // call below never receive null.
    if(exchangeId == null) exchangeId = "";
    String tradingHoursID = tradingHoursPanel.getHours() == null ? null : tradingHoursPanel.getHours().getName();
    Enums.InstrumentType type = (Enums.InstrumentType)typeCombo.getValue();
    String currency = (String)currencyCombo.getValue();
    
    boolean create = instrument == null;
    if(create) {
      instrument = new MWInstrument(symbolField.getText().trim(), type, exchangeId, currency);
    }
    // Contract months are laid out only for an existing future, so they are saved only in that
    // case; a new future never changes the stored contract months here.
    boolean contractMonthsShown = !create && instrument.isFuture();
    
    // When symbols are not unique and the exchange has changed, another instrument may already
    // hold the key built with the new exchange; the save is then refused before any setter runs.
    if(!instrument.isSymbolUnique() && !Util.compare(exchangeId, instrument.getExchange()) && MWInstrument.byKey(instrument.getKey(exchangeId)) != null) {
      showWarning("TITLE_INSTR_WITH_EXCHANGE_EXISTS", "MSG_INSTR_WITH_EXCHANGE_EXISTS");
      return false;
    }
    
    // The old directory and its analyses are read before any setter that can change the path, so
    // they can be compared with and moved to the new directory below.
    File oldDir = instrument.getAnalysisDirectory();
    List analyses = AnalysisDirectory.getAll(instrument);
    instrument.setSymbolData(symbolDataField.getText().trim());
    instrument.setType(type);
    instrument.setCurrency(currency);
    instrument.setTitle(Util.trim(titleField.getText()));
    instrument.setSymbolDisplay(Util.trim(symbolDisplayField.getText()));
    Object sector = sectorCombo.getValue();
    instrument.setSector(sector instanceof Sector ? (Sector)sector : null);
    Object industryGrp = industryGroupCombo.getValue();
    instrument.setIndustryGroup(industryGrp instanceof IndustryGroup ? (IndustryGroup)industryGrp : null);

    // If the user didn't change the defaults, then set them to null.
    instrument.setExchange(exchangeId);
    String dir = Util.trim(symbolDirField.getText());
    // A directory that equals the default symbol directory or the instrument key, ignoring case,
    // is stored as null, and so is an empty one; for example, typing "es" for key "ES" stores no
    // override.
    if(Util.compareIgnoreCase(dir, ChartUtil.getSymbolDirectory(instrument)) || Util.compareIgnoreCase(dir, instrument.getKey())) dir = null;
    else if(Util.isEmpty(dir)) dir = null;
    instrument.setSymbolDir(dir);
    
  // If the analysis directory has changed than move the instrument analyses.
    File newDir = instrument.getAnalysisDirectory();
    // Analyses are copied into the new directory one by one; a file that already exists there is
    // left untouched and its analysis is skipped, so nothing in the target is overwritten. The old
    // directory is deleted afterwards only if every analysis was copied.
    if(!Util.compare(oldDir, newDir)) {
      try {
        newDir.mkdirs();
        Util.log.info("InstrumentDialog::applyChanges() Moving analyses: " + analyses.size() + " to: " + newDir.getAbsolutePath());
        boolean allCopied = true;
        for(Iterator it = analyses.iterator(); it.hasNext();) {
          Analysis analysis = (Analysis)it.next();
          if(analysis == null || analysis.getData() == null) continue;
          try {
            File file = new File(newDir, analysis.getName()+".mwml");
            if(file.exists()) { allCopied = false; continue; }
            Util.writeFile(file, analysis.getData());
            analysis.setSrcFile(file);
          }
          catch(Exception e) {
            allCopied = false;
            e.printStackTrace();
          }
        }
        // The store's cached analyses for this instrument are removed after copying, so later
        // reads come from the new directory.
        AnalysisStore.removeAnalyses(instrument);
        if(allCopied && oldDir.exists()) {
          Util.log.info("InstrumentDialog::applyChanges() deleting old analysis directory: " + oldDir.getAbsolutePath());
          Util.deleteDirectory(oldDir);
        }
      }
      catch(Exception e) {
        e.printStackTrace();
      }
    }
    
    instrument.setSymbolDir(dir);
    instrument.setTradingHoursID(tradingHoursID);
    instrument.setLocalDataOnly(localDataOnlyCheck.isSelected());
    // The supports extended data flag is written only when the services support extended data for
    // this instrument, which matches when its checkbox is laid out.
    if(ServiceManager.isExtendedDataSupported(instrument)) {
      instrument.setSupportsExtendedData(supportsExtendedDataCheck.isSelected());
    }
    // With the box unchecked the historical instrument is cleared, whatever the chooser still
    // shows.
    if(historicalInstrumentCheck.isSelected()) {
      instrument.setHistoricalInstrument(historicalInstrumentPanel.getInstrument());
    }
    else {
      instrument.setHistoricalInstrument(null);
    }
    if(showExtendedDataChanged) instrument.setShowExtendedData(showExtendedDataCheck.isSelected());
    if(backFillChanged) instrument.setBackFillEnabled(backFillCheck.isSelected());
    
    // Each continuous option is written only when its checkbox was shown, so a hidden box never
    // overwrites the stored value.
    if(isContinuousDataSupported()) {
      instrument.setUseContinuousData(useContinuousDataCheck.isSelected());
    }
    
    if(isContinuousIntradaySupported()) {
      instrument.setUseContinuousIntraday(useContinuousIntradayCheck.isSelected());
    }
    
    // Roll settings are saved as null when the panel uses defaults, so the instrument falls back
    // to the application's roll settings.
    if(!SymbolUtil.isMicroFutureInstrument(instrument) && 
        (ServiceManager.supportsContinuous(instrument) || AppConfig.getHistDataSettings().isBarChartContinuous())) {
      rollPanel.saveEdits();
      instrument.setRollSettings(rollPanel.isUseDefault() ? null : rollPanel.getSettings());
    }
    
    double minTick = Util.toDouble(Util.trim(minTickField.getText()));
    // A min tick that differs from the stored one marks the tick as overridden; for example,
    // stored 0.25 and typed 0.5 sets the override before the new value is stored.
    if(minTick != instrument.getMinTick()) instrument.setTickOverride(true);
    instrument.setMinTick(minTick);
    double pointSize = Util.toDouble(Util.trim(pointSizeField.getText()));
    instrument.setPointSize(pointSize);
    instrument.setPriceMagnifier(Util.toDouble(priceMagnifierField.getText()));
    instrument.setPLDivisor(Util.toDouble(plDivisorField.getText()));
    instrument.setDisplayMultiplier(Util.toDouble(displayMultiplierField.getText()));
    instrument.setContractSize(Util.toInt(contractSizeSpinner.getValue()));
    instrument.setContractValue(Util.toDouble(contractValueSpinner.getValue()));
    double ptVal = Util.toDouble(pointValueSpinner.getValue());
    // Point value is written only when it differs from the current value, so an unchanged spinner
    // never calls the setter.
    if(ptVal != instrument.getPointValue()) instrument.setPointValue(ptVal);
    instrument.setDescription(Util.trim(descriptionArea.getText()));
    String notes = Util.trim(notesField.getText());
    instrument.setNotes(Util.isEmpty(notes) ? null : notes);
    // Options store expiry, option type and strike, and futures store expiry; other types keep
    // whatever expiry they already had.
    if(type.isOption()) {
      Date expiry = Util.toDate(expiryDatePicker.getValue());
      instrument.setExpiryDate(expiry);
      instrument.setOptionType((Enums.OptionType)optionTypeCombo.getValue());
      instrument.setStrikePrice(Util.toDouble(strikePriceField.getText()));
    }
    if(type.isFuture()) {
      Date expiry = Util.toDate(expiryDatePicker.getValue());
      instrument.setExpiryDate(expiry);
    }
    // An empty underlying field leaves the stored underlying as it is rather than clearing it.
    if(!Util.isEmpty(Util.trim(underlyingField.getText()))) instrument.setUnderlying(Util.trim(underlyingField.getText()));
    String displayMask = Util.trim(displayMaskField.getText());
    if(Util.isEmpty(displayMask)) instrument.setDisplayMask(null);
    else instrument.setDisplayMask(displayMask);
    
    instrument.setAltCommonSymbol(Util.trim(commonSymbolField.getText()));
    
    // The commission values are stored even while the default box is checked, so they reappear if
    // the user later turns the defaults off.
    instrument.setUseDefaultCommission(useDefaultCommissionCheck.isSelected());
    instrument.setBaseCost(Util.toDouble(baseCostSpinner.getValue()));
    instrument.setUnitCost(Util.toDouble(unitCostSpinner.getValue()));
    instrument.setUnitSize(Util.toInt(unitSizeSpinner.getValue()));

    // With defaults checked the instrument stores no bar build settings; otherwise the control
    // values are written into the clone, listeners are notified, and the clone is stored.
    if(useDefaultBarBuildCheck.isSelected()) instrument.setBarBuildSettings(null);
    else {
      applyBarBuildControls(Util.list(barSizeMethodCombo, timeZoneField, startTimePicker));
      barBuildSettings.notifyUpdated();
      instrument.setBarBuildSettings(barBuildSettings);
    }

    instrument.setMinuteDailyBars(minuteDailyBarsCheck.isSelected());
    
    // Connections
    if(FeatureAccess.isMultiServiceEnabled()) {
      // The old real-time and news events are captured before the sources change, so they can be
      // compared with the new events by identity below.
      ServiceEvent oldPrimaryEvent = create ? null : ServiceManager.getRealTimeService(instrument);
      ServiceEvent oldSecondaryEvent = create ? null : ServiceManager.getNewsService(instrument);
      ServiceEvent primaryEvent = null, secondaryEvent = null;
      boolean settingsChanged = false;
      if(sourceCombo.getValue() instanceof ConnectionID) {
        ConnectionID id = (ConnectionID)sourceCombo.getValue();
        if(id != null) {
          // The main source is replaced only when its service type differs; choosing another
          // connection of the same service type leaves the source and settingsChanged as they
          // were.
          if(instrument.getSourceType() != id.getService()) {
            instrument.setSource(id);
            settingsChanged = true;
          }
        }
      }
      // Placeholder selections are Strings, so those sources are left unchanged and the matching
      // new event stays null.
      if(realTimeSourceCombo.getValue() instanceof ConnectionID) {
        instrument.setRealTimeSource((ConnectionID)realTimeSourceCombo.getValue());
        primaryEvent = ServiceManager.getRealTimeService(instrument);
      }
      if(historicalSourceCombo.getValue() instanceof ConnectionID) {
        instrument.setHistoricalSource((ConnectionID)historicalSourceCombo.getValue());
      }
      if(newsSourceCombo.getValue() instanceof ConnectionID) {
        instrument.setNewsSource((ConnectionID)newsSourceCombo.getValue());
        secondaryEvent = ServiceManager.getNewsService(instrument);
      }
      
      boolean servicesChanged = false;
      Map serviceMap = instrument.getServiceMap();
      // Mappings count as changed when the sizes differ or any table row differs from the map
      // entry of the same service type; for example, map {A: x} with table [x'] is a change.
      if(serviceMap.size() != serviceTable.getItems().size()) servicesChanged = true;
      else {
        for(SymbolInfo info : (List<SymbolInfo>)serviceTable.getItems()) {
          if(!info.equals(serviceMap.get(info.getServiceType()))) {
            servicesChanged = true;
            break;
          }
        }
      }
      
      if(servicesChanged) {
        // The instrument's map is refilled from the table, and the static service map cache is
        // cleared so lookups see the new mappings.
        serviceMap.clear();
        for(SymbolInfo info : (List<SymbolInfo>)serviceTable.getItems()) {
          serviceMap.put(info.getServiceType(), info);
        }
        MWInstrument.clearServiceMap();
      }

      // Only an existing instrument has a live ticker whose subscriptions need moving; a new one
      // is subscribed elsewhere once it is created.
      if(!create) {
        LiveTicker ticker = null;
        try {
          ticker = LiveTicker.get(instrument);
          // Process primary service change
          if(oldPrimaryEvent != primaryEvent || servicesChanged || settingsChanged) {
            if(oldPrimaryEvent != null) {
              ServiceManager.beginBatch();
              try {
                oldPrimaryEvent.unsubscribe(ticker);
                oldPrimaryEvent.cancelLevel2(ticker);
              } finally {
                ServiceManager.endBatch();
              }
            }
            if(primaryEvent != null) {
              ServiceManager.beginBatch();
              try {
                primaryEvent.subscribe(ticker);
                if(ticker.isLevel2()) primaryEvent.requestLevel2(ticker);
              } finally {
                ServiceManager.endBatch();
              }
            }
          }
          
          // Depth subscriptions move from the old news event to the new one only when the two
          // events differ by identity.
          if(oldSecondaryEvent != secondaryEvent) {
            if(oldSecondaryEvent != null) {
              ServiceManager.beginBatch();
              try {
                oldSecondaryEvent.unsubscribeDepth(ticker);
              } finally {
                ServiceManager.endBatch();
              }
            }
            if(secondaryEvent != null) {
              ServiceManager.beginBatch();
              try {
                secondaryEvent.subscribeDepth(ticker);
              } finally {
                ServiceManager.endBatch();
              }
            }
          }
        } catch(Exception e) {
          e.printStackTrace();
        }
      }
    }
    
    if(instrument.isFuture() && contractMonthsShown) {
      String baseSymbol = SymbolUtil.getBaseSymbol(this.instrument);
      if(!Util.isEmpty(baseSymbol) && !Util.isEmpty(SymbolUtil.getMonthCodeString(baseSymbol))) {
        boolean contractMonthsChanged = false;
        List oldContractCodes = (List)AppConfig.getContractMonths().get(baseSymbol);
        // With default months selected the stored list for the base symbol is removed, and this
        // counts as a change only if a list existed before.
        if(useDefaultContractMonthsCheck.isSelected()) {
          if(!Util.isEmpty(oldContractCodes)) contractMonthsChanged = true;
          AppConfig.getContractMonths().remove(baseSymbol);
        }
        else {
          List newContractCodes = new ArrayList();
          // The text is trimmed and upper-cased, and characters that SymbolUtil does not accept as
          // month codes are dropped; for example, "hm" gives [H, M] when both are month codes. An
          // empty result removes the stored list instead of storing an empty one.
          String text = Util.trim(contractMonthsField.getText()).toUpperCase();
          for(int i=0; i<text.length(); i++) {
            String code = ""+text.charAt(i);
            if(SymbolUtil.isMonthCode(code)) newContractCodes.add(code);
          }
          if(Util.isEmpty(newContractCodes)) {
            AppConfig.getContractMonths().remove(baseSymbol);
          }
          else {
            AppConfig.getContractMonths().put(baseSymbol, newContractCodes);
          }
          if(!Util.compare(newContractCodes, oldContractCodes)) contractMonthsChanged = true;
        }
        // Changed contract months invalidate the instrument's cached roll dates, so they are
        // worked out again from the new months.
        if(contractMonthsChanged) {
          RollDates.invalidate(instrument);
        }
      }
    }

    // Creation returns the registered instance, which replaces the local object so that
    // getInstrument returns what was actually stored.
    MWInstrument.beginUpdate();
    if(create) instrument = MWInstrument.create(instrument);
    else MWInstrument.update(instrument);
    MWInstrument.endUpdate();
    
    return true;
  }
  
  // Checks if the input is at least usable
  private boolean isInputValid() {
    // Requires a symbol, a currency, and min tick and point size above zero; options also need a
    // real OptionType and a non-zero strike. Any parse exception makes the input invalid, and the
    // non-short-circuit & evaluates both sides of each test.
    boolean valid = true;
    valid &= !Util.isEmpty(symbolField.getText());
    valid &= !Util.isEmpty((String)currencyCombo.getValue());
    try {
      valid &= Util.toDouble(minTickField.getText()) > 0 & Util.toDouble(pointSizeField.getText()) > 0;
      if(((Enums.InstrumentType)typeCombo.getValue()).isOption()) {
        valid &= optionTypeCombo.getValue() instanceof Enums.OptionType & Util.toDouble(strikePriceField.getText()) != 0;
      }
    } catch(Exception exc) {
      exc.printStackTrace();
      valid = false;
    }
    return valid;
  }
  
  /**
   * Clears and refills both grids in a fixed row order for the selected type. It runs once in the
   * constructor and again on every type change, so each rebuild must add every row that still
   * applies.
   */
  private void updateFormLayout() {
    generalGrid.getChildren().clear();
    Enums.InstrumentType type = (Enums.InstrumentType)typeCombo.getValue();
    int index = 0;
    generalGrid.addRow(index++, createLabel("LBL_TYPE"), typeCombo);
    if(type.isOption() || type.isFuture()) {
      generalGrid.addRow(index++, createLabel("LBL_UNDERLYING"), underlyingField);
    }
    generalGrid.addRow(index++, createLabel("LBL_SYMBOL"), symbolField);
    
    // The symbol data row with a search button appears only when the instrument's connection has
    // more than one event, or is a Google stocks connection and the instrument is a stock or
    // index.
    ServiceConnection conn = ServiceManager.getConnectionFor(instrument);
    if(conn != null) {
      boolean isGoogle = conn.getConnectionConfig().isGoogleStocks() && 
          instrument != null && (instrument.isStock() || instrument.isIndex());
      
      if(conn.getEvents().size() > 1 || isGoogle) {
        generalGrid.addRow(index++, createLabel("LBL_SYMBOL_DATA"), 
            createNodeRow(
                symbolDataField, 
                createIconButton(Icon.SEARCH, (e) -> {
                  List list = null;
                  ServiceEvent event = conn.getEvent();
                  if(isGoogle) {
                    GoogleSearchDialog dialog = new GoogleSearchDialog(true, new GoogleService());
                    dialog.showAndWait();
                    list = dialog.getSelected();
                  }
                  else if(event != null) { var dialog = new app.search.SearchInstrumentsDialog(this, event.getServiceType(), true); dialog.showAndWait(); list = dialog.getInstruments(); }
                  // A search that returns nothing leaves the field unchanged; otherwise only the
                  // first selected result's symbol is copied into the symbol data field.
                  if(Util.isEmpty(list)) return;
                  MWInstrument instrument = MWInstrument.create((MWInstrument)list.get(0));
                  symbolDataField.setText(instrument.getSymbol());
                })
            ));
      }
    }

    generalGrid.addRow(index++, createLabel("LBL_HISTORICAL_INSTRUMENT"), createNodeRow(historicalInstrumentPanel, historicalInstrumentCheck));
    if(type.isOption()) {
      generalGrid.addRow(index++, createLabel("LBL_OPTION_TYPE"), optionTypeCombo);
      generalGrid.addRow(index++, createLabel("LBL_STRIKE_PRICE"), strikePriceField);
    }
    generalGrid.addRow(index++, createLabel("LBL_SYMBOL_DISPLAY"), symbolDisplayField);
    Workspace workspace = ServiceManager.getWorkspace();
    // The symbol directory row is shown when the workspace does not use a database, or when it has
    // analysis sources.
    if(!workspace.isUseDatabase() || !Util.isEmpty(workspace.getAnalysisSources())) {
      generalGrid.addRow(index++, createLabel("LBL_SYMBOL_DIR"), symbolDirField);
    }
    generalGrid.addRow(index++, createLabel("LBL_TITLE"), titleField);

    if(type.hasExpiry()) {
      generalGrid.addRow(index++, createLabel("LBL_EXPIRY_DATE"), expiryDatePicker);
    }
  
    if(ServiceManager.isExchangeSupported()) {
      generalGrid.addRow(index++, createLabel("LBL_EXCHANGE"), exchangePanel);
    }
    if(!ServiceManager.getSupportedCurrencies().isEmpty()) {
      generalGrid.addRow(index++, createLabel("LBL_CURRENCY"), currencyCombo);
    }
    // Sector and industry group apply only to stocks; for other types the combos are hidden but
    // keep their values, which applyChanges still writes.
    if(typeCombo.getValue() == Enums.InstrumentType.STOCK) {
      generalGrid.addRow(index++, createLabel("LBL_SECTOR"), sectorCombo);
      generalGrid.addRow(index++, createLabel("LBL_INDUSTRY_GROUP"), industryGroupCombo);
    }
    generalGrid.addRow(index++, createLabel("LBL_NOTES"), notesField);
    generalGrid.addRow(index++, createTopLabel("LBL_DESC"), descriptionArea);
    
    // Advanced Tab
    index = 0;
    advancedGrid.getChildren().clear();
    advancedGrid.addRow(index++, createLabel("LBL_TRADING_HOURS"), tradingHoursPanel);
    advancedGrid.addRow(index++, createLabel("LBL_MIN_TICK"), minTickField);
    // Point size, price magnifier and P/L divisor rows are laid out only for CASH and PRECMTL; for
    // other types the stored or default values are written back unchanged.
    if(Util.in(type, Enums.InstrumentType.CASH, Enums.InstrumentType.PRECMTL)) {
      advancedGrid.addRow(index++, createLabel("LBL_POINT_SIZE"), pointSizeField);
      advancedGrid.addRow(index++, createLabel("LBL_PRICE_MAGNIFIER"), priceMagnifierField);
      advancedGrid.addRow(index++, createLabel("LBL_PL_DIVISOR"), plDivisorField);
    }
    if(type.isOption()) {
      advancedGrid.addRow(index++, createLabel("LBL_CONTRACT_SIZE"), contractSizeSpinner);
    }
    if(Util.in(type, Enums.InstrumentType.FUTURE, Enums.InstrumentType.CONT_FUTURE, 
        Enums.InstrumentType.CFD, Enums.InstrumentType.PRODUCT)) {
      advancedGrid.addRow(index++, createLabel("LBL_POINT_VALUE"), pointValueSpinner);
    }
    
    if(Util.in(type, Enums.InstrumentType.FUTURE, Enums.InstrumentType.CONT_FUTURE, Enums.InstrumentType.CFD, 
        Enums.InstrumentType.INDEX, Enums.InstrumentType.PRODUCT)) {
      advancedGrid.addRow(index++, createLabel("LBL_DISPLAY_MULTIPLIER"), displayMultiplierField);
    }
    advancedGrid.addRow(index++, createLabel("LBL_DISPLAY_MASK"), displayMaskField);
    advancedGrid.addRow(index++, createLabel("LBL_COMMON_SYMBOL"), commonSymbolField);
    // The contract months row appears only for an existing future, which matches
    // contractMonthsShown in applyChanges.
    if(instrument != null && instrument.isFuture())  {
      advancedGrid.addRow(index++, createLabel("LBL_CONTRACT_MONTHS"), 
          createNodeRow(contractMonthsField, useDefaultContractMonthsCheck));
    }
    advancedGrid.add(localDataOnlyCheck, 1, index++);
    // Each optional checkbox is laid out under the same condition that applyChanges uses before
    // writing it, so a hidden box never changes the instrument.
    if(ServiceManager.isExtendedDataSupported(instrument)) {
      advancedGrid.add(supportsExtendedDataCheck, 1, index++);
    }
    advancedGrid.add(showExtendedDataCheck, 1, index++);
    if(ServiceManager.isInstrumentTradable(instrument)) {
      advancedGrid.add(backFillCheck, 1, index++);
    }
    if(isContinuousDataSupported()) {
      advancedGrid.add(useContinuousDataCheck, 1, index++);
    }
    if(isContinuousIntradaySupported()) {
      advancedGrid.add(useContinuousIntradayCheck, 1, index++);
    }
    advancedGrid.add(minuteDailyBarsCheck, 1, index++);
  }
}
