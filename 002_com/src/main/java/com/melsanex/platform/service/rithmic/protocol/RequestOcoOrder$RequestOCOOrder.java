package com.melsanex.platform.service.rithmic.protocol;

public final class RequestOcoOrder$RequestOCOOrder extends com.google.protobuf.GeneratedMessageLite<RequestOcoOrder$RequestOCOOrder, RequestOcoOrder$RequestOCOOrder$Builder> implements RequestOcoOrder$RequestOCOOrderOrBuilder {
  private int bitField0_;
  public static final int TEMPLATE_ID_FIELD_NUMBER = 154467;
  private int templateId_;

  private RequestOcoOrder$RequestOCOOrder() {
    userMsg_ = emptyProtobufList();
    userTag_ = emptyProtobufList();
    windowName_ = emptyProtobufList();
    fcmId_ = "";
    ibId_ = "";
    accountId_ = "";
    symbol_ = emptyProtobufList();
    exchange_ = emptyProtobufList();
    quantity_ = emptyIntList();
    price_ = emptyDoubleList();
    triggerPrice_ = emptyDoubleList();
    transactionType_ = emptyIntList();
    duration_ = emptyIntList();
    priceType_ = emptyIntList();
    tradeRoute_ = emptyProtobufList();
    manualOrAuto_ = emptyIntList();
    trailingStop_ = emptyBooleanList();
    trailByTicks_ = emptyIntList();
    trailByPriceId_ = emptyIntList();
  }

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

  public static final int USER_MSG_FIELD_NUMBER = 132760;
  private com.google.protobuf.Internal.ProtobufList<String> userMsg_;
  @Override
  public java.util.List<String>
      getUserMsgList() {
    return userMsg_;
  }
  @Override
  public int getUserMsgCount() {
    return userMsg_.size();
  }
  @Override
  public String getUserMsg(int index) {
    return userMsg_.get(index);
  }
  @Override
  public com.google.protobuf.ByteString
      getUserMsgBytes(int index) {
    return com.google.protobuf.ByteString.copyFromUtf8(
        userMsg_.get(index));
  }
  private void ensureUserMsgIsMutable() {
    com.google.protobuf.Internal.ProtobufList<String> tmp = userMsg_;
    if (!tmp.isModifiable()) {
      userMsg_ =
          com.google.protobuf.GeneratedMessageLite.mutableCopy(tmp);
     }
  }
  final void setUserMsg(
      int index, String value) {
    Class<?> valueClass = value.getClass();
  ensureUserMsgIsMutable();
    userMsg_.set(index, value);
  }
  final void addUserMsg(
      String value) {
    Class<?> valueClass = value.getClass();
  ensureUserMsgIsMutable();
    userMsg_.add(value);
  }
  final void addAllUserMsg(
      Iterable<String> values) {
    ensureUserMsgIsMutable();
    com.google.protobuf.AbstractMessageLite.addAll(
        values, userMsg_);
  }
  final void clearUserMsg() {
    userMsg_ = emptyProtobufList();
  }
  final void addUserMsgBytes(
      com.google.protobuf.ByteString value) {
    ensureUserMsgIsMutable();
    userMsg_.add(value.toStringUtf8());
  }

  public static final int USER_TAG_FIELD_NUMBER = 154119;
  private com.google.protobuf.Internal.ProtobufList<String> userTag_;
  @Override
  public java.util.List<String>
      getUserTagList() {
    return userTag_;
  }
  @Override
  public int getUserTagCount() {
    return userTag_.size();
  }
  @Override
  public String getUserTag(int index) {
    return userTag_.get(index);
  }
  @Override
  public com.google.protobuf.ByteString
      getUserTagBytes(int index) {
    return com.google.protobuf.ByteString.copyFromUtf8(
        userTag_.get(index));
  }
  private void ensureUserTagIsMutable() {
    com.google.protobuf.Internal.ProtobufList<String> tmp = userTag_;
    if (!tmp.isModifiable()) {
      userTag_ =
          com.google.protobuf.GeneratedMessageLite.mutableCopy(tmp);
     }
  }
  final void setUserTag(
      int index, String value) {
    Class<?> valueClass = value.getClass();
  ensureUserTagIsMutable();
    userTag_.set(index, value);
  }
  final void addUserTag(
      String value) {
    Class<?> valueClass = value.getClass();
  ensureUserTagIsMutable();
    userTag_.add(value);
  }
  final void addAllUserTag(
      Iterable<String> values) {
    ensureUserTagIsMutable();
    com.google.protobuf.AbstractMessageLite.addAll(
        values, userTag_);
  }
  final void clearUserTag() {
    userTag_ = emptyProtobufList();
  }
  final void addUserTagBytes(
      com.google.protobuf.ByteString value) {
    ensureUserTagIsMutable();
    userTag_.add(value.toStringUtf8());
  }

