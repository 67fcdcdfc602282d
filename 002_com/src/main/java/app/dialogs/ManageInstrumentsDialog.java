/*
 * Lists the instruments from MWInstrument.getAll() that pass a symbol-prefix filter, an optional
 * type and exchange, and checkboxes for options and expired instruments. Every filter control
 * calls refreshTable, which rebuilds the table items and the total label from scratch. The dialog
 * registers itself as an MWInstrument listener, so any instrument change also triggers a refresh.
 * destroy undoes that registration and disposes the table. Which buttons, filters and columns
 * appear depends on what the service and feature checks report when the dialog is built.
 */
package app.dialogs;

import app.ui3.ValidatedDialog;

import com.melsanex.common.Enums.Icon;
import com.melsanex.common.Util;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.common.ChartUtil;
import com.melsanex.platform.common.Enums.Feature;
import com.melsanex.platform.common.Enums.InstrumentType;
import com.melsanex.platform.common.FeatureAccess;
import com.melsanex.platform.common.GlobalActions;
import com.melsanex.platform.databean.Columns;
import com.melsanex.platform.databean.Exchange;
import com.melsanex.platform.databean.LiveTicker;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.TableConfig;
import com.melsanex.platform.service.ServiceManager;
import com.melsanex.platform.service.ServiceConnection;
import com.melsanex.platform.ui.custom_instrument.CustomContinuousWizard;
import com.melsanex.platform.ui.custom_instrument.CustomInstrumentWizard;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javafx.application.Platform;
import javafx.beans.InvalidationListener;
import javafx.beans.Observable;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonBase;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.Label;
import javafx.scene.control.MenuButton;
import javafx.scene.control.TableRow;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.input.KeyCode;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.VBox;

public class ManageInstrumentsDialog extends ValidatedDialog implements InvalidationListener {
   private TextField symbolField;
   /**
    * Raw combo boxes: refreshTable treats any value that is not an InstrumentType (or, for the
    * exchange combo, an Exchange) as no filter.
    */
   private ComboBox typeCombo;
   private ComboBox exchangeCombo;
   private CheckBox includeOptionsBox;
   private CheckBox includeExpiredBox;
   private TableView instrumentTable;
   private Label totalLabel;

