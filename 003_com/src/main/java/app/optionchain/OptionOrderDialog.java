/*
 * Builds a dialog for placing option orders on the chain owner's symbol: a quote table, an account
 * selector, a custom-mode check box and a grid with one row per order leg. The first leg holds the
 * order passed in. rebuildLegs keeps that leg and adds legs for the strategy chosen in it, picking
 * strikes and expiries from lists loaded through the selected account's service. Those lists are
 * loaded off the FX thread, and each result is handed back on the FX thread through a callback.
 * submitOrders sends every leg on a background task. For multi-leg limit orders, it first links
 * the extra legs to the first as children.
 */
package app.optionchain;

import com.melsanex.common.CommonUtil;
import com.melsanex.common.ChoiceItem;
import com.melsanex.common.Enums.Icon;
import com.melsanex.common.TaskScheduler;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.ErrorMessage;
import com.melsanex.platform.databean.Account;
import com.melsanex.platform.databean.Columns;
import com.melsanex.platform.databean.Exchange;
import com.melsanex.platform.databean.LiveTicker;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.MWOrder;
import com.melsanex.platform.databean.OrderDirectory;
import com.melsanex.platform.databean.TableConfig;
import com.melsanex.platform.service.AccountService;
import com.melsanex.platform.service.ConnectionProvider;
import com.melsanex.platform.service.services.Service;
import com.melsanex.platform.ui.util.FormDialog;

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
 * Shared state: legs is read by the quote table, the grid and submission, and it is replaced
 * wholesale by rebuildLegs; instrumentCache maps an expiry time to the option series loaded for
 * it.
 */
public class OptionOrderDialog extends FormDialog {
   private Button submitButton, closeButton;
   private GridPane grid;
   private MWOrder order;
   private TableView table;
   OptionChainChooser owner;
   private LegHeader header;
   /**
    * Index 0 is the base leg; rebuildLegs builds every other leg from its order and strategy.
    */
   List<OrderLeg> legs=new ArrayList<>();
   /**
    * Raw map keyed by the boxed expiry passed to findInstrument; a failed load stores nothing, so
    * the next call for that expiry queries the service again.
    */
   private Map instrumentCache = new HashMap();
   private ComboBox accountBox;
   /**
    * Used for every strike, expiry and series lookup; the constructor sets it from the order and
    * then from the owner's underlying.
    */
   private Enums.InstrumentType instrumentType = Enums.InstrumentType.OPTION;
   CheckBox customBox;
   /**
    * Last applied state of customBox, so the check-box handler can ignore events that do not
    * change it.
    */
   private boolean customMode=false;

   public OptionOrderDialog(OptionChainChooser owner, MWOrder order) {
      super((Stage)owner.getScene().getWindow());
      this.owner = owner;
      this.order = order;
      
      setTitle(getText("TITLE_OPTIONS_ORDER", owner.getSymbol()));
      setIcon(Icon.OPTION_CHAIN);
      submitButton = new Button(getText("BTN_SUBMIT"));
      submitButton.setStyle("-fx-font-weight: bold;");
      submitButton.setOnAction(e -> { submitOrders(); });
      
      closeButton = new Button(getText("BTN_CLOSE"));
      // Destroys each leg's order and then the dialog's own order before closing, so nothing built
      // here outlives the dialog.
      closeButton.setOnAction(event -> {
         if (legs!=null) {
            for(var leg : legs) leg.order.destroy();
            legs=null;
         }
         if (order!=null) order.destroy();
         closeAndSetClosable(true);
      });
 
      setBottomButtons(submitButton, closeButton);

      // Default quote columns are symbol, position, bid, ask and spread; an equity order gets
      // sizes and last price in place of spread.
      TableConfig tc = new TableConfig(Columns.Instrument.ORDER_TICKET_SYMBOL, Columns.Ticker.POSITION,
            Columns.Ticker.BID_PRICE, Columns.Ticker.ASK_PRICE, Columns.Ticker.SPREAD);
      if (this.order != null && AccountService.isEquity(this.order.getInstrument())) {
         tc = new TableConfig(Columns.Instrument.ORDER_TICKET_SYMBOL, Columns.Ticker.POSITION,
                 Columns.Ticker.BID_SIZE, Columns.Ticker.BID_PRICE, Columns.Ticker.ASK_PRICE, Columns.Ticker.ASK_SIZE, Columns.Ticker.LAST_PRICE);
      }
      table = new TableView<>();
      table.setStyle("-fx-border-width: 0;");
      table.getStyleClass().add("hidden-hscroll");
      table.setPlaceholder(new Label());
      initTable(table);

      tc.configure(table);


      // The underlying's option type wins over the order's type when both exist, because it is
      // assigned last.
      if (order!=null) instrumentType = order.getInstrument().getType();
      if (owner.getUnderlying()!=null) instrumentType = owner.getUnderlying().getType().getOptionType();
      List<Account> accts = AccountService.getAccountsByType(instrumentType);
      // Falls back to every account when none match the instrument type; with no order, the first
      // account in that list is preselected.
      if (CommonUtil.isEmpty(accts)) accts = AccountService.getAllAccounts();
      accountBox = createComboBox(accts, order==null? accts.get(0) : order.getAccount());

      customBox = createCheckBox("LBL_CUSTOM", false);
      
      grid = new GridPane();
      grid.setHgap(3);

      header = new LegHeader(this);
      // The initial single leg wraps the passed order, so at least one leg exists before the
      // handlers below can run.
      legs.add(new OrderLeg(this, 0, Enums.OptionStrategy.SINGLE, this.order));

      // Moves every leg to the newly chosen account, then rebuilds the strategy legs so lookups go
      // through that account's service.
      accountBox.setOnAction(e-> {
         if (CommonUtil.isEmpty(legs)) return;
         Account account = getSelectedAccount();
         for(var leg : legs) leg.order.setAccountId(account.getAccountID());
         rebuildLegs();
      });
      
      // Entering custom mode only re-lays the current legs, so hand-edited legs are kept. Leaving
      // it rebuilds the legs from the first leg's strategy. customMode is updated after the work,
      // and pack resizes the dialog to the new rows.
      customBox.setOnAction(e-> {
         boolean custom = customBox.isSelected();
         if (custom==customMode) return;
         if (custom) layoutLegs();
         else rebuildLegs();
         customMode=custom;
         pack();
      });

      // Quotes must be loaded before the first layout so the table shows the underlying and the
      // initial leg.
      refreshQuotes();
      layoutLegs();

      BorderPane prinoRa = new BorderPane(grid);
      HBox accountPanel = new HBox(5, createLabel("LBL_ACCOUNT"), accountBox, customBox);
      accountPanel.setAlignment(Pos.CENTER_LEFT);
      accountPanel.setPadding(UIUtil.insets(8, 0, 8, 0));

      prinoRa.setTop(new VBox(5, table, accountPanel));
      setCenter2(prinoRa);
   }
   
