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

public final class ResponseReferenceDataOuterClass$ResponseReferenceData extends GeneratedMessageLite<ResponseReferenceDataOuterClass$ResponseReferenceData, ResponseReferenceDataOuterClass$ResponseReferenceData$Builder> implements ResponseReferenceDataOuterClass$ResponseReferenceDataOrBuilder {
   private int bitField0_;
   public static final int TEMPLATE_ID_FIELD_NUMBER = 154467;
   private int templateId_;
   public static final int USER_MSG_FIELD_NUMBER = 132760;
   private Internal.ProtobufList<String> userMsg_;
   public static final int RP_CODE_FIELD_NUMBER = 132766;
   private Internal.ProtobufList<String> rpCode_;
   public static final int PRESENCE_BITS_FIELD_NUMBER = 149138;
   private int presenceBits_;
   public static final int CLEAR_BITS_FIELD_NUMBER = 154571;
   private int clearBits_;
   public static final int SYMBOL_FIELD_NUMBER = 110100;
   private String symbol_ = "";
   public static final int EXCHANGE_FIELD_NUMBER = 110101;
   private String exchange_ = "";
   public static final int EXCHANGE_SYMBOL_FIELD_NUMBER = 110114;
   private String exchangeSymbol_ = "";
   public static final int SYMBOL_NAME_FIELD_NUMBER = 100003;
   private String symbolName_ = "";
   public static final int TRADING_SYMBOL_FIELD_NUMBER = 157095;
   private String tradingSymbol_ = "";
   public static final int TRADING_EXCHANGE_FIELD_NUMBER = 157096;
   private String tradingExchange_ = "";
   public static final int PRODUCT_CODE_FIELD_NUMBER = 100749;
   private String productCode_ = "";
   public static final int INSTRUMENT_TYPE_FIELD_NUMBER = 110116;
   private String instrumentType_ = "";
   public static final int UNDERLYING_SYMBOL_FIELD_NUMBER = 101026;
   private String underlyingSymbol_ = "";
   public static final int EXPIRATION_DATE_FIELD_NUMBER = 100067;
   private String expirationDate_ = "";
   public static final int CURRENCY_FIELD_NUMBER = 154382;
   private String currency_ = "";
   public static final int PUT_CALL_INDICATOR_FIELD_NUMBER = 100109;
   private String putCallIndicator_ = "";
   public static final int TICK_SIZE_TYPE_FIELD_NUMBER = 154167;
   private String tickSizeType_ = "";
   public static final int PRICE_DISPLAY_FORMAT_FIELD_NUMBER = 154390;
   private String priceDisplayFormat_ = "";
   public static final int IS_TRADABLE_FIELD_NUMBER = 154844;
   private String isTradable_ = "";
   public static final int IS_UNDERLYING_FOR_BINARY_CONTRATS_FIELD_NUMBER = 154952;
   private String isUnderlyingForBinaryContrats_ = "";
   public static final int STRIKE_PRICE_FIELD_NUMBER = 100066;
   private double strikePrice_;
   public static final int FTOQ_PRICE_FIELD_NUMBER = 154384;
   private double ftoqPrice_;
   public static final int QTOF_PRICE_FIELD_NUMBER = 154385;
   private double qtofPrice_;
   public static final int MIN_QPRICE_CHANGE_FIELD_NUMBER = 154386;
   private double minQpriceChange_;
   public static final int MIN_FPRICE_CHANGE_FIELD_NUMBER = 154387;
   private double minFpriceChange_;
   public static final int SINGLE_POINT_VALUE_FIELD_NUMBER = 154389;
   private double singlePointValue_;

