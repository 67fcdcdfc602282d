package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

public final class UserAccountUpdateOuterClass$UserAccountUpdate extends GeneratedMessageLite<UserAccountUpdateOuterClass$UserAccountUpdate, UserAccountUpdateOuterClass$UserAccountUpdate$Builder> implements UserAccountUpdateOuterClass$UserAccountUpdateOrBuilder {
   private int bitField0_;
   public static final int TEMPLATE_ID_FIELD_NUMBER = 154467;
   private int templateId_;
   public static final int UPDATE_TYPE_FIELD_NUMBER = 154288;
   private int updateType_ = 1;
   public static final int ACCESS_TYPE_FIELD_NUMBER = 154000;
   private int accessType_;
   public static final int SOURCE_USER_ID_FIELD_NUMBER = 154247;
   private String sourceUserId_ = "";
   public static final int USER_FIELD_NUMBER = 131003;
   private String user_ = "";
   public static final int FCM_ID_FIELD_NUMBER = 154013;
   private String fcmId_ = "";
   public static final int IB_ID_FIELD_NUMBER = 154014;
   private String ibId_ = "";
   public static final int ACCOUNT_ID_FIELD_NUMBER = 154008;
   private String accountId_ = "";
   public static final int ACCOUNT_NAME_FIELD_NUMBER = 154002;
   private String accountName_ = "";
   public static final int SSBOE_FIELD_NUMBER = 150100;
   private int ssboe_;
   public static final int USECS_FIELD_NUMBER = 150101;
   private int usecs_;
   private byte memoizedIsInitialized = 2;
   static final UserAccountUpdateOuterClass$UserAccountUpdate DEFAULT_INSTANCE;
   private static volatile Parser<UserAccountUpdateOuterClass$UserAccountUpdate> PARSER;

   private UserAccountUpdateOuterClass$UserAccountUpdate() {
   }

   @Override
   public boolean hasTemplateId() {
      return (this.bitField0_ & 1) != 0;
   }

   @Override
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

   @Override
   public boolean hasUpdateType() {
      return (this.bitField0_ & 2) != 0;
   }

   @Override
   public UserAccountUpdateOuterClass$UserAccountUpdate$UpdateType getUpdateType() {
      UserAccountUpdateOuterClass$UserAccountUpdate$UpdateType result = UserAccountUpdateOuterClass$UserAccountUpdate$UpdateType.forNumber(this.updateType_);
      return result == null ? UserAccountUpdateOuterClass$UserAccountUpdate$UpdateType.ADD : result;
   }

   final void setUpdateType(UserAccountUpdateOuterClass$UserAccountUpdate$UpdateType value) {
      this.updateType_ = value.getNumber();
      this.bitField0_ |= 2;
   }

   final void clearUpdateType() {
      this.bitField0_ &= -3;
      this.updateType_ = 1;
   }

   @Override
   public boolean hasAccessType() {
      return (this.bitField0_ & 4) != 0;
   }

   @Override
   public UserAccountUpdateOuterClass$UserAccountUpdate$AccessType getAccessType() {
      UserAccountUpdateOuterClass$UserAccountUpdate$AccessType result = UserAccountUpdateOuterClass$UserAccountUpdate$AccessType.forNumber(this.accessType_);
      return result == null ? UserAccountUpdateOuterClass$UserAccountUpdate$AccessType.READ_ONLY : result;
   }

   final void setAccessType(UserAccountUpdateOuterClass$UserAccountUpdate$AccessType value) {
      this.accessType_ = value.getNumber();
      this.bitField0_ |= 4;
   }

   final void clearAccessType() {
      this.bitField0_ &= -5;
      this.accessType_ = 0;
   }

   @Override
   public boolean hasSourceUserId() {
      return (this.bitField0_ & 8) != 0;
   }

   @Override
   public String getSourceUserId() {
      return this.sourceUserId_;
   }

   @Override
   public ByteString getSourceUserIdBytes() {
      return ByteString.copyFromUtf8(this.sourceUserId_);
   }

   final void setSourceUserId(String value) {
      if (value == null) {
         throw new NullPointerException();
      } else {
         this.bitField0_ |= 8;
         this.sourceUserId_ = value;
      }
   }

   final void clearSourceUserId() {
      this.bitField0_ &= -9;
      this.sourceUserId_ = getDefaultInstance().getSourceUserId();
   }

   final void setSourceUserIdBytes(ByteString value) {
      this.sourceUserId_ = value.toStringUtf8();
      this.bitField0_ |= 8;
   }

   @Override
   public boolean hasUser() {
      return (this.bitField0_ & 16) != 0;
   }

   @Override
   public String getUser() {
      return this.user_;
   }

   @Override
   public ByteString getUserBytes() {
      return ByteString.copyFromUtf8(this.user_);
   }

