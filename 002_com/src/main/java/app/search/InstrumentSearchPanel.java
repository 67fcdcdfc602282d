/*
 * A JavaFX panel that searches instruments through a ServiceEvent and collects the user's picks
 * from a results table. build() runs once: it creates the table, lets subclasses add filter
 * controls, and sets the columns for the instrument type. Subclasses supply the filter values
 * through getter hooks, which return null by default. search() clears the table and hands
 * queryInstruments to Globals.execute. It posts the results, a no-results notice or an error back
 * through UIUtil.runLater. addSelectedInstruments copies the table selection into
 * selectedInstruments, which getInstruments returns, and the validators registered on controls
 * decide hasErrors.
 */
package app.search;

import app.elderio.SymbolDB;
import com.melsanex.platform.ui.util.Refreshable;
import com.melsanex.platform.ui.util.ThemedStage;
import app.ui3.ValidatedDialog;

import com.melsanex.common.Globals;
import com.melsanex.common.MWException;
import com.melsanex.common.Util;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.common.Enums.InstrumentType;
import com.melsanex.platform.common.Enums.OptionType;
import com.melsanex.platform.databean.Columns;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.TableConfig;
import com.melsanex.platform.service.ServiceRegistry;
import com.melsanex.platform.service.history.ServiceEvent;
import com.melsanex.platform.service.history.AbstractService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import javafx.scene.control.Button;
import javafx.scene.control.Control;
import javafx.scene.control.SelectionMode;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.input.KeyCode;
import javafx.scene.layout.Priority;
import javafx.scene.layout.VBox;

import org.controlsfx.validation.ValidationSupport;
import org.controlsfx.validation.Validator;

public class InstrumentSearchPanel extends VBox implements SearchTab, Refreshable {
   protected ValidationSupport validationSupport = new ValidationSupport();
   protected Map predicates = new HashMap(); // Control->Predicate, for multiple validation rules on the same control

   protected ServiceEvent searchService;
   protected boolean singleSelect = false;
   /**
    * Grows across calls to addSelectedInstruments and is never cleared here; an instrument that is
    * equal to one already present is skipped.
    */
   protected List selectedInstruments = new ArrayList();
   protected VBox optionsBox;
   protected boolean disabledFlag = false;

   protected TableView table;
   /**
    * Set by the first build() call so that later calls return early and do not add a second table
    * or set of controls.
    */
   protected boolean initialized = false;
   protected String titleKey = "MSG_SEARCH_INSTRUMENTS";

   public InstrumentSearchPanel(ServiceEvent searchService) {
      // The 5 passed to VBox is the vertical spacing between the title label, the options box and
      // the table.
      super(5);
      this.searchService = searchService;
   }

   public InstrumentSearchPanel(ServiceEvent searchService, String titleKey) {
      super(5);
      this.searchService = searchService;
      this.titleKey = titleKey;
   }

   @Override public void onActivate() {
   }

   @Override public List getInstruments() {
      return selectedInstruments;
   }

   @Override public boolean hasSelection() {
      // Requires build() to have run, since the table is created there.
      return table.getSelectionModel().getSelectedItems().size() > 0;
   }

   protected String getTitleKey() {
      return titleKey;
   }

   @Override public void build() {
      if (initialized)
         return;
      initialized = true;
      optionsBox = new VBox();
      table = createTable();
      addFilterControls();
      addExtraControls();
      // With the default null type, createTableConfig picks the type from the service settings.
      configureTable(getInstrumentType());
      VBox.setVgrow(table, Priority.ALWAYS);
      getChildren().addAll(createMessageLabel(getTitleKey(), 800), optionsBox, table);
      // Runs once at the end so the search controls and dialog buttons reflect the fields as first
      // built.
      updateSearchButton();
   }
   // Subclasses to provide filter values
   protected Long getLongValue() { return null; }
   protected Double getDoubleValue() { return null; }
   protected OptionType getOptionType() { return null; }
   protected String getSymbolFilter() { return null; }
   protected String getExchangeFilter() { return null; }
   protected String getUnderlyingFilter() { return null; }
   protected String getDescriptionFilter() { return null; }
   /**
    * Null means no fixed type, so createTableConfig falls back to a type from the settings or to
    * STOCK.
    */
   protected InstrumentType getInstrumentType() { return null; }
   protected boolean includeExpired() { return false;  }

   protected void addFilterControls() {
      // no-op
   }

   protected void addExtraControls() {
      // no-op
   }

