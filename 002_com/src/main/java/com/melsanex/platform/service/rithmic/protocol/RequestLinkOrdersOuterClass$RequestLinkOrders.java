package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Internal;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;

import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.List;

public final class RequestLinkOrdersOuterClass$RequestLinkOrders extends GeneratedMessageLite<RequestLinkOrdersOuterClass$RequestLinkOrders, RequestLinkOrdersOuterClass$RequestLinkOrders$Builder> implements RequestLinkOrdersOuterClass$RequestLinkOrdersOrBuilder {
   public static final int TEMPLATE_ID_FIELD_NUMBER = 154467;

   private int bitField0_;
   private int templateId_;
   public static final int USER_MSG_FIELD_NUMBER = 132760;
   private Internal.ProtobufList<String> userMsg_;
   public static final int FCM_ID_FIELD_NUMBER = 154013;
   private Internal.ProtobufList<String> fcmId_;
   public static final int IB_ID_FIELD_NUMBER = 154014;
   private Internal.ProtobufList<String> ibId_;
   public static final int ACCOUNT_ID_FIELD_NUMBER = 154008;
   private Internal.ProtobufList<String> accountId_;
   public static final int BASKET_ID_FIELD_NUMBER = 110300;
   private Internal.ProtobufList<String> basketId_;

   private RequestLinkOrdersOuterClass$RequestLinkOrders() {
      this.userMsg_ = emptyProtobufList();
      this.fcmId_ = emptyProtobufList();
      this.ibId_ = emptyProtobufList();
      this.accountId_ = emptyProtobufList();
      this.basketId_ = emptyProtobufList();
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
      Internal.ProtobufList<String> list = this.userMsg_;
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
      addAll(values, this.userMsg_);
   }

   final void clearUserMsg() {
      this.userMsg_ = emptyProtobufList();
   }

   final void addUserMsgBytes(ByteString value) {
      this.ensureUserMsgIsMutable();
      this.userMsg_.add(value.toStringUtf8());
   }

   public List<String> getFcmIdList() {
      return this.fcmId_;
   }

   public int getFcmIdCount() {
      return this.fcmId_.size();
   }

   public String getFcmId(int index) {
      return (String)this.fcmId_.get(index);
   }

   public ByteString getFcmIdBytes(int index) {
      return ByteString.copyFromUtf8((String)this.fcmId_.get(index));
   }

   private void ensureFcmIdIsMutable() {
      Internal.ProtobufList<String> list = this.fcmId_;
      if (!list.isModifiable()) {
         this.fcmId_ = GeneratedMessageLite.mutableCopy(list);
      }

   }

   final void setFcmId(int index, String value) {
      value.getClass();
      this.ensureFcmIdIsMutable();
      this.fcmId_.set(index, value);
   }

   final void addFcmId(String value) {
      value.getClass();
      this.ensureFcmIdIsMutable();
      this.fcmId_.add(value);
   }

   final void addAllFcmId(Iterable<String> values) {
      this.ensureFcmIdIsMutable();
      addAll(values, this.fcmId_);
   }

   final void clearFcmId() {
      this.fcmId_ = emptyProtobufList();
   }

   final void addFcmIdBytes(ByteString value) {
      this.ensureFcmIdIsMutable();
      this.fcmId_.add(value.toStringUtf8());
   }

   public List<String> getIbIdList() {
      return this.ibId_;
   }

   public int getIbIdCount() {
      return this.ibId_.size();
   }

   public String getIbId(int index) {
      return (String)this.ibId_.get(index);
   }

   public ByteString getIbIdBytes(int index) {
      return ByteString.copyFromUtf8((String)this.ibId_.get(index));
   }

   private void ensureIbIdIsMutable() {
      Internal.ProtobufList<String> list = this.ibId_;
      if (!list.isModifiable()) {
         this.ibId_ = GeneratedMessageLite.mutableCopy(list);
      }

   }

   final void setIbId(int index, String value) {
      value.getClass();
      this.ensureIbIdIsMutable();
      this.ibId_.set(index, value);
   }

   final void addIbId(String value) {
      value.getClass();
      this.ensureIbIdIsMutable();
      this.ibId_.add(value);
   }

   final void addAllIbId(Iterable<String> values) {
      this.ensureIbIdIsMutable();
      addAll(values, this.ibId_);
   }

