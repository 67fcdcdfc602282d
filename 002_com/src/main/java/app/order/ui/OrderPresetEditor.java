/*
 * Edits an OrderPreset through combo boxes for order type, TIF, expiry and trade route, spinners
 * for four tick offsets and the default quantity and its increment, a trigger-OTH check box and an
 * editable list of preset quantities. Choice lists come from the service connection for the
 * instrument. The quantity spinners switch between fractional and whole-number modes according to
 * the instrument's minimum step. List edits work on copies from getQuantities that are written
 * back by setQuantities, and each edit is followed by refresh to update the button states.
 * savePreset copies every control into the preset and stores it.
 */
package app.order.ui;

import com.melsanex.platform.ui.util.Refreshable;

import com.melsanex.common.Util;
import com.melsanex.platform.common.ChartUtil;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.databean.Account;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.OrderPreset;
import com.melsanex.platform.service.InstrumentKey;
import com.melsanex.platform.service.ServiceConnection;
import com.melsanex.platform.service.ServiceManager;
import com.melsanex.platform.service.history.AbstractService;

import java.util.ArrayList;
import java.util.List;

import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.ListView;
import javafx.scene.control.Spinner;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.VBox;

/**
 * UI element for editing fields in  OrderPreset.
 */
public class OrderPresetEditor extends VBox implements Refreshable
{
  // instance vars
  private OrderPreset preset;
  /**
   * May be null; then the instrument type stored in the preset decides the quantity step.
   */
  private MWInstrument instrument;

  private ComboBox tifCombo, expiryCombo, orderTypeCombo, tradeRouteCombo;
  private Spinner offsetSpinner, limitOffsetSpinner, stopOffsetSpinner, trailOffsetSpinner;
  private Spinner quantitySpinner, quantityIncSpinner;
  private CheckBox triggerOthCheck;
  private Button addButton, removeButton, resetButton;
  /**
   * Holds the preset quantities, shown through QuantityCell.
   */
  private ListView quantityList;