  public static final int WINDOW_NAME_FIELD_NUMBER = 154629;
  private com.google.protobuf.Internal.ProtobufList<String> windowName_;
  @Override
  public java.util.List<String>
      getWindowNameList() {
    return windowName_;
  }
  @Override
  public int getWindowNameCount() {
    return windowName_.size();
  }
  @Override
  public String getWindowName(int index) {
    return windowName_.get(index);
  }
  @Override
  public com.google.protobuf.ByteString
      getWindowNameBytes(int index) {
    return com.google.protobuf.ByteString.copyFromUtf8(
        windowName_.get(index));
  }
  private void ensureWindowNameIsMutable() {
    com.google.protobuf.Internal.ProtobufList<String> tmp = windowName_;
    if (!tmp.isModifiable()) {
      windowName_ =
          com.google.protobuf.GeneratedMessageLite.mutableCopy(tmp);
     }
  }
  final void setWindowName(
      int index, String value) {
    Class<?> valueClass = value.getClass();
  ensureWindowNameIsMutable();
    windowName_.set(index, value);
  }
  final void addWindowName(
      String value) {
    Class<?> valueClass = value.getClass();
  ensureWindowNameIsMutable();
    windowName_.add(value);
  }
  final void addAllWindowName(
      Iterable<String> values) {
    ensureWindowNameIsMutable();
    com.google.protobuf.AbstractMessageLite.addAll(
        values, windowName_);
  }
  final void clearWindowName() {
    windowName_ = emptyProtobufList();
  }
  final void addWindowNameBytes(
      com.google.protobuf.ByteString value) {
    ensureWindowNameIsMutable();
    windowName_.add(value.toStringUtf8());
  }

  public static final int FCM_ID_FIELD_NUMBER = 154013;
  private String fcmId_;
  @Override
  public boolean hasFcmId() {
    return ((bitField0_ & 0x00000002) != 0);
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
    Class<?> valueClass = value.getClass();
  bitField0_ |= 0x00000002;
    fcmId_ = value;
  }
  final void clearFcmId() {
    bitField0_ = (bitField0_ & ~0x00000002);
    fcmId_ = getDefaultInstance().getFcmId();
  }
  final void setFcmIdBytes(
      com.google.protobuf.ByteString value) {
    fcmId_ = value.toStringUtf8();
    bitField0_ |= 0x00000002;
  }

  public static final int IB_ID_FIELD_NUMBER = 154014;
  private String ibId_;
  @Override
  public boolean hasIbId() {
    return ((bitField0_ & 0x00000004) != 0);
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
    Class<?> valueClass = value.getClass();
  bitField0_ |= 0x00000004;
    ibId_ = value;
  }
  final void clearIbId() {
    bitField0_ = (bitField0_ & ~0x00000004);
    ibId_ = getDefaultInstance().getIbId();
  }
  final void setIbIdBytes(
      com.google.protobuf.ByteString value) {
    ibId_ = value.toStringUtf8();
    bitField0_ |= 0x00000004;
  }

  public static final int ACCOUNT_ID_FIELD_NUMBER = 154008;
  private String accountId_;
  @Override
  public boolean hasAccountId() {
    return ((bitField0_ & 0x00000008) != 0);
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
    Class<?> valueClass = value.getClass();
  bitField0_ |= 0x00000008;
    accountId_ = value;
  }
  final void clearAccountId() {
    bitField0_ = (bitField0_ & ~0x00000008);
    accountId_ = getDefaultInstance().getAccountId();
  }
  final void setAccountIdBytes(
      com.google.protobuf.ByteString value) {
    accountId_ = value.toStringUtf8();
    bitField0_ |= 0x00000008;
  }

  public static final int SYMBOL_FIELD_NUMBER = 110100;
  private com.google.protobuf.Internal.ProtobufList<String> symbol_;
  @Override
  public java.util.List<String>
      getSymbolList() {
    return symbol_;
  }
  @Override
  public int getSymbolCount() {
    return symbol_.size();
  }
  @Override
  public String getSymbol(int index) {
    return symbol_.get(index);
  }
  @Override
  public com.google.protobuf.ByteString
      getSymbolBytes(int index) {
    return com.google.protobuf.ByteString.copyFromUtf8(
        symbol_.get(index));
  }
  private void ensureSymbolIsMutable() {
    com.google.protobuf.Internal.ProtobufList<String> tmp = symbol_;
    if (!tmp.isModifiable()) {
      symbol_ =
          com.google.protobuf.GeneratedMessageLite.mutableCopy(tmp);
     }
  }
  final void setSymbol(
      int index, String value) {
    Class<?> valueClass = value.getClass();
  ensureSymbolIsMutable();
    symbol_.set(index, value);
  }
  final void addSymbol(
      String value) {
    Class<?> valueClass = value.getClass();
  ensureSymbolIsMutable();
    symbol_.add(value);
  }
  final void addAllSymbol(
      Iterable<String> values) {
    ensureSymbolIsMutable();
    com.google.protobuf.AbstractMessageLite.addAll(
        values, symbol_);
  }
  final void clearSymbol() {
    symbol_ = emptyProtobufList();
  }
  final void addSymbolBytes(
      com.google.protobuf.ByteString value) {
    ensureSymbolIsMutable();
    symbol_.add(value.toStringUtf8());
  }

