package com.melsanex.platform.service.rithmic.protocol;

/**
 * Depth-by-order market data message.
 */
public final class DepthByOrderOuterClass$DepthByOrder extends
  com.google.protobuf.GeneratedMessageLite<DepthByOrderOuterClass$DepthByOrder, DepthByOrderOuterClass$DepthByOrder$Builder> implements DepthByOrderOuterClass$DepthByOrderOrBuilder {
private DepthByOrderOuterClass$DepthByOrder() {
  symbol_ = "";
  exchange_ = "";
  updateType_ = emptyIntList();
  transactionType_ = emptyIntList();
  depthPrice_ = emptyDoubleList();
  prevDepthPrice_ = emptyDoubleList();
  prevDepthPriceFlag_ = emptyBooleanList();
  depthSize_ = emptyIntList();
  depthOrderPriority_ = emptyLongList();
  exchangeOrderId_ = emptyProtobufList();
}
private int bitField0_;
public static final int TEMPLATE_ID_FIELD_NUMBER = 154467;
private int templateId_;
@java.lang.Override
public boolean hasTemplateId() {
  return ((bitField0_ & 1) != 0);
}
@java.lang.Override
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

public static final int SYMBOL_FIELD_NUMBER = 110100;
private java.lang.String symbol_;
@java.lang.Override
public boolean hasSymbol() {
  return ((bitField0_ & 2) != 0);
}
@java.lang.Override
public java.lang.String getSymbol() {
  return symbol_;
}
@java.lang.Override
public com.google.protobuf.ByteString
    getSymbolBytes() {
  return com.google.protobuf.ByteString.copyFromUtf8(symbol_);
}
final void setSymbol(
    java.lang.String value) {
  value.getClass();
  bitField0_ |= 0x00000002;
  symbol_ = value;
}
final void clearSymbol() {
  bitField0_ = (bitField0_ & ~0x00000002);
  symbol_ = getDefaultInstance().getSymbol();
}
final void setSymbolBytes(
    com.google.protobuf.ByteString value) {
  symbol_ = value.toStringUtf8();
  bitField0_ |= 0x00000002;
}

public static final int EXCHANGE_FIELD_NUMBER = 110101;
private java.lang.String exchange_;
@java.lang.Override
public boolean hasExchange() {
  return ((bitField0_ & 4) != 0);
}
@java.lang.Override
public java.lang.String getExchange() {
  return exchange_;
}
@java.lang.Override
public com.google.protobuf.ByteString
    getExchangeBytes() {
  return com.google.protobuf.ByteString.copyFromUtf8(exchange_);
}
final void setExchange(
    java.lang.String value) {
  value.getClass();
  bitField0_ |= 0x00000004;
  exchange_ = value;
}
final void clearExchange() {
  bitField0_ = (bitField0_ & ~0x00000004);
  exchange_ = getDefaultInstance().getExchange();
}
final void setExchangeBytes(
    com.google.protobuf.ByteString value) {
  exchange_ = value.toStringUtf8();
  bitField0_ |= 0x00000004;
}

public static final int SEQUENCE_NUMBER_FIELD_NUMBER = 112002;
private long sequenceNumber_;
@java.lang.Override
public boolean hasSequenceNumber() {
  return ((bitField0_ & 8) != 0);
}
@java.lang.Override
public long getSequenceNumber() {
  return sequenceNumber_;
}
final void setSequenceNumber(long value) {
  bitField0_ |= 0x00000008;
  sequenceNumber_ = value;
}
final void clearSequenceNumber() {
  bitField0_ = (bitField0_ & ~0x00000008);
  sequenceNumber_ = 0L;
}

private static final com.google.protobuf.Internal.IntListAdapter.IntConverter<
    DepthByOrderOuterClass$DepthByOrder$UpdateType> updateType_converter_ =
    new DepthByOrderUpdateTypeConverter();
public static final int UPDATE_TYPE_FIELD_NUMBER = 110121;
private com.google.protobuf.Internal.IntList updateType_;
@java.lang.Override
public java.util.List<DepthByOrderOuterClass$DepthByOrder$UpdateType> getUpdateTypeList() {
  return new com.google.protobuf.Internal.IntListAdapter<DepthByOrderOuterClass$DepthByOrder$UpdateType>(updateType_, updateType_converter_);
}
@java.lang.Override
public int getUpdateTypeCount() {
  return updateType_.size();
}
@java.lang.Override
public DepthByOrderOuterClass$DepthByOrder$UpdateType getUpdateType(int index) {
  DepthByOrderOuterClass$DepthByOrder$UpdateType converted = DepthByOrderOuterClass$DepthByOrder$UpdateType.forNumber(updateType_.getInt(index));
  return converted == null ? DepthByOrderOuterClass$DepthByOrder$UpdateType.NEW : converted;
}
private void ensureUpdateTypeIsMutable() {
  com.google.protobuf.Internal.IntList tmp = updateType_;
  if (!tmp.isModifiable()) {
    updateType_ =
        com.google.protobuf.GeneratedMessageLite.mutableCopy(tmp);
  }
}
final void setUpdateType(
    int index, DepthByOrderOuterClass$DepthByOrder$UpdateType value) {
  value.getClass();
  ensureUpdateTypeIsMutable();
  updateType_.setInt(index, value.getNumber());
}
final void addUpdateType(DepthByOrderOuterClass$DepthByOrder$UpdateType value) {
  value.getClass();
  ensureUpdateTypeIsMutable();
  updateType_.addInt(value.getNumber());
}
final void addAllUpdateType(
    java.lang.Iterable<? extends DepthByOrderOuterClass$DepthByOrder$UpdateType> values) {
  ensureUpdateTypeIsMutable();
  for (DepthByOrderOuterClass$DepthByOrder$UpdateType value : values) {
    updateType_.addInt(value.getNumber());
  }
}
final void clearUpdateType() {
  updateType_ = emptyIntList();
}

private static final com.google.protobuf.Internal.IntListAdapter.IntConverter<
    DepthByOrderOuterClass$DepthByOrder$TransactionType> transactionType_converter_ =
    new DepthByOrderTransactionTypeConverter();
public static final int TRANSACTION_TYPE_FIELD_NUMBER = 153612;
private com.google.protobuf.Internal.IntList transactionType_;
@java.lang.Override
public java.util.List<DepthByOrderOuterClass$DepthByOrder$TransactionType> getTransactionTypeList() {
  return new com.google.protobuf.Internal.IntListAdapter<DepthByOrderOuterClass$DepthByOrder$TransactionType>(transactionType_, transactionType_converter_);
}
@java.lang.Override
public int getTransactionTypeCount() {
  return transactionType_.size();
}
@java.lang.Override
public DepthByOrderOuterClass$DepthByOrder$TransactionType getTransactionType(int index) {
  DepthByOrderOuterClass$DepthByOrder$TransactionType converted = DepthByOrderOuterClass$DepthByOrder$TransactionType.forNumber(transactionType_.getInt(index));
  return converted == null ? DepthByOrderOuterClass$DepthByOrder$TransactionType.BUY : converted;
}
private void ensureTransactionTypeIsMutable() {
  com.google.protobuf.Internal.IntList tmp = transactionType_;
  if (!tmp.isModifiable()) {
    transactionType_ =
        com.google.protobuf.GeneratedMessageLite.mutableCopy(tmp);
  }
}
final void setTransactionType(
    int index, DepthByOrderOuterClass$DepthByOrder$TransactionType value) {
  value.getClass();
  ensureTransactionTypeIsMutable();
  transactionType_.setInt(index, value.getNumber());
}
final void addTransactionType(DepthByOrderOuterClass$DepthByOrder$TransactionType value) {
  value.getClass();
  ensureTransactionTypeIsMutable();
  transactionType_.addInt(value.getNumber());
}
final void addAllTransactionType(
    java.lang.Iterable<? extends DepthByOrderOuterClass$DepthByOrder$TransactionType> values) {
  ensureTransactionTypeIsMutable();
  for (DepthByOrderOuterClass$DepthByOrder$TransactionType value : values) {
    transactionType_.addInt(value.getNumber());
  }
}
final void clearTransactionType() {
  transactionType_ = emptyIntList();
}

public static final int DEPTH_PRICE_FIELD_NUMBER = 154405;
private com.google.protobuf.Internal.DoubleList depthPrice_;
@java.lang.Override
public java.util.List<java.lang.Double>
    getDepthPriceList() {
  return depthPrice_;
}
@java.lang.Override
public int getDepthPriceCount() {
  return depthPrice_.size();
}
@java.lang.Override
public double getDepthPrice(int index) {
  return depthPrice_.getDouble(index);
}
private void ensureDepthPriceIsMutable() {
  com.google.protobuf.Internal.DoubleList tmp = depthPrice_;
  if (!tmp.isModifiable()) {
    depthPrice_ =
        com.google.protobuf.GeneratedMessageLite.mutableCopy(tmp);
   }
}
final void setDepthPrice(
    int index, double value) {
  ensureDepthPriceIsMutable();
  depthPrice_.setDouble(index, value);
}
final void addDepthPrice(double value) {
  ensureDepthPriceIsMutable();
  depthPrice_.addDouble(value);
}
final void addAllDepthPrice(
    java.lang.Iterable<? extends java.lang.Double> values) {
  ensureDepthPriceIsMutable();
  com.google.protobuf.AbstractMessageLite.addAll(
      values, depthPrice_);
}
final void clearDepthPrice() {
  depthPrice_ = emptyDoubleList();
}

public static final int PREV_DEPTH_PRICE_FIELD_NUMBER = 154906;
private com.google.protobuf.Internal.DoubleList prevDepthPrice_;
@java.lang.Override
public java.util.List<java.lang.Double>
    getPrevDepthPriceList() {
  return prevDepthPrice_;
}
@java.lang.Override
public int getPrevDepthPriceCount() {
  return prevDepthPrice_.size();
}
@java.lang.Override
public double getPrevDepthPrice(int index) {
  return prevDepthPrice_.getDouble(index);
}
private void ensurePrevDepthPriceIsMutable() {
  com.google.protobuf.Internal.DoubleList tmp = prevDepthPrice_;
  if (!tmp.isModifiable()) {
    prevDepthPrice_ =
        com.google.protobuf.GeneratedMessageLite.mutableCopy(tmp);
   }
}
final void setPrevDepthPrice(
    int index, double value) {
  ensurePrevDepthPriceIsMutable();
  prevDepthPrice_.setDouble(index, value);
}
final void addPrevDepthPrice(double value) {
  ensurePrevDepthPriceIsMutable();
  prevDepthPrice_.addDouble(value);
}
final void addAllPrevDepthPrice(
    java.lang.Iterable<? extends java.lang.Double> values) {
  ensurePrevDepthPriceIsMutable();
  com.google.protobuf.AbstractMessageLite.addAll(
      values, prevDepthPrice_);
}
final void clearPrevDepthPrice() {
  prevDepthPrice_ = emptyDoubleList();
}

public static final int PREV_DEPTH_PRICE_FLAG_FIELD_NUMBER = 154930;
private com.google.protobuf.Internal.BooleanList prevDepthPriceFlag_;
@java.lang.Override
public java.util.List<java.lang.Boolean>
    getPrevDepthPriceFlagList() {
  return prevDepthPriceFlag_;
}
@java.lang.Override
public int getPrevDepthPriceFlagCount() {
  return prevDepthPriceFlag_.size();
}
@java.lang.Override
public boolean getPrevDepthPriceFlag(int index) {
  return prevDepthPriceFlag_.getBoolean(index);
}
private void ensurePrevDepthPriceFlagIsMutable() {
  com.google.protobuf.Internal.BooleanList tmp = prevDepthPriceFlag_;
  if (!tmp.isModifiable()) {
    prevDepthPriceFlag_ =
        com.google.protobuf.GeneratedMessageLite.mutableCopy(tmp);
   }
}
final void setPrevDepthPriceFlag(
    int index, boolean value) {
  ensurePrevDepthPriceFlagIsMutable();
  prevDepthPriceFlag_.setBoolean(index, value);
}
final void addPrevDepthPriceFlag(boolean value) {
  ensurePrevDepthPriceFlagIsMutable();
  prevDepthPriceFlag_.addBoolean(value);
}
final void addAllPrevDepthPriceFlag(
    java.lang.Iterable<? extends java.lang.Boolean> values) {
  ensurePrevDepthPriceFlagIsMutable();
  com.google.protobuf.AbstractMessageLite.addAll(
      values, prevDepthPriceFlag_);
}
final void clearPrevDepthPriceFlag() {
  prevDepthPriceFlag_ = emptyBooleanList();
}

public static final int DEPTH_SIZE_FIELD_NUMBER = 154406;
private com.google.protobuf.Internal.IntList depthSize_;
@java.lang.Override
public java.util.List<java.lang.Integer>
    getDepthSizeList() {
  return depthSize_;
}
@java.lang.Override
public int getDepthSizeCount() {
  return depthSize_.size();
}
@java.lang.Override
public int getDepthSize(int index) {
  return depthSize_.getInt(index);
}
private void ensureDepthSizeIsMutable() {
  com.google.protobuf.Internal.IntList tmp = depthSize_;
  if (!tmp.isModifiable()) {
    depthSize_ =
        com.google.protobuf.GeneratedMessageLite.mutableCopy(tmp);
   }
}
final void setDepthSize(
    int index, int value) {
  ensureDepthSizeIsMutable();
  depthSize_.setInt(index, value);
}
final void addDepthSize(int value) {
  ensureDepthSizeIsMutable();
  depthSize_.addInt(value);
}
final void addAllDepthSize(
    java.lang.Iterable<? extends java.lang.Integer> values) {
  ensureDepthSizeIsMutable();
  com.google.protobuf.AbstractMessageLite.addAll(
      values, depthSize_);
}
final void clearDepthSize() {
  depthSize_ = emptyIntList();
}

public static final int DEPTH_ORDER_PRIORITY_FIELD_NUMBER = 153613;
private com.google.protobuf.Internal.LongList depthOrderPriority_;
@java.lang.Override
public java.util.List<java.lang.Long>
    getDepthOrderPriorityList() {
  return depthOrderPriority_;
}
@java.lang.Override
public int getDepthOrderPriorityCount() {
  return depthOrderPriority_.size();
}
@java.lang.Override
public long getDepthOrderPriority(int index) {
  return depthOrderPriority_.getLong(index);
}
private void ensureDepthOrderPriorityIsMutable() {
  com.google.protobuf.Internal.LongList tmp = depthOrderPriority_;
  if (!tmp.isModifiable()) {
    depthOrderPriority_ =
        com.google.protobuf.GeneratedMessageLite.mutableCopy(tmp);
   }
}
final void setDepthOrderPriority(
    int index, long value) {
  ensureDepthOrderPriorityIsMutable();
  depthOrderPriority_.setLong(index, value);
}
final void addDepthOrderPriority(long value) {
  ensureDepthOrderPriorityIsMutable();
  depthOrderPriority_.addLong(value);
}
final void addAllDepthOrderPriority(
    java.lang.Iterable<? extends java.lang.Long> values) {
  ensureDepthOrderPriorityIsMutable();
  com.google.protobuf.AbstractMessageLite.addAll(
      values, depthOrderPriority_);
}
final void clearDepthOrderPriority() {
  depthOrderPriority_ = emptyLongList();
}

public static final int EXCHANGE_ORDER_ID_FIELD_NUMBER = 149238;
private com.google.protobuf.Internal.ProtobufList<java.lang.String> exchangeOrderId_;
@java.lang.Override
public java.util.List<java.lang.String>
    getExchangeOrderIdList() {
  return exchangeOrderId_;
}
@java.lang.Override
public int getExchangeOrderIdCount() {
  return exchangeOrderId_.size();
}
@java.lang.Override
public java.lang.String getExchangeOrderId(int index) {
  return exchangeOrderId_.get(index);
}
@java.lang.Override
public com.google.protobuf.ByteString
    getExchangeOrderIdBytes(int index) {
  return com.google.protobuf.ByteString.copyFromUtf8(
      exchangeOrderId_.get(index));
}
private void ensureExchangeOrderIdIsMutable() {
  com.google.protobuf.Internal.ProtobufList<java.lang.String> tmp = exchangeOrderId_;
  if (!tmp.isModifiable()) {
    exchangeOrderId_ =
        com.google.protobuf.GeneratedMessageLite.mutableCopy(tmp);
   }
}
final void setExchangeOrderId(
    int index, java.lang.String value) {
  value.getClass();
  ensureExchangeOrderIdIsMutable();
  exchangeOrderId_.set(index, value);
}
final void addExchangeOrderId(
    java.lang.String value) {
  value.getClass();
  ensureExchangeOrderIdIsMutable();
  exchangeOrderId_.add(value);
}
final void addAllExchangeOrderId(
    java.lang.Iterable<? extends java.lang.String> values) {
  ensureExchangeOrderIdIsMutable();
  com.google.protobuf.AbstractMessageLite.addAll(
      values, exchangeOrderId_);
}
final void clearExchangeOrderId() {
  exchangeOrderId_ = emptyProtobufList();
}
final void addExchangeOrderIdBytes(
    com.google.protobuf.ByteString value) {
  ensureExchangeOrderIdIsMutable();
  exchangeOrderId_.add(value.toStringUtf8());
}

public static final int SSBOE_FIELD_NUMBER = 150100;
private int ssboe_;
@java.lang.Override
public boolean hasSsboe() {
  return ((bitField0_ & 16) != 0);
}
@java.lang.Override
public int getSsboe() {
  return ssboe_;
}
final void setSsboe(int value) {
  bitField0_ |= 0x00000010;
  ssboe_ = value;
}
final void clearSsboe() {
  bitField0_ = (bitField0_ & ~0x00000010);
  ssboe_ = 0;
}

public static final int USECS_FIELD_NUMBER = 150101;
private int usecs_;
@java.lang.Override
public boolean hasUsecs() {
  return ((bitField0_ & 32) != 0);
}
@java.lang.Override
public int getUsecs() {
  return usecs_;
}
final void setUsecs(int value) {
  bitField0_ |= 0x00000020;
  usecs_ = value;
}
final void clearUsecs() {
  bitField0_ = (bitField0_ & ~0x00000020);
  usecs_ = 0;
}

public static final int SOURCE_SSBOE_FIELD_NUMBER = 150400;
private int sourceSsboe_;
@java.lang.Override
public boolean hasSourceSsboe() {
  return ((bitField0_ & 64) != 0);
}
@java.lang.Override
public int getSourceSsboe() {
  return sourceSsboe_;
}
final void setSourceSsboe(int value) {
  bitField0_ |= 0x00000040;
  sourceSsboe_ = value;
}
final void clearSourceSsboe() {
  bitField0_ = (bitField0_ & ~0x00000040);
  sourceSsboe_ = 0;
}

public static final int SOURCE_USECS_FIELD_NUMBER = 150401;
private int sourceUsecs_;
@java.lang.Override
public boolean hasSourceUsecs() {
  return ((bitField0_ & 128) != 0);
}
@java.lang.Override
public int getSourceUsecs() {
  return sourceUsecs_;
}
final void setSourceUsecs(int value) {
  bitField0_ |= 0x00000080;
  sourceUsecs_ = value;
}
final void clearSourceUsecs() {
  bitField0_ = (bitField0_ & ~0x00000080);
  sourceUsecs_ = 0;
}

public static final int SOURCE_NSECS_FIELD_NUMBER = 150404;
private int sourceNsecs_;
@java.lang.Override
public boolean hasSourceNsecs() {
  return ((bitField0_ & 256) != 0);
}
@java.lang.Override
public int getSourceNsecs() {
  return sourceNsecs_;
}
final void setSourceNsecs(int value) {
  bitField0_ |= 0x00000100;
  sourceNsecs_ = value;
}
final void clearSourceNsecs() {
  bitField0_ = (bitField0_ & ~0x00000100);
  sourceNsecs_ = 0;
}

public static final int JOP_SSBOE_FIELD_NUMBER = 150600;
private int jopSsboe_;
@java.lang.Override
public boolean hasJopSsboe() {
  return ((bitField0_ & 512) != 0);
}
@java.lang.Override
public int getJopSsboe() {
  return jopSsboe_;
}
final void setJopSsboe(int value) {
  bitField0_ |= 0x00000200;
  jopSsboe_ = value;
}
final void clearJopSsboe() {
  bitField0_ = (bitField0_ & ~0x00000200);
  jopSsboe_ = 0;
}

public static final int JOP_NSECS_FIELD_NUMBER = 150604;
private int jopNsecs_;
@java.lang.Override
public boolean hasJopNsecs() {
  return ((bitField0_ & 1024) != 0);
}
@java.lang.Override
public int getJopNsecs() {
  return jopNsecs_;
}
final void setJopNsecs(int value) {
  bitField0_ |= 0x00000400;
  jopNsecs_ = value;
}
final void clearJopNsecs() {
  bitField0_ = (bitField0_ & ~0x00000400);
  jopNsecs_ = 0;
}

public static DepthByOrderOuterClass$DepthByOrder parseFrom(
    java.nio.ByteBuffer data)
    throws com.google.protobuf.InvalidProtocolBufferException {
  return com.google.protobuf.GeneratedMessageLite.parseFrom(
      DEFAULT_INSTANCE, data);
}
public static DepthByOrderOuterClass$DepthByOrder parseFrom(
    java.nio.ByteBuffer data,
    com.google.protobuf.ExtensionRegistryLite extensionRegistry)
    throws com.google.protobuf.InvalidProtocolBufferException {
  return com.google.protobuf.GeneratedMessageLite.parseFrom(
      DEFAULT_INSTANCE, data, extensionRegistry);
}
public static DepthByOrderOuterClass$DepthByOrder parseFrom(
    com.google.protobuf.ByteString data)
    throws com.google.protobuf.InvalidProtocolBufferException {
  return com.google.protobuf.GeneratedMessageLite.parseFrom(
      DEFAULT_INSTANCE, data);
}
public static DepthByOrderOuterClass$DepthByOrder parseFrom(
    com.google.protobuf.ByteString data,
    com.google.protobuf.ExtensionRegistryLite extensionRegistry)
    throws com.google.protobuf.InvalidProtocolBufferException {
  return com.google.protobuf.GeneratedMessageLite.parseFrom(
      DEFAULT_INSTANCE, data, extensionRegistry);
}
public static DepthByOrderOuterClass$DepthByOrder parseFrom(byte[] data)
    throws com.google.protobuf.InvalidProtocolBufferException {
  return com.google.protobuf.GeneratedMessageLite.parseFrom(
      DEFAULT_INSTANCE, data);
}
public static DepthByOrderOuterClass$DepthByOrder parseFrom(
    byte[] data,
    com.google.protobuf.ExtensionRegistryLite extensionRegistry)
    throws com.google.protobuf.InvalidProtocolBufferException {
  return com.google.protobuf.GeneratedMessageLite.parseFrom(
      DEFAULT_INSTANCE, data, extensionRegistry);
}
public static DepthByOrderOuterClass$DepthByOrder parseFrom(java.io.InputStream input)
    throws java.io.IOException {
  return com.google.protobuf.GeneratedMessageLite.parseFrom(
      DEFAULT_INSTANCE, input);
}
public static DepthByOrderOuterClass$DepthByOrder parseFrom(
    java.io.InputStream input,
    com.google.protobuf.ExtensionRegistryLite extensionRegistry)
    throws java.io.IOException {
  return com.google.protobuf.GeneratedMessageLite.parseFrom(
      DEFAULT_INSTANCE, input, extensionRegistry);
}
public static DepthByOrderOuterClass$DepthByOrder parseDelimitedFrom(java.io.InputStream input)
    throws java.io.IOException {
  return parseDelimitedFrom(DEFAULT_INSTANCE, input);
}
public static DepthByOrderOuterClass$DepthByOrder parseDelimitedFrom(
    java.io.InputStream input,
    com.google.protobuf.ExtensionRegistryLite extensionRegistry)
    throws java.io.IOException {
  return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
}
public static DepthByOrderOuterClass$DepthByOrder parseFrom(
    com.google.protobuf.CodedInputStream input)
    throws java.io.IOException {
  return com.google.protobuf.GeneratedMessageLite.parseFrom(
      DEFAULT_INSTANCE, input);
}
public static DepthByOrderOuterClass$DepthByOrder parseFrom(
    com.google.protobuf.CodedInputStream input,
    com.google.protobuf.ExtensionRegistryLite extensionRegistry)
    throws java.io.IOException {
  return com.google.protobuf.GeneratedMessageLite.parseFrom(
      DEFAULT_INSTANCE, input, extensionRegistry);
}

public static DepthByOrderOuterClass$DepthByOrder$Builder newBuilder() {
  return (DepthByOrderOuterClass$DepthByOrder$Builder) DEFAULT_INSTANCE.createBuilder();
}
public static DepthByOrderOuterClass$DepthByOrder$Builder newBuilder(DepthByOrderOuterClass$DepthByOrder prototype) {
  return (DepthByOrderOuterClass$DepthByOrder$Builder) DEFAULT_INSTANCE.createBuilder(prototype);
}

private byte memoizedIsInitialized = 2;

@java.lang.Override
@java.lang.SuppressWarnings({"unchecked", "fallthrough"})
protected final java.lang.Object dynamicMethod(
    MethodToInvoke method,
    java.lang.Object arg0, java.lang.Object arg1) {
  switch (method) {
    case NEW_MUTABLE_INSTANCE: {
      return new DepthByOrderOuterClass$DepthByOrder();
    }
    case NEW_BUILDER: {
      return new DepthByOrderOuterClass$DepthByOrder$Builder();
    }
    case BUILD_MESSAGE_INFO: {
        java.lang.Object[] objects = new java.lang.Object[] {
          "bitField0_",
          "symbol_",
          "exchange_",
          "updateType_",
          DepthByOrderOuterClass$DepthByOrder$UpdateType.internalGetVerifier(),
          "sequenceNumber_",
          "exchangeOrderId_",
          "ssboe_",
          "usecs_",
          "sourceSsboe_",
          "sourceUsecs_",
          "sourceNsecs_",
          "jopSsboe_",
          "jopNsecs_",
          "transactionType_",
          DepthByOrderOuterClass$DepthByOrder$TransactionType.internalGetVerifier(),
          "depthOrderPriority_",
          "depthPrice_",
          "depthSize_",
          "templateId_",
          "prevDepthPrice_",
          "prevDepthPriceFlag_",
        };
        java.lang.String info =
            "\u0001\u0013\u0000\u0001\uee14\r\ufd32\u0012\u0013\u0000\b\u0001\uee14\r\u1008\u0001\uee15\r\u1008\u0002\uee29\r\u081e\uf582\r\u1003\u0003\ue6f6\u0012\u001a\uea54\u0012\u1004\u0004\uea55\u0012\u1004\u0005\ueb80\u0012\u1004\u0006\ueb81\u0012\u1004\u0007\ueb84\u0012\u1004\b\uec48\u0012\u1004\t\uec4c\u0012\u1004\n\uf80c\u0012\u081e\uf80d\u0012\u0015\ufb25\u0012\u0012\ufb26\u0012\u0016\ufb63\u0012\u1504\u0000\ufd1a\u0012\u0012\ufd32\u0012\u0019";
        return newMessageInfo(DEFAULT_INSTANCE, info, objects);
    }
    case GET_DEFAULT_INSTANCE: {
      return DEFAULT_INSTANCE;
    }
    case GET_PARSER: {
      com.google.protobuf.Parser<DepthByOrderOuterClass$DepthByOrder> parser = PARSER;
      if (parser == null) {
        synchronized (DepthByOrderOuterClass$DepthByOrder.class) {
          parser = PARSER;
          if (parser == null) {
            parser =
                new DefaultInstanceBasedParser<DepthByOrderOuterClass$DepthByOrder>(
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


static final DepthByOrderOuterClass$DepthByOrder DEFAULT_INSTANCE;
static {
  DepthByOrderOuterClass$DepthByOrder defaultInstance = new DepthByOrderOuterClass$DepthByOrder();
  DEFAULT_INSTANCE = defaultInstance;
  com.google.protobuf.GeneratedMessageLite.registerDefaultInstance(
    DepthByOrderOuterClass$DepthByOrder.class, defaultInstance);
}

public static DepthByOrderOuterClass$DepthByOrder getDefaultInstance() {
  return DEFAULT_INSTANCE;
}

private static volatile com.google.protobuf.Parser<DepthByOrderOuterClass$DepthByOrder> PARSER;

public static com.google.protobuf.Parser<DepthByOrderOuterClass$DepthByOrder> parser() {
  return DEFAULT_INSTANCE.getParserForType();
}
}
