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

public final class ResponseEasyToBorrowListOuterClass$ResponseEasyToBorrowList extends GeneratedMessageLite<ResponseEasyToBorrowListOuterClass$ResponseEasyToBorrowList, ResponseEasyToBorrowListOuterClass$ResponseEasyToBorrowList$Builder> implements ResponseEasyToBorrowListOuterClass$ResponseEasyToBorrowListOrBuilder {
   private int bitField0_;
   public static final int TEMPLATE_ID_FIELD_NUMBER = 154467;
   private int templateId_;
   public static final int USER_MSG_FIELD_NUMBER = 132760;
   private Internal.ProtobufList<String> userMsg_;
   public static final int RQ_HANDLER_RP_CODE_FIELD_NUMBER = 132764;
   private Internal.ProtobufList<String> rqHandlerRpCode_;
   public static final int RP_CODE_FIELD_NUMBER = 132766;
   private Internal.ProtobufList<String> rpCode_;
   public static final int BROKER_DEALER_FIELD_NUMBER = 154612;
   private String brokerDealer_;
   public static final int SYMBOL_FIELD_NUMBER = 110100;
   private String symbol_;
   public static final int SYMBOL_NAME_FIELD_NUMBER = 100003;
   private String symbolName_;
   public static final int QTY_AVAILABLE_FIELD_NUMBER = 154613;
   private int qtyAvailable_;
   public static final int QTY_NEEDED_FIELD_NUMBER = 154614;
   private int qtyNeeded_;
   public static final int BORROWABLE_FIELD_NUMBER = 110353;
   private boolean borrowable_;

   private ResponseEasyToBorrowListOuterClass$ResponseEasyToBorrowList() {
      this.userMsg_ = emptyProtobufList();
      this.rqHandlerRpCode_ = emptyProtobufList();
      this.rpCode_ = emptyProtobufList();
      this.brokerDealer_ = "";
      this.symbol_ = "";
      this.symbolName_ = "";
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
      value.getClass();
      this.ensureRqHandlerRpCodeIsMutable();
      this.rqHandlerRpCode_.set(index, value);
   }

   final void addRqHandlerRpCode(String value) {
      value.getClass();
      this.ensureRqHandlerRpCodeIsMutable();
      this.rqHandlerRpCode_.add(value);
   }

   final void addAllRqHandlerRpCode(Iterable<String> values) {
      this.ensureRqHandlerRpCodeIsMutable();
      AbstractMessageLite.addAll(values, this.rqHandlerRpCode_);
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

   public boolean hasBrokerDealer() {
      return (this.bitField0_ & 2) != 0;
   }

   public String getBrokerDealer() {
      return this.brokerDealer_;
   }

   public ByteString getBrokerDealerBytes() {
      return ByteString.copyFromUtf8(this.brokerDealer_);
   }

   final void setBrokerDealer(String value) {
      value.getClass();
      this.bitField0_ |= 2;
      this.brokerDealer_ = value;
   }

   final void clearBrokerDealer() {
      this.bitField0_ &= -3;
      this.brokerDealer_ = getDefaultInstance().getBrokerDealer();
   }

   final void setBrokerDealerBytes(ByteString value) {
      this.brokerDealer_ = value.toStringUtf8();
      this.bitField0_ |= 2;
   }

   public boolean hasSymbol() {
      return (this.bitField0_ & 4) != 0;
   }

   public String getSymbol() {
      return this.symbol_;
   }

   public ByteString getSymbolBytes() {
      return ByteString.copyFromUtf8(this.symbol_);
   }

   final void setSymbol(String value) {
      value.getClass();
      this.bitField0_ |= 4;
      this.symbol_ = value;
   }

   final void clearSymbol() {
      this.bitField0_ &= -5;
      this.symbol_ = getDefaultInstance().getSymbol();
   }

   final void setSymbolBytes(ByteString value) {
      this.symbol_ = value.toStringUtf8();
      this.bitField0_ |= 4;
   }

   public boolean hasSymbolName() {
      return (this.bitField0_ & 8) != 0;
   }

   public String getSymbolName() {
      return this.symbolName_;
   }

   public ByteString getSymbolNameBytes() {
      return ByteString.copyFromUtf8(this.symbolName_);
   }

   final void setSymbolName(String value) {
      value.getClass();
      this.bitField0_ |= 8;
      this.symbolName_ = value;
   }

   final void clearSymbolName() {
      this.bitField0_ &= -9;
      this.symbolName_ = getDefaultInstance().getSymbolName();
   }

   final void setSymbolNameBytes(ByteString value) {
      this.symbolName_ = value.toStringUtf8();
      this.bitField0_ |= 8;
   }

   public boolean hasQtyAvailable() {
      return (this.bitField0_ & 16) != 0;
   }

   public int getQtyAvailable() {
      return this.qtyAvailable_;
   }

   final void setQtyAvailable(int value) {
      this.bitField0_ |= 16;
      this.qtyAvailable_ = value;
   }

   final void clearQtyAvailable() {
      this.bitField0_ &= -17;
      this.qtyAvailable_ = 0;
   }

   public boolean hasQtyNeeded() {
      return (this.bitField0_ & 32) != 0;
   }

   public int getQtyNeeded() {
      return this.qtyNeeded_;
   }

   final void setQtyNeeded(int value) {
      this.bitField0_ |= 32;
      this.qtyNeeded_ = value;
   }

   final void clearQtyNeeded() {
      this.bitField0_ &= -33;
      this.qtyNeeded_ = 0;
   }

   public boolean hasBorrowable() {
      return (this.bitField0_ & 64) != 0;
   }

   public boolean getBorrowable() {
      return this.borrowable_;
   }

   final void setBorrowable(boolean value) {
      this.bitField0_ |= 64;
      this.borrowable_ = value;
   }

   final void clearBorrowable() {
      this.bitField0_ &= -65;
      this.borrowable_ = false;
   }

   public static ResponseEasyToBorrowListOuterClass$ResponseEasyToBorrowList parseFrom(ByteBuffer data) throws com.google.protobuf.InvalidProtocolBufferException {
      return (ResponseEasyToBorrowListOuterClass$ResponseEasyToBorrowList)parseFrom(DEFAULT_INSTANCE, data);
   }

   public static ResponseEasyToBorrowListOuterClass$ResponseEasyToBorrowList parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry) throws com.google.protobuf.InvalidProtocolBufferException {
      return (ResponseEasyToBorrowListOuterClass$ResponseEasyToBorrowList)parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
   }

