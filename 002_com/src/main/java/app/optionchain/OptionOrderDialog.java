/*
 * Builds and submits multi-leg option orders from an option chain panel: each leg row wraps one
 * MWOrder, the quote table lists live tickers for the underlying and every leg, and an account box
 * and a custom check box steer how the legs are rebuilt. Choosing a strategy runs
 * buildStrategyLegs, which loads strike and expiration lists through background lookups, picks
 * neighbouring strikes and expiries, resolves contracts with findOption and its per-expiry cache,
 * then swaps in a new legs list and redraws the grid and quotes. placeOrders registers every leg
 * order in the OrderDirectory and submits them off the FX thread, either singly, as one group, or
 * linked as children of the first leg. It then reports rejections or closes. The legs list is the
 * state shared by the rows, the quote table and submission.
 */
package app.optionchain;

import app.ui3.ValidatedDialog;

import com.melsanex.common.Enums.Icon;
import com.melsanex.common.Globals;
import com.melsanex.common.NameValuePair;
import com.melsanex.common.Util;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.common.ErrorCodes;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.Enums.TIF;
import com.melsanex.platform.databean.Account;
import com.melsanex.platform.databean.Columns;
import com.melsanex.platform.databean.Exchange;
import com.melsanex.platform.databean.LiveTicker;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.MWOrder;
import com.melsanex.platform.databean.OrderDirectory;
import com.melsanex.platform.databean.TableConfig;
import com.melsanex.platform.service.ServiceManager;
import com.melsanex.platform.service.ServiceConnection;
import com.melsanex.platform.service.history.ServiceEvent;

import static com.melsanex.platform.common.Enums.OrderType.MKT;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javafx.application.Platform;
import javafx.geometry.Pos;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.TableView;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;
import javafx.stage.Stage;

/**
 * Dialog whose first leg row always holds the order passed in, with any further rows generated
 * from the strategy selected on that first row.
 */
public class OptionOrderDialog extends ValidatedDialog
{
  private GridPane grid;
  private Button submitButton, closeButton;
  private MWOrder order;
  /**
   * Starts as OPTION and is overwritten in the constructor, first from the order's instrument and
   * then from the parent's instrument. It drives the account lookup and every strike, expiration
   * and option search.
   */
  private Enums.InstrumentType instrumentType = Enums.InstrumentType.OPTION;
  private TableView quoteTable;
  OptionChainPanel parent;
  private LegHeaderBuilder headerRow;
  /**
   * Leg rows in grid order. Index 0 is leg 1, whose order and strategy box drive
   * buildStrategyLegs. The list is replaced as a whole on each rebuild and set to null when the
   * dialog is closed.
   */
  List<LegRow> legs = new ArrayList<>();
  /**
   * Option contracts keyed by expiry timestamp, filled lazily by findOption. A search that throws
   * stores nothing, so the next call retries it. An empty result is stored and reused.
   */
  private Map<Long, List<MWInstrument>> chainCache = new HashMap<>();
  private ComboBox accountBox;
  CheckBox customCheck;
  /**
   * Last applied state of customCheck, so its handler only acts on a real change of selection.
   */
  private boolean customSelected = false;