  public static final int EXCHANGE_FIELD_NUMBER = 110101;
  private com.google.protobuf.Internal.ProtobufList<String> exchange_;
  @Override
  public java.util.List<String>
      getExchangeList() {
    return exchange_;
  }
  @Override
  public int getExchangeCount() {
    return exchange_.size();
  }
  @Override
  public String getExchange(int index) {
    return exchange_.get(index);
  }
  @Override
  public com.google.protobuf.ByteString
      getExchangeBytes(int index) {
    return com.google.protobuf.ByteString.copyFromUtf8(
        exchange_.get(index));
  }
  private void ensureExchangeIsMutable() {
    com.google.protobuf.Internal.ProtobufList<String> tmp = exchange_;
    if (!tmp.isModifiable()) {
      exchange_ =
          com.google.protobuf.GeneratedMessageLite.mutableCopy(tmp);
     }
  }
  final void setExchange(
      int index, String value) {
    Class<?> valueClass = value.getClass();
  ensureExchangeIsMutable();
    exchange_.set(index, value);
  }
  final void addExchange(
      String value) {
    Class<?> valueClass = value.getClass();
  ensureExchangeIsMutable();
    exchange_.add(value);
  }
  final void addAllExchange(
      Iterable<String> values) {
    ensureExchangeIsMutable();
    com.google.protobuf.AbstractMessageLite.addAll(
        values, exchange_);
  }
  final void clearExchange() {
    exchange_ = emptyProtobufList();
  }
  final void addExchangeBytes(
      com.google.protobuf.ByteString value) {
    ensureExchangeIsMutable();
    exchange_.add(value.toStringUtf8());
  }

  public static final int QUANTITY_FIELD_NUMBER = 112004;
  private com.google.protobuf.Internal.IntList quantity_;
  @Override
  public java.util.List<Integer>
      getQuantityList() {
    return quantity_;
  }
  @Override
  public int getQuantityCount() {
    return quantity_.size();
  }
  @Override
  public int getQuantity(int index) {
    return quantity_.getInt(index);
  }
  private void ensureQuantityIsMutable() {
    com.google.protobuf.Internal.IntList tmp = quantity_;
    if (!tmp.isModifiable()) {
      quantity_ =
          com.google.protobuf.GeneratedMessageLite.mutableCopy(tmp);
     }
  }
  final void setQuantity(
      int index, int value) {
    ensureQuantityIsMutable();
    quantity_.setInt(index, value);
  }
  final void addQuantity(int value) {
    ensureQuantityIsMutable();
    quantity_.addInt(value);
  }
  final void addAllQuantity(
      Iterable<? extends Integer> values) {
    ensureQuantityIsMutable();
    com.google.protobuf.AbstractMessageLite.addAll(
        values, quantity_);
  }
  final void clearQuantity() {
    quantity_ = emptyIntList();
  }

  public static final int PRICE_FIELD_NUMBER = 110306;
  private com.google.protobuf.Internal.DoubleList price_;
  @Override
  public java.util.List<Double>
      getPriceList() {
    return price_;
  }
  @Override
  public int getPriceCount() {
    return price_.size();
  }
  @Override
  public double getPrice(int index) {
    return price_.getDouble(index);
  }
  private void ensurePriceIsMutable() {
    com.google.protobuf.Internal.DoubleList tmp = price_;
    if (!tmp.isModifiable()) {
      price_ =
          com.google.protobuf.GeneratedMessageLite.mutableCopy(tmp);
     }
  }
  final void setPrice(
      int index, double value) {
    ensurePriceIsMutable();
    price_.setDouble(index, value);
  }
  final void addPrice(double value) {
    ensurePriceIsMutable();
    price_.addDouble(value);
  }
  final void addAllPrice(
      Iterable<? extends Double> values) {
    ensurePriceIsMutable();
    com.google.protobuf.AbstractMessageLite.addAll(
        values, price_);
  }
  final void clearPrice() {
    price_ = emptyDoubleList();
  }

  public static final int TRIGGER_PRICE_FIELD_NUMBER = 149247;
  private com.google.protobuf.Internal.DoubleList triggerPrice_;
  @Override
  public java.util.List<Double>
      getTriggerPriceList() {
    return triggerPrice_;
  }
  @Override
  public int getTriggerPriceCount() {
    return triggerPrice_.size();
  }
  @Override
  public double getTriggerPrice(int index) {
    return triggerPrice_.getDouble(index);
  }
  private void ensureTriggerPriceIsMutable() {
    com.google.protobuf.Internal.DoubleList tmp = triggerPrice_;
    if (!tmp.isModifiable()) {
      triggerPrice_ =
          com.google.protobuf.GeneratedMessageLite.mutableCopy(tmp);
     }
  }
  final void setTriggerPrice(
      int index, double value) {
    ensureTriggerPriceIsMutable();
    triggerPrice_.setDouble(index, value);
  }
  final void addTriggerPrice(double value) {
    ensureTriggerPriceIsMutable();
    triggerPrice_.addDouble(value);
  }
  final void addAllTriggerPrice(
      Iterable<? extends Double> values) {
    ensureTriggerPriceIsMutable();
    com.google.protobuf.AbstractMessageLite.addAll(
        values, triggerPrice_);
  }
  final void clearTriggerPrice() {
    triggerPrice_ = emptyDoubleList();
  }

