package com.melsanex.platform.service.cts.proto;

import com.google.protobuf.AbstractMessageLite;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.GeneratedMessageLite$DefaultInstanceBasedParser;
import com.google.protobuf.GeneratedMessageLite$MethodToInvoke;
import com.google.protobuf.Internal$ProtobufList;
import com.google.protobuf.Parser;

import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.List;

public final class Orderrouting$OrderRevise extends GeneratedMessageLite<Orderrouting$OrderRevise, Orderrouting$OrderRevise$Builder> implements Orderrouting$OrderReviseOrBuilder {
   public static final int USER_ID_FIELD_NUMBER = 1;
   private String userId_ = "";
   public static final int ACCOUNT_ID_FIELD_NUMBER = 2;
   private String accountId_ = "";
   public static final int MARKET_ID_FIELD_NUMBER = 3;
   private String marketId_ = "";
   public static final int MANUAL_ORDER_INDICATOR_FIELD_NUMBER = 4;
   private boolean manualOrderIndicator_;
   public static final int REVISIONS_FIELD_NUMBER = 5;
   private Internal$ProtobufList<Orderrouting$OrderRevise$Revise> revisions_ = emptyProtobufList();
   static final Orderrouting$OrderRevise DEFAULT_INSTANCE;
   private static volatile Parser<Orderrouting$OrderRevise> PARSER;

   private Orderrouting$OrderRevise() {
   }

   @Override
   public String getUserId() {
      return this.userId_;
   }

   @Override
   public ByteString getUserIdBytes() {
      return ByteString.copyFromUtf8(this.userId_);
   }

   final void setUserId(String value) {
      value.getClass();
      this.userId_ = value;
   }

   final void clearUserId() {
      this.userId_ = getDefaultInstance().getUserId();
   }

   final void setUserIdBytes(ByteString value) {
      AbstractMessageLite.checkByteStringIsUtf8(value);
      this.userId_ = value.toStringUtf8();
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
      value.getClass();
      this.accountId_ = value;
   }

   final void clearAccountId() {
      this.accountId_ = getDefaultInstance().getAccountId();
   }

   final void setAccountIdBytes(ByteString value) {
      AbstractMessageLite.checkByteStringIsUtf8(value);
      this.accountId_ = value.toStringUtf8();
   }

   @Override
   public String getMarketId() {
      return this.marketId_;
   }

   @Override
   public ByteString getMarketIdBytes() {
      return ByteString.copyFromUtf8(this.marketId_);
   }

   final void setMarketId(String value) {
      value.getClass();
      this.marketId_ = value;
   }

   final void clearMarketId() {
      this.marketId_ = getDefaultInstance().getMarketId();
   }

   final void setMarketIdBytes(ByteString value) {
      AbstractMessageLite.checkByteStringIsUtf8(value);
      this.marketId_ = value.toStringUtf8();
   }

   @Override
   public boolean getManualOrderIndicator() {
      return this.manualOrderIndicator_;
   }

   final void setManualOrderIndicator(boolean value) {
      this.manualOrderIndicator_ = value;
   }

   final void clearManualOrderIndicator() {
      this.manualOrderIndicator_ = false;
   }

   @Override
   public List<Orderrouting$OrderRevise$Revise> getRevisionsList() {
      return this.revisions_;
   }

   public List<? extends Orderrouting$OrderRevise$ReviseOrBuilder> getRevisionsOrBuilderList() {
      return this.revisions_;
   }

   @Override
   public int getRevisionsCount() {
      return this.revisions_.size();
   }

   @Override
   public Orderrouting$OrderRevise$Revise getRevisions(int index) {
      return (Orderrouting$OrderRevise$Revise)this.revisions_.get(index);
   }

   public Orderrouting$OrderRevise$ReviseOrBuilder getRevisionsOrBuilder(int index) {
      return (Orderrouting$OrderRevise$ReviseOrBuilder)this.revisions_.get(index);
   }

   private void ensureRevisionsIsMutable() {
      Internal$ProtobufList<Orderrouting$OrderRevise$Revise> tmp = this.revisions_;
      if (!tmp.isModifiable()) {
         this.revisions_ = GeneratedMessageLite.mutableCopy(tmp);
      }

   }

   final void setRevisions(int index, Orderrouting$OrderRevise$Revise value) {
      value.getClass();
      this.ensureRevisionsIsMutable();
      this.revisions_.set(index, value);
   }

   final void addRevisions(Orderrouting$OrderRevise$Revise value) {
      value.getClass();
      this.ensureRevisionsIsMutable();
      this.revisions_.add(value);
   }