  /**
   * The parent must already sit in a window, because that window's stage becomes the dialog owner.
   * order may be null, in which case the first account is preselected.
   */
  public OptionOrderDialog(OptionChainPanel parent, MWOrder order)
  {
    super((Stage)parent.getScene().getWindow());
    this.parent = parent;
    this.order = order;
    setTitle(getString("TITLE_OPTIONS_ORDER", parent.getUnderlyingSymbol()));
    setIcon(Icon.OPTION_CHAIN);

    submitButton = new Button(getString("BTN_SUBMIT"));
    submitButton.setStyle("-fx-font-weight: bold;");
    submitButton.setOnAction(e -> placeOrders());
    closeButton = new Button(getString("BTN_CLOSE"));
    // Close destroys every leg order and the original order before force-closing. Setting legs to
    // null makes the account handler's empty check return early afterwards.
    closeButton.setOnAction(e -> {
      if (legs != null)
      {
        for(LegRow row : legs)
          row.legOrder.destroy();
        legs = null;
      }
      if (this.order != null)
        this.order.destroy();
      forceClose(true);
    });
    setBottomButtons(submitButton, closeButton);

    TableConfig config = new TableConfig(Columns.Instrument.ORDER_TICKET_SYMBOL, Columns.Ticker.POSITION, Columns.Ticker.BID_PRICE,
        Columns.Ticker.ASK_PRICE, Columns.Ticker.SPREAD);

    // Futures-based orders get a wider quote table with bid/ask sizes and the last price.
    if (this.order != null && ServiceManager.isFuture(this.order.getInstrument()))
      config = new TableConfig(Columns.Instrument.ORDER_TICKET_SYMBOL, Columns.Ticker.POSITION, Columns.Ticker.BID_SIZE,
          Columns.Ticker.BID_PRICE, Columns.Ticker.ASK_PRICE, Columns.Ticker.ASK_SIZE, Columns.Ticker.LAST_PRICE);

    quoteTable = new TableView();
    quoteTable.setStyle("-fx-border-width: 0;");
    quoteTable.getStyleClass().add("hidden-hscroll");
    quoteTable.setPlaceholder(new Label());
    styleTable(quoteTable);
    config.configure(quoteTable);

    // When both are present the parent's instrument wins: the second assignment replaces the
    // order's type with the option type of the parent instrument.
    if (order != null)
      instrumentType = order.getInstrument().getType();
    if (parent.getInstrument() != null)
      instrumentType = parent.getInstrument().getType().getOptionType();
    // Falls back to every account when none is registered for this instrument type. When order is
    // null, the next line needs this list to be non-empty.
    List<Account> accounts = ServiceManager.accountsFor(instrumentType);
    if (Util.isEmpty(accounts))
      accounts = ServiceManager.allAccounts();

    accountBox = createComboBox(accounts, order == null ? accounts.get(0) : order.getAccount());
    customCheck = createCheckBox("LBL_CUSTOM", false);
    grid = new GridPane();
    grid.setHgap(3);
    headerRow = new LegHeaderBuilder(this);
    // The dialog always starts with one SINGLE leg built around the supplied order.
    legs.add(new LegRow(this, 0, Enums.OptionStrategy.SINGLE, this.order));

    // Changing the account rewrites the account id on every existing leg. buildStrategyLegs then
    // regenerates legs 2..n, and because the new orders copy leg 1's account id, they pick up the
    // new account.
    accountBox.setOnAction(e -> {
      if (Util.isEmpty(legs))
        return;
      Account account = selectedAccount();
      // Update all leg orders
      for(LegRow leg : legs)
        leg.legOrder.setAccountId(account.getAccountID());
      buildStrategyLegs();
    });

    // Checking Custom only redraws the current rows and leaves the legs as they are. Unchecking
    // regenerates them from leg 1's strategy, which discards any leg edits made in the meantime.
    customCheck.setOnAction(e -> {
      boolean selected = customCheck.isSelected();
      if (selected != customSelected)
      {
        if (selected)
          rebuildLegRows();
        else
          buildStrategyLegs();
        customSelected = selected;
        fitToContent();
      }
    });

    // The quote table is filled from the initial single leg before the grid is laid out, so both
    // show the same legs.
    refreshQuotes();
    rebuildLegRows();
    BorderPane main = new BorderPane(grid);
    HBox accountRow = new HBox(5, createCaptionLabel("LBL_ACCOUNT"), accountBox, customCheck);
    accountRow.setAlignment(Pos.CENTER_LEFT);
    accountRow.setPadding(UIUtil.insets(8, 0, 8, 0));
    main.setTop(new VBox(5, quoteTable, accountRow));
    setCenterNode(main);
  }

  /**
   * Clears the quote rows after the base teardown so the table no longer holds LiveTicker
   * references.
   */
  @Override
  public void destroy()
  {
    super.destroy();
    quoteTable.getItems().clear();
  }

  private Account selectedAccount()
  {
    return (Account)accountBox.getValue();
  }

  /**
   * Used to lock the whole dialog, including every leg row, while a submission is in flight, and
   * to unlock it again afterwards.
   */
  private void setControlsEnabled(boolean enabled)
  {
    submitButton.setDisable(!enabled);
    closeButton.setDisable(!enabled);
    accountBox.setDisable(!enabled);
    customCheck.setDisable(!enabled);
    for(LegRow row : legs)
      row.setLegEnabled(enabled);
  }

  /**
   * The underlying's ticker comes first when the parent has an instrument, then one ticker per leg
   * in leg order. setAll replaces any previous rows, so removed legs disappear from the table.
   */
  void refreshQuotes()
  {
    List quotes = new ArrayList();

    if (parent.getInstrument() != null)
      quotes.add(LiveTicker.get(parent.getInstrument()));
    for(LegRow leg : legs)
      quotes.add(LiveTicker.get(leg.legOrder.getInstrument()));
    quoteTable.getItems().setAll(quotes);
    UIUtil.resizeColumns(quoteTable);
  }