   public ManageInstrumentsDialog() {
      super(null, true);
      this.setTitle(getString("TITLE_MANAGE_INSTRUMENTS", new Object[0]));
      this.setMessage("MSG_MANAGE_INSTRUMENTS", 750);
      this.setIcon(Icon.MANAGE_INSTRUMENTS);
      Button search = createIconButton("BTN_SEARCH", Icon.SEARCH, (e) -> {
         List<MWInstrument> instruments = ChartUtil.searchInstruments();
         if (Util.isEmpty(instruments)) {
            return;
         }

         // An empty search result returns before this, so beginUpdate is opened only when there is
         // something to create, and every begin here has its matching endUpdate.
         MWInstrument.beginUpdate();

         for(MWInstrument i : instruments) {
            MWInstrument.create(i);
         }

         MWInstrument.endUpdate();
      });
      Button edit = createIconButton("BTN_EDIT", Icon.PENCIL, (e) -> {
         ObservableList<MWInstrument> selection = this.instrumentTable.getSelectionModel().getSelectedItems();
         if (Util.isEmpty(selection)) {
            return;
         }

         // Only the first selected item is edited; the selection listener below keeps this button
         // enabled only for exactly one selection.
         GlobalActions.openInstrumentWizard(selection.get(0));
      });
      Button delete = createIconButton("BTN_DELETE", Icon.DELETE, (e) -> {
         // Delete goes through addSelectedToWatchlist, which hands the selected instruments'
         // tickers to GlobalActions.deleteTickers2.
         this.addSelectedToWatchlist();
      });
      Button advanced = this.createTextButton("BTN_ADVANCED", (e) -> {
         (new AdvancedInstrumentOptionsDialog(this)).show();
      });
      // Search comes first, then the buttons that depend on capabilities in the order below, and
      // edit, delete, advanced and close last.
      List<ButtonBase> buttons = Util.list(new ButtonBase[]{search});
      if (ServiceManager.canDefineInstruments() && FeatureAccess.hasFeature(Feature.DATA_IMPORT)) {
         buttons.add(createIconButton("BTN_IMPORT", Icon.IMPORT_DATA, (e) -> {
            (new InstrumentImportDialog()).showAndWait();
         }));
      }

      if (ServiceManager.canDefineInstruments()) {
         buttons.add(this.createTextButton("BTN_DEFINE", (e) -> {
            (new InstrumentDialog(null)).open(this);
         }));
      }

      boolean cont = ServiceManager.supportsRoll();
      boolean reg = FeatureAccess.isCustomInstrument();
      // With both capabilities, one menu button holds both wizards. With only one, a plain button
      // opens that wizard. With neither, no custom button is added.
      if (cont && reg) {
         MenuButton custom = new MenuButton(getString("BTN_CUSTOM", new Object[0]));
         EventHandler<ActionEvent> handler = (e) -> {
            (new CustomContinuousWizard(null)).open(this);
         };
         custom.getItems().add(createMenuItem("BTN_CUSTOM_CONTINUOUS", handler));
         EventHandler<ActionEvent> instrumentHandler = (e) -> {
            (new CustomInstrumentWizard(null)).open(this);
         };
         custom.getItems().add(createMenuItem("BTN_CUSTOM_INSTRUMENT", instrumentHandler));
         buttons.add(custom);
      } else if (reg) {
         buttons.add(this.createTextButton("BTN_CUSTOM", (e) -> {
            (new CustomInstrumentWizard(null)).open(this);
         }));
      } else if (cont) {
         buttons.add(this.createTextButton("BTN_CUSTOM_CONTINUOUS", (e) -> {
            (new CustomContinuousWizard(null)).open(this);
         }));
      }

      Util.add(buttons, new ButtonBase[]{edit, delete, advanced, this.createCloseButton("BTN_CLOSE")});
      this.setButtons(buttons);
      this.symbolField = this.createTextField("", 250, false);
      this.symbolField.setOnKeyReleased((e) -> {
         // DOWN or TAB moves focus into the table with the first row selected; any other key
         // re-filters on the current text.
         if (e.getCode() != KeyCode.DOWN && e.getCode() != KeyCode.TAB) {
            this.refreshTable();
         } else {
            this.instrumentTable.getSelectionModel().select(0);
            this.instrumentTable.requestFocus();
         }

      });
      List types = Util.list(ServiceManager.getInstrumentTypes());
      // INDICATOR is always offered, even when the service's own type list lacks it.
      if (!types.contains(InstrumentType.INDICATOR)) {
         types.add(InstrumentType.INDICATOR);
      }

      if (FeatureAccess.isCustomInstrument()) {
         types.add(InstrumentType.CUSTOM);
      }

      if (ServiceManager.supportsRoll()) {
         types.add(InstrumentType.CUSTOM_CONTINUOUS);
      }

      this.typeCombo = this.createComboBox((Collection)types, getString("LBL_ALL", new Object[0]));
      this.typeCombo.valueProperty().addListener((c, o, n) -> {
         this.refreshTable();
      });
      this.exchangeCombo = this.createComboBox((Collection)Exchange.getAll(), getString("LBL_ALL", new Object[0]));
      this.exchangeCombo.setMaxWidth(200.0);
      this.exchangeCombo.valueProperty().addListener((c, o, n) -> {
         this.refreshTable();
      });
      this.includeOptionsBox = this.createCheckBox("LBL_INCLUDE_OPTIONS", false);
      this.includeOptionsBox.selectedProperty().addListener((c, o, n) -> {
         this.refreshTable();
      });
      this.includeExpiredBox = this.createCheckBox("LBL_INCLUDE_EXPIRED", false);
      this.includeExpiredBox.selectedProperty().addListener((c, o, n) -> {
         this.refreshTable();
      });
      HBox top = this.createHBox(new Node[]{this.createLabel("LBL_SYMBOL"), this.symbolField});
      // The type filter is shown only for more than two types. For example, one service type plus
      // the INDICATOR entry gives 2, so the type filter stays hidden.
      if (types.size() > 2) {
         top.getChildren().addAll(new Node[]{this.createLabel("LBL_TYPE"), this.typeCombo});
      }

      if (ServiceManager.hasExchanges()) {
         top.getChildren().addAll(new Node[]{this.createLabel("LBL_EXCHANGE"), this.exchangeCombo});
      }

      TableConfig tc = null;
      ServiceConnection sc = ServiceManager.getPrimaryConnection();
      // Basic connections get five columns, connections with a primary exchange get eight, and the
      // rest get seven. A service-name column is appended whenever more than one service exists.
      if (sc.isBasic()) {
         tc = new TableConfig(Columns.Instrument.SYMBOL, Columns.Instrument.TYPE, Columns.Instrument.CURRENCY, Columns.Instrument.EXCHANGE, Columns.Instrument.DESCRIPTION);
      } else if (sc.hasPrimaryExchange()) {
         tc = new TableConfig(Columns.Instrument.UNDERLYING, Columns.Instrument.SYMBOL, Columns.Instrument.TYPE, Columns.Instrument.SEARCH_DESC3, Columns.Instrument.EXPIRY_DATE, Columns.Instrument.CURRENCY, Columns.Instrument.EXCHANGE, Columns.Instrument.PRIMARY_EXCHANGE);
      } else {
         tc = new TableConfig(Columns.Instrument.UNDERLYING, Columns.Instrument.SYMBOL, Columns.Instrument.TYPE, Columns.Instrument.SEARCH_DESC3, Columns.Instrument.EXPIRY_DATE, Columns.Instrument.CURRENCY, Columns.Instrument.EXCHANGE);
      }

      if (ServiceManager.getServices().size() > 1) {
         tc.add(Columns.Instrument.SERVICE_NAME);
      }

      // Sorts on column index 0, which is SYMBOL for basic connections and UNDERLYING otherwise.
      tc.setDefaultSort(0, true);

      this.instrumentTable = this.createTable(800, 400, true);
      this.instrumentTable.setOnKeyReleased((e) -> {
         // The delete key does the same as the Delete button.
         if (UIUtil.isDeleteKey(e)) {
            this.addSelectedToWatchlist();
         }

      });
      this.instrumentTable.setColumnResizePolicy(TableView.CONSTRAINED_RESIZE_POLICY_FLEX_LAST_COLUMN);
      this.instrumentTable.setOnContextMenuRequested((e) -> {
         final TableRow<MWInstrument> row = UIUtil.findParent(e.getTarget(), TableRow.class);
         // A menu appears only for a right-click on a row that holds an instrument; empty rows and
         // the area below the rows get none.
         if (row != null && row.getItem() != null) {
            MWInstrument i = row.getItem();
            ContextMenu menu = new ContextMenu();
            this.addMenuItem(menu, "LBL_CHOOSE_EXCHANGE", (e1) -> {
               ChooseExchangeDialog dialog = new ChooseExchangeDialog();
               if (i != null) {
                  dialog.setExchange(Exchange.get(i.getExchange()));
               }

               dialog.showAndWait();
               String code = dialog.getExchange() == null ? null : dialog.getExchange().getSymbol();
               // Cancelling, or closing with no exchange chosen, leaves every instrument unchanged
               // and skips the update bracket.
               if (dialog.isCancelled() || code == null) {
                  return;
               }

               MWInstrument.beginUpdate();
               ObservableList<MWInstrument> selection = this.instrumentTable.getSelectionModel().getSelectedItems();

               try {
                  // a clicked row inside the selection applies the exchange to every selected instrument
                  if (selection.contains(i)) {
                     for(MWInstrument i1 : selection) {
                        i1.setExchange(code);
                     }
                  } else if (i != null) {
                     i.setExchange(code);
                  }
               } catch (Exception exc) {
                  // The catch only prints the error, so endUpdate is still reached. Instruments
                  // changed before a failing setExchange keep the new code.
                  exc.printStackTrace();
               }

               MWInstrument.endUpdate();
            });
            UIUtil.showContextMenu(menu, e);
         }
      });
      this.instrumentTable.setOnMouseClicked((e) -> {
         if (UIUtil.isDoubleClick(e)) {
            // fire has no effect while edit is disabled, so a double-click with several rows
            // selected does nothing.
            edit.fire();
         }

      });
      this.instrumentTable.getSelectionModel().selectedItemProperty().addListener((c, o, n) -> {
         int count = this.instrumentTable.getSelectionModel().getSelectedItems().size();
         // Edit needs exactly one selected row; delete needs at least one.
         edit.setDisable(count != 1);
         delete.setDisable(count == 0);
      });
      tc.configure(this.instrumentTable);
      tc.configureSort(this.instrumentTable);
      // The count shown here is replaced by the filtered count once refreshTable runs below.
      this.totalLabel = this.createInfoLabel(getString("LBL_TOTAL_INSTRUMENTS", new Object[]{this.instrumentTable.getItems().size() + ""}));
      VBox.setVgrow(this.instrumentTable, Priority.ALWAYS);
      // This must follow the creation of the table and the total label, because refreshTable
      // writes to both.
      this.refreshTable();
      // Without options support the options checkbox is never shown and stays unchecked, so
      // options are listed only when a type is chosen.
      if (ServiceManager.isOptionsSupported()) {
         this.setCenterNode(this.createVBox(new Node[]{top, this.instrumentTable, this.createSpacer(3), this.createHBox(new Node[]{this.includeOptionsBox, this.includeExpiredBox}), this.totalLabel}));
      } else {
         this.setCenterNode(this.createVBox(new Node[]{top, this.instrumentTable, this.includeExpiredBox, this.totalLabel}));
      }

      // The listener is registered only after the first fill of the table.
      MWInstrument.addListener(this);
      this.setInitialFocus(this.symbolField);
   }

