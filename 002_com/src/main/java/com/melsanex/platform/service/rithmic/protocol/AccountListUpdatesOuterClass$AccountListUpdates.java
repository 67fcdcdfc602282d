package com.melsanex.platform.service.rithmic.protocol;

import java.nio.ByteBuffer;

/**
 * Account list update message: template id, FCM, IB and account ids and the current auto-liquidation threshold value.
 */
public  final class AccountListUpdatesOuterClass$AccountListUpdates extends
    com.google.protobuf.GeneratedMessageLite<
        AccountListUpdatesOuterClass$AccountListUpdates, AccountListUpdatesOuterClass$AccountListUpdates$Builder> implements
    AccountListUpdatesOuterClass$AccountListUpdatesOrBuilder {
  private AccountListUpdatesOuterClass$AccountListUpdates() {
    fcmId_ = "";
    ibId_ = "";
    accountId_ = "";
    autoLiqThresholdCurrentValue_ = "";
  }
  private int bitField0_;
  public static final int TEMPLATE_ID_FIELD_NUMBER = 154467;
  private int templateId_;
  public boolean hasTemplateId() {
    return ((bitField0_ & 0x00000001) != 0);
  }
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

  public static final int FCM_ID_FIELD_NUMBER = 154013;
  private String fcmId_;
  public boolean hasFcmId() {
    return ((bitField0_ & 0x00000002) != 0);
  }
  public String getFcmId() {
    return fcmId_;
  }
  public  com.google.protobuf.ByteString
      getFcmIdBytes() {
    return com.google.protobuf.ByteString.copyFromUtf8(fcmId_);
  }
  final void setFcmId(
      String value) {
    value.getClass();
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
  public boolean hasIbId() {
    return ((bitField0_ & 0x00000004) != 0);
  }
  public String getIbId() {
    return ibId_;
  }
  public  com.google.protobuf.ByteString
      getIbIdBytes() {
    return com.google.protobuf.ByteString.copyFromUtf8(ibId_);
  }
  final void setIbId(
      String value) {
    value.getClass();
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
  public boolean hasAccountId() {
    return ((bitField0_ & 0x00000008) != 0);
  }
  public String getAccountId() {
    return accountId_;
  }
  public  com.google.protobuf.ByteString
      getAccountIdBytes() {
    return com.google.protobuf.ByteString.copyFromUtf8(accountId_);
  }
  final void setAccountId(
      String value) {
    value.getClass();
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

  public static final int AUTO_LIQ_THRESHOLD_CURRENT_VALUE_FIELD_NUMBER = 131040;
  private String autoLiqThresholdCurrentValue_;
  public boolean hasAutoLiqThresholdCurrentValue() {
    return ((bitField0_ & 0x00000010) != 0);
  }
  public String getAutoLiqThresholdCurrentValue() {
    return autoLiqThresholdCurrentValue_;
  }
  public  com.google.protobuf.ByteString
      getAutoLiqThresholdCurrentValueBytes() {
    return com.google.protobuf.ByteString.copyFromUtf8(autoLiqThresholdCurrentValue_);
  }
  final void setAutoLiqThresholdCurrentValue(
      String value) {
    value.getClass();
bitField0_ |= 0x00000010;
    autoLiqThresholdCurrentValue_ = value;
  }
  final void clearAutoLiqThresholdCurrentValue() {
    bitField0_ = (bitField0_ & ~0x00000010);
    autoLiqThresholdCurrentValue_ = getDefaultInstance().getAutoLiqThresholdCurrentValue();
  }
  final void setAutoLiqThresholdCurrentValueBytes(
      com.google.protobuf.ByteString value) {
    autoLiqThresholdCurrentValue_ = value.toStringUtf8();
    bitField0_ |= 0x00000010;
  }

  public static AccountListUpdatesOuterClass$AccountListUpdates parseFrom(
      ByteBuffer data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static AccountListUpdatesOuterClass$AccountListUpdates parseFrom(
      ByteBuffer data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static AccountListUpdatesOuterClass$AccountListUpdates parseFrom(
      com.google.protobuf.ByteString data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static AccountListUpdatesOuterClass$AccountListUpdates parseFrom(
      com.google.protobuf.ByteString data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static AccountListUpdatesOuterClass$AccountListUpdates parseFrom(byte[] data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static AccountListUpdatesOuterClass$AccountListUpdates parseFrom(
      byte[] data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static AccountListUpdatesOuterClass$AccountListUpdates parseFrom(java.io.InputStream input)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input);
  }
  public static AccountListUpdatesOuterClass$AccountListUpdates parseFrom(
      java.io.InputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static AccountListUpdatesOuterClass$AccountListUpdates parseDelimitedFrom(java.io.InputStream input)
      throws java.io.IOException {
    return parseDelimitedFrom(DEFAULT_INSTANCE, input);
  }
  public static AccountListUpdatesOuterClass$AccountListUpdates parseDelimitedFrom(
      java.io.InputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static AccountListUpdatesOuterClass$AccountListUpdates parseFrom(
      com.google.protobuf.CodedInputStream input)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input);
  }
  public static AccountListUpdatesOuterClass$AccountListUpdates parseFrom(
      com.google.protobuf.CodedInputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
  }

  public static AccountListUpdatesOuterClass$AccountListUpdates$Builder newBuilder() {
    return (AccountListUpdatesOuterClass$AccountListUpdates$Builder) DEFAULT_INSTANCE.createBuilder();
  }
  public static AccountListUpdatesOuterClass$AccountListUpdates$Builder newBuilder(AccountListUpdatesOuterClass$AccountListUpdates prototype) {
    return (AccountListUpdatesOuterClass$AccountListUpdates$Builder) DEFAULT_INSTANCE.createBuilder(prototype);
  }

  private byte memoizedIsInitialized = 2;

  @Override
  @SuppressWarnings({"unchecked", "fallthrough"})
  protected final Object dynamicMethod(
      com.google.protobuf.GeneratedMessageLite.MethodToInvoke method,
      Object arg0, Object arg1) {
    switch (method) {
      case NEW_MUTABLE_INSTANCE: {
        return new AccountListUpdatesOuterClass$AccountListUpdates();
      }
      case NEW_BUILDER: {
        return new AccountListUpdatesOuterClass$AccountListUpdates$Builder();
      }
      case BUILD_MESSAGE_INFO: {
          Object[] objects = new Object[] {
            "bitField0_",
            "autoLiqThresholdCurrentValue_",
            "accountId_",
            "fcmId_",
            "ibId_",
            "templateId_",
          };
          String info =
              "\u0001\u0005\u0000\u0001\uffe0\u000f\ufb63\u0012\u0005\u0000\u0000\u0001\uffe0" +
              "\u000f\u1008\u0004\uf998\u0012\u1008\u0003\uf99d\u0012\u1008\u0001\uf99e\u0012\u1008" +
              "\u0002\ufb63\u0012\u1504\u0000";
          return newMessageInfo(DEFAULT_INSTANCE, info, objects);
      }
      case GET_DEFAULT_INSTANCE: {
        return DEFAULT_INSTANCE;
      }
      case GET_PARSER: {
        com.google.protobuf.Parser<AccountListUpdatesOuterClass$AccountListUpdates> parser = PARSER;
        if (parser == null) {
          synchronized (AccountListUpdatesOuterClass$AccountListUpdates.class) {
            parser = PARSER;
            if (parser == null) {
              parser =
                  new DefaultInstanceBasedParser<AccountListUpdatesOuterClass$AccountListUpdates>(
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


  static final AccountListUpdatesOuterClass$AccountListUpdates DEFAULT_INSTANCE;
  static {
    AccountListUpdatesOuterClass$AccountListUpdates defaultInstance = new AccountListUpdatesOuterClass$AccountListUpdates();
    DEFAULT_INSTANCE = defaultInstance;
    com.google.protobuf.GeneratedMessageLite.registerDefaultInstance(
      AccountListUpdatesOuterClass$AccountListUpdates.class, defaultInstance);
  }

  public static AccountListUpdatesOuterClass$AccountListUpdates getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  private static volatile com.google.protobuf.Parser<AccountListUpdatesOuterClass$AccountListUpdates> PARSER;

  public static com.google.protobuf.Parser<AccountListUpdatesOuterClass$AccountListUpdates> parser() {
    return DEFAULT_INSTANCE.getParserForType();
  }
}
