/*
 * Builds InstrumentPnLPositionUpdate protobuf-lite messages one field at a time around a single
 * message held in the inherited instance field. Every read (has, get, getBytes) goes straight to
 * that instance. Every write (set, setBytes, clear) first calls copyOnWrite, so a message already
 * returned from build is not changed by later edits, then calls the matching method on the
 * instance and returns this for chaining. The fields cover identifiers, fill and order quantities,
 * profit-and-loss figures, position quantities and two trailing int fields, ssboe and usecs.
 * Typical use is a chain of setters followed by build from the base class.
 */
package com.melsanex.platform.service.rithmic.protocol;

/**
 * Builder for InstrumentPnLPositionUpdate messages.
 */
public final class InstrumentPnlPositionUpdate$InstrumentPnLPositionUpdate$Builder extends
        com.google.protobuf.GeneratedMessageLite.Builder<
            InstrumentPnlPositionUpdate$InstrumentPnLPositionUpdate, InstrumentPnlPositionUpdate$InstrumentPnLPositionUpdate$Builder>
        implements
        InstrumentPnlPositionUpdate$InstrumentPnLPositionUpdateOrBuilder {
  /**
   * The constructor is package-private, so only code in this package can create the builder
   * directly. The base builder starts from DEFAULT_INSTANCE, so every field begins unset and each
   * has method reports false until its setter runs.
   */
  InstrumentPnlPositionUpdate$InstrumentPnLPositionUpdate$Builder() {
    super(InstrumentPnlPositionUpdate$InstrumentPnLPositionUpdate.DEFAULT_INSTANCE);
  }
  /**
   * Reads use the current instance without calling copyOnWrite, so asking a builder for a value
   * never copies the message. hasTemplateId separates an explicitly set value from the default
   * that getTemplateId returns when the field is unset.
   */
  @Override
  public boolean hasTemplateId() {
    return instance.hasTemplateId();
  }
  @Override
  public int getTemplateId() {
    return instance.getTemplateId();
  }
  /**
   * copyOnWrite must come before the write. Without it, a builder that has already produced a
   * message through build would write into that same object, and a message already handed to other
   * code would change underneath it. Returning this lets calls chain, as in
   * setTemplateId(n).setIsSnapshot(true).
   */
  public InstrumentPnlPositionUpdate$InstrumentPnLPositionUpdate$Builder setTemplateId(int value) {
    copyOnWrite();
    instance.setTemplateId(value);
    return this;
  }
  /**
   * Clearing goes through copyOnWrite for the same reason as setting. Afterwards hasTemplateId is
   * false and getTemplateId gives the field default again. Clearing therefore differs from setting
   * the default value, which still reports the field as present.
   */
  public InstrumentPnlPositionUpdate$InstrumentPnLPositionUpdate$Builder clearTemplateId() {
    copyOnWrite();
    instance.clearTemplateId();
    return this;
  }

  @Override
  public boolean hasIsSnapshot() {
    return instance.hasIsSnapshot();
  }
  @Override
  public boolean getIsSnapshot() {
    return instance.getIsSnapshot();
  }
  /**
   * isSnapshot is a boolean with presence. setIsSnapshot(false) leaves hasIsSnapshot true, so a
   * reader can tell an explicit false from an absent flag, while clearIsSnapshot removes the field
   * entirely.
   */
  public InstrumentPnlPositionUpdate$InstrumentPnLPositionUpdate$Builder setIsSnapshot(boolean value) {
    copyOnWrite();
    instance.setIsSnapshot(value);
    return this;
  }
  public InstrumentPnlPositionUpdate$InstrumentPnLPositionUpdate$Builder clearIsSnapshot() {
    copyOnWrite();
    instance.clearIsSnapshot();
    return this;
  }

  /**
   * fcmId, like the other text fields below, has three readers: hasFcmId for presence, getFcmId
   * for a Java String, and getFcmIdBytes for the same value as a ByteString.
   */
  @Override
  public boolean hasFcmId() {
    return instance.hasFcmId();
  }
  @Override
  public java.lang.String getFcmId() {
    return instance.getFcmId();
  }
  @Override
  public com.google.protobuf.ByteString
      getFcmIdBytes() {
    return instance.getFcmIdBytes();
  }
  /**
   * The String setter and setFcmIdBytes write the same field, so the last call wins. For example,
   * setFcmId followed by setFcmIdBytes leaves the bytes value in place.
   */
  public InstrumentPnlPositionUpdate$InstrumentPnLPositionUpdate$Builder setFcmId(
      java.lang.String value) {
    copyOnWrite();
    instance.setFcmId(value);
    return this;
  }
  public InstrumentPnlPositionUpdate$InstrumentPnLPositionUpdate$Builder clearFcmId() {
    copyOnWrite();
    instance.clearFcmId();
    return this;
  }
  /**
   * Takes the value as a ByteString, so a caller that already has bytes, for example from another
   * message's getFcmIdBytes, can pass them without first converting to a String.
   */
  public InstrumentPnlPositionUpdate$InstrumentPnLPositionUpdate$Builder setFcmIdBytes(
      com.google.protobuf.ByteString value) {
    copyOnWrite();
    instance.setFcmIdBytes(value);
    return this;
  }

  @Override
  public boolean hasIbId() {
    return instance.hasIbId();
  }
  @Override
  public java.lang.String getIbId() {
    return instance.getIbId();
  }
  @Override
  public com.google.protobuf.ByteString
      getIbIdBytes() {
    return instance.getIbIdBytes();
  }
  /**
   * ibId follows the fcmId pattern exactly. set and setBytes overwrite each other, and clear drops
   * presence as well as the value.
   */
  public InstrumentPnlPositionUpdate$InstrumentPnLPositionUpdate$Builder setIbId(
      java.lang.String value) {
    copyOnWrite();
    instance.setIbId(value);
    return this;
  }
  public InstrumentPnlPositionUpdate$InstrumentPnLPositionUpdate$Builder clearIbId() {
    copyOnWrite();
    instance.clearIbId();
    return this;
  }
  public InstrumentPnlPositionUpdate$InstrumentPnLPositionUpdate$Builder setIbIdBytes(
      com.google.protobuf.ByteString value) {
    copyOnWrite();
    instance.setIbIdBytes(value);
    return this;
  }

  @Override
  public boolean hasAccountId() {
    return instance.hasAccountId();
  }
  @Override
  public java.lang.String getAccountId() {
    return instance.getAccountId();
  }
  @Override
  public com.google.protobuf.ByteString
      getAccountIdBytes() {
    return instance.getAccountIdBytes();
  }
  /**
   * accountId is handled like fcmId and ibId. The three identifiers are independent, so this
   * builder accepts any combination of them being set or absent.
   */
  public InstrumentPnlPositionUpdate$InstrumentPnLPositionUpdate$Builder setAccountId(
      java.lang.String value) {
    copyOnWrite();
    instance.setAccountId(value);
    return this;
  }
  public InstrumentPnlPositionUpdate$InstrumentPnLPositionUpdate$Builder clearAccountId() {
    copyOnWrite();
    instance.clearAccountId();
    return this;
  }
  public InstrumentPnlPositionUpdate$InstrumentPnLPositionUpdate$Builder setAccountIdBytes(
      com.google.protobuf.ByteString value) {
    copyOnWrite();
    instance.setAccountIdBytes(value);
    return this;
  }

  @Override
  public boolean hasSymbol() {
    return instance.hasSymbol();
  }
  @Override
  public java.lang.String getSymbol() {
    return instance.getSymbol();
  }
  @Override
  public com.google.protobuf.ByteString
      getSymbolBytes() {
    return instance.getSymbolBytes();
  }
  /**
   * symbol, exchange, productCode and instrumentType are independent optional text fields. Setting
   * one does not touch the others, so a message may carry any subset of them.
   */
  public InstrumentPnlPositionUpdate$InstrumentPnLPositionUpdate$Builder setSymbol(
      java.lang.String value) {
    copyOnWrite();
    instance.setSymbol(value);
    return this;
  }
  public InstrumentPnlPositionUpdate$InstrumentPnLPositionUpdate$Builder clearSymbol() {
    copyOnWrite();
    instance.clearSymbol();
    return this;
  }
  public InstrumentPnlPositionUpdate$InstrumentPnLPositionUpdate$Builder setSymbolBytes(
      com.google.protobuf.ByteString value) {
    copyOnWrite();
    instance.setSymbolBytes(value);
    return this;
  }

  @Override
  public boolean hasExchange() {
    return instance.hasExchange();
  }
  @Override
  public java.lang.String getExchange() {
    return instance.getExchange();
  }
  @Override
  public com.google.protobuf.ByteString
      getExchangeBytes() {
    return instance.getExchangeBytes();
  }
  public InstrumentPnlPositionUpdate$InstrumentPnLPositionUpdate$Builder setExchange(
      java.lang.String value) {
    copyOnWrite();
    instance.setExchange(value);
    return this;
  }
  public InstrumentPnlPositionUpdate$InstrumentPnLPositionUpdate$Builder clearExchange() {
    copyOnWrite();
    instance.clearExchange();
    return this;
  }
  public InstrumentPnlPositionUpdate$InstrumentPnLPositionUpdate$Builder setExchangeBytes(
      com.google.protobuf.ByteString value) {
    copyOnWrite();
    instance.setExchangeBytes(value);
    return this;
  }

  @Override
  public boolean hasProductCode() {
    return instance.hasProductCode();
  }
  @Override
  public java.lang.String getProductCode() {
    return instance.getProductCode();
  }
  @Override
  public com.google.protobuf.ByteString
      getProductCodeBytes() {
    return instance.getProductCodeBytes();
  }
  public InstrumentPnlPositionUpdate$InstrumentPnLPositionUpdate$Builder setProductCode(
      java.lang.String value) {
    copyOnWrite();
    instance.setProductCode(value);
    return this;
  }
  public InstrumentPnlPositionUpdate$InstrumentPnLPositionUpdate$Builder clearProductCode() {
    copyOnWrite();
    instance.clearProductCode();
    return this;
  }
  public InstrumentPnlPositionUpdate$InstrumentPnLPositionUpdate$Builder setProductCodeBytes(
      com.google.protobuf.ByteString value) {
    copyOnWrite();
    instance.setProductCodeBytes(value);
    return this;
  }

  @Override
  public boolean hasInstrumentType() {
    return instance.hasInstrumentType();
  }
  @Override
  public java.lang.String getInstrumentType() {
    return instance.getInstrumentType();
  }
  @Override
  public com.google.protobuf.ByteString
      getInstrumentTypeBytes() {
    return instance.getInstrumentTypeBytes();
  }
  /**
   * instrumentType is free text at this level. The builder passes whatever string it receives to
   * the instance without comparing it against a fixed set of values.
   */
  public InstrumentPnlPositionUpdate$InstrumentPnLPositionUpdate$Builder setInstrumentType(
      java.lang.String value) {
    copyOnWrite();
    instance.setInstrumentType(value);
    return this;
  }
  public InstrumentPnlPositionUpdate$InstrumentPnLPositionUpdate$Builder clearInstrumentType() {
    copyOnWrite();
    instance.clearInstrumentType();
    return this;
  }
  public InstrumentPnlPositionUpdate$InstrumentPnLPositionUpdate$Builder setInstrumentTypeBytes(
      com.google.protobuf.ByteString value) {
    copyOnWrite();
    instance.setInstrumentTypeBytes(value);
    return this;
  }

  @Override
  public boolean hasFillBuyQty() {
    return instance.hasFillBuyQty();
  }
  @Override
  public int getFillBuyQty() {
    return instance.getFillBuyQty();
  }
  /**
   * Quantity fields are Java int, so a value must fit in the signed 32-bit range before it reaches
   * setFillBuyQty. This builder adds no range or sign check before delegating.
   */
  public InstrumentPnlPositionUpdate$InstrumentPnLPositionUpdate$Builder setFillBuyQty(int value) {
    copyOnWrite();
    instance.setFillBuyQty(value);
    return this;
  }
  /**
   * Clearing one quantity leaves the other quantity fields and their presence untouched. Each
   * field is reset on its own, with no bulk reset in this builder.
   */
  public InstrumentPnlPositionUpdate$InstrumentPnLPositionUpdate$Builder clearFillBuyQty() {
    copyOnWrite();
    instance.clearFillBuyQty();
    return this;
  }

  @Override
  public boolean hasFillSellQty() {
    return instance.hasFillSellQty();
  }
  @Override
  public int getFillSellQty() {
    return instance.getFillSellQty();
  }
  /**
   * Each quantity has its own presence bit, so fill, order and plain buy and sell quantities can
   * be sent independently. A getter on an unset quantity returns the field default, so check has
   * before treating that value as real.
   */
  public InstrumentPnlPositionUpdate$InstrumentPnLPositionUpdate$Builder setFillSellQty(int value) {
    copyOnWrite();
    instance.setFillSellQty(value);
    return this;
  }
  public InstrumentPnlPositionUpdate$InstrumentPnLPositionUpdate$Builder clearFillSellQty() {
    copyOnWrite();
    instance.clearFillSellQty();
    return this;
  }

  @Override
  public boolean hasOrderBuyQty() {
    return instance.hasOrderBuyQty();
  }
  @Override
  public int getOrderBuyQty() {
    return instance.getOrderBuyQty();
  }
  /**
   * orderBuyQty and orderSellQty are stored separately from the fill quantities. Setting an order
   * quantity never changes the fill values, and the reverse also holds.
   */
  public InstrumentPnlPositionUpdate$InstrumentPnLPositionUpdate$Builder setOrderBuyQty(int value) {
    copyOnWrite();
    instance.setOrderBuyQty(value);
    return this;
  }
  public InstrumentPnlPositionUpdate$InstrumentPnLPositionUpdate$Builder clearOrderBuyQty() {
    copyOnWrite();
    instance.clearOrderBuyQty();
    return this;
  }

  @Override
  public boolean hasOrderSellQty() {
    return instance.hasOrderSellQty();
  }
  @Override
  public int getOrderSellQty() {
    return instance.getOrderSellQty();
  }
  public InstrumentPnlPositionUpdate$InstrumentPnLPositionUpdate$Builder setOrderSellQty(int value) {
    copyOnWrite();
    instance.setOrderSellQty(value);
    return this;
  }
  public InstrumentPnlPositionUpdate$InstrumentPnLPositionUpdate$Builder clearOrderSellQty() {
    copyOnWrite();
    instance.clearOrderSellQty();
    return this;
  }

  @Override
  public boolean hasBuyQty() {
    return instance.hasBuyQty();
  }
  @Override
  public int getBuyQty() {
    return instance.getBuyQty();
  }
  /**
   * buyQty and sellQty are plain stored values. This builder does not derive them from the fill or
   * order quantities, so each must be set explicitly if it should be present.
   */
  public InstrumentPnlPositionUpdate$InstrumentPnLPositionUpdate$Builder setBuyQty(int value) {
    copyOnWrite();
    instance.setBuyQty(value);
    return this;
  }
  public InstrumentPnlPositionUpdate$InstrumentPnLPositionUpdate$Builder clearBuyQty() {
    copyOnWrite();
    instance.clearBuyQty();
    return this;
  }

  @Override
  public boolean hasSellQty() {
    return instance.hasSellQty();
  }
  @Override
  public int getSellQty() {
    return instance.getSellQty();
  }
  public InstrumentPnlPositionUpdate$InstrumentPnLPositionUpdate$Builder setSellQty(int value) {
    copyOnWrite();
    instance.setSellQty(value);
    return this;
  }
  public InstrumentPnlPositionUpdate$InstrumentPnLPositionUpdate$Builder clearSellQty() {
    copyOnWrite();
    instance.clearSellQty();
    return this;
  }

  @Override
  public boolean hasAvgOpenFillPrice() {
    return instance.hasAvgOpenFillPrice();
  }
  @Override
  public double getAvgOpenFillPrice() {
    return instance.getAvgOpenFillPrice();
  }
  /**
   * Price and P&L figures such as avgOpenFillPrice are Java double and carry binary floating-point
   * rounding. For example, 0.1 + 0.2 is 0.30000000000000004 as a double, so comparisons against
   * expected values should allow a tolerance.
   */
  public InstrumentPnlPositionUpdate$InstrumentPnLPositionUpdate$Builder setAvgOpenFillPrice(double value) {
    copyOnWrite();
    instance.setAvgOpenFillPrice(value);
    return this;
  }
  public InstrumentPnlPositionUpdate$InstrumentPnLPositionUpdate$Builder clearAvgOpenFillPrice() {
    copyOnWrite();
    instance.clearAvgOpenFillPrice();
    return this;
  }

  @Override
  public boolean hasDayOpenPnl() {
    return instance.hasDayOpenPnl();
  }
  @Override
  public double getDayOpenPnl() {
    return instance.getDayOpenPnl();
  }
  public InstrumentPnlPositionUpdate$InstrumentPnLPositionUpdate$Builder setDayOpenPnl(double value) {
    copyOnWrite();
    instance.setDayOpenPnl(value);
    return this;
  }
  public InstrumentPnlPositionUpdate$InstrumentPnLPositionUpdate$Builder clearDayOpenPnl() {
    copyOnWrite();
    instance.clearDayOpenPnl();
    return this;
  }

  @Override
  public boolean hasDayClosedPnl() {
    return instance.hasDayClosedPnl();
  }
  @Override
  public double getDayClosedPnl() {
    return instance.getDayClosedPnl();
  }
  public InstrumentPnlPositionUpdate$InstrumentPnLPositionUpdate$Builder setDayClosedPnl(double value) {
    copyOnWrite();
    instance.setDayClosedPnl(value);
    return this;
  }
  public InstrumentPnlPositionUpdate$InstrumentPnLPositionUpdate$Builder clearDayClosedPnl() {
    copyOnWrite();
    instance.clearDayClosedPnl();
    return this;
  }

  /**
   * Nothing in this builder computes dayPnl from dayOpenPnl and dayClosedPnl. It is set through
   * its own setter like any other field, so a caller that wants a total present must supply it.
   */
  @Override
  public boolean hasDayPnl() {
    return instance.hasDayPnl();
  }
  @Override
  public double getDayPnl() {
    return instance.getDayPnl();
  }
  public InstrumentPnlPositionUpdate$InstrumentPnLPositionUpdate$Builder setDayPnl(double value) {
    copyOnWrite();
    instance.setDayPnl(value);
    return this;
  }
  public InstrumentPnlPositionUpdate$InstrumentPnLPositionUpdate$Builder clearDayPnl() {
    copyOnWrite();
    instance.clearDayPnl();
    return this;
  }

  @Override
  public boolean hasDayOpenPnlOffset() {
    return instance.hasDayOpenPnlOffset();
  }
  @Override
  public double getDayOpenPnlOffset() {
    return instance.getDayOpenPnlOffset();
  }
  /**
   * The two offset fields are separate doubles with their own presence. In this builder they are
   * not linked to the P&L values they sit beside.
   */
  public InstrumentPnlPositionUpdate$InstrumentPnLPositionUpdate$Builder setDayOpenPnlOffset(double value) {
    copyOnWrite();
    instance.setDayOpenPnlOffset(value);
    return this;
  }
  public InstrumentPnlPositionUpdate$InstrumentPnLPositionUpdate$Builder clearDayOpenPnlOffset() {
    copyOnWrite();
    instance.clearDayOpenPnlOffset();
    return this;
  }

  @Override
  public boolean hasDayClosedPnlOffset() {
    return instance.hasDayClosedPnlOffset();
  }
  @Override
  public double getDayClosedPnlOffset() {
    return instance.getDayClosedPnlOffset();
  }
  public InstrumentPnlPositionUpdate$InstrumentPnLPositionUpdate$Builder setDayClosedPnlOffset(double value) {
    copyOnWrite();
    instance.setDayClosedPnlOffset(value);
    return this;
  }
  public InstrumentPnlPositionUpdate$InstrumentPnLPositionUpdate$Builder clearDayClosedPnlOffset() {
    copyOnWrite();
    instance.clearDayClosedPnlOffset();
    return this;
  }

  @Override
  public boolean hasMtmSecurity() {
    return instance.hasMtmSecurity();
  }
  @Override
  public java.lang.String getMtmSecurity() {
    return instance.getMtmSecurity();
  }
  @Override
  public com.google.protobuf.ByteString
      getMtmSecurityBytes() {
    return instance.getMtmSecurityBytes();
  }
  /**
   * mtmSecurity is optional text handled the same way as the identifier fields above, with String
   * and ByteString setters writing the same value.
   */
  public InstrumentPnlPositionUpdate$InstrumentPnLPositionUpdate$Builder setMtmSecurity(
      java.lang.String value) {
    copyOnWrite();
    instance.setMtmSecurity(value);
    return this;
  }
  public InstrumentPnlPositionUpdate$InstrumentPnLPositionUpdate$Builder clearMtmSecurity() {
    copyOnWrite();
    instance.clearMtmSecurity();
    return this;
  }
  public InstrumentPnlPositionUpdate$InstrumentPnLPositionUpdate$Builder setMtmSecurityBytes(
      com.google.protobuf.ByteString value) {
    copyOnWrite();
    instance.setMtmSecurityBytes(value);
    return this;
  }

  @Override
  public boolean hasOpenLongOptionsValue() {
    return instance.hasOpenLongOptionsValue();
  }
  @Override
  public java.lang.String getOpenLongOptionsValue() {
    return instance.getOpenLongOptionsValue();
  }
  @Override
  public com.google.protobuf.ByteString
      getOpenLongOptionsValueBytes() {
    return instance.getOpenLongOptionsValueBytes();
  }
  /**
   * Unlike the day P&L fields, the options value fields are String rather than double. Any numeric
   * parsing or formatting is therefore the caller's job, and this builder passes any string
   * through as given.
   */
  public InstrumentPnlPositionUpdate$InstrumentPnLPositionUpdate$Builder setOpenLongOptionsValue(
      java.lang.String value) {
    copyOnWrite();
    instance.setOpenLongOptionsValue(value);
    return this;
  }
  public InstrumentPnlPositionUpdate$InstrumentPnLPositionUpdate$Builder clearOpenLongOptionsValue() {
    copyOnWrite();
    instance.clearOpenLongOptionsValue();
    return this;
  }
  public InstrumentPnlPositionUpdate$InstrumentPnLPositionUpdate$Builder setOpenLongOptionsValueBytes(
      com.google.protobuf.ByteString value) {
    copyOnWrite();
    instance.setOpenLongOptionsValueBytes(value);
    return this;
  }

  @Override
  public boolean hasOpenShortOptionsValue() {
    return instance.hasOpenShortOptionsValue();
  }
  @Override
  public java.lang.String getOpenShortOptionsValue() {
    return instance.getOpenShortOptionsValue();
  }
  @Override
  public com.google.protobuf.ByteString
      getOpenShortOptionsValueBytes() {
    return instance.getOpenShortOptionsValueBytes();
  }
  public InstrumentPnlPositionUpdate$InstrumentPnLPositionUpdate$Builder setOpenShortOptionsValue(
      java.lang.String value) {
    copyOnWrite();
    instance.setOpenShortOptionsValue(value);
    return this;
  }
  public InstrumentPnlPositionUpdate$InstrumentPnLPositionUpdate$Builder clearOpenShortOptionsValue() {
    copyOnWrite();
    instance.clearOpenShortOptionsValue();
    return this;
  }
  public InstrumentPnlPositionUpdate$InstrumentPnLPositionUpdate$Builder setOpenShortOptionsValueBytes(
      com.google.protobuf.ByteString value) {
    copyOnWrite();
    instance.setOpenShortOptionsValueBytes(value);
    return this;
  }

  @Override
  public boolean hasClosedOptionsValue() {
    return instance.hasClosedOptionsValue();
  }
  @Override
  public java.lang.String getClosedOptionsValue() {
    return instance.getClosedOptionsValue();
  }
  @Override
  public com.google.protobuf.ByteString
      getClosedOptionsValueBytes() {
    return instance.getClosedOptionsValueBytes();
  }
  public InstrumentPnlPositionUpdate$InstrumentPnLPositionUpdate$Builder setClosedOptionsValue(
      java.lang.String value) {
    copyOnWrite();
    instance.setClosedOptionsValue(value);
    return this;
  }
  public InstrumentPnlPositionUpdate$InstrumentPnLPositionUpdate$Builder clearClosedOptionsValue() {
    copyOnWrite();
    instance.clearClosedOptionsValue();
    return this;
  }
  public InstrumentPnlPositionUpdate$InstrumentPnLPositionUpdate$Builder setClosedOptionsValueBytes(
      com.google.protobuf.ByteString value) {
    copyOnWrite();
    instance.setClosedOptionsValueBytes(value);
    return this;
  }

  @Override
  public boolean hasOptionCashReserved() {
    return instance.hasOptionCashReserved();
  }
  @Override
  public java.lang.String getOptionCashReserved() {
    return instance.getOptionCashReserved();
  }
  @Override
  public com.google.protobuf.ByteString
      getOptionCashReservedBytes() {
    return instance.getOptionCashReservedBytes();
  }
  /**
   * optionCashReserved is also carried as text. A caller holding a number must turn it into a
   * String before calling this setter, or into bytes for the ByteString form.
   */
  public InstrumentPnlPositionUpdate$InstrumentPnLPositionUpdate$Builder setOptionCashReserved(
      java.lang.String value) {
    copyOnWrite();
    instance.setOptionCashReserved(value);
    return this;
  }
  public InstrumentPnlPositionUpdate$InstrumentPnLPositionUpdate$Builder clearOptionCashReserved() {
    copyOnWrite();
    instance.clearOptionCashReserved();
    return this;
  }
  public InstrumentPnlPositionUpdate$InstrumentPnLPositionUpdate$Builder setOptionCashReservedBytes(
      com.google.protobuf.ByteString value) {
    copyOnWrite();
    instance.setOptionCashReservedBytes(value);
    return this;
  }

  @Override
  public boolean hasOpenPositionPnl() {
    return instance.hasOpenPositionPnl();
  }
  @Override
  public java.lang.String getOpenPositionPnl() {
    return instance.getOpenPositionPnl();
  }
  @Override
  public com.google.protobuf.ByteString
      getOpenPositionPnlBytes() {
    return instance.getOpenPositionPnlBytes();
  }
  /**
   * openPositionPnl is text, while openPositionQuantity right after it is an int. The pair is set
   * with two separate calls, and nothing in this builder keeps them consistent.
   */
  public InstrumentPnlPositionUpdate$InstrumentPnLPositionUpdate$Builder setOpenPositionPnl(
      java.lang.String value) {
    copyOnWrite();
    instance.setOpenPositionPnl(value);
    return this;
  }
  public InstrumentPnlPositionUpdate$InstrumentPnLPositionUpdate$Builder clearOpenPositionPnl() {
    copyOnWrite();
    instance.clearOpenPositionPnl();
    return this;
  }
  public InstrumentPnlPositionUpdate$InstrumentPnLPositionUpdate$Builder setOpenPositionPnlBytes(
      com.google.protobuf.ByteString value) {
    copyOnWrite();
    instance.setOpenPositionPnlBytes(value);
    return this;
  }

  @Override
  public boolean hasOpenPositionQuantity() {
    return instance.hasOpenPositionQuantity();
  }
  @Override
  public int getOpenPositionQuantity() {
    return instance.getOpenPositionQuantity();
  }
  public InstrumentPnlPositionUpdate$InstrumentPnLPositionUpdate$Builder setOpenPositionQuantity(int value) {
    copyOnWrite();
    instance.setOpenPositionQuantity(value);
    return this;
  }
  public InstrumentPnlPositionUpdate$InstrumentPnLPositionUpdate$Builder clearOpenPositionQuantity() {
    copyOnWrite();
    instance.clearOpenPositionQuantity();
    return this;
  }

  @Override
  public boolean hasClosedPositionPnl() {
    return instance.hasClosedPositionPnl();
  }
  @Override
  public java.lang.String getClosedPositionPnl() {
    return instance.getClosedPositionPnl();
  }
  @Override
  public com.google.protobuf.ByteString
      getClosedPositionPnlBytes() {
    return instance.getClosedPositionPnlBytes();
  }
  /**
   * closedPositionPnl and closedPositionQuantity mirror the open-position pair: one text and one
   * int, each with its own presence, set and cleared independently.
   */
  public InstrumentPnlPositionUpdate$InstrumentPnLPositionUpdate$Builder setClosedPositionPnl(
      java.lang.String value) {
    copyOnWrite();
    instance.setClosedPositionPnl(value);
    return this;
  }
  public InstrumentPnlPositionUpdate$InstrumentPnLPositionUpdate$Builder clearClosedPositionPnl() {
    copyOnWrite();
    instance.clearClosedPositionPnl();
    return this;
  }
  public InstrumentPnlPositionUpdate$InstrumentPnLPositionUpdate$Builder setClosedPositionPnlBytes(
      com.google.protobuf.ByteString value) {
    copyOnWrite();
    instance.setClosedPositionPnlBytes(value);
    return this;
  }

  @Override
  public boolean hasClosedPositionQuantity() {
    return instance.hasClosedPositionQuantity();
  }
  @Override
  public int getClosedPositionQuantity() {
    return instance.getClosedPositionQuantity();
  }
  public InstrumentPnlPositionUpdate$InstrumentPnLPositionUpdate$Builder setClosedPositionQuantity(int value) {
    copyOnWrite();
    instance.setClosedPositionQuantity(value);
    return this;
  }
  public InstrumentPnlPositionUpdate$InstrumentPnLPositionUpdate$Builder clearClosedPositionQuantity() {
    copyOnWrite();
    instance.clearClosedPositionQuantity();
    return this;
  }

  @Override
  public boolean hasNetQuantity() {
    return instance.hasNetQuantity();
  }
  @Override
  public int getNetQuantity() {
    return instance.getNetQuantity();
  }
  /**
   * netQuantity is stored as given. This builder does not compute it from buyQty and sellQty, so a
   * caller sending buyQty 5 and sellQty 2 must also set netQuantity 3 itself if it wants that
   * value present.
   */
  public InstrumentPnlPositionUpdate$InstrumentPnLPositionUpdate$Builder setNetQuantity(int value) {
    copyOnWrite();
    instance.setNetQuantity(value);
    return this;
  }
  public InstrumentPnlPositionUpdate$InstrumentPnLPositionUpdate$Builder clearNetQuantity() {
    copyOnWrite();
    instance.clearNetQuantity();
    return this;
  }

  @Override
  public boolean hasSsboe() {
    return instance.hasSsboe();
  }
  @Override
  public int getSsboe() {
    return instance.getSsboe();
  }
  /**
   * ssboe and usecs are two independent int fields with separate presence bits. Setting one never
   * sets the other, so a reader that needs both must check both has methods.
   */
  public InstrumentPnlPositionUpdate$InstrumentPnLPositionUpdate$Builder setSsboe(int value) {
    copyOnWrite();
    instance.setSsboe(value);
    return this;
  }
  public InstrumentPnlPositionUpdate$InstrumentPnLPositionUpdate$Builder clearSsboe() {
    copyOnWrite();
    instance.clearSsboe();
    return this;
  }

  @Override
  public boolean hasUsecs() {
    return instance.hasUsecs();
  }
  @Override
  public int getUsecs() {
    return instance.getUsecs();
  }
  /**
   * Because every setter calls copyOnWrite first, a builder can be reused. For example, build
   * once, change usecs, then build again: the first message keeps its old usecs value.
   */
  public InstrumentPnlPositionUpdate$InstrumentPnLPositionUpdate$Builder setUsecs(int value) {
    copyOnWrite();
    instance.setUsecs(value);
    return this;
  }
  public InstrumentPnlPositionUpdate$InstrumentPnLPositionUpdate$Builder clearUsecs() {
    copyOnWrite();
    instance.clearUsecs();
    return this;
  }
}