   @Override
   public void destroy() {
      super.destroy();
      // Removing the listener stops instrument changes from refreshing a closed dialog.
      MWInstrument.removeListener(this);
      this.disposeTable(this.instrumentTable);
   }

   @Override
   public void invalidated(Observable observable) {
      // runLater queues the refresh on the JavaFX application thread, so the controls are updated
      // there whichever thread reports the change.
      Platform.runLater(this::refreshTable);
   }

   @Override
   public void updateControls() {
      // Once a type is chosen, refreshTable ignores the options checkbox, so the box is disabled
      // to match.
      this.includeOptionsBox.setDisable(this.getSelectedType() != null);
   }

   private void addSelectedToWatchlist() {
      ObservableList<MWInstrument> selection = this.instrumentTable.getSelectionModel().getSelectedItems();
      if (Util.isEmpty(selection)) {
         return;
      }

      List<LiveTicker> list = new ArrayList();

      for(MWInstrument i : selection) {
         list.add(LiveTicker.getStrict(i));
      }

      GlobalActions.deleteTickers2(this, list);
      // The table is rebuilt after the delete call so that the shown list and total reflect the
      // current instruments.
      this.refreshTable();
   }

   private InstrumentType getSelectedType() {
      Object type = this.typeCombo.getValue();
      // A null result means all types and turns off the type condition in refreshTable.
      return type instanceof InstrumentType ? (InstrumentType)type : null;
   }

