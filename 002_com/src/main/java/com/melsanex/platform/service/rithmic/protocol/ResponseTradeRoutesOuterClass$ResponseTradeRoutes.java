package com.melsanex.platform.service.rithmic.protocol;

public  final class ResponseTradeRoutesOuterClass$ResponseTradeRoutes extends
    com.google.protobuf.GeneratedMessageLite<
        ResponseTradeRoutesOuterClass$ResponseTradeRoutes, ResponseTradeRoutesOuterClass$ResponseTradeRoutes$Builder> implements
    ResponseTradeRoutesOuterClass$ResponseTradeRoutesOrBuilder {
  private ResponseTradeRoutesOuterClass$ResponseTradeRoutes() {
    userMsg_ = emptyProtobufList();
    rqHandlerRpCode_ = emptyProtobufList();
    rpCode_ = emptyProtobufList();
    fcmId_ = "";
    ibId_ = "";
    exchange_ = "";
    tradeRoute_ = "";
    status_ = "";
  }
  private int bitField0_;
  public static final int TEMPLATE_ID_FIELD_NUMBER = 154467;
  private int templateId_;
  /**
   * <code>optional int32 template_id = 154467;</code>
   * @return Whether the templateId field is set.
   */
  @java.lang.Override
  public boolean hasTemplateId() {
    return ((bitField0_ & 0x00000001) != 0);
  }
  /**
   * <code>optional int32 template_id = 154467;</code>
   * @return The templateId.
   */
  @java.lang.Override
  public int getTemplateId() {
    return templateId_;
  }
  /**
   * <code>optional int32 template_id = 154467;</code>
   * @param value The templateId to set.
   */
  final void setTemplateId(int value) {
    bitField0_ |= 0x00000001;
    templateId_ = value;
  }
  /**
   * <code>optional int32 template_id = 154467;</code>
   */
  final void clearTemplateId() {
    bitField0_ = (bitField0_ & ~0x00000001);
    templateId_ = 0;
  }

  public static final int USER_MSG_FIELD_NUMBER = 132760;
  private com.google.protobuf.Internal.ProtobufList<java.lang.String> userMsg_;
  /**
   * <code>repeated string user_msg = 132760;</code>
   * @return A list containing the userMsg.
   */
  @java.lang.Override
  public java.util.List<java.lang.String>
      getUserMsgList() {
    return userMsg_;
  }
  /**
   * <code>repeated string user_msg = 132760;</code>
   * @return The count of userMsg.
   */
  @java.lang.Override
  public int getUserMsgCount() {
    return userMsg_.size();
  }
  /**
   * <code>repeated string user_msg = 132760;</code>
   * @param index The index of the element to return.
   * @return The userMsg at the given index.
   */
  @java.lang.Override
  public java.lang.String getUserMsg(int index) {
    return userMsg_.get(index);
  }
  /**
   * <code>repeated string user_msg = 132760;</code>
   * @param index The index of the value to return.
   * @return The bytes of the userMsg at the given index.
   */
  @java.lang.Override
  public com.google.protobuf.ByteString
      getUserMsgBytes(int index) {
    return com.google.protobuf.ByteString.copyFromUtf8(
        userMsg_.get(index));
  }
  private void ensureUserMsgIsMutable() {
    com.google.protobuf.Internal.ProtobufList<java.lang.String> tmp = userMsg_;
    if (!tmp.isModifiable()) {
      userMsg_ =
          com.google.protobuf.GeneratedMessageLite.mutableCopy(tmp);
    }
  }
  /**
   * <code>repeated string user_msg = 132760;</code>
   * @param index The index to set the value at.
   * @param value The userMsg to set.
   */
  final void setUserMsg(
      int index, java.lang.String value) {
    java.lang.Class<?> valueClass = value.getClass();
  ensureUserMsgIsMutable();
    userMsg_.set(index, value);
  }
  /**
   * <code>repeated string user_msg = 132760;</code>
   * @param value The userMsg to add.
   */
  final void addUserMsg(
      java.lang.String value) {
    java.lang.Class<?> valueClass = value.getClass();
  ensureUserMsgIsMutable();
    userMsg_.add(value);
  }
  /**
   * <code>repeated string user_msg = 132760;</code>
   * @param values The userMsg to add.
   */
  final void addAllUserMsg(
      java.lang.Iterable<java.lang.String> values) {
    ensureUserMsgIsMutable();
    addAll(
        values, userMsg_);
  }
  /**
   * <code>repeated string user_msg = 132760;</code>
   */
  final void clearUserMsg() {
    userMsg_ = emptyProtobufList();
  }
  /**
   * <code>repeated string user_msg = 132760;</code>
   * @param value The bytes of the userMsg to add.
   */
  final void addUserMsgBytes(
      com.google.protobuf.ByteString value) {
    ensureUserMsgIsMutable();
    userMsg_.add(value.toStringUtf8());
  }

  public static final int RQ_HANDLER_RP_CODE_FIELD_NUMBER = 132764;
  private com.google.protobuf.Internal.ProtobufList<java.lang.String> rqHandlerRpCode_;
  /**
   * <code>repeated string rq_handler_rp_code = 132764;</code>
   * @return A list containing the rqHandlerRpCode.
   */
  @java.lang.Override
  public java.util.List<java.lang.String>
      getRqHandlerRpCodeList() {
    return rqHandlerRpCode_;
  }
  /**
   * <code>repeated string rq_handler_rp_code = 132764;</code>
   * @return The count of rqHandlerRpCode.
   */
  @java.lang.Override
  public int getRqHandlerRpCodeCount() {
    return rqHandlerRpCode_.size();
  }
  /**
   * <code>repeated string rq_handler_rp_code = 132764;</code>
   * @param index The index of the element to return.
   * @return The rqHandlerRpCode at the given index.
   */
  @java.lang.Override
  public java.lang.String getRqHandlerRpCode(int index) {
    return rqHandlerRpCode_.get(index);
  }
  /**
   * <code>repeated string rq_handler_rp_code = 132764;</code>
   * @param index The index of the value to return.
   * @return The bytes of the rqHandlerRpCode at the given index.
   */
  @java.lang.Override
  public com.google.protobuf.ByteString
      getRqHandlerRpCodeBytes(int index) {
    return com.google.protobuf.ByteString.copyFromUtf8(
        rqHandlerRpCode_.get(index));
  }
  private void ensureRqHandlerRpCodeIsMutable() {
    com.google.protobuf.Internal.ProtobufList<java.lang.String> tmp = rqHandlerRpCode_;
    if (!tmp.isModifiable()) {
      rqHandlerRpCode_ =
          com.google.protobuf.GeneratedMessageLite.mutableCopy(tmp);
    }
  }
  /**
   * <code>repeated string rq_handler_rp_code = 132764;</code>
   * @param index The index to set the value at.
   * @param value The rqHandlerRpCode to set.
   */
  final void setRqHandlerRpCode(
      int index, java.lang.String value) {
    java.lang.Class<?> valueClass = value.getClass();
  ensureRqHandlerRpCodeIsMutable();
    rqHandlerRpCode_.set(index, value);
  }
  /**
   * <code>repeated string rq_handler_rp_code = 132764;</code>
   * @param value The rqHandlerRpCode to add.
   */
  final void addRqHandlerRpCode(
      java.lang.String value) {
    java.lang.Class<?> valueClass = value.getClass();
  ensureRqHandlerRpCodeIsMutable();
    rqHandlerRpCode_.add(value);
  }
  /**
   * <code>repeated string rq_handler_rp_code = 132764;</code>
   * @param values The rqHandlerRpCode to add.
   */
  final void addAllRqHandlerRpCode(
      java.lang.Iterable<java.lang.String> values) {
    ensureRqHandlerRpCodeIsMutable();
    addAll(
        values, rqHandlerRpCode_);
  }
  /**
   * <code>repeated string rq_handler_rp_code = 132764;</code>
   */
  final void clearRqHandlerRpCode() {
    rqHandlerRpCode_ = emptyProtobufList();
  }
  /**
   * <code>repeated string rq_handler_rp_code = 132764;</code>
   * @param value The bytes of the rqHandlerRpCode to add.
   */
  final void addRqHandlerRpCodeBytes(
      com.google.protobuf.ByteString value) {
    ensureRqHandlerRpCodeIsMutable();
    rqHandlerRpCode_.add(value.toStringUtf8());
  }

  public static final int RP_CODE_FIELD_NUMBER = 132766;
  private com.google.protobuf.Internal.ProtobufList<java.lang.String> rpCode_;
  /**
   * <code>repeated string rp_code = 132766;</code>
   * @return A list containing the rpCode.
   */
  @java.lang.Override
  public java.util.List<java.lang.String>
      getRpCodeList() {
    return rpCode_;
  }
  /**
   * <code>repeated string rp_code = 132766;</code>
   * @return The count of rpCode.
   */
  @java.lang.Override
  public int getRpCodeCount() {
    return rpCode_.size();
  }
  /**
   * <code>repeated string rp_code = 132766;</code>
   * @param index The index of the element to return.
   * @return The rpCode at the given index.
   */
  @java.lang.Override
  public java.lang.String getRpCode(int index) {
    return rpCode_.get(index);
  }
  /**
   * <code>repeated string rp_code = 132766;</code>
   * @param index The index of the value to return.
   * @return The bytes of the rpCode at the given index.
   */
  @java.lang.Override
  public com.google.protobuf.ByteString
      getRpCodeBytes(int index) {
    return com.google.protobuf.ByteString.copyFromUtf8(
        rpCode_.get(index));
  }
  private void ensureRpCodeIsMutable() {
    com.google.protobuf.Internal.ProtobufList<java.lang.String> tmp = rpCode_;
    if (!tmp.isModifiable()) {
      rpCode_ =
          com.google.protobuf.GeneratedMessageLite.mutableCopy(tmp);
    }
  }
  /**
   * <code>repeated string rp_code = 132766;</code>
   * @param index The index to set the value at.
   * @param value The rpCode to set.
   */
  final void setRpCode(
      int index, java.lang.String value) {
    java.lang.Class<?> valueClass = value.getClass();
  ensureRpCodeIsMutable();
    rpCode_.set(index, value);
  }
  /**
   * <code>repeated string rp_code = 132766;</code>
   * @param value The rpCode to add.
   */
  final void addRpCode(
      java.lang.String value) {
    java.lang.Class<?> valueClass = value.getClass();
  ensureRpCodeIsMutable();
    rpCode_.add(value);
  }
  /**
   * <code>repeated string rp_code = 132766;</code>
   * @param values The rpCode to add.
   */
  final void addAllRpCode(
      java.lang.Iterable<java.lang.String> values) {
    ensureRpCodeIsMutable();
    addAll(
        values, rpCode_);
  }
  /**
   * <code>repeated string rp_code = 132766;</code>
   */
  final void clearRpCode() {
    rpCode_ = emptyProtobufList();
  }
  /**
   * <code>repeated string rp_code = 132766;</code>
   * @param value The bytes of the rpCode to add.
   */
  final void addRpCodeBytes(
      com.google.protobuf.ByteString value) {
    ensureRpCodeIsMutable();
    rpCode_.add(value.toStringUtf8());
  }

  public static final int FCM_ID_FIELD_NUMBER = 154013;
  private java.lang.String fcmId_;
  /**
   * <code>optional string fcm_id = 154013;</code>
   * @return Whether the fcmId field is set.
   */
  @java.lang.Override
  public boolean hasFcmId() {
    return ((bitField0_ & 0x00000002) != 0);
  }
  /**
   * <code>optional string fcm_id = 154013;</code>
   * @return The fcmId.
   */
  @java.lang.Override
  public java.lang.String getFcmId() {
    return fcmId_;
  }
  /**
   * <code>optional string fcm_id = 154013;</code>
   * @return The bytes for fcmId.
   */
  @java.lang.Override
  public com.google.protobuf.ByteString
      getFcmIdBytes() {
    return com.google.protobuf.ByteString.copyFromUtf8(fcmId_);
  }
  /**
   * <code>optional string fcm_id = 154013;</code>
   * @param value The fcmId to set.
   */
  final void setFcmId(
      java.lang.String value) {
    java.lang.Class<?> valueClass = value.getClass();
  bitField0_ |= 0x00000002;
    fcmId_ = value;
  }
  /**
   * <code>optional string fcm_id = 154013;</code>
   */
  final void clearFcmId() {
    bitField0_ = (bitField0_ & ~0x00000002);
    fcmId_ = getDefaultInstance().getFcmId();
  }
  /**
   * <code>optional string fcm_id = 154013;</code>
   * @param value The bytes for fcmId to set.
   */
  final void setFcmIdBytes(
      com.google.protobuf.ByteString value) {
    fcmId_ = value.toStringUtf8();
    bitField0_ |= 0x00000002;
  }

  public static final int IB_ID_FIELD_NUMBER = 154014;
  private java.lang.String ibId_;
  /**
   * <code>optional string ib_id = 154014;</code>
   * @return Whether the ibId field is set.
   */
  @java.lang.Override
  public boolean hasIbId() {
    return ((bitField0_ & 0x00000004) != 0);
  }
  /**
   * <code>optional string ib_id = 154014;</code>
   * @return The ibId.
   */
  @java.lang.Override
  public java.lang.String getIbId() {
    return ibId_;
  }
  /**
   * <code>optional string ib_id = 154014;</code>
   * @return The bytes for ibId.
   */
  @java.lang.Override
  public com.google.protobuf.ByteString
      getIbIdBytes() {
    return com.google.protobuf.ByteString.copyFromUtf8(ibId_);
  }
  /**
   * <code>optional string ib_id = 154014;</code>
   * @param value The ibId to set.
   */
  final void setIbId(
      java.lang.String value) {
    java.lang.Class<?> valueClass = value.getClass();
  bitField0_ |= 0x00000004;
    ibId_ = value;
  }
  /**
   * <code>optional string ib_id = 154014;</code>
   */
  final void clearIbId() {
    bitField0_ = (bitField0_ & ~0x00000004);
    ibId_ = getDefaultInstance().getIbId();
  }
  /**
   * <code>optional string ib_id = 154014;</code>
   * @param value The bytes for ibId to set.
   */
  final void setIbIdBytes(
      com.google.protobuf.ByteString value) {
    ibId_ = value.toStringUtf8();
    bitField0_ |= 0x00000004;
  }

  public static final int EXCHANGE_FIELD_NUMBER = 110101;
  private java.lang.String exchange_;
  /**
   * <code>optional string exchange = 110101;</code>
   * @return Whether the exchange field is set.
   */
  @java.lang.Override
  public boolean hasExchange() {
    return ((bitField0_ & 0x00000008) != 0);
  }
  /**
   * <code>optional string exchange = 110101;</code>
   * @return The exchange.
   */
  @java.lang.Override
  public java.lang.String getExchange() {
    return exchange_;
  }
  /**
   * <code>optional string exchange = 110101;</code>
   * @return The bytes for exchange.
   */
  @java.lang.Override
  public com.google.protobuf.ByteString
      getExchangeBytes() {
    return com.google.protobuf.ByteString.copyFromUtf8(exchange_);
  }
  /**
   * <code>optional string exchange = 110101;</code>
   * @param value The exchange to set.
   */
  final void setExchange(
      java.lang.String value) {
    java.lang.Class<?> valueClass = value.getClass();
  bitField0_ |= 0x00000008;
    exchange_ = value;
  }
  /**
   * <code>optional string exchange = 110101;</code>
   */
  final void clearExchange() {
    bitField0_ = (bitField0_ & ~0x00000008);
    exchange_ = getDefaultInstance().getExchange();
  }
  /**
   * <code>optional string exchange = 110101;</code>
   * @param value The bytes for exchange to set.
   */
  final void setExchangeBytes(
      com.google.protobuf.ByteString value) {
    exchange_ = value.toStringUtf8();
    bitField0_ |= 0x00000008;
  }

  public static final int TRADE_ROUTE_FIELD_NUMBER = 112016;
  private java.lang.String tradeRoute_;
  /**
   * <code>optional string trade_route = 112016;</code>
   * @return Whether the tradeRoute field is set.
   */
  @java.lang.Override
  public boolean hasTradeRoute() {
    return ((bitField0_ & 0x00000010) != 0);
  }
  /**
   * <code>optional string trade_route = 112016;</code>
   * @return The tradeRoute.
   */
  @java.lang.Override
  public java.lang.String getTradeRoute() {
    return tradeRoute_;
  }
  /**
   * <code>optional string trade_route = 112016;</code>
   * @return The bytes for tradeRoute.
   */
  @java.lang.Override
  public com.google.protobuf.ByteString
      getTradeRouteBytes() {
    return com.google.protobuf.ByteString.copyFromUtf8(tradeRoute_);
  }
  /**
   * <code>optional string trade_route = 112016;</code>
   * @param value The tradeRoute to set.
   */
  final void setTradeRoute(
      java.lang.String value) {
    java.lang.Class<?> valueClass = value.getClass();
  bitField0_ |= 0x00000010;
    tradeRoute_ = value;
  }
  /**
   * <code>optional string trade_route = 112016;</code>
   */
  final void clearTradeRoute() {
    bitField0_ = (bitField0_ & ~0x00000010);
    tradeRoute_ = getDefaultInstance().getTradeRoute();
  }
  /**
   * <code>optional string trade_route = 112016;</code>
   * @param value The bytes for tradeRoute to set.
   */
  final void setTradeRouteBytes(
      com.google.protobuf.ByteString value) {
    tradeRoute_ = value.toStringUtf8();
    bitField0_ |= 0x00000010;
  }

  public static final int STATUS_FIELD_NUMBER = 131407;
  private java.lang.String status_;
  /**
   * <code>optional string status = 131407;</code>
   * @return Whether the status field is set.
   */
  @java.lang.Override
  public boolean hasStatus() {
    return ((bitField0_ & 0x00000020) != 0);
  }
  /**
   * <code>optional string status = 131407;</code>
   * @return The status.
   */
  @java.lang.Override
  public java.lang.String getStatus() {
    return status_;
  }
  /**
   * <code>optional string status = 131407;</code>
   * @return The bytes for status.
   */
  @java.lang.Override
  public com.google.protobuf.ByteString
      getStatusBytes() {
    return com.google.protobuf.ByteString.copyFromUtf8(status_);
  }
  /**
   * <code>optional string status = 131407;</code>
   * @param value The status to set.
   */
  final void setStatus(
      java.lang.String value) {
    java.lang.Class<?> valueClass = value.getClass();
  bitField0_ |= 0x00000020;
    status_ = value;
  }
  /**
   * <code>optional string status = 131407;</code>
   */
  final void clearStatus() {
    bitField0_ = (bitField0_ & ~0x00000020);
    status_ = getDefaultInstance().getStatus();
  }
  /**
   * <code>optional string status = 131407;</code>
   * @param value The bytes for status to set.
   */
  final void setStatusBytes(
      com.google.protobuf.ByteString value) {
    status_ = value.toStringUtf8();
    bitField0_ |= 0x00000020;
  }

  public static final int IS_DEFAULT_FIELD_NUMBER = 154689;
  private boolean isDefault_;
  /**
   * <code>optional bool is_default = 154689;</code>
   * @return Whether the isDefault field is set.
   */
  @java.lang.Override
  public boolean hasIsDefault() {
    return ((bitField0_ & 0x00000040) != 0);
  }
  /**
   * <code>optional bool is_default = 154689;</code>
   * @return The isDefault.
   */
  @java.lang.Override
  public boolean getIsDefault() {
    return isDefault_;
  }
  /**
   * <code>optional bool is_default = 154689;</code>
   * @param value The isDefault to set.
   */
  final void setIsDefault(boolean value) {
    bitField0_ |= 0x00000040;
    isDefault_ = value;
  }
  /**
   * <code>optional bool is_default = 154689;</code>
   */
  final void clearIsDefault() {
    bitField0_ = (bitField0_ & ~0x00000040);
    isDefault_ = false;
  }

  public static ResponseTradeRoutesOuterClass$ResponseTradeRoutes parseFrom(
      java.nio.ByteBuffer data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static ResponseTradeRoutesOuterClass$ResponseTradeRoutes parseFrom(
      java.nio.ByteBuffer data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static ResponseTradeRoutesOuterClass$ResponseTradeRoutes parseFrom(
      com.google.protobuf.ByteString data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static ResponseTradeRoutesOuterClass$ResponseTradeRoutes parseFrom(
      com.google.protobuf.ByteString data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static ResponseTradeRoutesOuterClass$ResponseTradeRoutes parseFrom(byte[] data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static ResponseTradeRoutesOuterClass$ResponseTradeRoutes parseFrom(
      byte[] data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static ResponseTradeRoutesOuterClass$ResponseTradeRoutes parseFrom(java.io.InputStream input)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input);
  }
  public static ResponseTradeRoutesOuterClass$ResponseTradeRoutes parseFrom(
      java.io.InputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static ResponseTradeRoutesOuterClass$ResponseTradeRoutes parseDelimitedFrom(java.io.InputStream input)
      throws java.io.IOException {
    return parseDelimitedFrom(DEFAULT_INSTANCE, input);
  }
  public static ResponseTradeRoutesOuterClass$ResponseTradeRoutes parseDelimitedFrom(
      java.io.InputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static ResponseTradeRoutesOuterClass$ResponseTradeRoutes parseFrom(
      com.google.protobuf.CodedInputStream input)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input);
  }
  public static ResponseTradeRoutesOuterClass$ResponseTradeRoutes parseFrom(
      com.google.protobuf.CodedInputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
  }

  public static ResponseTradeRoutesOuterClass$ResponseTradeRoutes$Builder newBuilder() {
    return (ResponseTradeRoutesOuterClass$ResponseTradeRoutes$Builder) DEFAULT_INSTANCE.createBuilder();
  }
  public static ResponseTradeRoutesOuterClass$ResponseTradeRoutes$Builder newBuilder(ResponseTradeRoutesOuterClass$ResponseTradeRoutes prototype) {
    return (ResponseTradeRoutesOuterClass$ResponseTradeRoutes$Builder) DEFAULT_INSTANCE.createBuilder(prototype);
  }

  // 2 = not yet computed, 0 = not initialized, 1 = initialized
  private byte memoizedIsInitialized = 2;
  @java.lang.Override
  @java.lang.SuppressWarnings({"unchecked", "fallthrough"})
  protected final java.lang.Object dynamicMethod(
      com.google.protobuf.GeneratedMessageLite.MethodToInvoke method,
      java.lang.Object arg0, java.lang.Object arg1) {
    switch (method) {
      case NEW_MUTABLE_INSTANCE: {
        return new ResponseTradeRoutesOuterClass$ResponseTradeRoutes();
      }
      case NEW_BUILDER: {
        return new ResponseTradeRoutesOuterClass$ResponseTradeRoutes$Builder();
      }
      case BUILD_MESSAGE_INFO: {
          java.lang.Object[] objects = new java.lang.Object[] {
            "bitField0_",
            "exchange_",
            "tradeRoute_",
            "status_",
            "userMsg_",
            "rqHandlerRpCode_",
            "rpCode_",
            "fcmId_",
            "ibId_",
            "templateId_",
            "isDefault_",
          };
          java.lang.String info =
              "\u0001\n\u0000\u0001\uee15\r\ufc41\u0012\n\u0000\u0003\u0001\uee15\r\u1008" +
              "\u0003\uf590\r\u1008\u0004\ue14f\u0010\u1008\u0005\ue698\u0010\u001a\ue69c" +
              "\u0010\u001a\ue69e\u0010\u001a\uf99d\u0012\u1008\u0001\uf99e\u0012\u1008\u0002" +
              "\ufb63\u0012\u1504\u0000\ufc41\u0012\u1007\u0006";
          return newMessageInfo(DEFAULT_INSTANCE, info, objects);
      }
      case GET_DEFAULT_INSTANCE: {
        return DEFAULT_INSTANCE;
      }
      case GET_PARSER: {
        com.google.protobuf.Parser<ResponseTradeRoutesOuterClass$ResponseTradeRoutes> parser = PARSER;
        if (parser == null) {
          synchronized (ResponseTradeRoutesOuterClass$ResponseTradeRoutes.class) {
            parser = PARSER;
            if (parser == null) {
              parser =
                  new DefaultInstanceBasedParser<ResponseTradeRoutesOuterClass$ResponseTradeRoutes>(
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


  static final ResponseTradeRoutesOuterClass$ResponseTradeRoutes DEFAULT_INSTANCE;
  static {
    ResponseTradeRoutesOuterClass$ResponseTradeRoutes defaultInstance = new ResponseTradeRoutesOuterClass$ResponseTradeRoutes();
    DEFAULT_INSTANCE = defaultInstance;
    com.google.protobuf.GeneratedMessageLite.registerDefaultInstance(
      ResponseTradeRoutesOuterClass$ResponseTradeRoutes.class, defaultInstance);
  }

  public static ResponseTradeRoutesOuterClass$ResponseTradeRoutes getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  private static volatile com.google.protobuf.Parser<ResponseTradeRoutesOuterClass$ResponseTradeRoutes> PARSER;

  public static com.google.protobuf.Parser<ResponseTradeRoutesOuterClass$ResponseTradeRoutes> parser() {
    return DEFAULT_INSTANCE.getParserForType();
  }
}
