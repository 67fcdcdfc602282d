/*
 * A vertical box that gives trading widgets their order-entry state through TradeContext. It keeps
 * quantity, time in force and exit strategy as its own properties and passes most other requests
 * to the owning DataFileHeader and its orderPanel. The constructor reads saved values from
 * panel.options and installs listeners that write each later change back, so the options keep what
 * the user picks. Accessors that go through orderPanel return null while that panel is absent.
 */
package app.trading;

import app.replay.AccountPanel;
import app.prinora.PrinoRaSettings;
import com.melsanex.common.CommonUtil;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.databean.ExitStrategy;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.Ticker;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.DoubleProperty;
import javafx.beans.property.FloatProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleFloatProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.value.ChangeListener;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.layout.VBox;

class OrderEntryPanel extends VBox implements TradeContext {
    DataFileHeader panel;

    ObjectProperty<ExitStrategy> exitStrategyProperty = new SimpleObjectProperty<>();
    ObjectProperty<Enums.TIF> tifProperty = new SimpleObjectProperty<>();
    BooleanProperty activeProperty = new SimpleBooleanProperty(false);
    FloatProperty quantityProperty = new SimpleFloatProperty();
    private FloatProperty pendingQuantityProperty = new SimpleFloatProperty();

    BooleanProperty enabledProperty = new SimpleBooleanProperty(true);
  	PrinoRaSettings settings;
	
	OrderEntryPanel(final DataFileHeader panel, PrinoRaSettings settings) {
		this.panel = panel;
		setAlignment(Pos.TOP_CENTER);
		setSpacing(5);
		
		this.settings = settings;
		
		// This instrument default is overwritten a few lines below by the saved quantity or the
		// panel default.
		if (getInstrument() != null)
			quantityProperty.set(getInstrument().getDefaultQuantity());
		
		// Skipped while the panel is updating, so loading values does not echo back into the
		// options or the order panel. Otherwise the strategy id is saved (null clears it), the
		// order panel gets the same strategy, and updateRiskQty runs.
		exitStrategyProperty.addListener((ChangeListener<ExitStrategy>) (o, ov, nv) -> {
			if (panel.updating) return;
			panel.options.setExitStrategyId(nv == null ? null : nv.getId());
			panel.orderPanel.exitStrategyProperty().set(nv);
			updateRiskQty();
		});

		Enums.TIF tif = panel.options.getTif();
		// A missing saved TIF falls back to the panel default. A saved quantity of zero counts as
		// unset: 0 becomes panel.getDefaultQuantity(), while 2.5 is kept.
		tifProperty.set(tif == null ? panel.getDefaultTif() : tif);
		float val = (float)panel.options.getQuantity();
		quantityProperty.set(val == 0 ? panel.getDefaultQuantity() : val);
		// Installed after the initial set, so only later user changes are written back to the
		// options.
		quantityProperty.addListener((o,oldV,newV) -> {
			panel.options.setQuantity(CommonUtil.toFloat(newV));
		});

		tifProperty.addListener((ChangeListener<Enums.TIF>) (o, ov, nv) -> {
			panel.options.setTif(nv);
		});

		// Set last, once the listener above exists, so the saved strategy also reaches the order
		// panel unless panel.updating is set.
		exitStrategyProperty.set(ExitStrategy.getById(panel.options.getExitStrategyId()));
	}


	@Override
	public void attachNode(Node node) {
		panel.attachNode(node);
	}


	@Override
	public AccountPanel getOrderService() {
		return panel.orderPanel;
	}


	@Override
	public ObjectProperty<ExitStrategy> exitStrategyProperty() {
		return exitStrategyProperty;
	}


	@Override
	public FloatProperty quantityProperty() {
		return quantityProperty;
	}


	@Override
	public FloatProperty offsetProperty() {
		return pendingQuantityProperty;
	}


	/**
	 * Risk-quantity validity is reported through activeProperty, which starts false.
	 */
	@Override
	public BooleanProperty riskQtyValidProperty() {
		return activeProperty;
	}


	@Override
	public ObjectProperty<Enums.TIF> tifProperty() {
		return tifProperty;
	}


	@Override
	public ObjectProperty expiryDateProperty() {
		return panel.expiryDate;
	}


	@Override
	public BooleanProperty riskEnabledProperty() {
		return enabledProperty;
	}


	@Override
	public DoubleProperty riskAmountProperty() {
		return panel.orderPanel == null ? null : panel.orderPanel.riskAmountProperty();
	}


	@Override
	public FloatProperty stopPriceProperty() {
		return panel.orderPanel == null ? null : panel.orderPanel.stopPriceProperty();
	}


	@Override
	public FloatProperty limitPriceProperty() {
		return panel.orderPanel == null ? null : panel.orderPanel.limitPriceProperty();
	}


	@Override
	public FloatProperty getAvailableLinks() {
		return panel.orderPanel == null ? null : panel.orderPanel.getAvailableLinks();
	}


	@Override
	public Enums.ExitAttach getExitAttach() {
		return panel.options.getExitAttach();
	}


	/**
	 * Active means the panel shows P/L; this is read live from the options on every call.
	 */
	@Override
	public boolean isActive() {
		return panel.options.is("showPl");
	}


	@Override
	public ObjectProperty tickerProperty() {
		return panel.orderPanel == null ? null : panel.orderPanel.tickerProperty();
	}


	@Override
	public ObjectProperty instrumentProperty() {
		return panel.orderPanel == null ? null : panel.orderPanel.instrumentProperty();
	}


	@Override
	public ObjectProperty accountProperty() {
		return panel.orderPanel == null ? null : panel.orderPanel.accountProperty();
	}


	/**
	 * Expiry is always one day, whatever the options say.
	 */
	@Override
	public Enums.OrderExpiry getOrderExpiry() {
		return Enums.OrderExpiry.ONE_DAY;
	}


	/**
	 * Prefers the order panel's quote ticker. Otherwise it returns getTicker(), a null ticker at
	 * once. When the ticker's key differs from the selected instrument's key it only logs a
	 * warning and still returns the ticker.
	 */
	@Override
	public Ticker getQuoteTicker() {
		if (panel.orderPanel != null)
			return panel.orderPanel.getQuoteTicker();
		
		Ticker t = getTicker();
		if (t == null) return t;
		
		MWInstrument instr = instrumentProperty() == null ? null : (MWInstrument)instrumentProperty().get();
		if (instr != null && !CommonUtil.isEqual(t.getKey(), instr.getKey()))
			CommonUtil.logger.warning("Panel::getTradeTicker() instrument does not match trade instr: "+t.getKey()+" "+instr.getKey());
		return t;
	}
}