   public static ResponseEasyToBorrowListOuterClass$ResponseEasyToBorrowList parseFrom(ByteString data) throws com.google.protobuf.InvalidProtocolBufferException {
      return (ResponseEasyToBorrowListOuterClass$ResponseEasyToBorrowList)parseFrom(DEFAULT_INSTANCE, data);
   }

   public static ResponseEasyToBorrowListOuterClass$ResponseEasyToBorrowList parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws com.google.protobuf.InvalidProtocolBufferException {
      return (ResponseEasyToBorrowListOuterClass$ResponseEasyToBorrowList)parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
   }

   public static ResponseEasyToBorrowListOuterClass$ResponseEasyToBorrowList parseFrom(byte[] data) throws com.google.protobuf.InvalidProtocolBufferException {
      return (ResponseEasyToBorrowListOuterClass$ResponseEasyToBorrowList)parseFrom(DEFAULT_INSTANCE, data);
   }

   public static ResponseEasyToBorrowListOuterClass$ResponseEasyToBorrowList parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws com.google.protobuf.InvalidProtocolBufferException {
      return (ResponseEasyToBorrowListOuterClass$ResponseEasyToBorrowList)parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
   }

   public static ResponseEasyToBorrowListOuterClass$ResponseEasyToBorrowList parseFrom(InputStream input) throws java.io.IOException {
      return (ResponseEasyToBorrowListOuterClass$ResponseEasyToBorrowList)parseFrom(DEFAULT_INSTANCE, input);
   }

   public static ResponseEasyToBorrowListOuterClass$ResponseEasyToBorrowList parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws java.io.IOException {
      return (ResponseEasyToBorrowListOuterClass$ResponseEasyToBorrowList)parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
   }

   public static ResponseEasyToBorrowListOuterClass$ResponseEasyToBorrowList parseDelimitedFrom(InputStream input) throws java.io.IOException {
      return (ResponseEasyToBorrowListOuterClass$ResponseEasyToBorrowList)parseDelimitedFrom(DEFAULT_INSTANCE, input);
   }

   public static ResponseEasyToBorrowListOuterClass$ResponseEasyToBorrowList parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws java.io.IOException {
      return (ResponseEasyToBorrowListOuterClass$ResponseEasyToBorrowList)parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
   }

