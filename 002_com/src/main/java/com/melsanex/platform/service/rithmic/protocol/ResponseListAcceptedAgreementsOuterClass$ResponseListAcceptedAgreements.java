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
import java.util.Objects;

public final class ResponseListAcceptedAgreementsOuterClass$ResponseListAcceptedAgreements extends GeneratedMessageLite<ResponseListAcceptedAgreementsOuterClass$ResponseListAcceptedAgreements, ResponseListAcceptedAgreementsOuterClass$ResponseListAcceptedAgreements$Builder> implements ResponseListAcceptedAgreementsOuterClass$ResponseListAcceptedAgreementsOrBuilder {
   private int bitField0_;
   public static final int TEMPLATE_ID_FIELD_NUMBER = 154467;
   private int templateId_;
   public static final int USER_MSG_FIELD_NUMBER = 132760;
   private Internal.ProtobufList userMsg_ = emptyProtobufList();
   public static final int RQ_HANDLER_RP_CODE_FIELD_NUMBER = 132764;
   private Internal.ProtobufList rqHandlerRpCode_ = emptyProtobufList();
   public static final int RP_CODE_FIELD_NUMBER = 132766;
   private Internal.ProtobufList rpCode_ = emptyProtobufList();
   public static final int FCM_ID_FIELD_NUMBER = 154013;
   private String fcmId_ = "";
   public static final int IB_ID_FIELD_NUMBER = 154014;
   private String ibId_ = "";
   public static final int AGREEMENT_ACCEPTANCE_SSBOE_FIELD_NUMBER = 153427;
   private int agreementAcceptanceSsboe_;
   public static final int AGREEMENT_ACCEPTANCE_STATUS_FIELD_NUMBER = 153426;
   private String agreementAcceptanceStatus_ = "";
   public static final int AGREEMENT_ACCEPTANCE_REQUEST_FIELD_NUMBER = 153430;
   private String agreementAcceptanceRequest_ = "";
   public static final int AGREEMENT_TITLE_FIELD_NUMBER = 153406;
   private String agreementTitle_ = "";
   public static final int AGREEMENT_ID_FIELD_NUMBER = 153407;
   private String agreementId_ = "";
   private byte memoizedIsInitialized = 2;
   static final ResponseListAcceptedAgreementsOuterClass$ResponseListAcceptedAgreements DEFAULT_INSTANCE;
   private static volatile Parser<ResponseListAcceptedAgreementsOuterClass$ResponseListAcceptedAgreements> PARSER;

