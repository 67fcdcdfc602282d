/*
 * Holds one node of a trade-panel layout tree as keyed settings (type, id, columns, pixels,
 * colspan, offset, input, label, font, flags and a list of child settings) and turns that tree
 * into JavaFX nodes for an OrderEntryModel. createWidget2 is the entry point: it builds a node
 * through the private createWidget switch, tags it with its colspan, type and model, and reports
 * it to the model. Container types recurse through createChildNodes into each child's
 * createWidget2 and lay the results out. Button types wire their click handlers to order and
 * position calls, and several attach a DisableCondition under a node property. toBuilder converts
 * the same tree into BottomPanelItem objects, copying only the keys that are present.
 */
package order.settings;

import app.order.ui.AccountSelector;
import app.order.ui.DisableCondition;
import app.order.ui.OrderButtonPane;
import app.order.ui.OrderEntryModel;
import app.order.ui.PositionCountLabel;
import app.order.ui.PositionLabel;
import app.order.ui.PositionValueLabel;
import app.order.ui.QuantitySelector;
import app.order.ui.SpreadLabel;
import app.order.ui.TifComboBox;

import app.ui.ExitStrategyPanel;
import app.ui3.QuantityField;

import com.melsanex.common.Util;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.Enums.OrderAction;
import com.melsanex.platform.common.Enums.OrderInput;
import com.melsanex.platform.common.Enums.OrderType;
import com.melsanex.platform.common.Enums.TPWidget;
import com.melsanex.platform.common.OrderUtil;
import com.melsanex.platform.databean.Positions;
import com.melsanex.platform.databean.Settings;
import com.melsanex.platform.sdk.common.FontInfo;
import com.melsanex.platform.service.ServiceManager;
import com.melsanex.platform.ui.component.BuySellPanel;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import javafx.beans.binding.Bindings;
import javafx.beans.property.SimpleStringProperty;
import javafx.geometry.HPos;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.Labeled;
import javafx.scene.layout.FlowPane;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Region;

import org.json.JSONObject;

import settings.FontSetting;

/**
 * Settings for a trade panel widget, which may hold child widgets
 */
class WidgetSettings extends Settings
{
  /**
   * Shared definition returned by getDefinition for every instance.
   */
  private static Definition definition = new WidgetSettingsDefinition();
  
  /**
   * Leaf constructor: stores the type and a fresh GUID id, with no widgets list.
   */
  WidgetSettings(Enums.TPWidget widget)
  {
    set("type", widget);
    generateId();
  }

  /**
   * Builds a container whose children are leaf settings, one per listed type, in list order; each
   * child gets its own id.
   */
  WidgetSettings(Enums.TPWidget widget, List<Enums.TPWidget> ws)
  {
    set("type", widget);
    List<WidgetSettings> widgets = new ArrayList<WidgetSettings>();
    for(Enums.TPWidget type : ws)
      widgets.add(new WidgetSettings(type));
    set("widgets", widgets);
    generateId();
  }
  
  /**
   * Builds a container from ready-made child settings, kept in the given order; the varargs array
   * is copied element by element into a new list, so later changes to the array do not reach this
   * object.
   */
  WidgetSettings(Enums.TPWidget widget, WidgetSettings ...children)
  {
    set("type", widget);
    List<WidgetSettings> widgets = new ArrayList<WidgetSettings>();
    for(WidgetSettings child : children)
      widgets.add(child);
    set("widgets", widgets);
    generateId();
  }