  /**
   * Collects the leg orders in leg order, so the first leg's order becomes p1Order. Submission
   * runs through Globals.execute while the controls are disabled, and any UI work is sent back
   * with runOnFxThreadLater.
   */
  void placeOrders()
  {
    final ArrayList<MWOrder> orders = new ArrayList<>();
    for(LegRow leg : legs)
    {
      orders.add(leg.legOrder);
      // Set default orders (tif is required)
      if (leg.legOrder.getTif() == null)
        leg.legOrder.setTif(TIF.DAY);
      // Create the orders in the directory.  These orders will be removed on cancel or submit
      OrderDirectory.createOrder(leg.legOrder);
    }
    // Nothing to submit: returns before the controls are locked, so no re-enable is needed.
    if (Util.isEmpty(orders))
      return;

    setControlsEnabled(false);
    showWaitCursor();

    Globals.execute(() -> {
      String errorMsg = "";
      try
      {
        // With one order it is submitted alone. With several, a market first leg sends them all as
        // one unlinked group. Otherwise every other order is linked to the first as parent and
        // child before the group is submitted.
        final MWOrder p1Order = orders.get(0);
        if (orders.size() == 1)
        {
          ServiceManager.submitOrder(p1Order, OptionOrderDialog.this);
        }
        else
        {
          if (p1Order.isMarket())
          {
            // Submit all orders together
            ServiceManager.submitOrders(orders, this);
          }
          else
          {
            // The link is made on both sides. For legs A, B and C, A receives child ids B and C,
            // and both B and C get parent id A.
            for(MWOrder order : orders)
            {
              if (order == p1Order)
                continue;
              // Link the remaining orders as children of the first order
              p1Order.addChild(order.getOrderId());
              order.setParentId(p1Order.getOrderId());
            }
            // Create linked orders
            ServiceManager.submitOrders(orders, this);
          }
        }
        // After submission, every rejected order adds its reason on a new line. Orders still in
        // the new state were never accepted, so their changes are discarded and they are
        // destroyed.
        for(MWOrder order : orders)
        {
          if (order.isRejected())
            errorMsg += '\n' + order.getRejectReason();
          if (order.isNew())
          {
            // Has not been submitted, remove it
            order.discardChanges();
            order.destroy();
          }
        }
      }
      catch(Exception ex)
      {
        // An exception shows the error and returns, but the finally block still restores the
        // cursor and re-enables the controls.
        showError("TITLE_ERROR_PLACING_ORDERS", ErrorCodes.E_PLACE_ORDERS.format(ex.getMessage()));
        return;
      }
      finally
      {
        UIUtil.runOnFxThreadLater(() -> {
          showDefaultCursor();
          setControlsEnabled(true);
        });
      }
      // Any rejection keeps the dialog open with the collected reasons, so the user can adjust and
      // resubmit.
      if (!Util.isEmpty(errorMsg))
      {
        showError("TITLE_ERROR_PLACING_ORDERS", ErrorCodes.E_PLACE_ORDERS.format(errorMsg));
        return;
      }
      // Success closes the dialog. A modal dialog waits for its unblock callback first and then
      // closes on a later FX pulse.
      UIUtil.runOnFxThreadLater(() -> {
        if (isModal())
          setOnUnblock(() -> Platform.runLater(() -> forceClose(false)));
        else
          forceClose(false);
      });
    });
  }

  /**
   * Runs the contract search on a background thread when called from the FX thread, and inline
   * otherwise. The listener is always invoked on the FX thread. On any failure, including
   * getQuoteService returning null, a warning is shown and the listener is never called.
   */
  void loadStrikePrices(String symbol, Enums.InstrumentType type, String exchange, Long fromDate, StrikeListener listener)
  {
    Runnable runnable = () -> {
      try
      {
        List<Double> prices = getQuoteService().searchContracts(symbol, type, exchange, fromDate);
        UIUtil.runOnFxThread(() -> {
          if (listener != null)
            listener.onStrikes(prices);
        });
      }
      catch (Exception ex)
      {
        ex.printStackTrace();
        showWarning("TITLE_ERROR_LOAD_STRIKE_PRICES", ex.getMessage());
      }
    };

    if (Platform.isFxApplicationThread())
      Globals.execute(runnable);
    else runnable.run();
  }

  /**
   * Same threading and failure rules as loadStrikePrices, but it delivers the expiry timestamps
   * found for the symbol and type.
   */
  void loadExpirations(String symbol, Enums.InstrumentType type, String exchange, ExpirationListener listener)
  {
    Runnable runnable = () -> {
      try
      {
        List<Long> exps = getQuoteService().searchInstrumentsByType(symbol, type, exchange);
        UIUtil.runOnFxThread(() -> {
          if (listener != null)
            listener.onExps(exps);
        });
      }
      catch (Exception ex)
      {
        ex.printStackTrace();
        showWarning("TITLE_ERROR_LOAD_EXP_DATES", ex.getMessage());
      }
    };

    if (Platform.isFxApplicationThread())
      Globals.execute(runnable);
    else runnable.run();
  }

