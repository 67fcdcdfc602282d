package com.melsanex.platform.service.rithmic.rti;

import com.google.protobuf.GeneratedMessageLite;

public final class InstrumentPnLPositionUpdate extends com.google.protobuf.GeneratedMessageLite<InstrumentPnLPositionUpdate, InstrumentPnLPositionUpdate.Builder>
    implements InstrumentPnLPositionUpdateOrBuilder {
  private InstrumentPnLPositionUpdate() {
    fcmId_ = "";
    ibId_ = "";
    accountId_ = "";
    symbol_ = "";
    exchange_ = "";
    productCode_ = "";
    instrumentType_ = "";
    mtmSecurity_ = "";
    openLongOptionsValue_ = "";
    openShortOptionsValue_ = "";
    closedOptionsValue_ = "";
    optionCashReserved_ = "";
    openPositionPnl_ = "";
    closedPositionPnl_ = "";
  }
  private int bitField0_;
  private int bitField1_;
  public static final int TEMPLATE_ID_FIELD_NUMBER = 154467;
  private int templateId_;
  @Override
  public boolean hasTemplateId() {
    return ((bitField0_ & 0x00000001) != 0);
  }
  @Override
  public int getTemplateId() {
    return templateId_;
  }
  final void setTemplateId(int value) {
    bitField0_ |= 0x00000001;
    templateId_ = value;
  }
  final void clearTemplateId() {
    bitField0_ = (bitField0_ & ~0x00000001);
    templateId_ = 0;
  }

  public static final int IS_SNAPSHOT_FIELD_NUMBER = 110121;
  private boolean isSnapshot_;
  @Override
  public boolean hasIsSnapshot() {
    return ((bitField0_ & 0x00000002) != 0);
  }
  @Override
  public boolean getIsSnapshot() {
    return isSnapshot_;
  }
  final void setIsSnapshot(boolean value) {
    bitField0_ |= 0x00000002;
    isSnapshot_ = value;
  }
  final void clearIsSnapshot() {
    bitField0_ = (bitField0_ & ~0x00000002);
    isSnapshot_ = false;
  }

  public static final int FCM_ID_FIELD_NUMBER = 154013;
  private String fcmId_;
  @Override
  public boolean hasFcmId() {
    return ((bitField0_ & 0x00000004) != 0);
  }
  @Override
  public String getFcmId() {
    return fcmId_;
  }
  @Override
  public com.google.protobuf.ByteString
      getFcmIdBytes() {
    return com.google.protobuf.ByteString.copyFromUtf8(fcmId_);
  }
  final void setFcmId(
      String value) {
    value.getClass();
  bitField0_ |= 0x00000004;
    fcmId_ = value;
  }
  final void clearFcmId() {
    bitField0_ = (bitField0_ & ~0x00000004);
    fcmId_ = getDefaultInstance().getFcmId();
  }
  final void setFcmIdBytes(com.google.protobuf.ByteString value) {
    fcmId_ = value.toStringUtf8();
    bitField0_ |= 0x00000004;
  }

  public static final int IB_ID_FIELD_NUMBER = 154014;
  private String ibId_;
  @Override
  public boolean hasIbId() {
    return ((bitField0_ & 0x00000008) != 0);
  }
  @Override
  public String getIbId() {
    return ibId_;
  }
  @Override
  public com.google.protobuf.ByteString
      getIbIdBytes() {
    return com.google.protobuf.ByteString.copyFromUtf8(ibId_);
  }
  final void setIbId(
      String value) {
    value.getClass();
  bitField0_ |= 0x00000008;
    ibId_ = value;
  }
  final void clearIbId() {
    bitField0_ = (bitField0_ & ~0x00000008);
    ibId_ = getDefaultInstance().getIbId();
  }
  final void setIbIdBytes(com.google.protobuf.ByteString value) {
    ibId_ = value.toStringUtf8();
    bitField0_ |= 0x00000008;
  }

  public static final int ACCOUNT_ID_FIELD_NUMBER = 154008;
  private String accountId_;
  @Override
  public boolean hasAccountId() {
    return ((bitField0_ & 0x00000010) != 0);
  }
  @Override
  public String getAccountId() {
    return accountId_;
  }
  @Override
  public com.google.protobuf.ByteString
      getAccountIdBytes() {
    return com.google.protobuf.ByteString.copyFromUtf8(accountId_);
  }
  final void setAccountId(
      String value) {
    value.getClass();
  bitField0_ |= 0x00000010;
    accountId_ = value;
  }
  final void clearAccountId() {
    bitField0_ = (bitField0_ & ~0x00000010);
    accountId_ = getDefaultInstance().getAccountId();
  }
  final void setAccountIdBytes(com.google.protobuf.ByteString value) {
    accountId_ = value.toStringUtf8();
    bitField0_ |= 0x00000010;
  }

  public static final int SYMBOL_FIELD_NUMBER = 110100;
  private String symbol_;
  @Override
  public boolean hasSymbol() {
    return ((bitField0_ & 0x00000020) != 0);
  }
  @Override
  public String getSymbol() {
    return symbol_;
  }
  @Override
  public com.google.protobuf.ByteString
      getSymbolBytes() {
    return com.google.protobuf.ByteString.copyFromUtf8(symbol_);
  }
  final void setSymbol(
      String value) {
    value.getClass();
  bitField0_ |= 0x00000020;
    symbol_ = value;
  }
  final void clearSymbol() {
    bitField0_ = (bitField0_ & ~0x00000020);
    symbol_ = getDefaultInstance().getSymbol();
  }
  final void setSymbolBytes(com.google.protobuf.ByteString value) {
    symbol_ = value.toStringUtf8();
    bitField0_ |= 0x00000020;
  }

  public static final int EXCHANGE_FIELD_NUMBER = 110101;
  private String exchange_;
  @Override
  public boolean hasExchange() {
    return ((bitField0_ & 0x00000040) != 0);
  }
  @Override
  public String getExchange() {
    return exchange_;
  }
  @Override
  public com.google.protobuf.ByteString
      getExchangeBytes() {
    return com.google.protobuf.ByteString.copyFromUtf8(exchange_);
  }
  final void setExchange(
      String value) {
    value.getClass();
  bitField0_ |= 0x00000040;
    exchange_ = value;
  }
  final void clearExchange() {
    bitField0_ = (bitField0_ & ~0x00000040);
    exchange_ = getDefaultInstance().getExchange();
  }
  final void setExchangeBytes(com.google.protobuf.ByteString value) {
    exchange_ = value.toStringUtf8();
    bitField0_ |= 0x00000040;
  }

  public static final int PRODUCT_CODE_FIELD_NUMBER = 100749;
  private String productCode_;
  @Override
  public boolean hasProductCode() {
    return ((bitField0_ & 0x00000080) != 0);
  }
  @Override
  public String getProductCode() {
    return productCode_;
  }
  @Override
  public com.google.protobuf.ByteString
      getProductCodeBytes() {
    return com.google.protobuf.ByteString.copyFromUtf8(productCode_);
  }
  final void setProductCode(
      String value) {
    value.getClass();
  bitField0_ |= 0x00000080;
    productCode_ = value;
  }
  final void clearProductCode() {
    bitField0_ = (bitField0_ & ~0x00000080);
    productCode_ = getDefaultInstance().getProductCode();
  }
  final void setProductCodeBytes(com.google.protobuf.ByteString value) {
    productCode_ = value.toStringUtf8();
    bitField0_ |= 0x00000080;
  }

  public static final int INSTRUMENT_TYPE_FIELD_NUMBER = 110116;
  private String instrumentType_;
  @Override
  public boolean hasInstrumentType() {
    return ((bitField0_ & 0x00000100) != 0);
  }
  @Override
  public String getInstrumentType() {
    return instrumentType_;
  }
  @Override
  public com.google.protobuf.ByteString
      getInstrumentTypeBytes() {
    return com.google.protobuf.ByteString.copyFromUtf8(instrumentType_);
  }
  final void setInstrumentType(
      String value) {
    value.getClass();
  bitField0_ |= 0x00000100;
    instrumentType_ = value;
  }
  final void clearInstrumentType() {
    bitField0_ = (bitField0_ & ~0x00000100);
    instrumentType_ = getDefaultInstance().getInstrumentType();
  }
  final void setInstrumentTypeBytes(com.google.protobuf.ByteString value) {
    instrumentType_ = value.toStringUtf8();
    bitField0_ |= 0x00000100;
  }

  public static final int FILL_BUY_QTY_FIELD_NUMBER = 154041;
  private int fillBuyQty_;
  @Override
  public boolean hasFillBuyQty() {
    return ((bitField0_ & 0x00000200) != 0);
  }
  @Override
  public int getFillBuyQty() {
    return fillBuyQty_;
  }
  final void setFillBuyQty(int value) {
    bitField0_ |= 0x00000200;
    fillBuyQty_ = value;
  }
  final void clearFillBuyQty() {
    bitField0_ = (bitField0_ & ~0x00000200);
    fillBuyQty_ = 0;
  }

  public static final int FILL_SELL_QTY_FIELD_NUMBER = 154042;
  private int fillSellQty_;
  @Override
  public boolean hasFillSellQty() {
    return ((bitField0_ & 0x00000400) != 0);
  }
  @Override
  public int getFillSellQty() {
    return fillSellQty_;
  }
  final void setFillSellQty(int value) {
    bitField0_ |= 0x00000400;
    fillSellQty_ = value;
  }
  final void clearFillSellQty() {
    bitField0_ = (bitField0_ & ~0x00000400);
    fillSellQty_ = 0;
  }

  public static final int ORDER_BUY_QTY_FIELD_NUMBER = 154037;
  private int orderBuyQty_;
  @Override
  public boolean hasOrderBuyQty() {
    return ((bitField0_ & 0x00000800) != 0);
  }
  @Override
  public int getOrderBuyQty() {
    return orderBuyQty_;
  }
  final void setOrderBuyQty(int value) {
    bitField0_ |= 0x00000800;
    orderBuyQty_ = value;
  }
  final void clearOrderBuyQty() {
    bitField0_ = (bitField0_ & ~0x00000800);
    orderBuyQty_ = 0;
  }

  public static final int ORDER_SELL_QTY_FIELD_NUMBER = 154038;
  private int orderSellQty_;
  @Override
  public boolean hasOrderSellQty() {
    return ((bitField0_ & 0x00001000) != 0);
  }
  @Override
  public int getOrderSellQty() {
    return orderSellQty_;
  }
  final void setOrderSellQty(int value) {
    bitField0_ |= 0x00001000;
    orderSellQty_ = value;
  }
  final void clearOrderSellQty() {
    bitField0_ = (bitField0_ & ~0x00001000);
    orderSellQty_ = 0;
  }

  public static final int BUY_QTY_FIELD_NUMBER = 154260;
  private int buyQty_;
  @Override
  public boolean hasBuyQty() {
    return ((bitField0_ & 0x00002000) != 0);
  }
  @Override
  public int getBuyQty() {
    return buyQty_;
  }
  final void setBuyQty(int value) {
    bitField0_ |= 0x00002000;
    buyQty_ = value;
  }
  final void clearBuyQty() {
    bitField0_ = (bitField0_ & ~0x00002000);
    buyQty_ = 0;
  }

  public static final int SELL_QTY_FIELD_NUMBER = 154261;
  private int sellQty_;
  @Override
  public boolean hasSellQty() {
    return ((bitField0_ & 0x00004000) != 0);
  }
  @Override
  public int getSellQty() {
    return sellQty_;
  }
  final void setSellQty(int value) {
    bitField0_ |= 0x00004000;
    sellQty_ = value;
  }
  final void clearSellQty() {
    bitField0_ = (bitField0_ & ~0x00004000);
    sellQty_ = 0;
  }

  public static final int AVG_OPEN_FILL_PRICE_FIELD_NUMBER = 154434;
  private double avgOpenFillPrice_;
  @Override
  public boolean hasAvgOpenFillPrice() {
    return ((bitField0_ & 0x00008000) != 0);
  }
  @Override
  public double getAvgOpenFillPrice() {
    return avgOpenFillPrice_;
  }
  final void setAvgOpenFillPrice(double value) {
    bitField0_ |= 0x00008000;
    avgOpenFillPrice_ = value;
  }
  final void clearAvgOpenFillPrice() {
    bitField0_ = (bitField0_ & ~0x00008000);
    avgOpenFillPrice_ = 0;
  }

  public static final int DAY_OPEN_PNL_FIELD_NUMBER = 157954;
  private double dayOpenPnl_;
  @Override
  public boolean hasDayOpenPnl() {
    return ((bitField0_ & 0x00010000) != 0);
  }
  @Override
  public double getDayOpenPnl() {
    return dayOpenPnl_;
  }
  final void setDayOpenPnl(double value) {
    bitField0_ |= 0x00010000;
    dayOpenPnl_ = value;
  }
  final void clearDayOpenPnl() {
    bitField0_ = (bitField0_ & ~0x00010000);
    dayOpenPnl_ = 0;
  }

  public static final int DAY_CLOSED_PNL_FIELD_NUMBER = 157955;
  private double dayClosedPnl_;
  @Override
  public boolean hasDayClosedPnl() {
    return ((bitField0_ & 0x00020000) != 0);
  }
  @Override
  public double getDayClosedPnl() {
    return dayClosedPnl_;
  }
  final void setDayClosedPnl(double value) {
    bitField0_ |= 0x00020000;
    dayClosedPnl_ = value;
  }
  final void clearDayClosedPnl() {
    bitField0_ = (bitField0_ & ~0x00020000);
    dayClosedPnl_ = 0;
  }

  public static final int DAY_PNL_FIELD_NUMBER = 157956;
  private double dayPnl_;
  @Override
  public boolean hasDayPnl() {
    return ((bitField0_ & 0x00040000) != 0);
  }
  @Override
  public double getDayPnl() {
    return dayPnl_;
  }
  final void setDayPnl(double value) {
    bitField0_ |= 0x00040000;
    dayPnl_ = value;
  }
  final void clearDayPnl() {
    bitField0_ = (bitField0_ & ~0x00040000);
    dayPnl_ = 0;
  }

  public static final int DAY_OPEN_PNL_OFFSET_FIELD_NUMBER = 157957;
  private double dayOpenPnlOffset_;
  @Override
  public boolean hasDayOpenPnlOffset() {
    return ((bitField0_ & 0x00080000) != 0);
  }
  @Override
  public double getDayOpenPnlOffset() {
    return dayOpenPnlOffset_;
  }
  final void setDayOpenPnlOffset(double value) {
    bitField0_ |= 0x00080000;
    dayOpenPnlOffset_ = value;
  }
  final void clearDayOpenPnlOffset() {
    bitField0_ = (bitField0_ & ~0x00080000);
    dayOpenPnlOffset_ = 0;
  }

  public static final int DAY_CLOSED_PNL_OFFSET_FIELD_NUMBER = 157958;
  private double dayClosedPnlOffset_;
  @Override
  public boolean hasDayClosedPnlOffset() {
    return ((bitField0_ & 0x00100000) != 0);
  }
  @Override
  public double getDayClosedPnlOffset() {
    return dayClosedPnlOffset_;
  }
  final void setDayClosedPnlOffset(double value) {
    bitField0_ |= 0x00100000;
    dayClosedPnlOffset_ = value;
  }
  final void clearDayClosedPnlOffset() {
    bitField0_ = (bitField0_ & ~0x00100000);
    dayClosedPnlOffset_ = 0;
  }

  public static final int MTM_SECURITY_FIELD_NUMBER = 154263;
  private String mtmSecurity_;
  @Override
  public boolean hasMtmSecurity() {
    return ((bitField0_ & 0x00200000) != 0);
  }
  @Override
  public String getMtmSecurity() {
    return mtmSecurity_;
  }
  @Override
  public com.google.protobuf.ByteString
      getMtmSecurityBytes() {
    return com.google.protobuf.ByteString.copyFromUtf8(mtmSecurity_);
  }
  final void setMtmSecurity(
      String value) {
    value.getClass();
  bitField0_ |= 0x00200000;
    mtmSecurity_ = value;
  }
  final void clearMtmSecurity() {
    bitField0_ = (bitField0_ & ~0x00200000);
    mtmSecurity_ = getDefaultInstance().getMtmSecurity();
  }
  final void setMtmSecurityBytes(com.google.protobuf.ByteString value) {
    mtmSecurity_ = value.toStringUtf8();
    bitField0_ |= 0x00200000;
  }

  public static final int OPEN_LONG_OPTIONS_VALUE_FIELD_NUMBER = 157105;
  private String openLongOptionsValue_;
  @Override
  public boolean hasOpenLongOptionsValue() {
    return ((bitField0_ & 0x00400000) != 0);
  }
  @Override
  public String getOpenLongOptionsValue() {
    return openLongOptionsValue_;
  }
  @Override
  public com.google.protobuf.ByteString
      getOpenLongOptionsValueBytes() {
    return com.google.protobuf.ByteString.copyFromUtf8(openLongOptionsValue_);
  }
  final void setOpenLongOptionsValue(
      String value) {
    value.getClass();
  bitField0_ |= 0x00400000;
    openLongOptionsValue_ = value;
  }
  final void clearOpenLongOptionsValue() {
    bitField0_ = (bitField0_ & ~0x00400000);
    openLongOptionsValue_ = getDefaultInstance().getOpenLongOptionsValue();
  }
  final void setOpenLongOptionsValueBytes(com.google.protobuf.ByteString value) {
    openLongOptionsValue_ = value.toStringUtf8();
    bitField0_ |= 0x00400000;
  }

  public static final int OPEN_SHORT_OPTIONS_VALUE_FIELD_NUMBER = 157106;
  private String openShortOptionsValue_;
  @Override
  public boolean hasOpenShortOptionsValue() {
    return ((bitField0_ & 0x00800000) != 0);
  }
  @Override
  public String getOpenShortOptionsValue() {
    return openShortOptionsValue_;
  }
  @Override
  public com.google.protobuf.ByteString
      getOpenShortOptionsValueBytes() {
    return com.google.protobuf.ByteString.copyFromUtf8(openShortOptionsValue_);
  }
  final void setOpenShortOptionsValue(
      String value) {
    value.getClass();
  bitField0_ |= 0x00800000;
    openShortOptionsValue_ = value;
  }
  final void clearOpenShortOptionsValue() {
    bitField0_ = (bitField0_ & ~0x00800000);
    openShortOptionsValue_ = getDefaultInstance().getOpenShortOptionsValue();
  }
  final void setOpenShortOptionsValueBytes(com.google.protobuf.ByteString value) {
    openShortOptionsValue_ = value.toStringUtf8();
    bitField0_ |= 0x00800000;
  }

  public static final int CLOSED_OPTIONS_VALUE_FIELD_NUMBER = 157107;
  private String closedOptionsValue_;
  @Override
  public boolean hasClosedOptionsValue() {
    return ((bitField0_ & 0x01000000) != 0);
  }
  @Override
  public String getClosedOptionsValue() {
    return closedOptionsValue_;
  }
  @Override
  public com.google.protobuf.ByteString
      getClosedOptionsValueBytes() {
    return com.google.protobuf.ByteString.copyFromUtf8(closedOptionsValue_);
  }
  final void setClosedOptionsValue(
      String value) {
    value.getClass();
  bitField0_ |= 0x01000000;
    closedOptionsValue_ = value;
  }
  final void clearClosedOptionsValue() {
    bitField0_ = (bitField0_ & ~0x01000000);
    closedOptionsValue_ = getDefaultInstance().getClosedOptionsValue();
  }
  final void setClosedOptionsValueBytes(com.google.protobuf.ByteString value) {
    closedOptionsValue_ = value.toStringUtf8();
    bitField0_ |= 0x01000000;
  }

  public static final int OPTION_CASH_RESERVED_FIELD_NUMBER = 157111;
  private String optionCashReserved_;
  @Override
  public boolean hasOptionCashReserved() {
    return ((bitField0_ & 0x02000000) != 0);
  }
  @Override
  public String getOptionCashReserved() {
    return optionCashReserved_;
  }
  @Override
  public com.google.protobuf.ByteString
      getOptionCashReservedBytes() {
    return com.google.protobuf.ByteString.copyFromUtf8(optionCashReserved_);
  }
  final void setOptionCashReserved(
      String value) {
    value.getClass();
  bitField0_ |= 0x02000000;
    optionCashReserved_ = value;
  }
  final void clearOptionCashReserved() {
    bitField0_ = (bitField0_ & ~0x02000000);
    optionCashReserved_ = getDefaultInstance().getOptionCashReserved();
  }
  final void setOptionCashReservedBytes(com.google.protobuf.ByteString value) {
    optionCashReserved_ = value.toStringUtf8();
    bitField0_ |= 0x02000000;
  }

  public static final int OPEN_POSITION_PNL_FIELD_NUMBER = 156961;
  private String openPositionPnl_;
  @Override
  public boolean hasOpenPositionPnl() {
    return ((bitField0_ & 0x04000000) != 0);
  }
  @Override
  public String getOpenPositionPnl() {
    return openPositionPnl_;
  }
  @Override
  public com.google.protobuf.ByteString
      getOpenPositionPnlBytes() {
    return com.google.protobuf.ByteString.copyFromUtf8(openPositionPnl_);
  }
  final void setOpenPositionPnl(
      String value) {
    value.getClass();
  bitField0_ |= 0x04000000;
    openPositionPnl_ = value;
  }
  final void clearOpenPositionPnl() {
    bitField0_ = (bitField0_ & ~0x04000000);
    openPositionPnl_ = getDefaultInstance().getOpenPositionPnl();
  }
  final void setOpenPositionPnlBytes(com.google.protobuf.ByteString value) {
    openPositionPnl_ = value.toStringUtf8();
    bitField0_ |= 0x04000000;
  }

  public static final int OPEN_POSITION_QUANTITY_FIELD_NUMBER = 156962;
  private int openPositionQuantity_;
  @Override
  public boolean hasOpenPositionQuantity() {
    return ((bitField0_ & 0x08000000) != 0);
  }
  @Override
  public int getOpenPositionQuantity() {
    return openPositionQuantity_;
  }
  final void setOpenPositionQuantity(int value) {
    bitField0_ |= 0x08000000;
    openPositionQuantity_ = value;
  }
  final void clearOpenPositionQuantity() {
    bitField0_ = (bitField0_ & ~0x08000000);
    openPositionQuantity_ = 0;
  }

  public static final int CLOSED_POSITION_PNL_FIELD_NUMBER = 156963;
  private String closedPositionPnl_;
  @Override
  public boolean hasClosedPositionPnl() {
    return ((bitField0_ & 0x10000000) != 0);
  }
  @Override
  public String getClosedPositionPnl() {
    return closedPositionPnl_;
  }
  @Override
  public com.google.protobuf.ByteString
      getClosedPositionPnlBytes() {
    return com.google.protobuf.ByteString.copyFromUtf8(closedPositionPnl_);
  }
  final void setClosedPositionPnl(
      String value) {
    value.getClass();
  bitField0_ |= 0x10000000;
    closedPositionPnl_ = value;
  }
  final void clearClosedPositionPnl() {
    bitField0_ = (bitField0_ & ~0x10000000);
    closedPositionPnl_ = getDefaultInstance().getClosedPositionPnl();
  }
  final void setClosedPositionPnlBytes(com.google.protobuf.ByteString value) {
    closedPositionPnl_ = value.toStringUtf8();
    bitField0_ |= 0x10000000;
  }

  public static final int CLOSED_POSITION_QUANTITY_FIELD_NUMBER = 156964;
  private int closedPositionQuantity_;
  @Override
  public boolean hasClosedPositionQuantity() {
    return ((bitField0_ & 0x20000000) != 0);
  }
  @Override
  public int getClosedPositionQuantity() {
    return closedPositionQuantity_;
  }
  final void setClosedPositionQuantity(int value) {
    bitField0_ |= 0x20000000;
    closedPositionQuantity_ = value;
  }
  final void clearClosedPositionQuantity() {
    bitField0_ = (bitField0_ & ~0x20000000);
    closedPositionQuantity_ = 0;
  }

  public static final int NET_QUANTITY_FIELD_NUMBER = 156967;
  private int netQuantity_;
  @Override
  public boolean hasNetQuantity() {
    return ((bitField0_ & 0x40000000) != 0);
  }
  @Override
  public int getNetQuantity() {
    return netQuantity_;
  }
  final void setNetQuantity(int value) {
    bitField0_ |= 0x40000000;
    netQuantity_ = value;
  }
  final void clearNetQuantity() {
    bitField0_ = (bitField0_ & ~0x40000000);
    netQuantity_ = 0;
  }

  public static final int SSBOE_FIELD_NUMBER = 150100;
  private int ssboe_;
  @Override
  public boolean hasSsboe() {
    return ((bitField0_ & 0x80000000) != 0);
  }
  @Override
  public int getSsboe() {
    return ssboe_;
  }
  final void setSsboe(int value) {
    bitField0_ |= 0x80000000;
    ssboe_ = value;
  }
  final void clearSsboe() {
    bitField0_ = (bitField0_ & ~0x80000000);
    ssboe_ = 0;
  }

  public static final int USECS_FIELD_NUMBER = 150101;
  private int usecs_;
  @Override
  public boolean hasUsecs() {
    return ((bitField1_ & 0x00000001) != 0);
  }
  @Override
  public int getUsecs() {
    return usecs_;
  }
  final void setUsecs(int value) {
    bitField1_ |= 0x00000001;
    usecs_ = value;
  }
  final void clearUsecs() {
    bitField1_ = (bitField1_ & ~0x00000001);
    usecs_ = 0;
  }

  public static InstrumentPnLPositionUpdate parseFrom(
      java.nio.ByteBuffer data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static InstrumentPnLPositionUpdate parseFrom(
      java.nio.ByteBuffer data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static InstrumentPnLPositionUpdate parseFrom(
      com.google.protobuf.ByteString data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static InstrumentPnLPositionUpdate parseFrom(
      com.google.protobuf.ByteString data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static InstrumentPnLPositionUpdate parseFrom(byte[] data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static InstrumentPnLPositionUpdate parseFrom(
      byte[] data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static InstrumentPnLPositionUpdate parseFrom(java.io.InputStream input)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input);
  }
  public static InstrumentPnLPositionUpdate parseFrom(
      java.io.InputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static InstrumentPnLPositionUpdate parseDelimitedFrom(java.io.InputStream input)
      throws java.io.IOException {
    return parseDelimitedFrom(DEFAULT_INSTANCE, input);
  }
  public static InstrumentPnLPositionUpdate parseDelimitedFrom(
      java.io.InputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static InstrumentPnLPositionUpdate parseFrom(
      com.google.protobuf.CodedInputStream input)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input);
  }
  public static InstrumentPnLPositionUpdate parseFrom(
      com.google.protobuf.CodedInputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
  }

  public static Builder newBuilder() {
    return (Builder) DEFAULT_INSTANCE.createBuilder();
  }
  public static Builder newBuilder(InstrumentPnLPositionUpdate prototype) {
    return (Builder) DEFAULT_INSTANCE.createBuilder(prototype);
  }

  public static final class Builder extends
      com.google.protobuf.GeneratedMessageLite.Builder<
        InstrumentPnLPositionUpdate, Builder> implements
      InstrumentPnLPositionUpdateOrBuilder {
    private Builder() {
      super(DEFAULT_INSTANCE);
    }

    @Override
    public boolean hasTemplateId() {
      return instance.hasTemplateId();
    }
    @Override
    public int getTemplateId() {
      return instance.getTemplateId();
    }

    @Override
    public boolean hasIsSnapshot() {
      return instance.hasIsSnapshot();
    }
    @Override
    public boolean getIsSnapshot() {
      return instance.getIsSnapshot();
    }

    @Override
    public boolean hasFcmId() {
      return instance.hasFcmId();
    }
    @Override
    public String getFcmId() {
      return instance.getFcmId();
    }
    @Override
    public com.google.protobuf.ByteString
        getFcmIdBytes() {
      return instance.getFcmIdBytes();
    }

    @Override
    public boolean hasIbId() {
      return instance.hasIbId();
    }
    @Override
    public String getIbId() {
      return instance.getIbId();
    }
    @Override
    public com.google.protobuf.ByteString
        getIbIdBytes() {
      return instance.getIbIdBytes();
    }

    @Override
    public boolean hasAccountId() {
      return instance.hasAccountId();
    }
    @Override
    public String getAccountId() {
      return instance.getAccountId();
    }
    @Override
    public com.google.protobuf.ByteString
        getAccountIdBytes() {
      return instance.getAccountIdBytes();
    }

    @Override
    public boolean hasSymbol() {
      return instance.hasSymbol();
    }
    @Override
    public String getSymbol() {
      return instance.getSymbol();
    }
    @Override
    public com.google.protobuf.ByteString
        getSymbolBytes() {
      return instance.getSymbolBytes();
    }

    @Override
    public boolean hasExchange() {
      return instance.hasExchange();
    }
    @Override
    public String getExchange() {
      return instance.getExchange();
    }
    @Override
    public com.google.protobuf.ByteString
        getExchangeBytes() {
      return instance.getExchangeBytes();
    }

    @Override
    public boolean hasProductCode() {
      return instance.hasProductCode();
    }
    @Override
    public String getProductCode() {
      return instance.getProductCode();
    }
    @Override
    public com.google.protobuf.ByteString
        getProductCodeBytes() {
      return instance.getProductCodeBytes();
    }

    @Override
    public boolean hasInstrumentType() {
      return instance.hasInstrumentType();
    }
    @Override
    public String getInstrumentType() {
      return instance.getInstrumentType();
    }
    @Override
    public com.google.protobuf.ByteString
        getInstrumentTypeBytes() {
      return instance.getInstrumentTypeBytes();
    }

    @Override
    public boolean hasFillBuyQty() {
      return instance.hasFillBuyQty();
    }
    @Override
    public int getFillBuyQty() {
      return instance.getFillBuyQty();
    }

    @Override
    public boolean hasFillSellQty() {
      return instance.hasFillSellQty();
    }
    @Override
    public int getFillSellQty() {
      return instance.getFillSellQty();
    }

    @Override
    public boolean hasOrderBuyQty() {
      return instance.hasOrderBuyQty();
    }
    @Override
    public int getOrderBuyQty() {
      return instance.getOrderBuyQty();
    }

    @Override
    public boolean hasOrderSellQty() {
      return instance.hasOrderSellQty();
    }
    @Override
    public int getOrderSellQty() {
      return instance.getOrderSellQty();
    }

    @Override
    public boolean hasBuyQty() {
      return instance.hasBuyQty();
    }
    @Override
    public int getBuyQty() {
      return instance.getBuyQty();
    }

    @Override
    public boolean hasSellQty() {
      return instance.hasSellQty();
    }
    @Override
    public int getSellQty() {
      return instance.getSellQty();
    }

    @Override
    public boolean hasAvgOpenFillPrice() {
      return instance.hasAvgOpenFillPrice();
    }
    @Override
    public double getAvgOpenFillPrice() {
      return instance.getAvgOpenFillPrice();
    }

    @Override
    public boolean hasDayOpenPnl() {
      return instance.hasDayOpenPnl();
    }
    @Override
    public double getDayOpenPnl() {
      return instance.getDayOpenPnl();
    }

    @Override
    public boolean hasDayClosedPnl() {
      return instance.hasDayClosedPnl();
    }
    @Override
    public double getDayClosedPnl() {
      return instance.getDayClosedPnl();
    }

    @Override
    public boolean hasDayPnl() {
      return instance.hasDayPnl();
    }
    @Override
    public double getDayPnl() {
      return instance.getDayPnl();
    }

    @Override
    public boolean hasDayOpenPnlOffset() {
      return instance.hasDayOpenPnlOffset();
    }
    @Override
    public double getDayOpenPnlOffset() {
      return instance.getDayOpenPnlOffset();
    }

    @Override
    public boolean hasDayClosedPnlOffset() {
      return instance.hasDayClosedPnlOffset();
    }
    @Override
    public double getDayClosedPnlOffset() {
      return instance.getDayClosedPnlOffset();
    }

    @Override
    public boolean hasMtmSecurity() {
      return instance.hasMtmSecurity();
    }
    @Override
    public String getMtmSecurity() {
      return instance.getMtmSecurity();
    }
    @Override
    public com.google.protobuf.ByteString
        getMtmSecurityBytes() {
      return instance.getMtmSecurityBytes();
    }

    @Override
    public boolean hasOpenLongOptionsValue() {
      return instance.hasOpenLongOptionsValue();
    }
    @Override
    public String getOpenLongOptionsValue() {
      return instance.getOpenLongOptionsValue();
    }
    @Override
    public com.google.protobuf.ByteString
        getOpenLongOptionsValueBytes() {
      return instance.getOpenLongOptionsValueBytes();
    }

    @Override
    public boolean hasOpenShortOptionsValue() {
      return instance.hasOpenShortOptionsValue();
    }
    @Override
    public String getOpenShortOptionsValue() {
      return instance.getOpenShortOptionsValue();
    }
    @Override
    public com.google.protobuf.ByteString
        getOpenShortOptionsValueBytes() {
      return instance.getOpenShortOptionsValueBytes();
    }

    @Override
    public boolean hasClosedOptionsValue() {
      return instance.hasClosedOptionsValue();
    }
    @Override
    public String getClosedOptionsValue() {
      return instance.getClosedOptionsValue();
    }
    @Override
    public com.google.protobuf.ByteString
        getClosedOptionsValueBytes() {
      return instance.getClosedOptionsValueBytes();
    }

    @Override
    public boolean hasOptionCashReserved() {
      return instance.hasOptionCashReserved();
    }
    @Override
    public String getOptionCashReserved() {
      return instance.getOptionCashReserved();
    }
    @Override
    public com.google.protobuf.ByteString
        getOptionCashReservedBytes() {
      return instance.getOptionCashReservedBytes();
    }

    @Override
    public boolean hasOpenPositionPnl() {
      return instance.hasOpenPositionPnl();
    }
    @Override
    public String getOpenPositionPnl() {
      return instance.getOpenPositionPnl();
    }
    @Override
    public com.google.protobuf.ByteString
        getOpenPositionPnlBytes() {
      return instance.getOpenPositionPnlBytes();
    }

    @Override
    public boolean hasOpenPositionQuantity() {
      return instance.hasOpenPositionQuantity();
    }
    @Override
    public int getOpenPositionQuantity() {
      return instance.getOpenPositionQuantity();
    }

    @Override
    public boolean hasClosedPositionPnl() {
      return instance.hasClosedPositionPnl();
    }
    @Override
    public String getClosedPositionPnl() {
      return instance.getClosedPositionPnl();
    }
    @Override
    public com.google.protobuf.ByteString
        getClosedPositionPnlBytes() {
      return instance.getClosedPositionPnlBytes();
    }

    @Override
    public boolean hasClosedPositionQuantity() {
      return instance.hasClosedPositionQuantity();
    }
    @Override
    public int getClosedPositionQuantity() {
      return instance.getClosedPositionQuantity();
    }

    @Override
    public boolean hasNetQuantity() {
      return instance.hasNetQuantity();
    }
    @Override
    public int getNetQuantity() {
      return instance.getNetQuantity();
    }

    @Override
    public boolean hasSsboe() {
      return instance.hasSsboe();
    }
    @Override
    public int getSsboe() {
      return instance.getSsboe();
    }

    @Override
    public boolean hasUsecs() {
      return instance.hasUsecs();
    }
    @Override
    public int getUsecs() {
      return instance.getUsecs();
    }
  }
  private byte memoizedIsInitialized = 2;
  @Override
  @SuppressWarnings("unchecked")
  protected final Object dynamicMethod(
      com.google.protobuf.GeneratedMessageLite.MethodToInvoke method,
      Object arg0, Object arg1) {
    switch (method) {
      case NEW_MUTABLE_INSTANCE: {
        return new InstrumentPnLPositionUpdate();
      }
      case NEW_BUILDER: {
        return new Builder();
      }
      case BUILD_MESSAGE_INFO: {
          Object[] objects = new Object[] {
            "bitField0_",
            "bitField1_",
            "productCode_",
            "symbol_",
            "exchange_",
            "instrumentType_",
            "isSnapshot_",
            "ssboe_",
            "usecs_",
            "accountId_",
            "fcmId_",
            "ibId_",
            "orderBuyQty_",
            "orderSellQty_",
            "fillBuyQty_",
            "fillSellQty_",
            "buyQty_",
            "sellQty_",
            "mtmSecurity_",
            "avgOpenFillPrice_",
            "templateId_",
            "openPositionPnl_",
            "openPositionQuantity_",
            "closedPositionPnl_",
            "closedPositionQuantity_",
            "netQuantity_",
            "openLongOptionsValue_",
            "openShortOptionsValue_",
            "closedOptionsValue_",
            "optionCashReserved_",
            "dayOpenPnl_",
            "dayClosedPnl_",
            "dayPnl_",
            "dayOpenPnlOffset_",
            "dayClosedPnlOffset_",
          };
          String info =
              "\u0001!\u0000\u0002\ue98d\f\ue906\u0013!\u0000\u0000\u0001" +
              "\ue98d\f\u1008\u0007\uee14\r\u1008\u0005\uee15\r\u1008\u0006\uee24\r" +
              "\u1008\b\uee29\r\u1007\u0001\uea54\u0012\u1004\u001f\uea55\u0012\u1004" +
              " \uf998\u0012\u1008\u0004\uf99d\u0012\u1008\u0002\uf99e\u0012\u1008" +
              "\u0003\uf9b5\u0012\u1004\u000b\uf9b6\u0012\u1004\f\uf9b9\u0012\u1004" +
              "\t\uf9ba\u0012\u1004\n\ufa94\u0012\u1004\r\ufa95\u0012\u1004\u000e" +
              "\ufa97\u0012\u1008\u0015\ufb42\u0012\u1000\u000f\ufb63\u0012\u1504" +
              "\u0000\ue521\u0013\u1008\u001a\ue522\u0013\u1004\u001b\ue523\u0013\u1008" +
              "\u001c\ue524\u0013\u1004\u001d\ue527\u0013\u1004\u001e\ue5b1\u0013\u1008" +
              "\u0016\ue5b2\u0013\u1008\u0017\ue5b3\u0013\u1008\u0018\ue5b7\u0013" +
              "\u1008\u0019\ue902\u0013\u1000\u0010\ue903\u0013\u1000\u0011\ue904\u0013" +
              "\u1000\u0012\ue905\u0013\u1000\u0013\ue906\u0013\u1000\u0014";
          return newMessageInfo(DEFAULT_INSTANCE, info, objects);
      }
      case GET_DEFAULT_INSTANCE: {
        return DEFAULT_INSTANCE;
      }
      case GET_PARSER: {
        com.google.protobuf.Parser<InstrumentPnLPositionUpdate> parser = PARSER;
        if (parser == null) {
          synchronized (InstrumentPnLPositionUpdate.class) {
            parser = PARSER;
            if (parser == null) {
              parser =
                  new DefaultInstanceBasedParser<InstrumentPnLPositionUpdate>(
                      DEFAULT_INSTANCE);
              PARSER = parser;
            }
          }
        }
        return parser;
      }
      case GET_MEMOIZED_IS_INITIALIZED: {
        return memoizedIsInitialized;
      }
      case SET_MEMOIZED_IS_INITIALIZED: {
        memoizedIsInitialized = (byte) (arg0 == null ? 0 : 1);
        return null;
      }
    }
    throw new UnsupportedOperationException();
  }


  static final InstrumentPnLPositionUpdate DEFAULT_INSTANCE;
  static {
    InstrumentPnLPositionUpdate defaultInstance = new InstrumentPnLPositionUpdate();
    DEFAULT_INSTANCE = defaultInstance;
    GeneratedMessageLite.registerDefaultInstance(
      InstrumentPnLPositionUpdate.class, defaultInstance);
  }

  public static InstrumentPnLPositionUpdate getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  private static volatile com.google.protobuf.Parser<InstrumentPnLPositionUpdate> PARSER;

  public static com.google.protobuf.Parser<InstrumentPnLPositionUpdate> parser() {
    return DEFAULT_INSTANCE.getParserForType();
  }
}
