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
import java.util.Objects;

public final class ResponseGetInstrumentByUnderlyingOuterClass$ResponseGetInstrumentByUnderlying
extends GeneratedMessageLite<ResponseGetInstrumentByUnderlyingOuterClass$ResponseGetInstrumentByUnderlying, ResponseGetInstrumentByUnderlyingOuterClass$ResponseGetInstrumentByUnderlying$Builder>
implements ResponseGetInstrumentByUnderlyingOuterClass$ResponseGetInstrumentByUnderlyingOrBuilder {
    private int bitField0_;
    public static final int TEMPLATE_ID_FIELD_NUMBER = 154467;
    private int templateId_;
    public static final int USER_MSG_FIELD_NUMBER = 132760;
    private Internal.ProtobufList<String> userMsg_ = GeneratedMessageLite.emptyProtobufList();
    public static final int RQ_HANDLER_RP_CODE_FIELD_NUMBER = 132764;
    private Internal.ProtobufList<String> rqHandlerRpCode_ = GeneratedMessageLite.emptyProtobufList();
    public static final int RP_CODE_FIELD_NUMBER = 132766;
    private Internal.ProtobufList<String> rpCode_ = GeneratedMessageLite.emptyProtobufList();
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

    private ResponseGetInstrumentByUnderlyingOuterClass$ResponseGetInstrumentByUnderlying() {
    }

    public boolean hasTemplateId() {
        return (this.bitField0_ & 1) != 0;
    }

    public int getTemplateId() {
        return this.templateId_;
    }

    void setTemplateId(int n) {
        this.bitField0_ |= 1;
        this.templateId_ = n;
    }

    void clearTemplateId() {
        this.bitField0_ &= 0xFFFFFFFE;
        this.templateId_ = 0;
    }

    public List<String> getUserMsgList() {
        return this.userMsg_;
    }

    public int getUserMsgCount() {
        return this.userMsg_.size();
    }

    public String getUserMsg(int n) {
        return (String)this.userMsg_.get(n);
    }

    public ByteString getUserMsgBytes(int n) {
        return ByteString.copyFromUtf8((String)this.userMsg_.get(n));
    }

    private void ensureUserMsgIsMutable() {
        Internal.ProtobufList<String> list = this.userMsg_;
        if (!list.isModifiable()) {
            this.userMsg_ = GeneratedMessageLite.mutableCopy(list);
        }
    }

    void setUserMsg(int n, String string) {
        Objects.requireNonNull(string);
        this.ensureUserMsgIsMutable();
        this.userMsg_.set(n, string);
    }

    void addUserMsg(String string) {
        Objects.requireNonNull(string);
        this.ensureUserMsgIsMutable();
        this.userMsg_.add(string);
    }

    void addAllUserMsg(Iterable<String> iterable) {
        this.ensureUserMsgIsMutable();
        AbstractMessageLite.addAll(iterable, this.userMsg_);
    }

    void clearUserMsg() {
        this.userMsg_ = GeneratedMessageLite.emptyProtobufList();
    }

    void addUserMsgBytes(ByteString byteString) {
        this.ensureUserMsgIsMutable();
        this.userMsg_.add(byteString.toStringUtf8());
    }

    public List<String> getRqHandlerRpCodeList() {
        return this.rqHandlerRpCode_;
    }

    public int getRqHandlerRpCodeCount() {
        return this.rqHandlerRpCode_.size();
    }

    public String getRqHandlerRpCode(int n) {
        return (String)this.rqHandlerRpCode_.get(n);
    }

    public ByteString getRqHandlerRpCodeBytes(int n) {
        return ByteString.copyFromUtf8((String)this.rqHandlerRpCode_.get(n));
    }

    private void ensureRqHandlerRpCodeIsMutable() {
        Internal.ProtobufList<String> list = this.rqHandlerRpCode_;
        if (!list.isModifiable()) {
            this.rqHandlerRpCode_ = GeneratedMessageLite.mutableCopy(list);
        }
    }

    void setRqHandlerRpCode(int n, String string) {
        Objects.requireNonNull(string);
        this.ensureRqHandlerRpCodeIsMutable();
        this.rqHandlerRpCode_.set(n, string);
    }

    void addRqHandlerRpCode(String string) {
        Objects.requireNonNull(string);
        this.ensureRqHandlerRpCodeIsMutable();
        this.rqHandlerRpCode_.add(string);
    }

    void addAllRqHandlerRpCode(Iterable<String> iterable) {
        this.ensureRqHandlerRpCodeIsMutable();
        AbstractMessageLite.addAll(iterable, this.rqHandlerRpCode_);
    }

    void clearRqHandlerRpCode() {
        this.rqHandlerRpCode_ = GeneratedMessageLite.emptyProtobufList();
    }

    void addRqHandlerRpCodeBytes(ByteString byteString) {
        this.ensureRqHandlerRpCodeIsMutable();
        this.rqHandlerRpCode_.add(byteString.toStringUtf8());
    }

    public List<String> getRpCodeList() {
        return this.rpCode_;
    }

    public int getRpCodeCount() {
        return this.rpCode_.size();
    }

    public String getRpCode(int n) {
        return (String)this.rpCode_.get(n);
    }

    public ByteString getRpCodeBytes(int n) {
        return ByteString.copyFromUtf8((String)this.rpCode_.get(n));
    }

    private void ensureRpCodeIsMutable() {
        Internal.ProtobufList<String> list = this.rpCode_;
        if (!list.isModifiable()) {
            this.rpCode_ = GeneratedMessageLite.mutableCopy(list);
        }
    }

    void setRpCode(int n, String string) {
        Objects.requireNonNull(string);
        this.ensureRpCodeIsMutable();
        this.rpCode_.set(n, string);
    }

    void addRpCode(String string) {
        Objects.requireNonNull(string);
        this.ensureRpCodeIsMutable();
        this.rpCode_.add(string);
    }

    void addAllRpCode(Iterable<String> iterable) {
        this.ensureRpCodeIsMutable();
        AbstractMessageLite.addAll(iterable, this.rpCode_);
    }

    void clearRpCode() {
        this.rpCode_ = GeneratedMessageLite.emptyProtobufList();
    }

    void addRpCodeBytes(ByteString byteString) {
        this.ensureRpCodeIsMutable();
        this.rpCode_.add(byteString.toStringUtf8());
    }

    public boolean hasPresenceBits() {
        return (this.bitField0_ & 2) != 0;
    }

    public int getPresenceBits() {
        return this.presenceBits_;
    }

    void setPresenceBits(int n) {
        this.bitField0_ |= 2;
        this.presenceBits_ = n;
    }

    void clearPresenceBits() {
        this.bitField0_ &= 0xFFFFFFFD;
        this.presenceBits_ = 0;
    }

    public boolean hasClearBits() {
        return (this.bitField0_ & 4) != 0;
    }

    public int getClearBits() {
        return this.clearBits_;
    }

    void setClearBits(int n) {
        this.bitField0_ |= 4;
        this.clearBits_ = n;
    }

    void clearClearBits() {
        this.bitField0_ &= 0xFFFFFFFB;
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

    void setSymbol(String string) {
        Objects.requireNonNull(string);
        this.bitField0_ |= 8;
        this.symbol_ = string;
    }

    void clearSymbol() {
        this.bitField0_ &= 0xFFFFFFF7;
        this.symbol_ = ResponseGetInstrumentByUnderlyingOuterClass$ResponseGetInstrumentByUnderlying.getDefaultInstance().getSymbol();
    }

    void setSymbolBytes(ByteString byteString) {
        this.symbol_ = byteString.toStringUtf8();
        this.bitField0_ |= 8;
    }

    public boolean hasExchange() {
        return (this.bitField0_ & 0x10) != 0;
    }

    public String getExchange() {
        return this.exchange_;
    }

    public ByteString getExchangeBytes() {
        return ByteString.copyFromUtf8(this.exchange_);
    }

    void setExchange(String string) {
        Objects.requireNonNull(string);
        this.bitField0_ |= 0x10;
        this.exchange_ = string;
    }

    void clearExchange() {
        this.bitField0_ &= 0xFFFFFFEF;
        this.exchange_ = ResponseGetInstrumentByUnderlyingOuterClass$ResponseGetInstrumentByUnderlying.getDefaultInstance().getExchange();
    }

    void setExchangeBytes(ByteString byteString) {
        this.exchange_ = byteString.toStringUtf8();
        this.bitField0_ |= 0x10;
    }

    public boolean hasExchangeSymbol() {
        return (this.bitField0_ & 0x20) != 0;
    }

    public String getExchangeSymbol() {
        return this.exchangeSymbol_;
    }

    public ByteString getExchangeSymbolBytes() {
        return ByteString.copyFromUtf8(this.exchangeSymbol_);
    }

    void setExchangeSymbol(String string) {
        Objects.requireNonNull(string);
        this.bitField0_ |= 0x20;
        this.exchangeSymbol_ = string;
    }

    void clearExchangeSymbol() {
        this.bitField0_ &= 0xFFFFFFDF;
        this.exchangeSymbol_ = ResponseGetInstrumentByUnderlyingOuterClass$ResponseGetInstrumentByUnderlying.getDefaultInstance().getExchangeSymbol();
    }

    void setExchangeSymbolBytes(ByteString byteString) {
        this.exchangeSymbol_ = byteString.toStringUtf8();
        this.bitField0_ |= 0x20;
    }

    public boolean hasSymbolName() {
        return (this.bitField0_ & 0x40) != 0;
    }

    public String getSymbolName() {
        return this.symbolName_;
    }

    public ByteString getSymbolNameBytes() {
        return ByteString.copyFromUtf8(this.symbolName_);
    }

    void setSymbolName(String string) {
        Objects.requireNonNull(string);
        this.bitField0_ |= 0x40;
        this.symbolName_ = string;
    }

    void clearSymbolName() {
        this.bitField0_ &= 0xFFFFFFBF;
        this.symbolName_ = ResponseGetInstrumentByUnderlyingOuterClass$ResponseGetInstrumentByUnderlying.getDefaultInstance().getSymbolName();
    }

    void setSymbolNameBytes(ByteString byteString) {
        this.symbolName_ = byteString.toStringUtf8();
        this.bitField0_ |= 0x40;
    }

    public boolean hasProductCode() {
        return (this.bitField0_ & 0x80) != 0;
    }

    public String getProductCode() {
        return this.productCode_;
    }

    public ByteString getProductCodeBytes() {
        return ByteString.copyFromUtf8(this.productCode_);
    }

    void setProductCode(String string) {
        Objects.requireNonNull(string);
        this.bitField0_ |= 0x80;
        this.productCode_ = string;
    }

    void clearProductCode() {
        this.bitField0_ &= 0xFFFFFF7F;
        this.productCode_ = ResponseGetInstrumentByUnderlyingOuterClass$ResponseGetInstrumentByUnderlying.getDefaultInstance().getProductCode();
    }

    void setProductCodeBytes(ByteString byteString) {
        this.productCode_ = byteString.toStringUtf8();
        this.bitField0_ |= 0x80;
    }

    public boolean hasInstrumentType() {
        return (this.bitField0_ & 0x100) != 0;
    }

    public String getInstrumentType() {
        return this.instrumentType_;
    }

    public ByteString getInstrumentTypeBytes() {
        return ByteString.copyFromUtf8(this.instrumentType_);
    }

    void setInstrumentType(String string) {
        Objects.requireNonNull(string);
        this.bitField0_ |= 0x100;
        this.instrumentType_ = string;
    }

    void clearInstrumentType() {
        this.bitField0_ &= 0xFFFFFEFF;
        this.instrumentType_ = ResponseGetInstrumentByUnderlyingOuterClass$ResponseGetInstrumentByUnderlying.getDefaultInstance().getInstrumentType();
    }

    void setInstrumentTypeBytes(ByteString byteString) {
        this.instrumentType_ = byteString.toStringUtf8();
        this.bitField0_ |= 0x100;
    }

    public boolean hasUnderlyingSymbol() {
        return (this.bitField0_ & 0x200) != 0;
    }

    public String getUnderlyingSymbol() {
        return this.underlyingSymbol_;
    }

    public ByteString getUnderlyingSymbolBytes() {
        return ByteString.copyFromUtf8(this.underlyingSymbol_);
    }

    void setUnderlyingSymbol(String string) {
        Objects.requireNonNull(string);
        this.bitField0_ |= 0x200;
        this.underlyingSymbol_ = string;
    }

    void clearUnderlyingSymbol() {
        this.bitField0_ &= 0xFFFFFDFF;
        this.underlyingSymbol_ = ResponseGetInstrumentByUnderlyingOuterClass$ResponseGetInstrumentByUnderlying.getDefaultInstance().getUnderlyingSymbol();
    }

    void setUnderlyingSymbolBytes(ByteString byteString) {
        this.underlyingSymbol_ = byteString.toStringUtf8();
        this.bitField0_ |= 0x200;
    }

    public boolean hasExpirationDate() {
        return (this.bitField0_ & 0x400) != 0;
    }

    public String getExpirationDate() {
        return this.expirationDate_;
    }

    public ByteString getExpirationDateBytes() {
        return ByteString.copyFromUtf8(this.expirationDate_);
    }

    void setExpirationDate(String string) {
        Objects.requireNonNull(string);
        this.bitField0_ |= 0x400;
        this.expirationDate_ = string;
    }

    void clearExpirationDate() {
        this.bitField0_ &= 0xFFFFFBFF;
        this.expirationDate_ = ResponseGetInstrumentByUnderlyingOuterClass$ResponseGetInstrumentByUnderlying.getDefaultInstance().getExpirationDate();
    }

    void setExpirationDateBytes(ByteString byteString) {
        this.expirationDate_ = byteString.toStringUtf8();
        this.bitField0_ |= 0x400;
    }

    public boolean hasCurrency() {
        return (this.bitField0_ & 0x800) != 0;
    }

    public String getCurrency() {
        return this.currency_;
    }

    public ByteString getCurrencyBytes() {
        return ByteString.copyFromUtf8(this.currency_);
    }

    void setCurrency(String string) {
        Objects.requireNonNull(string);
        this.bitField0_ |= 0x800;
        this.currency_ = string;
    }

    void clearCurrency() {
        this.bitField0_ &= 0xFFFFF7FF;
        this.currency_ = ResponseGetInstrumentByUnderlyingOuterClass$ResponseGetInstrumentByUnderlying.getDefaultInstance().getCurrency();
    }

    void setCurrencyBytes(ByteString byteString) {
        this.currency_ = byteString.toStringUtf8();
        this.bitField0_ |= 0x800;
    }

    public boolean hasPutCallIndicator() {
        return (this.bitField0_ & 0x1000) != 0;
    }

    public String getPutCallIndicator() {
        return this.putCallIndicator_;
    }

    public ByteString getPutCallIndicatorBytes() {
        return ByteString.copyFromUtf8(this.putCallIndicator_);
    }

    void setPutCallIndicator(String string) {
        Objects.requireNonNull(string);
        this.bitField0_ |= 0x1000;
        this.putCallIndicator_ = string;
    }

    void clearPutCallIndicator() {
        this.bitField0_ &= 0xFFFFEFFF;
        this.putCallIndicator_ = ResponseGetInstrumentByUnderlyingOuterClass$ResponseGetInstrumentByUnderlying.getDefaultInstance().getPutCallIndicator();
    }

    void setPutCallIndicatorBytes(ByteString byteString) {
        this.putCallIndicator_ = byteString.toStringUtf8();
        this.bitField0_ |= 0x1000;
    }

    public boolean hasTickSizeType() {
        return (this.bitField0_ & 0x2000) != 0;
    }

    public String getTickSizeType() {
        return this.tickSizeType_;
    }

    public ByteString getTickSizeTypeBytes() {
        return ByteString.copyFromUtf8(this.tickSizeType_);
    }

    void setTickSizeType(String string) {
        Objects.requireNonNull(string);
        this.bitField0_ |= 0x2000;
        this.tickSizeType_ = string;
    }

    void clearTickSizeType() {
        this.bitField0_ &= 0xFFFFDFFF;
        this.tickSizeType_ = ResponseGetInstrumentByUnderlyingOuterClass$ResponseGetInstrumentByUnderlying.getDefaultInstance().getTickSizeType();
    }

    void setTickSizeTypeBytes(ByteString byteString) {
        this.tickSizeType_ = byteString.toStringUtf8();
        this.bitField0_ |= 0x2000;
    }

    public boolean hasPriceDisplayFormat() {
        return (this.bitField0_ & 0x4000) != 0;
    }

    public String getPriceDisplayFormat() {
        return this.priceDisplayFormat_;
    }

    public ByteString getPriceDisplayFormatBytes() {
        return ByteString.copyFromUtf8(this.priceDisplayFormat_);
    }

    void setPriceDisplayFormat(String string) {
        Objects.requireNonNull(string);
        this.bitField0_ |= 0x4000;
        this.priceDisplayFormat_ = string;
    }

    void clearPriceDisplayFormat() {
        this.bitField0_ &= 0xFFFFBFFF;
        this.priceDisplayFormat_ = ResponseGetInstrumentByUnderlyingOuterClass$ResponseGetInstrumentByUnderlying.getDefaultInstance().getPriceDisplayFormat();
    }

    void setPriceDisplayFormatBytes(ByteString byteString) {
        this.priceDisplayFormat_ = byteString.toStringUtf8();
        this.bitField0_ |= 0x4000;
    }

    public boolean hasStrikePrice() {
        return (this.bitField0_ & 0x8000) != 0;
    }

    public double getStrikePrice() {
        return this.strikePrice_;
    }

    void setStrikePrice(double d) {
        this.bitField0_ |= 0x8000;
        this.strikePrice_ = d;
    }

    void clearStrikePrice() {
        this.bitField0_ &= 0xFFFF7FFF;
        this.strikePrice_ = 0.0;
    }

    public boolean hasFtoqPrice() {
        return (this.bitField0_ & 0x10000) != 0;
    }

    public double getFtoqPrice() {
        return this.ftoqPrice_;
    }

    void setFtoqPrice(double d) {
        this.bitField0_ |= 0x10000;
        this.ftoqPrice_ = d;
    }

    void clearFtoqPrice() {
        this.bitField0_ &= 0xFFFEFFFF;
        this.ftoqPrice_ = 0.0;
    }

    public boolean hasQtofPrice() {
        return (this.bitField0_ & 0x20000) != 0;
    }

    public double getQtofPrice() {
        return this.qtofPrice_;
    }

    void setQtofPrice(double d) {
        this.bitField0_ |= 0x20000;
        this.qtofPrice_ = d;
    }

    void clearQtofPrice() {
        this.bitField0_ &= 0xFFFDFFFF;
        this.qtofPrice_ = 0.0;
    }

    public boolean hasMinQpriceChange() {
        return (this.bitField0_ & 0x40000) != 0;
    }

    public double getMinQpriceChange() {
        return this.minQpriceChange_;
    }

    void setMinQpriceChange(double d) {
        this.bitField0_ |= 0x40000;
        this.minQpriceChange_ = d;
    }

    void clearMinQpriceChange() {
        this.bitField0_ &= 0xFFFBFFFF;
        this.minQpriceChange_ = 0.0;
    }

    public boolean hasMinFpriceChange() {
        return (this.bitField0_ & 0x80000) != 0;
    }

    public double getMinFpriceChange() {
        return this.minFpriceChange_;
    }

    void setMinFpriceChange(double d) {
        this.bitField0_ |= 0x80000;
        this.minFpriceChange_ = d;
    }

    void clearMinFpriceChange() {
        this.bitField0_ &= 0xFFF7FFFF;
        this.minFpriceChange_ = 0.0;
    }

    public boolean hasSinglePointValue() {
        return (this.bitField0_ & 0x100000) != 0;
    }

    public double getSinglePointValue() {
        return this.singlePointValue_;
    }

    void setSinglePointValue(double d) {
        this.bitField0_ |= 0x100000;
        this.singlePointValue_ = d;
    }

    void clearSinglePointValue() {
        this.bitField0_ &= 0xFFEFFFFF;
        this.singlePointValue_ = 0.0;
    }

    public static ResponseGetInstrumentByUnderlyingOuterClass$ResponseGetInstrumentByUnderlying parseFrom(ByteBuffer byteBuffer) throws com.google.protobuf.InvalidProtocolBufferException {
        return (ResponseGetInstrumentByUnderlyingOuterClass$ResponseGetInstrumentByUnderlying)GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteBuffer);
    }

    public static ResponseGetInstrumentByUnderlyingOuterClass$ResponseGetInstrumentByUnderlying parseFrom(ByteBuffer byteBuffer, ExtensionRegistryLite extensionRegistryLite) throws com.google.protobuf.InvalidProtocolBufferException {
        return (ResponseGetInstrumentByUnderlyingOuterClass$ResponseGetInstrumentByUnderlying)GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteBuffer, extensionRegistryLite);
    }

    public static ResponseGetInstrumentByUnderlyingOuterClass$ResponseGetInstrumentByUnderlying parseFrom(ByteString byteString) throws com.google.protobuf.InvalidProtocolBufferException {
        return (ResponseGetInstrumentByUnderlyingOuterClass$ResponseGetInstrumentByUnderlying)GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteString);
    }

    public static ResponseGetInstrumentByUnderlyingOuterClass$ResponseGetInstrumentByUnderlying parseFrom(ByteString byteString, ExtensionRegistryLite extensionRegistryLite) throws com.google.protobuf.InvalidProtocolBufferException {
        return (ResponseGetInstrumentByUnderlyingOuterClass$ResponseGetInstrumentByUnderlying)GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteString, extensionRegistryLite);
    }

    public static ResponseGetInstrumentByUnderlyingOuterClass$ResponseGetInstrumentByUnderlying parseFrom(byte[] byArray) throws com.google.protobuf.InvalidProtocolBufferException {
        return (ResponseGetInstrumentByUnderlyingOuterClass$ResponseGetInstrumentByUnderlying)GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byArray);
    }

    public static ResponseGetInstrumentByUnderlyingOuterClass$ResponseGetInstrumentByUnderlying parseFrom(byte[] byArray, ExtensionRegistryLite extensionRegistryLite) throws com.google.protobuf.InvalidProtocolBufferException {
        return (ResponseGetInstrumentByUnderlyingOuterClass$ResponseGetInstrumentByUnderlying)GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byArray, extensionRegistryLite);
    }

    public static ResponseGetInstrumentByUnderlyingOuterClass$ResponseGetInstrumentByUnderlying parseFrom(InputStream inputStream) throws java.io.IOException {
        return (ResponseGetInstrumentByUnderlyingOuterClass$ResponseGetInstrumentByUnderlying)GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, inputStream);
    }

    public static ResponseGetInstrumentByUnderlyingOuterClass$ResponseGetInstrumentByUnderlying parseFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistryLite) throws java.io.IOException {
        return (ResponseGetInstrumentByUnderlyingOuterClass$ResponseGetInstrumentByUnderlying)GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, inputStream, extensionRegistryLite);
    }

    public static ResponseGetInstrumentByUnderlyingOuterClass$ResponseGetInstrumentByUnderlying parseDelimitedFrom(InputStream inputStream) throws java.io.IOException {
        return (ResponseGetInstrumentByUnderlyingOuterClass$ResponseGetInstrumentByUnderlying)ResponseGetInstrumentByUnderlyingOuterClass$ResponseGetInstrumentByUnderlying.parseDelimitedFrom(DEFAULT_INSTANCE, inputStream);
    }

    public static ResponseGetInstrumentByUnderlyingOuterClass$ResponseGetInstrumentByUnderlying parseDelimitedFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistryLite) throws java.io.IOException {
        return (ResponseGetInstrumentByUnderlyingOuterClass$ResponseGetInstrumentByUnderlying)ResponseGetInstrumentByUnderlyingOuterClass$ResponseGetInstrumentByUnderlying.parseDelimitedFrom(DEFAULT_INSTANCE, inputStream, extensionRegistryLite);
    }

    public static ResponseGetInstrumentByUnderlyingOuterClass$ResponseGetInstrumentByUnderlying parseFrom(CodedInputStream codedInputStream) throws java.io.IOException {
        return (ResponseGetInstrumentByUnderlyingOuterClass$ResponseGetInstrumentByUnderlying)GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, codedInputStream);
    }

    public static ResponseGetInstrumentByUnderlyingOuterClass$ResponseGetInstrumentByUnderlying parseFrom(CodedInputStream codedInputStream, ExtensionRegistryLite extensionRegistryLite) throws java.io.IOException {
        return (ResponseGetInstrumentByUnderlyingOuterClass$ResponseGetInstrumentByUnderlying)GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, codedInputStream, extensionRegistryLite);
    }

    public static ResponseGetInstrumentByUnderlyingOuterClass$ResponseGetInstrumentByUnderlying$Builder newBuilder() {
        return (ResponseGetInstrumentByUnderlyingOuterClass$ResponseGetInstrumentByUnderlying$Builder)DEFAULT_INSTANCE.createBuilder();
    }

    public static ResponseGetInstrumentByUnderlyingOuterClass$ResponseGetInstrumentByUnderlying$Builder newBuilder(ResponseGetInstrumentByUnderlyingOuterClass$ResponseGetInstrumentByUnderlying prototype) {
        return (ResponseGetInstrumentByUnderlyingOuterClass$ResponseGetInstrumentByUnderlying$Builder)DEFAULT_INSTANCE.createBuilder(prototype);
    }

    private byte memoizedIsInitialized = 2;
    static final ResponseGetInstrumentByUnderlyingOuterClass$ResponseGetInstrumentByUnderlying DEFAULT_INSTANCE;
    private static volatile Parser PARSER;

    protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke methodToInvoke, Object object, Object object2) {
        switch (methodToInvoke) {
            case NEW_MUTABLE_INSTANCE: {
                return new ResponseGetInstrumentByUnderlyingOuterClass$ResponseGetInstrumentByUnderlying();
            }
            case NEW_BUILDER: {
                return new ResponseGetInstrumentByUnderlyingOuterClass$ResponseGetInstrumentByUnderlying$Builder();
            }
            case BUILD_MESSAGE_INFO: {
                return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE, "\u0001\u0018\u0000\u0001\ue6a3\f\ufbcb\u0012\u0018\u0000\u0003\u0001\ue6a3\f\u1008\u0006\ue6e2\f\u1000\u000f\ue6e3\f\u1008\n\ue70d\f\u1008\f\ue98d\f\u1008\u0007\ueaa2\f\u1008\t\uee14\r\u1008\u0003\uee15\r\u1008\u0004\uee22\r\u1008\u0005\uee24\r\u1008\b\ue698\u0010\u001a\ue69c\u0010\u001a\ue69e\u0010\u001a\ue692\u0012\u100b\u0001\ufa37\u0012\u1008\r\ufb0e\u0012\u1008\u000b\ufb10\u0012\u1000\u0010\ufb11\u0012\u1000\u0011\ufb12\u0012\u1000\u0012\ufb13\u0012\u1000\u0013\ufb15\u0012\u1000\u0014\ufb16\u0012\u1008\u000e\ufb63\u0012\u1504\u0000\ufbcb\u0012\u100b\u0002", new Object[]{"bitField0_", "symbolName_", "strikePrice_", "expirationDate_", "putCallIndicator_", "productCode_", "underlyingSymbol_", "symbol_", "exchange_", "exchangeSymbol_", "instrumentType_", "userMsg_", "rqHandlerRpCode_", "rpCode_", "presenceBits_", "tickSizeType_", "currency_", "ftoqPrice_", "qtofPrice_", "minQpriceChange_", "minFpriceChange_", "singlePointValue_", "priceDisplayFormat_", "templateId_", "clearBits_"});
            }
            case GET_DEFAULT_INSTANCE: {
                return DEFAULT_INSTANCE;
            }
            case GET_PARSER: {
                Parser parser = PARSER;
                if (parser == null) {
                    synchronized (ResponseGetInstrumentByUnderlyingOuterClass$ResponseGetInstrumentByUnderlying.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser = new GeneratedMessageLite.DefaultInstanceBasedParser(DEFAULT_INSTANCE);
                            PARSER = parser;
                        }
                    }
                }
                return parser;
            }
            case GET_MEMOIZED_IS_INITIALIZED: {
                return this.memoizedIsInitialized;
            }
            case SET_MEMOIZED_IS_INITIALIZED: {
                this.memoizedIsInitialized = (byte)(object == null ? 0 : 1);
                return null;
            }
        }
        throw new UnsupportedOperationException();
    }

    public static ResponseGetInstrumentByUnderlyingOuterClass$ResponseGetInstrumentByUnderlying getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static Parser<ResponseGetInstrumentByUnderlyingOuterClass$ResponseGetInstrumentByUnderlying> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }

    static {
        ResponseGetInstrumentByUnderlyingOuterClass$ResponseGetInstrumentByUnderlying defaultInstance;
        DEFAULT_INSTANCE = defaultInstance = new ResponseGetInstrumentByUnderlyingOuterClass$ResponseGetInstrumentByUnderlying();
        GeneratedMessageLite.registerDefaultInstance(ResponseGetInstrumentByUnderlyingOuterClass$ResponseGetInstrumentByUnderlying.class, defaultInstance);
    }
}
