package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.AbstractMessageLite;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Internal;
import com.google.protobuf.Parser;

import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.List;

public final class RequestLoginOuterClass$RequestLogin extends GeneratedMessageLite<RequestLoginOuterClass$RequestLogin, RequestLoginOuterClass$RequestLogin$Builder> implements RequestLoginOuterClass$RequestLoginOrBuilder {
   private int bitField0_;
   public static final int TEMPLATE_ID_FIELD_NUMBER = 154467;
   private int templateId_;
   public static final int TEMPLATE_VERSION_FIELD_NUMBER = 153634;
   private String templateVersion_;
   public static final int USER_MSG_FIELD_NUMBER = 132760;
   private Internal.ProtobufList userMsg_;
   public static final int USER_FIELD_NUMBER = 131003;
   private String user_;
   public static final int PASSWORD_FIELD_NUMBER = 130004;
   private String password_;
   public static final int APP_NAME_FIELD_NUMBER = 130002;
   private String appName_;
   public static final int APP_VERSION_FIELD_NUMBER = 131803;
   private String appVersion_;
   public static final int SYSTEM_NAME_FIELD_NUMBER = 153628;
   private String systemName_;
   public static final int INFRA_TYPE_FIELD_NUMBER = 153621;
   private int infraType_;
   public static final int MAC_ADDR_FIELD_NUMBER = 144108;
   private Internal.ProtobufList macAddr_;
   public static final int OS_VERSION_FIELD_NUMBER = 144021;
   private String osVersion_;
   public static final int OS_PLATFORM_FIELD_NUMBER = 144020;
   private String osPlatform_;
   public static final int AGGREGATED_QUOTES_FIELD_NUMBER = 153644;
   private boolean aggregatedQuotes_;
   private byte memoizedIsInitialized = 2;
   static final RequestLoginOuterClass$RequestLogin DEFAULT_INSTANCE;
   private static volatile Parser PARSER;

   private RequestLoginOuterClass$RequestLogin() {
      this.templateVersion_ = "";
      this.userMsg_ = emptyProtobufList();
      this.user_ = "";
      this.password_ = "";
      this.appName_ = "";
      this.appVersion_ = "";
      this.systemName_ = "";
      this.infraType_ = 1;
      this.macAddr_ = emptyProtobufList();
      this.osVersion_ = "";
      this.osPlatform_ = "";
   }

   public boolean hasTemplateId() {
      return (this.bitField0_ & 1) != 0;
   }

   public int getTemplateId() {
      return this.templateId_;
   }

   final void setTemplateId(int templateId) {
      this.bitField0_ |= 1;
      this.templateId_ = templateId;
   }

   final void clearTemplateId() {
      this.bitField0_ &= -2;
      this.templateId_ = 0;
   }

   public boolean hasTemplateVersion() {
      return (this.bitField0_ & 2) != 0;
   }

   public String getTemplateVersion() {
      return this.templateVersion_;
   }

   public ByteString getTemplateVersionBytes() {
      return ByteString.copyFromUtf8(this.templateVersion_);
   }

   final void setTemplateVersion(String value) {
      value.getClass();
      this.bitField0_ |= 2;
      this.templateVersion_ = value;
   }

   final void clearTemplateVersion() {
      this.bitField0_ &= -3;
      this.templateVersion_ = getDefaultInstance().getTemplateVersion();
   }

   final void setTemplateVersionBytes(ByteString value) {
      this.templateVersion_ = value.toStringUtf8();
      this.bitField0_ |= 2;
   }

   public List getUserMsgList() {
      return this.userMsg_;
   }

   public int getUserMsgCount() {
      return this.userMsg_.size();
   }

   public String getUserMsg(int index) {
      return (String)this.userMsg_.get(index);
   }

   public ByteString getUserMsgBytes(int index) {
      return ByteString.copyFromUtf8((String)this.userMsg_.get(index));
   }

   private void ensureUserMsgIsMutable() {
      Internal.ProtobufList tmp = this.userMsg_;
      if (!tmp.isModifiable()) {
         this.userMsg_ = GeneratedMessageLite.mutableCopy(tmp);
      }
   }

   final void setUserMsg(int index, String value) {
      value.getClass();
      this.ensureUserMsgIsMutable();
      this.userMsg_.set(index, value);
   }

   final void addUserMsg(String value) {
      value.getClass();
      this.ensureUserMsgIsMutable();
      this.userMsg_.add(value);
   }

