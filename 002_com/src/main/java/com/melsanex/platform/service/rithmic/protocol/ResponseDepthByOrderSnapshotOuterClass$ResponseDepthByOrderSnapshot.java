package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.AbstractMessageLite;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Internal;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.List;

/**
 * Protobuf type {@code rti.ResponseDepthByOrderSnapshot}
 */
public final class ResponseDepthByOrderSnapshotOuterClass$ResponseDepthByOrderSnapshot extends
        GeneratedMessageLite<ResponseDepthByOrderSnapshotOuterClass$ResponseDepthByOrderSnapshot, ResponseDepthByOrderSnapshotOuterClass$ResponseDepthByOrderSnapshot$Builder> implements
        ResponseDepthByOrderSnapshotOuterClass$ResponseDepthByOrderSnapshotOrBuilder {
    private ResponseDepthByOrderSnapshotOuterClass$ResponseDepthByOrderSnapshot() {
        userMsg_ = GeneratedMessageLite.emptyProtobufList();
        rqHandlerRpCode_ = GeneratedMessageLite.emptyProtobufList();
        rpCode_ = GeneratedMessageLite.emptyProtobufList();
        exchange_ = "";
        symbol_ = "";
        depthSide_ = 1;
        depthSize_ = emptyIntList();
        depthOrderPriority_ = emptyLongList();
        exchangeOrderId_ = GeneratedMessageLite.emptyProtobufList();
    }
    private int bitField0_;
    public static final int TEMPLATE_ID_FIELD_NUMBER = 154467;
    private int templateId_;
    /**
     * <code>required int32 template_id = 154467;</code>
     * @return Whether the templateId field is set.
     */
    @Override
    public boolean hasTemplateId() {
        return ((bitField0_ & 0x00000001) != 0);
    }
    /**
     * <code>required int32 template_id = 154467;</code>
     * @return The templateId.
     */
    @Override
    public int getTemplateId() {
        return templateId_;
    }
    /**
     * <code>required int32 template_id = 154467;</code>
     * @param value The templateId to set.
     */
    final void setTemplateId(int value) {
        bitField0_ |= 0x00000001;
        templateId_ = value;
    }
    /**
     * <code>required int32 template_id = 154467;</code>
     */
    final void clearTemplateId() {
        bitField0_ = (bitField0_ & ~0x00000001);
        templateId_ = 0;
    }

    public static final int USER_MSG_FIELD_NUMBER = 132760;
    private Internal.ProtobufList<String> userMsg_;
    /**
     * <code>repeated string user_msg = 132760;</code>
     * @return A list containing the userMsg.
     */
    @Override
    public List<String>
        getUserMsgList() {
      return userMsg_;
    }
    /**
     * <code>repeated string user_msg = 132760;</code>
     */
    @Override
    public int getUserMsgCount() {
      return userMsg_.size();
    }
    /**
     * <code>repeated string user_msg = 132760;</code>
     * @param index The index of the element to return.
     * @return The userMsg at the given index.
     */
    @Override
    public String getUserMsg(int index) {
      return userMsg_.get(index);
    }
    /**
     * <code>repeated string user_msg = 132760;</code>
     * @param index The index of the value to return.
     * @return The bytes of the userMsg at the given index.
     */
    @Override
    public ByteString
        getUserMsgBytes(int index) {
      return ByteString.copyFromUtf8(
          userMsg_.get(index));
    }
    private void ensureUserMsgIsMutable() {
      Internal.ProtobufList<String> tmp = userMsg_;
      if (!tmp.isModifiable()) {
        userMsg_ =
            GeneratedMessageLite.mutableCopy(tmp);
       }
    }
    /**
     * <code>repeated string user_msg = 132760;</code>
     * @param index The index to set the value at.
     * @param value The userMsg to set.
     */
    final void setUserMsg(
        int index, String value) {
      value.getClass();
  ensureUserMsgIsMutable();
      userMsg_.set(index, value);
    }
    /**
     * <code>repeated string user_msg = 132760;</code>
     * @param value The userMsg to add.
     */
    final void addUserMsg(
        String value) {
      value.getClass();
  ensureUserMsgIsMutable();
      userMsg_.add(value);
    }
    /**
     * <code>repeated string user_msg = 132760;</code>
     * @param values The userMsg to add.
     */
    final void addAllUserMsg(
        Iterable<String> values) {
      ensureUserMsgIsMutable();
      AbstractMessageLite.addAll(
          values, userMsg_);
    }
    /**
     * <code>repeated string user_msg = 132760;</code>
     */
    final void clearUserMsg() {
      userMsg_ = GeneratedMessageLite.emptyProtobufList();
    }
    /**
     * <code>repeated string user_msg = 132760;</code>
     * @param value The bytes of the userMsg to add.
     */
    final void addUserMsgBytes(
        ByteString value) {
      ensureUserMsgIsMutable();
      userMsg_.add(value.toStringUtf8());
    }

    public static final int RQ_HANDLER_RP_CODE_FIELD_NUMBER = 132764;
    private Internal.ProtobufList<String> rqHandlerRpCode_;
    /**
     * <code>repeated string rq_handler_rp_code = 132764;</code>
     * @return A list containing the rqHandlerRpCode.
     */
    @Override
    public List<String>
        getRqHandlerRpCodeList() {
      return rqHandlerRpCode_;
    }
    /**
     * <code>repeated string rq_handler_rp_code = 132764;</code>
     */
    @Override
    public int getRqHandlerRpCodeCount() {
      return rqHandlerRpCode_.size();
    }
    /**
     * <code>repeated string rq_handler_rp_code = 132764;</code>
     * @param index The index of the element to return.
     * @return The rqHandlerRpCode at the given index.
     */
    @Override
    public String getRqHandlerRpCode(int index) {
      return rqHandlerRpCode_.get(index);
    }
    /**
     * <code>repeated string rq_handler_rp_code = 132764;</code>
     * @param index The index of the value to return.
     * @return The bytes of the rqHandlerRpCode at the given index.
     */
    @Override
    public ByteString
        getRqHandlerRpCodeBytes(int index) {
      return ByteString.copyFromUtf8(
          rqHandlerRpCode_.get(index));
    }
    private void ensureRqHandlerRpCodeIsMutable() {
      Internal.ProtobufList<String> tmp = rqHandlerRpCode_;
      if (!tmp.isModifiable()) {
        rqHandlerRpCode_ =
            GeneratedMessageLite.mutableCopy(tmp);
       }
    }
    /**
     * <code>repeated string rq_handler_rp_code = 132764;</code>
     * @param index The index to set the value at.
     * @param value The rqHandlerRpCode to set.
     */
    final void setRqHandlerRpCode(
        int index, String value) {
      value.getClass();
  ensureRqHandlerRpCodeIsMutable();
      rqHandlerRpCode_.set(index, value);
    }
    /**
     * <code>repeated string rq_handler_rp_code = 132764;</code>
     * @param value The rqHandlerRpCode to add.
     */
    final void addRqHandlerRpCode(
        String value) {
      value.getClass();
  ensureRqHandlerRpCodeIsMutable();
      rqHandlerRpCode_.add(value);
    }
    /**
     * <code>repeated string rq_handler_rp_code = 132764;</code>
     * @param values The rqHandlerRpCode to add.
     */
    final void addAllRqHandlerRpCode(
        Iterable<String> values) {
      ensureRqHandlerRpCodeIsMutable();
      AbstractMessageLite.addAll(
          values, rqHandlerRpCode_);
    }
    /**
     * <code>repeated string rq_handler_rp_code = 132764;</code>
     */
    final void clearRqHandlerRpCode() {
      rqHandlerRpCode_ = GeneratedMessageLite.emptyProtobufList();
    }
    /**
     * <code>repeated string rq_handler_rp_code = 132764;</code>
     * @param value The bytes of the rqHandlerRpCode to add.
     */
    final void addRqHandlerRpCodeBytes(
        ByteString value) {
      ensureRqHandlerRpCodeIsMutable();
      rqHandlerRpCode_.add(value.toStringUtf8());
    }

    public static final int RP_CODE_FIELD_NUMBER = 132766;
    private Internal.ProtobufList<String> rpCode_;
    /**
     * <code>repeated string rp_code = 132766;</code>
     * @return A list containing the rpCode.
     */
    @Override
    public List<String>
        getRpCodeList() {
      return rpCode_;
    }
    /**
     * <code>repeated string rp_code = 132766;</code>
     */
    @Override
    public int getRpCodeCount() {
      return rpCode_.size();
    }
    /**
     * <code>repeated string rp_code = 132766;</code>
     * @param index The index of the element to return.
     * @return The rpCode at the given index.
     */
    @Override
    public String getRpCode(int index) {
      return rpCode_.get(index);
    }
    /**
     * <code>repeated string rp_code = 132766;</code>
     * @param index The index of the value to return.
     * @return The bytes of the rpCode at the given index.
     */
    @Override
    public ByteString
        getRpCodeBytes(int index) {
      return ByteString.copyFromUtf8(
          rpCode_.get(index));
    }
    private void ensureRpCodeIsMutable() {
      Internal.ProtobufList<String> tmp = rpCode_;
      if (!tmp.isModifiable()) {
        rpCode_ =
            GeneratedMessageLite.mutableCopy(tmp);
       }
    }
    /**
     * <code>repeated string rp_code = 132766;</code>
     * @param index The index to set the value at.
     * @param value The rpCode to set.
     */
    final void setRpCode(
        int index, String value) {
      value.getClass();
  ensureRpCodeIsMutable();
      rpCode_.set(index, value);
    }
    /**
     * <code>repeated string rp_code = 132766;</code>
     * @param value The rpCode to add.
     */
    final void addRpCode(
        String value) {
      value.getClass();
  ensureRpCodeIsMutable();
      rpCode_.add(value);
    }
    /**
     * <code>repeated string rp_code = 132766;</code>
     * @param values The rpCode to add.
     */
    final void addAllRpCode(
        Iterable<String> values) {
      ensureRpCodeIsMutable();
      AbstractMessageLite.addAll(
          values, rpCode_);
    }
    /**
     * <code>repeated string rp_code = 132766;</code>
     */
    final void clearRpCode() {
      rpCode_ = GeneratedMessageLite.emptyProtobufList();
    }
    /**
     * <code>repeated string rp_code = 132766;</code>
     * @param value The bytes of the rpCode to add.
     */
    final void addRpCodeBytes(
        ByteString value) {
      ensureRpCodeIsMutable();
      rpCode_.add(value.toStringUtf8());
    }

    public static final int EXCHANGE_FIELD_NUMBER = 110101;
    private String exchange_;
    /**
     * <code>optional string exchange = 110101;</code>
     * @return Whether the exchange field is set.
     */
    @Override
    public boolean hasExchange() {
      return ((bitField0_ & 0x00000002) != 0);
    }
    /**
     * <code>optional string exchange = 110101;</code>
     * @return The exchange.
     */
    @Override
    public String getExchange() {
      return exchange_;
    }
    /**
     * <code>optional string exchange = 110101;</code>
     * @return The bytes for exchange.
     */
    @Override
    public ByteString
        getExchangeBytes() {
      return ByteString.copyFromUtf8(exchange_);
    }
    /**
     * <code>optional string exchange = 110101;</code>
     * @param value The exchange to set.
     */
    final void setExchange(
        String value) {
      value.getClass();
  bitField0_ |= 0x00000002;
      exchange_ = value;
    }
    /**
     * <code>optional string exchange = 110101;</code>
     */
    final void clearExchange() {
      bitField0_ = (bitField0_ & ~0x00000002);
      exchange_ = getDefaultInstance().getExchange();
    }
    /**
     * <code>optional string exchange = 110101;</code>
     * @param value The bytes for exchange to set.
     */
    final void setExchangeBytes(
        ByteString value) {
      exchange_ = value.toStringUtf8();
      bitField0_ |= 0x00000002;
    }

    public static final int SYMBOL_FIELD_NUMBER = 110100;
    private String symbol_;
    /**
     * <code>optional string symbol = 110100;</code>
     * @return Whether the symbol field is set.
     */
    @Override
    public boolean hasSymbol() {
      return ((bitField0_ & 0x00000004) != 0);
    }
    /**
     * <code>optional string symbol = 110100;</code>
     * @return The symbol.
     */
    @Override
    public String getSymbol() {
      return symbol_;
    }
    /**
     * <code>optional string symbol = 110100;</code>
     * @return The bytes for symbol.
     */
    @Override
    public ByteString
        getSymbolBytes() {
      return ByteString.copyFromUtf8(symbol_);
    }
    /**
     * <code>optional string symbol = 110100;</code>
     * @param value The symbol to set.
     */
    final void setSymbol(
        String value) {
      value.getClass();
  bitField0_ |= 0x00000004;
      symbol_ = value;
    }
    /**
     * <code>optional string symbol = 110100;</code>
     */
    final void clearSymbol() {
      bitField0_ = (bitField0_ & ~0x00000004);
      symbol_ = getDefaultInstance().getSymbol();
    }
    /**
     * <code>optional string symbol = 110100;</code>
     * @param value The bytes for symbol to set.
     */
    final void setSymbolBytes(
        ByteString value) {
      symbol_ = value.toStringUtf8();
      bitField0_ |= 0x00000004;
    }

    public static final int SEQUENCE_NUMBER_FIELD_NUMBER = 112002;
    private long sequenceNumber_;
    /**
     * <code>optional uint64 sequence_number = 112002;</code>
     * @return Whether the sequenceNumber field is set.
     */
    @Override
    public boolean hasSequenceNumber() {
      return ((bitField0_ & 0x00000008) != 0);
    }
    /**
     * <code>optional uint64 sequence_number = 112002;</code>
     * @return The sequenceNumber.
     */
    @Override
    public long getSequenceNumber() {
      return sequenceNumber_;
    }
    /**
     * <code>optional uint64 sequence_number = 112002;</code>
     * @param value The sequenceNumber to set.
     */
    final void setSequenceNumber(long value) {
      bitField0_ |= 0x00000008;
      sequenceNumber_ = value;
    }
    /**
     * <code>optional uint64 sequence_number = 112002;</code>
     */
    final void clearSequenceNumber() {
      bitField0_ = (bitField0_ & ~0x00000008);
      sequenceNumber_ = 0L;
    }

    public static final int DEPTH_SIDE_FIELD_NUMBER = 153612;
    private int depthSide_;
    /**
     * <code>optional .rti.ResponseDepthByOrderSnapshot.TransactionType depth_side = 153612;</code>
     * @return Whether the depthSide field is set.
     */
    @Override
    public boolean hasDepthSide() {
      return ((bitField0_ & 0x00000010) != 0);
    }
    /**
     * <code>optional .rti.ResponseDepthByOrderSnapshot.TransactionType depth_side = 153612;</code>
     * @return The depthSide.
     */
    @Override
    public ResponseDepthByOrderSnapshotOuterClass$ResponseDepthByOrderSnapshot$TransactionType getDepthSide() {
      ResponseDepthByOrderSnapshotOuterClass$ResponseDepthByOrderSnapshot$TransactionType result = ResponseDepthByOrderSnapshotOuterClass$ResponseDepthByOrderSnapshot$TransactionType.forNumber(depthSide_);
      return result == null ? ResponseDepthByOrderSnapshotOuterClass$ResponseDepthByOrderSnapshot$TransactionType.BUY : result;
    }
    /**
     * <code>optional .rti.ResponseDepthByOrderSnapshot.TransactionType depth_side = 153612;</code>
     * @param value The depthSide to set.
     */
    final void setDepthSide(ResponseDepthByOrderSnapshotOuterClass$ResponseDepthByOrderSnapshot$TransactionType value) {
      depthSide_ = value.getNumber();
      bitField0_ |= 0x00000010;
    }
    /**
     * <code>optional .rti.ResponseDepthByOrderSnapshot.TransactionType depth_side = 153612;</code>
     */
    final void clearDepthSide() {
      bitField0_ = (bitField0_ & ~0x00000010);
      depthSide_ = 1;
    }

    public static final int DEPTH_PRICE_FIELD_NUMBER = 154405;
    private double depthPrice_;
    /**
     * <code>optional double depth_price = 154405;</code>
     * @return Whether the depthPrice field is set.
     */
    @Override
    public boolean hasDepthPrice() {
      return ((bitField0_ & 0x00000020) != 0);
    }
    /**
     * <code>optional double depth_price = 154405;</code>
     * @return The depthPrice.
     */
    @Override
    public double getDepthPrice() {
      return depthPrice_;
    }
    /**
     * <code>optional double depth_price = 154405;</code>
     * @param value The depthPrice to set.
     */
    final void setDepthPrice(double value) {
      bitField0_ |= 0x00000020;
      depthPrice_ = value;
    }
    /**
     * <code>optional double depth_price = 154405;</code>
     */
    final void clearDepthPrice() {
      bitField0_ = (bitField0_ & ~0x00000020);
      depthPrice_ = 0D;
    }

    public static final int DEPTH_SIZE_FIELD_NUMBER = 154406;
    private Internal.IntList depthSize_;
    /**
     * <code>repeated int32 depth_size = 154406;</code>
     * @return A list containing the depthSize.
     */
    @Override
    public List<Integer>
        getDepthSizeList() {
      return depthSize_;
    }
    /**
     * <code>repeated int32 depth_size = 154406;</code>
     * @return The count of depthSize.
     */
    @Override
    public int getDepthSizeCount() {
      return depthSize_.size();
    }
    /**
     * <code>repeated int32 depth_size = 154406;</code>
     * @param index The index of the element to return.
     * @return The depthSize at the given index.
     */
    @Override
    public int getDepthSize(int index) {
      return depthSize_.getInt(index);
    }
    private void ensureDepthSizeIsMutable() {
      Internal.IntList tmp = depthSize_;
      if (!tmp.isModifiable()) {
        depthSize_ =
            GeneratedMessageLite.mutableCopy(tmp);
       }
    }
    /**
     * <code>repeated int32 depth_size = 154406;</code>
     * @param index The index to set the value at.
     * @param value The depthSize to set.
     */
    final void setDepthSize(
        int index, int value) {

  ensureDepthSizeIsMutable();
      depthSize_.setInt(index, value);
    }
    /**
     * <code>repeated int32 depth_size = 154406;</code>
     * @param value The depthSize to add.
     */
    final void addDepthSize(int value) {

  ensureDepthSizeIsMutable();
      depthSize_.addInt(value);
    }
    /**
     * <code>repeated int32 depth_size = 154406;</code>
     * @param values The depthSize to add.
     */
    final void addAllDepthSize(
        Iterable<? extends Integer> values) {
      ensureDepthSizeIsMutable();
      AbstractMessageLite.addAll(
          values, depthSize_);
    }
    /**
     * <code>repeated int32 depth_size = 154406;</code>
     */
    final void clearDepthSize() {
      depthSize_ = emptyIntList();
    }

    public static final int DEPTH_ORDER_PRIORITY_FIELD_NUMBER = 153613;
    private Internal.LongList depthOrderPriority_;
    /**
     * <code>repeated uint64 depth_order_priority = 153613;</code>
     * @return A list containing the depthOrderPriority.
     */
    @Override
    public List<Long>
        getDepthOrderPriorityList() {
      return depthOrderPriority_;
    }
    /**
     * <code>repeated uint64 depth_order_priority = 153613;</code>
     * @return The count of depthOrderPriority.
     */
    @Override
    public int getDepthOrderPriorityCount() {
      return depthOrderPriority_.size();
    }
    /**
     * <code>repeated uint64 depth_order_priority = 153613;</code>
     * @param index The index of the element to return.
     * @return The depthOrderPriority at the given index.
     */
    @Override
    public long getDepthOrderPriority(int index) {
      return depthOrderPriority_.getLong(index);
    }
    private void ensureDepthOrderPriorityIsMutable() {
      Internal.LongList tmp = depthOrderPriority_;
      if (!tmp.isModifiable()) {
        depthOrderPriority_ =
            GeneratedMessageLite.mutableCopy(tmp);
       }
    }
    /**
     * <code>repeated uint64 depth_order_priority = 153613;</code>
     * @param index The index to set the value at.
     * @param value The depthOrderPriority to set.
     */
    final void setDepthOrderPriority(
        int index, long value) {

  ensureDepthOrderPriorityIsMutable();
      depthOrderPriority_.setLong(index, value);
    }
    /**
     * <code>repeated uint64 depth_order_priority = 153613;</code>
     * @param value The depthOrderPriority to add.
     */
    final void addDepthOrderPriority(long value) {

  ensureDepthOrderPriorityIsMutable();
      depthOrderPriority_.addLong(value);
    }
    /**
     * <code>repeated uint64 depth_order_priority = 153613;</code>
     * @param values The depthOrderPriority to add.
     */
    final void addAllDepthOrderPriority(
        Iterable<? extends Long> values) {
      ensureDepthOrderPriorityIsMutable();
      AbstractMessageLite.addAll(
          values, depthOrderPriority_);
    }
    /**
     * <code>repeated uint64 depth_order_priority = 153613;</code>
     */
    final void clearDepthOrderPriority() {
      depthOrderPriority_ = emptyLongList();
    }

    public static final int EXCHANGE_ORDER_ID_FIELD_NUMBER = 149238;
    private Internal.ProtobufList<String> exchangeOrderId_;
    /**
     * <code>repeated string exchange_order_id = 149238;</code>
     * @return A list containing the exchangeOrderId.
     */
    @Override
    public List<String>
        getExchangeOrderIdList() {
      return exchangeOrderId_;
    }
    /**
     * <code>repeated string exchange_order_id = 149238;</code>
     */
    @Override
    public int getExchangeOrderIdCount() {
      return exchangeOrderId_.size();
    }
    /**
     * <code>repeated string exchange_order_id = 149238;</code>
     * @param index The index of the element to return.
     * @return The exchangeOrderId at the given index.
     */
    @Override
    public String getExchangeOrderId(int index) {
      return exchangeOrderId_.get(index);
    }
    /**
     * <code>repeated string exchange_order_id = 149238;</code>
     * @param index The index of the value to return.
     * @return The bytes of the exchangeOrderId at the given index.
     */
    @Override
    public ByteString
        getExchangeOrderIdBytes(int index) {
      return ByteString.copyFromUtf8(
          exchangeOrderId_.get(index));
    }
    private void ensureExchangeOrderIdIsMutable() {
      Internal.ProtobufList<String> tmp = exchangeOrderId_;
      if (!tmp.isModifiable()) {
        exchangeOrderId_ =
            GeneratedMessageLite.mutableCopy(tmp);
       }
    }
    /**
     * <code>repeated string exchange_order_id = 149238;</code>
     * @param index The index to set the value at.
     * @param value The exchangeOrderId to set.
     */
    final void setExchangeOrderId(
        int index, String value) {
      value.getClass();
  ensureExchangeOrderIdIsMutable();
      exchangeOrderId_.set(index, value);
    }
    /**
     * <code>repeated string exchange_order_id = 149238;</code>
     * @param value The exchangeOrderId to add.
     */
    final void addExchangeOrderId(
        String value) {
      value.getClass();
  ensureExchangeOrderIdIsMutable();
      exchangeOrderId_.add(value);
    }
    /**
     * <code>repeated string exchange_order_id = 149238;</code>
     * @param values The exchangeOrderId to add.
     */
    final void addAllExchangeOrderId(
        Iterable<String> values) {
      ensureExchangeOrderIdIsMutable();
      AbstractMessageLite.addAll(
          values, exchangeOrderId_);
    }
    /**
     * <code>repeated string exchange_order_id = 149238;</code>
     */
    final void clearExchangeOrderId() {
      exchangeOrderId_ = GeneratedMessageLite.emptyProtobufList();
    }
    /**
     * <code>repeated string exchange_order_id = 149238;</code>
     * @param value The bytes of the exchangeOrderId to add.
     */
    final void addExchangeOrderIdBytes(
        ByteString value) {
      ensureExchangeOrderIdIsMutable();
      exchangeOrderId_.add(value.toStringUtf8());
    }

    public static ResponseDepthByOrderSnapshotOuterClass$ResponseDepthByOrderSnapshot parseFrom(
        ByteBuffer data)
        throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static ResponseDepthByOrderSnapshotOuterClass$ResponseDepthByOrderSnapshot parseFrom(
        ByteBuffer data,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static ResponseDepthByOrderSnapshotOuterClass$ResponseDepthByOrderSnapshot parseFrom(
        ByteString data)
        throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static ResponseDepthByOrderSnapshotOuterClass$ResponseDepthByOrderSnapshot parseFrom(
        ByteString data,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static ResponseDepthByOrderSnapshotOuterClass$ResponseDepthByOrderSnapshot parseFrom(byte[] data)
        throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static ResponseDepthByOrderSnapshotOuterClass$ResponseDepthByOrderSnapshot parseFrom(
        byte[] data,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static ResponseDepthByOrderSnapshotOuterClass$ResponseDepthByOrderSnapshot parseFrom(InputStream input)
        throws IOException {
      return GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input);
    }
    public static ResponseDepthByOrderSnapshotOuterClass$ResponseDepthByOrderSnapshot parseFrom(
        InputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
      return GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static ResponseDepthByOrderSnapshotOuterClass$ResponseDepthByOrderSnapshot parseDelimitedFrom(InputStream input)
        throws IOException {
      return parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }
    public static ResponseDepthByOrderSnapshotOuterClass$ResponseDepthByOrderSnapshot parseDelimitedFrom(
        InputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
      return parseDelimitedFrom(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static ResponseDepthByOrderSnapshotOuterClass$ResponseDepthByOrderSnapshot parseFrom(
        CodedInputStream input)
        throws IOException {
      return GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input);
    }
    public static ResponseDepthByOrderSnapshotOuterClass$ResponseDepthByOrderSnapshot parseFrom(
        CodedInputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
      return GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static ResponseDepthByOrderSnapshotOuterClass$ResponseDepthByOrderSnapshot$Builder newBuilder() {
      return (ResponseDepthByOrderSnapshotOuterClass$ResponseDepthByOrderSnapshot$Builder) DEFAULT_INSTANCE.createBuilder();
    }
    public static ResponseDepthByOrderSnapshotOuterClass$ResponseDepthByOrderSnapshot$Builder newBuilder(ResponseDepthByOrderSnapshotOuterClass$ResponseDepthByOrderSnapshot prototype) {
      return (ResponseDepthByOrderSnapshotOuterClass$ResponseDepthByOrderSnapshot$Builder) DEFAULT_INSTANCE.createBuilder(prototype);
    }

    @Override
    @SuppressWarnings({"unchecked", "fallthrough"})
    protected final Object dynamicMethod(
        GeneratedMessageLite.MethodToInvoke method,
        Object arg0, Object arg1) {
      switch (method) {
        case NEW_MUTABLE_INSTANCE: {
          return new ResponseDepthByOrderSnapshotOuterClass$ResponseDepthByOrderSnapshot();
        }
        case NEW_BUILDER: {
          return new ResponseDepthByOrderSnapshotOuterClass$ResponseDepthByOrderSnapshot$Builder();
        }
        case BUILD_MESSAGE_INFO: {
            Object[] objects = new Object[] {
              "bitField0_",
              "symbol_",
              "exchange_",
              "sequenceNumber_",
              "userMsg_",
              "rqHandlerRpCode_",
              "rpCode_",
              "exchangeOrderId_",
              "depthSide_",
              ResponseDepthByOrderSnapshotOuterClass$ResponseDepthByOrderSnapshot$TransactionType.internalGetVerifier(),
              "depthOrderPriority_",
              "depthPrice_",
              "depthSize_",
              "templateId_",
            };
            String info =
                "\u0001\f\u0000\u0001\uEE14\r\uFB63\u0012\f\u0000\u0006\u0001\uEE14\r\u1008\u0002\uEE15\r\u1008\u0001\uF582\r\u1003\u0003\uE698\u0010\u001A\uE69C\u0010\u001A\uE69E\u0010\u001A\uE6F6\u0012\u001A\uF80C\u0012\u180C\u0004\uF80D\u0012\u0015\uFB25\u0012\u1000\u0005\uFB26\u0012\u0016\uFB63\u0012\u1504\u0000";
            return newMessageInfo(DEFAULT_INSTANCE, info, objects);
        }
        case GET_DEFAULT_INSTANCE: {
          return DEFAULT_INSTANCE;
        }
        case GET_PARSER: {
          Parser<ResponseDepthByOrderSnapshotOuterClass$ResponseDepthByOrderSnapshot> parser = PARSER;
          if (parser == null) {
            synchronized (ResponseDepthByOrderSnapshotOuterClass$ResponseDepthByOrderSnapshot.class) {
              parser = PARSER;
              if (parser == null) {
                parser =
                    new GeneratedMessageLite.DefaultInstanceBasedParser<ResponseDepthByOrderSnapshotOuterClass$ResponseDepthByOrderSnapshot>(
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


    private byte memoizedIsInitialized = 2;
    static final ResponseDepthByOrderSnapshotOuterClass$ResponseDepthByOrderSnapshot DEFAULT_INSTANCE;
    static {
      ResponseDepthByOrderSnapshotOuterClass$ResponseDepthByOrderSnapshot defaultInstance = new ResponseDepthByOrderSnapshotOuterClass$ResponseDepthByOrderSnapshot();
      DEFAULT_INSTANCE = defaultInstance;
      GeneratedMessageLite.registerDefaultInstance(
        ResponseDepthByOrderSnapshotOuterClass$ResponseDepthByOrderSnapshot.class, defaultInstance);
    }

    public static ResponseDepthByOrderSnapshotOuterClass$ResponseDepthByOrderSnapshot getDefaultInstance() {
      return DEFAULT_INSTANCE;
    }

    private static volatile Parser<ResponseDepthByOrderSnapshotOuterClass$ResponseDepthByOrderSnapshot> PARSER;

    public static Parser<ResponseDepthByOrderSnapshotOuterClass$ResponseDepthByOrderSnapshot> parser() {
      return DEFAULT_INSTANCE.getParserForType();
    }

  }
