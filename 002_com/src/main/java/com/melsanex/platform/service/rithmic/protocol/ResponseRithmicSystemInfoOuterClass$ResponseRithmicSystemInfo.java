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

public final class ResponseRithmicSystemInfoOuterClass$ResponseRithmicSystemInfo
   extends GeneratedMessageLite<ResponseRithmicSystemInfoOuterClass$ResponseRithmicSystemInfo, ResponseRithmicSystemInfoOuterClass$ResponseRithmicSystemInfo$Builder>
   implements ResponseRithmicSystemInfoOuterClass$ResponseRithmicSystemInfoOrBuilder {
   private int bitField0_;
   public static final int TEMPLATE_ID_FIELD_NUMBER = 154467;
   private int templateId_;
   public static final int USER_MSG_FIELD_NUMBER = 132760;
   private Internal.ProtobufList userMsg_ = emptyProtobufList();
   public static final int RP_CODE_FIELD_NUMBER = 132766;
   private Internal.ProtobufList rpCode_ = emptyProtobufList();
   public static final int SYSTEM_NAME_FIELD_NUMBER = 153628;
   private Internal.ProtobufList systemName_ = emptyProtobufList();
   public static final int HAS_AGGREGATED_QUOTES_FIELD_NUMBER = 153649;
   private Internal.BooleanList hasAggregatedQuotes_ = emptyBooleanList();

   private ResponseRithmicSystemInfoOuterClass$ResponseRithmicSystemInfo() {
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
      Internal.ProtobufList list = this.userMsg_;
      if (!list.isModifiable()) {
         this.userMsg_ = GeneratedMessageLite.mutableCopy(list);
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

   final void addAllUserMsg(Iterable<String> values) {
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
      Internal.ProtobufList list = this.rpCode_;
      if (!list.isModifiable()) {
         this.rpCode_ = GeneratedMessageLite.mutableCopy(list);
      }
   }

   final void setRpCode(int index, String value) {
      value.getClass();
      this.ensureRpCodeIsMutable();
      this.rpCode_.set(index, value);
   }

   final void addRpCode(String value) {
      value.getClass();
      this.ensureRpCodeIsMutable();
      this.rpCode_.add(value);
   }

   final void addAllRpCode(Iterable<String> values) {
      this.ensureRpCodeIsMutable();
      AbstractMessageLite.addAll(values, this.rpCode_);
   }

   final void clearRpCode() {
      this.rpCode_ = emptyProtobufList();
   }

   final void addRpCodeBytes(ByteString value) {
      this.ensureRpCodeIsMutable();
      this.rpCode_.add(value.toStringUtf8());
   }

   public List<String> getSystemNameList() {
      return this.systemName_;
   }

   public int getSystemNameCount() {
      return this.systemName_.size();
   }

   public String getSystemName(int index) {
      return (String)this.systemName_.get(index);
   }

   public ByteString getSystemNameBytes(int index) {
      return ByteString.copyFromUtf8((String)this.systemName_.get(index));
   }

   private void ensureSystemNameIsMutable() {
      Internal.ProtobufList list = this.systemName_;
      if (!list.isModifiable()) {
         this.systemName_ = GeneratedMessageLite.mutableCopy(list);
      }
   }

   final void setSystemName(int index, String value) {
      value.getClass();
      this.ensureSystemNameIsMutable();
      this.systemName_.set(index, value);
   }

   final void addSystemName(String value) {
      value.getClass();
      this.ensureSystemNameIsMutable();
      this.systemName_.add(value);
   }

   final void addAllSystemName(Iterable<String> values) {
      this.ensureSystemNameIsMutable();
      AbstractMessageLite.addAll(values, this.systemName_);
   }

   final void clearSystemName() {
      this.systemName_ = emptyProtobufList();
   }

   final void addSystemNameBytes(ByteString value) {
      this.ensureSystemNameIsMutable();
      this.systemName_.add(value.toStringUtf8());
   }

   public List<Boolean> getHasAggregatedQuotesList() {
      return this.hasAggregatedQuotes_;
   }

   public int getHasAggregatedQuotesCount() {
      return this.hasAggregatedQuotes_.size();
   }

   public boolean getHasAggregatedQuotes(int index) {
      return this.hasAggregatedQuotes_.getBoolean(index);
   }

   private void ensureHasAggregatedQuotesIsMutable() {
      Internal.BooleanList list = this.hasAggregatedQuotes_;
      if (!list.isModifiable()) {
         this.hasAggregatedQuotes_ = GeneratedMessageLite.mutableCopy(list);
      }
   }

   final void setHasAggregatedQuotes(int index, boolean value) {
      this.ensureHasAggregatedQuotesIsMutable();
      this.hasAggregatedQuotes_.setBoolean(index, value);
   }

   final void addHasAggregatedQuotes(boolean value) {
      this.ensureHasAggregatedQuotesIsMutable();
      this.hasAggregatedQuotes_.addBoolean(value);
   }

   final void addAllHasAggregatedQuotes(Iterable<? extends Boolean> values) {
      this.ensureHasAggregatedQuotesIsMutable();
      AbstractMessageLite.addAll(values, this.hasAggregatedQuotes_);
   }

   final void clearHasAggregatedQuotes() {
      this.hasAggregatedQuotes_ = emptyBooleanList();
   }

   public static ResponseRithmicSystemInfoOuterClass$ResponseRithmicSystemInfo parseFrom(ByteBuffer buffer) throws com.google.protobuf.InvalidProtocolBufferException {
      return (ResponseRithmicSystemInfoOuterClass$ResponseRithmicSystemInfo)parseFrom(
         DEFAULT_INSTANCE, buffer
      );
   }

   public static ResponseRithmicSystemInfoOuterClass$ResponseRithmicSystemInfo parseFrom(
      ByteBuffer buffer, ExtensionRegistryLite registry
   ) throws com.google.protobuf.InvalidProtocolBufferException {
      return (ResponseRithmicSystemInfoOuterClass$ResponseRithmicSystemInfo)parseFrom(
         DEFAULT_INSTANCE, buffer, registry
      );
   }

   public static ResponseRithmicSystemInfoOuterClass$ResponseRithmicSystemInfo parseFrom(ByteString data) throws com.google.protobuf.InvalidProtocolBufferException {
      return (ResponseRithmicSystemInfoOuterClass$ResponseRithmicSystemInfo)parseFrom(
         DEFAULT_INSTANCE, data
      );
   }

   public static ResponseRithmicSystemInfoOuterClass$ResponseRithmicSystemInfo parseFrom(
      ByteString data, ExtensionRegistryLite registry
   ) throws com.google.protobuf.InvalidProtocolBufferException {
      return (ResponseRithmicSystemInfoOuterClass$ResponseRithmicSystemInfo)parseFrom(
         DEFAULT_INSTANCE, data, registry
      );
   }

   public static ResponseRithmicSystemInfoOuterClass$ResponseRithmicSystemInfo parseFrom(byte[] data) throws com.google.protobuf.InvalidProtocolBufferException {
      return (ResponseRithmicSystemInfoOuterClass$ResponseRithmicSystemInfo)parseFrom(
         DEFAULT_INSTANCE, data
      );
   }

   public static ResponseRithmicSystemInfoOuterClass$ResponseRithmicSystemInfo parseFrom(
      byte[] data, ExtensionRegistryLite registry
   ) throws com.google.protobuf.InvalidProtocolBufferException {
      return (ResponseRithmicSystemInfoOuterClass$ResponseRithmicSystemInfo)parseFrom(
         DEFAULT_INSTANCE, data, registry
      );
   }

   public static ResponseRithmicSystemInfoOuterClass$ResponseRithmicSystemInfo parseFrom(InputStream input) throws java.io.IOException {
      return (ResponseRithmicSystemInfoOuterClass$ResponseRithmicSystemInfo)parseFrom(
         DEFAULT_INSTANCE, input
      );
   }

   public static ResponseRithmicSystemInfoOuterClass$ResponseRithmicSystemInfo parseFrom(
      InputStream input, ExtensionRegistryLite registry
   ) throws java.io.IOException {
      return (ResponseRithmicSystemInfoOuterClass$ResponseRithmicSystemInfo)parseFrom(
         DEFAULT_INSTANCE, input, registry
      );
   }

   public static ResponseRithmicSystemInfoOuterClass$ResponseRithmicSystemInfo parseDelimitedFrom(InputStream input) throws java.io.IOException {
      return (ResponseRithmicSystemInfoOuterClass$ResponseRithmicSystemInfo)parseDelimitedFrom(
         DEFAULT_INSTANCE, input
      );
   }

   public static ResponseRithmicSystemInfoOuterClass$ResponseRithmicSystemInfo parseDelimitedFrom(
      InputStream input, ExtensionRegistryLite registry
   ) throws java.io.IOException {
      return (ResponseRithmicSystemInfoOuterClass$ResponseRithmicSystemInfo)parseDelimitedFrom(
         DEFAULT_INSTANCE, input, registry
      );
   }

   public static ResponseRithmicSystemInfoOuterClass$ResponseRithmicSystemInfo parseFrom(CodedInputStream input) throws java.io.IOException {
      return (ResponseRithmicSystemInfoOuterClass$ResponseRithmicSystemInfo)parseFrom(
         DEFAULT_INSTANCE, input
      );
   }

   public static ResponseRithmicSystemInfoOuterClass$ResponseRithmicSystemInfo parseFrom(
      CodedInputStream input, ExtensionRegistryLite registry
   ) throws java.io.IOException {
      return (ResponseRithmicSystemInfoOuterClass$ResponseRithmicSystemInfo)parseFrom(
         DEFAULT_INSTANCE, input, registry
      );
   }

   public static ResponseRithmicSystemInfoOuterClass$ResponseRithmicSystemInfo$Builder newBuilder() {
      return (ResponseRithmicSystemInfoOuterClass$ResponseRithmicSystemInfo$Builder)DEFAULT_INSTANCE.createBuilder();
   }

   public static ResponseRithmicSystemInfoOuterClass$ResponseRithmicSystemInfo$Builder newBuilder(
      ResponseRithmicSystemInfoOuterClass$ResponseRithmicSystemInfo prototype
   ) {
      return (ResponseRithmicSystemInfoOuterClass$ResponseRithmicSystemInfo$Builder)DEFAULT_INSTANCE.createBuilder(prototype);
   }

   private byte memoizedIsInitialized = 2;
   static final ResponseRithmicSystemInfoOuterClass$ResponseRithmicSystemInfo DEFAULT_INSTANCE;
   private static volatile Parser PARSER;

   protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg, Object unused) {
      switch (method) {
      default:
         throw new UnsupportedOperationException();
      case GET_MEMOIZED_IS_INITIALIZED:
         return this.memoizedIsInitialized;
      case SET_MEMOIZED_IS_INITIALIZED:
         this.memoizedIsInitialized = (byte)(arg == null ? 0 : 1);
         return null;
      case NEW_BUILDER:
         return new ResponseRithmicSystemInfoOuterClass$ResponseRithmicSystemInfo$Builder();
      case BUILD_MESSAGE_INFO:
         Object[] objects = new Object[]{"bitField0_", "userMsg_", "rpCode_", "systemName_", "hasAggregatedQuotes_", "templateId_"};
         String info = "\u0001\u0005\u0000\u0001\ue698\u0010\ufb63\u0012\u0005\u0000\u0004\u0001\ue698\u0010\u001a\ue69e\u0010\u001a\uf81c\u0012\u001a\uf831\u0012\u0019\ufb63\u0012\u1504\u0000";
         return newMessageInfo(DEFAULT_INSTANCE, info, objects);
      case GET_DEFAULT_INSTANCE:
         return DEFAULT_INSTANCE;
      case GET_PARSER:
         Parser parser = PARSER;
         if (parser == null) {
            synchronized (ResponseRithmicSystemInfoOuterClass$ResponseRithmicSystemInfo.class) {
               parser = PARSER;
               if (parser == null) {
                  parser = new GeneratedMessageLite.DefaultInstanceBasedParser(DEFAULT_INSTANCE);
                  PARSER = parser;
               }
            }
         }
         return parser;
      case NEW_MUTABLE_INSTANCE:
         return new ResponseRithmicSystemInfoOuterClass$ResponseRithmicSystemInfo();
      }
   }

   public static ResponseRithmicSystemInfoOuterClass$ResponseRithmicSystemInfo getDefaultInstance() {
      return DEFAULT_INSTANCE;
   }

   public static Parser parser() {
      return DEFAULT_INSTANCE.getParserForType();
   }

   static {
      ResponseRithmicSystemInfoOuterClass$ResponseRithmicSystemInfo instance = new ResponseRithmicSystemInfoOuterClass$ResponseRithmicSystemInfo();
      DEFAULT_INSTANCE = instance;
      GeneratedMessageLite.registerDefaultInstance(ResponseRithmicSystemInfoOuterClass$ResponseRithmicSystemInfo.class, instance);
   }
}
