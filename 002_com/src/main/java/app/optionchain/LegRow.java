package app.optionchain;

import com.melsanex.common.NameValuePair;
import com.melsanex.common.Util;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.Enums.TIF;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.MWOrder;

import java.util.ArrayList;
import java.util.List;

import javafx.scene.Node;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.Spinner;
import javafx.scene.control.TextField;
import javafx.scene.layout.GridPane;

/**
 * One leg of the option order dialog: the controls that edit one leg order, laid out as a row of
 * the spread grid in the columns of LegHeaderBuilder. Only the first leg picks the strategy; the
 * other legs follow it unless the dialog is in custom mode.
 */
class LegRow {
  final OptionOrderDialog owner;
  final int index;
  final MWOrder legOrder;
  final ComboBox<Enums.OptionStrategy> strategyBox = new ComboBox<>();
  final ComboBox<Enums.OrderAction> sideBox = new ComboBox<>();
  final Spinner<Integer> qtySpinner;
  final ComboBox<NameValuePair> expBox = new ComboBox<>();
  final ComboBox<NameValuePair> strikeBox = new ComboBox<>();
  final ComboBox<Enums.OptionType> typeBox = new ComboBox<>();
  final TextField priceField = new TextField();
  final ComboBox<Enums.OrderType> orderType = new ComboBox<>();
  final ComboBox<TIF> tifBox = new ComboBox<>();

  LegRow(OptionOrderDialog owner, int index, Enums.OptionStrategy strategy, MWOrder legOrder) {
    this.owner = owner;
    this.index = index;
    this.legOrder = legOrder;
    MWInstrument inst = legOrder.getInstrument();

    strategyBox.getItems().setAll(Enums.OptionStrategy.values());
    strategyBox.setValue(strategy);
    // A new strategy rebuilds the other legs from this one.
    strategyBox.setOnAction(e -> owner.buildStrategyLegs());

    sideBox.getItems().setAll(Enums.OrderAction.OPTIONS);
    sideBox.setValue(legOrder.getAction());
    sideBox.setOnAction(e -> legOrder.setAction(sideBox.getValue()));

    qtySpinner = new Spinner<>(1, Integer.MAX_VALUE, Math.max(1, Math.round(legOrder.getQuantity())));
    qtySpinner.setEditable(true);
    qtySpinner.setPrefWidth(80);
    qtySpinner.valueProperty().addListener((obs, oldVal, newVal) -> legOrder.setQuantity(newVal));

    typeBox.getItems().setAll(Enums.OptionType.values());
    if (inst != null) typeBox.setValue(inst.getOptionType());
    typeBox.setOnAction(e -> changeOption());

    orderType.getItems().setAll(Enums.OrderType.MKT, Enums.OrderType.LMT, Enums.OrderType.STP);
    orderType.setValue(legOrder.getType() == null ? Enums.OrderType.MKT : legOrder.getType());
    orderType.setOnAction(e -> {
      legOrder.setType(orderType.getValue());
      showPrice();
      // The first leg's type decides whether the grid has a price column.
      owner.rebuildLegRows();
    });

    showPrice();
    priceField.setPrefColumnCount(7);
    priceField.textProperty().addListener((obs, oldVal, newVal) -> {
      if (Util.isEmpty(newVal)) return;
      float price = (float)Util.toDouble(newVal);
      if (orderType.getValue() == Enums.OrderType.STP) legOrder.setStopPrice(price);
      else legOrder.setLimitPrice(price);
    });

    tifBox.getItems().setAll(TIF.DAY, TIF.GTC);
    tifBox.setValue(legOrder.getTif() == null ? TIF.DAY : legOrder.getTif());
    tifBox.setOnAction(e -> legOrder.setTif(tifBox.getValue()));

    loadChoices(inst);
    setLegEnabled(true);
  }

  /** Fills the expiration and strike lists of the leg's underlying and selects the leg's own. */
  void loadChoices(MWInstrument inst) {
    if (inst == null) return;
    String symbol = owner.parent.getUnderlyingSymbol();
    Enums.InstrumentType type = inst.getType();
    String exchange = inst.getExchange();
    owner.loadExpirations(symbol, type, exchange, exps -> {
      List<NameValuePair> items = new ArrayList<>();
      NameValuePair selected = null;
      for (Long exp : exps) {
        NameValuePair p = new NameValuePair(Util.formatDate(exp, "MM/dd/yyyy"), exp);
        if (exp == inst.getExpiryTime()) selected = p;
        items.add(p);
      }
      expBox.setOnAction(null);
      expBox.getItems().setAll(items);
      if (selected != null) expBox.setValue(selected);
      expBox.setOnAction(e -> changeOption());
    });
    owner.loadStrikePrices(symbol, type, exchange, inst.getExpiryTime(), strikes -> {
      List<NameValuePair> items = new ArrayList<>();
      for (Double strike : strikes) {
        items.add(new NameValuePair(inst.formatPrice(strike.floatValue()), strike));
      }
      strikeBox.setOnAction(null);
      strikeBox.getItems().setAll(items);
      OptionOrderDialog.selectStrike(strikeBox, inst.getStrikePrice());
      strikeBox.setOnAction(e -> changeOption());
    });
  }

  /**
   * Moves the leg to the option of the chosen right, strike and expiration. Outside custom mode
   * the strategy legs are then rebuilt from the first leg.
   */
  void changeOption() {
    NameValuePair exp = expBox.getValue();
    NameValuePair strike = strikeBox.getValue();
    if (exp == null || strike == null || typeBox.getValue() == null) return;
    MWInstrument inst = owner.findOption(typeBox.getValue(), Util.toDouble(strike.getValue()), (Long)exp.getValue());
    if (inst == null) return;
    legOrder.setInstrument(inst);
    if (!owner.customCheck.isSelected()) owner.buildStrategyLegs();
    else owner.refreshQuotes();
  }

  /** Shows the price of a limit or stop order, the one the price field edits. */
  void showPrice() {
    Enums.OrderType type = orderType.getValue();
    float price = type == Enums.OrderType.STP ? legOrder.getStopPrice() : legOrder.getLimitPrice();
    priceField.setText(price == 0 ? "" : String.valueOf(price));
  }

  /**
   * Only the first leg edits the strategy; the other legs are edited in custom mode only.
   */
  void setLegEnabled(boolean enabled) {
    boolean editable = enabled && (index == 0 || owner.customCheck.isSelected());
    strategyBox.setDisable(!enabled || index != 0);
    for (Node n : new Node[] { sideBox, qtySpinner, expBox, strikeBox, typeBox, priceField, orderType, tifBox })
      n.setDisable(!editable);
  }

  /** Adds the controls in the header's columns; the price column follows the first leg's type. */
  void addLegRow(GridPane grid, int row) {
    int col = 0;
    grid.add(index == 0 ? strategyBox : new Label(), col++, row);
    grid.add(sideBox, col++, row);
    grid.add(qtySpinner, col++, row);
    grid.add(expBox, col++, row);
    grid.add(strikeBox, col++, row);
    grid.add(typeBox, col++, row);
    Enums.OrderType first = owner.legs.get(0).orderType.getValue();
    if (Util.in(first, Enums.OrderType.LMT, Enums.OrderType.STP)) {
      priceField.setVisible(Util.in(orderType.getValue(), Enums.OrderType.LMT, Enums.OrderType.STP));
      grid.add(priceField, col++, row);
    }
    grid.add(orderType, col++, row);
    grid.add(tifBox, col++, row);
    setLegEnabled(true);
  }
}