   /**
    * Clears the quote rows after the base class is torn down.
    */
   @Override public void destroy() {
      super.destroy();
      table.getItems().clear();
   }

   private Account getSelectedAccount() {
      return (Account)accountBox.getValue();
   }

   /**
    * Called with false while orders are being sent, and with true from the finally block once
    * sending ends.
    */
   private void setTradingEnabled(boolean enabled) {
      submitButton.setDisable(!enabled);
      closeButton.setDisable(!enabled);
      accountBox.setDisable(enabled);
      customBox.setDisable(!enabled);
      for(var leg : legs) leg.setEnabled(enabled);
   }
   
   /**
    * Rows follow the legs order, with the underlying's ticker first when there is one; for
    * example, a two-leg spread on a stock gives three rows.
    */
   void refreshQuotes() {
      List<LiveTicker> tickers = new ArrayList<>();
      if (owner.getUnderlying()!=null) tickers.add(LiveTicker.get(owner.getUnderlying()));
      for(var leg : legs) tickers.add(LiveTicker.get(leg.order.getInstrument()));
      table.getItems().setAll(tickers);
      // Column widths are recomputed because the row set can change with every rebuild.
      UIUtil.resizeColumns(table);
   }

   /**
    * Each leg without a time in force gets DAY, and each leg is registered with OrderDirectory
    * before anything is sent.
    */
   void submitOrders() {
      var list = new ArrayList<MWOrder>();
      for(var leg : legs) {
         list.add(leg.order);
         if (leg.order.getTif()==null) leg.order.setTif(Enums.TIF.DAY);
         OrderDirectory.createOrder(leg.order);
      }
      if (CommonUtil.isEmpty(list)) return;
      setTradingEnabled(false);
      showWaitCursor();
      // Sending runs off the FX thread. UI changes made afterwards are posted back with
      // runLaterOnFxThread.
      TaskScheduler.execute(() -> {
            String errors = "";
            try {
               MWOrder main = list.get(0);
               // One leg is sent alone. Several legs led by a market order are sent as a plain
               // batch. Otherwise the first order becomes the parent: for example, with legs A, B
               // and C, A gets children B and C, and B and C get A as parent.
               if (list.size()==1) {
                  AccountService.sendOrder(main, this);
               }
               else if (main.isMarket()) {
                  AccountService.sendOrders(list,this);
               }
               else {
                  for(var o : list) {
                     if (o==main) continue;
                     main.addChild(o.getOrderId());
                     o.setParentId(main.getOrderId());
                  }
                  AccountService.sendOrders(list,this);
               }
               // Rejection reasons are collected one per line. Any order still new after sending
               // has its edits discarded and is destroyed.
               for(var o : list) {
                  if (o.isRejected()) errors+="\n"+o.getRejectReason();
                  if (o.isNew()) {
                     o.discardChanges();
                     o.destroy();
                  }
               }
            }
            catch(Exception ex) {
               // On an exception, the error dialog is shown and the method returns. The finally
               // block still restores the cursor and re-enables the controls.
               showErrorDialog("TITLE_ERROR_PLACING_ORDERS", ErrorMessage.E_PLACE_ORDERS.format(ex.getMessage()));
               return;
            }
            finally {
               UIUtil.runLaterOnFxThread(()-> {
                  showDefaultCursor();
                  setTradingEnabled(true);
               });
            }
            // Rejections keep the dialog open with the collected reasons; the dialog closes only
            // when no leg was rejected.
            if (!CommonUtil.isNullOrEmpty(errors)) {
               showErrorDialog("TITLE_ERROR_PLACING_ORDERS", ErrorMessage.E_PLACE_ORDERS.format(errors));
               return;
            }
            UIUtil.runLaterOnFxThread(()-> {
               // A modal dialog defers its close until it is unblocked; the close is then queued
               // with Platform.runLater.
               if (isModal()) setOnUnblock(()-> Platform.runLater(() -> closeAndSetClosable(false)));
               else closeAndSetClosable(false);
            });
      });
   }