   private ResponseReferenceDataOuterClass$ResponseReferenceData() {
      this.userMsg_ = GeneratedMessageLite.emptyProtobufList();
      this.rpCode_ = GeneratedMessageLite.emptyProtobufList();
      this.symbol_ = "";
      this.exchange_ = "";
      this.exchangeSymbol_ = "";
      this.symbolName_ = "";
      this.tradingSymbol_ = "";
      this.tradingExchange_ = "";
      this.productCode_ = "";
      this.instrumentType_ = "";
      this.underlyingSymbol_ = "";
      this.expirationDate_ = "";
      this.currency_ = "";
      this.putCallIndicator_ = "";
      this.tickSizeType_ = "";
      this.priceDisplayFormat_ = "";
      this.isTradable_ = "";
      this.isUnderlyingForBinaryContrats_ = "";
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
      this.userMsg_ = GeneratedMessageLite.emptyProtobufList();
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
      this.rpCode_ = GeneratedMessageLite.emptyProtobufList();
   }

   final void addRpCodeBytes(ByteString value) {
      this.ensureRpCodeIsMutable();
      this.rpCode_.add(value.toStringUtf8());
   }

   public boolean hasPresenceBits() {
      return (this.bitField0_ & 2) != 0;
   }

   public int getPresenceBits() {
      return this.presenceBits_;
   }

   final void setPresenceBits(int value) {
      this.bitField0_ |= 2;
      this.presenceBits_ = value;
   }

   final void clearPresenceBits() {
      this.bitField0_ &= -3;
      this.presenceBits_ = 0;
   }

   public boolean hasClearBits() {
      return (this.bitField0_ & 4) != 0;
   }

   public int getClearBits() {
      return this.clearBits_;
   }

   final void setClearBits(int value) {
      this.bitField0_ |= 4;
      this.clearBits_ = value;
   }

   final void clearClearBits() {
      this.bitField0_ &= -5;
      this.clearBits_ = 0;
   }

   public boolean hasSymbol() {
      return (this.bitField0_ & 8) != 0;
   }

   public String getSymbol() {
      return this.symbol_;
   }

   public ByteString getSymbolBytes() {
      return ByteString.copyFromUtf8(this.symbol_);
   }

   final void setSymbol(String value) {
      value.getClass();
      this.bitField0_ |= 8;
      this.symbol_ = value;
   }

   final void clearSymbol() {
      this.bitField0_ &= -9;
      this.symbol_ = getDefaultInstance().getSymbol();
   }

   final void setSymbolBytes(ByteString value) {
      this.symbol_ = value.toStringUtf8();
      this.bitField0_ |= 8;
   }

   public boolean hasExchange() {
      return (this.bitField0_ & 16) != 0;
   }

   public String getExchange() {
      return this.exchange_;
   }

   public ByteString getExchangeBytes() {
      return ByteString.copyFromUtf8(this.exchange_);
   }

   final void setExchange(String value) {
      value.getClass();
      this.bitField0_ |= 16;
      this.exchange_ = value;
   }

   final void clearExchange() {
      this.bitField0_ &= -17;
      this.exchange_ = getDefaultInstance().getExchange();
   }

   final void setExchangeBytes(ByteString value) {
      this.exchange_ = value.toStringUtf8();
      this.bitField0_ |= 16;
   }

   public boolean hasExchangeSymbol() {
      return (this.bitField0_ & 32) != 0;
   }

   public String getExchangeSymbol() {
      return this.exchangeSymbol_;
   }

   public ByteString getExchangeSymbolBytes() {
      return ByteString.copyFromUtf8(this.exchangeSymbol_);
   }

   final void setExchangeSymbol(String value) {
      value.getClass();
      this.bitField0_ |= 32;
      this.exchangeSymbol_ = value;
   }

   final void clearExchangeSymbol() {
      this.bitField0_ &= -33;
      this.exchangeSymbol_ = getDefaultInstance().getExchangeSymbol();
   }

   final void setExchangeSymbolBytes(ByteString value) {
      this.exchangeSymbol_ = value.toStringUtf8();
      this.bitField0_ |= 32;
   }

   public boolean hasSymbolName() {
      return (this.bitField0_ & 64) != 0;
   }