  public static final int TRANSACTION_TYPE_FIELD_NUMBER = 112003;
  private com.google.protobuf.Internal.IntList transactionType_;
  private static final com.google.protobuf.Internal.IntListAdapter.IntConverter<
      RequestOcoOrder$RequestOCOOrder$TransactionType> transactionType_converter_ =
          new com.google.protobuf.Internal.IntListAdapter.IntConverter<
              RequestOcoOrder$RequestOCOOrder$TransactionType>() {
            @Override
            public RequestOcoOrder$RequestOCOOrder$TransactionType convert(int from) {
              RequestOcoOrder$RequestOCOOrder$TransactionType result = RequestOcoOrder$RequestOCOOrder$TransactionType.forNumber(from);
              return result == null ? RequestOcoOrder$RequestOCOOrder$TransactionType.BUY : result;
            }
          };
  @Override
  public java.util.List<RequestOcoOrder$RequestOCOOrder$TransactionType> getTransactionTypeList() {
    return new com.google.protobuf.Internal.IntListAdapter<>(transactionType_, transactionType_converter_);
  }
  @Override
  public int getTransactionTypeCount() {
    return transactionType_.size();
  }
  @Override
  public RequestOcoOrder$RequestOCOOrder$TransactionType getTransactionType(int index) {
    RequestOcoOrder$RequestOCOOrder$TransactionType result = RequestOcoOrder$RequestOCOOrder$TransactionType.forNumber(transactionType_.getInt(index));
    return result == null ? RequestOcoOrder$RequestOCOOrder$TransactionType.BUY : result;
  }
  private void ensureTransactionTypeIsMutable() {
    com.google.protobuf.Internal.IntList tmp = transactionType_;
    if (!tmp.isModifiable()) {
      transactionType_ =
          com.google.protobuf.GeneratedMessageLite.mutableCopy(tmp);
     }
  }
  final void setTransactionType(
      int index, RequestOcoOrder$RequestOCOOrder$TransactionType value) {
  value.getClass();
  ensureTransactionTypeIsMutable();
    transactionType_.setInt(index, value.getNumber());
  }
  final void addTransactionType(
      RequestOcoOrder$RequestOCOOrder$TransactionType value) {
  value.getClass();
  ensureTransactionTypeIsMutable();
    transactionType_.addInt(value.getNumber());
  }
  final void addAllTransactionType(
      Iterable<? extends RequestOcoOrder$RequestOCOOrder$TransactionType> values) {
    ensureTransactionTypeIsMutable();
    for (RequestOcoOrder$RequestOCOOrder$TransactionType value : values) {
      transactionType_.addInt(value.getNumber());
    }
  }
  final void clearTransactionType() {
    transactionType_ = emptyIntList();
  }

  public static final int DURATION_FIELD_NUMBER = 112005;
  private com.google.protobuf.Internal.IntList duration_;
  private static final com.google.protobuf.Internal.IntListAdapter.IntConverter<
      RequestOcoOrder$RequestOCOOrder$Duration> duration_converter_ =
          new com.google.protobuf.Internal.IntListAdapter.IntConverter<
              RequestOcoOrder$RequestOCOOrder$Duration>() {
            @Override
            public RequestOcoOrder$RequestOCOOrder$Duration convert(int from) {
              RequestOcoOrder$RequestOCOOrder$Duration result = RequestOcoOrder$RequestOCOOrder$Duration.forNumber(from);
              return result == null ? RequestOcoOrder$RequestOCOOrder$Duration.DAY : result;
            }
          };
  @Override
  public java.util.List<RequestOcoOrder$RequestOCOOrder$Duration> getDurationList() {
    return new com.google.protobuf.Internal.IntListAdapter<>(duration_, duration_converter_);
  }
  @Override
  public int getDurationCount() {
    return duration_.size();
  }
  @Override
  public RequestOcoOrder$RequestOCOOrder$Duration getDuration(int index) {
    RequestOcoOrder$RequestOCOOrder$Duration result = RequestOcoOrder$RequestOCOOrder$Duration.forNumber(duration_.getInt(index));
    return result == null ? RequestOcoOrder$RequestOCOOrder$Duration.DAY : result;
  }
  private void ensureDurationIsMutable() {
    com.google.protobuf.Internal.IntList tmp = duration_;
    if (!tmp.isModifiable()) {
      duration_ =
          com.google.protobuf.GeneratedMessageLite.mutableCopy(tmp);
     }
  }
  final void setDuration(
      int index, RequestOcoOrder$RequestOCOOrder$Duration value) {
  value.getClass();
  ensureDurationIsMutable();
    duration_.setInt(index, value.getNumber());
  }
  final void addDuration(
      RequestOcoOrder$RequestOCOOrder$Duration value) {
  value.getClass();
  ensureDurationIsMutable();
    duration_.addInt(value.getNumber());
  }
  final void addAllDuration(
      Iterable<? extends RequestOcoOrder$RequestOCOOrder$Duration> values) {
    ensureDurationIsMutable();
    for (RequestOcoOrder$RequestOCOOrder$Duration value : values) {
      duration_.addInt(value.getNumber());
    }
  }
  final void clearDuration() {
    duration_ = emptyIntList();
  }

