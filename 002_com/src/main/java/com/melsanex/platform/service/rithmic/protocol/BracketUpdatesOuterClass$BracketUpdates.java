package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;

public final class BracketUpdatesOuterClass$BracketUpdates
    extends GeneratedMessageLite<
        BracketUpdatesOuterClass$BracketUpdates, BracketUpdatesOuterClass$BracketUpdates$Builder>
    implements BracketUpdatesOuterClass$BracketUpdatesOrBuilder {
      private BracketUpdatesOuterClass$BracketUpdates() {
        fcmId_ = "";
        ibId_ = "";
        accountId_ = "";
        basketId_ = "";
      }
      private int bitField0_;
      public static final int TEMPLATE_ID_FIELD_NUMBER = 154467;
      private int templateId_;
      /**
       * <code>required int32 template_id = 154467;</code>
       */
      @java.lang.Override
      public boolean hasTemplateId() {
        return ((bitField0_ & 0x00000001) != 0);
      }
      /**
       * <code>required int32 template_id = 154467;</code>
       */
      @java.lang.Override
      public int getTemplateId() {
        return templateId_;
      }
      /**
       * <code>required int32 template_id = 154467;</code>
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

      public static final int FCM_ID_FIELD_NUMBER = 154013;
      private java.lang.String fcmId_;
      /**
       * <code>optional string fcm_id = 154013;</code>
       */
      @java.lang.Override
      public boolean hasFcmId() {
        return ((bitField0_ & 0x00000002) != 0);
      }
      /**
       * <code>optional string fcm_id = 154013;</code>
       */
      @java.lang.Override
      public java.lang.String getFcmId() {
        return fcmId_;
      }
      /**
       * <code>optional string fcm_id = 154013;</code>
       */
      @java.lang.Override
      public com.google.protobuf.ByteString
          getFcmIdBytes() {
        return com.google.protobuf.ByteString.copyFromUtf8(fcmId_);
      }
      /**
       * <code>optional string fcm_id = 154013;</code>
       */
      final void setFcmId(
          java.lang.String value) {
        value.getClass();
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
       */
      @java.lang.Override
      public boolean hasIbId() {
        return ((bitField0_ & 0x00000004) != 0);
      }
      /**
       * <code>optional string ib_id = 154014;</code>
       */
      @java.lang.Override
      public java.lang.String getIbId() {
        return ibId_;
      }
      /**
       * <code>optional string ib_id = 154014;</code>
       */
      @java.lang.Override
      public com.google.protobuf.ByteString
          getIbIdBytes() {
        return com.google.protobuf.ByteString.copyFromUtf8(ibId_);
      }
      /**
       * <code>optional string ib_id = 154014;</code>
       */
      final void setIbId(
          java.lang.String value) {
        value.getClass();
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
       */
      final void setIbIdBytes(
          com.google.protobuf.ByteString value) {
        ibId_ = value.toStringUtf8();
        bitField0_ |= 0x00000004;
      }

      public static final int ACCOUNT_ID_FIELD_NUMBER = 154008;
      private java.lang.String accountId_;
      /**
       * <code>optional string account_id = 154008;</code>
       */
      @java.lang.Override
      public boolean hasAccountId() {
        return ((bitField0_ & 0x00000008) != 0);
      }
      /**
       * <code>optional string account_id = 154008;</code>
       */
      @java.lang.Override
      public java.lang.String getAccountId() {
        return accountId_;
      }
      /**
       * <code>optional string account_id = 154008;</code>
       */
      @java.lang.Override
      public com.google.protobuf.ByteString
          getAccountIdBytes() {
        return com.google.protobuf.ByteString.copyFromUtf8(accountId_);
      }
      /**
       * <code>optional string account_id = 154008;</code>
       */
      final void setAccountId(
          java.lang.String value) {
        value.getClass();
        bitField0_ |= 0x00000008;
        accountId_ = value;
      }
      /**
       * <code>optional string account_id = 154008;</code>
       */
      final void clearAccountId() {
        bitField0_ = (bitField0_ & ~0x00000008);
        accountId_ = getDefaultInstance().getAccountId();
      }
      /**
       * <code>optional string account_id = 154008;</code>
       */
      final void setAccountIdBytes(
          com.google.protobuf.ByteString value) {
        accountId_ = value.toStringUtf8();
        bitField0_ |= 0x00000008;
      }

      public static final int BASKET_ID_FIELD_NUMBER = 110300;
      private java.lang.String basketId_;
      /**
       * <code>optional string basket_id = 110300;</code>
       */
      @java.lang.Override
      public boolean hasBasketId() {
        return ((bitField0_ & 0x00000010) != 0);
      }
      /**
       * <code>optional string basket_id = 110300;</code>
       */
      @java.lang.Override
      public java.lang.String getBasketId() {
        return basketId_;
      }
      /**
       * <code>optional string basket_id = 110300;</code>
       */
      @java.lang.Override
      public com.google.protobuf.ByteString
          getBasketIdBytes() {
        return com.google.protobuf.ByteString.copyFromUtf8(basketId_);
      }
      /**
       * <code>optional string basket_id = 110300;</code>
       */
      final void setBasketId(
          java.lang.String value) {
        value.getClass();
        bitField0_ |= 0x00000010;
        basketId_ = value;
      }
      /**
       * <code>optional string basket_id = 110300;</code>
       */
      final void clearBasketId() {
        bitField0_ = (bitField0_ & ~0x00000010);
        basketId_ = getDefaultInstance().getBasketId();
      }
      /**
       * <code>optional string basket_id = 110300;</code>
       */
      final void setBasketIdBytes(
          com.google.protobuf.ByteString value) {
        basketId_ = value.toStringUtf8();
        bitField0_ |= 0x00000010;
      }

      public static final int STOP_TICKS_FIELD_NUMBER = 154458;
      private int stopTicks_;
      /**
       * <code>optional int32 stop_ticks = 154458;</code>
       */
      @java.lang.Override
      public boolean hasStopTicks() {
        return ((bitField0_ & 0x00000020) != 0);
      }
      /**
       * <code>optional int32 stop_ticks = 154458;</code>
       */
      @java.lang.Override
      public int getStopTicks() {
        return stopTicks_;
      }
      /**
       * <code>optional int32 stop_ticks = 154458;</code>
       */
      final void setStopTicks(int value) {
        bitField0_ |= 0x00000020;
        stopTicks_ = value;
      }
      /**
       * <code>optional int32 stop_ticks = 154458;</code>
       */
      final void clearStopTicks() {
        bitField0_ = (bitField0_ & ~0x00000020);
        stopTicks_ = 0;
      }

      public static final int STOP_QUANTITY_FIELD_NUMBER = 154459;
      private int stopQuantity_;
      /**
       * <code>optional int32 stop_quantity = 154459;</code>
       */
      @java.lang.Override
      public boolean hasStopQuantity() {
        return ((bitField0_ & 0x00000040) != 0);
      }
      /**
       * <code>optional int32 stop_quantity = 154459;</code>
       */
      @java.lang.Override
      public int getStopQuantity() {
        return stopQuantity_;
      }
      /**
       * <code>optional int32 stop_quantity = 154459;</code>
       */
      final void setStopQuantity(int value) {
        bitField0_ |= 0x00000040;
        stopQuantity_ = value;
      }
      /**
       * <code>optional int32 stop_quantity = 154459;</code>
       */
      final void clearStopQuantity() {
        bitField0_ = (bitField0_ & ~0x00000040);
        stopQuantity_ = 0;
      }

      public static final int STOP_QUANTITY_RELEASED_FIELD_NUMBER = 154466;
      private int stopQuantityReleased_;
      /**
       * <code>optional int32 stop_quantity_released = 154466;</code>
       */
      @java.lang.Override
      public boolean hasStopQuantityReleased() {
        return ((bitField0_ & 0x00000080) != 0);
      }
      /**
       * <code>optional int32 stop_quantity_released = 154466;</code>
       */
      @java.lang.Override
      public int getStopQuantityReleased() {
        return stopQuantityReleased_;
      }
      /**
       * <code>optional int32 stop_quantity_released = 154466;</code>
       */
      final void setStopQuantityReleased(int value) {
        bitField0_ |= 0x00000080;
        stopQuantityReleased_ = value;
      }
      /**
       * <code>optional int32 stop_quantity_released = 154466;</code>
       */
      final void clearStopQuantityReleased() {
        bitField0_ = (bitField0_ & ~0x00000080);
        stopQuantityReleased_ = 0;
      }

      public static final int TARGET_TICKS_FIELD_NUMBER = 154456;
      private int targetTicks_;
      /**
       * <code>optional int32 target_ticks = 154456;</code>
       */
      @java.lang.Override
      public boolean hasTargetTicks() {
        return ((bitField0_ & 0x00000100) != 0);
      }
      /**
       * <code>optional int32 target_ticks = 154456;</code>
       */
      @java.lang.Override
      public int getTargetTicks() {
        return targetTicks_;
      }
      /**
       * <code>optional int32 target_ticks = 154456;</code>
       */
      final void setTargetTicks(int value) {
        bitField0_ |= 0x00000100;
        targetTicks_ = value;
      }
      /**
       * <code>optional int32 target_ticks = 154456;</code>
       */
      final void clearTargetTicks() {
        bitField0_ = (bitField0_ & ~0x00000100);
        targetTicks_ = 0;
      }

      public static final int TARGET_QUANTITY_FIELD_NUMBER = 154457;
      private int targetQuantity_;
      /**
       * <code>optional int32 target_quantity = 154457;</code>
       */
      @java.lang.Override
      public boolean hasTargetQuantity() {
        return ((bitField0_ & 0x00000200) != 0);
      }
      /**
       * <code>optional int32 target_quantity = 154457;</code>
       */
      @java.lang.Override
      public int getTargetQuantity() {
        return targetQuantity_;
      }
      /**
       * <code>optional int32 target_quantity = 154457;</code>
       */
      final void setTargetQuantity(int value) {
        bitField0_ |= 0x00000200;
        targetQuantity_ = value;
      }
      /**
       * <code>optional int32 target_quantity = 154457;</code>
       */
      final void clearTargetQuantity() {
        bitField0_ = (bitField0_ & ~0x00000200);
        targetQuantity_ = 0;
      }

      public static final int TARGET_QUANTITY_RELEASED_FIELD_NUMBER = 154460;
      private int targetQuantityReleased_;
      /**
       * <code>optional int32 target_quantity_released = 154460;</code>
       */
      @java.lang.Override
      public boolean hasTargetQuantityReleased() {
        return ((bitField0_ & 0x00000400) != 0);
      }
      /**
       * <code>optional int32 target_quantity_released = 154460;</code>
       */
      @java.lang.Override
      public int getTargetQuantityReleased() {
        return targetQuantityReleased_;
      }
      /**
       * <code>optional int32 target_quantity_released = 154460;</code>
       */
      final void setTargetQuantityReleased(int value) {
        bitField0_ |= 0x00000400;
        targetQuantityReleased_ = value;
      }
      /**
       * <code>optional int32 target_quantity_released = 154460;</code>
       */
      final void clearTargetQuantityReleased() {
        bitField0_ = (bitField0_ & ~0x00000400);
        targetQuantityReleased_ = 0;
      }

      public static BracketUpdatesOuterClass$BracketUpdates parseFrom(
          java.nio.ByteBuffer data)
          throws com.google.protobuf.InvalidProtocolBufferException {
        return (BracketUpdatesOuterClass$BracketUpdates) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
      }
      public static BracketUpdatesOuterClass$BracketUpdates parseFrom(
          java.nio.ByteBuffer data,
          ExtensionRegistryLite extensionRegistry)
          throws com.google.protobuf.InvalidProtocolBufferException {
        return (BracketUpdatesOuterClass$BracketUpdates) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
      }
      public static BracketUpdatesOuterClass$BracketUpdates parseFrom(
          com.google.protobuf.ByteString data)
          throws com.google.protobuf.InvalidProtocolBufferException {
        return (BracketUpdatesOuterClass$BracketUpdates) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
      }
      public static BracketUpdatesOuterClass$BracketUpdates parseFrom(
          com.google.protobuf.ByteString data,
          ExtensionRegistryLite extensionRegistry)
          throws com.google.protobuf.InvalidProtocolBufferException {
        return (BracketUpdatesOuterClass$BracketUpdates) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
      }
      public static BracketUpdatesOuterClass$BracketUpdates parseFrom(byte[] data)
          throws com.google.protobuf.InvalidProtocolBufferException {
        return (BracketUpdatesOuterClass$BracketUpdates) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
      }
      public static BracketUpdatesOuterClass$BracketUpdates parseFrom(
          byte[] data,
          ExtensionRegistryLite extensionRegistry)
          throws com.google.protobuf.InvalidProtocolBufferException {
        return (BracketUpdatesOuterClass$BracketUpdates) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
      }
      public static BracketUpdatesOuterClass$BracketUpdates parseFrom(java.io.InputStream input)
          throws java.io.IOException {
        return (BracketUpdatesOuterClass$BracketUpdates) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
      }
      public static BracketUpdatesOuterClass$BracketUpdates parseFrom(
          java.io.InputStream input,
          ExtensionRegistryLite extensionRegistry)
          throws java.io.IOException {
        return (BracketUpdatesOuterClass$BracketUpdates) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
      }
      public static BracketUpdatesOuterClass$BracketUpdates parseDelimitedFrom(java.io.InputStream input)
          throws java.io.IOException {
        return parseDelimitedFrom(DEFAULT_INSTANCE, input);
      }
      public static BracketUpdatesOuterClass$BracketUpdates parseDelimitedFrom(
          java.io.InputStream input,
          ExtensionRegistryLite extensionRegistry)
          throws java.io.IOException {
        return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
      }
      public static BracketUpdatesOuterClass$BracketUpdates parseFrom(
          com.google.protobuf.CodedInputStream input)
          throws java.io.IOException {
        return (BracketUpdatesOuterClass$BracketUpdates) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
      }
      public static BracketUpdatesOuterClass$BracketUpdates parseFrom(
          com.google.protobuf.CodedInputStream input,
          ExtensionRegistryLite extensionRegistry)
          throws java.io.IOException {
        return (BracketUpdatesOuterClass$BracketUpdates) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
      }

      public static BracketUpdatesOuterClass$BracketUpdates$Builder newBuilder() {
        return (BracketUpdatesOuterClass$BracketUpdates$Builder) DEFAULT_INSTANCE.createBuilder();
      }
      public static BracketUpdatesOuterClass$BracketUpdates$Builder newBuilder(BracketUpdatesOuterClass$BracketUpdates prototype) {
        return (BracketUpdatesOuterClass$BracketUpdates$Builder) DEFAULT_INSTANCE.createBuilder(prototype);
      }

      private byte memoizedIsInitialized = 2;
      @java.lang.Override
      @java.lang.SuppressWarnings({"unchecked", "fallthrough"})
      protected final java.lang.Object dynamicMethod(
          com.google.protobuf.GeneratedMessageLite.MethodToInvoke method,
          java.lang.Object arg0, java.lang.Object arg1) {
        switch (method) {
          case NEW_MUTABLE_INSTANCE: {
            return new BracketUpdatesOuterClass$BracketUpdates();
          }
          case NEW_BUILDER: {
            return new BracketUpdatesOuterClass$BracketUpdates$Builder();
          }
          case BUILD_MESSAGE_INFO: {
              java.lang.Object[] objects = new java.lang.Object[] {
                "bitField0_",
                "basketId_",
                "accountId_",
                "fcmId_",
                "ibId_",
                "targetTicks_",
                "targetQuantity_",
                "stopTicks_",
                "stopQuantity_",
                "targetQuantityReleased_",
                "stopQuantityReleased_",
                "templateId_",
              };
              java.lang.String info =
                  "\u0001\u000b\0\u0001\ueedc\r\ufb63\u0012\u000b\0\0\u0001\ueedc\r\u1008\u0004\uf998" +
                  "\u0012\u1008\u0003\uf99d\u0012\u1008\u0001\uf99e\u0012\u1008\u0002\ufb58\u0012" +
                  "\u1004\b\ufb59\u0012\u1004\t\ufb5a\u0012\u1004\u0005\ufb5b\u0012\u1004\u0006" +
                  "\ufb5c\u0012\u1004\n\ufb62\u0012\u1004\u0007\ufb63\u0012\u1504\0";
              return newMessageInfo(DEFAULT_INSTANCE, info, objects);
          }
          case GET_DEFAULT_INSTANCE: {
            return DEFAULT_INSTANCE;
          }
          case GET_PARSER: {
            com.google.protobuf.Parser<BracketUpdatesOuterClass$BracketUpdates> parser = PARSER;
            if (parser == null) {
              synchronized (BracketUpdatesOuterClass$BracketUpdates.class) {
                parser = PARSER;
                if (parser == null) {
                  parser =
                      new DefaultInstanceBasedParser<BracketUpdatesOuterClass$BracketUpdates>(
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


      static final BracketUpdatesOuterClass$BracketUpdates DEFAULT_INSTANCE;
      static {
        BracketUpdatesOuterClass$BracketUpdates defaultInstance = new BracketUpdatesOuterClass$BracketUpdates();
        DEFAULT_INSTANCE = defaultInstance;
        GeneratedMessageLite.registerDefaultInstance(
          BracketUpdatesOuterClass$BracketUpdates.class, defaultInstance);
      }

      public static BracketUpdatesOuterClass$BracketUpdates getDefaultInstance() {
        return DEFAULT_INSTANCE;
      }

      private static volatile com.google.protobuf.Parser<BracketUpdatesOuterClass$BracketUpdates> PARSER;

      public static com.google.protobuf.Parser<BracketUpdatesOuterClass$BracketUpdates> parser() {
        return DEFAULT_INSTANCE.getParserForType();
      }
    }
