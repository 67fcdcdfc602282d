/*
 * Declares the read-only view of an account profit-and-loss and position update message for the
 * protobuf lite runtime, nested in a holder class that cannot be instantiated. Each field is
 * exposed as a has/get pair, so a reader checks presence before trusting a value. Each string
 * field also has a Bytes accessor for its encoded form. Quantities are plain ints, while balances,
 * margins, buying power and P&L figures are carried as strings, which leaves numeric parsing and
 * precision to the caller.
 */
package com.melsanex.platform.service.rithmic.protocol;

/**
 * Protobuf type {@code AccountPnLPositionUpdate}
 */
public final class AccountPnlPositionUpdate {
  /**
   * The constructor is private so the holder is never created; it only groups the nested types.
   */
  private AccountPnlPositionUpdate() {}

  /**
   * No extensions are declared, so the body is empty and the registry is left unchanged; callers
   * can still invoke it in the same way as for other generated holders.
   */
  public static void registerAllExtensions(
      com.google.protobuf.ExtensionRegistryLite registry) {}
  /**
   * Both a built message and its builder can satisfy this interface, so code that only reads
   * fields can accept either one without forcing a build.
   */
  public interface AccountPnLPositionUpdateOrBuilder
      extends
      com.google.protobuf.MessageLiteOrBuilder {

    /**
     * Under protobuf optional-field rules, an unset int getter returns the field default, so
     * hasTemplateId is the only way to tell an absent id from an explicit zero.
     */
    boolean hasTemplateId();
    int getTemplateId();

    /**
     * Likewise, getIsSnapshot returns its default when unset, so check hasIsSnapshot before
     * treating the returned value as meaningful.
     */
    boolean hasIsSnapshot();
    boolean getIsSnapshot();

    boolean hasFcmId();
    java.lang.String getFcmId();
    /**
     * Returns the UTF-8 encoding of getFcmId, so the value can be passed on without decoding it.
     * Every String field below has the same pairing.
     */
    com.google.protobuf.ByteString
        getFcmIdBytes();

    boolean hasIbId();
    java.lang.String getIbId();
    com.google.protobuf.ByteString
        getIbIdBytes();

    boolean hasAccountId();
    java.lang.String getAccountId();
    com.google.protobuf.ByteString
        getAccountIdBytes();

    /**
     * Fill, order and overall quantities are kept separately for each side, and nothing in this
     * interface combines them.
     */
    boolean hasFillBuyQty();
    int getFillBuyQty();

    boolean hasFillSellQty();
    int getFillSellQty();

    boolean hasOrderBuyQty();
    int getOrderBuyQty();

    boolean hasOrderSellQty();
    int getOrderSellQty();

    boolean hasBuyQty();
    int getBuyQty();

    boolean hasSellQty();
    int getSellQty();

    /**
     * An unset string field yields its default rather than null, so check the matching has method
     * before parsing this or any balance below as a number.
     */
    boolean hasOpenLongOptionsValue();
    java.lang.String getOpenLongOptionsValue();
    com.google.protobuf.ByteString
        getOpenLongOptionsValueBytes();

    boolean hasOpenShortOptionsValue();
    java.lang.String getOpenShortOptionsValue();
    com.google.protobuf.ByteString
        getOpenShortOptionsValueBytes();

    boolean hasClosedOptionsValue();
    java.lang.String getClosedOptionsValue();
    com.google.protobuf.ByteString
        getClosedOptionsValueBytes();

    boolean hasOptionCashReserved();
    java.lang.String getOptionCashReserved();
    com.google.protobuf.ByteString
        getOptionCashReservedBytes();

    boolean hasRmsAccountCommission();
    java.lang.String getRmsAccountCommission();
    com.google.protobuf.ByteString
        getRmsAccountCommissionBytes();

    boolean hasOpenPositionPnl();
    java.lang.String getOpenPositionPnl();
    com.google.protobuf.ByteString
        getOpenPositionPnlBytes();

    boolean hasOpenPositionQuantity();
    int getOpenPositionQuantity();

    boolean hasClosedPositionPnl();
    java.lang.String getClosedPositionPnl();
    com.google.protobuf.ByteString
        getClosedPositionPnlBytes();

    boolean hasClosedPositionQuantity();
    int getClosedPositionQuantity();

    /**
     * The net quantity is a field of its own and is not derived from the buy and sell counts here,
     * so it can be present even when those counts are absent.
     */
    boolean hasNetQuantity();
    int getNetQuantity();

    boolean hasExcessBuyMargin();
    java.lang.String getExcessBuyMargin();
    com.google.protobuf.ByteString
        getExcessBuyMarginBytes();

    boolean hasMarginBalance();
    java.lang.String getMarginBalance();
    com.google.protobuf.ByteString
        getMarginBalanceBytes();

    boolean hasMinMarginBalance();
    java.lang.String getMinMarginBalance();
    com.google.protobuf.ByteString
        getMinMarginBalanceBytes();

    boolean hasMinAccountBalance();
    java.lang.String getMinAccountBalance();
    com.google.protobuf.ByteString
        getMinAccountBalanceBytes();

    boolean hasAccountBalance();
    java.lang.String getAccountBalance();
    com.google.protobuf.ByteString
        getAccountBalanceBytes();

    boolean hasCashOnHand();
    java.lang.String getCashOnHand();
    com.google.protobuf.ByteString
        getCashOnHandBytes();

    boolean hasOptionClosedPnl();
    java.lang.String getOptionClosedPnl();
    com.google.protobuf.ByteString
        getOptionClosedPnlBytes();

    boolean hasPercentMaximumAllowableLoss();
    java.lang.String getPercentMaximumAllowableLoss();
    com.google.protobuf.ByteString
        getPercentMaximumAllowableLossBytes();

    boolean hasOptionOpenPnl();
    java.lang.String getOptionOpenPnl();
    com.google.protobuf.ByteString
        getOptionOpenPnlBytes();

    boolean hasMtmAccount();
    java.lang.String getMtmAccount();
    com.google.protobuf.ByteString
        getMtmAccountBytes();

    boolean hasAvailableBuyingPower();
    java.lang.String getAvailableBuyingPower();
    com.google.protobuf.ByteString
        getAvailableBuyingPowerBytes();

    boolean hasUsedBuyingPower();
    java.lang.String getUsedBuyingPower();
    com.google.protobuf.ByteString
        getUsedBuyingPowerBytes();

    boolean hasReservedBuyingPower();
    java.lang.String getReservedBuyingPower();
    com.google.protobuf.ByteString
        getReservedBuyingPowerBytes();

    boolean hasExcessSellMargin();
    java.lang.String getExcessSellMargin();
    com.google.protobuf.ByteString
        getExcessSellMarginBytes();

    boolean hasDayOpenPnl();
    java.lang.String getDayOpenPnl();
    com.google.protobuf.ByteString
        getDayOpenPnlBytes();

    boolean hasDayClosedPnl();
    java.lang.String getDayClosedPnl();
    com.google.protobuf.ByteString
        getDayClosedPnlBytes();

    boolean hasDayPnl();
    java.lang.String getDayPnl();
    com.google.protobuf.ByteString
        getDayPnlBytes();

    boolean hasDayOpenPnlOffset();
    java.lang.String getDayOpenPnlOffset();
    com.google.protobuf.ByteString
        getDayOpenPnlOffsetBytes();

    boolean hasDayClosedPnlOffset();
    java.lang.String getDayClosedPnlOffset();
    com.google.protobuf.ByteString
        getDayClosedPnlOffsetBytes();

    /**
     * getSsboe and getUsecs each return their int default when unset, so check both has methods
     * before combining the two values.
     */
    boolean hasSsboe();
    int getSsboe();

    boolean hasUsecs();
    int getUsecs();
  }
}