   final void clearIbId() {
      this.ibId_ = emptyProtobufList();
   }

   final void addIbIdBytes(ByteString value) {
      this.ensureIbIdIsMutable();
      this.ibId_.add(value.toStringUtf8());
   }

   public List<String> getAccountIdList() {
      return this.accountId_;
   }

   public int getAccountIdCount() {
      return this.accountId_.size();
   }

   public String getAccountId(int index) {
      return (String)this.accountId_.get(index);
   }

   public ByteString getAccountIdBytes(int index) {
      return ByteString.copyFromUtf8((String)this.accountId_.get(index));
   }

   private void ensureAccountIdIsMutable() {
      Internal.ProtobufList<String> list = this.accountId_;
      if (!list.isModifiable()) {
         this.accountId_ = GeneratedMessageLite.mutableCopy(list);
      }

   }

   final void setAccountId(int index, String value) {
      value.getClass();
      this.ensureAccountIdIsMutable();
      this.accountId_.set(index, value);
   }

   final void addAccountId(String value) {
      value.getClass();
      this.ensureAccountIdIsMutable();
      this.accountId_.add(value);
   }

   final void addAllAccountId(Iterable<String> values) {
      this.ensureAccountIdIsMutable();
      addAll(values, this.accountId_);
   }

   final void clearAccountId() {
      this.accountId_ = emptyProtobufList();
   }

   final void addAccountIdBytes(ByteString value) {
      this.ensureAccountIdIsMutable();
      this.accountId_.add(value.toStringUtf8());
   }

   public List<String> getBasketIdList() {
      return this.basketId_;
   }

   public int getBasketIdCount() {
      return this.basketId_.size();
   }

   public String getBasketId(int index) {
      return (String)this.basketId_.get(index);
   }

   public ByteString getBasketIdBytes(int index) {
      return ByteString.copyFromUtf8((String)this.basketId_.get(index));
   }

   private void ensureBasketIdIsMutable() {
      Internal.ProtobufList<String> list = this.basketId_;
      if (!list.isModifiable()) {
         this.basketId_ = GeneratedMessageLite.mutableCopy(list);
      }

   }

   final void setBasketId(int index, String value) {
      value.getClass();
      this.ensureBasketIdIsMutable();
      this.basketId_.set(index, value);
   }

   final void addBasketId(String value) {
      value.getClass();
      this.ensureBasketIdIsMutable();
      this.basketId_.add(value);
   }

   final void addAllBasketId(Iterable<String> values) {
      this.ensureBasketIdIsMutable();
      addAll(values, this.basketId_);
   }

   final void clearBasketId() {
      this.basketId_ = emptyProtobufList();
   }

   final void addBasketIdBytes(ByteString value) {
      this.ensureBasketIdIsMutable();
      this.basketId_.add(value.toStringUtf8());
   }