   public String getSymbolName() {
      return this.symbolName_;
   }

   public ByteString getSymbolNameBytes() {
      return ByteString.copyFromUtf8(this.symbolName_);
   }

   final void setSymbolName(String value) {
      value.getClass();
      this.bitField0_ |= 64;
      this.symbolName_ = value;
   }

   final void clearSymbolName() {
      this.bitField0_ &= -65;
      this.symbolName_ = getDefaultInstance().getSymbolName();
   }

   final void setSymbolNameBytes(ByteString value) {
      this.symbolName_ = value.toStringUtf8();
      this.bitField0_ |= 64;
   }

   public boolean hasTradingSymbol() {
      return (this.bitField0_ & 128) != 0;
   }

   public String getTradingSymbol() {
      return this.tradingSymbol_;
   }

   public ByteString getTradingSymbolBytes() {
      return ByteString.copyFromUtf8(this.tradingSymbol_);
   }

   final void setTradingSymbol(String value) {
      value.getClass();
      this.bitField0_ |= 128;
      this.tradingSymbol_ = value;
   }

   final void clearTradingSymbol() {
      this.bitField0_ &= -129;
      this.tradingSymbol_ = getDefaultInstance().getTradingSymbol();
   }

   final void setTradingSymbolBytes(ByteString value) {
      this.tradingSymbol_ = value.toStringUtf8();
      this.bitField0_ |= 128;
   }

   public boolean hasTradingExchange() {
      return (this.bitField0_ & 256) != 0;
   }

   public String getTradingExchange() {
      return this.tradingExchange_;
   }

   public ByteString getTradingExchangeBytes() {
      return ByteString.copyFromUtf8(this.tradingExchange_);
   }

   final void setTradingExchange(String value) {
      value.getClass();
      this.bitField0_ |= 256;
      this.tradingExchange_ = value;
   }

   final void clearTradingExchange() {
      this.bitField0_ &= -257;
      this.tradingExchange_ = getDefaultInstance().getTradingExchange();
   }

   final void setTradingExchangeBytes(ByteString value) {
      this.tradingExchange_ = value.toStringUtf8();
      this.bitField0_ |= 256;
   }

   public boolean hasProductCode() {
      return (this.bitField0_ & 512) != 0;
   }

   public String getProductCode() {
      return this.productCode_;
   }

   public ByteString getProductCodeBytes() {
      return ByteString.copyFromUtf8(this.productCode_);
   }

   final void setProductCode(String value) {
      value.getClass();
      this.bitField0_ |= 512;
      this.productCode_ = value;
   }

   final void clearProductCode() {
      this.bitField0_ &= -513;
      this.productCode_ = getDefaultInstance().getProductCode();
   }

   final void setProductCodeBytes(ByteString value) {
      this.productCode_ = value.toStringUtf8();
      this.bitField0_ |= 512;
   }

   public boolean hasInstrumentType() {
      return (this.bitField0_ & 1024) != 0;
   }

   public String getInstrumentType() {
      return this.instrumentType_;
   }

   public ByteString getInstrumentTypeBytes() {
      return ByteString.copyFromUtf8(this.instrumentType_);
   }

   final void setInstrumentType(String value) {
      value.getClass();
      this.bitField0_ |= 1024;
      this.instrumentType_ = value;
   }

   final void clearInstrumentType() {
      this.bitField0_ &= -1025;
      this.instrumentType_ = getDefaultInstance().getInstrumentType();
   }

   final void setInstrumentTypeBytes(ByteString value) {
      this.instrumentType_ = value.toStringUtf8();
      this.bitField0_ |= 1024;
   }

   public boolean hasUnderlyingSymbol() {
      return (this.bitField0_ & 2048) != 0;
   }

   public String getUnderlyingSymbol() {
      return this.underlyingSymbol_;
   }

