package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.ByteString;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Internal;

import java.util.List;

/**
 * This message is used to modify an order.
 */
public final class RequestModifyOrderOuterClass$RequestModifyOrder extends
        GeneratedMessageLite<RequestModifyOrderOuterClass$RequestModifyOrder,
                RequestModifyOrderOuterClass$RequestModifyOrder$Builder> implements
        RequestModifyOrderOuterClass$RequestModifyOrderOrBuilder {
    private int bitField0_;

    private RequestModifyOrderOuterClass$RequestModifyOrder() {
        userMsg_ = emptyProtobufList();
        windowName_ = "";
        fcmId_ = "";
        ibId_ = "";
        accountId_ = "";
        basketId_ = "";
        symbol_ = "";
        exchange_ = "";
        priceType_ = 1;
        manualOrAuto_ = 1;
        ifTouchedSymbol_ = "";
        ifTouchedExchange_ = "";
        ifTouchedCondition_ = 1;
        ifTouchedPriceField_ = 1;
    }

    @Override
    public boolean hasTemplateId() {
        return ((bitField0_ & 0x00000001) != 0);
    }

    @Override
    public int getTemplateId() {
        return templateId_;
    }

    final void setTemplateId(int value) {
        bitField0_ |= 0x00000001;
        templateId_ = value;
    }

    final void clearTemplateId() {
        bitField0_ = (bitField0_ & ~0x00000001);
        templateId_ = 0;
    }

    public static final int TEMPLATE_ID_FIELD_NUMBER = 154467;
    private int templateId_;
    @Override
    public List<String> getUserMsgList() {
        return userMsg_;
    }

    @Override
    public int getUserMsgCount() {
        return userMsg_.size();
    }

    @Override
    public String getUserMsg(int index) {
        return userMsg_.get(index);
    }

    @Override
    public com.google.protobuf.ByteString
    getUserMsgBytes(int index) {
        return com.google.protobuf.ByteString.copyFromUtf8(
                userMsg_.get(index));
    }
    private void ensureUserMsgIsMutable() {
        Internal.ProtobufList<String> tmp = userMsg_;
        if (!tmp.isModifiable()) {
            userMsg_ =
                    com.google.protobuf.GeneratedMessageLite.mutableCopy(tmp);
        }
    }

    final void setUserMsg(
            int index, String value) {
        value.getClass();
        ensureUserMsgIsMutable();
        userMsg_.set(index, value);
    }

    final void addUserMsg(String value) {
        value.getClass();
        ensureUserMsgIsMutable();
        userMsg_.add(value);
    }

    final void addAllUserMsg(
            Iterable<String> values) {
        ensureUserMsgIsMutable();
        com.google.protobuf.AbstractMessageLite.addAll(
                values, userMsg_);
    }

    final void clearUserMsg() {
        userMsg_ = emptyProtobufList();
    }

    final void addUserMsgBytes(
            com.google.protobuf.ByteString value) {
        ensureUserMsgIsMutable();
        userMsg_.add(value.toStringUtf8());
    }

    public static final int USER_MSG_FIELD_NUMBER = 132760;
    private Internal.ProtobufList<String> userMsg_;

    @Override
    public boolean hasWindowName() {
        return ((bitField0_ & 0x00000002) != 0);
    }

    /**
     * <code>optional string window_name = 154629;</code>
     * @return The windowName.
     */
    @Override
    public String getWindowName() {
        return windowName_;
    }

    /**
     * <code>optional string window_name = 154629;</code>
     * @return The bytes for windowName.
     */
    @Override
    public com.google.protobuf.ByteString
    getWindowNameBytes() {
        return com.google.protobuf.ByteString.copyFromUtf8(windowName_);
    }

    /**
     * <code>optional string window_name = 154629;</code>
     * @param value The windowName to set.
     */
    final void setWindowName(
            String value) {
        value.getClass();
        bitField0_ |= 0x00000002;
        windowName_ = value;
    }

    /**
     * <code>optional string window_name = 154629;</code>
     */
    final void clearWindowName() {
        bitField0_ = (bitField0_ & ~0x00000002);
        windowName_ = getDefaultInstance().getWindowName();
    }

    /**
     * <code>optional string window_name = 154629;</code>
     * @param value The bytes for windowName to set.
     */
    final void setWindowNameBytes(
            com.google.protobuf.ByteString value) {
        windowName_ = value.toStringUtf8();
        bitField0_ |= 0x00000002;
    }

    public static final int WINDOW_NAME_FIELD_NUMBER = 154629;
    private String windowName_;
    @Override
    public boolean hasFcmId() {
        return ((bitField0_ & 0x00000004) != 0);
    }
    /**
     * <code>optional string fcm_id = 154013;</code>
     * @return The fcmId.
     */
    @Override
    public String getFcmId() {
        return fcmId_;
    }
    /**
     * <code>optional string fcm_id = 154013;</code>
     * @return The bytes for fcmId.
     */
    @Override
    public com.google.protobuf.ByteString
    getFcmIdBytes() {
        return com.google.protobuf.ByteString.copyFromUtf8(fcmId_);
    }
    /**
     * <code>optional string fcm_id = 154013;</code>
     * @param value The fcmId to set.
     */
    final void setFcmId(
            String value) {
        value.getClass();
        bitField0_ |= 0x00000004;
        fcmId_ = value;
    }
    /**
     * <code>optional string fcm_id = 154013;</code>
     */
    final void clearFcmId() {
        bitField0_ = (bitField0_ & ~0x00000004);
        fcmId_ = getDefaultInstance().getFcmId();
    }
    /**
     * <code>optional string fcm_id = 154013;</code>
     * @param value The bytes for fcmId to set.
     */
    final void setFcmIdBytes(
            com.google.protobuf.ByteString value) {
        fcmId_ = value.toStringUtf8();
        bitField0_ |= 0x00000004;
    }
    public static final int FCM_ID_FIELD_NUMBER = 154013;
    private String fcmId_;

    @Override
    public boolean hasIbId() {
        return ((bitField0_ & 0x00000008) != 0);
    }
    /**
     * <code>optional string ib_id = 154014;</code>
     * @return The ibId.
     */
    @Override
    public String getIbId() {
        return ibId_;
    }
    /**
     * <code>optional string ib_id = 154014;</code>
     * @return The bytes for ibId.
     */
    @Override
    public com.google.protobuf.ByteString
    getIbIdBytes() {
        return com.google.protobuf.ByteString.copyFromUtf8(ibId_);
    }
    /**
     * <code>optional string ib_id = 154014;</code>
     * @param value The ibId to set.
     */
    final void setIbId(
            String value) {
        value.getClass();
        bitField0_ |= 0x00000008;
        ibId_ = value;
    }
    /**
     * <code>optional string ib_id = 154014;</code>
     */
    final void clearIbId() {
        bitField0_ = (bitField0_ & ~0x00000008);
        ibId_ = getDefaultInstance().getIbId();
    }
    /**
     * <code>optional string ib_id = 154014;</code>
     * @param value The bytes for ibId to set.
     */
    final void setIbIdBytes(
            com.google.protobuf.ByteString value) {
        ibId_ = value.toStringUtf8();
        bitField0_ |= 0x00000008;
    }
    public static final int IB_ID_FIELD_NUMBER = 154014;
    private String ibId_;
    @Override
    public boolean hasAccountId() {
        return ((bitField0_ & 0x00000010) != 0);
    }
    /**
     * <pre>
     * Order Account identifier.
     * </pre>
     *
     * <code>optional string account_id = 154008;</code>
     * @return The accountId.
     */
    @Override
    public String getAccountId() {
        return accountId_;
    }
    /**
     * <pre>
     * Order Account identifier.
     * </pre>
     *
     * <code>optional string account_id = 154008;</code>
     * @return The bytes for accountId.
     */
    @Override
    public com.google.protobuf.ByteString
    getAccountIdBytes() {
        return com.google.protobuf.ByteString.copyFromUtf8(accountId_);
    }
    /**
     * <pre>
     * Order Account identifier.
     * </pre>
     *
     * <code>optional string account_id = 154008;</code>
     * @param value The accountId to set.
     */
    final void setAccountId(
            String value) {
        value.getClass();
        bitField0_ |= 0x00000010;
        accountId_ = value;
    }
    /**
     * <pre>
     * Order Account identifier.
     * </pre>
     *
     * <code>optional string account_id = 154008;</code>
     */
    final void clearAccountId() {
        bitField0_ = (bitField0_ & ~0x00000010);
        accountId_ = getDefaultInstance().getAccountId();
    }
    /**
     * <pre>
     * Order Account identifier.
     * </pre>
     *
     * <code>optional string account_id = 154008;</code>
     * @param value The bytes for accountId to set.
     */
    final void setAccountIdBytes(
            com.google.protobuf.ByteString value) {
        accountId_ = value.toStringUtf8();
        bitField0_ |= 0x00000010;
    }
    public static final int ACCOUNT_ID_FIELD_NUMBER = 154008;
    private String accountId_;
    @Override
    public boolean hasBasketId() {
        return ((bitField0_ & 0x00000020) != 0);
    }
    /**
     * <code>optional string basket_id = 110300;</code>
     * @return The basketId.
     */
    @Override
    public String getBasketId() {
        return basketId_;
    }
    /**
     * <code>optional string basket_id = 110300;</code>
     * @return The bytes for basketId.
     */
    @Override
    public com.google.protobuf.ByteString
    getBasketIdBytes() {
        return com.google.protobuf.ByteString.copyFromUtf8(basketId_);
    }
    /**
     * <code>optional string basket_id = 110300;</code>
     * @param value The basketId to set.
     */
    final void setBasketId(
            String value) {
        value.getClass();
        bitField0_ |= 0x00000020;
        basketId_ = value;
    }
    /**
     * <code>optional string basket_id = 110300;</code>
     */
    final void clearBasketId() {
        bitField0_ = (bitField0_ & ~0x00000020);
        basketId_ = getDefaultInstance().getBasketId();
    }
    /**
     * <code>optional string basket_id = 110300;</code>
     * @param value The bytes for basketId to set.
     */
    final void setBasketIdBytes(
            com.google.protobuf.ByteString value) {
        basketId_ = value.toStringUtf8();
        bitField0_ |= 0x00000020;
    }
    public static final int BASKET_ID_FIELD_NUMBER = 110300;
    private String basketId_;
    @Override
    public boolean hasSymbol() {
        return ((bitField0_ & 0x00000040) != 0);
    }
    /**
     * <code>optional string symbol = 110100;</code>
     * @return The symbol.
     */
    @Override
    public String getSymbol() {
        return symbol_;
    }
    /**
     * <code>optional string symbol = 110100;</code>
     * @return The bytes for symbol.
     */
    @Override
    public com.google.protobuf.ByteString
    getSymbolBytes() {
        return com.google.protobuf.ByteString.copyFromUtf8(symbol_);
    }
    /**
     * <code>optional string symbol = 110100;</code>
     * @param value The symbol to set.
     */
    final void setSymbol(
            String value) {
        value.getClass();
        bitField0_ |= 0x00000040;
        symbol_ = value;
    }
    /**
     * <code>optional string symbol = 110100;</code>
     */
    final void clearSymbol() {
        bitField0_ = (bitField0_ & ~0x00000040);
        symbol_ = getDefaultInstance().getSymbol();
    }
    /**
     * <code>optional string symbol = 110100;</code>
     * @param value The bytes for symbol to set.
     */
    final void setSymbolBytes(
            com.google.protobuf.ByteString value) {
        symbol_ = value.toStringUtf8();
        bitField0_ |= 0x00000040;
    }
    public static final int SYMBOL_FIELD_NUMBER = 110100;
    private String symbol_;
    @Override
    public boolean hasExchange() {
        return ((bitField0_ & 0x00000080) != 0);
    }
    /**
     * <code>optional string exchange = 110101;</code>
     * @return The exchange.
     */
    @Override
    public String getExchange() {
        return exchange_;
    }
    /**
     * <code>optional string exchange = 110101;</code>
     * @return The bytes for exchange.
     */
    @Override
    public com.google.protobuf.ByteString
    getExchangeBytes() {
        return com.google.protobuf.ByteString.copyFromUtf8(exchange_);
    }
    /**
     * <code>optional string exchange = 110101;</code>
     * @param value The exchange to set.
     */
    final void setExchange(
            String value) {
        value.getClass();
        bitField0_ |= 0x00000080;
        exchange_ = value;
    }
    /**
     * <code>optional string exchange = 110101;</code>
     */
    final void clearExchange() {
        bitField0_ = (bitField0_ & ~0x00000080);
        exchange_ = getDefaultInstance().getExchange();
    }
    /**
     * <code>optional string exchange = 110101;</code>
     * @param value The bytes for exchange to set.
     */
    final void setExchangeBytes(
            com.google.protobuf.ByteString value) {
        exchange_ = value.toStringUtf8();
        bitField0_ |= 0x00000080;
    }
    public static final int EXCHANGE_FIELD_NUMBER = 110101;
    private String exchange_;
    @Override
    public boolean hasQuantity() {
        return ((bitField0_ & 0x00000100) != 0);
    }
    /**
     * <pre>
     * Quantity
     * </pre>
     *
     * <code>optional int32 quantity = 112004;</code>
     * @return The quantity.
     */
    @Override
    public int getQuantity() {
        return quantity_;
    }
    /**
     * <pre>
     * Quantity
     * </pre>
     *
     * <code>optional int32 quantity = 112004;</code>
     * @param value The quantity to set.
     */
    final void setQuantity(int value) {
        bitField0_ |= 0x00000100;
        quantity_ = value;
    }
    /**
     * <pre>
     * Quantity
     * </pre>
     *
     * <code>optional int32 quantity = 112004;</code>
     */
    final void clearQuantity() {
        bitField0_ = (bitField0_ & ~0x00000100);
        quantity_ = 0;
    }
    public static final int QUANTITY_FIELD_NUMBER = 112004;
    private int quantity_;
    @Override
    public boolean hasPrice() {
        return ((bitField0_ & 0x00000200) != 0);
    }
    /**
     * <code>optional double price = 110306;</code>
     * @return The price.
     */
    @Override
    public double getPrice() {
        return price_;
    }
    /**
     * <code>optional double price = 110306;</code>
     * @param value The price to set.
     */
    final void setPrice(double value) {
        bitField0_ |= 0x00000200;
        price_ = value;
    }
    /**
     * <code>optional double price = 110306;</code>
     */
    final void clearPrice() {
        bitField0_ = (bitField0_ & ~0x00000200);
        price_ = 0D;
    }
    public static final int PRICE_FIELD_NUMBER = 110306;
    private double price_;
    @Override
    public boolean hasTriggerPrice() {
        return ((bitField0_ & 0x00000400) != 0);
    }
    /**
     * <code>optional double trigger_price = 149247;</code>
     * @return The triggerPrice.
     */
    @Override
    public double getTriggerPrice() {
        return triggerPrice_;
    }
    /**
     * <code>optional double trigger_price = 149247;</code>
     * @param value The triggerPrice to set.
     */
    final void setTriggerPrice(double value) {
        bitField0_ |= 0x00000400;
        triggerPrice_ = value;
    }
    /**
     * <code>optional double trigger_price = 149247;</code>
     */
    final void clearTriggerPrice() {
        bitField0_ = (bitField0_ & ~0x00000400);
        triggerPrice_ = 0D;
    }
    public static final int TRIGGER_PRICE_FIELD_NUMBER = 149247;
    private double triggerPrice_;

    @Override
    public boolean hasPriceType() {
        return ((bitField0_ & 0x00000800) != 0);
    }
    /**
     * <code>optional .rti.RequestModifyOrder.PriceType price_type = 112008;</code>
     * @return The priceType.
     */
    @Override
    public RequestModifyOrderOuterClass$RequestModifyOrder$PriceType getPriceType() {
        RequestModifyOrderOuterClass$RequestModifyOrder$PriceType result = RequestModifyOrderOuterClass$RequestModifyOrder$PriceType.forNumber(priceType_);
        return result == null ? RequestModifyOrderOuterClass$RequestModifyOrder$PriceType.LIMIT : result;
    }
    /**
     * <code>optional .rti.RequestModifyOrder.PriceType price_type = 112008;</code>
     * @param value The priceType to set.
     */
    final void setPriceType(RequestModifyOrderOuterClass$RequestModifyOrder$PriceType value) {
        priceType_ = value.getNumber();
        bitField0_ |= 0x00000800;
    }
    /**
     * <code>optional .rti.RequestModifyOrder.PriceType price_type = 112008;</code>
     */
    final void clearPriceType() {
        bitField0_ = (bitField0_ & ~0x00000800);
        priceType_ = 1;
    }
    public static final int PRICE_TYPE_FIELD_NUMBER = 112008;
    private int priceType_;

    @Override
    public boolean hasManualOrAuto() {
        return ((bitField0_ & 0x00001000) != 0);
    }
    /**
     * <code>optional .rti.RequestModifyOrder.OrderPlacement manual_or_auto = 154710;</code>
     * @return The manualOrAuto.
     */
    @Override
    public RequestModifyOrderOuterClass$RequestModifyOrder$OrderPlacement getManualOrAuto() {
        RequestModifyOrderOuterClass$RequestModifyOrder$OrderPlacement result = RequestModifyOrderOuterClass$RequestModifyOrder$OrderPlacement.forNumber(manualOrAuto_);
        return result == null ? RequestModifyOrderOuterClass$RequestModifyOrder$OrderPlacement.MANUAL : result;
    }
    /**
     * <code>optional .rti.RequestModifyOrder.OrderPlacement manual_or_auto = 154710;</code>
     * @param value The manualOrAuto to set.
     */
    final void setManualOrAuto(RequestModifyOrderOuterClass$RequestModifyOrder$OrderPlacement value) {
        manualOrAuto_ = value.getNumber();
        bitField0_ |= 0x00001000;
    }
    /**
     * <code>optional .rti.RequestModifyOrder.OrderPlacement manual_or_auto = 154710;</code>
     */
    final void clearManualOrAuto() {
        bitField0_ = (bitField0_ & ~0x00001000);
        manualOrAuto_ = 1;
    }
    public static final int MANUAL_OR_AUTO_FIELD_NUMBER = 154710;
    private int manualOrAuto_;
    @Override
    public boolean hasTrailingStop() {
        return ((bitField0_ & 0x00002000) != 0);
    }
    /**
     * <code>optional bool trailing_stop = 157063;</code>
     * @return The trailingStop.
     */
    @Override
    public boolean getTrailingStop() {
        return trailingStop_;
    }
    /**
     * <code>optional bool trailing_stop = 157063;</code>
     * @param value The trailingStop to set.
     */
    final void setTrailingStop(boolean value) {
        bitField0_ |= 0x00002000;
        trailingStop_ = value;
    }
    /**
     * <code>optional bool trailing_stop = 157063;</code>
     */
    final void clearTrailingStop() {
        bitField0_ = (bitField0_ & ~0x00002000);
        trailingStop_ = false;
    }
    public static final int TRAILING_STOP_FIELD_NUMBER = 157063;
    private boolean trailingStop_;
    @Override
    public boolean hasTrailByTicks() {
        return ((bitField0_ & 0x00004000) != 0);
    }
    /**
     * <pre>
     * Value to trail by
     * </pre>
     *
     * <code>optional int32 trail_by_ticks = 157064;</code>
     * @return The trailByTicks.
     */
    @Override
    public int getTrailByTicks() {
        return trailByTicks_;
    }
    /**
     * <pre>
     * Value to trail by
     * </pre>
     *
     * <code>optional int32 trail_by_ticks = 157064;</code>
     * @param value The trailByTicks to set.
     */
    final void setTrailByTicks(int value) {
        bitField0_ |= 0x00004000;
        trailByTicks_ = value;
    }
    /**
     * <pre>
     * Value to trail by
     * </pre>
     *
     * <code>optional int32 trail_by_ticks = 157064;</code>
     */
    final void clearTrailByTicks() {
        bitField0_ = (bitField0_ & ~0x00004000);
        trailByTicks_ = 0;
    }
    public static final int TRAIL_BY_TICKS_FIELD_NUMBER = 157064;
    private int trailByTicks_;
    @Override
    public boolean hasIfTouchedSymbol() {
        return ((bitField0_ & 0x00008000) != 0);
    }
    /**
     * <pre>
     * If Touched order symbol
     * </pre>
     *
     * <code>optional string if_touched_symbol = 154451;</code>
     * @return The ifTouchedSymbol.
     */
    @Override
    public String getIfTouchedSymbol() {
        return ifTouchedSymbol_;
    }
    /**
     * <pre>
     * If Touched order symbol
     * </pre>
     *
     * <code>optional string if_touched_symbol = 154451;</code>
     * @return The bytes for ifTouchedSymbol.
     */
    @Override
    public com.google.protobuf.ByteString
    getIfTouchedSymbolBytes() {
        return com.google.protobuf.ByteString.copyFromUtf8(ifTouchedSymbol_);
    }
    /**
     * <pre>
     * If Touched order symbol
     * </pre>
     *
     * <code>optional string if_touched_symbol = 154451;</code>
     * @param value The ifTouchedSymbol to set.
     */
    final void setIfTouchedSymbol(
            String value) {
        value.getClass();
        bitField0_ |= 0x00008000;
        ifTouchedSymbol_ = value;
    }
    /**
     * <pre>
     * If Touched order symbol
     * </pre>
     *
     * <code>optional string if_touched_symbol = 154451;</code>
     */
    final void clearIfTouchedSymbol() {
        bitField0_ = (bitField0_ & ~0x00008000);
        ifTouchedSymbol_ = getDefaultInstance().getIfTouchedSymbol();
    }
    /**
     * <pre>
     * If Touched order symbol
     * </pre>
     *
     * <code>optional string if_touched_symbol = 154451;</code>
     * @param value The bytes for ifTouchedSymbol to set.
     */
    final void setIfTouchedSymbolBytes(
            com.google.protobuf.ByteString value) {
        ifTouchedSymbol_ = value.toStringUtf8();
        bitField0_ |= 0x00008000;
    }
    public static final int IF_TOUCHED_SYMBOL_FIELD_NUMBER = 154451;
    private String ifTouchedSymbol_;
    @Override
    public boolean hasIfTouchedExchange() {
        return ((bitField0_ & 0x00010000) != 0);
    }
    /**
     * <code>optional string if_touched_exchange = 154452;</code>
     * @return The ifTouchedExchange.
     */
    @Override
    public String getIfTouchedExchange() {
        return ifTouchedExchange_;
    }
    /**
     * <code>optional string if_touched_exchange = 154452;</code>
     * @return The bytes for ifTouchedExchange.
     */
    @Override
    public com.google.protobuf.ByteString
    getIfTouchedExchangeBytes() {
        return com.google.protobuf.ByteString.copyFromUtf8(ifTouchedExchange_);
    }
    /**
     * <code>optional string if_touched_exchange = 154452;</code>
     * @param value The ifTouchedExchange to set.
     */
    final void setIfTouchedExchange(
            String value) {
        value.getClass();
        bitField0_ |= 0x00010000;
        ifTouchedExchange_ = value;
    }
    /**
     * <code>optional string if_touched_exchange = 154452;</code>
     */
    final void clearIfTouchedExchange() {
        bitField0_ = (bitField0_ & ~0x00010000);
        ifTouchedExchange_ = getDefaultInstance().getIfTouchedExchange();
    }
    /**
     * <code>optional string if_touched_exchange = 154452;</code>
     * @param value The bytes for ifTouchedExchange to set.
     */
    final void setIfTouchedExchangeBytes(
            com.google.protobuf.ByteString value) {
        ifTouchedExchange_ = value.toStringUtf8();
        bitField0_ |= 0x00010000;
    }
    public static final int IF_TOUCHED_EXCHANGE_FIELD_NUMBER = 154452;
    private String ifTouchedExchange_;
    @Override
    public boolean hasIfTouchedCondition() {
        return ((bitField0_ & 0x00020000) != 0);
    }
    /**
     * <code>optional .rti.RequestModifyOrder.Condition if_touched_condition = 154453;</code>
     * @return The ifTouchedCondition.
     */
    @Override
    public RequestModifyOrderOuterClass$RequestModifyOrder$Condition getIfTouchedCondition() {
        RequestModifyOrderOuterClass$RequestModifyOrder$Condition result = RequestModifyOrderOuterClass$RequestModifyOrder$Condition.forNumber(ifTouchedCondition_);
        return result == null ? RequestModifyOrderOuterClass$RequestModifyOrder$Condition.EQUAL_TO : result;
    }
    /**
     * <code>optional .rti.RequestModifyOrder.Condition if_touched_condition = 154453;</code>
     * @param value The ifTouchedCondition to set.
     */
    final void setIfTouchedCondition(RequestModifyOrderOuterClass$RequestModifyOrder$Condition value) {
        ifTouchedCondition_ = value.getNumber();
        bitField0_ |= 0x00020000;
    }
    /**
     * <code>optional .rti.RequestModifyOrder.Condition if_touched_condition = 154453;</code>
     */
    final void clearIfTouchedCondition() {
        bitField0_ = (bitField0_ & ~0x00020000);
        ifTouchedCondition_ = 1;
    }
    public static final int IF_TOUCHED_CONDITION_FIELD_NUMBER = 154453;
    private int ifTouchedCondition_;
    @Override
    public boolean hasIfTouchedPriceField() {
        return ((bitField0_ & 0x00040000) != 0);
    }

    /**
     * <code>optional .rti.RequestModifyOrder.PriceField if_touched_price_field = 154454;</code>
     * @return The ifTouchedPriceField.
     */
    @Override
    public RequestModifyOrderOuterClass$RequestModifyOrder$PriceField getIfTouchedPriceField() {
        RequestModifyOrderOuterClass$RequestModifyOrder$PriceField result = RequestModifyOrderOuterClass$RequestModifyOrder$PriceField.forNumber(ifTouchedPriceField_);
        return result == null ? RequestModifyOrderOuterClass$RequestModifyOrder$PriceField.BID_PRICE : result;
    }
    /**
     * <code>optional .rti.RequestModifyOrder.PriceField if_touched_price_field = 154454;</code>
     * @param value The ifTouchedPriceField to set.
     */
    final void setIfTouchedPriceField(RequestModifyOrderOuterClass$RequestModifyOrder$PriceField value) {
        ifTouchedPriceField_ = value.getNumber();
        bitField0_ |= 0x00040000;
    }
    /**
     * <code>optional .rti.RequestModifyOrder.PriceField if_touched_price_field = 154454;</code>
     */
    final void clearIfTouchedPriceField() {
        bitField0_ = (bitField0_ & ~0x00040000);
        ifTouchedPriceField_ = 1;
    }
    public static final int IF_TOUCHED_PRICE_FIELD_FIELD_NUMBER = 154454;
    private int ifTouchedPriceField_;

    @Override
    public boolean hasIfTouchedPrice() {
        return ((bitField0_ & 0x00080000) != 0);
    }
    /**
     * <code>optional double if_touched_price = 153632;</code>
     * @return The ifTouchedPrice.
     */
    @Override
    public double getIfTouchedPrice() {
        return ifTouchedPrice_;
    }
    /**
     * <code>optional double if_touched_price = 153632;</code>
     * @param value The ifTouchedPrice to set.
     */
    final void setIfTouchedPrice(double value) {
        bitField0_ |= 0x00080000;
        ifTouchedPrice_ = value;
    }
    /**
     * <code>optional double if_touched_price = 153632;</code>
     */
    final void clearIfTouchedPrice() {
        bitField0_ = (bitField0_ & ~0x00080000);
        ifTouchedPrice_ = 0D;
    }
    public static final int IF_TOUCHED_PRICE_FIELD_NUMBER = 153632;
    private double ifTouchedPrice_;

    public static RequestModifyOrderOuterClass$RequestModifyOrder parseFrom(
            java.nio.ByteBuffer data)
            throws com.google.protobuf.InvalidProtocolBufferException {
        return com.google.protobuf.GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data);
    }
    public static RequestModifyOrderOuterClass$RequestModifyOrder parseFrom(
            java.nio.ByteBuffer data,
            com.google.protobuf.ExtensionRegistryLite extensionRegistry)
            throws com.google.protobuf.InvalidProtocolBufferException {
        return com.google.protobuf.GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static RequestModifyOrderOuterClass$RequestModifyOrder parseFrom(
            ByteString data)
            throws com.google.protobuf.InvalidProtocolBufferException {
        return com.google.protobuf.GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data);
    }
    public static RequestModifyOrderOuterClass$RequestModifyOrder parseFrom(
            com.google.protobuf.ByteString data,
            com.google.protobuf.ExtensionRegistryLite extensionRegistry)
            throws com.google.protobuf.InvalidProtocolBufferException {
        return com.google.protobuf.GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static RequestModifyOrderOuterClass$RequestModifyOrder parseFrom(byte[] data)
            throws com.google.protobuf.InvalidProtocolBufferException {
        return com.google.protobuf.GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data);
    }
    public static RequestModifyOrderOuterClass$RequestModifyOrder parseFrom(
            byte[] data,
            com.google.protobuf.ExtensionRegistryLite extensionRegistry)
            throws com.google.protobuf.InvalidProtocolBufferException {
        return com.google.protobuf.GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static RequestModifyOrderOuterClass$RequestModifyOrder parseFrom(java.io.InputStream input)
            throws java.io.IOException {
        return com.google.protobuf.GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, input);
    }
    public static RequestModifyOrderOuterClass$RequestModifyOrder parseFrom(
            java.io.InputStream input,
            com.google.protobuf.ExtensionRegistryLite extensionRegistry)
            throws java.io.IOException {
        return com.google.protobuf.GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static RequestModifyOrderOuterClass$RequestModifyOrder parseDelimitedFrom(java.io.InputStream input)
            throws java.io.IOException {
        return parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }
    public static RequestModifyOrderOuterClass$RequestModifyOrder parseDelimitedFrom(
            java.io.InputStream input,
            com.google.protobuf.ExtensionRegistryLite extensionRegistry)
            throws java.io.IOException {
        return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static RequestModifyOrderOuterClass$RequestModifyOrder parseFrom(
            com.google.protobuf.CodedInputStream input)
            throws java.io.IOException {
        return com.google.protobuf.GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, input);
    }
    public static RequestModifyOrderOuterClass$RequestModifyOrder parseFrom(
            com.google.protobuf.CodedInputStream input,
            com.google.protobuf.ExtensionRegistryLite extensionRegistry)
            throws java.io.IOException {
        return com.google.protobuf.GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static RequestModifyOrderOuterClass$RequestModifyOrder$Builder newBuilder() {
        return (RequestModifyOrderOuterClass$RequestModifyOrder$Builder) DEFAULT_INSTANCE.createBuilder();
    }
    public static RequestModifyOrderOuterClass$RequestModifyOrder$Builder newBuilder(RequestModifyOrderOuterClass$RequestModifyOrder prototype) {
        return DEFAULT_INSTANCE.createBuilder(prototype);
    }

    @Override
    protected final Object dynamicMethod(
            com.google.protobuf.GeneratedMessageLite.MethodToInvoke method,
            Object firstArg, Object secondArg) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE: {
                return new RequestModifyOrderOuterClass$RequestModifyOrder();
            }
            case NEW_BUILDER: {
                return new RequestModifyOrderOuterClass$RequestModifyOrder$Builder();
            }
            case BUILD_MESSAGE_INFO: {
                Object[] objects = new Object[] {
                        "bitField0_",
                        "symbol_",
                        "exchange_",
                        "basketId_",
                        "price_",
                        "quantity_",
                        "priceType_",
                        RequestModifyOrderOuterClass$RequestModifyOrder$PriceType.internalGetVerifier(),
                        "userMsg_",
                        "triggerPrice_",
                        "ifTouchedPrice_",
                        "accountId_",
                        "fcmId_",
                        "ibId_",
                        "ifTouchedSymbol_",
                        "ifTouchedExchange_",
                        "ifTouchedCondition_",
                        RequestModifyOrderOuterClass$RequestModifyOrder$Condition.internalGetVerifier(),
                        "ifTouchedPriceField_",
                        RequestModifyOrderOuterClass$RequestModifyOrder$PriceField.internalGetVerifier(),
                        "templateId_",
                        "windowName_",
                        "manualOrAuto_",
                        RequestModifyOrderOuterClass$RequestModifyOrder$OrderPlacement.internalGetVerifier(),
                        "trailingStop_",
                        "trailByTicks_",
                };
                String info =
                        "\u0001\u0015\u0000\u0001\uee14\r\ue588\u0013\u0015\u0000\u0001\u0001\uee14\r\u1008\u0006"
                                +
                                "\uee15\r\u1008\u0007\ueedc\r\u1008\u0005\ueee2\r\u1000\t\uf584\r\u1004\b\uf588"
                                +
                                "\r\u180c\u000b\ue698\u0010\u001a\ue6ff\u0012\u1000\n\uf820\u0012\u1000\u0013\uf998"
                                +
                                "\u0012\u1008\u0004\uf99d\u0012\u1008\u0002\uf99e\u0012\u1008\u0003\ufb53\u0012\u1008" +
                                "\u000f\ufb54\u0012\u1008\u0010\ufb55\u0012\u180c\u0011\ufb56\u0012\u180c\u0012\ufb63" +
                                "\u0012\u1504\u0000\ufc05\u0012\u1008\u0001\ufc56\u0012\u180c\f\ue587\u0013\u1007\r" +
                                "\ue588\u0013\u1004\u000e";
                return newMessageInfo(DEFAULT_INSTANCE, info, objects);
            }
            case GET_DEFAULT_INSTANCE: {
                return DEFAULT_INSTANCE;
            }
            case GET_PARSER: {
                com.google.protobuf.Parser<RequestModifyOrderOuterClass$RequestModifyOrder> parser = PARSER;
                if (parser == null) {
                    synchronized (RequestModifyOrderOuterClass$RequestModifyOrder.class) {
                        parser = PARSER;
                        if (parser == null) {
                            PARSER =
                                    parser = new DefaultInstanceBasedParser<>(
                                            DEFAULT_INSTANCE);
                        }
                    }
                }
                return parser;
            }
            case GET_MEMOIZED_IS_INITIALIZED: {
                return memoizedIsInitialized;
            }
            case SET_MEMOIZED_IS_INITIALIZED: {
                memoizedIsInitialized = (byte) (firstArg == null ? 0 : 1);
                return null;
            }
        }
        throw new UnsupportedOperationException();
    }


    private byte memoizedIsInitialized = 2;
    static final RequestModifyOrderOuterClass$RequestModifyOrder DEFAULT_INSTANCE;
    static {
        RequestModifyOrderOuterClass$RequestModifyOrder defaultInstance = new RequestModifyOrderOuterClass$RequestModifyOrder();
        DEFAULT_INSTANCE = defaultInstance;
        GeneratedMessageLite.registerDefaultInstance(
                RequestModifyOrderOuterClass$RequestModifyOrder.class, defaultInstance);
    }

    public static RequestModifyOrderOuterClass$RequestModifyOrder getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    private static volatile com.google.protobuf.Parser<RequestModifyOrderOuterClass$RequestModifyOrder> PARSER;

    public static com.google.protobuf.Parser<RequestModifyOrderOuterClass$RequestModifyOrder> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }
}