  public static final int PRICE_TYPE_FIELD_NUMBER = 112008;
  private com.google.protobuf.Internal.IntList priceType_;
  private static final com.google.protobuf.Internal.IntListAdapter.IntConverter<
      RequestOcoOrder$RequestOCOOrder$PriceType> priceType_converter_ =
          new com.google.protobuf.Internal.IntListAdapter.IntConverter<
              RequestOcoOrder$RequestOCOOrder$PriceType>() {
            @Override
            public RequestOcoOrder$RequestOCOOrder$PriceType convert(int from) {
              RequestOcoOrder$RequestOCOOrder$PriceType result = RequestOcoOrder$RequestOCOOrder$PriceType.forNumber(from);
              return result == null ? RequestOcoOrder$RequestOCOOrder$PriceType.LIMIT : result;
            }
          };
  @Override
  public java.util.List<RequestOcoOrder$RequestOCOOrder$PriceType> getPriceTypeList() {
    return new com.google.protobuf.Internal.IntListAdapter<>(priceType_, priceType_converter_);
  }
  @Override
  public int getPriceTypeCount() {
    return priceType_.size();
  }
  @Override
  public RequestOcoOrder$RequestOCOOrder$PriceType getPriceType(int index) {
    RequestOcoOrder$RequestOCOOrder$PriceType result = RequestOcoOrder$RequestOCOOrder$PriceType.forNumber(priceType_.getInt(index));
    return result == null ? RequestOcoOrder$RequestOCOOrder$PriceType.LIMIT : result;
  }
  private void ensurePriceTypeIsMutable() {
    com.google.protobuf.Internal.IntList tmp = priceType_;
    if (!tmp.isModifiable()) {
      priceType_ =
          com.google.protobuf.GeneratedMessageLite.mutableCopy(tmp);
     }
  }
  final void setPriceType(
      int index, RequestOcoOrder$RequestOCOOrder$PriceType value) {
  value.getClass();
  ensurePriceTypeIsMutable();
    priceType_.setInt(index, value.getNumber());
  }
  final void addPriceType(
      RequestOcoOrder$RequestOCOOrder$PriceType value) {
  value.getClass();
  ensurePriceTypeIsMutable();
    priceType_.addInt(value.getNumber());
  }
  final void addAllPriceType(
      Iterable<? extends RequestOcoOrder$RequestOCOOrder$PriceType> values) {
    ensurePriceTypeIsMutable();
    for (RequestOcoOrder$RequestOCOOrder$PriceType value : values) {
      priceType_.addInt(value.getNumber());
    }
  }
  final void clearPriceType() {
    priceType_ = emptyIntList();
  }

  public static final int TRADE_ROUTE_FIELD_NUMBER = 112016;
  private com.google.protobuf.Internal.ProtobufList<String> tradeRoute_;
  @Override
  public java.util.List<String>
      getTradeRouteList() {
    return tradeRoute_;
  }
  @Override
  public int getTradeRouteCount() {
    return tradeRoute_.size();
  }
  @Override
  public String getTradeRoute(int index) {
    return tradeRoute_.get(index);
  }
  @Override
  public com.google.protobuf.ByteString
      getTradeRouteBytes(int index) {
    return com.google.protobuf.ByteString.copyFromUtf8(
        tradeRoute_.get(index));
  }
  private void ensureTradeRouteIsMutable() {
    com.google.protobuf.Internal.ProtobufList<String> tmp = tradeRoute_;
    if (!tmp.isModifiable()) {
      tradeRoute_ =
          com.google.protobuf.GeneratedMessageLite.mutableCopy(tmp);
     }
  }
  final void setTradeRoute(
      int index, String value) {
    Class<?> valueClass = value.getClass();
  ensureTradeRouteIsMutable();
    tradeRoute_.set(index, value);
  }
  final void addTradeRoute(
      String value) {
    Class<?> valueClass = value.getClass();
  ensureTradeRouteIsMutable();
    tradeRoute_.add(value);
  }
  final void addAllTradeRoute(
      Iterable<String> values) {
    ensureTradeRouteIsMutable();
    com.google.protobuf.AbstractMessageLite.addAll(
        values, tradeRoute_);
  }
  final void clearTradeRoute() {
    tradeRoute_ = emptyProtobufList();
  }
  final void addTradeRouteBytes(
      com.google.protobuf.ByteString value) {
    ensureTradeRouteIsMutable();
    tradeRoute_.add(value.toStringUtf8());
  }