   private ResponseListAcceptedAgreementsOuterClass$ResponseListAcceptedAgreements() {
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

   public List<String> getUserMsgList() {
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
      Internal.ProtobufList<String> tmp = this.userMsg_;
      if (!tmp.isModifiable()) {
         this.userMsg_ = GeneratedMessageLite.mutableCopy(tmp);
      }
   }

   final void setUserMsg(int index, String value) {
      Objects.requireNonNull(value);
      this.ensureUserMsgIsMutable();
      this.userMsg_.set(index, value);
   }

   final void addUserMsg(String value) {
      Objects.requireNonNull(value);
      this.ensureUserMsgIsMutable();
      this.userMsg_.add(value);
   }

   final void addAllUserMsg(Iterable<String> values) {
      this.ensureUserMsgIsMutable();
      addAll(values, this.userMsg_);
   }

   final void clearUserMsg() {
      this.userMsg_ = emptyProtobufList();
   }

   final void addUserMsgBytes(ByteString value) {
      this.ensureUserMsgIsMutable();
      this.userMsg_.add(value.toStringUtf8());
   }

   public List<String> getRqHandlerRpCodeList() {
      return this.rqHandlerRpCode_;
   }

   public int getRqHandlerRpCodeCount() {
      return this.rqHandlerRpCode_.size();
   }

   public String getRqHandlerRpCode(int index) {
      return (String)this.rqHandlerRpCode_.get(index);
   }

   public ByteString getRqHandlerRpCodeBytes(int index) {
      return ByteString.copyFromUtf8((String)this.rqHandlerRpCode_.get(index));
   }

   private void ensureRqHandlerRpCodeIsMutable() {
      Internal.ProtobufList<String> tmp = this.rqHandlerRpCode_;
      if (!tmp.isModifiable()) {
         this.rqHandlerRpCode_ = GeneratedMessageLite.mutableCopy(tmp);
      }
   }

   final void setRqHandlerRpCode(int index, String value) {
      Objects.requireNonNull(value);
      this.ensureRqHandlerRpCodeIsMutable();
      this.rqHandlerRpCode_.set(index, value);
   }

   final void addRqHandlerRpCode(String value) {
      Objects.requireNonNull(value);
      this.ensureRqHandlerRpCodeIsMutable();
      this.rqHandlerRpCode_.add(value);
   }

   final void addAllRqHandlerRpCode(Iterable<String> values) {
      this.ensureRqHandlerRpCodeIsMutable();
      addAll(values, this.rqHandlerRpCode_);
   }

   final void clearRqHandlerRpCode() {
      this.rqHandlerRpCode_ = emptyProtobufList();
   }

   final void addRqHandlerRpCodeBytes(ByteString value) {
      this.ensureRqHandlerRpCodeIsMutable();
      this.rqHandlerRpCode_.add(value.toStringUtf8());
   }

   public List<String> getRpCodeList() {
      return this.rpCode_;
   }

   public int getRpCodeCount() {
      return this.rpCode_.size();
   }

   public String getRpCode(int index) {
      return (String)this.rpCode_.get(index);
   }

   public ByteString getRpCodeBytes(int index) {
      return ByteString.copyFromUtf8((String)this.rpCode_.get(index));
   }

   private void ensureRpCodeIsMutable() {
      Internal.ProtobufList<String> tmp = this.rpCode_;
      if (!tmp.isModifiable()) {
         this.rpCode_ = GeneratedMessageLite.mutableCopy(tmp);
      }
   }

   final void setRpCode(int index, String value) {
      Objects.requireNonNull(value);
      this.ensureRpCodeIsMutable();
      this.rpCode_.set(index, value);
   }

   final void addRpCode(String value) {
      Objects.requireNonNull(value);
      this.ensureRpCodeIsMutable();
      this.rpCode_.add(value);
   }

   final void addAllRpCode(Iterable<String> values) {
      this.ensureRpCodeIsMutable();
      addAll(values, this.rpCode_);
   }

   final void clearRpCode() {
      this.rpCode_ = emptyProtobufList();
   }

   final void addRpCodeBytes(ByteString value) {
      this.ensureRpCodeIsMutable();
      this.rpCode_.add(value.toStringUtf8());
   }

   public boolean hasFcmId() {
      return (this.bitField0_ & 2) != 0;
   }

   public String getFcmId() {
      return this.fcmId_;
   }

   public ByteString getFcmIdBytes() {
      return ByteString.copyFromUtf8(this.fcmId_);
   }

   final void setFcmId(String value) {
      Objects.requireNonNull(value);
      this.bitField0_ |= 2;
      this.fcmId_ = value;
   }

   final void clearFcmId() {
      this.bitField0_ &= -3;
      this.fcmId_ = getDefaultInstance().getFcmId();
   }

   final void setFcmIdBytes(ByteString value) {
      this.fcmId_ = value.toStringUtf8();
      this.bitField0_ |= 2;
   }

   public boolean hasIbId() {
      return (this.bitField0_ & 4) != 0;
   }

   public String getIbId() {
      return this.ibId_;
   }

   public ByteString getIbIdBytes() {
      return ByteString.copyFromUtf8(this.ibId_);
   }

   final void setIbId(String value) {
      Objects.requireNonNull(value);
      this.bitField0_ |= 4;
      this.ibId_ = value;
   }

   final void clearIbId() {
      this.bitField0_ &= -5;
      this.ibId_ = getDefaultInstance().getIbId();
   }

   final void setIbIdBytes(ByteString value) {
      this.ibId_ = value.toStringUtf8();
      this.bitField0_ |= 4;
   }

   public boolean hasAgreementAcceptanceSsboe() {
      return (this.bitField0_ & 8) != 0;
   }

   public int getAgreementAcceptanceSsboe() {
      return this.agreementAcceptanceSsboe_;
   }

   final void setAgreementAcceptanceSsboe(int value) {
      this.bitField0_ |= 8;
      this.agreementAcceptanceSsboe_ = value;
   }

   final void clearAgreementAcceptanceSsboe() {
      this.bitField0_ &= -9;
      this.agreementAcceptanceSsboe_ = 0;
   }

   public boolean hasAgreementAcceptanceStatus() {
      return (this.bitField0_ & 16) != 0;
   }

   public String getAgreementAcceptanceStatus() {
      return this.agreementAcceptanceStatus_;
   }

   public ByteString getAgreementAcceptanceStatusBytes() {
      return ByteString.copyFromUtf8(this.agreementAcceptanceStatus_);
   }

   final void setAgreementAcceptanceStatus(String value) {
      Objects.requireNonNull(value);
      this.bitField0_ |= 16;
      this.agreementAcceptanceStatus_ = value;
   }

   final void clearAgreementAcceptanceStatus() {
      this.bitField0_ &= -17;
      this.agreementAcceptanceStatus_ = getDefaultInstance().getAgreementAcceptanceStatus();
   }

   final void setAgreementAcceptanceStatusBytes(ByteString value) {
      this.agreementAcceptanceStatus_ = value.toStringUtf8();
      this.bitField0_ |= 16;
   }

   public boolean hasAgreementAcceptanceRequest() {
      return (this.bitField0_ & 32) != 0;
   }

   public String getAgreementAcceptanceRequest() {
      return this.agreementAcceptanceRequest_;
   }

   public ByteString getAgreementAcceptanceRequestBytes() {
      return ByteString.copyFromUtf8(this.agreementAcceptanceRequest_);
   }

   final void setAgreementAcceptanceRequest(String value) {
      Objects.requireNonNull(value);
      this.bitField0_ |= 32;
      this.agreementAcceptanceRequest_ = value;
   }

   final void clearAgreementAcceptanceRequest() {
      this.bitField0_ &= -33;
      this.agreementAcceptanceRequest_ = getDefaultInstance().getAgreementAcceptanceRequest();
   }

   final void setAgreementAcceptanceRequestBytes(ByteString value) {
      this.agreementAcceptanceRequest_ = value.toStringUtf8();
      this.bitField0_ |= 32;
   }

   public boolean hasAgreementTitle() {
      return (this.bitField0_ & 64) != 0;
   }

   public String getAgreementTitle() {
      return this.agreementTitle_;
   }

   public ByteString getAgreementTitleBytes() {
      return ByteString.copyFromUtf8(this.agreementTitle_);
   }

   final void setAgreementTitle(String value) {
      Objects.requireNonNull(value);
      this.bitField0_ |= 64;
      this.agreementTitle_ = value;
   }

   final void clearAgreementTitle() {
      this.bitField0_ &= -65;
      this.agreementTitle_ = getDefaultInstance().getAgreementTitle();
   }

   final void setAgreementTitleBytes(ByteString value) {
      this.agreementTitle_ = value.toStringUtf8();
      this.bitField0_ |= 64;
   }

   public boolean hasAgreementId() {
      return (this.bitField0_ & 128) != 0;
   }

   public String getAgreementId() {
      return this.agreementId_;
   }

   public ByteString getAgreementIdBytes() {
      return ByteString.copyFromUtf8(this.agreementId_);
   }

   final void setAgreementId(String value) {
      Objects.requireNonNull(value);
      this.bitField0_ |= 128;
      this.agreementId_ = value;
   }

   final void clearAgreementId() {
      this.bitField0_ &= -129;
      this.agreementId_ = getDefaultInstance().getAgreementId();
   }

   final void setAgreementIdBytes(ByteString value) {
      this.agreementId_ = value.toStringUtf8();
      this.bitField0_ |= 128;
   }

   public static ResponseListAcceptedAgreementsOuterClass$ResponseListAcceptedAgreements parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
      return (ResponseListAcceptedAgreementsOuterClass$ResponseListAcceptedAgreements)parseFrom(DEFAULT_INSTANCE, data);
   }

