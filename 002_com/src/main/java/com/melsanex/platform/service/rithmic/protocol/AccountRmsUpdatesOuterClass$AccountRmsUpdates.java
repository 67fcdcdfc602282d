package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Parser;

import java.io.InputStream;
import java.nio.ByteBuffer;

public final class AccountRmsUpdatesOuterClass$AccountRmsUpdates extends GeneratedMessageLite<AccountRmsUpdatesOuterClass$AccountRmsUpdates, AccountRmsUpdatesOuterClass$AccountRmsUpdates$Builder> implements AccountRmsUpdatesOuterClass$AccountRmsUpdatesOrBuilder {
   public static final int TEMPLATE_ID_FIELD_NUMBER = 154467;
   public static final int UPDATE_BITS_FIELD_NUMBER = 154211;
   public static final int FCM_ID_FIELD_NUMBER = 154013;
   public static final int IB_ID_FIELD_NUMBER = 154014;
   public static final int ACCOUNT_ID_FIELD_NUMBER = 154008;
   public static final int AUTO_LIQ_THRESHOLD_CURRENT_VALUE_FIELD_NUMBER = 131040;
   public static final int AUTO_LIQ_PEAK_ACCOUNT_BALANCE_FIELD_NUMBER = 131049;
   public static final int AUTO_LIQ_PEAK_ACCOUNT_BALANCE_SSBOE_FIELD_NUMBER = 131050;
   private int bitField0_;
   private int templateId_;
   private int updateBits_;
   private String fcmId_;
   private String ibId_;
   private String accountId_;
   private String autoLiqThresholdCurrentValue_;
   private String autoLiqPeakAccountBalance_;
   private String autoLiqPeakAccountBalanceSsboe_;
   private byte memoizedIsInitialized = 2;
   static final AccountRmsUpdatesOuterClass$AccountRmsUpdates DEFAULT_INSTANCE;
   private static volatile Parser<AccountRmsUpdatesOuterClass$AccountRmsUpdates> PARSER;

   private AccountRmsUpdatesOuterClass$AccountRmsUpdates() {
      this.fcmId_ = "";
      this.ibId_ = "";
      this.accountId_ = "";
      this.autoLiqThresholdCurrentValue_ = "";
      this.autoLiqPeakAccountBalance_ = "";
      this.autoLiqPeakAccountBalanceSsboe_ = "";
   }

   public boolean hasTemplateId() {
      return (this.bitField0_ & 1) != 0;
   }

   public int getTemplateId() {
      return this.templateId_;
   }

   final void setTemplateId(int value) {
      this.bitField0_ |= 1;
      this.templateId_ = value;
   }

   final void clearTemplateId() {
      this.bitField0_ &= -2;
      this.templateId_ = 0;
   }

   public boolean hasUpdateBits() {
      return (this.bitField0_ & 2) != 0;
   }

   public int getUpdateBits() {
      return this.updateBits_;
   }

   final void setUpdateBits(int value) {
      this.bitField0_ |= 2;
      this.updateBits_ = value;
   }

   final void clearUpdateBits() {
      this.bitField0_ &= -3;
      this.updateBits_ = 0;
   }

   public boolean hasFcmId() {
      return (this.bitField0_ & 4) != 0;
   }

   public String getFcmId() {
      return this.fcmId_;
   }

   public ByteString getFcmIdBytes() {
      return ByteString.copyFromUtf8(this.fcmId_);
   }

   final void setFcmId(String value) {
      value.getClass();
      this.bitField0_ |= 4;
      this.fcmId_ = value;
   }

   final void clearFcmId() {
      this.bitField0_ &= -5;
      this.fcmId_ = getDefaultInstance().getFcmId();
   }

   final void setFcmIdBytes(ByteString value) {
      this.fcmId_ = value.toStringUtf8();
      this.bitField0_ |= 4;
   }

   public boolean hasIbId() {
      return (this.bitField0_ & 8) != 0;
   }

   public String getIbId() {
      return this.ibId_;
   }

   public ByteString getIbIdBytes() {
      return ByteString.copyFromUtf8(this.ibId_);
   }

   final void setIbId(String value) {
      value.getClass();
      this.bitField0_ |= 8;
      this.ibId_ = value;
   }

   final void clearIbId() {
      this.bitField0_ &= -9;
      this.ibId_ = getDefaultInstance().getIbId();
   }

   final void setIbIdBytes(ByteString value) {
      this.ibId_ = value.toStringUtf8();
      this.bitField0_ |= 8;
   }

   public boolean hasAccountId() {
      return (this.bitField0_ & 16) != 0;
   }

   public String getAccountId() {
      return this.accountId_;
   }

   public ByteString getAccountIdBytes() {
      return ByteString.copyFromUtf8(this.accountId_);
   }

   final void setAccountId(String value) {
      value.getClass();
      this.bitField0_ |= 16;
      this.accountId_ = value;
   }