   public ByteString getUnderlyingSymbolBytes() {
      return ByteString.copyFromUtf8(this.underlyingSymbol_);
   }

   final void setUnderlyingSymbol(String value) {
      value.getClass();
      this.bitField0_ |= 2048;
      this.underlyingSymbol_ = value;
   }

   final void clearUnderlyingSymbol() {
      this.bitField0_ &= -2049;
      this.underlyingSymbol_ = getDefaultInstance().getUnderlyingSymbol();
   }

   final void setUnderlyingSymbolBytes(ByteString value) {
      this.underlyingSymbol_ = value.toStringUtf8();
      this.bitField0_ |= 2048;
   }

   public boolean hasExpirationDate() {
      return (this.bitField0_ & 4096) != 0;
   }

   public String getExpirationDate() {
      return this.expirationDate_;
   }

   public ByteString getExpirationDateBytes() {
      return ByteString.copyFromUtf8(this.expirationDate_);
   }

   final void setExpirationDate(String value) {
      value.getClass();
      this.bitField0_ |= 4096;
      this.expirationDate_ = value;
   }

   final void clearExpirationDate() {
      this.bitField0_ &= -4097;
      this.expirationDate_ = getDefaultInstance().getExpirationDate();
   }

   final void setExpirationDateBytes(ByteString value) {
      this.expirationDate_ = value.toStringUtf8();
      this.bitField0_ |= 4096;
   }

   public boolean hasCurrency() {
      return (this.bitField0_ & 8192) != 0;
   }

   public String getCurrency() {
      return this.currency_;
   }

   public ByteString getCurrencyBytes() {
      return ByteString.copyFromUtf8(this.currency_);
   }

   final void setCurrency(String value) {
      value.getClass();
      this.bitField0_ |= 8192;
      this.currency_ = value;
   }

   final void clearCurrency() {
      this.bitField0_ &= -8193;
      this.currency_ = getDefaultInstance().getCurrency();
   }

   final void setCurrencyBytes(ByteString value) {
      this.currency_ = value.toStringUtf8();
      this.bitField0_ |= 8192;
   }

   public boolean hasPutCallIndicator() {
      return (this.bitField0_ & 16384) != 0;
   }

   public String getPutCallIndicator() {
      return this.putCallIndicator_;
   }

   public ByteString getPutCallIndicatorBytes() {
      return ByteString.copyFromUtf8(this.putCallIndicator_);
   }

   final void setPutCallIndicator(String value) {
      value.getClass();
      this.bitField0_ |= 16384;
      this.putCallIndicator_ = value;
   }

   final void clearPutCallIndicator() {
      this.bitField0_ &= -16385;
      this.putCallIndicator_ = getDefaultInstance().getPutCallIndicator();
   }

   final void setPutCallIndicatorBytes(ByteString value) {
      this.putCallIndicator_ = value.toStringUtf8();
      this.bitField0_ |= 16384;
   }

   public boolean hasTickSizeType() {
      return (this.bitField0_ & '耀') != 0;
   }

   public String getTickSizeType() {
      return this.tickSizeType_;
   }

   public ByteString getTickSizeTypeBytes() {
      return ByteString.copyFromUtf8(this.tickSizeType_);
   }

   final void setTickSizeType(String value) {
      value.getClass();
      this.bitField0_ |= '耀';
      this.tickSizeType_ = value;
   }

   final void clearTickSizeType() {
      this.bitField0_ &= -32769;
      this.tickSizeType_ = getDefaultInstance().getTickSizeType();
   }

   final void setTickSizeTypeBytes(ByteString value) {
      this.tickSizeType_ = value.toStringUtf8();
      this.bitField0_ |= '耀';
   }

   public boolean hasPriceDisplayFormat() {
      return (this.bitField0_ & 65536) != 0;
   }

   public String getPriceDisplayFormat() {
      return this.priceDisplayFormat_;
   }