  /**
   * Copies this tree into a BottomPanelItem tree. Each key is copied only when present, so builder
   * defaults hold for absent keys; the font is rebuilt from FontInfo as a FontSetting, and
   * children are converted recursively through their own toBuilder.
   */
  BottomPanelItem toBuilder()
  {
    BottomPanelItem builder = new BottomPanelItem();
    if (has("type")) builder.setType((TPWidget)get("type"));
    if (has("columns")) builder.setColumns(toInt("columns"));
    if (has("pixels")) builder.setPixels(toInt("pixels"));
    if (has("colspan")) builder.setColspan(toInt("colspan"));
    if (has("offset")) builder.setOffset(toInt("offset"));
    if (has("showLabel")) builder.setShowLabel(is("showLabel"));
    if (has("cancelExisting")) builder.setCancelExisting(is("cancelExisting"));
    if (has("input")) builder.setInput((OrderInput)get("input"));
    if (has("label")) builder.setLabel((String)get("label"));
    if (has("font"))
    {
      FontInfo fi = (FontInfo)get("font");
      builder.set("font", new FontSetting(fi.getFont(), fi.getColor(), fi.getBgColor(), fi.isEnabled()));
    }
    // Cleared first so the builder ends up holding only the converted children, in the same order
    // as here.
    builder.getWidgets().clear();
    for(WidgetSettings ws : (List<WidgetSettings>)getWidgets())
      builder.getWidgets().add(ws.toBuilder());
    return builder;
  }

  /**
   * Empty settings with only a new id; the type must be set before createWidget2 can build
   * anything.
   */
  public WidgetSettings()
  {
    generateId();
  }

  /**
   * Restores values from JSON and does not generate an id, so an id stored in the JSON is kept.
   */
  public WidgetSettings(JSONObject obj)
  {
    fromJSON(obj);
  }
  
  /**
   * Ids come from Util.newGUID, so settings built by the other constructors each carry their own
   * id.
   */
  private void generateId()
  {
    set("id", Util.newGUID());
  }

  public Enums.TPWidget getType()
  {
    return (Enums.TPWidget)get("type");
  }

  /**
   * Raw list of child settings; leaf settings built without children hold no widgets list.
   */
  public List getWidgets()
  {
    return (List)get("widgets");
  }

  /**
   * The stored value is unboxed, so 'columns' must be set before this is called.
   */
  public int getColumns()
  {
    return (Integer)get("columns");
  }

  public void setColumns(int columns)
  {
    set("columns", columns);
  }

  /**
   * Same unboxing rule as getColumns: 'pixels' must be set.
   */
  public int getPixels()
  {
    return (Integer)get("pixels");
  }

  /** Returns the configured offset, or the default offset of the type. */
  public int getOffset()
  {
    return getOffset(getType());
  }

  /**
   * Stored offset if present, otherwise the default offset of the given type; a null type gives 0.
   */
  public int getOffset(TPWidget type)
  {
    return get("offset", (type == null ? 0 : type.getOffset()));
  }

  /** Returns the number of grid columns to span */
  public int getColspan()
  {
    return getColspan(getType());
  }

  /**
   * Stored colspan if present, otherwise the type's default; with a null type the fallback is 0.
   */
  public int getColspan(TPWidget type)
  {
    return get("colspan", (type == null ? 0 : type.getColspan()));
  }

  /** Returns the order input used for the entry price */
  public Enums.OrderInput getInput()
  {
    return getInput(getType());
  }

  /**
   * Stored input if present, otherwise the type's default input, or null when the type is null.
   */
  public Enums.OrderInput getInput(TPWidget type)
  {
    return get("input", (type == null ? null : type.getInput()));
  }

  /** Returns the 'cancel existing order' flag */
  public boolean isCancelExisting()
  {
    return is("cancelExisting");
  }

  /** Returns true if this item/group contains the widget specified  */
  public boolean containsWidget(TPWidget w)
  {
    // Depth-first search: true on this node's own type, otherwise true as soon as any child
    // subtree matches. A null argument matches a node whose type is null.
    if (getType() == w) return true;
    if (!Util.isEmpty(getWidgets()))
    {
      for(WidgetSettings ws : (List<WidgetSettings>)getWidgets())
      {
        if (ws.containsWidget(w)) return true;
      }
    }
    return false;
  }

  /** Returns the display label for this widget. If empty a name built from the type is returned. */
  public String getDisplayName()
  {
    // A non-empty stored label wins for every type, containers included.
    String label = (String)get("label");
    if (!Util.isEmpty(label)) return label;
    TPWidget type = getType();
    // Settings without a type are shown as "undefined" rather than failing.
    if (type == null) return "undefined";
    switch(type)
    {
      case FLOW_PANE:
      case GRID_PANE:
        // Containers list their children's names recursively. Example: a GRID_PANE holding
        // unlabelled BUY_MKT and SELL_MKT gives the grid type's text, then "(", the two child
        // names joined by ",", then ")".
        String str = type.toString()+"(";
        boolean first = true;
        for(WidgetSettings ws : (List<WidgetSettings>)getWidgets())
        {
          if (first) first = false;
          else str += ",";
          str += ws.getDisplayName();
        }
        str += ")";
        return str;
      default:
        return type.toString();
    }
  }