   /**
    * Called from the FX thread, the lookup moves to TaskScheduler. Called from another thread, it
    * runs inline on that thread. The strikes always reach the listener on the FX thread. On
    * failure, an error is shown and the listener is never called, so any chained rebuild stops
    * there.
    */
   private void loadStrikes(String symbol, Enums.InstrumentType type, String exch, Long expiry, StrikeListener listener) {
      Runnable r = () -> {
         try {
            List<Double> strikes = getService().findOptions2(symbol, type, exch, expiry);
            UIUtil.runOnFxThread(()-> {
               if (listener!=null) listener.onStrikes(strikes);
            });
         }
         catch(Exception e) {
            e.printStackTrace();
            showError("TITLE_ERROR_LOAD_STRIKE_PRICES", e.getMessage());
         }
      };
      if (Platform.isFxApplicationThread()) TaskScheduler.execute(r);
      else r.run();
   }
   
   /**
    * Same threading and failure rules as loadStrikes, but it lists the expiry times available for
    * the symbol and exchange.
    */
   private void loadExpirations(String symbol, Enums.InstrumentType type, String exch, ExpiryListener listener) {
      Runnable r = () -> {
         try {
            List<Long> exps = getService().findContracts(symbol, type, exch);
            UIUtil.runOnFxThread(()-> {
               if (listener!=null) listener.onExps(exps);
            });
         }
         catch(Exception e) {
            e.printStackTrace();
            showError("TITLE_ERROR_LOAD_EXP_DATES", e.getMessage());
         }
      };
      if (Platform.isFxApplicationThread()) TaskScheduler.execute(r);
      else r.run();
   }
   