   public ByteString getPriceDisplayFormatBytes() {
      return ByteString.copyFromUtf8(this.priceDisplayFormat_);
   }

   final void setPriceDisplayFormat(String value) {
      value.getClass();
      this.bitField0_ |= 65536;
      this.priceDisplayFormat_ = value;
   }

   final void clearPriceDisplayFormat() {
      this.bitField0_ &= -65537;
      this.priceDisplayFormat_ = getDefaultInstance().getPriceDisplayFormat();
   }

   final void setPriceDisplayFormatBytes(ByteString value) {
      this.priceDisplayFormat_ = value.toStringUtf8();
      this.bitField0_ |= 65536;
   }

   public boolean hasIsTradable() {
      return (this.bitField0_ & 131072) != 0;
   }

   public String getIsTradable() {
      return this.isTradable_;
   }

   public ByteString getIsTradableBytes() {
      return ByteString.copyFromUtf8(this.isTradable_);
   }

   final void setIsTradable(String value) {
      value.getClass();
      this.bitField0_ |= 131072;
      this.isTradable_ = value;
   }

   final void clearIsTradable() {
      this.bitField0_ &= -131073;
      this.isTradable_ = getDefaultInstance().getIsTradable();
   }

   final void setIsTradableBytes(ByteString value) {
      this.isTradable_ = value.toStringUtf8();
      this.bitField0_ |= 131072;
   }

   public boolean hasIsUnderlyingForBinaryContrats() {
      return (this.bitField0_ & 262144) != 0;
   }

   public String getIsUnderlyingForBinaryContrats() {
      return this.isUnderlyingForBinaryContrats_;
   }

   public ByteString getIsUnderlyingForBinaryContratsBytes() {
      return ByteString.copyFromUtf8(this.isUnderlyingForBinaryContrats_);
   }

   final void setIsUnderlyingForBinaryContrats(String value) {
      value.getClass();
      this.bitField0_ |= 262144;
      this.isUnderlyingForBinaryContrats_ = value;
   }

   final void clearIsUnderlyingForBinaryContrats() {
      this.bitField0_ &= -262145;
      this.isUnderlyingForBinaryContrats_ = getDefaultInstance().getIsUnderlyingForBinaryContrats();
   }

   final void setIsUnderlyingForBinaryContratsBytes(ByteString value) {
      this.isUnderlyingForBinaryContrats_ = value.toStringUtf8();
      this.bitField0_ |= 262144;
   }

   public boolean hasStrikePrice() {
      return (this.bitField0_ & 524288) != 0;
   }

   public double getStrikePrice() {
      return this.strikePrice_;
   }

   final void setStrikePrice(double value) {
      this.bitField0_ |= 524288;
      this.strikePrice_ = value;
   }

   final void clearStrikePrice() {
      this.bitField0_ &= -524289;
      this.strikePrice_ = 0.0D;
   }

   public boolean hasFtoqPrice() {
      return (this.bitField0_ & 1048576) != 0;
   }

   public double getFtoqPrice() {
      return this.ftoqPrice_;
   }

   final void setFtoqPrice(double value) {
      this.bitField0_ |= 1048576;
      this.ftoqPrice_ = value;
   }

   final void clearFtoqPrice() {
      this.bitField0_ &= -1048577;
      this.ftoqPrice_ = 0.0D;
   }

   public boolean hasQtofPrice() {
      return (this.bitField0_ & 2097152) != 0;
   }

   public double getQtofPrice() {
      return this.qtofPrice_;
   }

   final void setQtofPrice(double value) {
      this.bitField0_ |= 2097152;
      this.qtofPrice_ = value;
   }

   final void clearQtofPrice() {
      this.bitField0_ &= -2097153;
      this.qtofPrice_ = 0.0D;
   }

   public boolean hasMinQpriceChange() {
      return (this.bitField0_ & 4194304) != 0;
   }

   public double getMinQpriceChange() {
      return this.minQpriceChange_;
   }

