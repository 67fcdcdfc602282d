package com.melsanex.platform.service.cts.proto;

import com.google.protobuf.ByteString;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Timestamp;

/**
 * Builder for Orderrouting$OrderUpdateTradeLeg on the protobuf lite runtime. It holds one message
 * in "instance". Every mutator calls copyOnWrite() before it changes that message, so a message
 * already returned by build() is never changed by later calls on this builder. Getters read the
 * current instance directly and need no copy.
 */
public  final class Orderrouting$OrderUpdateTradeLeg$Builder extends
        GeneratedMessageLite.Builder<
                Orderrouting$OrderUpdateTradeLeg, Orderrouting$OrderUpdateTradeLeg$Builder>
        implements
        Orderrouting$OrderUpdateTradeLegOrBuilder {
    Orderrouting$OrderUpdateTradeLeg$Builder() {
        // The builder starts from the shared default instance. That object must never be changed
        // in place, so the first copyOnWrite() clones it before any setter writes to it.
        super(Orderrouting$OrderUpdateTradeLeg.DEFAULT_INSTANCE);
    }


    /**
     * @return The uniqueId.
     */
    @Override
    public String getUniqueId() {
        return instance.getUniqueId();
    }
    /**
     * @return The bytes for uniqueId.
     */
    @Override
    public ByteString
    getUniqueIdBytes() {
        return instance.getUniqueIdBytes();
    }
    /**
     * @param value The uniqueId to set.
     * @return This builder for chaining.
     */
    public com.melsanex.platform.service.cts.proto.Orderrouting$OrderUpdateTradeLeg$Builder setUniqueId(
            String value) {
        // This must run before the write below. Without it, the setter could change a message
        // already handed out by build(), or change the shared default instance.
        copyOnWrite();
        // Setting the empty string has the same wire result as clearUniqueId() for a proto3 string
        // field. Either way, the field is left out when serialized.
        instance.setUniqueId(value);
        return this;
    }
    /**
     * @return This builder for chaining.
     */
    public com.melsanex.platform.service.cts.proto.Orderrouting$OrderUpdateTradeLeg$Builder clearUniqueId() {
        copyOnWrite();
        instance.clearUniqueId();
        return this;
    }
    /**
     * @param value The bytes for uniqueId to set.
     * @return This builder for chaining.
     */
    public com.melsanex.platform.service.cts.proto.Orderrouting$OrderUpdateTradeLeg$Builder setUniqueIdBytes(
            ByteString value) {
        // The Bytes setters take the raw form of the string. The lite runtime normally checks that
        // the bytes are valid UTF-8 for proto3 strings and throws on bad input. The same rule
        // applies to every *Bytes setter in this class.
        copyOnWrite();
        instance.setUniqueIdBytes(value);
        return this;
    }

    /**
     * @return The accountId.
     */
    @Override
    public String getAccountId() {
        return instance.getAccountId();
    }
    /**
     * @return The bytes for accountId.
     */
    @Override
    public ByteString
    getAccountIdBytes() {
        return instance.getAccountIdBytes();
    }
    /**
     * @param value The accountId to set.
     * @return This builder for chaining.
     */
    public com.melsanex.platform.service.cts.proto.Orderrouting$OrderUpdateTradeLeg$Builder setAccountId(
            String value) {
        copyOnWrite();
        instance.setAccountId(value);
        return this;
    }
    /**
     * @return This builder for chaining.
     */
    public com.melsanex.platform.service.cts.proto.Orderrouting$OrderUpdateTradeLeg$Builder clearAccountId() {
        copyOnWrite();
        instance.clearAccountId();
        return this;
    }
    /**
     * @param value The bytes for accountId to set.
     * @return This builder for chaining.
     */
    public com.melsanex.platform.service.cts.proto.Orderrouting$OrderUpdateTradeLeg$Builder setAccountIdBytes(
            ByteString value) {
        copyOnWrite();
        instance.setAccountIdBytes(value);
        return this;
    }

    /**
     * @return The marketId.
     */
    @Override
    public String getMarketId() {
        return instance.getMarketId();
    }
    /**
     * @return The bytes for marketId.
     */
    @Override
    public ByteString
    getMarketIdBytes() {
        return instance.getMarketIdBytes();
    }
    /**
     * @param value The marketId to set.
     * @return This builder for chaining.
     */
    public com.melsanex.platform.service.cts.proto.Orderrouting$OrderUpdateTradeLeg$Builder setMarketId(
            String value) {
        copyOnWrite();
        instance.setMarketId(value);
        return this;
    }
    /**
     * @return This builder for chaining.
     */
    public com.melsanex.platform.service.cts.proto.Orderrouting$OrderUpdateTradeLeg$Builder clearMarketId() {
        copyOnWrite();
        instance.clearMarketId();
        return this;
    }
    /**
     * @param value The bytes for marketId to set.
     * @return This builder for chaining.
     */
    public com.melsanex.platform.service.cts.proto.Orderrouting$OrderUpdateTradeLeg$Builder setMarketIdBytes(
            ByteString value) {
        copyOnWrite();
        instance.setMarketIdBytes(value);
        return this;
    }

    /**
     * Message fields such as time, exchangeTime and price track presence, unlike the scalar
     * fields. hasTime() tells an unset time apart from one set to its default value.
     */
    @Override
    public boolean hasTime() {
        return instance.hasTime();
    }
    @Override
    public Timestamp getTime() {
        // When time is unset, this returns the Timestamp default instance, not null. Call
        // hasTime() first if "not set" must be handled differently from zero seconds and zero
        // nanos.
        return instance.getTime();
    }
    public com.melsanex.platform.service.cts.proto.Orderrouting$OrderUpdateTradeLeg$Builder setTime(Timestamp value) {
        copyOnWrite();
        instance.setTime(value);
        return this;
    }
    public com.melsanex.platform.service.cts.proto.Orderrouting$OrderUpdateTradeLeg$Builder setTime(
            Timestamp.Builder builderForValue) {
        copyOnWrite();
        // The nested builder is built at this point. Later changes to builderForValue do not reach
        // this message.
        instance.setTime(builderForValue.build());
        return this;
    }
    public com.melsanex.platform.service.cts.proto.Orderrouting$OrderUpdateTradeLeg$Builder mergeTime(Timestamp value) {
        copyOnWrite();
        // mergeTime combines value into an existing time, field by field, with value's non-default
        // fields winning. For example, existing {seconds: 10, nanos: 5} merged with {seconds: 20}
        // gives {seconds: 20, nanos: 5}. If no time is set yet, value is taken as is.
        instance.mergeTime(value);
        return this;
    }
    public com.melsanex.platform.service.cts.proto.Orderrouting$OrderUpdateTradeLeg$Builder clearTime() {
        copyOnWrite();
        instance.clearTime();
        return this;
    }

    /**
     * exchangeTime works the same way as time: it has its own presence flag and the same set,
     * merge and clear semantics.
     */
    @Override
    public boolean hasExchangeTime() {
        return instance.hasExchangeTime();
    }
    @Override
    public Timestamp getExchangeTime() {
        return instance.getExchangeTime();
    }
    public com.melsanex.platform.service.cts.proto.Orderrouting$OrderUpdateTradeLeg$Builder setExchangeTime(Timestamp value) {
        copyOnWrite();
        instance.setExchangeTime(value);
        return this;
    }
    public com.melsanex.platform.service.cts.proto.Orderrouting$OrderUpdateTradeLeg$Builder setExchangeTime(
            Timestamp.Builder builderForValue) {
        copyOnWrite();
        instance.setExchangeTime(builderForValue.build());
        return this;
    }
    public com.melsanex.platform.service.cts.proto.Orderrouting$OrderUpdateTradeLeg$Builder mergeExchangeTime(Timestamp value) {
        copyOnWrite();
        instance.mergeExchangeTime(value);
        return this;
    }
    public com.melsanex.platform.service.cts.proto.Orderrouting$OrderUpdateTradeLeg$Builder clearExchangeTime() {
        copyOnWrite();
        instance.clearExchangeTime();
        return this;
    }

    /**
     * @return The enum numeric value on the wire for change.
     */
    @Override
    public int getChangeValue() {
        return instance.getChangeValue();
    }
    /**
     * @param value The enum numeric value on the wire for change to set.
     * @return This builder for chaining.
     */
    public com.melsanex.platform.service.cts.proto.Orderrouting$OrderUpdateTradeLeg$Builder setChangeValue(int value) {
        // Any int is accepted, including numbers that are not defined in Enums$OrderChange.
        // getChange() then reports the unrecognized constant, which proto3 enums provide, rather
        // than failing.
        copyOnWrite();
        instance.setChangeValue(value);
        return this;
    }
    /**
     * @return The change.
     */
    @Override
    public Enums$OrderChange getChange() {
        // Returns the typed view of the stored change number. It can be the unrecognized constant
        // when getChangeValue() holds a number this runtime does not know.
        return instance.getChange();
    }
    /**
     * @param value The change to set.
     * @return This builder for chaining.
     */
    public com.melsanex.platform.service.cts.proto.Orderrouting$OrderUpdateTradeLeg$Builder setChange(Enums$OrderChange value) {
        copyOnWrite();
        // The enum overload stores value's wire number. The unrecognized constant has no wire
        // number and cannot be set here; use setChangeValue() for raw numbers.
        instance.setChange(value);
        return this;
    }
    /**
     * @return This builder for chaining.
     */
    public com.melsanex.platform.service.cts.proto.Orderrouting$OrderUpdateTradeLeg$Builder clearChange() {
        copyOnWrite();
        instance.clearChange();
        return this;
    }

    /**
     * @return The enum numeric value on the wire for status.
     */
    @Override
    public int getStatusValue() {
        return instance.getStatusValue();
    }
    /**
     * @param value The enum numeric value on the wire for status to set.
     * @return This builder for chaining.
     */
    public com.melsanex.platform.service.cts.proto.Orderrouting$OrderUpdateTradeLeg$Builder setStatusValue(int value) {
        // The same raw-number rules as setChangeValue apply to status, and to responsePending
        // below.
        copyOnWrite();
        instance.setStatusValue(value);
        return this;
    }
    /**
     * @return The status.
     */
    @Override
    public Enums$OrderStatus getStatus() {
        return instance.getStatus();
    }
    /**
     * @param value The status to set.
     * @return This builder for chaining.
     */
    public com.melsanex.platform.service.cts.proto.Orderrouting$OrderUpdateTradeLeg$Builder setStatus(Enums$OrderStatus value) {
        copyOnWrite();
        instance.setStatus(value);
        return this;
    }
    /**
     * @return This builder for chaining.
     */
    public com.melsanex.platform.service.cts.proto.Orderrouting$OrderUpdateTradeLeg$Builder clearStatus() {
        copyOnWrite();
        instance.clearStatus();
        return this;
    }

    /**
     * @return The statusDetail.
     */
    @Override
    public String getStatusDetail() {
        return instance.getStatusDetail();
    }
    /**
     * @return The bytes for statusDetail.
     */
    @Override
    public ByteString
    getStatusDetailBytes() {
        return instance.getStatusDetailBytes();
    }
    /**
     * @param value The statusDetail to set.
     * @return This builder for chaining.
     */
    public com.melsanex.platform.service.cts.proto.Orderrouting$OrderUpdateTradeLeg$Builder setStatusDetail(
            String value) {
        copyOnWrite();
        instance.setStatusDetail(value);
        return this;
    }
    /**
     * @return This builder for chaining.
     */
    public com.melsanex.platform.service.cts.proto.Orderrouting$OrderUpdateTradeLeg$Builder clearStatusDetail() {
        copyOnWrite();
        instance.clearStatusDetail();
        return this;
    }
    /**
     * @param value The bytes for statusDetail to set.
     * @return This builder for chaining.
     */
    public com.melsanex.platform.service.cts.proto.Orderrouting$OrderUpdateTradeLeg$Builder setStatusDetailBytes(
            ByteString value) {
        copyOnWrite();
        instance.setStatusDetailBytes(value);
        return this;
    }

    /**
     * @return The enum numeric value on the wire for responsePending.
     */
    @Override
    public int getResponsePendingValue() {
        return instance.getResponsePendingValue();
    }
    /**
     * @param value The enum numeric value on the wire for responsePending to set.
     * @return This builder for chaining.
     */
    public com.melsanex.platform.service.cts.proto.Orderrouting$OrderUpdateTradeLeg$Builder setResponsePendingValue(int value) {
        copyOnWrite();
        instance.setResponsePendingValue(value);
        return this;
    }
    /**
     * @return The responsePending.
     */
    @Override
    public Enums$ResponsePending getResponsePending() {
        return instance.getResponsePending();
    }
    /**
     * @param value The responsePending to set.
     * @return This builder for chaining.
     */
    public com.melsanex.platform.service.cts.proto.Orderrouting$OrderUpdateTradeLeg$Builder setResponsePending(Enums$ResponsePending value) {
        copyOnWrite();
        instance.setResponsePending(value);
        return this;
    }
    /**
     * @return This builder for chaining.
     */
    public com.melsanex.platform.service.cts.proto.Orderrouting$OrderUpdateTradeLeg$Builder clearResponsePending() {
        copyOnWrite();
        instance.clearResponsePending();
        return this;
    }

    /**
     * @return The legIndex.
     */
    @Override
    public int getLegIndex() {
        return instance.getLegIndex();
    }
    /**
     * @param value The legIndex to set.
     * @return This builder for chaining.
     */
    public com.melsanex.platform.service.cts.proto.Orderrouting$OrderUpdateTradeLeg$Builder setLegIndex(int value) {
        // Proto3 int32 with no presence. Clearing it and setting it to 0 cannot be told apart
        // after a round trip. The same holds for volume, residualVolume, tradeDate and
        // sequenceOrder.
        copyOnWrite();
        instance.setLegIndex(value);
        return this;
    }
    /**
     * @return This builder for chaining.
     */
    public com.melsanex.platform.service.cts.proto.Orderrouting$OrderUpdateTradeLeg$Builder clearLegIndex() {
        copyOnWrite();
        instance.clearLegIndex();
        return this;
    }

    /**
     * @return The volume.
     */
    @Override
    public int getVolume() {
        return instance.getVolume();
    }
    /**
     * @param value The volume to set.
     * @return This builder for chaining.
     */
    public com.melsanex.platform.service.cts.proto.Orderrouting$OrderUpdateTradeLeg$Builder setVolume(int value) {
        // volume is a signed int32. Negative values are accepted and on the wire are encoded as
        // ten-byte varints.
        copyOnWrite();
        instance.setVolume(value);
        return this;
    }
    /**
     * @return This builder for chaining.
     */
    public com.melsanex.platform.service.cts.proto.Orderrouting$OrderUpdateTradeLeg$Builder clearVolume() {
        copyOnWrite();
        instance.clearVolume();
        return this;
    }

    /**
     * price is a message field with presence, like time. getPrice() returns the
     * PriceOuterClass$Price default instance when it is unset, never null.
     */
    @Override
    public boolean hasPrice() {
        return instance.hasPrice();
    }
    @Override
    public PriceOuterClass$Price getPrice() {
        return instance.getPrice();
    }
    public com.melsanex.platform.service.cts.proto.Orderrouting$OrderUpdateTradeLeg$Builder setPrice(PriceOuterClass$Price value) {
        copyOnWrite();
        instance.setPrice(value);
        return this;
    }
    public com.melsanex.platform.service.cts.proto.Orderrouting$OrderUpdateTradeLeg$Builder setPrice(
            PriceOuterClass$Price$Builder builderForValue) {
        copyOnWrite();
        instance.setPrice(builderForValue.build());
        return this;
    }
    /**
     * Merges field by field into an existing price, with value's set fields overriding. If no
     * price is set, value is taken as the price.
     */
    public com.melsanex.platform.service.cts.proto.Orderrouting$OrderUpdateTradeLeg$Builder mergePrice(PriceOuterClass$Price value) {
        copyOnWrite();
        instance.mergePrice(value);
        return this;
    }
    public com.melsanex.platform.service.cts.proto.Orderrouting$OrderUpdateTradeLeg$Builder clearPrice() {
        copyOnWrite();
        instance.clearPrice();
        return this;
    }

    /**
     * @return The exchangeTradeId.
     */
    @Override
    public String getExchangeTradeId() {
        return instance.getExchangeTradeId();
    }
    /**
     * @return The bytes for exchangeTradeId.
     */
    @Override
    public ByteString
    getExchangeTradeIdBytes() {
        return instance.getExchangeTradeIdBytes();
    }
    /**
     * @param value The exchangeTradeId to set.
     * @return This builder for chaining.
     */
    public com.melsanex.platform.service.cts.proto.Orderrouting$OrderUpdateTradeLeg$Builder setExchangeTradeId(
            String value) {
        copyOnWrite();
        instance.setExchangeTradeId(value);
        return this;
    }
    /**
     * @return This builder for chaining.
     */
    public com.melsanex.platform.service.cts.proto.Orderrouting$OrderUpdateTradeLeg$Builder clearExchangeTradeId() {
        copyOnWrite();
        instance.clearExchangeTradeId();
        return this;
    }
    /**
     * @param value The bytes for exchangeTradeId to set.
     * @return This builder for chaining.
     */
    public com.melsanex.platform.service.cts.proto.Orderrouting$OrderUpdateTradeLeg$Builder setExchangeTradeIdBytes(
            ByteString value) {
        copyOnWrite();
        instance.setExchangeTradeIdBytes(value);
        return this;
    }

    /**
     * @return The contraTrader.
     */
    @Override
    public String getContraTrader() {
        return instance.getContraTrader();
    }
    /**
     * @return The bytes for contraTrader.
     */
    @Override
    public ByteString
    getContraTraderBytes() {
        return instance.getContraTraderBytes();
    }
    /**
     * @param value The contraTrader to set.
     * @return This builder for chaining.
     */
    public com.melsanex.platform.service.cts.proto.Orderrouting$OrderUpdateTradeLeg$Builder setContraTrader(
            String value) {
        copyOnWrite();
        instance.setContraTrader(value);
        return this;
    }
    /**
     * @return This builder for chaining.
     */
    public com.melsanex.platform.service.cts.proto.Orderrouting$OrderUpdateTradeLeg$Builder clearContraTrader() {
        copyOnWrite();
        instance.clearContraTrader();
        return this;
    }
    /**
     * @param value The bytes for contraTrader to set.
     * @return This builder for chaining.
     */
    public com.melsanex.platform.service.cts.proto.Orderrouting$OrderUpdateTradeLeg$Builder setContraTraderBytes(
            ByteString value) {
        copyOnWrite();
        instance.setContraTraderBytes(value);
        return this;
    }

    /**
     * @return The contraBroker.
     */
    @Override
    public String getContraBroker() {
        return instance.getContraBroker();
    }
    /**
     * @return The bytes for contraBroker.
     */
    @Override
    public ByteString
    getContraBrokerBytes() {
        return instance.getContraBrokerBytes();
    }
    /**
     * @param value The contraBroker to set.
     * @return This builder for chaining.
     */
    public com.melsanex.platform.service.cts.proto.Orderrouting$OrderUpdateTradeLeg$Builder setContraBroker(
            String value) {
        copyOnWrite();
        instance.setContraBroker(value);
        return this;
    }
    /**
     * @return This builder for chaining.
     */
    public com.melsanex.platform.service.cts.proto.Orderrouting$OrderUpdateTradeLeg$Builder clearContraBroker() {
        copyOnWrite();
        instance.clearContraBroker();
        return this;
    }
    /**
     * @param value The bytes for contraBroker to set.
     * @return This builder for chaining.
     */
    public com.melsanex.platform.service.cts.proto.Orderrouting$OrderUpdateTradeLeg$Builder setContraBrokerBytes(
            ByteString value) {
        copyOnWrite();
        instance.setContraBrokerBytes(value);
        return this;
    }

    /**
     * @return The residualVolume.
     */
    @Override
    public int getResidualVolume() {
        return instance.getResidualVolume();
    }
    /**
     * @param value The residualVolume to set.
     * @return This builder for chaining.
     */
    public com.melsanex.platform.service.cts.proto.Orderrouting$OrderUpdateTradeLeg$Builder setResidualVolume(int value) {
        copyOnWrite();
        instance.setResidualVolume(value);
        return this;
    }
    /**
     * @return This builder for chaining.
     */
    public com.melsanex.platform.service.cts.proto.Orderrouting$OrderUpdateTradeLeg$Builder clearResidualVolume() {
        copyOnWrite();
        instance.clearResidualVolume();
        return this;
    }

    /**
     * @return The tradeDate.
     */
    @Override
    public long getTradeDate() {
        return instance.getTradeDate();
    }
    /**
     * @param value The tradeDate to set.
     * @return This builder for chaining.
     */
    public com.melsanex.platform.service.cts.proto.Orderrouting$OrderUpdateTradeLeg$Builder setTradeDate(long value) {
        // tradeDate is a 64-bit integer with no presence, so 0 means the same as cleared.
        copyOnWrite();
        instance.setTradeDate(value);
        return this;
    }
    /**
     * @return This builder for chaining.
     */
    public com.melsanex.platform.service.cts.proto.Orderrouting$OrderUpdateTradeLeg$Builder clearTradeDate() {
        copyOnWrite();
        instance.clearTradeDate();
        return this;
    }

    /**
     * @return The sequenceOrder.
     */
    @Override
    public int getSequenceOrder() {
        return instance.getSequenceOrder();
    }
    /**
     * @param value The sequenceOrder to set.
     * @return This builder for chaining.
     */
    public com.melsanex.platform.service.cts.proto.Orderrouting$OrderUpdateTradeLeg$Builder setSequenceOrder(int value) {
        copyOnWrite();
        instance.setSequenceOrder(value);
        return this;
    }
    /**
     * @return This builder for chaining.
     */
    public com.melsanex.platform.service.cts.proto.Orderrouting$OrderUpdateTradeLeg$Builder clearSequenceOrder() {
        copyOnWrite();
        instance.clearSequenceOrder();
        return this;
    }
}