   final void addAllUserMsg(Iterable values) {
      this.ensureUserMsgIsMutable();
      AbstractMessageLite.addAll(values, this.userMsg_);
   }

   final void clearUserMsg() {
      this.userMsg_ = emptyProtobufList();
   }

   final void addUserMsgBytes(ByteString value) {
      this.ensureUserMsgIsMutable();
      this.userMsg_.add(value.toStringUtf8());
   }

   public boolean hasUser() {
      return (this.bitField0_ & 4) != 0;
   }

   public String getUser() {
      return this.user_;
   }

   public ByteString getUserBytes() {
      return ByteString.copyFromUtf8(this.user_);
   }

   final void setUser(String value) {
      value.getClass();
      this.bitField0_ |= 4;
      this.user_ = value;
   }

   final void clearUser() {
      this.bitField0_ &= -5;
      this.user_ = getDefaultInstance().getUser();
   }

   final void setUserBytes(ByteString value) {
      this.user_ = value.toStringUtf8();
      this.bitField0_ |= 4;
   }

   public boolean hasPassword() {
      return (this.bitField0_ & 8) != 0;
   }

   public String getPassword() {
      return this.password_;
   }

   public ByteString getPasswordBytes() {
      return ByteString.copyFromUtf8(this.password_);
   }

   final void setPassword(String value) {
      value.getClass();
      this.bitField0_ |= 8;
      this.password_ = value;
   }

   final void clearPassword() {
      this.bitField0_ &= -9;
      this.password_ = getDefaultInstance().getPassword();
   }

   final void setPasswordBytes(ByteString value) {
      this.password_ = value.toStringUtf8();
      this.bitField0_ |= 8;
   }

   public boolean hasAppName() {
      return (this.bitField0_ & 16) != 0;
   }

   public String getAppName() {
      return this.appName_;
   }

   public ByteString getAppNameBytes() {
      return ByteString.copyFromUtf8(this.appName_);
   }

   final void setAppName(String value) {
      value.getClass();
      this.bitField0_ |= 16;
      this.appName_ = value;
   }

   final void clearAppName() {
      this.bitField0_ &= -17;
      this.appName_ = getDefaultInstance().getAppName();
   }

   final void setAppNameBytes(ByteString value) {
      this.appName_ = value.toStringUtf8();
      this.bitField0_ |= 16;
   }

   public boolean hasAppVersion() {
      return (this.bitField0_ & 32) != 0;
   }

   public String getAppVersion() {
      return this.appVersion_;
   }

   public ByteString getAppVersionBytes() {
      return ByteString.copyFromUtf8(this.appVersion_);
   }

   final void setAppVersion(String value) {
      value.getClass();
      this.bitField0_ |= 32;
      this.appVersion_ = value;
   }

   final void clearAppVersion() {
      this.bitField0_ &= -33;
      this.appVersion_ = getDefaultInstance().getAppVersion();
   }

   final void setAppVersionBytes(ByteString value) {
      this.appVersion_ = value.toStringUtf8();
      this.bitField0_ |= 32;
   }

   public boolean hasSystemName() {
      return (this.bitField0_ & 64) != 0;
   }

   public String getSystemName() {
      return this.systemName_;
   }

   public ByteString getSystemNameBytes() {
      return ByteString.copyFromUtf8(this.systemName_);
   }

   final void setSystemName(String value) {
      value.getClass();
      this.bitField0_ |= 64;
      this.systemName_ = value;
   }

   final void clearSystemName() {
      this.bitField0_ &= -65;
      this.systemName_ = getDefaultInstance().getSystemName();
   }

   final void setSystemNameBytes(ByteString value) {
      this.systemName_ = value.toStringUtf8();
      this.bitField0_ |= 64;
   }

   public boolean hasInfraType() {
      return (this.bitField0_ & 128) != 0;
   }

   public RequestLoginOuterClass$RequestLogin$SysInfraType getInfraType() {
      RequestLoginOuterClass$RequestLogin$SysInfraType result = RequestLoginOuterClass$RequestLogin$SysInfraType.forNumber(this.infraType_);
      return result == null ? RequestLoginOuterClass$RequestLogin$SysInfraType.TICKER_PLANT : result;
   }

   final void setInfraType(RequestLoginOuterClass$RequestLogin$SysInfraType value) {
      this.infraType_ = value.getNumber();
      this.bitField0_ |= 128;
   }

   final void clearInfraType() {
      this.bitField0_ &= -129;
      this.infraType_ = 1;
   }

