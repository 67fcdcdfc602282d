/*
 * Declares the read side of an order notification message: a presence check and a getter for each
 * field, plus a ByteString getter beside every String field. It extends MessageLiteOrBuilder, so
 * an implementer also offers protobuf lite's default-instance and initialization checks.
 * Enum-typed getters return the notification enums defined alongside, and PriceType serves two
 * fields. The interface holds no state and imposes no call order.
 */
package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageLiteOrBuilder;

public interface ExchangeOrderNotificationOuterClass$ExchangeOrderNotificationOrBuilder extends
      MessageLiteOrBuilder {

    /**
     * For int, double and boolean fields the return type cannot express absence, so hasX is the
     * only way to tell a field that was never set from one holding 0, 0.0 or false.
     */
    boolean hasTemplateId();
    int getTemplateId();

    boolean hasUserTag();
    String getUserTag();
    /**
     * The ByteString getter gives the same field as raw bytes; protobuf encodes strings as UTF-8.
     */
    ByteString
        getUserTagBytes();

    boolean hasNotifyType();
    ExchangeOrderNotificationOuterClass$ExchangeOrderNotification$NotifyType getNotifyType();

    boolean hasIsSnapshot();
    boolean getIsSnapshot();

    boolean hasIsRithmicInternalMsg();
    boolean getIsRithmicInternalMsg();

    boolean hasReportType();
    String getReportType();
    ByteString
        getReportTypeBytes();

    boolean hasStatus();
    String getStatus();
    ByteString
        getStatusBytes();

    boolean hasBasketId();
    String getBasketId();
    ByteString
        getBasketIdBytes();

    boolean hasOriginalBasketId();
    String getOriginalBasketId();
    ByteString
        getOriginalBasketIdBytes();

    /**
     * Returns one String rather than a list of ids.
     */
    boolean hasLinkedBasketIds();
    String getLinkedBasketIds();
    ByteString
        getLinkedBasketIdsBytes();

    boolean hasFcmId();
    String getFcmId();
    ByteString
        getFcmIdBytes();

    boolean hasIbId();
    String getIbId();
    ByteString
        getIbIdBytes();

    boolean hasUserId();
    String getUserId();
    ByteString
        getUserIdBytes();

    boolean hasAccountId();
    String getAccountId();
    ByteString
        getAccountIdBytes();

    boolean hasSymbol();
    String getSymbol();
    ByteString
        getSymbolBytes();

    boolean hasExchange();
    String getExchange();
    ByteString
        getExchangeBytes();

    boolean hasTradeExchange();
    String getTradeExchange();
    ByteString
        getTradeExchangeBytes();

    boolean hasTradeRoute();
    String getTradeRoute();
    ByteString
        getTradeRouteBytes();

    boolean hasExchangeOrderId();
    String getExchangeOrderId();
    ByteString
        getExchangeOrderIdBytes();

    boolean hasTpExchangeOrderId();
    String getTpExchangeOrderId();
    ByteString
        getTpExchangeOrderIdBytes();

    boolean hasInstrumentType();
    String getInstrumentType();
    ByteString
        getInstrumentTypeBytes();

    /**
     * Quantity and the size fields below are int, so a notification carries each count as a single
     * 32-bit signed value.
     */
    boolean hasQuantity();
    int getQuantity();

    /**
     * Prices are double; after arithmetic, values such as 0.1 + 0.2 do not equal 0.3 exactly, so
     * exact comparisons can miss.
     */
    boolean hasPrice();
    double getPrice();

    boolean hasTriggerPrice();
    double getTriggerPrice();

    boolean hasTransactionType();
    ExchangeOrderNotificationOuterClass$ExchangeOrderNotification$TransactionType getTransactionType();

    boolean hasDuration();
    ExchangeOrderNotificationOuterClass$ExchangeOrderNotification$Duration getDuration();

    boolean hasPriceType();
    ExchangeOrderNotificationOuterClass$ExchangeOrderNotification$PriceType getPriceType();

    /**
     * Shares the PriceType enum with getPriceType, so the two values can be compared directly with
     * == or equals.
     */
    boolean hasOrigPriceType();
    ExchangeOrderNotificationOuterClass$ExchangeOrderNotification$PriceType getOrigPriceType();

    boolean hasManualOrAuto();
    ExchangeOrderNotificationOuterClass$ExchangeOrderNotification$OrderPlacement getManualOrAuto();

    boolean hasBracketType();
    ExchangeOrderNotificationOuterClass$ExchangeOrderNotification$BracketType getBracketType();

    boolean hasConfirmedSize();
    int getConfirmedSize();

    /**
     * Confirmed, modified, cancelled and fill times and dates are separate String fields; the
     * interface neither joins nor parses them.
     */
    boolean hasConfirmedTime();
    String getConfirmedTime();
    ByteString
        getConfirmedTimeBytes();

    boolean hasConfirmedDate();
    String getConfirmedDate();
    ByteString
        getConfirmedDateBytes();

    boolean hasConfirmedId();
    String getConfirmedId();
    ByteString
        getConfirmedIdBytes();

    boolean hasModifiedSize();
    int getModifiedSize();

    boolean hasModifiedTime();
    String getModifiedTime();
    ByteString
        getModifiedTimeBytes();

    boolean hasModifiedDate();
    String getModifiedDate();
    ByteString
        getModifiedDateBytes();

    boolean hasModifyId();
    String getModifyId();
    ByteString
        getModifyIdBytes();

    boolean hasCancelledSize();
    int getCancelledSize();

    boolean hasCancelledTime();
    String getCancelledTime();
    ByteString
        getCancelledTimeBytes();

    boolean hasCancelledDate();
    String getCancelledDate();
    ByteString
        getCancelledDateBytes();

    boolean hasCancelledId();
    String getCancelledId();
    ByteString
        getCancelledIdBytes();

    boolean hasFillPrice();
    double getFillPrice();

    boolean hasFillSize();
    int getFillSize();

    boolean hasFillTime();
    String getFillTime();
    ByteString
        getFillTimeBytes();

    boolean hasFillDate();
    String getFillDate();
    ByteString
        getFillDateBytes();

    boolean hasFillId();
    String getFillId();
    ByteString
        getFillIdBytes();

    boolean hasAvgFillPrice();
    double getAvgFillPrice();

    /**
     * Total fill and total unfilled sizes are separate int fields; the interface computes neither
     * one from the other or from getQuantity.
     */
    boolean hasTotalFillSize();
    int getTotalFillSize();

    boolean hasTotalUnfilledSize();
    int getTotalUnfilledSize();

    boolean hasTriggerId();
    String getTriggerId();
    ByteString
        getTriggerIdBytes();

    /**
     * Trailing is given as two int fields, a tick count and a price id; neither getter converts
     * between them.
     */
    boolean hasTrailByTicks();
    int getTrailByTicks();

    boolean hasTrailByPriceId();
    int getTrailByPriceId();

    /**
     * Sequence numbers are Strings, so comparing them as text orders by characters, for example
     * "10" before "9"; numeric order needs parsing.
     */
    boolean hasSequenceNumber();
    String getSequenceNumber();
    ByteString
        getSequenceNumberBytes();

    boolean hasOrigSequenceNumber();
    String getOrigSequenceNumber();
    ByteString
        getOrigSequenceNumberBytes();

    boolean hasCorSequenceNumber();
    String getCorSequenceNumber();
    ByteString
        getCorSequenceNumberBytes();

    boolean hasCurrency();
    String getCurrency();
    ByteString
        getCurrencyBytes();

    boolean hasCountryCode();
    String getCountryCode();
    ByteString
        getCountryCodeBytes();

    boolean hasText();
    String getText();
    ByteString
        getTextBytes();

    boolean hasReportText();
    String getReportText();
    ByteString
        getReportTextBytes();

    boolean hasRemarks();
    String getRemarks();
    ByteString
        getRemarksBytes();

    boolean hasWindowName();
    String getWindowName();
    ByteString
        getWindowNameBytes();

    boolean hasOriginatorWindowName();
    String getOriginatorWindowName();
    ByteString
        getOriginatorWindowNameBytes();

    /**
     * Each of these int fields has its own presence check, so check both halves of a pair such as
     * getSsboe and getUsecs before combining them.
     */
    boolean hasCancelAtSsboe();
    int getCancelAtSsboe();

    boolean hasCancelAtUsecs();
    int getCancelAtUsecs();

    boolean hasCancelAfterSecs();
    int getCancelAfterSecs();

    boolean hasSsboe();
    int getSsboe();

    boolean hasUsecs();
    int getUsecs();

    boolean hasExchReceiptSsboe();
    int getExchReceiptSsboe();

    boolean hasExchReceiptNsecs();
    int getExchReceiptNsecs();
  }