  /** Creates the other legs of this strategy (1 order for every leg) based on the action of the leg1 order */
  void buildStrategyLegs()
  {
    try
    {
      if (Util.isEmpty(legs))
        return;
      List<MWOrder> orders = new ArrayList<>();
      // Always keep the existing 1st order
      LegRow row = legs.get(0);
      orders.add(row.legOrder);
      final Enums.OptionStrategy strategy = row.strategyBox.getValue();
      final MWOrder leg1 = row.legOrder;
      final MWInstrument leg1inst = leg1.getInstrument();
      final String symbol = parent.getUnderlyingSymbol();
      final String exchange = leg1inst.getExchange();
      // Wraps each collected order in a fresh LegRow that carries its index and the shared
      // strategy, swaps the list in, and redraws. Asynchronous cases call it from their nested
      // callback instead of at the end of the switch.
      final Runnable rebuildRunnable = () -> {
        // Create a leg row for every order
        ArrayList<LegRow> legRows = new ArrayList<>();
        for(int i=0; i < orders.size(); i++)
          legRows.add(new LegRow(this, i, strategy, orders.get(i)));
        // Set the current strategy legs
        this.legs = legRows;
        rebuildLegRows();
        refreshQuotes();
      };

      loadStrikePrices(symbol, instrumentType, exchange, leg1inst.getExpiryTime(), prices -> {
        // If the prices are not loaded, no strategy
        if (Util.isEmpty(prices))
          return;
        loadExpirations(symbol, instrumentType, exchange, ts -> {
          // No expirations, no strategy
          if (Util.isEmpty(ts))
            return;
          // sindex is leg 1's position in the strike list, or 0 if its strike is absent. For
          // strikes [90, 95, 100, 105, 110] with leg 1 at 100, sindex is 2.
          int sindex = prices.indexOf(leg1inst.getStrikePrice());
          if (sindex < 0)
            sindex = 0;
          // First expiration that is not in the past (or the last one)
          long firstExpiry = ts.get(0);
          for(int i=1; firstExpiry < System.currentTimeMillis() && i < ts.size(); i++)
            firstExpiry = ts.get(i);
          final long nearExpiry = firstExpiry;
          MWOrder o;
          MWInstrument wing1;
          // eindex is leg 1's expiry position in ts (0 if absent). The roll and double strategies
          // step it back by one, clamped at 0, to reach the previous expiration.
          int eindex = ts.indexOf(leg1inst.getExpiryTime());
          if (eindex < 0)
            eindex = 0;
          switch(strategy)
          {
            case SINGLE:
              break;
            case SYNTHETIC: // Only need to add one leg
              wing1 = findOption(leg1inst.getOptionType().reverse(), leg1inst.getStrikePrice(), leg1inst.getExpiryTime());
              if (wing1 == null)
                wing1 = leg1inst;
              o = new MWOrder(leg1.getAccountId(), LiveTicker.get(wing1), leg1.getAction().reverse(), MKT);
              o.setFromDefaults();
              o.setTif(leg1.getTif());
              o.setQuantity(leg1.getQuantity());
              orders.add(o);
              break;
            // Opposite type one strike below, with the same action. A leg 1 on the lowest strike
            // forces sindex to 1, so the wing lands on that same lowest strike.
            case STRANGLE:
              if (sindex < 1)
                sindex = 1;
              wing1 = findOption(leg1inst.getOptionType().reverse(), prices.get(sindex-1), leg1inst.getExpiryTime());
              if (wing1 == null)
                wing1 = leg1inst;
              o = new MWOrder(leg1.getAccountId(), LiveTicker.get(wing1), leg1.getAction(), MKT);
              o.setFromDefaults();
              o.setTif(leg1.getTif());
              o.setQuantity(leg1.getQuantity());
              orders.add(o);
              break;
            case STRADDLE: // Only need to add one leg
              wing1 = findOption(leg1inst.getOptionType().reverse(), leg1inst.getStrikePrice(), leg1inst.getExpiryTime());
              if (wing1 == null)
                wing1 = leg1inst;
              o = new MWOrder(leg1.getAccountId(), LiveTicker.get(wing1), leg1.getAction(), MKT);
              o.setFromDefaults();
              o.setTif(leg1.getTif());
              o.setQuantity(leg1.getQuantity());
              orders.add(o);
              break;
            case VERTICAL: // Only 2 legs
              // Clamps so the next strike up exists. With leg 1 at 110 in [90..110], sindex
              // becomes 3 and the wing uses 110, the same strike as leg 1.
              if (sindex + 1 >= prices.size())
                sindex = prices.size() - 2;
              wing1 = findOption(leg1inst.getOptionType(), prices.get(sindex+1), leg1inst.getExpiryTime());
              if (wing1 == null)
                wing1 = leg1inst;
              o = new MWOrder(leg1.getAccountId(), LiveTicker.get(wing1), leg1.getAction().reverse(), MKT);
              o.setFromDefaults();
              o.setTif(leg1.getTif());
              o.setQuantity(leg1.getQuantity());
              orders.add(o);
              break;
            // Adds a reversed leg one strike up on leg 1's expiry, then loads the previous
            // expiration. There it adds a reversed leg at the first strike at or above leg 1's
            // strike and a same-action leg one strike higher. With strikes [95, 100, 105] and leg
            // 1 at 100, these legs land on 100 and 105.
            case VERTICAL_ROLL:
              if (sindex + 1 >= prices.size())
                sindex = prices.size() - 2;
              double sp1 = prices.get(sindex+1);
              wing1 = findOption(leg1inst.getOptionType(), sp1, leg1inst.getExpiryTime());
              if (wing1 == null)
                wing1 = leg1inst;
              o = new MWOrder(leg1.getAccountId(), LiveTicker.get(wing1), leg1.getAction().reverse(), MKT);
              o.setFromDefaults();
              o.setTif(leg1.getTif());
              o.setQuantity(leg1.getQuantity());
              orders.add(o);
              // Load the strikes of the previous expiration
              if (--eindex < 0) eindex = 0;
              long expiry = ts.get(eindex);
              long rollExpiry = expiry;
              loadStrikePrices(symbol, instrumentType, exchange, expiry, nestedPrices -> {
                if (Util.isEmpty(nestedPrices))
                  return;
                int index;
                // Find the first strike at or above the leg 1 strike
                double strikePrice = nestedPrices.get(0);
                for(double p : nestedPrices)
                  if (p >= leg1inst.getStrikePrice())
                  {
                    strikePrice = p;
                    break;
                  }
                // Build the order now
                index = nestedPrices.indexOf(strikePrice);
                MWInstrument w;
                MWOrder oo;
                w = findOption(leg1inst.getOptionType(), strikePrice, rollExpiry);
                if (w == null)
                  w = leg1inst;
                oo = new MWOrder(leg1.getAccountId(), LiveTicker.get(w), leg1.getAction().reverse(), MKT);
                oo.setFromDefaults();
                oo.setTif(leg1.getTif());
                oo.setQuantity(leg1.getQuantity());
                orders.add(oo);
                index++;
                if (index >= nestedPrices.size())
                  index = nestedPrices.size()-1;
                w = findOption(leg1inst.getOptionType(), nestedPrices.get(index), rollExpiry);
                if (w == null)
                  w = leg1inst;
                oo = new MWOrder(leg1.getAccountId(), LiveTicker.get(w), leg1.getAction(), MKT);
                oo.setFromDefaults();
                oo.setTif(leg1.getTif());
                oo.setQuantity(leg1.getQuantity());
                orders.add(oo);
                rebuildRunnable.run();
              });
              return;
            // With leg 1 quantity 5, this reversed leg one strike up gets quantity 10.
            case BACK_RATIO: // Only need to add one leg (double quantity)
              if (sindex + 1 >= prices.size())
                sindex = prices.size() - 2;
              wing1 = findOption(leg1inst.getOptionType(), prices.get(sindex+1), leg1inst.getExpiryTime());
              if (wing1 == null)
                wing1 = leg1inst;
              o = new MWOrder(leg1.getAccountId(), LiveTicker.get(wing1), leg1.getAction().reverse(), MKT);
              o.setFromDefaults();
              o.setTif(leg1.getTif());
              o.setQuantity(leg1.getQuantity()*2);
              orders.add(o);
              break;
            // Uses the nearest non-past expiry and the first strike strictly above leg 1's strike.
            // If none is higher, it uses the lowest strike.
            case DIAGONAL:
              // Use near expiration, choose the first strike above the leg 1 strike
              loadStrikePrices(symbol, instrumentType, exchange, nearExpiry, nextPrices -> {
                if (Util.isEmpty(nextPrices))
                  return;
                double ss = nextPrices.get(0);
                for(double p : nextPrices)
                  if (p > leg1inst.getStrikePrice())
                  {
                    ss = p;
                    break;
                  }
                // Build the order now
                MWInstrument w;
                MWOrder oo;
                w = findOption(leg1inst.getOptionType(), ss, nearExpiry);
                if (w == null)
                  w = leg1inst;
                oo = new MWOrder(leg1.getAccountId(), LiveTicker.get(w), leg1.getAction().reverse(), MKT);
                oo.setFromDefaults();
                oo.setTif(leg1.getTif());
                oo.setQuantity(leg1.getQuantity());
                orders.add(oo);
                // Rebuild the leg rows
                rebuildRunnable.run();
              });
              return;
            // Same strike as leg 1 (the first strike at or above it) on the nearest non-past
            // expiry, with the reversed action.
            case CALENDAR:
              // Use next expiration with the strike of leg1
              loadStrikePrices(symbol, instrumentType, exchange, nearExpiry, nestedPrices -> {
                if (Util.isEmpty(nestedPrices))
                  return;
                // Find the first strike at or above the leg 1 strike
                double strikePrice = nestedPrices.get(0);
                for(double p : nestedPrices)
                  if (p >= leg1inst.getStrikePrice())
                  {
                    strikePrice = p;
                    break;
                  }
                // Build the order now
                MWInstrument w;
                MWOrder oo;
                w = findOption(leg1inst.getOptionType(), strikePrice, nearExpiry);
                if (w == null)
                  w = leg1inst;
                oo = new MWOrder(leg1.getAccountId(), LiveTicker.get(w), leg1.getAction().reverse(), MKT);
                oo.setFromDefaults();
                oo.setTif(leg1.getTif());
                oo.setQuantity(leg1.getQuantity());
                orders.add(oo);
                // Rebuild the leg rows
                rebuildRunnable.run();
              });
              return;
            // Adds an opposite-type leg at leg 1's strike and expiry with the same action. It then
            // loads the previous expiration's strikes and adds reversed same-type and
            // opposite-type legs at the matched strike, both on nearExpiry.
            case DOUBLE_CALENDAR:
              wing1 = findOption(leg1inst.getOptionType().reverse(), leg1inst.getStrikePrice(), leg1inst.getExpiryTime());
              if (wing1 == null)
                wing1 = leg1inst;
              o = new MWOrder(leg1.getAccountId(), LiveTicker.get(wing1), leg1.getAction(), MKT);
              o.setFromDefaults();
              o.setTif(leg1.getTif());
              o.setQuantity(leg1.getQuantity());
              orders.add(o);
              // Load the strikes of the previous expiration
              if (--eindex < 0) eindex = 0;
              expiry = ts.get(eindex);
              loadStrikePrices(symbol, instrumentType, exchange, expiry, nestedPrices -> {
                if (Util.isEmpty(nestedPrices))
                  return;
                // Find the first strike at or above the leg 1 strike
                double strikePrice = nestedPrices.get(0);
                for(double p : nestedPrices)
                  if (p >= leg1inst.getStrikePrice())
                  {
                    strikePrice = p;
                    break;
                  }
                // Build the order now
                int index = nestedPrices.indexOf(strikePrice);
                MWInstrument w;
                MWOrder oo;
                w = findOption(leg1inst.getOptionType(), strikePrice, nearExpiry);
                if (w == null)
                  w = leg1inst;
                oo = new MWOrder(leg1.getAccountId(), LiveTicker.get(w), leg1.getAction().reverse(), MKT);
                oo.setFromDefaults();
                oo.setTif(leg1.getTif());
                oo.setQuantity(leg1.getQuantity());
                orders.add(oo);
                index--;
                if (index < 0) index = 0;
                w = findOption(leg1inst.getOptionType().reverse(), strikePrice, nearExpiry);
                if (w == null)
                  w = leg1inst;
                oo = new MWOrder(leg1.getAccountId(), LiveTicker.get(w), leg1.getAction().reverse(), MKT);
                oo.setFromDefaults();
                oo.setTif(leg1.getTif());
                oo.setQuantity(leg1.getQuantity());
                orders.add(oo);
                rebuildRunnable.run();
              });
              return;
            // With strikes [90, 95, 100, 105, 110] and leg 1 at 100, sindex 2 is raised to 3. The
            // first wing is opposite type at 90, and the search price for the previous expiration
            // is prices[2] = 100.
            case DOUBLE_DIAGONAL: // Use the 3rd strike below leg1 and the strikes of the previous expiration
              if (sindex < 3)
                sindex = 3;
              wing1 = findOption(leg1inst.getOptionType().reverse(), prices.get(sindex-3), leg1inst.getExpiryTime());
              if (wing1 == null)
                wing1 = leg1inst;
              o = new MWOrder(leg1.getAccountId(), LiveTicker.get(wing1), leg1.getAction(), MKT);
              o.setFromDefaults();
              o.setTif(leg1.getTif());
              o.setQuantity(leg1.getQuantity());
              orders.add(o);
              // Get the prices of the previous expiration
              if (--eindex < 0)
                eindex = 0;
              expiry = ts.get(eindex);
              double price = prices.get(sindex-1);
              loadStrikePrices(symbol, instrumentType, exchange, expiry, nestedPrices -> {
                if (Util.isEmpty(nestedPrices))
                  return;
                // Find the first strike at or above the price
                double strikePrice = nestedPrices.get(0);
                for(double p : nestedPrices)
                  if (p >= price)
                  {
                    strikePrice = p;
                    break;
                  }
                // Build the order now
                int index = nestedPrices.indexOf(strikePrice);
                MWInstrument w;
                MWOrder oo;
                w = findOption(leg1inst.getOptionType(), strikePrice, nearExpiry);
                if (w == null)
                  w = leg1inst;
                oo = new MWOrder(leg1.getAccountId(), LiveTicker.get(w), leg1.getAction().reverse(), MKT);
                oo.setFromDefaults();
                oo.setTif(leg1.getTif());
                oo.setQuantity(leg1.getQuantity());
                orders.add(oo);
                index--;
                if (index < 0) index = 0;
                // The opposite-type leg uses the strike one step below the matched one, clamped to
                // the first strike.
                w = findOption(leg1inst.getOptionType().reverse(), nestedPrices.get(index), nearExpiry);
                if (w == null)
                  w = leg1inst;
                oo = new MWOrder(leg1.getAccountId(), LiveTicker.get(w), leg1.getAction().reverse(), MKT);
                oo.setFromDefaults();
                oo.setTif(leg1.getTif());
                oo.setQuantity(leg1.getQuantity());
                orders.add(oo);
                // Rebuild the leg rows
                rebuildRunnable.run();
              });
              return;
            // Three legs on the next strikes up: two reversed and the last with leg 1's action.
            // Each clamp can shift sindex down, so with leg 1 at 100 in [90..110] the legs land on
            // 105, 110 and 110. Only the first leg uses the adjusted TIF and quantity.
            case CONDOR:
            {
              // 1 order for each of the next 3 strikes
              if (sindex + 1 >= prices.size())
                sindex = prices.size() - 2;
              wing1 = findOption(leg1inst.getOptionType(), prices.get(sindex + 1), leg1inst.getExpiryTime());
              if (wing1 == null)
                wing1 = leg1inst;
              o = new MWOrder(leg1.getAccountId(), LiveTicker.get(wing1), leg1.getAction().reverse(), MKT);
              o.setFromDefaults();
              o.setTif(leg1.getAdjustedTif());
              o.setQuantity(leg1.getAdjustedQuantity());
              orders.add(o);

              if (sindex + 2 >= prices.size())
                sindex = prices.size() - 3;
              wing1 = findOption(leg1inst.getOptionType(), prices.get(sindex + 2), leg1inst.getExpiryTime());
              if (wing1 == null)
                wing1 = leg1inst;
              o = new MWOrder(leg1.getAccountId(), LiveTicker.get(wing1), leg1.getAction().reverse(), MKT);
              o.setFromDefaults();
              o.setTif(leg1.getTif());
              o.setQuantity(leg1.getQuantity());
              orders.add(o);

              if (sindex + 3 >= prices.size())
                sindex = prices.size() - 4;
              wing1 = findOption(leg1inst.getOptionType(), prices.get(sindex + 3), leg1inst.getExpiryTime());
              if (wing1 == null)
                wing1 = leg1inst;
              o = new MWOrder(leg1.getAccountId(), LiveTicker.get(wing1), leg1.getAction(), MKT);
              o.setFromDefaults();
              o.setTif(leg1.getTif());
              o.setQuantity(leg1.getQuantity());
              orders.add(o);
              break;
            }
            // Like CONDOR, but the second and third added legs use the opposite option type.
            case IRON_CONDOR:
            {
              // Always add an order for every strike
              if (sindex + 1 >= prices.size())
                sindex = prices.size() - 2;
              wing1 = findOption(leg1inst.getOptionType(), prices.get(sindex + 1), leg1inst.getExpiryTime());
              if (wing1 == null)
                wing1 = leg1inst;
              o = new MWOrder(leg1.getAccountId(), LiveTicker.get(wing1), leg1.getAction().reverse(), MKT);
              o.setFromDefaults();
              o.setTif(leg1.getTif());
              o.setQuantity(leg1.getQuantity());
              orders.add(o);

              if (sindex + 2 >= prices.size())
                sindex = prices.size() - 3;
              wing1 = findOption(leg1inst.getOptionType().reverse(), prices.get(sindex + 2), leg1inst.getExpiryTime());
              if (wing1 == null)
                wing1 = leg1inst;
              o = new MWOrder(leg1.getAccountId(), LiveTicker.get(wing1), leg1.getAction().reverse(), MKT);
              o.setFromDefaults();
              o.setTif(leg1.getTif());
              o.setQuantity(leg1.getQuantity());
              orders.add(o);

              if (sindex + 3 >= prices.size())
                sindex = prices.size() - 4;
              wing1 = findOption(leg1inst.getOptionType().reverse(), prices.get(sindex + 3), leg1inst.getExpiryTime());
              if (wing1 == null)
                wing1 = leg1inst;
              o = new MWOrder(leg1.getAccountId(), LiveTicker.get(wing1), leg1.getAction(), MKT);
              o.setFromDefaults();
              o.setTif(leg1.getTif());
              o.setQuantity(leg1.getQuantity());
              orders.add(o);
              break;
            }
            // The first added leg is reversed at twice leg 1's adjusted quantity, one strike up.
            // The second keeps leg 1's action, two strikes up.
            case BUTTERFLY: // Adds leg 2 and leg 3
              if (sindex + 1 >= prices.size())
                sindex = prices.size() - 2;
              wing1 = findOption(leg1inst.getOptionType(), prices.get(sindex + 1), leg1inst.getExpiryTime());
              if (wing1 == null)
                wing1 = leg1inst;
              o = new MWOrder(leg1.getAccountId(), LiveTicker.get(wing1), leg1.getAction().reverse(), MKT);
              o.setFromDefaults();
              o.setTif(leg1.getAdjustedTif());
              o.setQuantity(leg1.getAdjustedQuantity() * 2);
              orders.add(o);

              if (sindex + 2 >= prices.size())
                sindex = prices.size() - 3;
              wing1 = findOption(leg1inst.getOptionType(), prices.get(sindex + 2), leg1inst.getExpiryTime());
              if (wing1 == null)
                wing1 = leg1inst;
              o = new MWOrder(leg1.getAccountId(), LiveTicker.get(wing1), leg1.getAction(), MKT);
              o.setFromDefaults();
              o.setTif(leg1.getTif());
              o.setQuantity(leg1.getQuantity());
              orders.add(o);
              break;
          }
          rebuildRunnable.run();
        });
      });
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  /**
   * Clears the grid and lays out the header at row 0 and the legs at rows 1..n in list order, then
   * resizes the dialog to fit.
   */
  void rebuildLegRows()
  {
    int row=0;
    grid.getChildren().clear();
    headerRow.addHeaderRow(grid, row++);
    for(LegRow leg : legs)
      leg.addLegRow(grid, row++);
    fitToContent();
  }

  /**
   * Padding is applied only when it is positive. Both helpers add 4 above and below, on the left
   * side here and on the right in rightPaddedLabel, which also uses the caption style.
   */
  Label leftPaddedLabel(String value, int padding)
  {
    Label l = createLabel(value);
    if (padding > 0)
      l.setPadding(UIUtil.insets(4, 0, 4, padding));
    return l;
  }

  Label rightPaddedLabel(String value, int padding)
  {
    Label l = createCaptionLabel(value);
    if (padding > 0)
      l.setPadding(UIUtil.insets(4, padding, 4, 0));
    return l;
  }

  /**
   * Prefers the selected account and falls back to the original order's account. Resolves the
   * connection by account first, then by the order's account instrument, and returns null when
   * neither finds one.
   */
  ServiceEvent getQuoteService()
  {
    Account account = selectedAccount();
    if (account == null)
      account = order.getAccount();
    ServiceConnection conn = ServiceManager.findConnection(account);
    if (conn == null)
      conn = ServiceManager.findConnectionFor(order.getAcctInstrument());
    if (conn == null)
      return null;
    return conn.getEvent();
  }

  /** Finds the given exact option */
  MWInstrument findOption(Enums.OptionType right, double strikePrice, long expiry)
  {
    List<MWInstrument> instruments = chainCache.get(expiry);
    if (instruments == null)
    {
      ServiceEvent service = getQuoteService();
      try
      {
        Exchange exch = parent.getExchange();
        // The search covers the whole chain for this expiry on the parent's exchange, or no
        // exchange when the parent has none. The result is cached under the caller's exact expiry
        // value.
        instruments = service.searchOptions(parent.getUnderlyingSymbol(), instrumentType, exch == null ? null : exch.getSymbol(),
            null, expiry, null, false);
        chainCache.put(expiry, instruments);
      }
      catch (Exception ex)
      {
        ex.printStackTrace();
      }
    }
    if (Util.isEmpty(instruments))
      return null;
    strikePrice = Util.roundDouble(strikePrice, 6);
    long te = parent.isFutureOption() ? Util.roundMonth(expiry) : Util.roundDay(expiry);
    for(MWInstrument inst : instruments)
    {
      if (!inst.isOption() || right != inst.getOptionType())
        continue;
      double strike = Util.roundDouble(Util.toDouble(inst.getStrikePrice()), 6);
      if (strike != strikePrice)
        continue;
      long expiryTime = inst.getExpiryTime();
      // For future options, a month match is accepted first. Failing that, an exact day match is
      // still accepted.
      if (parent.isFutureOption() && Util.roundMonth(expiryTime) == te)
        return inst;
      if (Util.roundDay(expiryTime) == te)
        return inst;
    }
    return null;
  }

  /** Selects the combo box item with the given value (selects the middle item if null or not found) */
  static void selectStrike(ComboBox cb, Double name)
  {
    if (name == null)
    {
      if (cb.getItems().size() == 0)
        return;
      cb.getSelectionModel().select(cb.getItems().size()/2);
      return;
    }
    NameValuePair match = null;
    name = Util.roundDouble(name, 8);
    for(Object o : cb.getItems())
    {
      if (!(o instanceof NameValuePair))
        continue;
      NameValuePair p = (NameValuePair)o;
      double value = Util.roundDouble(Util.toDouble(p.getValue()), 8);
      if (value == name)
      {
        match = p;
        break;
      }
    }
    if (match != null)
      cb.setValue(match);
    else if (!Util.isEmpty(cb.getItems()))
    {
      // Just pick the middle one if no match
      cb.getSelectionModel().select(cb.getItems().size()/2);
    }
  }
}