  public static final int MANUAL_OR_AUTO_FIELD_NUMBER = 154710;
  private com.google.protobuf.Internal.IntList manualOrAuto_;
  private static final com.google.protobuf.Internal.IntListAdapter.IntConverter<
      RequestOcoOrder$RequestOCOOrder$OrderPlacement> manualOrAuto_converter_ =
          new com.google.protobuf.Internal.IntListAdapter.IntConverter<
              RequestOcoOrder$RequestOCOOrder$OrderPlacement>() {
            @Override
            public RequestOcoOrder$RequestOCOOrder$OrderPlacement convert(int from) {
              RequestOcoOrder$RequestOCOOrder$OrderPlacement result = RequestOcoOrder$RequestOCOOrder$OrderPlacement.forNumber(from);
              return result == null ? RequestOcoOrder$RequestOCOOrder$OrderPlacement.MANUAL : result;
            }
          };
  @Override
  public java.util.List<RequestOcoOrder$RequestOCOOrder$OrderPlacement> getManualOrAutoList() {
    return new com.google.protobuf.Internal.IntListAdapter<>(manualOrAuto_, manualOrAuto_converter_);
  }
  @Override
  public int getManualOrAutoCount() {
    return manualOrAuto_.size();
  }
  @Override
  public RequestOcoOrder$RequestOCOOrder$OrderPlacement getManualOrAuto(int index) {
    RequestOcoOrder$RequestOCOOrder$OrderPlacement result = RequestOcoOrder$RequestOCOOrder$OrderPlacement.forNumber(manualOrAuto_.getInt(index));
    return result == null ? RequestOcoOrder$RequestOCOOrder$OrderPlacement.MANUAL : result;
  }
  private void ensureManualOrAutoIsMutable() {
    com.google.protobuf.Internal.IntList tmp = manualOrAuto_;
    if (!tmp.isModifiable()) {
      manualOrAuto_ =
          com.google.protobuf.GeneratedMessageLite.mutableCopy(tmp);
     }
  }
  final void setManualOrAuto(
      int index, RequestOcoOrder$RequestOCOOrder$OrderPlacement value) {
  value.getClass();
  ensureManualOrAutoIsMutable();
    manualOrAuto_.setInt(index, value.getNumber());
  }
  final void addManualOrAuto(
      RequestOcoOrder$RequestOCOOrder$OrderPlacement value) {
  value.getClass();
  ensureManualOrAutoIsMutable();
    manualOrAuto_.addInt(value.getNumber());
  }
  final void addAllManualOrAuto(
      Iterable<? extends RequestOcoOrder$RequestOCOOrder$OrderPlacement> values) {
    ensureManualOrAutoIsMutable();
    for (RequestOcoOrder$RequestOCOOrder$OrderPlacement value : values) {
      manualOrAuto_.addInt(value.getNumber());
    }
  }
  final void clearManualOrAuto() {
    manualOrAuto_ = emptyIntList();
  }

  public static final int TRAILING_STOP_FIELD_NUMBER = 157063;
  private com.google.protobuf.Internal.BooleanList trailingStop_;
  @Override
  public java.util.List<Boolean>
      getTrailingStopList() {
    return trailingStop_;
  }
  @Override
  public int getTrailingStopCount() {
    return trailingStop_.size();
  }
  @Override
  public boolean getTrailingStop(int index) {
    return trailingStop_.getBoolean(index);
  }
  private void ensureTrailingStopIsMutable() {
    com.google.protobuf.Internal.BooleanList tmp = trailingStop_;
    if (!tmp.isModifiable()) {
      trailingStop_ =
          com.google.protobuf.GeneratedMessageLite.mutableCopy(tmp);
     }
  }
  final void setTrailingStop(
      int index, boolean value) {
    ensureTrailingStopIsMutable();
    trailingStop_.setBoolean(index, value);
  }
  final void addTrailingStop(boolean value) {
    ensureTrailingStopIsMutable();
    trailingStop_.addBoolean(value);
  }
  final void addAllTrailingStop(
      Iterable<? extends Boolean> values) {
    ensureTrailingStopIsMutable();
    com.google.protobuf.AbstractMessageLite.addAll(
        values, trailingStop_);
  }
  final void clearTrailingStop() {
    trailingStop_ = emptyBooleanList();
  }

