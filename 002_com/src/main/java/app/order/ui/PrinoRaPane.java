/*
 * Order-entry model for one bottom panel: a vertical box whose JavaFX properties hold quantity,
 * time in force, exit strategy and price offset. The constructor seeds these from the owner's
 * settings and adds listeners that write quantity, TIF and exit strategy back, so the settings
 * follow user changes. Context properties delegate to the owner's orderContext and return null
 * while it is absent. Attached nodes are passed to the owner.
 */
package app.order.ui;

import app.ui.ChartContext;

import com.melsanex.common.Util;
import com.melsanex.platform.common.Enums.ExitAttach;
import com.melsanex.platform.common.Enums.OrderExpiry;
import com.melsanex.platform.common.Enums.TIF;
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
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.layout.VBox;
import order.settings.BottomPanelSettings;

class PrinoRaPane extends VBox implements OrderEntryModel {
    BottomPanelSettings panelData;
    ObjectProperty<ExitStrategy> exitStrategy = new SimpleObjectProperty<>();
    ObjectProperty<TIF> timeInForce = new SimpleObjectProperty<>();
    BooleanProperty cancelled = new SimpleBooleanProperty(false);
    FloatProperty quantity = new SimpleFloatProperty();
    /**
     * This property backs priceOffsetProperty and is separate from priceProperty, which comes from
     * the order context.
     */
    private FloatProperty price = new SimpleFloatProperty();
    BooleanProperty editable = new SimpleBooleanProperty(true);

    PrinoRaPane(final BaseCommentComponent owner, final BottomPanelSettings panelData) {
        this.owner = owner;
        setAlignment(Pos.TOP_CENTER);
        setSpacing(5);
        this.panelData = panelData;

        // Quantity is first seeded from the instrument's default when there is an instrument; the
        // settings-based value set below overwrites it.
        if (getInstrument() != null) quantity.set(getInstrument().getDefaultQuantity());

        // While owner.initializing is true, the listener does nothing. Otherwise it stores the new
        // strategy's id (null when cleared), pushes the strategy into the order context and calls
        // updateRiskQuantity.
        exitStrategy.addListener((obs, oldValue, newValue) -> {
            if (owner.initializing) return;
            owner.settings.setExitStrategyId(newValue == null ? null : newValue.getId());
            owner.orderContext.exitStrategyProperty().set(newValue);
            updateRiskQuantity();
        });

        TIF tif = owner.settings.getTif();
        // A null stored TIF falls back to the owner's default.
        timeInForce.set(tif == null ? owner.getDefaultTif() : tif);

        float qty = (float)owner.settings.getQuantity();
        // A stored quantity of 0 counts as unset: a setting of 0 gives owner.getDefaultQuantity(),
        // while 25 gives 25.
        quantity.set(qty == 0 ? owner.getDefaultQuantity() : qty);
        // These listeners are added after the initial sets, so seeding does not write back into
        // settings.
        quantity.addListener((obs, oldValue, newValue) -> owner.settings.setQuantity(Util.toDouble(newValue)));
        timeInForce.addListener((obs, oldValue, newValue) -> owner.settings.setTif(newValue));
        // This set runs after the exit-strategy listener is registered, so the listener fires
        // whenever the looked-up strategy is not null.
        exitStrategy.set(ExitStrategy.getById(owner.settings.getExitStrategyId()));
    }

    final BaseCommentComponent owner;

    @Override public void onNodeAttached(Node node) {
        owner.addNode(node);
    }

    @Override public ChartContext getOrderContext() {
        return owner.orderContext;
    }

    @Override public ObjectProperty exitStrategyProperty() {
        return exitStrategy;
    }

    @Override public FloatProperty quantityProperty() {
        return quantity;
    }

    @Override public FloatProperty priceOffsetProperty() {
        return price;
    }

    @Override public BooleanProperty qtyEditableProperty() {
        return cancelled;
    }

    @Override public ObjectProperty tifProperty() {
        return timeInForce;
    }

    @Override public ObjectProperty tifOverrideProperty() {
        return owner.tifOverride;
    }

    @Override public BooleanProperty qtyLockedProperty() {
        return editable;
    }

    @Override public DoubleProperty riskAmountProperty() {
        // This and the other context-backed accessors return null when owner.orderContext is null,
        // so callers must handle a missing context.
        return owner.orderContext == null ? null : owner.orderContext.riskAmountProperty();
    }

    @Override public FloatProperty offsetProperty() {
        return owner.orderContext == null ? null : owner.orderContext.offsetProperty();
    }

    @Override public FloatProperty priceProperty() {
        return owner.orderContext == null ? null : owner.orderContext.priceProperty();
    }

    @Override public FloatProperty getChartLinks() {
        return owner.orderContext == null ? null : owner.orderContext.getChartLinks();
    }

    @Override public ExitAttach getExitAttach() {
        return owner.settings.getExitAttach();
    }

    /**
     * The result reads the showPl flag from owner.settings.
     */
    @Override public boolean isActive() {
        return owner.settings.is("showPl");
    }

    @Override public ObjectProperty tickerProperty() {
        return owner.orderContext == null ? null : owner.orderContext.tickerProperty();
    }

    @Override public ObjectProperty instrumentProperty() {
        return owner.orderContext == null ? null : owner.orderContext.instrumentProperty();
    }

    @Override public ObjectProperty accountProperty() {
        return owner.orderContext == null ? null : owner.orderContext.accountProperty();
    }

    @Override public OrderExpiry getOrderExpiry() {
        // The expiry is fixed at one day, whatever the settings say.
        return OrderExpiry.ONE_DAY;
    }

    @Override public Ticker getSelectedTicker() {
        // When an order context exists, its selected ticker is used; otherwise the result is
        // getTicker(), returned even when null.
        if (owner.orderContext != null) return owner.orderContext.getSelectedTicker();

        Ticker tradeTicker = getTicker();
        if (tradeTicker == null) return tradeTicker;
        var instr = (MWInstrument)instrumentProperty().get();

        // A key mismatch only logs a warning; the trade ticker is still returned.
        if (instr != null && !Util.compare(tradeTicker.getKey(), instr.getKey()))
            Util.log.warning("Panel::getTradeTicker() instrument does not match trade instr: " + tradeTicker.getKey() + " " + instr.getKey());

        return tradeTicker;
    }
}