   final void setMinQpriceChange(double value) {
      this.bitField0_ |= 4194304;
      this.minQpriceChange_ = value;
   }

   final void clearMinQpriceChange() {
      this.bitField0_ &= -4194305;
      this.minQpriceChange_ = 0.0D;
   }

   public boolean hasMinFpriceChange() {
      return (this.bitField0_ & 8388608) != 0;
   }

   public double getMinFpriceChange() {
      return this.minFpriceChange_;
   }

   final void setMinFpriceChange(double value) {
      this.bitField0_ |= 8388608;
      this.minFpriceChange_ = value;
   }

   final void clearMinFpriceChange() {
      this.bitField0_ &= -8388609;
      this.minFpriceChange_ = 0.0D;
   }

   public boolean hasSinglePointValue() {
      return (this.bitField0_ & 16777216) != 0;
   }

   public double getSinglePointValue() {
      return this.singlePointValue_;
   }

   final void setSinglePointValue(double value) {
      this.bitField0_ |= 16777216;
      this.singlePointValue_ = value;
   }

   final void clearSinglePointValue() {
      this.bitField0_ &= -16777217;
      this.singlePointValue_ = 0.0D;
   }

   public static ResponseReferenceDataOuterClass$ResponseReferenceData parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
      return (ResponseReferenceDataOuterClass$ResponseReferenceData)GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
   }

   public static ResponseReferenceDataOuterClass$ResponseReferenceData parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
      return (ResponseReferenceDataOuterClass$ResponseReferenceData)GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
   }

   public static ResponseReferenceDataOuterClass$ResponseReferenceData parseFrom(ByteString data) throws InvalidProtocolBufferException {
      return (ResponseReferenceDataOuterClass$ResponseReferenceData)GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
   }

   public static ResponseReferenceDataOuterClass$ResponseReferenceData parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
      return (ResponseReferenceDataOuterClass$ResponseReferenceData)GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
   }

   public static ResponseReferenceDataOuterClass$ResponseReferenceData parseFrom(byte[] data) throws InvalidProtocolBufferException {
      return (ResponseReferenceDataOuterClass$ResponseReferenceData)GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
   }

   public static ResponseReferenceDataOuterClass$ResponseReferenceData parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
      return (ResponseReferenceDataOuterClass$ResponseReferenceData)GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
   }

   public static ResponseReferenceDataOuterClass$ResponseReferenceData parseFrom(InputStream input) throws IOException {
      return (ResponseReferenceDataOuterClass$ResponseReferenceData)GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
   }

   public static ResponseReferenceDataOuterClass$ResponseReferenceData parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
      return (ResponseReferenceDataOuterClass$ResponseReferenceData)GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
   }

   public static ResponseReferenceDataOuterClass$ResponseReferenceData parseDelimitedFrom(InputStream input) throws IOException {
      return (ResponseReferenceDataOuterClass$ResponseReferenceData)parseDelimitedFrom(DEFAULT_INSTANCE, input);
   }

   public static ResponseReferenceDataOuterClass$ResponseReferenceData parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
      return (ResponseReferenceDataOuterClass$ResponseReferenceData)parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
   }

   public static ResponseReferenceDataOuterClass$ResponseReferenceData parseFrom(CodedInputStream input) throws IOException {
      return (ResponseReferenceDataOuterClass$ResponseReferenceData)GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
   }

   public static ResponseReferenceDataOuterClass$ResponseReferenceData parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
      return (ResponseReferenceDataOuterClass$ResponseReferenceData)GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
   }

   public static ResponseReferenceDataOuterClass$ResponseReferenceData$Builder newBuilder() {
      return (ResponseReferenceDataOuterClass$ResponseReferenceData$Builder)DEFAULT_INSTANCE.createBuilder();
   }

   public static ResponseReferenceDataOuterClass$ResponseReferenceData$Builder newBuilder(ResponseReferenceDataOuterClass$ResponseReferenceData prototype) {
      return (ResponseReferenceDataOuterClass$ResponseReferenceData$Builder)DEFAULT_INSTANCE.createBuilder(prototype);
   }

   private byte memoizedIsInitialized = 2;
   static final ResponseReferenceDataOuterClass$ResponseReferenceData DEFAULT_INSTANCE;
   private static volatile Parser<ResponseReferenceDataOuterClass$ResponseReferenceData> PARSER;

   static {
      ResponseReferenceDataOuterClass$ResponseReferenceData defaultInstance = new ResponseReferenceDataOuterClass$ResponseReferenceData();
      DEFAULT_INSTANCE = defaultInstance;
      GeneratedMessageLite.registerDefaultInstance(ResponseReferenceDataOuterClass$ResponseReferenceData.class, defaultInstance);
   }

   protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
      switch(method) {
      case NEW_MUTABLE_INSTANCE:
         return new ResponseReferenceDataOuterClass$ResponseReferenceData();
      case NEW_BUILDER:
         return new ResponseReferenceDataOuterClass$ResponseReferenceData$Builder();
      case BUILD_MESSAGE_INFO:
         Object[] objects = new Object[]{"bitField0_", "symbolName_", "strikePrice_", "expirationDate_", "putCallIndicator_", "productCode_", "underlyingSymbol_", "symbol_", "exchange_", "exchangeSymbol_", "instrumentType_", "userMsg_", "rpCode_", "presenceBits_", "tickSizeType_", "currency_", "ftoqPrice_", "qtofPrice_", "minQpriceChange_", "minFpriceChange_", "singlePointValue_", "priceDisplayFormat_", "templateId_", "clearBits_", "isTradable_", "isUnderlyingForBinaryContrats_", "tradingSymbol_", "tradingExchange_"};
         String info = "\u0001\u001b\u0000\u0001\ue6a3\f\ue5a8\u0013\u001b\u0000\u0002\u0001\ue6a3\f\u1008\u0006\ue6e2\f\u1000\u0013\ue6e3\f\u1008\f\ue70d\f\u1008\u000e\ue98d\f\u1008\t\ueaa2\f\u1008\u000b\uee14\r\u1008\u0003\uee15\r\u1008\u0004\uee22\r\u1008\u0005\uee24\r\u1008\n\ue698\u0010\u001a\ue69e\u0010\u001a\ue692\u0012\u100b\u0001\ufa37\u0012\u1008\u000f\ufb0e\u0012\u1008\r\ufb10\u0012\u1000\u0014\ufb11\u0012\u1000\u0015\ufb12\u0012\u1000\u0016\ufb13\u0012\u1000\u0017\ufb15\u0012\u1000\u0018\ufb16\u0012\u1008\u0010\ufb63\u0012\u1504\u0000\ufbcb\u0012\u100b\u0002\ufcdc\u0012\u1008\u0011\ufd48\u0012\u1008\u0012\ue5a7\u0013\u1008\u0007\ue5a8\u0013\u1008\b";
         return newMessageInfo(DEFAULT_INSTANCE, info, objects);
      case GET_DEFAULT_INSTANCE:
         return DEFAULT_INSTANCE;
      case GET_PARSER:
         Parser<ResponseReferenceDataOuterClass$ResponseReferenceData> parser = PARSER;
         if (parser == null) {
            synchronized(ResponseReferenceDataOuterClass$ResponseReferenceData.class) {
               parser = PARSER;
               if (parser == null) {
                  parser = new DefaultInstanceBasedParser(DEFAULT_INSTANCE);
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

   public static ResponseReferenceDataOuterClass$ResponseReferenceData getDefaultInstance() {
      return DEFAULT_INSTANCE;
   }

   public static Parser<ResponseReferenceDataOuterClass$ResponseReferenceData> parser() {
      return DEFAULT_INSTANCE.getParserForType();
   }
}