  public static final int TRAIL_BY_TICKS_FIELD_NUMBER = 157064;
  private com.google.protobuf.Internal.IntList trailByTicks_;
  @Override
  public java.util.List<Integer>
      getTrailByTicksList() {
    return trailByTicks_;
  }
  @Override
  public int getTrailByTicksCount() {
    return trailByTicks_.size();
  }
  @Override
  public int getTrailByTicks(int index) {
    return trailByTicks_.getInt(index);
  }
  private void ensureTrailByTicksIsMutable() {
    com.google.protobuf.Internal.IntList tmp = trailByTicks_;
    if (!tmp.isModifiable()) {
      trailByTicks_ =
          com.google.protobuf.GeneratedMessageLite.mutableCopy(tmp);
     }
  }
  final void setTrailByTicks(
      int index, int value) {
    ensureTrailByTicksIsMutable();
    trailByTicks_.setInt(index, value);
  }
  final void addTrailByTicks(int value) {
    ensureTrailByTicksIsMutable();
    trailByTicks_.addInt(value);
  }
  final void addAllTrailByTicks(
      Iterable<? extends Integer> values) {
    ensureTrailByTicksIsMutable();
    com.google.protobuf.AbstractMessageLite.addAll(
        values, trailByTicks_);
  }
  final void clearTrailByTicks() {
    trailByTicks_ = emptyIntList();
  }

  public static final int TRAIL_BY_PRICE_ID_FIELD_NUMBER = 157065;
  private com.google.protobuf.Internal.IntList trailByPriceId_;
  @Override
  public java.util.List<Integer>
      getTrailByPriceIdList() {
    return trailByPriceId_;
  }
  @Override
  public int getTrailByPriceIdCount() {
    return trailByPriceId_.size();
  }
  @Override
  public int getTrailByPriceId(int index) {
    return trailByPriceId_.getInt(index);
  }
  private void ensureTrailByPriceIdIsMutable() {
    com.google.protobuf.Internal.IntList tmp = trailByPriceId_;
    if (!tmp.isModifiable()) {
      trailByPriceId_ =
          com.google.protobuf.GeneratedMessageLite.mutableCopy(tmp);
     }
  }
  final void setTrailByPriceId(
      int index, int value) {
    ensureTrailByPriceIdIsMutable();
    trailByPriceId_.setInt(index, value);
  }
  final void addTrailByPriceId(int value) {
    ensureTrailByPriceIdIsMutable();
    trailByPriceId_.addInt(value);
  }
  final void addAllTrailByPriceId(
      Iterable<? extends Integer> values) {
    ensureTrailByPriceIdIsMutable();
    com.google.protobuf.AbstractMessageLite.addAll(
        values, trailByPriceId_);
  }
  final void clearTrailByPriceId() {
    trailByPriceId_ = emptyIntList();
  }

  public static final int CANCEL_AT_SSBOE_FIELD_NUMBER = 157085;
  private int cancelAtSsboe_;
  @Override
  public boolean hasCancelAtSsboe() {
    return ((bitField0_ & 0x00000010) != 0);
  }
  @Override
  public int getCancelAtSsboe() {
    return cancelAtSsboe_;
  }
  final void setCancelAtSsboe(int value) {
    bitField0_ |= 0x00000010;
    cancelAtSsboe_ = value;
  }
  final void clearCancelAtSsboe() {
    bitField0_ = (bitField0_ & ~0x00000010);
    cancelAtSsboe_ = 0;
  }

  public static final int CANCEL_AT_USECS_FIELD_NUMBER = 157086;
  private int cancelAtUsecs_;
  @Override
  public boolean hasCancelAtUsecs() {
    return ((bitField0_ & 0x00000020) != 0);
  }
  @Override
  public int getCancelAtUsecs() {
    return cancelAtUsecs_;
  }
  final void setCancelAtUsecs(int value) {
    bitField0_ |= 0x00000020;
    cancelAtUsecs_ = value;
  }
  final void clearCancelAtUsecs() {
    bitField0_ = (bitField0_ & ~0x00000020);
    cancelAtUsecs_ = 0;
  }

  public static final int CANCEL_AFTER_SECS_FIELD_NUMBER = 154488;
  private int cancelAfterSecs_;
  @Override
  public boolean hasCancelAfterSecs() {
    return ((bitField0_ & 0x00000040) != 0);
  }
  @Override
  public int getCancelAfterSecs() {
    return cancelAfterSecs_;
  }
  final void setCancelAfterSecs(int value) {
    bitField0_ |= 0x00000040;
    cancelAfterSecs_ = value;
  }
  final void clearCancelAfterSecs() {
    bitField0_ = (bitField0_ & ~0x00000040);
    cancelAfterSecs_ = 0;
  }