   /**
    * Keeps only the first leg and re-derives the others from its strategy. It loads strikes for
    * that leg's expiry, then the expiry list, then adds legs per strategy. New legs are market
    * orders that copy the base order's account, time in force and quantity, and they fall back to
    * the base instrument when a lookup finds nothing. The try block covers only exceptions thrown
    * while the loads are being set up.
    */
   void rebuildLegs() {
      try {
      if (CommonUtil.isEmpty(legs)) return;
      List<MWOrder> orders = new ArrayList<>();
      OrderLeg leg = legs.get(0);
      orders.add(leg.order);
      Enums.OptionStrategy strategy = (Enums.OptionStrategy)leg.strategyBox.getValue();
      final MWOrder baseOrder = leg.order;
      MWInstrument inst = baseOrder.getInstrument();
      String symbol = owner.getSymbol();
      String exch = inst.getExchange();
      // Runs once all orders for the strategy exist: wraps each in a new OrderLeg numbered by
      // position, replaces legs, then redraws the grid and the quote table.
      Runnable refresh = ()-> {
         var list = new ArrayList<OrderLeg>();
         for(int i=0;i<orders.size();i++) list.add(new OrderLeg(this, i, strategy, orders.get(i))); 
         legs = list;
         layoutLegs();
         refreshQuotes();
      };
      
      loadStrikes(symbol, instrumentType, exch, inst.getExpiryTime(), strikes-> {
         if (CommonUtil.isEmpty(strikes)) return;
         loadExpirations(symbol, instrumentType, exch, exps -> {
            if (CommonUtil.isEmpty(exps)) return;
            // idx1 is the base strike's position in the strike list, or 0 when the list does not
            // contain it; the strategy branches clamp it.
            int idx1 = strikes.indexOf(inst.getStrikePrice());
            if (idx1<0) idx1=0;
            // skip expirations that have already passed
            long nearestExp = exps.get(0);
            int idx = 1;
            while(nearestExp<System.currentTimeMillis() && idx<exps.size()) {
               nearestExp = exps.get(idx++);
            }
            
            long exp = nearestExp;
            // idx2 is the base expiry's position in the expiry list, or 0; the roll and double
            // strategies step it back by one and clamp at 0.
            int idx2 = exps.indexOf(inst.getExpiryTime());
            if (idx2<0) idx2=0;
            // The arrow switch has no fall-through. Branches that load more strikes return from
            // this callback and call refresh in their own callback. The other branches, and
            // strategies with no branch such as SINGLE, reach the refresh call after the switch.
            switch(strategy) {
               // Adds the first strike strictly above the base strike, at the nearest expiry that
               // has not passed, with the opposite action; if no strike is higher, the lowest
               // strike is used.
               case DIAGONAL -> {
                  loadStrikes(symbol, instrumentType, exch, exp, strikes2 -> {
                     if (CommonUtil.isEmpty(strikes2)) return;
                     Double newStrike = strikes2.get(0);
                     for(Double sk : strikes2) if (sk>inst.getStrikePrice()) { newStrike=sk; break; } 
                     MWInstrument newInst = findInstrument(inst.getOptionType(), newStrike, exp);
                     if (newInst==null) newInst=inst;
                     MWOrder newOrder = new MWOrder(baseOrder.getAccountId(), LiveTicker.get(newInst), baseOrder.getAction().reverse(), Enums.OrderType.MKT);
                     newOrder.setFromDefaults();
                     newOrder.setTif(baseOrder.getTif());
                     newOrder.setQuantity(baseOrder.getQuantity());
                     orders.add(newOrder);
                     refresh.run();
                  });
                  return;
               }
               // Like DIAGONAL, but the strike test is inclusive, so the base strike itself is
               // chosen when it is listed.
               case CALENDAR -> {
                  loadStrikes(symbol, instrumentType, exch, exp, strikes2 -> {
                     if (CommonUtil.isEmpty(strikes2)) return;
                     Double newStrike = strikes2.get(0);
                     for(Double sk : strikes2) if (sk>=inst.getStrikePrice()) { newStrike=sk; break; } 
                     MWInstrument newInst = findInstrument(inst.getOptionType(), newStrike, exp);
                     if (newInst==null) newInst=inst;
                     MWOrder newOrder = new MWOrder(baseOrder.getAccountId(), LiveTicker.get(newInst), baseOrder.getAction().reverse(), Enums.OrderType.MKT);
                     newOrder.setFromDefaults();
                     newOrder.setTif(baseOrder.getTif());
                     newOrder.setQuantity(baseOrder.getQuantity());
                     orders.add(newOrder);
                     refresh.run();
                  });
                  return;
               }
               // Adds the other option type at the same strike and expiry, with the same action.
               case STRADDLE -> {
                  MWInstrument newInst = findInstrument(inst.getOptionType().reverse(), inst.getStrikePrice(), inst.getExpiryTime());
                  if (newInst==null) newInst=inst;
                  MWOrder newOrder = new MWOrder(baseOrder.getAccountId(), LiveTicker.get(newInst), baseOrder.getAction(), Enums.OrderType.MKT);
                  newOrder.setFromDefaults();
                  newOrder.setTif(baseOrder.getTif());
                  newOrder.setQuantity(baseOrder.getQuantity());
                  orders.add(newOrder);
               }
               // Adds the other option type one strike below the base, with the same action; idx1
               // is raised to 1 so the base at index 0 pairs with the lowest strike.
               case STRANGLE -> {
                  if (idx1<1) idx1=1;
                  MWInstrument newInst = findInstrument(inst.getOptionType().reverse(), strikes.get(idx1-1), inst.getExpiryTime());
                  if (newInst==null) newInst=inst;
                  MWOrder newOrder = new MWOrder(baseOrder.getAccountId(), LiveTicker.get(newInst), baseOrder.getAction(), Enums.OrderType.MKT);
                  newOrder.setFromDefaults();
                  newOrder.setTif(baseOrder.getTif());
                  newOrder.setQuantity(baseOrder.getQuantity());
                  orders.add(newOrder);
               }
               // Adds the other option type at the same strike and expiry, with the opposite
               // action.
               case SYNTHETIC -> {
                  MWInstrument newInst = findInstrument(inst.getOptionType().reverse(), inst.getStrikePrice(), inst.getExpiryTime());
                  if (newInst==null) newInst=inst;
                  MWOrder newOrder = new MWOrder(baseOrder.getAccountId(), LiveTicker.get(newInst), baseOrder.getAction().reverse(), Enums.OrderType.MKT);
                  newOrder.setFromDefaults();
                  newOrder.setTif(baseOrder.getTif());
                  newOrder.setQuantity(baseOrder.getQuantity());
                  orders.add(newOrder);
               }
               // Adds the next higher strike with the opposite action and twice the base quantity.
               // Example: strikes 10, 15, 20, 25 and base 25 give idx1 3, which is clamped to 2,
               // so the new leg is at 25.
               case BACK_RATIO -> {
                  if (idx1+1>=strikes.size()) idx1=strikes.size()-2;
                  MWInstrument newInst = findInstrument(inst.getOptionType(), strikes.get(idx1+1), inst.getExpiryTime());
                  if (newInst==null) newInst=inst;
                  MWOrder newOrder = new MWOrder(baseOrder.getAccountId(), LiveTicker.get(newInst), baseOrder.getAction().reverse(), Enums.OrderType.MKT);
                  newOrder.setFromDefaults();
                  newOrder.setTif(baseOrder.getTif());
                  newOrder.setQuantity(baseOrder.getQuantity()*2);
                  orders.add(newOrder);
               }
               // Adds the next higher strike, same type and expiry, with the opposite action.
               case VERTICAL -> {
                  if (idx1+1>=strikes.size()) idx1=strikes.size()-2;
                  MWInstrument newInst = findInstrument(inst.getOptionType(), strikes.get(idx1+1), inst.getExpiryTime());
                  if (newInst==null) newInst=inst;
                  MWOrder newOrder = new MWOrder(baseOrder.getAccountId(), LiveTicker.get(newInst), baseOrder.getAction().reverse(), Enums.OrderType.MKT);
                  newOrder.setFromDefaults();
                  newOrder.setTif(baseOrder.getTif());
                  newOrder.setQuantity(baseOrder.getQuantity());
                  orders.add(newOrder);
               }
               // Adds two legs: the next strike up with the opposite action and twice the adjusted
               // quantity, and two strikes up with the same action. Each clamp keeps its offset
               // inside the list and carries over to later steps.
               case BUTTERFLY -> {
                  if (idx1+1>=strikes.size()) idx1=strikes.size()-2;
                  MWInstrument newInst = findInstrument(inst.getOptionType(), strikes.get(idx1+1), inst.getExpiryTime());
                  if (newInst==null) newInst=inst;
                  MWOrder newOrder = new MWOrder(baseOrder.getAccountId(), LiveTicker.get(newInst), baseOrder.getAction().reverse(), Enums.OrderType.MKT);
                  newOrder.setFromDefaults();
                  newOrder.setTif(baseOrder.getAdjustedTif());
                  newOrder.setQuantity(baseOrder.getAdjustedQuantity()*2);
                  orders.add(newOrder);

                  if (idx1+2>=strikes.size()) idx1=strikes.size()-3;
                  MWInstrument newInst2 = findInstrument(inst.getOptionType(), strikes.get(idx1+2), inst.getExpiryTime());
                  if (newInst2==null) newInst2=inst;
                  MWOrder newOrder2 = new MWOrder(baseOrder.getAccountId(), LiveTicker.get(newInst2), baseOrder.getAction(), Enums.OrderType.MKT);
                  newOrder2.setFromDefaults();
                  newOrder2.setTif(baseOrder.getTif());
                  newOrder2.setQuantity(baseOrder.getQuantity());
                  orders.add(newOrder2);
               }
               // Adds three legs at one, two and three strikes above the base: the first two with
               // the opposite action, the third with the same action. The clamps shift idx1 down
               // when the base is near the top of the list.
               case CONDOR -> {
                  if (idx1+1>=strikes.size()) idx1=strikes.size()-2;
                  MWInstrument newInst = findInstrument(inst.getOptionType(), strikes.get(idx1+1), inst.getExpiryTime());
                  if (newInst==null) newInst=inst;
                  MWOrder newOrder = new MWOrder(baseOrder.getAccountId(), LiveTicker.get(newInst), baseOrder.getAction().reverse(), Enums.OrderType.MKT);
                  newOrder.setFromDefaults();
                  newOrder.setTif(baseOrder.getAdjustedTif());
                  newOrder.setQuantity(baseOrder.getAdjustedQuantity());
                  orders.add(newOrder);

                  if (idx1+2>=strikes.size()) idx1=strikes.size()-3;
                  MWInstrument newInst2 = findInstrument(inst.getOptionType(), strikes.get(idx1+2), inst.getExpiryTime());
                  if (newInst2==null) newInst2=inst;
                  MWOrder newOrder2 = new MWOrder(baseOrder.getAccountId(), LiveTicker.get(newInst2), baseOrder.getAction().reverse(), Enums.OrderType.MKT);
                  newOrder2.setFromDefaults();
                  newOrder2.setTif(baseOrder.getTif());
                  newOrder2.setQuantity(baseOrder.getQuantity());
                  orders.add(newOrder2);

                  if (idx1+3>=strikes.size()) idx1=strikes.size()-4;
                  MWInstrument newInst3 = findInstrument(inst.getOptionType(), strikes.get(idx1+3), inst.getExpiryTime());
                  if (newInst3==null) newInst3=inst;
                  MWOrder newOrder3 = new MWOrder(baseOrder.getAccountId(), LiveTicker.get(newInst3), baseOrder.getAction(), Enums.OrderType.MKT);
                  newOrder3.setFromDefaults();
                  newOrder3.setTif(baseOrder.getTif());
                  newOrder3.setQuantity(baseOrder.getQuantity());
                  orders.add(newOrder3);
               }
               // Adds three legs: one strike up with the same type, then two and three strikes up
               // with the other type. Only the last of them takes the base action.
               case IRON_CONDOR -> {
                  if (idx1+1>=strikes.size()) idx1=strikes.size()-2;
                  MWInstrument newInst = findInstrument(inst.getOptionType(), strikes.get(idx1+1), inst.getExpiryTime());
                  if (newInst==null) newInst=inst;
                  MWOrder newOrder = new MWOrder(baseOrder.getAccountId(), LiveTicker.get(newInst), baseOrder.getAction().reverse(), Enums.OrderType.MKT);
                  newOrder.setFromDefaults();
                  newOrder.setTif(baseOrder.getTif());
                  newOrder.setQuantity(baseOrder.getQuantity());
                  orders.add(newOrder);

                  if (idx1+2>=strikes.size()) idx1=strikes.size()-3;
                  MWInstrument newInst2 = findInstrument(inst.getOptionType().reverse(), strikes.get(idx1+2), inst.getExpiryTime());
                  if (newInst2==null) newInst2=inst;
                  MWOrder newOrder2 = new MWOrder(baseOrder.getAccountId(), LiveTicker.get(newInst2), baseOrder.getAction().reverse(), Enums.OrderType.MKT);
                  newOrder2.setFromDefaults();
                  newOrder2.setTif(baseOrder.getTif());
                  newOrder2.setQuantity(baseOrder.getQuantity());
                  orders.add(newOrder2);

                  if (idx1+3>=strikes.size()) idx1=strikes.size()-4;
                  MWInstrument newInst3 = findInstrument(inst.getOptionType().reverse(), strikes.get(idx1+3), inst.getExpiryTime());
                  if (newInst3==null) newInst3=inst;
                  MWOrder newOrder3 = new MWOrder(baseOrder.getAccountId(), LiveTicker.get(newInst3), baseOrder.getAction(), Enums.OrderType.MKT);
                  newOrder3.setFromDefaults();
                  newOrder3.setTif(baseOrder.getTif());
                  newOrder3.setQuantity(baseOrder.getQuantity());
                  orders.add(newOrder3);
               }
               // Adds the next strike up at the base expiry with the opposite action. It then
               // loads the strikes for the previous expiry in the list and adds two legs there:
               // the first strike at or above the base, with the opposite action, and the strike
               // after it, with the same action.
               case VERTICAL_ROLL -> {
                  // Order 1
                  if (idx1+1>=strikes.size()) idx1=strikes.size()-2;
                  double s1 = strikes.get(idx1+1);
                  MWInstrument newInst = findInstrument(inst.getOptionType(), s1, inst.getExpiryTime());
                  if (newInst==null) newInst=inst;
                  MWOrder newOrder = new MWOrder(baseOrder.getAccountId(), LiveTicker.get(newInst), baseOrder.getAction().reverse(), Enums.OrderType.MKT);
                  newOrder.setFromDefaults();
                  newOrder.setTif(baseOrder.getTif());
                  newOrder.setQuantity(baseOrder.getQuantity());
                  orders.add(newOrder);

                  // Order 2
                  if (idx2-1<0) idx2=0;
                  else idx2--;
                  long newExp = exps.get(idx2);
                  loadStrikes(symbol, instrumentType, exch, newExp, strikes2 -> {
                     if (CommonUtil.isEmpty(strikes2)) return;
                     Double newStrike = strikes2.get(0);
                     for(Double sk : strikes2) if (sk>=inst.getStrikePrice()) { newStrike=sk; break; }
                     int idx3 = strikes2.indexOf(newStrike);
                     long exp2 = newExp;
                     MWInstrument newInst2 = findInstrument(inst.getOptionType(), newStrike, exp2);
                     if (newInst2==null) newInst2=inst;
                     MWOrder newOrder2 = new MWOrder(baseOrder.getAccountId(), LiveTicker.get(newInst2), baseOrder.getAction().reverse(), Enums.OrderType.MKT);
                     newOrder2.setFromDefaults();
                     newOrder2.setTif(baseOrder.getTif());
                     newOrder2.setQuantity(baseOrder.getQuantity());
                     orders.add(newOrder2);
                     idx3++;
                     // Clamps to the last strike, so when the first leg already used it, both legs
                     // share that strike.
                     if (idx3>=strikes2.size()) idx3=strikes2.size()-1;
                     MWInstrument newInst3 = findInstrument(inst.getOptionType(), strikes2.get(idx3), exp2);
                     if (newInst3==null) newInst3=inst;
                     MWOrder newOrder3 = new MWOrder(baseOrder.getAccountId(), LiveTicker.get(newInst3), baseOrder.getAction(), Enums.OrderType.MKT);
                     newOrder3.setFromDefaults();
                     newOrder3.setTif(baseOrder.getTif());
                     newOrder3.setQuantity(baseOrder.getQuantity());
                     orders.add(newOrder3);
                     refresh.run();      
                  });
                  return;
               }
               // Adds the other option type three strikes below the base with the same action. It
               // then loads strikes for the previous expiry, picks the first one at or above the
               // strike just below the base, and looks up two legs at the nearest expiry not yet
               // passed: that strike with the opposite action, and the other type one strike lower
               // with the opposite action.
               case DOUBLE_DIAGONAL -> {
                  if (idx1<3) idx1=3;
                  MWInstrument newInst = findInstrument(inst.getOptionType().reverse(), strikes.get(idx1-3), inst.getExpiryTime());
                  if (newInst==null) newInst=inst;
                  MWOrder newOrder = new MWOrder(baseOrder.getAccountId(), LiveTicker.get(newInst), baseOrder.getAction(), Enums.OrderType.MKT);
                  newOrder.setFromDefaults();
                  newOrder.setTif(baseOrder.getTif());
                  newOrder.setQuantity(baseOrder.getQuantity());
                  orders.add(newOrder);

                  if (idx2-1<0) idx2=0;
                  else idx2--;
                  long newExp = exps.get(idx2);
                  double myStrike = strikes.get(idx1-1);
                  loadStrikes(symbol, instrumentType, exch, newExp, strikes2 -> {
                     if (CommonUtil.isEmpty(strikes2)) return;
                     Double newStrike = strikes2.get(0);
                     for(Double sk : strikes2) if (sk>=myStrike) { newStrike=sk; break; }
                     int idx3 = strikes2.indexOf(newStrike);
                     long exp2 = exp;
                     MWInstrument newInst2 = findInstrument(inst.getOptionType(), newStrike, exp2);
                     if (newInst2==null) newInst2=inst;
                     MWOrder newOrder2 = new MWOrder(baseOrder.getAccountId(), LiveTicker.get(newInst2), baseOrder.getAction().reverse(), Enums.OrderType.MKT);
                     newOrder2.setFromDefaults();
                     newOrder2.setTif(baseOrder.getTif());
                     newOrder2.setQuantity(baseOrder.getQuantity());
                     orders.add(newOrder2);
                     idx3--;
                     if (idx3<0) idx3=0;
                     MWInstrument newInst3 = findInstrument(inst.getOptionType().reverse(), strikes2.get(idx3), exp2);
                     if (newInst3==null) newInst3=inst;
                     MWOrder newOrder3 = new MWOrder(baseOrder.getAccountId(), LiveTicker.get(newInst3), baseOrder.getAction().reverse(), Enums.OrderType.MKT);
                     newOrder3.setFromDefaults();
                     newOrder3.setTif(baseOrder.getTif());
                     newOrder3.setQuantity(baseOrder.getQuantity());
                     orders.add(newOrder3);
                     refresh.run();
                  });
                  return;
               }
               // Adds the other option type at the same strike and expiry with the same action. It
               // then picks the first strike at or above the base from the previous expiry's list
               // and adds both types at that strike with the opposite action, looked up at the
               // nearest expiry not yet passed.
               case DOUBLE_CALENDAR -> {
                  MWInstrument newInst = findInstrument(inst.getOptionType().reverse(), inst.getStrikePrice(), inst.getExpiryTime());
                  if (newInst==null) newInst=inst;
                  MWOrder newOrder = new MWOrder(baseOrder.getAccountId(), LiveTicker.get(newInst), baseOrder.getAction(), Enums.OrderType.MKT);
                  newOrder.setFromDefaults();
                  newOrder.setTif(baseOrder.getTif());
                  newOrder.setQuantity(baseOrder.getQuantity());
                  orders.add(newOrder);

                  if (idx2-1<0) idx2=0;
                  else idx2--;
                  long newExp = exps.get(idx2);
                  loadStrikes(symbol, instrumentType, exch, newExp, strikes2 -> {
                     if (CommonUtil.isEmpty(strikes2)) return;
                     Double newStrike = strikes2.get(0);
                     for(Double sk : strikes2) if (sk>=inst.getStrikePrice()) { newStrike=sk; break; }
                     int idx3 = strikes2.indexOf(newStrike);
                     long exp2 = exp;
                     MWInstrument newInst2 = findInstrument(inst.getOptionType(), newStrike, exp2);
                     if (newInst2==null) newInst2=inst;
                     MWOrder newOrder2 = new MWOrder(baseOrder.getAccountId(), LiveTicker.get(newInst2), baseOrder.getAction().reverse(), Enums.OrderType.MKT);
                     newOrder2.setFromDefaults();
                     newOrder2.setTif(baseOrder.getTif());
                     newOrder2.setQuantity(baseOrder.getQuantity());
                     orders.add(newOrder2);
                     idx3--;
                     if (idx3<0) idx3=0;
                     MWInstrument newInst3 = findInstrument(inst.getOptionType().reverse(), newStrike, exp2);
                     if (newInst3==null) newInst3=inst;
                     MWOrder newOrder3 = new MWOrder(baseOrder.getAccountId(), LiveTicker.get(newInst3), baseOrder.getAction().reverse(), Enums.OrderType.MKT);
                     newOrder3.setFromDefaults();
                     newOrder3.setTif(baseOrder.getTif());
                     newOrder3.setQuantity(baseOrder.getQuantity());
                     orders.add(newOrder3);
                     refresh.run();
                  });
                  return;
               }
            }
            refresh.run();
         });
      });
      }
      catch(Exception e) {
         e.printStackTrace();
      }
   }