   final void clearAccountId() {
      this.bitField0_ &= -17;
      this.accountId_ = getDefaultInstance().getAccountId();
   }

   final void setAccountIdBytes(ByteString value) {
      this.accountId_ = value.toStringUtf8();
      this.bitField0_ |= 16;
   }

   public boolean hasAutoLiqThresholdCurrentValue() {
      return (this.bitField0_ & 32) != 0;
   }

   public String getAutoLiqThresholdCurrentValue() {
      return this.autoLiqThresholdCurrentValue_;
   }

   public ByteString getAutoLiqThresholdCurrentValueBytes() {
      return ByteString.copyFromUtf8(this.autoLiqThresholdCurrentValue_);
   }

   final void setAutoLiqThresholdCurrentValue(String value) {
      value.getClass();
      this.bitField0_ |= 32;
      this.autoLiqThresholdCurrentValue_ = value;
   }

   final void clearAutoLiqThresholdCurrentValue() {
      this.bitField0_ &= -33;
      this.autoLiqThresholdCurrentValue_ = getDefaultInstance().getAutoLiqThresholdCurrentValue();
   }

   final void setAutoLiqThresholdCurrentValueBytes(ByteString value) {
      this.autoLiqThresholdCurrentValue_ = value.toStringUtf8();
      this.bitField0_ |= 32;
   }

   public boolean hasAutoLiqPeakAccountBalance() {
      return (this.bitField0_ & 64) != 0;
   }

   public String getAutoLiqPeakAccountBalance() {
      return this.autoLiqPeakAccountBalance_;
   }

   public ByteString getAutoLiqPeakAccountBalanceBytes() {
      return ByteString.copyFromUtf8(this.autoLiqPeakAccountBalance_);
   }

   final void setAutoLiqPeakAccountBalance(String value) {
      value.getClass();
      this.bitField0_ |= 64;
      this.autoLiqPeakAccountBalance_ = value;
   }

   final void clearAutoLiqPeakAccountBalance() {
      this.bitField0_ &= -65;
      this.autoLiqPeakAccountBalance_ = getDefaultInstance().getAutoLiqPeakAccountBalance();
   }

   final void setAutoLiqPeakAccountBalanceBytes(ByteString value) {
      this.autoLiqPeakAccountBalance_ = value.toStringUtf8();
      this.bitField0_ |= 64;
   }

   public boolean hasAutoLiqPeakAccountBalanceSsboe() {
      return (this.bitField0_ & 128) != 0;
   }

   public String getAutoLiqPeakAccountBalanceSsboe() {
      return this.autoLiqPeakAccountBalanceSsboe_;
   }

   public ByteString getAutoLiqPeakAccountBalanceSsboeBytes() {
      return ByteString.copyFromUtf8(this.autoLiqPeakAccountBalanceSsboe_);
   }

   final void setAutoLiqPeakAccountBalanceSsboe(String value) {
      value.getClass();
      this.bitField0_ |= 128;
      this.autoLiqPeakAccountBalanceSsboe_ = value;
   }

   final void clearAutoLiqPeakAccountBalanceSsboe() {
      this.bitField0_ &= -129;
      this.autoLiqPeakAccountBalanceSsboe_ = getDefaultInstance().getAutoLiqPeakAccountBalanceSsboe();
   }

   final void setAutoLiqPeakAccountBalanceSsboeBytes(ByteString value) {
      this.autoLiqPeakAccountBalanceSsboe_ = value.toStringUtf8();
      this.bitField0_ |= 128;
   }

   public static AccountRmsUpdatesOuterClass$AccountRmsUpdates parseFrom(ByteBuffer data) throws com.google.protobuf.InvalidProtocolBufferException {
      return (AccountRmsUpdatesOuterClass$AccountRmsUpdates)parseFrom(DEFAULT_INSTANCE, data);
   }