   public List getMacAddrList() {
      return this.macAddr_;
   }

   public int getMacAddrCount() {
      return this.macAddr_.size();
   }

   public String getMacAddr(int index) {
      return (String)this.macAddr_.get(index);
   }

   public ByteString getMacAddrBytes(int index) {
      return ByteString.copyFromUtf8((String)this.macAddr_.get(index));
   }

   private void ensureMacAddrIsMutable() {
      Internal.ProtobufList tmp = this.macAddr_;
      if (!tmp.isModifiable()) {
         this.macAddr_ = GeneratedMessageLite.mutableCopy(tmp);
      }
   }

   final void setMacAddr(int index, String value) {
      value.getClass();
      this.ensureMacAddrIsMutable();
      this.macAddr_.set(index, value);
   }

   final void addMacAddr(String value) {
      value.getClass();
      this.ensureMacAddrIsMutable();
      this.macAddr_.add(value);
   }

   final void addAllMacAddr(Iterable values) {
      this.ensureMacAddrIsMutable();
      AbstractMessageLite.addAll(values, this.macAddr_);
   }

   final void clearMacAddr() {
      this.macAddr_ = emptyProtobufList();
   }

   final void addMacAddrBytes(ByteString value) {
      this.ensureMacAddrIsMutable();
      this.macAddr_.add(value.toStringUtf8());
   }

   public boolean hasOsVersion() {
      return (this.bitField0_ & 256) != 0;
   }

   public String getOsVersion() {
      return this.osVersion_;
   }

   public ByteString getOsVersionBytes() {
      return ByteString.copyFromUtf8(this.osVersion_);
   }

   final void setOsVersion(String value) {
      value.getClass();
      this.bitField0_ |= 256;
      this.osVersion_ = value;
   }

   final void clearOsVersion() {
      this.bitField0_ &= -257;
      this.osVersion_ = getDefaultInstance().getOsVersion();
   }

   final void setOsVersionBytes(ByteString value) {
      this.osVersion_ = value.toStringUtf8();
      this.bitField0_ |= 256;
   }

   public boolean hasOsPlatform() {
      return (this.bitField0_ & 512) != 0;
   }

   public String getOsPlatform() {
      return this.osPlatform_;
   }

   public ByteString getOsPlatformBytes() {
      return ByteString.copyFromUtf8(this.osPlatform_);
   }

   final void setOsPlatform(String value) {
      value.getClass();
      this.bitField0_ |= 512;
      this.osPlatform_ = value;
   }

   final void clearOsPlatform() {
      this.bitField0_ &= -513;
      this.osPlatform_ = getDefaultInstance().getOsPlatform();
   }

   final void setOsPlatformBytes(ByteString value) {
      this.osPlatform_ = value.toStringUtf8();
      this.bitField0_ |= 512;
   }

   public boolean hasAggregatedQuotes() {
      return (this.bitField0_ & 1024) != 0;
   }

   public boolean getAggregatedQuotes() {
      return this.aggregatedQuotes_;
   }

   final void setAggregatedQuotes(boolean value) {
      this.bitField0_ |= 1024;
      this.aggregatedQuotes_ = value;
   }

   final void clearAggregatedQuotes() {
      this.bitField0_ &= -1025;
      this.aggregatedQuotes_ = false;
   }

   public static RequestLoginOuterClass$RequestLogin parseFrom(ByteBuffer data) throws com.google.protobuf.InvalidProtocolBufferException {
      return (RequestLoginOuterClass$RequestLogin)GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
   }