  public static RequestOcoOrder$RequestOCOOrder parseFrom(
      java.nio.ByteBuffer data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static RequestOcoOrder$RequestOCOOrder parseFrom(
      java.nio.ByteBuffer data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static RequestOcoOrder$RequestOCOOrder parseFrom(
      com.google.protobuf.ByteString data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static RequestOcoOrder$RequestOCOOrder parseFrom(
      com.google.protobuf.ByteString data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static RequestOcoOrder$RequestOCOOrder parseFrom(byte[] data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static RequestOcoOrder$RequestOCOOrder parseFrom(
      byte[] data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static RequestOcoOrder$RequestOCOOrder parseFrom(java.io.InputStream input)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input);
  }
  public static RequestOcoOrder$RequestOCOOrder parseFrom(
      java.io.InputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static RequestOcoOrder$RequestOCOOrder parseDelimitedFrom(java.io.InputStream input)
      throws java.io.IOException {
    return parseDelimitedFrom(DEFAULT_INSTANCE, input);
  }
  public static RequestOcoOrder$RequestOCOOrder parseDelimitedFrom(
      java.io.InputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static RequestOcoOrder$RequestOCOOrder parseFrom(
      com.google.protobuf.CodedInputStream input)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input);
  }
  public static RequestOcoOrder$RequestOCOOrder parseFrom(
      com.google.protobuf.CodedInputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
  }

  public static RequestOcoOrder$RequestOCOOrder$Builder newBuilder() {
    return (RequestOcoOrder$RequestOCOOrder$Builder) DEFAULT_INSTANCE.createBuilder();
  }
  public static RequestOcoOrder$RequestOCOOrder$Builder newBuilder(RequestOcoOrder$RequestOCOOrder prototype) {
    return (RequestOcoOrder$RequestOCOOrder$Builder) DEFAULT_INSTANCE.createBuilder(prototype);
  }

  @Override
  protected final Object dynamicMethod(
      com.google.protobuf.GeneratedMessageLite.MethodToInvoke method,
      Object arg0, Object arg1) {
    switch (method) {
      case NEW_MUTABLE_INSTANCE: {
        return new RequestOcoOrder$RequestOCOOrder();
      }
      case NEW_BUILDER: {
        return new RequestOcoOrder$RequestOCOOrder$Builder();
      }
      case BUILD_MESSAGE_INFO: {
          Object[] objects = new Object[] {
            "bitField0_",
            "symbol_",
            "exchange_",
            "price_",
            "transactionType_",
            RequestOcoOrder$RequestOCOOrder$TransactionType.internalGetVerifier(),
            "quantity_",
            "duration_",
            RequestOcoOrder$RequestOCOOrder$Duration.internalGetVerifier(),
            "priceType_",
            RequestOcoOrder$RequestOCOOrder$PriceType.internalGetVerifier(),
            "tradeRoute_",
            "userMsg_",
            "triggerPrice_",
            "accountId_",
            "fcmId_",
            "ibId_",
            "userTag_",
            "templateId_",
            "cancelAfterSecs_",
            "windowName_",
            "manualOrAuto_",
            RequestOcoOrder$RequestOCOOrder$OrderPlacement.internalGetVerifier(),
            "trailingStop_",
            "trailByTicks_",
            "trailByPriceId_",
            "cancelAtSsboe_",
            "cancelAtUsecs_",
          };
          String info =
              "\u0001\u0017\u0000\u0001\uEE14\r\uE59E\u0013\u0017\u0000\u0010\u0001\uEE14\r"
              + "\u001A\uEE15\r\u001A\uEEE2\r\u0012\uF583\r\u081E\uF584\r\u0016\uF585\r\u081E\uF588"
              + "\r\u081E\uF590\r\u001A\uE698\u0010\u001A\uE6FF\u0012\u0012\uF998\u0012\u1008\u0003"
              + "\uF99D\u0012\u1008\u0001\uF99E\u0012\u1008\u0002\uFA07\u0012\u001A\uFB63\u0012\u1504"
              + "\u0000\uFB78\u0012\u1004\u0006\uFC05\u0012\u001A\uFC56\u0012\u081E\uE587\u0013\u0019"
              + "\uE588\u0013\u0016\uE589\u0013\u0016\uE59D\u0013\u1004\u0004\uE59E\u0013\u1004\u0005";
          return newMessageInfo(DEFAULT_INSTANCE, info, objects);
        }
      case GET_DEFAULT_INSTANCE: {
        return DEFAULT_INSTANCE;
      }
      case GET_PARSER: {
        com.google.protobuf.Parser<RequestOcoOrder$RequestOCOOrder> parser = PARSER;
        if (parser == null) {
          synchronized (RequestOcoOrder$RequestOCOOrder.class) {
            parser = PARSER;
            if (parser == null) {
              parser =
                  new DefaultInstanceBasedParser<RequestOcoOrder$RequestOCOOrder>(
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
      default: {
        throw new UnsupportedOperationException();
      }
    }
  }

  private byte memoizedIsInitialized = 2;

  static final RequestOcoOrder$RequestOCOOrder DEFAULT_INSTANCE;

  static {
    RequestOcoOrder$RequestOCOOrder defaultInstance = new RequestOcoOrder$RequestOCOOrder();
    DEFAULT_INSTANCE = defaultInstance;
    com.google.protobuf.GeneratedMessageLite.
        registerDefaultInstance(RequestOcoOrder$RequestOCOOrder.class, defaultInstance);
  }

  public static RequestOcoOrder$RequestOCOOrder getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  private static volatile com.google.protobuf.Parser<RequestOcoOrder$RequestOCOOrder> PARSER;

  public static com.google.protobuf.Parser<RequestOcoOrder$RequestOCOOrder> parser() {
    return DEFAULT_INSTANCE.getParserForType();
  }
}
