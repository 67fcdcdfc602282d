/*
 * Builds Account$AccountPositionProfit messages by keeping one message in the inherited instance
 * field and forwarding each getter, setter and clear call to it. Reads go straight to that
 * message, while every change first calls copyOnWrite so the edit lands on a mutable copy owned by
 * this builder. The fields are four string identifiers with ByteString setters, four boolean
 * flags, an update Timestamp, and double amounts in plain, trade, Usd and Day variants, each with
 * a has method. Every mutator returns this, so calls chain, as in
 * builder.setAccountId(id).setNet(12.5).clearDayUpl().
 */
package com.melsanex.platform.service.cts.proto;

import com.google.protobuf.ByteString;
import com.google.protobuf.GeneratedMessageLite$Builder;
import com.google.protobuf.Timestamp;
import com.google.protobuf.Timestamp$Builder;

public final class Account$AccountPositionProfit$Builder
  extends GeneratedMessageLite$Builder
  implements Account$AccountPositionProfitOrBuilder
{
  /**
   * Package-private, so only code in this package can create a builder directly. It hands
   * DEFAULT_INSTANCE to the protobuf lite base builder, which sets up instance from it, so a fresh
   * builder reads every field at its default.
   */
  Account$AccountPositionProfit$Builder()
  {
    super(Account$AccountPositionProfit.DEFAULT_INSTANCE);
  }
  
  public String getAccountId()
  {
    // Getters cast instance and read it without calling copyOnWrite, since a read changes nothing.
    // The result reflects every set and clear made so far on this builder.
    return ((Account$AccountPositionProfit)this.instance).getAccountId();
  }
  
  public ByteString getAccountIdBytes()
  {
    return ((Account$AccountPositionProfit)this.instance).getAccountIdBytes();
  }
  
  public Account$AccountPositionProfit$Builder setAccountId(String value)
  {
    // copyOnWrite must run before the change reaches instance; without it the edit could reach a
    // message already returned from build(). This builder does no null check of its own, so a null
    // value goes straight to the message's setAccountId.
    copyOnWrite();
    ((Account$AccountPositionProfit)this.instance).setAccountId(value);
    return this;
  }
  
  public Account$AccountPositionProfit$Builder clearAccountId()
  {
    // Clearing is delegated to the message's clearAccountId rather than done by setting a value
    // here, and like every mutator it runs copyOnWrite first.
    copyOnWrite();
    ((Account$AccountPositionProfit)this.instance).clearAccountId();
    return this;
  }
  
  public Account$AccountPositionProfit$Builder setAccountIdBytes(ByteString value)
  {
    // Takes the field as a ByteString. Pairing it with getAccountIdBytes copies an id between
    // messages without a round trip through String.
    copyOnWrite();
    ((Account$AccountPositionProfit)this.instance).setAccountIdBytes(value);
    return this;
  }
  
  public String getExchangeId()
  {
    return ((Account$AccountPositionProfit)this.instance).getExchangeId();
  }
  
  public ByteString getExchangeIdBytes()
  {
    return ((Account$AccountPositionProfit)this.instance).getExchangeIdBytes();
  }
  
  public Account$AccountPositionProfit$Builder setExchangeId(String value)
  {
    // ExchangeId, ContractId and MarketId repeat the AccountId pattern of get, Bytes get, set,
    // clear and Bytes set, with each mutator calling copyOnWrite before delegating.
    copyOnWrite();
    ((Account$AccountPositionProfit)this.instance).setExchangeId(value);
    return this;
  }
  
  public Account$AccountPositionProfit$Builder clearExchangeId()
  {
    copyOnWrite();
    ((Account$AccountPositionProfit)this.instance).clearExchangeId();
    return this;
  }
  
  public Account$AccountPositionProfit$Builder setExchangeIdBytes(ByteString value)
  {
    copyOnWrite();
    ((Account$AccountPositionProfit)this.instance).setExchangeIdBytes(value);
    return this;
  }
  
  public String getContractId()
  {
    return ((Account$AccountPositionProfit)this.instance).getContractId();
  }
  
  public ByteString getContractIdBytes()
  {
    return ((Account$AccountPositionProfit)this.instance).getContractIdBytes();
  }
  
  public Account$AccountPositionProfit$Builder setContractId(String value)
  {
    copyOnWrite();
    ((Account$AccountPositionProfit)this.instance).setContractId(value);
    return this;
  }
  
  public Account$AccountPositionProfit$Builder clearContractId()
  {
    copyOnWrite();
    ((Account$AccountPositionProfit)this.instance).clearContractId();
    return this;
  }
  
  public Account$AccountPositionProfit$Builder setContractIdBytes(ByteString value)
  {
    copyOnWrite();
    ((Account$AccountPositionProfit)this.instance).setContractIdBytes(value);
    return this;
  }
  
  public String getMarketId()
  {
    return ((Account$AccountPositionProfit)this.instance).getMarketId();
  }
  
  public ByteString getMarketIdBytes()
  {
    return ((Account$AccountPositionProfit)this.instance).getMarketIdBytes();
  }
  
  public Account$AccountPositionProfit$Builder setMarketId(String value)
  {
    copyOnWrite();
    ((Account$AccountPositionProfit)this.instance).setMarketId(value);
    return this;
  }
  
  public Account$AccountPositionProfit$Builder clearMarketId()
  {
    copyOnWrite();
    ((Account$AccountPositionProfit)this.instance).clearMarketId();
    return this;
  }
  
  public Account$AccountPositionProfit$Builder setMarketIdBytes(ByteString value)
  {
    copyOnWrite();
    ((Account$AccountPositionProfit)this.instance).setMarketIdBytes(value);
    return this;
  }
  
  /**
   * The four boolean flags (Delayed, IsOptions, HasData and IsImplied) have no has method. A false
   * from their getters therefore cannot be told apart from a flag that was never set.
   */
  public boolean getDelayed()
  {
    return ((Account$AccountPositionProfit)this.instance).getDelayed();
  }
  
  public Account$AccountPositionProfit$Builder setDelayed(boolean value)
  {
    copyOnWrite();
    ((Account$AccountPositionProfit)this.instance).setDelayed(value);
    return this;
  }
  
  public Account$AccountPositionProfit$Builder clearDelayed()
  {
    copyOnWrite();
    ((Account$AccountPositionProfit)this.instance).clearDelayed();
    return this;
  }
  
  public boolean hasUpdateTime()
  {
    // UpdateTime is a message field, so it has a has method; check hasUpdateTime before relying on
    // what getUpdateTime returns.
    return ((Account$AccountPositionProfit)this.instance).hasUpdateTime();
  }
  
  public Timestamp getUpdateTime()
  {
    return ((Account$AccountPositionProfit)this.instance).getUpdateTime();
  }
  
  public Account$AccountPositionProfit$Builder setUpdateTime(Timestamp value)
  {
    copyOnWrite();
    ((Account$AccountPositionProfit)this.instance).setUpdateTime(value);
    return this;
  }
  
  public Account$AccountPositionProfit$Builder setUpdateTime(Timestamp$Builder builderForValue)
  {
    // build() is called at once, so the stored Timestamp is a snapshot of builderForValue. Later
    // changes to that builder do not reach this field unless setUpdateTime is called again; the
    // cast narrows what build() returns.
    copyOnWrite();
    ((Account$AccountPositionProfit)this.instance).setUpdateTime((Timestamp)builderForValue.build());
    return this;
  }
  
  public Account$AccountPositionProfit$Builder mergeUpdateTime(Timestamp value)
  {
    // Unlike setUpdateTime, this hands value to the message's mergeUpdateTime instead of its
    // setter. Under protobuf merge rules, the fields set in value overwrite those of any Timestamp
    // already present.
    copyOnWrite();
    ((Account$AccountPositionProfit)this.instance).mergeUpdateTime(value);
    return this;
  }
  
  public Account$AccountPositionProfit$Builder clearUpdateTime()
  {
    copyOnWrite();
    ((Account$AccountPositionProfit)this.instance).clearUpdateTime();
    return this;
  }
  
  public boolean getIsOptions()
  {
    return ((Account$AccountPositionProfit)this.instance).getIsOptions();
  }
  
  public Account$AccountPositionProfit$Builder setIsOptions(boolean value)
  {
    copyOnWrite();
    ((Account$AccountPositionProfit)this.instance).setIsOptions(value);
    return this;
  }
  
  public Account$AccountPositionProfit$Builder clearIsOptions()
  {
    copyOnWrite();
    ((Account$AccountPositionProfit)this.instance).clearIsOptions();
    return this;
  }
  
  public boolean getHasData()
  {
    return ((Account$AccountPositionProfit)this.instance).getHasData();
  }
  
  public Account$AccountPositionProfit$Builder setHasData(boolean value)
  {
    copyOnWrite();
    ((Account$AccountPositionProfit)this.instance).setHasData(value);
    return this;
  }
  
  public Account$AccountPositionProfit$Builder clearHasData()
  {
    copyOnWrite();
    ((Account$AccountPositionProfit)this.instance).clearHasData();
    return this;
  }
  
  public boolean getIsImplied()
  {
    return ((Account$AccountPositionProfit)this.instance).getIsImplied();
  }
  
  public Account$AccountPositionProfit$Builder setIsImplied(boolean value)
  {
    copyOnWrite();
    ((Account$AccountPositionProfit)this.instance).setIsImplied(value);
    return this;
  }
  
  public Account$AccountPositionProfit$Builder clearIsImplied()
  {
    copyOnWrite();
    ((Account$AccountPositionProfit)this.instance).clearIsImplied();
    return this;
  }
  
  public boolean hasNet()
  {
    // Each double amount, starting with Net, comes with a has method. Callers can therefore check
    // presence instead of reading a returned 0.0 as a real amount.
    return ((Account$AccountPositionProfit)this.instance).hasNet();
  }
  
  public double getNet()
  {
    return ((Account$AccountPositionProfit)this.instance).getNet();
  }
  
  public Account$AccountPositionProfit$Builder setNet(double value)
  {
    copyOnWrite();
    ((Account$AccountPositionProfit)this.instance).setNet(value);
    return this;
  }
  
  public Account$AccountPositionProfit$Builder clearNet()
  {
    // clearNet runs copyOnWrite and then the message's clearNet. It is the builder's way to undo
    // setNet, as distinct from storing 0.0 through setNet.
    copyOnWrite();
    ((Account$AccountPositionProfit)this.instance).clearNet();
    return this;
  }
  
  public boolean hasUpl()
  {
    return ((Account$AccountPositionProfit)this.instance).hasUpl();
  }
  
  public double getUpl()
  {
    return ((Account$AccountPositionProfit)this.instance).getUpl();
  }
  
  public Account$AccountPositionProfit$Builder setUpl(double value)
  {
    copyOnWrite();
    ((Account$AccountPositionProfit)this.instance).setUpl(value);
    return this;
  }
  
  public Account$AccountPositionProfit$Builder clearUpl()
  {
    copyOnWrite();
    ((Account$AccountPositionProfit)this.instance).clearUpl();
    return this;
  }
  
  /**
   * UplTrade, Rpl and the Usd amounts follow the same has, get, set and clear pattern as Net. Each
   * mutator returns this, so several amounts can be filled in one chained call.
   */
  public boolean hasUplTrade()
  {
    return ((Account$AccountPositionProfit)this.instance).hasUplTrade();
  }
  
  public double getUplTrade()
  {
    return ((Account$AccountPositionProfit)this.instance).getUplTrade();
  }
  
  public Account$AccountPositionProfit$Builder setUplTrade(double value)
  {
    copyOnWrite();
    ((Account$AccountPositionProfit)this.instance).setUplTrade(value);
    return this;
  }
  
  public Account$AccountPositionProfit$Builder clearUplTrade()
  {
    copyOnWrite();
    ((Account$AccountPositionProfit)this.instance).clearUplTrade();
    return this;
  }
  
  public boolean hasRpl()
  {
    return ((Account$AccountPositionProfit)this.instance).hasRpl();
  }
  
  public double getRpl()
  {
    return ((Account$AccountPositionProfit)this.instance).getRpl();
  }
  
  public Account$AccountPositionProfit$Builder setRpl(double value)
  {
    copyOnWrite();
    ((Account$AccountPositionProfit)this.instance).setRpl(value);
    return this;
  }
  
  public Account$AccountPositionProfit$Builder clearRpl()
  {
    copyOnWrite();
    ((Account$AccountPositionProfit)this.instance).clearRpl();
    return this;
  }
  
  /**
   * The Usd amounts are fields of their own: setUplUsd passes the given double straight to the
   * message, and nothing in this builder derives it from getUpl.
   */
  public boolean hasUplUsd()
  {
    return ((Account$AccountPositionProfit)this.instance).hasUplUsd();
  }
  
  public double getUplUsd()
  {
    return ((Account$AccountPositionProfit)this.instance).getUplUsd();
  }
  
  public Account$AccountPositionProfit$Builder setUplUsd(double value)
  {
    copyOnWrite();
    ((Account$AccountPositionProfit)this.instance).setUplUsd(value);
    return this;
  }
  
  public Account$AccountPositionProfit$Builder clearUplUsd()
  {
    copyOnWrite();
    ((Account$AccountPositionProfit)this.instance).clearUplUsd();
    return this;
  }
  
  public boolean hasUplTradeUsd()
  {
    return ((Account$AccountPositionProfit)this.instance).hasUplTradeUsd();
  }
  
  public double getUplTradeUsd()
  {
    return ((Account$AccountPositionProfit)this.instance).getUplTradeUsd();
  }
  
  public Account$AccountPositionProfit$Builder setUplTradeUsd(double value)
  {
    copyOnWrite();
    ((Account$AccountPositionProfit)this.instance).setUplTradeUsd(value);
    return this;
  }
  
  public Account$AccountPositionProfit$Builder clearUplTradeUsd()
  {
    copyOnWrite();
    ((Account$AccountPositionProfit)this.instance).clearUplTradeUsd();
    return this;
  }
  
  public boolean hasRplUsd()
  {
    return ((Account$AccountPositionProfit)this.instance).hasRplUsd();
  }
  
  public double getRplUsd()
  {
    return ((Account$AccountPositionProfit)this.instance).getRplUsd();
  }
  
  public Account$AccountPositionProfit$Builder setRplUsd(double value)
  {
    copyOnWrite();
    ((Account$AccountPositionProfit)this.instance).setRplUsd(value);
    return this;
  }
  
  public Account$AccountPositionProfit$Builder clearRplUsd()
  {
    copyOnWrite();
    ((Account$AccountPositionProfit)this.instance).clearRplUsd();
    return this;
  }
  
  /**
   * The Day amounts, from DayNet on, follow the plain ones field for field. This builder never
   * copies one into the other, so setDayRpl only ever calls the message's setDayRpl.
   */
  public boolean hasDayNet()
  {
    return ((Account$AccountPositionProfit)this.instance).hasDayNet();
  }
  
  public double getDayNet()
  {
    return ((Account$AccountPositionProfit)this.instance).getDayNet();
  }
  
  public Account$AccountPositionProfit$Builder setDayNet(double value)
  {
    copyOnWrite();
    ((Account$AccountPositionProfit)this.instance).setDayNet(value);
    return this;
  }
  
  public Account$AccountPositionProfit$Builder clearDayNet()
  {
    copyOnWrite();
    ((Account$AccountPositionProfit)this.instance).clearDayNet();
    return this;
  }
  
  public boolean hasDayRpl()
  {
    return ((Account$AccountPositionProfit)this.instance).hasDayRpl();
  }
  
  public double getDayRpl()
  {
    return ((Account$AccountPositionProfit)this.instance).getDayRpl();
  }
  
  public Account$AccountPositionProfit$Builder setDayRpl(double value)
  {
    copyOnWrite();
    ((Account$AccountPositionProfit)this.instance).setDayRpl(value);
    return this;
  }
  
  public Account$AccountPositionProfit$Builder clearDayRpl()
  {
    copyOnWrite();
    ((Account$AccountPositionProfit)this.instance).clearDayRpl();
    return this;
  }
  
  public boolean hasDayRplUsd()
  {
    return ((Account$AccountPositionProfit)this.instance).hasDayRplUsd();
  }
  
  public double getDayRplUsd()
  {
    return ((Account$AccountPositionProfit)this.instance).getDayRplUsd();
  }
  
  public Account$AccountPositionProfit$Builder setDayRplUsd(double value)
  {
    copyOnWrite();
    ((Account$AccountPositionProfit)this.instance).setDayRplUsd(value);
    return this;
  }
  
  public Account$AccountPositionProfit$Builder clearDayRplUsd()
  {
    copyOnWrite();
    ((Account$AccountPositionProfit)this.instance).clearDayRplUsd();
    return this;
  }
  
  public boolean hasDayUpl()
  {
    return ((Account$AccountPositionProfit)this.instance).hasDayUpl();
  }
  
  public double getDayUpl()
  {
    return ((Account$AccountPositionProfit)this.instance).getDayUpl();
  }
  
  public Account$AccountPositionProfit$Builder setDayUpl(double value)
  {
    copyOnWrite();
    ((Account$AccountPositionProfit)this.instance).setDayUpl(value);
    return this;
  }
  
  public Account$AccountPositionProfit$Builder clearDayUpl()
  {
    copyOnWrite();
    ((Account$AccountPositionProfit)this.instance).clearDayUpl();
    return this;
  }
  
  public boolean hasDayUplTrade()
  {
    return ((Account$AccountPositionProfit)this.instance).hasDayUplTrade();
  }
  
  public double getDayUplTrade()
  {
    return ((Account$AccountPositionProfit)this.instance).getDayUplTrade();
  }
  
  public Account$AccountPositionProfit$Builder setDayUplTrade(double value)
  {
    copyOnWrite();
    ((Account$AccountPositionProfit)this.instance).setDayUplTrade(value);
    return this;
  }
  
  public Account$AccountPositionProfit$Builder clearDayUplTrade()
  {
    copyOnWrite();
    ((Account$AccountPositionProfit)this.instance).clearDayUplTrade();
    return this;
  }
  
  public boolean hasDayUplUsd()
  {
    return ((Account$AccountPositionProfit)this.instance).hasDayUplUsd();
  }
  
  public double getDayUplUsd()
  {
    return ((Account$AccountPositionProfit)this.instance).getDayUplUsd();
  }
  
  public Account$AccountPositionProfit$Builder setDayUplUsd(double value)
  {
    copyOnWrite();
    ((Account$AccountPositionProfit)this.instance).setDayUplUsd(value);
    return this;
  }
  
  public Account$AccountPositionProfit$Builder clearDayUplUsd()
  {
    copyOnWrite();
    ((Account$AccountPositionProfit)this.instance).clearDayUplUsd();
    return this;
  }
  
  public boolean hasDayUplTradeUsd()
  {
    return ((Account$AccountPositionProfit)this.instance).hasDayUplTradeUsd();
  }
  
  public double getDayUplTradeUsd()
  {
    return ((Account$AccountPositionProfit)this.instance).getDayUplTradeUsd();
  }
  
  public Account$AccountPositionProfit$Builder setDayUplTradeUsd(double value)
  {
    copyOnWrite();
    ((Account$AccountPositionProfit)this.instance).setDayUplTradeUsd(value);
    return this;
  }
  
  /**
   * A new field added here needs the same steps as the rest: has and get read instance directly,
   * while set and clear call copyOnWrite before delegating and then return this.
   */
  public Account$AccountPositionProfit$Builder clearDayUplTradeUsd()
  {
    copyOnWrite();
    ((Account$AccountPositionProfit)this.instance).clearDayUplTradeUsd();
    return this;
  }
}
