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

public final class ResponseListExchangePermissionsOuterClass$ResponseListExchangePermissions
    extends GeneratedMessageLite<
        ResponseListExchangePermissionsOuterClass$ResponseListExchangePermissions,
        ResponseListExchangePermissionsOuterClass$ResponseListExchangePermissions$Builder> implements
        ResponseListExchangePermissionsOuterClass$ResponseListExchangePermissionsOrBuilder {

    // Presence bits: 1 = template id, 2 = exchange, 4 = entitlement flag
    private int bitField0_;

    private ResponseListExchangePermissionsOuterClass$ResponseListExchangePermissions() {
      userMsg_ = GeneratedMessageLite.emptyProtobufList();
      rqHandlerRpCode_ = GeneratedMessageLite.emptyProtobufList();
      rpCode_ = GeneratedMessageLite.emptyProtobufList();
      exchange_ = "";
      entitlementFlag_ = 1;
    }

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

    public static final int USER_MSG_FIELD_NUMBER = 132760;
    private Internal.ProtobufList<String> userMsg_;

    @Override
    public List<String>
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

    final void setUserMsg(
        int index, String value) {
      value.getClass();
      ensureUserMsgIsMutable();
      userMsg_.set(index, value);
    }

    final void addUserMsg(
        String value) {
      value.getClass();
      ensureUserMsgIsMutable();
      userMsg_.add(value);
    }

    final void addAllUserMsg(
        Iterable<String> values) {
      ensureUserMsgIsMutable();
      AbstractMessageLite.addAll(
          values, userMsg_);
    }

    final void clearUserMsg() {
      userMsg_ = GeneratedMessageLite.emptyProtobufList();
    }

    final void addUserMsgBytes(
        ByteString value) {
      ensureUserMsgIsMutable();
      userMsg_.add(value.toStringUtf8());
    }

    public static final int RQ_HANDLER_RP_CODE_FIELD_NUMBER = 132764;
    private Internal.ProtobufList<String> rqHandlerRpCode_;

    @Override
    public List<String>
        getRqHandlerRpCodeList() {
      return rqHandlerRpCode_;
    }

    @Override
    public int getRqHandlerRpCodeCount() {
      return rqHandlerRpCode_.size();
    }

    @Override
    public String getRqHandlerRpCode(int index) {
      return rqHandlerRpCode_.get(index);
    }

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

    final void setRqHandlerRpCode(
        int index, String value) {
      value.getClass();
      ensureRqHandlerRpCodeIsMutable();
      rqHandlerRpCode_.set(index, value);
    }

    final void addRqHandlerRpCode(
        String value) {
      value.getClass();
      ensureRqHandlerRpCodeIsMutable();
      rqHandlerRpCode_.add(value);
    }

    final void addAllRqHandlerRpCode(
        Iterable<String> values) {
      ensureRqHandlerRpCodeIsMutable();
      AbstractMessageLite.addAll(
          values, rqHandlerRpCode_);
    }

    final void clearRqHandlerRpCode() {
      rqHandlerRpCode_ = GeneratedMessageLite.emptyProtobufList();
    }

    final void addRqHandlerRpCodeBytes(
        ByteString value) {
      ensureRqHandlerRpCodeIsMutable();
      rqHandlerRpCode_.add(value.toStringUtf8());
    }

    public static final int RP_CODE_FIELD_NUMBER = 132766;
    private Internal.ProtobufList<String> rpCode_;

    @Override
    public List<String>
        getRpCodeList() {
      return rpCode_;
    }

    @Override
    public int getRpCodeCount() {
      return rpCode_.size();
    }

    @Override
    public String getRpCode(int index) {
      return rpCode_.get(index);
    }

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

    final void setRpCode(
        int index, String value) {
      value.getClass();
      ensureRpCodeIsMutable();
      rpCode_.set(index, value);
    }

    final void addRpCode(
        String value) {
      value.getClass();
      ensureRpCodeIsMutable();
      rpCode_.add(value);
    }

    final void addAllRpCode(
        Iterable<String> values) {
      ensureRpCodeIsMutable();
      AbstractMessageLite.addAll(
          values, rpCode_);
    }

    final void clearRpCode() {
      rpCode_ = GeneratedMessageLite.emptyProtobufList();
    }

    final void addRpCodeBytes(
        ByteString value) {
      ensureRpCodeIsMutable();
      rpCode_.add(value.toStringUtf8());
    }

    public static final int EXCHANGE_FIELD_NUMBER = 110101;
    private String exchange_;

    @Override
    public boolean hasExchange() {
      return ((bitField0_ & 0x00000002) != 0);
    }

    @Override
    public String getExchange() {
      return exchange_;
    }

    @Override
    public ByteString
        getExchangeBytes() {
      return ByteString.copyFromUtf8(exchange_);
    }

    final void setExchange(
        String value) {
      value.getClass();
      bitField0_ |= 0x00000002;
      exchange_ = value;
    }

    final void clearExchange() {
      bitField0_ = (bitField0_ & ~0x00000002);
      exchange_ = getDefaultInstance().getExchange();
    }

    final void setExchangeBytes(
        ByteString value) {
      exchange_ = value.toStringUtf8();
      bitField0_ |= 0x00000002;
    }

    public static final int ENTITLEMENT_FLAG_FIELD_NUMBER = 153400;
    private int entitlementFlag_;

    @Override
    public boolean hasEntitlementFlag() {
      return ((bitField0_ & 0x00000004) != 0);
    }

    @Override
    public ResponseListExchangePermissionsOuterClass$ResponseListExchangePermissions$EntitlementFlag getEntitlementFlag() {
      ResponseListExchangePermissionsOuterClass$ResponseListExchangePermissions$EntitlementFlag result = ResponseListExchangePermissionsOuterClass$ResponseListExchangePermissions$EntitlementFlag.forNumber(entitlementFlag_);
      return result == null ? ResponseListExchangePermissionsOuterClass$ResponseListExchangePermissions$EntitlementFlag.ENABLED : result;
    }

    final void setEntitlementFlag(ResponseListExchangePermissionsOuterClass$ResponseListExchangePermissions$EntitlementFlag value) {
      entitlementFlag_ = value.getNumber();
      bitField0_ |= 0x00000004;
    }

    final void clearEntitlementFlag() {
      bitField0_ = (bitField0_ & ~0x00000004);
      entitlementFlag_ = 1;
    }

    public static ResponseListExchangePermissionsOuterClass$ResponseListExchangePermissions parseFrom(
        ByteBuffer data)
        throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static ResponseListExchangePermissionsOuterClass$ResponseListExchangePermissions parseFrom(
        ByteBuffer data,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static ResponseListExchangePermissionsOuterClass$ResponseListExchangePermissions parseFrom(
        ByteString data)
        throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static ResponseListExchangePermissionsOuterClass$ResponseListExchangePermissions parseFrom(
        ByteString data,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static ResponseListExchangePermissionsOuterClass$ResponseListExchangePermissions parseFrom(byte[] data)
        throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static ResponseListExchangePermissionsOuterClass$ResponseListExchangePermissions parseFrom(
        byte[] data,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static ResponseListExchangePermissionsOuterClass$ResponseListExchangePermissions parseFrom(InputStream input)
        throws IOException {
      return GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input);
    }
    public static ResponseListExchangePermissionsOuterClass$ResponseListExchangePermissions parseFrom(
        InputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
      return GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static ResponseListExchangePermissionsOuterClass$ResponseListExchangePermissions parseDelimitedFrom(InputStream input)
        throws IOException {
      return parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }
    public static ResponseListExchangePermissionsOuterClass$ResponseListExchangePermissions parseDelimitedFrom(
        InputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
      return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static ResponseListExchangePermissionsOuterClass$ResponseListExchangePermissions parseFrom(
        CodedInputStream input)
        throws IOException {
      return GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input);
    }
    public static ResponseListExchangePermissionsOuterClass$ResponseListExchangePermissions parseFrom(
        CodedInputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
      return GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static ResponseListExchangePermissionsOuterClass$ResponseListExchangePermissions$Builder newBuilder() {
      return (ResponseListExchangePermissionsOuterClass$ResponseListExchangePermissions$Builder) DEFAULT_INSTANCE.createBuilder();
    }
    public static ResponseListExchangePermissionsOuterClass$ResponseListExchangePermissions$Builder newBuilder(ResponseListExchangePermissionsOuterClass$ResponseListExchangePermissions prototype) {
      return (ResponseListExchangePermissionsOuterClass$ResponseListExchangePermissions$Builder) DEFAULT_INSTANCE.createBuilder(prototype);
    }

    private byte memoizedIsInitialized = 2;

    static final ResponseListExchangePermissionsOuterClass$ResponseListExchangePermissions DEFAULT_INSTANCE;
    static {
      ResponseListExchangePermissionsOuterClass$ResponseListExchangePermissions defaultInstance = new ResponseListExchangePermissionsOuterClass$ResponseListExchangePermissions();
      DEFAULT_INSTANCE = defaultInstance;
      GeneratedMessageLite.registerDefaultInstance(
        ResponseListExchangePermissionsOuterClass$ResponseListExchangePermissions.class, defaultInstance);
    }

    private static volatile Parser<ResponseListExchangePermissionsOuterClass$ResponseListExchangePermissions> PARSER;

    @Override
    @SuppressWarnings("unchecked")
    protected final Object dynamicMethod(
        GeneratedMessageLite.MethodToInvoke method,
        Object arg0, Object arg1) {
      switch (method) {
        case NEW_MUTABLE_INSTANCE: {
          return new ResponseListExchangePermissionsOuterClass$ResponseListExchangePermissions();
        }
        case NEW_BUILDER: {
          return new ResponseListExchangePermissionsOuterClass$ResponseListExchangePermissions$Builder();
        }
        case BUILD_MESSAGE_INFO: {
          Object[] objects = new Object[] {
            "bitField0_",
            "exchange_",
            "userMsg_",
            "rqHandlerRpCode_",
            "rpCode_",
            "entitlementFlag_",
            ResponseListExchangePermissionsOuterClass$ResponseListExchangePermissions$EntitlementFlag.internalGetVerifier(),
            "templateId_",
          };
          String info =
              "\u0001\u0006\u0000\u0001\uee15\r\ufb63\u0012\u0006\u0000\u0003\u0001\uee15\r\u1008\u0001" +
              "\ue698\u0010\u001a\ue69c\u0010\u001a\ue69e\u0010\u001a\uf738\u0012\u180c\u0002\ufb63" +
              "\u0012\u1504\u0000";
          return newMessageInfo(DEFAULT_INSTANCE, info, objects);
        }
        case GET_DEFAULT_INSTANCE: {
          return DEFAULT_INSTANCE;
        }
        case GET_PARSER: {
          Parser<ResponseListExchangePermissionsOuterClass$ResponseListExchangePermissions> parser = PARSER;
          if (parser == null) {
            synchronized (ResponseListExchangePermissionsOuterClass$ResponseListExchangePermissions.class) {
              parser = PARSER;
              if (parser == null) {
                parser =
                    new GeneratedMessageLite.DefaultInstanceBasedParser<ResponseListExchangePermissionsOuterClass$ResponseListExchangePermissions>(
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

    public static ResponseListExchangePermissionsOuterClass$ResponseListExchangePermissions getDefaultInstance() {
      return DEFAULT_INSTANCE;
    }

    public static Parser<ResponseListExchangePermissionsOuterClass$ResponseListExchangePermissions> parser() {
      return DEFAULT_INSTANCE.getParserForType();
    }
}