  /** Creates the widget for these settings. May return null. */
  public Node createWidget2(OrderEntryModel model)
  {
    Enums.TPWidget type = getType();
    if (type == null)
    {
      Util.log.severe("WidgetSettings::createWidget() type is empty!");
      return null;
    }

    // If inactive remove PL_LABEL
    if (!model.isActive() && type == TPWidget.PL_LABEL) return null;

    // Any exception while building is printed and turns into a null result, and createChildNodes
    // skips null results, so one widget that fails to build leaves its siblings in place.
    try
    {
      Node widget = createWidget(model, type);
      // The colspan is stored on the node so a parent GRID_PANE can read it back from __COLSPAN__
      // when placing it.
      int colspan = getColspan(type);
      widget.getProperties().put("__COLSPAN__", colspan);
      widget.getProperties().put("WIDGET_TYPE", type);
      widget.getProperties().put("TRADE_CONTEXT", model);
      // The node is fully tagged by the time the model is notified.
      model.onNodeAttached(widget);
      return widget;
    }
    catch(Exception e)
    {
      e.printStackTrace();
    }
    return null;
  }

  /**
   * Builds the bare node for one type. Containers and a few controls return directly; buttons go
   * to widget2 and labels or fields to widget, so the shared code after the switch can add
   * quantity-lock handling, an optional caption, font styling and the label text. A type matched
   * by no case leaves both null and ends with a logged error and a null result.
   */
  private Node createWidget(OrderEntryModel model, Enums.TPWidget type)
  {
    if (Util.isEmpty(type))
    {
      Util.log.severe("WidgetSettings::createWidget() type is empty!");
      return null;
    }

    Region widget = null;
    Button widget2 = null;
    int minButtonWidth = -1;
    switch(type)
    {
      case FLOW_PANE:
      {
        List<Node> items = createChildNodes(model);
        // A container with no buildable children yields null rather than an empty pane.
        if (Util.isEmpty(items)) return null;
        FlowPane pane = new FlowPane(5, 5);
        pane.setPadding(model.createPadding(2, 5, 3, 5));
        pane.setAlignment(Pos.TOP_CENTER);
        pane.getChildren().addAll(items);
        return pane;
      }
      case GRID_PANE:
      {
        List<Node> items = createChildNodes(model);
        if (Util.isEmpty(items)) return null;
        GridPane pane = model.createGridPane(5, 3);
        pane.setAlignment(Pos.TOP_CENTER);

        // Column count defaults to 2 when unset.
        int columns = get("columns", 2);
        // Items are placed left to right, row by row, with c the next free column and r the
        // current row.
        int r = 0, c = 0;
        for(Node n : items)
        {
          // Colspan tagged on the child by its createWidget2; Util.toInt turns the stored value
          // into an int.
          int colspan = Util.toInt(n.getProperties().get("__COLSPAN__"));

          // Alignment follows the column: text in the first column leans right toward its
          // neighbour, text in the last column leans left, and spanning or middle items are
          // centred; HBoxes also align their own content the same way.
          if (n instanceof Labeled)
          {
            if (colspan > 1)
            {
              GridPane.setHalignment(n, HPos.CENTER);
            }
            else if (c == 0)
            {
              GridPane.setHalignment(n, HPos.RIGHT);
            }
            else if (c == columns-1)
            {
              GridPane.setHalignment(n, HPos.LEFT);
            }
            else GridPane.setHalignment(n, HPos.CENTER);
          }
          else if (n instanceof HBox)
          {
            HBox hbox = (HBox)n;
            if (c == 0)
            {
              hbox.setAlignment(Pos.CENTER_RIGHT);
              GridPane.setHalignment(n, HPos.RIGHT);
            }
            else if (c == columns-1)
            {
              hbox.setAlignment(Pos.CENTER_LEFT);
              GridPane.setHalignment(n, HPos.LEFT);
            }
            else
            {
              hbox.setAlignment(Pos.CENTER);
              GridPane.setHalignment(n, HPos.CENTER);
            }
          }

          if (colspan > 1)
          {
            // A spanning item that would overrun the row starts a new row. Example with columns=2:
            // an item with colspan 2 at c=1 gives 1+2>2, so it moves to c=0 on the next row and
            // then fills that row.
            if (c + colspan > columns)
            {
              c = 0;
              r++;
            }
            pane.add(n, c, r, colspan, 1);
            c += colspan;
          }
          else
          {
            pane.add(n, c++, r);
          }

          // Wraps once the row is full. Example with columns=2: a label at c=0 and a field at c=1
          // leave c=2, and 2%2==0, so c resets to 0 and r moves to the next row.
          if (c % columns == 0)
          {
            c = 0;
            r++;
          }
        }
        return pane;
      }
      case ORDER_TICKET:
        return new OrderButtonPane(model);
      case EXIT_STRATEGY:
        return new ExitStrategyPanel(model);
      case BUY_SELL:
      {
        // The panel shares the model's ticker, account and quantity properties.
        BuySellPanel buySell = new BuySellPanel(model, model.tickerProperty(), model.accountProperty(), model.quantityProperty(), false);
        buySell.setPadding(model.createPadding(0, 5, 0, 5));
        buySell.setSize((Enums.Size)null);
        return buySell;
      }
      case TIF_CHOOSER:
      {
        TifComboBox tifBox = new TifComboBox(model.instrumentProperty(), model.accountProperty(),
            null);
        // Two-way binding keeps the combo and the model's TIF in step; the change callback set on
        // the box removes that binding.
        tifBox.valueProperty().bindBidirectional(model.tifProperty());
        tifBox.setChangeCallback(() -> {
          tifBox.valueProperty().unbindBidirectional(model.tifProperty());
        });
        return tifBox;
      }
      case ACCOUNT_CHOOSER:
      {
        AccountSelector chooser = new AccountSelector(model.instrumentProperty());
        // Two-way bound to the model's account, then set from the model once when the model
        // already has an account.
        chooser.accountProperty().bindBidirectional(model.accountProperty());
        if (model.getAccount() != null) chooser.setAccount(model.getAccount()); // Initialize
        // Account choice is locked while the order being edited exists and is not new.
        setDisableCondition(chooser, (combo, ctx, order, qty, hasOpenOrdersOrPositions) -> combo.setDisable(order != null && !order.isNew()));
        chooser.setDestroyCallback(() -> {
          chooser.accountProperty().unbindBidirectional(model.accountProperty());
        });
        return chooser;
      }
      case QUANTITY_CHOOSER:
      {
        // The field reads and writes the model's quantity and follows its editable flag; it is
        // assigned to widget so it can get a caption below.
        QuantityField qtyField = new QuantityField(model.instrumentProperty(), model.quantityProperty(), model.qtyEditableProperty());
        widget = qtyField;
        break;
      }
      case QUANTITY_SELECTOR:
      {
        QuantitySelector selector = new QuantitySelector(model.instrumentProperty(), model.quantityProperty(), model.qtyEditableProperty());
        selector.setAlignment(Pos.TOP_CENTER);
        return selector;
      }
      case PL_LABEL:
        widget = new PositionValueLabel(model);
        break;
      case PL_PRICE_LABEL:
        widget = new PositionCountLabel(model);
        break;
      case POS_LABEL:
        widget = new PositionLabel(model);
        break;
      case SPREAD_LABEL:
        widget = new SpreadLabel(model);
        break;
      case CANCEL_ALL:
      {
        // Cancel buttons act on the model's instrument and account, and are disabled when there
        // are no open orders or positions.
        widget2 = model.createButton(getDisplayName(), e -> OrderUtil.cancelAll2(model.getInstrument(), model.getAccount(), model));
        setDisableCondition(widget2, (btn, ctx, order, qty, hasOpenOrdersOrPositions) -> btn.setDisable(!hasOpenOrdersOrPositions));
        minButtonWidth = 80;
        break;
      }
      case CANCEL_BUYS:
      {
        widget2 = model.createButton(getDisplayName(), e -> OrderUtil.cancelBuys2(model.getInstrument(), model.getAccount(), model));
        setDisableCondition(widget2, (btn, ctx, order, qty, hasOpenOrdersOrPositions) -> btn.setDisable(!hasOpenOrdersOrPositions));
        minButtonWidth = 80;
        break;
      }
      case CANCEL_SELLS:
      {
        widget2 = model.createButton(getDisplayName(), e -> OrderUtil.cancelSells2(model.getInstrument(), model.getAccount(), model));
        setDisableCondition(widget2, (btn, ctx, order, qty, hasOpenOrdersOrPositions) -> btn.setDisable(!hasOpenOrdersOrPositions));
        minButtonWidth = 80;
        break;
      }
      case FLATTEN:
      {
        // Runs inside model.runOrder; when cancelExisting is set, open orders are cancelled before
        // the position is flattened.
        widget2 = model.createNeutralButton(getDisplayName(), e -> model.runOrder(() -> {
          if (isCancelExisting()) OrderUtil.cancelAllNow2(model.getInstrument(), model.getAccount(), model);
          ServiceManager.flattenPosition(model.getAccount(), model.getInstrument(), false, model);
        }));
        // Without an order context the button follows the quantity; with one it follows whether
        // that context's instrument and account hold open positions.
        setDisableCondition(widget2, (btn, ctx, order, qty, hasOpenOrdersOrPositions) -> {
          if (ctx == null) btn.setDisable(qty == 0);
          else btn.setDisable(!Positions.hasOpenPositions(ctx.getInstrument(), ctx.getAccount()));
        });
        minButtonWidth = 65;
        break;
      }
      case FLATTEN_ALL:
      {
        widget2 = model.createButton(getDisplayName(), e -> OrderUtil.cancelAndFlattenAll2(model.getInstrument(), model.getAccount(), model));
        setDisableCondition(widget2, (btn, ctx, order, qty, hasOpenOrdersOrPositions) -> {
          if (ctx == null) btn.setDisable(qty == 0);
          else btn.setDisable(!Positions.hasOpenPositions(ctx.getInstrument(), ctx.getAccount()));
        });
        minButtonWidth = 75;
        break;
      }
      case REVERSE:
      {
        widget2 = model.createNeutralButton(getDisplayName(), e -> model.runOrder(() -> {
          if (isCancelExisting()) OrderUtil.cancelAllNow2(model.getInstrument(), model.getAccount(), model);
          ServiceManager.reversePosition(model.getAccount(), model.getInstrument(), model);
        }));
        // Reversing is enabled only for a non-zero quantity.
        setDisableCondition(widget2, (btn, ctx, order, qty, hasOpenOrdersOrPositions) -> btn.setDisable(qty == 0));
        minButtonWidth = 70;
        break;
      }
      case BUY_MKT:
      {
        // Market orders use the selected ticker, quantity, TIF and exit strategy from the model,
        // after the optional cancel of existing orders.
        widget2 = model.createBuyButton(getDisplayName(), e -> model.runOrder(() -> {
          if (isCancelExisting()) OrderUtil.cancelAllNow2(model.getInstrument(), model.getAccount(), model);
          ServiceManager.buyMarket(model.getSelectedTicker(), model.getAccount(), model.getQuantity(),
              model.getTif(), model.getExitStrategy(), model);
        }));
        minButtonWidth = 75;
        break;
      }
      case SELL_MKT:
      {
        widget2 = model.createSellButton(getDisplayName(), e -> model.runOrder(() -> {
          if (isCancelExisting()) OrderUtil.cancelAllNow2(model.getInstrument(), model.getAccount(), model);
          ServiceManager.sellMarket(model.getSelectedTicker(), model.getAccount(), model.getQuantity(),
              model.getTif(), model.getExitStrategy(), model);
        }));
        minButtonWidth = 70;
        break;
      }
      case BUY_BID:
      {
        widget2 = model.createBuyButton(getDisplayName(), e -> model.runOrder(() -> {
          if (isCancelExisting()) OrderUtil.cancelAllNow2(model.getInstrument(), model.getAccount(), model);
          // Limit order priced from the bid with this widget's offset; the stored input is not
          // used by the bid and ask buttons.
          ServiceManager.submitOrder(OrderAction.BUY, OrderType.LMT, model.getSelectedTicker(), model.getAccount(),
              model.getQuantity(), model.getTif(), null, Enums.OrderInput.BID, getOffset(), model.getExitStrategy(), model);
        }));
        minButtonWidth = 75;
        break;
      }
      case BUY_ASK:
      {
        widget2 = model.createBuyButton(getDisplayName(), e -> model.runOrder(() -> {
          if (isCancelExisting()) OrderUtil.cancelAllNow2(model.getInstrument(), model.getAccount(), model);
          ServiceManager.submitOrder(OrderAction.BUY, OrderType.LMT, model.getSelectedTicker(), model.getAccount(),
              model.getQuantity(), model.getTif(), null, Enums.OrderInput.ASK, getOffset(), model.getExitStrategy(), model);
        }));
        minButtonWidth = 75;
        break;
      }
      case SELL_ASK:
      {
        widget2 = model.createSellButton(getDisplayName(), e -> model.runOrder(() -> {
          if (isCancelExisting()) OrderUtil.cancelAllNow2(model.getInstrument(), model.getAccount(), model);
          ServiceManager.submitOrder(OrderAction.SELL, OrderType.LMT, model.getSelectedTicker(), model.getAccount(),
              model.getQuantity(), model.getTif(), null, Enums.OrderInput.ASK, getOffset(), model.getExitStrategy(), model);
        }));
        minButtonWidth = 70;
        break;
      }
      case SELL_BID:
      {
        widget2 = model.createSellButton(getDisplayName(), e -> model.runOrder(() -> {
          if (isCancelExisting()) OrderUtil.cancelAllNow2(model.getInstrument(), model.getAccount(), model);
          ServiceManager.submitOrder(OrderAction.SELL, OrderType.LMT, model.getSelectedTicker(), model.getAccount(),
              model.getQuantity(), model.getTif(), null, Enums.OrderInput.BID, getOffset(), model.getExitStrategy(), model);
        }));
        minButtonWidth = 70;
        break;
      }
      case SELL_LIMIT:
      {
        // Unlike the bid and ask buttons these submit directly, without runOrder or the
        // cancel-existing step, and take the price input from getInput, which falls back to the
        // type's default.
        widget2 = model.createSellButton(getDisplayName(), e -> ServiceManager.submitOrder(OrderAction.SELL, OrderType.LMT, model.getSelectedTicker(), model.getAccount(), model.getQuantity(), model.getTif(), null, getInput(), getOffset(), model.getExitStrategy(), model));
        minButtonWidth = 70;
        break;
      }
      case SELL_STOP:
      {
        widget2 = model.createSellButton(getDisplayName(), e -> ServiceManager.submitOrder(OrderAction.SELL, OrderType.STP, model.getSelectedTicker(), model.getAccount(), model.getQuantity(), model.getTif(), null, getInput(), getOffset(), model.getExitStrategy(), model));
        minButtonWidth = 70;
        break;
      }
      case SELL_MIT:
      {
        widget2 = model.createSellButton(getDisplayName(), e -> ServiceManager.submitOrder(OrderAction.SELL, OrderType.MIT, model.getSelectedTicker(), model.getAccount(), model.getQuantity(), model.getTif(), null,  getInput(), getOffset(), model.getExitStrategy(), model));
        minButtonWidth = 70;
        break;
      }
      case BUY_LIMIT:
      {
        widget2 = model.createBuyButton(getDisplayName(), e -> ServiceManager.submitOrder(OrderAction.BUY, OrderType.LMT, model.getSelectedTicker(), model.getAccount(), model.getQuantity(), model.getTif(), null,  getInput(), getOffset(), model.getExitStrategy(), model));
        minButtonWidth = 70;
        break;
      }
      case BUY_STOP:
      {
        widget2 = model.createBuyButton(getDisplayName(), e -> ServiceManager.submitOrder(OrderAction.BUY, OrderType.STP, model.getSelectedTicker(), model.getAccount(), model.getQuantity(), model.getTif(), null, getInput(), getOffset(), model.getExitStrategy(), model));
        minButtonWidth = 70;
        break;
      }
      case BUY_MIT:
      {
        widget2 = model.createBuyButton(getDisplayName(), e -> ServiceManager.submitOrder(OrderAction.BUY, OrderType.MIT, model.getSelectedTicker(), model.getAccount(), model.getQuantity(), model.getTif(), null,  getInput(), getOffset(), model.getExitStrategy(), model));
        minButtonWidth = 70;
        break;
      }
      case BREAK_EVEN:
      {
        widget2 = model.createNeutralButton(getDisplayName(), e -> model.runOrder(() -> {
          if (isCancelExisting()) OrderUtil.cancelAllNow2(model.getInstrument(), model.getAccount(), model);
          // Break-even uses this widget's offset and is enabled only for a non-zero quantity.
          ServiceManager.breakEven(model.getAccount(), model.getInstrument(), getOffset(), model);
        }));
        setDisableCondition(widget2, (btn, ctx, order, qty, hasOpenOrdersOrPositions) -> btn.setDisable(qty == 0));
        minButtonWidth = 65;
        break;
      }
      case BREAKOUT:
      {
        // Bracket and stop/limit pair buttons pass the model's order fields plus this widget's
        // offset straight to the service, with no cancel step and no disable rule.
        widget2 = model.createNeutralButton(getDisplayName(), e -> ServiceManager.placeStopBracket(model.getSelectedTicker(), model.getAccount(), model.getQuantity(), model.getTif(), getOffset(), model.getExitStrategy(), model));
        minButtonWidth = 70;
        break;
      }
      case BREAK_DOWN_FADE_UP:
      {
        widget2 = model.createNeutralButton(getDisplayName(), e -> ServiceManager.placeSellStopAndLimit(model.getSelectedTicker(), model.getAccount(), model.getQuantity(), model.getTif(), getOffset(), model.getExitStrategy(), model));
        minButtonWidth = 70;
        break;
      }
      case BREAK_UP_FADE_DOWN:
      {
        widget2 = model.createNeutralButton(getDisplayName(), e -> ServiceManager.placeBuyStopAndLimit(model.getSelectedTicker(), model.getAccount(), model.getQuantity(), model.getTif(), getOffset(), model.getExitStrategy(), model));
        minButtonWidth = 70;
        break;
      }
      case FADE:
      {
        widget2 = model.createNeutralButton(getDisplayName(), e -> ServiceManager.placeLimitBracket(model.getSelectedTicker(), model.getAccount(), model.getQuantity(),
            model.getTif(), getOffset(), model.getExitStrategy(), model));
        minButtonWidth = 70;
        break;
      }
      case HSPACER:
        // Spacer size comes from the stored 'pixels' value.
        return model.createHSpacer((Integer)get("pixels"));
      case VSPACER:
        return model.createVSpacer((Integer)get("pixels"));
      case DIVIDER:
      {
        HBox hbox = model.createHBox();
        // The divider draws only a bottom border through CSS and stretches to the full available
        // width.
        hbox.setStyle("-fx-border-insets: 5 10 5 10; -fx-border-color: transparent transparent -mw-divider transparent; -fx-border-width: 0 0 1 0; -fx-border-style: none none solid none;");
        hbox.setMaxWidth(Double.MAX_VALUE);
        return hbox;
      }
    }

    // Entry buttons are enabled only while the model's quantity lock is on, and follow each later
    // change of it.
    if (type.isEntryButton() && widget2 != null)
    {
      // Weak reference so the listener does not keep the button alive
      WeakReference<Button> btnRef = new WeakReference<>(widget2);
      widget2.setDisable(!model.qtyLockedProperty().get());
      // Once the button has been collected, the listener finds nothing and does nothing.
      model.qtyLockedProperty().addListener((c, o, n) -> {
        Button btn = btnRef.get();
        if (btn != null) btn.setDisable(!Util.toBoolean(n));
      });
    }

    // Only field and label widgets get a caption, and only when the type has one and 'showLabel'
    // is true.
    if (widget != null && type.getLabel() != null && is("showLabel"))
    {
      HBox hbox = model.createHBox(model.createLabel(type.getLabel()), widget);
      hbox.setAlignment(Pos.CENTER);
      return hbox;
    }

    if (widget2 != null)
    {
      // Minimum width applied below to buttons whose case set minButtonWidth above zero.
      int minWidth = 80;
      String padding = "-fx-padding: 0.333333em;";
      FontInfo fi = (FontInfo)get("font");
      // A custom font applies only when it is enabled; otherwise the button keeps its default look
      // with the padding alone.
      if (fi != null && fi.isEnabled())
      {
        widget2.setFont(UIUtil.toFxFont(fi.getFont()));
        widget2.setTextFill(UIUtil.toFxColor(fi.getColor()));
        widget2.setStyle(padding+" -fx-color: "+UIUtil.toCssColor(fi.getBgColor())+"; ");
        // The style is bound so hovering swaps -fx-color for -fx-base with the same background
        // colour; the binding takes over from the style set just above.
        widget2.styleProperty().bind(Bindings.when(widget2.hoverProperty())
            .then(new SimpleStringProperty(padding+" -fx-base: "+UIUtil.toCssColor(fi.getBgColor())+"; "))
            .otherwise(new SimpleStringProperty(padding+" -fx-color: "+UIUtil.toCssColor(fi.getBgColor())+"; ")));
      }
      else
      {
        widget2.setStyle(padding);
      }

      // A stored label replaces the button text.
      String label = (String)get("label");
      if (!Util.isEmpty(label)) widget2.setText(label);
      if (minButtonWidth > 0) widget2.setMinWidth(minWidth);
      return widget2;
    }

    // Reached only when no case built anything.
    if (widget == null)
      Util.log.severe("WidgetSettings::createWidget() unhandled type: "+type);
    return widget;
  }

