/*
 * Read-only accessor contract for a single order update: identifiers, timestamps, order terms,
 * routing and allocation details, a string map of extra instructions, and repeated trade and trade
 * leg entries. String and number fields have no presence check, while message fields such as
 * timestamps and prices pair a hasX check with a getter, so callers can tell an absent value from
 * a default one. Each enum field comes twice, as the raw number and as the typed constant.
 */
package com.melsanex.platform.service.cts.proto;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Timestamp;

import java.util.List;
import java.util.Map;

public interface Orderrouting$OrderUpdateOrBuilder extends MessageLiteOrBuilder {
    /**
     * Each text field has a String getter and a ByteString getter over the same value, the second
     * giving its UTF-8 bytes without decoding.
     */
    public String getUniqueId();

    public ByteString getUniqueIdBytes();

    public String getAccountId();

    public ByteString getAccountIdBytes();

    public String getMarketId();

    public ByteString getMarketIdBytes();

    /**
     * Time, exchange time, submit time and receive time are Timestamp messages; read hasX first,
     * since getX on an absent field yields a default Timestamp rather than null.
     */
    public boolean hasTime();

    public Timestamp getTime();

    public boolean hasExchangeTime();

    public Timestamp getExchangeTime();

    /**
     * The Value getter returns the stored enum number, which keeps numbers the enum type does not
     * list; the typed getter maps that number to a constant.
     */
    public int getChangeValue();

    public Enums$OrderChange getChange();

    public int getStatusValue();

    public Enums$OrderStatus getStatus();

    public String getStatusDetail();

    public ByteString getStatusDetailBytes();

    public int getResponsePendingValue();

    public Enums$ResponsePending getResponsePending();

    public String getExchangeOrderId();

    public ByteString getExchangeOrderIdBytes();

    public boolean hasSubmitTime();

    public Timestamp getSubmitTime();

    /**
     * Trade date is a plain 64-bit number with no presence check, so a zero value cannot be told
     * apart from an unset field.
     */
    public long getTradeDate();

    public String getExchangeId();

    public ByteString getExchangeIdBytes();

    public String getExchangeLoginId();

    public ByteString getExchangeLoginIdBytes();

    public String getExecutingLoginId();

    public ByteString getExecutingLoginIdBytes();

    public String getExchangeLocation();

    public ByteString getExchangeLocationBytes();

    public String getUserId();

    public ByteString getUserIdBytes();

    public String getUserName();

    public ByteString getUserNameBytes();

    public String getUserAddress();

    public ByteString getUserAddressBytes();

    public String getSessionId();

    public ByteString getSessionIdBytes();

    public String getAppId();

    public ByteString getAppIdBytes();

    public String getAppName();

    public ByteString getAppNameBytes();

    public int getBuySellValue();

    public Enums$BuySell getBuySell();

    public int getPriceTypeValue();

    public Enums$PriceType getPriceType();

    public int getTimeTypeValue();

    public Enums$TimeType getTimeType();

    /**
     * Current and new volume, limit price, stop price and max show come in pairs; only the prices
     * carry hasX checks, so an unset volume reads as zero.
     */
    public int getCurrentVolume();

    public boolean hasCurrentLimitPrice();

    public PriceOuterClass$Price getCurrentLimitPrice();

    public boolean hasCurrentStopPrice();

    public PriceOuterClass$Price getCurrentStopPrice();

    public int getNewVolume();

    public boolean hasNewLimitPrice();

    public PriceOuterClass$Price getNewLimitPrice();

    public boolean hasNewStopPrice();

    public PriceOuterClass$Price getNewStopPrice();

    public int getOpenCloseValue();

    public Enums$OpenClose getOpenClose();

    public String getAccountNumber();

    public ByteString getAccountNumberBytes();

    public int getCtiValue();

    public Enums$CTI getCti();

    public int getOriginValue();

    public Enums$Origin getOrigin();

    public int getAccountCodeValue();

    public Enums$AccountCode getAccountCode();

    public String getMemberAllocation();

    public ByteString getMemberAllocationBytes();

    public String getTraderAllocation();

    public ByteString getTraderAllocationBytes();

    public String getCustomerReference();