  // Constructor
  public OrderPresetEditor(OrderPreset preset, MWInstrument instrument)
  {
    setSpacing(5);

    addButton = createButton("BTN_ADD");
    removeButton = createButton("BTN_REMOVE");
    // Reset uses the preset's stored quantities, dropping unsaved list edits.
    resetButton = createButton("BTN_RESET", (e) -> {
        setQuantities(preset.getQuantities());
        refresh();
    });

    this.instrument = instrument;
    this.preset = preset;

    Enums.InstrumentType instrType = preset.getInstrumentType();
    ServiceConnection sc = ServiceManager.getConnectionFor(instrument);
    AbstractService service = sc.getService();

    orderTypeCombo = createComboBox(service.getOrderTypes(instrument), preset.getOrderType());
    tifCombo = createComboBox(service.getTifs(null, null), preset.getTif());
    expiryCombo = createComboBox(ChartUtil.getExpiryOptions((Long)null,(Account)null,(MWInstrument)null), preset.getOrderExpiry());
    tradeRouteCombo = createComboBox();
    // The route combo stays empty unless the service supports routes and lists at least one; the
    // grid below then leaves out the route row.
    if (service.supportsTradeRoutes())
    {
      String exch = instrument == null ? null : instrument.getExchange();
      List<InstrumentKey> routes = sc.getPrimaryService().listTradeRoutes(exch);
      if (!Util.isEmpty(routes))
      {
        List<String> routeList = new ArrayList<>();
        // The placeholder entry comes first and each exchange is added once; savePreset turns the
        // placeholder back into no route. Example: routes on exchanges A, B, A give placeholder,
        // A, B.
        routeList.add(localize("SELECT_TRADE_ROUTE"));
        for (InstrumentKey key : routes)
          if (!routeList.contains(key.exchange()))
            routeList.add(key.exchange());
        tradeRouteCombo = createComboBox(routeList, Util.isEmpty(preset.getTradeRoute()) ? localize("SELECT_TRADE_ROUTE") : preset.getTradeRoute());
      }
    }

    triggerOthCheck = createCheckBox("", preset.isTriggerOTH());
    offsetSpinner = createIntSpinner(preset.getOffset(), 1, 99999, 1);
    limitOffsetSpinner = createIntSpinner(preset.getLimitOffset(), 1, 99999, 1);
    stopOffsetSpinner = createIntSpinner(preset.getStopOffset(), 1, 99999, 1);
    trailOffsetSpinner = createIntSpinner(preset.getTrailOffset(), 1, 99999, 1);

    // Example: an instrument with step 0.25, or one flagged for fractional volume, gets float
    // spinners; a crypto preset with no instrument uses a step of 0.00000001; otherwise the step
    // defaults to 1 and whole-number spinners are used.
    float minStep = 1;
    if (instrument != null)
      minStep = instrument.getMinStep();
    else if (Util.in(instrType, Enums.InstrumentType.CRYPTO_CURRENCY, Enums.InstrumentType.CRYPTO_MCFUT, Enums.InstrumentType.CRYPTO_SCFUT))
      minStep = 0.00000001f;

    if (minStep < 1 || (instrument != null && instrument.supportsFractionalVolume()))
    {
      quantitySpinner = createFloatSpinner(preset.getQuantity(), minStep, 99999, minStep);
      quantitySpinner.setPrefWidth(110);
      quantityIncSpinner = createFloatSpinner(preset.getQuantityInc(), minStep, 99999, minStep);
      quantityIncSpinner.setPrefWidth(110);
    }
    else
    {
      // Values and bounds are rounded, so a stored quantity of 2.6 starts at 3.
      quantitySpinner = createQuantitySpinner(Math.round(preset.getQuantity()), Math.round(minStep), 9999999, Math.round(minStep));
      quantityIncSpinner = createQuantitySpinner(Math.round(preset.getQuantityInc()), Math.round(minStep), 9999999, Math.round(minStep));
    }

    quantityList = createListView(250, 150, true);
    // Cells call back into this editor to format each quantity.
    quantityList.setCellFactory(c -> new QuantityCell(this));
    setQuantities(preset.getQuantities());

    addButton.setOnAction(e -> {
      // The dialog starts from the current default quantity; its step is the increment spinner's
      // value, or the instrument's step when that is 1 or more.
      float inc = Util.toFloat(quantityIncSpinner.getValue());
      if (instrument != null && instrument.getMinStep() >= 1)
        inc = instrument.getMinStep();
      AddQuantityDialog dlg = new AddQuantityDialog(Util.toFloat(quantitySpinner.getValue()), inc);
      dlg.showAndWait();
      if (dlg.isCancelled())
        return;
      List quantities = getQuantities();
      // A quantity already in the list is ignored; otherwise the copy is sorted before it replaces
      // the list items.
      if (quantities.contains(dlg.getQuantity()))
        return;
      quantities.add(dlg.getQuantity());
      Util.sort(quantities);
      setQuantities(quantities);
      refresh();
    });

    removeButton.setOnAction(e -> {
      // Values are removed from a copy, so the loop over the live selection is not disturbed until
      // setQuantities replaces the items.
      if (Util.isEmpty(quantityList.getSelectionModel().getSelectedItems()))
        return;
      List quantities = getQuantities();
      for (Object val : quantityList.getSelectionModel().getSelectedItems())
        quantities.remove(val);
      setQuantities(quantities);
      refresh();
    });

    // layout components nicely.
    int r = 0;
    GridPane grid = createGridPane();
    grid.addRow(r++, createLabel("LBL_ORDER_TYPE"), orderTypeCombo);
    // Rows are added only for fields the service manager reports as visible, so r counts the row
    // indexes actually used.
    if (ServiceManager.tifVisible(null))
    grid.addRow(r++, createLabel("LBL_TIF"), tifCombo);
    if (ServiceManager.expiryVisible(null))
    grid.addRow(r++, createLabel("LBL_EXPIRES"), expiryCombo);
    if (ServiceManager.tradeRouteVisible(null) && tradeRouteCombo.getItems().size() > 0)
    grid.addRow(r++, createLabel("LBL_TRADE_ROUTE"), tradeRouteCombo);

    r = 0;
    GridPane grid2 = createGridPane();
    grid2.addRow(r++, createLabel("LBL_OFFSET"), offsetSpinner, createHintLabel("LBL_OFFSET_TICKS"));
    grid2.addRow(r++, createLabel("LBL_LIMIT_OFFSET"), limitOffsetSpinner, createHintLabel("LBL_OFFSET_TICKS"));
    grid2.addRow(r++, createLabel("LBL_STOP_OFFSET"), stopOffsetSpinner, createHintLabel("LBL_OFFSET_TICKS"));
    grid2.addRow(r++, createLabel("LBL_TRAIL_OFFSET"), trailOffsetSpinner, createHintLabel("LBL_OFFSET_TICKS"));

    getChildren().setAll(createSectionLabel("LBL_SETTINGS"), createRow(grid, createHSpacer(10), grid2));
    if (ServiceManager.supportsTriggerOTH(instrument, null))
    getChildren().add(createRow(createLabel("LBL_TRIGGER_OTH"), triggerOthCheck, createHintLabel("LBL_TRIGGER_OTH_DESC")));
    getChildren().addAll(
      createSectionLabel("LBL_ORDER_SIZES"),
      createRow(createLabel("LBL_DEFAULT_QUANTITY"), quantitySpinner, createHSpacer(10), createLabel("LBL_QUANTITY_INC"), quantityIncSpinner),
      createVSpacer(5),
      createRow(addButton, removeButton, resetButton),quantityList);


    refresh();

  }