   public static RequestLoginOuterClass$RequestLogin parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry) throws com.google.protobuf.InvalidProtocolBufferException {
      return (RequestLoginOuterClass$RequestLogin)GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
   }

   public static RequestLoginOuterClass$RequestLogin parseFrom(ByteString data) throws com.google.protobuf.InvalidProtocolBufferException {
      return (RequestLoginOuterClass$RequestLogin)GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
   }

   public static RequestLoginOuterClass$RequestLogin parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws com.google.protobuf.InvalidProtocolBufferException {
      return (RequestLoginOuterClass$RequestLogin)GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
   }

   public static RequestLoginOuterClass$RequestLogin parseFrom(byte[] data) throws com.google.protobuf.InvalidProtocolBufferException {
      return (RequestLoginOuterClass$RequestLogin)GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
   }

   public static RequestLoginOuterClass$RequestLogin parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws com.google.protobuf.InvalidProtocolBufferException {
      return (RequestLoginOuterClass$RequestLogin)GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
   }

   public static RequestLoginOuterClass$RequestLogin parseFrom(InputStream input) throws java.io.IOException {
      return (RequestLoginOuterClass$RequestLogin)GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
   }

   public static RequestLoginOuterClass$RequestLogin parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws java.io.IOException {
      return (RequestLoginOuterClass$RequestLogin)GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
   }

   public static RequestLoginOuterClass$RequestLogin parseDelimitedFrom(InputStream input) throws java.io.IOException {
      return (RequestLoginOuterClass$RequestLogin)parseDelimitedFrom(DEFAULT_INSTANCE, input);
   }

   public static RequestLoginOuterClass$RequestLogin parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws java.io.IOException {
      return (RequestLoginOuterClass$RequestLogin)parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
   }

   public static RequestLoginOuterClass$RequestLogin parseFrom(CodedInputStream input) throws java.io.IOException {
      return (RequestLoginOuterClass$RequestLogin)GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
   }

   public static RequestLoginOuterClass$RequestLogin parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws java.io.IOException {
      return (RequestLoginOuterClass$RequestLogin)GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
   }

   public static RequestLoginOuterClass$RequestLogin$Builder newBuilder() {
      return (RequestLoginOuterClass$RequestLogin$Builder)DEFAULT_INSTANCE.createBuilder();
   }

   public static RequestLoginOuterClass$RequestLogin$Builder newBuilder(RequestLoginOuterClass$RequestLogin prototype) {
      return (RequestLoginOuterClass$RequestLogin$Builder)DEFAULT_INSTANCE.createBuilder(prototype);
   }

   protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
      switch (method) {
         case NEW_MUTABLE_INSTANCE:
            return new RequestLoginOuterClass$RequestLogin();
         case NEW_BUILDER:
            return new RequestLoginOuterClass$RequestLogin$Builder();
         case BUILD_MESSAGE_INFO:
            // Field names in the order the encoded message layout below refers to them
            Object[] objects = new Object[]{"bitField0_", "appName_", "password_", "user_", "appVersion_", "userMsg_", "osPlatform_", "osVersion_", "macAddr_", "infraType_", RequestLoginOuterClass$RequestLogin$SysInfraType.internalGetVerifier(), "systemName_", "templateVersion_", "aggregatedQuotes_", "templateId_"};
            String info = "\u0001\r\u0000\u0001\ufbd2\u000f\ufb63\u0012\r\u0000\u0002\u0001\ufbd2\u000f\u1008\u0004\ufbd4\u000f\u1008\u0003\uffbb\u000f\u1008\u0002\ue2db\u0010\u1008\u0005\ue698\u0010\u001a\uf294\u0011\u1008\t\uf295\u0011\u1008\b\uf2ec\u0011\u001a\uf815\u0012\u180c\u0007\uf81c\u0012\u1008\u0006\uf822\u0012\u1008\u0001\uf82c\u0012\u1007\n\ufb63\u0012\u1504\u0000";
            return newMessageInfo(DEFAULT_INSTANCE, info, objects);
         case GET_DEFAULT_INSTANCE:
            return DEFAULT_INSTANCE;
         case GET_PARSER:
            Parser tmpPARSER = PARSER;
            if (tmpPARSER == null) {
               synchronized(RequestLoginOuterClass$RequestLogin.class) {
                  tmpPARSER = PARSER;
                  if (tmpPARSER == null) {
                     PARSER = tmpPARSER = new GeneratedMessageLite.DefaultInstanceBasedParser(DEFAULT_INSTANCE);
                  }
               }
            }

            return tmpPARSER;
         case GET_MEMOIZED_IS_INITIALIZED:
            return this.memoizedIsInitialized;
         case SET_MEMOIZED_IS_INITIALIZED:
            this.memoizedIsInitialized = (byte)(arg0 == null ? 0 : 1);
            return null;
         default:
            throw new UnsupportedOperationException();
      }
   }

   public static RequestLoginOuterClass$RequestLogin getDefaultInstance() {
      return DEFAULT_INSTANCE;
   }

   public static Parser parser() {
      return DEFAULT_INSTANCE.getParserForType();
   }

   static {
      RequestLoginOuterClass$RequestLogin defaultInstance = new RequestLoginOuterClass$RequestLogin();
      DEFAULT_INSTANCE = defaultInstance;
      GeneratedMessageLite.registerDefaultInstance(RequestLoginOuterClass$RequestLogin.class, defaultInstance);
   }
}