   /** Uses the instType to build the table config */
   protected TableConfig createTableConfig(InstrumentType instType) {
      TableConfig tableConfig = new TableConfig();
      AbstractService ss = searchService.getSettings();
      // Always false here, so every branch below adds the EXCHANGE column.
      boolean multiExchange = false;
      boolean multiCurrency = ss == null ? false : ss.supportsCurrency();
      if (instType == null) {
         // Pick the best instrument type to show
         if (ss != null) {
            // The first listed type wins unless STOCK appears anywhere, e.g. [FUTURE, STOCK,
            // OPTION] gives STOCK and [FUTURE, OPTION] gives FUTURE; missing settings or an empty
            // list fall through to STOCK.
            for(InstrumentType it : ss.getInstrumentTypes()) {
               if (instType == null)
                  instType = it;
               else if (it == InstrumentType.STOCK)
                  instType = it;
            }
         }
         if (instType == null)
            instType = InstrumentType.STOCK;
      }
      switch(instType) {
         case STOCK:
            tableConfig.add(Columns.Instrument.SYMBOL);
            if (multiCurrency)
               tableConfig.add(Columns.Instrument.CURRENCY);
            if (!multiExchange)
               tableConfig.add(Columns.Instrument.EXCHANGE);
            if (ss != null && ss.supportsPrimaryExchange())
               tableConfig.add(Columns.Instrument.PRIMARY_EXCHANGE);
            if (showTypeColumn())
               tableConfig.add(Columns.Instrument.TYPE);
            tableConfig.add(Columns.Instrument.SEARCH_DESC2);
            // Column 0 is SYMBOL.
            tableConfig.setDefaultSortColumn(0);
            break;
         case FUTURE:
            tableConfig.add(Columns.Instrument.UNDERLYING, Columns.Instrument.SYMBOL, Columns.Instrument.EXPIRY_DATE);
            if (multiCurrency)
               tableConfig.add(Columns.Instrument.CURRENCY);
            if (!multiExchange)
               tableConfig.add(Columns.Instrument.EXCHANGE);
            if (ss != null && ss.supportsPrimaryExchange())
               tableConfig.add(Columns.Instrument.PRIMARY_EXCHANGE);
            if (showTypeColumn())
               tableConfig.add(Columns.Instrument.TYPE);
            tableConfig.add(Columns.Instrument.DESCRIPTION);
            // Column 2 is EXPIRY_DATE, after UNDERLYING and SYMBOL.
            tableConfig.setDefaultSortColumn(2);
            break;
         case CRYPTO_CURRENCY:
         case CRYPTO_SCFUT:
         case CRYPTO_MCFUT:
            tableConfig.add(Columns.Instrument.SYMBOL);
            if (multiCurrency)
               tableConfig.add(Columns.Instrument.CURRENCY);
            if (!multiExchange)
               tableConfig.add(Columns.Instrument.EXCHANGE);
            if (ss != null && ss.supportsPrimaryExchange())
               tableConfig.add(Columns.Instrument.PRIMARY_EXCHANGE);
            if (showTypeColumn())
               tableConfig.add(Columns.Instrument.TYPE);
            tableConfig.add(Columns.Instrument.SEARCH_DESC2);
            tableConfig.setDefaultSortColumn(0);
            break;
         case OPTION:
         case FUTURE_OPTION:
         case CURRENCY_OPTION:
         case INDEX_OPTION:
            // Option rows carry no description column; the default sort at index 2 is
            // STRIKE_PRICE.
            tableConfig.add(Columns.Instrument.UNDERLYING, Columns.Instrument.OPTION_SYMBOL, Columns.Instrument.STRIKE_PRICE, Columns.Instrument.OPTION_TYPE, Columns.Instrument.EXPIRY_DATE);
            if (multiCurrency)
               tableConfig.add(Columns.Instrument.CURRENCY);
            if (!multiExchange)
               tableConfig.add(Columns.Instrument.EXCHANGE);
            if (ss != null && ss.supportsPrimaryExchange())
               tableConfig.add(Columns.Instrument.PRIMARY_EXCHANGE);
            if (showTypeColumn())
               tableConfig.add(Columns.Instrument.TYPE);
            tableConfig.setDefaultSortColumn(2);
            break;
         default:
            tableConfig.add(Columns.Instrument.UNDERLYING, Columns.Instrument.SYMBOL);
            if (multiCurrency)
               tableConfig.add(Columns.Instrument.CURRENCY);
            if (!multiExchange)
               tableConfig.add(Columns.Instrument.EXCHANGE);
            if (ss != null && ss.supportsPrimaryExchange())
               tableConfig.add(Columns.Instrument.PRIMARY_EXCHANGE);
            if (showTypeColumn())
               tableConfig.add(Columns.Instrument.TYPE);
            tableConfig.add(Columns.Instrument.SEARCH_DESC2);
            // Column 1 is SYMBOL, after UNDERLYING.
            tableConfig.setDefaultSortColumn(1);
            break;
      }
      return tableConfig;
   }