  @Override
  public void refresh()
  {
    // Reset is off while the list matches the preset's stored quantities per Util.compare; remove
    // is off when nothing is selected.
    addButton.setDisable(false);
    resetButton.setDisable(Util.compare(preset.getQuantities(), getQuantities()));
    removeButton.setDisable(Util.isEmpty(quantityList.getSelectionModel().getSelectedItems()));
  }

  private List getQuantities()
  {
    // Returns a fresh copy, so callers can edit it without touching the list until setQuantities.
    return new ArrayList(quantityList.getItems());
  }

  private void setQuantities(List values)
  {
    quantityList.getItems().setAll(values);
  }

  public OrderPreset savePreset()
  {
    preset.setOrderType((Enums.OrderType)orderTypeCombo.getValue());
    preset.setTif((Enums.TIF)tifCombo.getValue());
    preset.setOrderExpiry((Enums.OrderExpiry)expiryCombo.getValue());
    preset.setTriggerOTH(triggerOthCheck.isSelected());
    preset.setQuantities(getQuantities());
    preset.setQuantity(Util.toFloat(quantitySpinner.getValue()));
    preset.setQuantityInc(Util.toFloat(quantityIncSpinner.getValue()));
    preset.setOffset(Util.toInt(offsetSpinner.getValue()));
    preset.setLimitOffset(Util.toInt(limitOffsetSpinner.getValue()));
    preset.setStopOffset(Util.toInt(stopOffsetSpinner.getValue()));
    preset.setTrailOffset(Util.toInt(trailOffsetSpinner.getValue()));

    // The placeholder, compared without regard to case, or an empty value clears the route.
    String route = (String)tradeRouteCombo.getValue();
    if (Util.isEmpty(route) || Util.compareIgnoreCase(route, localize("SELECT_TRADE_ROUTE")))
      preset.setTradeRoute(null);
    else
      preset.setTradeRoute(route);

    // Saves straight to OrderPresetStore and returns the same preset object it was given.
    com.melsanex.platform.databean.OrderPresetStore.save(preset);
    return preset;
  }

  final boolean usesFractionalQuantity()
  {
    // Fractional when the current increment is below 1, the preset is a crypto type, or the
    // instrument supports fractional volume. Example: an increment of 0.5 gives true; an increment
    // of 1 on a non-crypto preset without fractional volume gives false.
    if(getQuantityIncrement()<1)return true;
    if (Util.in(preset.getInstrumentType(), Enums.InstrumentType.CRYPTO_CURRENCY, Enums.InstrumentType.CRYPTO_MCFUT, Enums.InstrumentType.CRYPTO_SCFUT))
      return true;
    if (instrument != null && instrument.supportsFractionalVolume())
      return true;
    return false;
  }

  final float getQuantityIncrement()
  {
    // Reads the live spinner value, not the saved preset.
    return Util.toFloat(quantityIncSpinner.getValue());
  }

}