   /**
    * Redraws from scratch: the header goes in row 0 and each leg in the following row, in list
    * order, then the dialog is resized.
    */
   void layoutLegs() {
      int row=0;
      grid.getChildren().clear();
      header.addToGrid(grid, row++);
      for(OrderLeg leg : legs) leg.addToGrid(grid, row++);
      pack();
   }
   
   Label createLeftPaddedLabel(String key, int pad) {
      Label l = createTextLabel(key);
      // A zero or negative pad leaves the label's default padding.
      if (pad>0) l.setPadding(UIUtil.insets(4, 0, 4, pad));
      return l;
   }

   Label createRightPaddedLabel(String key, int pad) {
      Label l = createLabel(key);
      if (pad>0) l.setPadding(UIUtil.insets(4, pad, 4, 0));
      return l;
   }

   /**
    * Uses the selected account, or else the order's account; if that has no connection, it tries
    * the connection for the order's account instrument. Returns null when neither connection is
    * found.
    */
   Service getService() {
      Account account = getSelectedAccount();
      if (account==null) account = order.getAccount();
      ConnectionProvider con = AccountService.findConnection(account);
      if (con==null) con = AccountService.findConnectionByInstrument(order.getAcctInstrument());
      if (con==null) return null;
      return con.getService();
   }