   final void refreshTable() {
      InstrumentType selection = this.getSelectedType();
      Object exObj = this.exchangeCombo.getValue();
      String exchange = null;
      if (exObj instanceof Exchange) {
         exchange = ((Exchange)exObj).getSymbol().toUpperCase();
      }

      // The filter is trimmed and uppercased, and symbols are uppercased too, so matching ignores
      // case.
      String filter = Util.trim(this.symbolField.getText()).toUpperCase();
      List<MWInstrument> list = new ArrayList();

      for(MWInstrument i : MWInstrument.getAll()) {
         String sym = i.getSymbol().toUpperCase();
         // All conditions must hold. The upper-cased symbol or its Util.toAlphaNumeric form starts
         // with the filter, so the filter "ES" matches "esz". Options pass only when a type is
         // chosen or options are included. Expired instruments pass only when expired ones are
         // included. A chosen type must match exactly. A chosen exchange is compared ignoring
         // case.
         if ((Util.isEmpty(filter) || sym.startsWith(filter) || Util.toAlphaNumeric(sym).startsWith(filter)) && (selection != null || this.includeOptionsBox.isSelected() || !i.isOption()) && (this.includeExpiredBox.isSelected() || !i.isExpired()) && (selection == null || i.getType() == selection) && (Util.isEmpty(exchange) || Util.compareIgnoreCase(exchange, i.getExchange()))) {
            list.add(i);
         }
      }

      this.instrumentTable.getItems().setAll(list);
      // setAll replaces the items, and sort reapplies the table's current sort order to the new
      // list.
      this.instrumentTable.sort();
      this.totalLabel.setText(this.getString("LBL_TOTAL_INSTRUMENTS", new Object[]{list.size()}));
   }
}