   public static AccountRmsUpdatesOuterClass$AccountRmsUpdates parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry) throws com.google.protobuf.InvalidProtocolBufferException {
      return (AccountRmsUpdatesOuterClass$AccountRmsUpdates)parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
   }

   public static AccountRmsUpdatesOuterClass$AccountRmsUpdates parseFrom(ByteString data) throws com.google.protobuf.InvalidProtocolBufferException {
      return (AccountRmsUpdatesOuterClass$AccountRmsUpdates)parseFrom(DEFAULT_INSTANCE, data);
   }

   public static AccountRmsUpdatesOuterClass$AccountRmsUpdates parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws com.google.protobuf.InvalidProtocolBufferException {
      return (AccountRmsUpdatesOuterClass$AccountRmsUpdates)parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
   }

   public static AccountRmsUpdatesOuterClass$AccountRmsUpdates parseFrom(byte[] data) throws com.google.protobuf.InvalidProtocolBufferException {
      return (AccountRmsUpdatesOuterClass$AccountRmsUpdates)parseFrom(DEFAULT_INSTANCE, data);
   }

   public static AccountRmsUpdatesOuterClass$AccountRmsUpdates parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws com.google.protobuf.InvalidProtocolBufferException {
      return (AccountRmsUpdatesOuterClass$AccountRmsUpdates)parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
   }

   public static AccountRmsUpdatesOuterClass$AccountRmsUpdates parseFrom(InputStream input) throws java.io.IOException {
      return (AccountRmsUpdatesOuterClass$AccountRmsUpdates)parseFrom(DEFAULT_INSTANCE, input);
   }

   public static AccountRmsUpdatesOuterClass$AccountRmsUpdates parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws java.io.IOException {
      return (AccountRmsUpdatesOuterClass$AccountRmsUpdates)parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
   }

   public static AccountRmsUpdatesOuterClass$AccountRmsUpdates parseDelimitedFrom(InputStream input) throws java.io.IOException {
      return (AccountRmsUpdatesOuterClass$AccountRmsUpdates)parseDelimitedFrom(DEFAULT_INSTANCE, input);
   }

   public static AccountRmsUpdatesOuterClass$AccountRmsUpdates parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws java.io.IOException {
      return (AccountRmsUpdatesOuterClass$AccountRmsUpdates)parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
   }

   public static AccountRmsUpdatesOuterClass$AccountRmsUpdates parseFrom(CodedInputStream input) throws java.io.IOException {
      return (AccountRmsUpdatesOuterClass$AccountRmsUpdates)parseFrom(DEFAULT_INSTANCE, input);
   }

   public static AccountRmsUpdatesOuterClass$AccountRmsUpdates parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws java.io.IOException {
      return (AccountRmsUpdatesOuterClass$AccountRmsUpdates)parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
   }

   public static AccountRmsUpdatesOuterClass$AccountRmsUpdates$Builder newBuilder() {
      return (AccountRmsUpdatesOuterClass$AccountRmsUpdates$Builder)DEFAULT_INSTANCE.createBuilder();
   }

   public static AccountRmsUpdatesOuterClass$AccountRmsUpdates$Builder newBuilder(AccountRmsUpdatesOuterClass$AccountRmsUpdates prototype) {
      return (AccountRmsUpdatesOuterClass$AccountRmsUpdates$Builder)DEFAULT_INSTANCE.createBuilder(prototype);
   }

   protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
      switch (method) {
         case NEW_MUTABLE_INSTANCE:
            return new AccountRmsUpdatesOuterClass$AccountRmsUpdates();
         case NEW_BUILDER:
            return new AccountRmsUpdatesOuterClass$AccountRmsUpdates$Builder();
         case BUILD_MESSAGE_INFO:
            Object[] objects = new Object[]{"bitField0_", "autoLiqThresholdCurrentValue_", "autoLiqPeakAccountBalance_", "autoLiqPeakAccountBalanceSsboe_", "accountId_", "fcmId_", "ibId_", "updateBits_", "templateId_"};
            return newMessageInfo(DEFAULT_INSTANCE, "\u0001\b\u0000\u0001\uffe0\u000f\ufb63\u0012\b\u0000\u0000\u0001\uffe0\u000f\u1008\u0005\uffe9\u000f\u1008\u0006\uffea\u000f\u1008\u0007\uf998\u0012\u1008\u0004\uf99d\u0012\u1008\u0002\uf99e\u0012\u1008\u0003\ufa63\u0012\u1004\u0001\ufb63\u0012\u1504\u0000", objects);
         case GET_DEFAULT_INSTANCE:
            return DEFAULT_INSTANCE;
         case GET_PARSER:
            Parser<AccountRmsUpdatesOuterClass$AccountRmsUpdates> parser = PARSER;
            if (parser == null) {
               synchronized(AccountRmsUpdatesOuterClass$AccountRmsUpdates.class) {
                  parser = PARSER;
                  if (parser == null) {
                     PARSER = parser = new GeneratedMessageLite.DefaultInstanceBasedParser(DEFAULT_INSTANCE);
                  }
               }
            }

            return parser;
         case GET_MEMOIZED_IS_INITIALIZED:
            return this.memoizedIsInitialized;
         case SET_MEMOIZED_IS_INITIALIZED:
            this.memoizedIsInitialized = (byte)(arg0 == null ? 0 : 1);
            return null;
         default:
            throw new UnsupportedOperationException();
      }
   }

   public static AccountRmsUpdatesOuterClass$AccountRmsUpdates getDefaultInstance() {
      return DEFAULT_INSTANCE;
   }

   public static Parser<AccountRmsUpdatesOuterClass$AccountRmsUpdates> parser() {
      return DEFAULT_INSTANCE.getParserForType();
   }

   static {
      AccountRmsUpdatesOuterClass$AccountRmsUpdates defaultInstance = new AccountRmsUpdatesOuterClass$AccountRmsUpdates();
      DEFAULT_INSTANCE = defaultInstance;
      GeneratedMessageLite.registerDefaultInstance(AccountRmsUpdatesOuterClass$AccountRmsUpdates.class, defaultInstance);
   }
}