   /**
    * Loads and caches the whole series for an expiry on first use, then scans it. Strikes match
    * after rounding to six decimals. Expiries match by calendar month when the owner uses monthly
    * expiries, and by day otherwise. Returns null when nothing matches or the series is empty.
    */
   MWInstrument findInstrument(Enums.OptionType type, double strike, long exp) {
      List<MWInstrument> instruments = (List<MWInstrument>)instrumentCache.get(exp);
      if (instruments==null) {
         Service service = getService();
         try {
            Exchange exchange = owner.getExchange();
            instruments = service.findOptionSeries(owner.getSymbol(), instrumentType, exchange==null? null : exchange.getSymbol(), null, exp, null, false);
            instrumentCache.put(exp, instruments);
         }
         catch(Exception e) {
           e.printStackTrace();
         }
      }
      if (CommonUtil.isEmpty(instruments)) return null;
      double strike2 = CommonUtil.round(strike, 6);
      long exp2 = owner.isMonthlyExpiry() ? CommonUtil.toMonth(exp) : CommonUtil.toDay(exp);
      for(MWInstrument inst : instruments) {
         if (inst.isOption() && type==inst.getOptionType() && CommonUtil.round( CommonUtil.toDouble(inst.getStrikePrice()), 6) == strike2) {
            long exp1 = inst.getExpiryTime();
            if (owner.isMonthlyExpiry() && CommonUtil.toMonth(exp1)==exp2) {
               return inst;
            }
            else if (CommonUtil.toDay(exp1)==exp2) {
               return inst;
            }
         }
      }
      return null;
   }
   
   /**
    * A null strike, or one not found, selects the middle item; for example, with seven items,
    * index 3. Strikes are compared after rounding to eight decimals, and items that are not
    * ChoiceItem are skipped.
    */
   static void selectStrike(ComboBox box, Double strike) {
      if (strike==null) {
         if (box.getItems().size()==0) return;
         box.getSelectionModel().select(box.getItems().size()/2);
      }
      else {
         ChoiceItem found = null;
         Double strikeRounded = CommonUtil.round(strike, 8);
         for(Object o : box.getItems()) {
            if (o instanceof ChoiceItem) {
               ChoiceItem item = (ChoiceItem)o;
               if (CommonUtil.round(CommonUtil.parseDouble(item.getValue()), 8) == strikeRounded) {
                  found = item;
                  break;
               }
            }
         }
         if (found!=null) {
            box.setValue(found);
         }
         else {
            // An empty box keeps its current value.
            if (!CommonUtil.isEmpty(box.getItems())) box.getSelectionModel().select(box.getItems().size()/2);
         }
      }
   }
}