   /** Sets the table to the columns for this instrument type */
   protected void configureTable(InstrumentType instType) {
      final TableConfig tc = createTableConfig(instType);
      // Columns are applied while the unconstrained policy is active, and only then is the
      // flex-last-column policy set again.
      table.setColumnResizePolicy(TableView.UNCONSTRAINED_RESIZE_POLICY);
      tc.configure(table);
      tc.configureSort(table);
      table.setColumnResizePolicy(TableView.CONSTRAINED_RESIZE_POLICY_FLEX_LAST_COLUMN);
   }

   /** Searches for instruments, called directly or through search button */
   protected final void search() {
      // The panel must already be in a scene whose window is a ThemedStage, or this cast or the
      // getScene call fails.
      final ThemedStage window = (ThemedStage)getScene().getWindow();
      window.showWaitCursor();
      // When the settings report Barchart or Elderio, the matching symbol database load is started
      // before the query.
      if (searchService.getSettings().isBarchart()) {
         barchart.BarchartSymbolDb.getInstance().loadWithProgress();
      }
      else if (searchService.getSettings().isElderio()) {
         SymbolDB.getInstance().loadSymbolsAsync();
      }
      // Rebuilt on every search because getInstrumentType() may have changed since build().
      configureTable(getInstrumentType());
      table.getItems().clear();
      // False marks the search as in progress; the finally block passes true once it ends.
      setSearching(false);
      Globals.execute(()->{
         try {
            // Perform search
            final List objs = queryInstruments();
            // Util.isEmpty covers both a null and an empty list, and either one shows the
            // no-results notice and placeholder.
            if (Util.isEmpty(objs))
               UIUtil.runLater(()->{
                  window.showNoResults("TITLE_NO_RESULTS", "MSG_NO_RESULTS");
                  table.setPlaceholder(createLabel("LBL_NO_MATCHING_RESULTS"));
               });
            else
               UIUtil.runLater(()->{
                 table.getItems().setAll(objs);
                 UIUtil.autoSizeColumns(table);
                 if (Util.isEmpty(objs))
                    table.setPlaceholder(createLabel("LBL_NO_MATCHING_RESULTS"));
              });
         }
         catch(MWException e) {
            // This error dialog is shown on the UI thread through runLater.
            UIUtil.runLater(()->window.showSearchError("TITLE_SEARCH_ERROR", e.getMessage()));
         }
         finally {
            // Runs after success, an MWException or any other throw, so the flag and the cursor
            // are always restored.
            UIUtil.runLater(()->{
               setSearching(true);
               window.showDefaultCursor();
            });
         }
      });
   }

   /** Override for custom search routines */
   protected List queryInstruments() throws MWException {
      InstrumentType instType = getInstrumentType();
      // Option types use the option search with option type, long and double values; every other
      // type, including null, searches by description and exchange.
      if (instType != null && instType.isOption())
         return searchService.search(getUnderlyingFilter(), instType, getSymbolFilter(), getOptionType(), getLongValue(), getDoubleValue(), includeExpired());
      return searchService.search(getUnderlyingFilter(), getDescriptionFilter(), instType, getExchangeFilter(), getSymbolFilter(), includeExpired());
   }

   /** Overrides called when adding instrument */
   protected MWInstrument prepareInstrument(MWInstrument instrument) {
      // Returning null makes addSelectedInstruments skip this row.
      return instrument;
   }

   /** Hook for subclasses */
   protected void onInstrumentTypeChanged(InstrumentType type) {
   }

   /** Adds the selected table rows to the instrument list */
   public void addSelectedInstruments() {
      // Copies the selection so that later selection changes do not affect the loop; this local
      // shadows the field, which is reached through this.
      final List selectedInstruments = new ArrayList(table.getSelectionModel().getSelectedItems());
      MWInstrument.beginUpdate();
      for(Object obj : selectedInstruments) {
         MWInstrument instrument = prepareInstrument((MWInstrument)obj);
         if (instrument == null)
            continue;
         // The row is copied through MWInstrument.create, and contains uses equality, so selecting
         // the same instrument twice adds it once.
         MWInstrument newObj = MWInstrument.create(instrument);
         if (!this.selectedInstruments.contains(newObj))
            this.selectedInstruments.add(newObj);
      }
      MWInstrument.endUpdate();
   }