    public ByteString getCustomerReferenceBytes();

    public int getCustOrderHandlingInstValue();

    public Enums$CustOrderHandlingInstType getCustOrderHandlingInst();

    public int getAvgPriceIndicatorValue();

    public Enums$AvgPriceIndicatorType getAvgPriceIndicator();

    public String getAvgPriceGroupId();

    public ByteString getAvgPriceGroupIdBytes();

    public int getClearingTradePriceTypeValue();

    public Enums$ClearingTradePriceType getClearingTradePriceType();

    public int getBillingFeeValue();

    public Enums$BillingFee getBillingFee();

    public String getOmnibusAccount();

    public ByteString getOmnibusAccountBytes();

    public String getExecutingGroupId();

    public ByteString getExecutingGroupIdBytes();

    public String getTag();

    public ByteString getTagBytes();

    public int getTotalFillVolume();

    public int getWorkingVolume();

    public int getExchangeTotalFillVolume();

    /**
     * Trail price has presence like the other prices, while the revision interval and change
     * beside it are bare ints that read zero when unset.
     */
    public boolean hasTrailPrice();

    public PriceOuterClass$Price getTrailPrice();

    public int getTrailRevisionInterval();

    public int getTrailRevisionChange();

    public int getOrderLinkValue();

    public Enums$OrderLink getOrderLink();

    /**
     * Orders linked is one string field, so this contract imposes no list structure on it.
     */
    public String getOrdersLinked();

    public ByteString getOrdersLinkedBytes();

    public int getActivationTypeValue();

    public Enums$ActivationType getActivationType();

    public int getPrimaryUserValue();

    public Enums$PrimaryUserType getPrimaryUser();

    public int getCurrentMaxShow();

    public int getNewMaxShow();

    public String getRoutingUserId();

    public ByteString getRoutingUserIdBytes();

    public String getRoutingUserName();

    public ByteString getRoutingUserNameBytes();

    public int getOrderSourceValue();

    public Enums$OrderSource getOrderSource();

    public int getOrderSourceMethodValue();

    public Enums$OrderSourceMethod getOrderSourceMethod();

    public int getAppTypeValue();

    public Enums$ApplicationType getAppType();

    public int getMasterTypeValue();

    public Enums$MasterType getMasterType();

    public String getTagClOrdId();

    public ByteString getTagClOrdIdBytes();

    public String getTagOrigClOrdId();

    public ByteString getTagOrigClOrdIdBytes();

    public String getTagRelationId();

    public ByteString getTagRelationIdBytes();

    public String getSmpId();

    public ByteString getSmpIdBytes();

    public int getSequenceOrder();

    public String getAtsRegulatoryId();

    public ByteString getAtsRegulatoryIdBytes();

    public int getMaxVolume();

    public String getAuthorizedTraderId();

    public ByteString getAuthorizedTraderIdBytes();

    /**
     * Extra instructions form a string-to-string map; the count gives its number of entries, and
     * contains tests a key without fetching a value.
     */
    public int getInstructionExtraCount();

    public boolean containsInstructionExtra(String key);

    /**
     * Deprecated alias of getInstructionExtraMap, returning the same map.
     */
    @Deprecated
    public Map<String, String> getInstructionExtra();

    public Map<String, String> getInstructionExtraMap();

    /**
     * Returns defaultValue when key is absent; the OrThrow variant below raises
     * IllegalArgumentException instead.
     */
    public String getInstructionExtraOrDefault(String key, String defaultValue);

    public String getInstructionExtraOrThrow(String key);

    public boolean hasReceiveTime();

    public Timestamp getReceiveTime();

    public String getActivationDetails();

    public ByteString getActivationDetailsBytes();

    /**
     * Trades and trade legs are repeated nested messages; the indexed getters take a position in
     * the matching list, from zero to one below the count.
     */
    public List<Orderrouting$OrderUpdate$Trade> getTradesList();

    public Orderrouting$OrderUpdate$Trade getTrades(int index);

    public int getTradesCount();

    public List<Orderrouting$OrderUpdate$TradeLeg> getTradeLegsList();

    public Orderrouting$OrderUpdate$TradeLeg getTradeLegs(int index);

    public int getTradeLegsCount();
}