  @Override
  public boolean equals(Object obj)
  {
    // Compares type, the scalar settings, font, input, label and finally the children lists
    // through Util.compare.
    if (obj == null || !(obj instanceof WidgetSettings)) return false;
    WidgetSettings s = (WidgetSettings)obj;
    if (s.getType() != getType()) return false;
    if (s.getColumns() != getColumns()) return false;
    if (s.is("showLabel") != is("showLabel")) return false;
    if (s.isCancelExisting() != isCancelExisting()) return false;
    if (s.getPixels() != getPixels()) return false;
    if (!Util.compare((Integer)s.get("colspan"), (Integer)get("colspan"))) return false;
    if (!Util.compare((Integer)s.get("offset"), (Integer)get("offset"))) return false;
    if (!Util.compare((FontInfo)s.get("font"), (FontInfo)get("font"))) return false;
    if (!Util.compare((Enums.OrderInput)s.get("input"), (Enums.OrderInput)get("input"))) return false;
    if (!Util.compare((String)s.get("label"), (String)get("label"))) return false;
    if (!Util.compare(getWidgets(), s.getWidgets())) return false;
    return true;
  }

  /**
   * Stores the rule under the DISABLE_ACTION node property; nothing in this class evaluates it.
   */
  private void setDisableCondition(Node n, DisableCondition dc)
  {
    n.getProperties().put("DISABLE_ACTION", dc);
  }
  
  /**
   * Builds each child in order and drops children that produce no node; returns an empty list, not
   * null, when there are no children.
   */
  private List<Node> createChildNodes(OrderEntryModel model)
  {
    List<Node> items = new ArrayList<Node>();
    List<WidgetSettings> children = getWidgets();
    if (Util.isEmpty(children)) return items;

    for(WidgetSettings widget : children)
    {
      Node item = widget.createWidget2(model);
      if (item == null) continue;
      model.onNodeAttached(item);
      items.add(item);
    }

    return items;
  }
  
  @Override
  protected Definition getDefinition() { return definition; }
}
