/*
 * Defines the state a trading view shares with its order tools as JavaFX properties for account,
 * ticker, instrument, quantity, prices, TIF, exit strategy and risk, plus defaults that derive
 * values from them. getInstrument takes the instrument from the instrument property or the ticker,
 * then moves to its active contract, then to its account-specific form. calcRiskQty and
 * updateRiskQty size a position from the exit strategy's risk amount and average stop offset. The
 * first only returns the size; the second writes it into the quantity and the risk flags and warns
 * when no positive size results.
 */
package app.trading;

import app.orders.OrderService;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.TimeFormat;
import com.melsanex.platform.databean.Account;
import com.melsanex.platform.databean.ExitStrategy;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.Ticker;
import com.melsanex.platform.ui.util.Refreshable;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.DoubleProperty;
import javafx.beans.property.FloatProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleFloatProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.scene.Node;

public interface TradeContext extends Refreshable
{
  OrderService getOrderService();
  default void attachNode(Node node) {}
  
  default Account getAccount()
  {
    return (Account)accountProperty().get();
  }

  default float getQuantity()
  {
    return quantityProperty().get();
  }

  default Ticker getTicker()
  {
    return (Ticker)tickerProperty().get();
  }
  
  default MWInstrument getInstrument()
  {
    // The instrument property wins, the ticker's instrument is the fallback, and null is returned
    // when neither yields one.
    MWInstrument inst = (MWInstrument)instrumentProperty().get();
    if (inst == null)
    {
      Ticker ticker = getTicker();
      if (ticker == null)
        return null;
      inst = ticker.getInstrument();
    }
    if (inst == null)
      return null;
    
    // Get active contract if any
    MWInstrument active = inst.getActiveContract();
    if (active != null)
      inst = active;
    
    // Get account instrument
    return inst.getAcctInstrument(getAccount());
  }
  
  Ticker getQuoteTicker();

  default Enums.TIF getTif()
  {
    return (Enums.TIF)tifProperty().get();
  }

  default ExitStrategy getExitStrategy()
  {
    return (ExitStrategy)exitStrategyProperty().get();
  }

  ObjectProperty exitStrategyProperty();
  
  FloatProperty quantityProperty();

  FloatProperty stopPriceProperty();

  FloatProperty limitPriceProperty();

  FloatProperty getAvailableLinks();

  DoubleProperty riskAmountProperty();
  
  BooleanProperty riskQtyValidProperty();
  
  BooleanProperty riskEnabledProperty();

  default ObjectProperty tifProperty()
  {
    // Each call builds a new property instead of returning a shared one, seeded with the resolved
    // instrument's default TIF, or GTC when no instrument resolves.
    return new SimpleObjectProperty(getInstrument() == null ? Enums.TIF.GTC : getInstrument().getDefaultTIF());
  }

  default ObjectProperty expiryDateProperty()
  {
    return new SimpleObjectProperty(null);
  }

  ObjectProperty tickerProperty();

  ObjectProperty instrumentProperty();

  ObjectProperty accountProperty();

  default FloatProperty offsetProperty()
  {
    // As with tifProperty, each call returns a new property, here starting at 0.
    return new SimpleFloatProperty(0f);
  }
  
  Enums.ExitAttach getExitAttach();

  Enums.OrderExpiry getOrderExpiry();

  boolean isActive();

  default float calcRiskQty(ExitStrategy estrat)
  {
    Account a = getAccount();

    Ticker t = getTicker();
    MWInstrument inst = getInstrument();
    // All of account, strategy, ticker and instrument must be present and risk enabled; otherwise
    // the current quantity is returned unchanged.
    if (a != null && estrat != null && estrat.isRiskEnabled() && t != null && inst != null)
    {
      Account lead = a.getLeadAccount();
      // The average stop offset is resolved against the ticker's mid or last price to give the
      // offset that calcQty sizes against.
      float base = estrat.calcOffset(estrat.getAvgStopOffset(), inst, t.getMidOrLast());

      double riskAmt = estrat.getRiskAmount();
      if (estrat.getRiskType() == Enums.RiskType.PERCENT_OF_ACCOUNT)
      {
        // Percent risk needs a positive basis from the lead account, tried in order: cash balance,
        // then balance, then account value. Example: cash 0, balance 20,000 and a 2 percent
        // setting give a risk amount of 400.
        double available = lead.getCashBalance();
        if (available <= 0)
          available = lead.getBalance();
        if (available <= 0)
          available = lead.getAccountValue();

        // With no positive basis, no size can be computed, so zero is returned.
        if (available <= 0)
          return 0f;
        riskAmt = available * riskAmt / 100.0;
      }
      // The risk amount is converted from the lead account's base currency before sizing, and a
      // non-positive result is reported as zero.
      float qty = inst.calcQty(base, inst.convertFrom(riskAmt, lead.getBaseCurrency()));
      if (qty > 0)
        return qty;
      return 0f;
    }

    return getQuantity();  // Default to the existing quantity
  }

  default void updateRiskQty()
  {
    ExitStrategy estrat = getExitStrategy();

    Account a = getAccount();

    Ticker t = getTicker();
    MWInstrument inst = getInstrument();
    if (a != null && estrat != null && estrat.isRiskEnabled() && t != null && inst != null)
    {
      Account lead = a.getLeadAccount();
      float base = estrat.calcOffset(estrat.getAvgStopOffset(), inst, t.getMidOrLast());

      double riskAmt = estrat.getRiskAmount();
      if (estrat.getRiskType() == Enums.RiskType.PERCENT_OF_ACCOUNT)
      {
        double available = lead.getCashBalance();
        if (available <= 0)
          available = lead.getBalance();
        if (available <= 0)
          available = lead.getAccountValue();

        // A missing basis here returns without touching the quantity or the flags, whereas
        // calcRiskQty returns zero.
        if (available <= 0)
          return;
        riskAmt = available * riskAmt / 100.0;
      }

      float qty = inst.calcQty(base, inst.convertFrom(riskAmt, lead.getBaseCurrency()));
      if (qty > 0)
      {
        quantityProperty().set(qty);
        riskQtyValidProperty().set(true);
        riskEnabledProperty().set(true);
      }
      else
      {
        // A non-positive size falls back to the instrument's default quantity, clears both risk
        // flags and warns with that default quantity in the message.
        quantityProperty().set(inst.getDefaultQuantity());
        riskQtyValidProperty().set(false);
        riskEnabledProperty().set(false);
        showWarning("TITLE_INVALID_RISKED_QTY", getMessage("MSG_INVALID_RISKED_QTY", 
            TimeFormat.format(inst.getDefaultQuantity())));
      }
    }
    else
    {
      riskQtyValidProperty().set(false);
      riskEnabledProperty().set(true);
    }
  }
}
