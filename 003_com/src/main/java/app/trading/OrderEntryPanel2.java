/*
 * Builds an order-entry strip that reads the instrument, account, price and TIF from a shared
 * TradeContext and turns the current control values into a submitted order. The constructor
 * creates every control once. After that, rebuildLayout regroups them into three rows whenever the
 * order type, instrument or account changes, so only the fields that apply are shown. The context
 * listeners push their UI work through UIUtil.runLater, and the price listener keeps the limit
 * spinner on the latest price. The buy and sell buttons call sendOrder, which checks its inputs,
 * then builds and files an MWOrder; destroy detaches the context listeners and child controls.
 */
package app.trading;

import com.melsanex.common.CommonUtil;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.PlatformUiUtil;
import com.melsanex.platform.databean.Account;
import com.melsanex.platform.databean.ExitStrategy;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.MWOrder;
import com.melsanex.platform.databean.OrderDirectory;
import com.melsanex.platform.databean.OrderPreset;
import com.melsanex.platform.databean.Ticker;
import com.melsanex.platform.service.AccountService;
import com.melsanex.platform.ui.util.QuantityBox;
import com.melsanex.platform.ui.util.Refreshable;

import widgets.BottomWidget;

import java.time.LocalDate;

import javafx.beans.value.ChangeListener;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.DatePicker;
import javafx.scene.control.Spinner;
import javafx.scene.control.Tooltip;
import javafx.scene.layout.FlowPane;
import javafx.scene.layout.VBox;
import app.order.ui.TifComboBox;

public class OrderEntryPanel2 extends VBox implements Refreshable
{
	/**
	 * Guards destroy so that repeat calls do nothing after the first one.
	 */
	private boolean destroyed=false;
	private TradeContext context;

	private QuantityBox quantity;
	private QuantityBox maxShowQuantity;
	private Spinner limitPrice;
	private Spinner stopPrice;
	private CheckBox icebergCheck;
	private CheckBox triggerOthCheck;
	private ComboBox orderTypeCombo;
	private TifComboBox tifCombo;
	private DatePicker expiryPicker;

	private Button buyButton;
	private Button sellButton;
	private Node flattenAllButton;
	private Node cancelAllButton;
	private Node reverseButton;

	public OrderEntryPanel2(TradeContext context)
	{
		setAlignment(Pos.TOP_CENTER);
		this.context = context;

		// Both price spinners start at zero; configurePriceSpinners resets their ranges and steps
		// only when the instrument changes later.
		limitPrice = createPriceSpinner(context.getInstrument(), 0);
		stopPrice = createPriceSpinner(context.getInstrument(), 0);

		triggerOthCheck = createStateCheckBox("LBL_TRIGGER_OTH", true);
		triggerOthCheck.setTooltip(new Tooltip(getString("LBL_TRIGGER_OTH_DESC")));

		quantity = new QuantityBox(context.instrumentProperty(), context.quantityProperty(), null);
		maxShowQuantity = new QuantityBox(context.getInstrument());
		// The binding makes the iceberg quantity box follow instrument changes without a listener
		// of its own; destroy still tears the box down.
		maxShowQuantity.instrumentProperty().bind(context.instrumentProperty());
		icebergCheck = createCheckBox("LBL_ICEBERG");
		expiryPicker = createDatePicker(LocalDate.now().plusDays(1));
		expiryPicker.setPrefWidth(100);
		tifCombo = new TifComboBox(context.instrumentProperty(), context.accountProperty(), null);
		tifCombo.valueProperty().bindBidirectional(context.tifProperty());
		// Releases the binding to the context's TIF property when the combo calls back
		tifCombo.setChangeCallback( () -> {
			tifCombo.valueProperty().unbindBidirectional(context.tifProperty());
		});
		orderTypeCombo = createComboBox();
		// The offered order types come from the account and instrument present at construction;
		// the account and instrument listeners only rebuild the layout and do not refill this
		// list. The first type is selected before the value listener below is attached, so the
		// stop price is not seeded for it.
		orderTypeCombo.getItems().setAll(AccountService.getOrderTypes((Account)context.accountProperty().get(), context.getInstrument()));
		orderTypeCombo.getSelectionModel().select(0);
		buyButton = context.createBuyButton(getString("LBL_BUY"), e -> sendOrder(true));
		sellButton = context.createSellButton(getString("LBL_SELL"), e -> sendOrder(false));
		flattenAllButton = new BottomWidget(Enums.TPWidget.FLATTEN_ALL).createNode(context);
		cancelAllButton = new BottomWidget(Enums.TPWidget.CANCEL_ALL).createNode(context);
		reverseButton = new BottomWidget(Enums.TPWidget.REVERSE).createNode(context);

		// On each order-type change, the stop spinner is seeded: trailing types get the
		// instrument's trail offset amount, stop types get the ticker's mid-or-last price, and all
		// other types get zero. The rows are then rebuilt, so the price spinners appear or vanish
		// for the new type.
		orderTypeCombo.valueProperty().addListener( (o, s, t) -> {
			Enums.OrderType type = (Enums.OrderType)t;
			MWInstrument ins = context.getInstrument();
			if(ins != null)
			{
				double p = 0;
				// Trail is tested before stop, so a type that reports both gets the offset amount
				// rather than a price.
				if(type.isTrail()) p = ins.getTrailOffsetAmount();
				else if(type.isStop()) p = context.getTicker().getMidOrLast();
				stopPrice.getValueFactory().setValue(p);
			}
			UIUtil.runLater(() -> rebuildLayout());
		});

		// Toggling the panel's own disable state pushes the change down to each child control
		// through refresh.
		disableProperty().addListener( (o, ov, nv) -> refresh());
		// Field initialisers run before the constructor body, so the listener instances registered
		// here are the same ones that destroy removes.
		context.instrumentProperty().addListener(instrumentListener);
		context.priceProperty().addListener(priceListener);
		context.accountProperty().addListener(accountListener);
		rebuildLayout();
	}