   protected void bindKeyHandler(TextField field) {
      // ENTER searches only when the trimmed text is non-empty; DOWN selects the first result and
      // moves focus to the table, and does nothing when there are no rows.
      field.setOnKeyReleased(e->{
         updateSearchButton();
         if (e.getCode().equals(KeyCode.ENTER)) {
            if (!Util.isEmpty(Util.trim(field.getText())))
               search();
         }
         else if (e.getCode().equals(KeyCode.DOWN)) {
            if (table.getItems().size() == 0)
               return;
            table.getSelectionModel().clearAndSelect(0);
            table.requestFocus();
         }
         // Any non-empty text, even blanks, consumes the event so that it does not travel further
         // up the scene graph.
         if (!Util.isEmpty(field.getText()))
            e.consume();
      });
   }
   
   protected final Button createSearchButton() {
      Button btn = createButton("BTN_SEARCH", e->search());
      btn.getStyleClass().add("blue-button");
      return btn;
   }
   
   /** Brings the search controls up to date with the search fields (a panel with a search button overrides it); the enclosing dialog's buttons follow the fields. */
   public void updateSearchButton() {
      contentChanged();
   }

   protected boolean hasSearchButton() {
      return false;
   }

   protected boolean isFutureSupported() {
      // With no service, futures count as supported.
      return searchService == null ? true : searchService.getSettings().supportsFutures();
   }

   protected boolean isOptionSupported() {
      return searchService == null ? true : searchService.getSettings().supportsOptions();
   }

   /**
    * Without a service the type column is shown; otherwise it needs type support in the settings
    * and more than one available type, e.g. [STOCK] hides it and [STOCK, FUTURE] shows it.
    */
   protected boolean showTypeColumn() {
      if (searchService == null)
         return true;
      if (!searchService.getSettings().supportsInstrumentTypes())
         return false;
      return getAvailableTypes().size() > 1;
   }

   protected List getAvailableTypes() {
      return Util.list(searchService == null ? ServiceRegistry.getInstrumentTypes() : searchService.getSettings().getInstrumentTypes());
   }

   protected TableView createTable() {
      // Multi-select unless setSingleSelect(true) was called before build().
      table = createTableView(!singleSelect);
      table.setOnMouseReleased(e->{
         if (UIUtil.isDoubleClick(e))
            confirmSelection();
      });
      // Each selection change refreshes the dialog's buttons so that they track whether a row is
      // picked.
      table.getSelectionModel().selectedItemProperty().addListener((obs, o, n)->{
         final ValidatedDialog window = (ValidatedDialog)getScene().getWindow();
         if (window != null)
            window.refreshButtons();
      });
      table.setOnKeyReleased(e->{
         if (e.getCode().equals(KeyCode.ENTER))
            confirmSelection();
      });
      // Shown until the first search replaces it or fills the rows.
      table.setPlaceholder(createLabel("LBL_ENTER_SEARCH_CRITERIA"));
      return table;
   }

   /**
    * Reached by double-click or ENTER in the table; it fires the dialog's OK when there is a
    * window.
    */
   public final void confirmSelection() {
      final ValidatedDialog window = (ValidatedDialog)getScene().getWindow();
      if (window != null)
         window.fireOk();
   }

   /**
    * Hook called with false when a search starts and with true when it finishes.
    */
   protected void setSearching(boolean finished) { }

   public void setSingleSelect(boolean single) {
      this.singleSelect = single;
      // Before build() the table is null; createTable reads singleSelect, so the mode still takes
      // effect.
      if (table != null)
         table.getSelectionModel().setSelectionMode(singleSelect ? SelectionMode.SINGLE : SelectionMode.MULTIPLE);
   }

   @Override public void requireField(Control control) {
      validationSupport.registerValidator(control, true, Validator.createEmptyValidator(translate("LBL_REQUIRED_FIELD")));
   }
   @Override public void addValidator(Control control, Predicate predicate, String message, boolean warning) {
      // Rules for the same control are combined, e.g. a second call registers first.and(second),
      // so the value must pass both.
      Predicate p = (Predicate)predicates.get(control);
      if (p != null)
         predicate = p.and(predicate);
      predicates.put(control, predicate);
      validationSupport.registerValidator(control, warning, Validator.createPredicateValidator(predicate, message));
   }
   @Override public boolean hasErrors() {
      // isInvalid can be null before any validation has run, and that counts as no errors.
      return validationSupport.isInvalid() == null ? false : validationSupport.isInvalid();
   }
}