   final void setUser(String value) {
      if (value == null) {
         throw new NullPointerException();
      } else {
         this.bitField0_ |= 16;
         this.user_ = value;
      }
   }

   final void clearUser() {
      this.bitField0_ &= -17;
      this.user_ = getDefaultInstance().getUser();
   }

   final void setUserBytes(ByteString value) {
      this.user_ = value.toStringUtf8();
      this.bitField0_ |= 16;
   }

   @Override
   public boolean hasFcmId() {
      return (this.bitField0_ & 32) != 0;
   }

   @Override
   public String getFcmId() {
      return this.fcmId_;
   }

   @Override
   public ByteString getFcmIdBytes() {
      return ByteString.copyFromUtf8(this.fcmId_);
   }

   final void setFcmId(String value) {
      if (value == null) {
         throw new NullPointerException();
      } else {
         this.bitField0_ |= 32;
         this.fcmId_ = value;
      }
   }

   final void clearFcmId() {
      this.bitField0_ &= -33;
      this.fcmId_ = getDefaultInstance().getFcmId();
   }

   final void setFcmIdBytes(ByteString value) {
      this.fcmId_ = value.toStringUtf8();
      this.bitField0_ |= 32;
   }

   @Override
   public boolean hasIbId() {
      return (this.bitField0_ & 64) != 0;
   }

   @Override
   public String getIbId() {
      return this.ibId_;
   }

   @Override
   public ByteString getIbIdBytes() {
      return ByteString.copyFromUtf8(this.ibId_);
   }

   final void setIbId(String value) {
      if (value == null) {
         throw new NullPointerException();
      } else {
         this.bitField0_ |= 64;
         this.ibId_ = value;
      }
   }

   final void clearIbId() {
      this.bitField0_ &= -65;
      this.ibId_ = getDefaultInstance().getIbId();
   }

   final void setIbIdBytes(ByteString value) {
      this.ibId_ = value.toStringUtf8();
      this.bitField0_ |= 64;
   }

   @Override
   public boolean hasAccountId() {
      return (this.bitField0_ & 128) != 0;
   }

   @Override
   public String getAccountId() {
      return this.accountId_;
   }

   @Override
   public ByteString getAccountIdBytes() {
      return ByteString.copyFromUtf8(this.accountId_);
   }

   final void setAccountId(String value) {
      if (value == null) {
         throw new NullPointerException();
      } else {
         this.bitField0_ |= 128;
         this.accountId_ = value;
      }
   }

   final void clearAccountId() {
      this.bitField0_ &= -129;
      this.accountId_ = getDefaultInstance().getAccountId();
   }

   final void setAccountIdBytes(ByteString value) {
      this.accountId_ = value.toStringUtf8();
      this.bitField0_ |= 128;
   }

   @Override
   public boolean hasAccountName() {
      return (this.bitField0_ & 256) != 0;
   }

   @Override
   public String getAccountName() {
      return this.accountName_;
   }

   @Override
   public ByteString getAccountNameBytes() {
      return ByteString.copyFromUtf8(this.accountName_);
   }

   final void setAccountName(String value) {
      if (value == null) {
         throw new NullPointerException();
      } else {
         this.bitField0_ |= 256;
         this.accountName_ = value;
      }
   }

   final void clearAccountName() {
      this.bitField0_ &= -257;
      this.accountName_ = getDefaultInstance().getAccountName();
   }

   final void setAccountNameBytes(ByteString value) {
      this.accountName_ = value.toStringUtf8();
      this.bitField0_ |= 256;
   }

   @Override
   public boolean hasSsboe() {
      return (this.bitField0_ & 512) != 0;
   }

   @Override
   public int getSsboe() {
      return this.ssboe_;
   }

   final void setSsboe(int value) {
      this.bitField0_ |= 512;
      this.ssboe_ = value;
   }

   final void clearSsboe() {
      this.bitField0_ &= -513;
      this.ssboe_ = 0;
   }

   @Override
   public boolean hasUsecs() {
      return (this.bitField0_ & 1024) != 0;
   }

   @Override
   public int getUsecs() {
      return this.usecs_;
   }

   final void setUsecs(int value) {
      this.bitField0_ |= 1024;
      this.usecs_ = value;
   }

   final void clearUsecs() {
      this.bitField0_ &= -1025;
      this.usecs_ = 0;
   }