   public static ResponseListAcceptedAgreementsOuterClass$ResponseListAcceptedAgreements parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
      return (ResponseListAcceptedAgreementsOuterClass$ResponseListAcceptedAgreements)parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
   }

   public static ResponseListAcceptedAgreementsOuterClass$ResponseListAcceptedAgreements parseFrom(ByteString data) throws InvalidProtocolBufferException {
      return (ResponseListAcceptedAgreementsOuterClass$ResponseListAcceptedAgreements)parseFrom(DEFAULT_INSTANCE, data);
   }

   public static ResponseListAcceptedAgreementsOuterClass$ResponseListAcceptedAgreements parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
      return (ResponseListAcceptedAgreementsOuterClass$ResponseListAcceptedAgreements)parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
   }

   public static ResponseListAcceptedAgreementsOuterClass$ResponseListAcceptedAgreements parseFrom(byte[] data) throws InvalidProtocolBufferException {
      return (ResponseListAcceptedAgreementsOuterClass$ResponseListAcceptedAgreements)parseFrom(DEFAULT_INSTANCE, data);
   }

   public static ResponseListAcceptedAgreementsOuterClass$ResponseListAcceptedAgreements parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
      return (ResponseListAcceptedAgreementsOuterClass$ResponseListAcceptedAgreements)parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
   }

   public static ResponseListAcceptedAgreementsOuterClass$ResponseListAcceptedAgreements parseFrom(InputStream input) throws IOException {
      return (ResponseListAcceptedAgreementsOuterClass$ResponseListAcceptedAgreements)parseFrom(DEFAULT_INSTANCE, input);
   }

   public static ResponseListAcceptedAgreementsOuterClass$ResponseListAcceptedAgreements parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
      return (ResponseListAcceptedAgreementsOuterClass$ResponseListAcceptedAgreements)parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
   }

   public static ResponseListAcceptedAgreementsOuterClass$ResponseListAcceptedAgreements parseDelimitedFrom(InputStream input) throws IOException {
      return (ResponseListAcceptedAgreementsOuterClass$ResponseListAcceptedAgreements)parseDelimitedFrom(DEFAULT_INSTANCE, input);
   }

   public static ResponseListAcceptedAgreementsOuterClass$ResponseListAcceptedAgreements parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
      return (ResponseListAcceptedAgreementsOuterClass$ResponseListAcceptedAgreements)parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
   }

   public static ResponseListAcceptedAgreementsOuterClass$ResponseListAcceptedAgreements parseFrom(CodedInputStream input) throws IOException {
      return (ResponseListAcceptedAgreementsOuterClass$ResponseListAcceptedAgreements)parseFrom(DEFAULT_INSTANCE, input);
   }

   public static ResponseListAcceptedAgreementsOuterClass$ResponseListAcceptedAgreements parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
      return (ResponseListAcceptedAgreementsOuterClass$ResponseListAcceptedAgreements)parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
   }

   public static ResponseListAcceptedAgreementsOuterClass$ResponseListAcceptedAgreements$Builder newBuilder() {
      return (ResponseListAcceptedAgreementsOuterClass$ResponseListAcceptedAgreements$Builder)DEFAULT_INSTANCE.createBuilder();
   }

   public static ResponseListAcceptedAgreementsOuterClass$ResponseListAcceptedAgreements$Builder newBuilder(ResponseListAcceptedAgreementsOuterClass$ResponseListAcceptedAgreements prototype) {
      return (ResponseListAcceptedAgreementsOuterClass$ResponseListAcceptedAgreements$Builder)DEFAULT_INSTANCE.createBuilder(prototype);
   }

   protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
      switch(method) {
      case NEW_MUTABLE_INSTANCE:
         return new ResponseListAcceptedAgreementsOuterClass$ResponseListAcceptedAgreements();
      case NEW_BUILDER:
         return new ResponseListAcceptedAgreementsOuterClass$ResponseListAcceptedAgreements$Builder();
      case BUILD_MESSAGE_INFO:
         Object[] objects = new Object[]{"bitField0_", "userMsg_", "rqHandlerRpCode_", "rpCode_", "agreementTitle_", "agreementId_", "agreementAcceptanceStatus_", "agreementAcceptanceSsboe_", "agreementAcceptanceRequest_", "fcmId_", "ibId_", "templateId_"};
         String info = "\u0001\u000b\u0000\u0001\ue698\u0010\ufb63\u0012\u000b\u0000\u0003\u0001\ue698\u0010\u001a\ue69c\u0010\u001a\ue69e\u0010\u001a\uf73e\u0012\u1008\u0006\uf73f\u0012\u1008\u0007\uf752\u0012\u1008\u0004\uf753\u0012\u1004\u0003\uf756\u0012\u1008\u0005\uf99d\u0012\u1008\u0001\uf99e\u0012\u1008\u0002\ufb63\u0012\u1504\u0000";
         return newMessageInfo(DEFAULT_INSTANCE, info, objects);
      case GET_DEFAULT_INSTANCE:
         return DEFAULT_INSTANCE;
      case GET_PARSER:
         Parser<ResponseListAcceptedAgreementsOuterClass$ResponseListAcceptedAgreements> tmp = PARSER;
         if (tmp == null) {
            synchronized(ResponseListAcceptedAgreementsOuterClass$ResponseListAcceptedAgreements.class) {
               tmp = PARSER;
               if (tmp == null) {
                  PARSER = tmp = new GeneratedMessageLite.DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
               }
            }
         }

         return tmp;
      case GET_MEMOIZED_IS_INITIALIZED:
         return this.memoizedIsInitialized;
      case SET_MEMOIZED_IS_INITIALIZED:
         this.memoizedIsInitialized = (byte)(arg0 == null ? 0 : 1);
         return null;
      default:
         throw new UnsupportedOperationException();
      }
   }

   public static ResponseListAcceptedAgreementsOuterClass$ResponseListAcceptedAgreements getDefaultInstance() {
      return DEFAULT_INSTANCE;
   }

   public static Parser<ResponseListAcceptedAgreementsOuterClass$ResponseListAcceptedAgreements> parser() {
      return DEFAULT_INSTANCE.getParserForType();
   }

   static {
      ResponseListAcceptedAgreementsOuterClass$ResponseListAcceptedAgreements defaultInstance = new ResponseListAcceptedAgreementsOuterClass$ResponseListAcceptedAgreements();
      DEFAULT_INSTANCE = defaultInstance;
      GeneratedMessageLite.registerDefaultInstance(ResponseListAcceptedAgreementsOuterClass$ResponseListAcceptedAgreements.class, defaultInstance);
   }
}