   public static RequestLinkOrdersOuterClass$RequestLinkOrders parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
      return (RequestLinkOrdersOuterClass$RequestLinkOrders)parseFrom(DEFAULT_INSTANCE, data);
   }

   public static RequestLinkOrdersOuterClass$RequestLinkOrders parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
      return (RequestLinkOrdersOuterClass$RequestLinkOrders)parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
   }

   public static RequestLinkOrdersOuterClass$RequestLinkOrders parseFrom(ByteString data) throws InvalidProtocolBufferException {
      return (RequestLinkOrdersOuterClass$RequestLinkOrders)parseFrom(DEFAULT_INSTANCE, data);
   }

   public static RequestLinkOrdersOuterClass$RequestLinkOrders parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
      return (RequestLinkOrdersOuterClass$RequestLinkOrders)parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
   }

   public static RequestLinkOrdersOuterClass$RequestLinkOrders parseFrom(byte[] data) throws InvalidProtocolBufferException {
      return (RequestLinkOrdersOuterClass$RequestLinkOrders)parseFrom(DEFAULT_INSTANCE, data);
   }

   public static RequestLinkOrdersOuterClass$RequestLinkOrders parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
      return (RequestLinkOrdersOuterClass$RequestLinkOrders)parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
   }

   public static RequestLinkOrdersOuterClass$RequestLinkOrders parseFrom(InputStream input) throws InvalidProtocolBufferException {
      return (RequestLinkOrdersOuterClass$RequestLinkOrders)parseFrom(DEFAULT_INSTANCE, input);
   }

   public static RequestLinkOrdersOuterClass$RequestLinkOrders parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
      return (RequestLinkOrdersOuterClass$RequestLinkOrders)parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
   }

   public static RequestLinkOrdersOuterClass$RequestLinkOrders parseDelimitedFrom(InputStream input) throws InvalidProtocolBufferException {
      return (RequestLinkOrdersOuterClass$RequestLinkOrders)parseDelimitedFrom(DEFAULT_INSTANCE, input);
   }

   public static RequestLinkOrdersOuterClass$RequestLinkOrders parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
      return (RequestLinkOrdersOuterClass$RequestLinkOrders)parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
   }

   public static RequestLinkOrdersOuterClass$RequestLinkOrders parseFrom(CodedInputStream input) throws InvalidProtocolBufferException {
      return (RequestLinkOrdersOuterClass$RequestLinkOrders)parseFrom(DEFAULT_INSTANCE, input);
   }

   public static RequestLinkOrdersOuterClass$RequestLinkOrders parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
      return (RequestLinkOrdersOuterClass$RequestLinkOrders)parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
   }

   public static RequestLinkOrdersOuterClass$RequestLinkOrders$Builder newBuilder() {
      return (RequestLinkOrdersOuterClass$RequestLinkOrders$Builder)DEFAULT_INSTANCE.createBuilder();
   }

   public static RequestLinkOrdersOuterClass$RequestLinkOrders$Builder newBuilder(RequestLinkOrdersOuterClass$RequestLinkOrders prototype) {
      return (RequestLinkOrdersOuterClass$RequestLinkOrders$Builder)DEFAULT_INSTANCE.createBuilder(prototype);
   }

   private byte memoizedIsInitialized = 2;
   static final RequestLinkOrdersOuterClass$RequestLinkOrders DEFAULT_INSTANCE;
   private static volatile Parser<RequestLinkOrdersOuterClass$RequestLinkOrders> PARSER;

   static {
      RequestLinkOrdersOuterClass$RequestLinkOrders defaultInstance = new RequestLinkOrdersOuterClass$RequestLinkOrders();
      DEFAULT_INSTANCE = defaultInstance;
      GeneratedMessageLite.registerDefaultInstance(RequestLinkOrdersOuterClass$RequestLinkOrders.class, defaultInstance);
   }

   // Handles the operations the protobuf-lite runtime requests for this message type.
   protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
      switch (method) {
         case NEW_MUTABLE_INSTANCE:
            return new RequestLinkOrdersOuterClass$RequestLinkOrders();
         case NEW_BUILDER:
            return new RequestLinkOrdersOuterClass$RequestLinkOrders$Builder();
         case BUILD_MESSAGE_INFO: {
            Object[] objects = {"bitField0_", "basketId_", "userMsg_", "accountId_", "fcmId_", "ibId_", "templateId_"};
            return newMessageInfo(DEFAULT_INSTANCE, "\u0001\u0006\0\u0001\ueedc\r\ufb63\u0012\u0006\0\u0005\u0001\ueedc\r\u001a\ue698\u0010\u001a\uf998\u0012\u001a\uf99d\u0012\u001a\uf99e\u0012\u001a\ufb63\u0012\u1504\0", objects);
         }
         case GET_DEFAULT_INSTANCE:
            return DEFAULT_INSTANCE;
         case GET_PARSER: {
            Parser<RequestLinkOrdersOuterClass$RequestLinkOrders> parser = PARSER;
            if (parser == null) {
               synchronized (RequestLinkOrdersOuterClass$RequestLinkOrders.class) {
                  parser = PARSER;
                  if (parser == null) {
                     parser = new GeneratedMessageLite.DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                     PARSER = parser;
                  }
               }
            }
            return parser;
         }
         case GET_MEMOIZED_IS_INITIALIZED:
            return this.memoizedIsInitialized;
         case SET_MEMOIZED_IS_INITIALIZED:
            this.memoizedIsInitialized = (byte)(arg0 == null ? 0 : 1);
            return null;
         default:
            throw new UnsupportedOperationException();
      }
   }

   public static RequestLinkOrdersOuterClass$RequestLinkOrders getDefaultInstance() {
      return DEFAULT_INSTANCE;
   }

   public static Parser<RequestLinkOrdersOuterClass$RequestLinkOrders> parser() {
      return DEFAULT_INSTANCE.getParserForType();
   }
}