   public static UserAccountUpdateOuterClass$UserAccountUpdate parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
      return (UserAccountUpdateOuterClass$UserAccountUpdate)parseFrom(DEFAULT_INSTANCE, data);
   }

   public static UserAccountUpdateOuterClass$UserAccountUpdate parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
      return (UserAccountUpdateOuterClass$UserAccountUpdate)parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
   }

   public static UserAccountUpdateOuterClass$UserAccountUpdate parseFrom(ByteString data) throws InvalidProtocolBufferException {
      return (UserAccountUpdateOuterClass$UserAccountUpdate)parseFrom(DEFAULT_INSTANCE, data);
   }

   public static UserAccountUpdateOuterClass$UserAccountUpdate parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
      return (UserAccountUpdateOuterClass$UserAccountUpdate)parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
   }

   public static UserAccountUpdateOuterClass$UserAccountUpdate parseFrom(byte[] data) throws InvalidProtocolBufferException {
      return (UserAccountUpdateOuterClass$UserAccountUpdate)parseFrom(DEFAULT_INSTANCE, data);
   }

   public static UserAccountUpdateOuterClass$UserAccountUpdate parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
      return (UserAccountUpdateOuterClass$UserAccountUpdate)parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
   }

   public static UserAccountUpdateOuterClass$UserAccountUpdate parseFrom(InputStream input) throws IOException {
      return (UserAccountUpdateOuterClass$UserAccountUpdate)parseFrom(DEFAULT_INSTANCE, input);
   }

   public static UserAccountUpdateOuterClass$UserAccountUpdate parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
      return (UserAccountUpdateOuterClass$UserAccountUpdate)parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
   }

   public static UserAccountUpdateOuterClass$UserAccountUpdate parseDelimitedFrom(InputStream input) throws IOException {
      return (UserAccountUpdateOuterClass$UserAccountUpdate)parseDelimitedFrom(DEFAULT_INSTANCE, input);
   }

   public static UserAccountUpdateOuterClass$UserAccountUpdate parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
      return (UserAccountUpdateOuterClass$UserAccountUpdate)parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
   }

   public static UserAccountUpdateOuterClass$UserAccountUpdate parseFrom(CodedInputStream input) throws IOException {
      return (UserAccountUpdateOuterClass$UserAccountUpdate)parseFrom(DEFAULT_INSTANCE, input);
   }

   public static UserAccountUpdateOuterClass$UserAccountUpdate parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
      return (UserAccountUpdateOuterClass$UserAccountUpdate)parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
   }

   public static UserAccountUpdateOuterClass$UserAccountUpdate$Builder newBuilder() {
      return (UserAccountUpdateOuterClass$UserAccountUpdate$Builder)DEFAULT_INSTANCE.createBuilder();
   }

   public static UserAccountUpdateOuterClass$UserAccountUpdate$Builder newBuilder(UserAccountUpdateOuterClass$UserAccountUpdate prototype) {
      return (UserAccountUpdateOuterClass$UserAccountUpdate$Builder)DEFAULT_INSTANCE.createBuilder(prototype);
   }

   protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
      switch(method) {
      case NEW_MUTABLE_INSTANCE:
         return new UserAccountUpdateOuterClass$UserAccountUpdate();
      case NEW_BUILDER:
         return new UserAccountUpdateOuterClass$UserAccountUpdate$Builder();
      case BUILD_MESSAGE_INFO:
         Object[] objects = new Object[]{"bitField0_", "user_", "ssboe_", "usecs_", "accessType_", UserAccountUpdateOuterClass$UserAccountUpdate$AccessType.internalGetVerifier(), "accountName_", "accountId_", "fcmId_", "ibId_", "sourceUserId_", "updateType_", UserAccountUpdateOuterClass$UserAccountUpdate$UpdateType.internalGetVerifier(), "templateId_"};
         String info = "\u0001\u000b\u0000\u0001\uffbb\u000f\ufb63\u0012\u000b\u0000\u0000\u0001\uffbb\u000f\u1008\u0004\uea54\u0012\u1004\t\uea55\u0012\u1004\n\uf990\u0012\u180c\u0002\uf992\u0012\u1008\b\uf998\u0012\u1008\u0007\uf99d\u0012\u1008\u0005\uf99e\u0012\u1008\u0006\ufa87\u0012\u1008\u0003\ufab0\u0012\u180c\u0001\ufb63\u0012\u1504\u0000";
         return newMessageInfo(DEFAULT_INSTANCE, info, objects);
      case GET_DEFAULT_INSTANCE:
         return DEFAULT_INSTANCE;
      case GET_PARSER:
         Parser<UserAccountUpdateOuterClass$UserAccountUpdate> parser = PARSER;
         if (parser == null) {
            synchronized(UserAccountUpdateOuterClass$UserAccountUpdate.class) {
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

   public static UserAccountUpdateOuterClass$UserAccountUpdate getDefaultInstance() {
      return DEFAULT_INSTANCE;
   }

   public static Parser<UserAccountUpdateOuterClass$UserAccountUpdate> parser() {
      return DEFAULT_INSTANCE.getParserForType();
   }

   static {
      UserAccountUpdateOuterClass$UserAccountUpdate newInstance = new UserAccountUpdateOuterClass$UserAccountUpdate();
      DEFAULT_INSTANCE = newInstance;
      GeneratedMessageLite.registerDefaultInstance(UserAccountUpdateOuterClass$UserAccountUpdate.class, newInstance);
   }
}