	/** Remove listeners and perform cleanup. */
	 @Override
	public void destroy()
	{
		if (destroyed) return;
		destroyed = true;
		quantity.destroy();
		maxShowQuantity.destroy();
		tifCombo.destroy();
		context.instrumentProperty().removeListener(instrumentListener);
		context.priceProperty().removeListener(priceListener);
		context.accountProperty().removeListener(accountListener);
	}


	/** Refreshable method that updates the disable state of the controls. **/
	@Override
	public void refresh()
	{
		// Does nothing if it is called before the buttons exist.
		if (buyButton == null) return;
		buyButton.setDisable(isDisable());
		sellButton.setDisable(isDisable());
		triggerOthCheck.setDisable(isDisable());
		orderTypeCombo.setDisable(isDisable());
		quantity.setDisable(isDisable());
		// The iceberg quantity stays disabled unless the iceberg box is checked, even when the
		// panel is enabled.
		maxShowQuantity.setDisable(!icebergCheck.isSelected() || isDisable());
		icebergCheck.setDisable(isDisable());
		limitPrice.setDisable(isDisable());
		stopPrice.setDisable(isDisable());
		expiryPicker.setDisable(isDisable());
	}


	/** Change Listener for instruments */
	ChangeListener<MWInstrument> instrumentListener = (o, oldVal, val) ->
	{
		UIUtil.runLater(() ->
		{
			// Recomputes the spinner ranges from the new instrument and the quote ticker's
			// midpoint before regrouping the rows.
			configurePriceSpinners(val, context.getQuoteTicker().getMidpoint());
			rebuildLayout();
		});
	};

	/** Change Listener for prices */
	ChangeListener<Number> priceListener = (o, oldVal, val) -> UIUtil.runLater(() -> limitPrice.getValueFactory().setValue((val == null) ? 0 : val.doubleValue()));

	/**
	 * The account decides which TIF, trigger and iceberg controls are supported, so an account
	 * change only rebuilds the layout.
	 */
	ChangeListener<Account> accountListener = (o, ov, v) -> UIUtil.runLater(() -> {
		rebuildLayout();
	});

	/**
	 * When no instrument is given, picks the step from the price's decimal places. For example,
	 * price 1.2345 has four places, which gives step 0.0001 and lowers the ceiling from 999999 to
	 * 9999. When an instrument is given, its min tick replaces that step and the price is rounded
	 * to the instrument.
	 */
	private void configurePriceSpinners(MWInstrument ins, double price)
	{
		double step = 0.01;
		if(price > 0)
		{
			int digits = CommonUtil.getDecimalPlaces(price);
			if(digits < 2) digits = 2;
			if(digits == 3) step = 0.001;
			else if(digits == 4) step = 0.0001;
			else if(digits == 5) step = 0.00001;
			else step = 0.000001;
		}
		if(ins != null) step = ins.getMinTick();
		int max = 999999;
		if(step <= 0.0001) max = 9999;
		if(price > max) price = max;
		if(ins != null) price = ins.round(price);
		UIUtil.configureSpinner(limitPrice, price, 0, max, step);
		PlatformUiUtil.configureInstrumentSpinner(limitPrice, ins);
		UIUtil.configureSpinner(stopPrice, price, 0, max, step);
		PlatformUiUtil.configureInstrumentSpinner(stopPrice, ins);
	}