   final void addRevisions(int index, Orderrouting$OrderRevise$Revise value) {
      value.getClass();
      this.ensureRevisionsIsMutable();
      this.revisions_.add(index, value);
   }

   final void addAllRevisions(Iterable<? extends Orderrouting$OrderRevise$Revise> values) {
      this.ensureRevisionsIsMutable();
      AbstractMessageLite.addAll(values, this.revisions_);
   }

   final void clearRevisions() {
      this.revisions_ = emptyProtobufList();
   }

   final void removeRevisions(int index) {
      this.ensureRevisionsIsMutable();
      this.revisions_.remove(index);
   }

   public static Orderrouting$OrderRevise parseFrom(ByteBuffer data) {
      return (Orderrouting$OrderRevise)GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
   }

   public static Orderrouting$OrderRevise parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry) {
      return (Orderrouting$OrderRevise)GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
   }

   public static Orderrouting$OrderRevise parseFrom(ByteString data) {
      return (Orderrouting$OrderRevise)GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
   }

   public static Orderrouting$OrderRevise parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) {
      return (Orderrouting$OrderRevise)GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
   }

   public static Orderrouting$OrderRevise parseFrom(byte[] data) {
      return (Orderrouting$OrderRevise)GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
   }

   public static Orderrouting$OrderRevise parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) {
      return (Orderrouting$OrderRevise)GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
   }

   public static Orderrouting$OrderRevise parseFrom(InputStream input) {
      return (Orderrouting$OrderRevise)GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
   }

   public static Orderrouting$OrderRevise parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) {
      return (Orderrouting$OrderRevise)GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
   }

   public static Orderrouting$OrderRevise parseDelimitedFrom(InputStream input) {
      return (Orderrouting$OrderRevise)parseDelimitedFrom(DEFAULT_INSTANCE, input);
   }

   public static Orderrouting$OrderRevise parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) {
      return (Orderrouting$OrderRevise)parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
   }

   public static Orderrouting$OrderRevise parseFrom(CodedInputStream input) {
      return (Orderrouting$OrderRevise)GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
   }

   public static Orderrouting$OrderRevise parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) {
      return (Orderrouting$OrderRevise)GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
   }

   public static Orderrouting$OrderRevise$Builder newBuilder() {
      return (Orderrouting$OrderRevise$Builder)DEFAULT_INSTANCE.createBuilder();
   }

   public static Orderrouting$OrderRevise$Builder newBuilder(Orderrouting$OrderRevise prototype) {
      return (Orderrouting$OrderRevise$Builder)DEFAULT_INSTANCE.createBuilder(prototype);
   }

   protected final Object dynamicMethod(GeneratedMessageLite$MethodToInvoke method, Object arg0, Object arg1) {
      switch(method) {
      case NEW_MUTABLE_INSTANCE:
         return new Orderrouting$OrderRevise();
      case NEW_BUILDER:
         return new Orderrouting$OrderRevise$Builder();
      case BUILD_MESSAGE_INFO:
         Object[] objects = new Object[]{"userId_", "accountId_", "marketId_", "manualOrderIndicator_", "revisions_", Orderrouting$OrderRevise$Revise.class};
         String info = "\u0000\u0005\u0000\u0000\u0001\u0005\u0005\u0000\u0001\u0000\u0001Ȉ\u0002Ȉ\u0003Ȉ\u0004\u0007\u0005\u001b";
         return newMessageInfo(DEFAULT_INSTANCE, info, objects);
      case GET_DEFAULT_INSTANCE:
         return DEFAULT_INSTANCE;
      case GET_PARSER:
         Parser<Orderrouting$OrderRevise> parser = PARSER;
         if (parser == null) {
            synchronized(Orderrouting$OrderRevise.class) {
               parser = PARSER;
               if (parser == null) {
                  parser = new GeneratedMessageLite$DefaultInstanceBasedParser(DEFAULT_INSTANCE);
                  PARSER = parser;
               }
            }
         }

         return parser;
      case GET_MEMOIZED_IS_INITIALIZED:
         return (byte) 1;
      default:
         throw null;
      }
   }

   public static Orderrouting$OrderRevise getDefaultInstance() {
      return DEFAULT_INSTANCE;
   }

   public static Parser<Orderrouting$OrderRevise> parser() {
      return DEFAULT_INSTANCE.getParserForType();
   }

   static {
      Orderrouting$OrderRevise defaultInstance = new Orderrouting$OrderRevise();
      DEFAULT_INSTANCE = defaultInstance;
      GeneratedMessageLite.registerDefaultInstance(Orderrouting$OrderRevise.class, defaultInstance);
   }
}