   public static ResponseEasyToBorrowListOuterClass$ResponseEasyToBorrowList parseFrom(CodedInputStream input) throws java.io.IOException {
      return (ResponseEasyToBorrowListOuterClass$ResponseEasyToBorrowList)parseFrom(DEFAULT_INSTANCE, input);
   }

   public static ResponseEasyToBorrowListOuterClass$ResponseEasyToBorrowList parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws java.io.IOException {
      return (ResponseEasyToBorrowListOuterClass$ResponseEasyToBorrowList)parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
   }

   public static ResponseEasyToBorrowListOuterClass$ResponseEasyToBorrowList$Builder newBuilder() {
      return (ResponseEasyToBorrowListOuterClass$ResponseEasyToBorrowList$Builder)DEFAULT_INSTANCE.createBuilder();
   }

   public static ResponseEasyToBorrowListOuterClass$ResponseEasyToBorrowList$Builder newBuilder(ResponseEasyToBorrowListOuterClass$ResponseEasyToBorrowList prototype) {
      return (ResponseEasyToBorrowListOuterClass$ResponseEasyToBorrowList$Builder)DEFAULT_INSTANCE.createBuilder(prototype);
   }

   private byte memoizedIsInitialized = 2;
   static final ResponseEasyToBorrowListOuterClass$ResponseEasyToBorrowList DEFAULT_INSTANCE;
   private static volatile Parser<ResponseEasyToBorrowListOuterClass$ResponseEasyToBorrowList> PARSER;

   static {
      ResponseEasyToBorrowListOuterClass$ResponseEasyToBorrowList defaultInstance = new ResponseEasyToBorrowListOuterClass$ResponseEasyToBorrowList();
      DEFAULT_INSTANCE = defaultInstance;
      GeneratedMessageLite.registerDefaultInstance(ResponseEasyToBorrowListOuterClass$ResponseEasyToBorrowList.class, defaultInstance);
   }

   // Protobuf-lite runtime hook: creates instances, builders, schema info and the lazily built parser.
   protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
      switch(method) {
      case NEW_MUTABLE_INSTANCE:
         return new ResponseEasyToBorrowListOuterClass$ResponseEasyToBorrowList();
      case NEW_BUILDER:
         return new ResponseEasyToBorrowListOuterClass$ResponseEasyToBorrowList$Builder();
      case BUILD_MESSAGE_INFO:
         Object[] objects = new Object[]{"bitField0_", "symbolName_", "symbol_", "borrowable_", "userMsg_", "rqHandlerRpCode_", "rpCode_", "templateId_", "brokerDealer_", "qtyAvailable_", "qtyNeeded_"};
         return newMessageInfo(DEFAULT_INSTANCE, "\u0001\n\u0000\u0001\ue6a3\f\ufbf6\u0012\n\u0000\u0003\u0001\ue6a3\f\u1008\u0003\uee14\r\u1008\u0002\uef11\r\u1007\u0006\ue698\u0010\u001a\ue69c\u0010\u001a\ue69e\u0010\u001a\ufb63\u0012\u1504\u0000\ufbf4\u0012\u1008\u0001\ufbf5\u0012\u1004\u0004\ufbf6\u0012\u1004\u0005", objects);
      case GET_DEFAULT_INSTANCE:
         return DEFAULT_INSTANCE;
      case GET_PARSER:
         Parser<ResponseEasyToBorrowListOuterClass$ResponseEasyToBorrowList> parser = PARSER;
         if (parser == null) {
            synchronized(ResponseEasyToBorrowListOuterClass$ResponseEasyToBorrowList.class) {
               parser = PARSER;
               if (parser == null) {
                  parser = new GeneratedMessageLite.DefaultInstanceBasedParser(DEFAULT_INSTANCE);
                  PARSER = parser;
               }
            }
         }

         return parser;
      case GET_MEMOIZED_IS_INITIALIZED:
         return memoizedIsInitialized;
      case SET_MEMOIZED_IS_INITIALIZED:
         memoizedIsInitialized = (byte)(arg0 == null ? 0 : 1);
         return null;
      default:
         throw new UnsupportedOperationException();
      }
   }

   public static ResponseEasyToBorrowListOuterClass$ResponseEasyToBorrowList getDefaultInstance() {
      return DEFAULT_INSTANCE;
   }

   public static Parser<ResponseEasyToBorrowListOuterClass$ResponseEasyToBorrowList> parser() {
      return DEFAULT_INSTANCE.getParserForType();
   }
}