	/**
	 * Regroups the existing controls (it creates no new ones) into an order-type/TIF row, a
	 * quantity/price row and a button row. It reads the combo values directly, so it must run
	 * after any selection change it is meant to reflect.
	 */
	private void rebuildLayout()
	{
		Account acct = (Account)context.accountProperty().get();
		MWInstrument ins = context.getInstrument();
		Enums.OrderType type = (Enums.OrderType)orderTypeCombo.getValue();
		Enums.TIF tif = (Enums.TIF)tifCombo.getValue();

		FlowPane fp = createFlowRow(orderTypeCombo);
		if(AccountService.supportsTIF(acct))
		{
			fp.getChildren().add(tifCombo);
			// The expiry picker is shown only when a TIF is selected and it requires a date.
			if(tif != null && tif.requiresDate()) fp.getChildren().add(expiryPicker);
		}
		if(AccountService.supportsTriggerOTH(acct, ins, type)) fp.getChildren().add(triggerOthCheck);

		FlowPane fp2 = createFlowRow(quantity);
		// The iceberg controls appear only for plain limit orders, and only when the account and
		// instrument support them.
		if(AccountService.supportsIceberg(ins, acct) && type == Enums.OrderType.LMT) fp2.getChildren().addAll(maxShowQuantity, icebergCheck);
		// The limit and trigger tests are independent, so one type can show both price spinners.
		if(type.isLimit()) fp2.getChildren().add(limitPrice);
		if(type.isTrigger()) fp2.getChildren().add(stopPrice);

		getChildren().setAll(
			fp,
			fp2,
			createFlowRow(buyButton, sellButton, flattenAllButton, cancelAllButton, reverseButton)
		);
	}

	/** Create a centered FlowPane with the specified content. */
	FlowPane createFlowRow(Node...nodes)
	{
		FlowPane pane = new FlowPane(5, 5, nodes);
		pane.setPadding(insets(2, 5, 3, 5));
		pane.setAlignment(Pos.TOP_CENTER);
		return pane;
	}


	/** Send the specified order */
	void sendOrder(boolean buy)
	{
		Account acct = (Account)context.accountProperty().get();
		Enums.OrderType type = (Enums.OrderType)orderTypeCombo.getValue();
		MWInstrument ins = context.getInstrument();
		// Logs and returns without sending when the account, order type or instrument is missing.
		if(acct == null)
		{
			CommonUtil.log.info("OrderEntry::sendOrder() account not set!");
			return;
		}
		if(type == null)
		{
			CommonUtil.log.info("OrderEntry::sendOrder() type not set!");
			return;
		}
		if(ins == null)
		{
			CommonUtil.log.info("OrderEntry::sendOrder() instrument not set!");
			return;
		}
		MWOrder o = new MWOrder(acct.getAccountID(), (Ticker)context.tickerProperty().get(), buy ? Enums.OrderAction.BUY : Enums.OrderAction.SELL, type);
		o.setFromDefaults();
		OrderPreset op = ins.getOrderPreset();
		// The TIF falls back from the combo to the instrument preset's TIF and then to GTC; for
		// example, an empty combo with no preset gives GTC.
		if(AccountService.supportsTIF(acct))
		{
			Enums.TIF tif = (Enums.TIF)tifCombo.getValue();
			if(tif == null && op != null) tif = op.getTif();
			if(tif == null) tif = Enums.TIF.GTC;
			o.setTif(tif);
			// Only a TIF that requires a date carries the expiry picker's date, as the GTD time.
			if(tif.requiresDate())
				o.setGTD(CommonUtil.toTime(expiryPicker.getValue()));
		}
		o.setQuantity(quantity.getQuantity());
		// The max show quantity is sent only when the iceberg box is checked, whatever that
		// quantity box holds.
		if(icebergCheck.isSelected())
		{
			o.setMaxShowQty(maxShowQuantity.getQuantity());
			o.setMaxShowQtyEnabled(true);
		}
		// Limit and stop prices are rounded to the instrument, but the trailing value taken from
		// the same stop spinner is passed through unrounded.
		if(o.isLimit()) o.setLimitPrice(ins.round(CommonUtil.toFloat(limitPrice.getValue())));
		if(o.isStop()) o.setStopPrice(ins.round(CommonUtil.toFloat(stopPrice.getValue())));
		if(o.isTrail()) o.setTrailStopPrice(CommonUtil.toFloat(stopPrice.getValue()));
		OrderDirectory.createOrder(o);
		// The exit-strategy attachment and the submission notice run later through the context,
		// after the order has been filed with OrderDirectory.
		context.invokeLater( () -> {
			ExitStrategy strat = context.getExitStrategy();
			if(strat != null) strat.attach(this, o.getTif(), o);
			AccountService.orderSubmitted(o, this);
		});
	}

}
