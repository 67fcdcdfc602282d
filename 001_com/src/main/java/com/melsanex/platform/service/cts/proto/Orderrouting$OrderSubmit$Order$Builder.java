/*
 * Builds one order entry of an order-submit message by forwarding every read and write to a
 * message instance held by the protobuf-lite base builder. Reads go straight to that instance.
 * Each mutator first calls copyOnWrite, so the instance it changes is not one already returned by
 * build, then delegates the change and returns this for chaining. The order carries side, price
 * type and time type as enums with raw int forms, a volume, optional show and maximum volumes,
 * three price sub-messages, a text tag, and an activation type with its data. Callers chain the
 * setters and then call the inherited build to get the finished message.
 */
package com.melsanex.platform.service.cts.proto;

import com.google.protobuf.ByteString;
import com.google.protobuf.GeneratedMessageLite$Builder;

/**
 * Implements the OrBuilder view, so code that only reads order fields can accept either this
 * builder or a built message.
 */
public final class Orderrouting$OrderSubmit$Order$Builder extends GeneratedMessageLite$Builder implements Orderrouting$OrderSubmit$OrderOrBuilder {
    /**
     * Package-private, so code outside this package cannot construct it directly. It starts from
     * the shared default instance, and copyOnWrite swaps in a private copy before the first
     * change, which leaves that default untouched.
     */
    Orderrouting$OrderSubmit$Order$Builder() {
        super(Orderrouting$OrderSubmit$Order.DEFAULT_INSTANCE);
    }

    /**
     * Returns the side's raw number as stored; unlike getBuySell, this keeps numbers that have no
     * matching Enums$BuySell constant.
     */
    public int getBuySellValue() {
        return ((Orderrouting$OrderSubmit$Order)this.instance).getBuySellValue();
    }

    /**
     * Stores any int as the side, including numbers the enum does not define; setBuySell limits
     * the caller to known constants.
     */
    public Orderrouting$OrderSubmit$Order$Builder setBuySellValue(int value) {
        this.copyOnWrite();
        ((Orderrouting$OrderSubmit$Order)this.instance).setBuySellValue(value);
        return this;
    }

    /**
     * Reads the side as an enum, converted by the message from the stored number.
     */
    public Enums$BuySell getBuySell() {
        return ((Orderrouting$OrderSubmit$Order)this.instance).getBuySell();
    }

    public Orderrouting$OrderSubmit$Order$Builder setBuySell(Enums$BuySell value) {
        this.copyOnWrite();
        ((Orderrouting$OrderSubmit$Order)this.instance).setBuySell(value);
        return this;
    }

    /**
     * Resets the side to its default value; since there is no hasBuySell, a cleared side cannot be
     * told apart from one explicitly set to that default.
     */
    public Orderrouting$OrderSubmit$Order$Builder clearBuySell() {
        this.copyOnWrite();
        ((Orderrouting$OrderSubmit$Order)this.instance).clearBuySell();
        return this;
    }

    /**
     * Price type follows the same split as the side: an int form that keeps unknown numbers and an
     * enum form for known constants.
     */
    public int getPriceTypeValue() {
        return ((Orderrouting$OrderSubmit$Order)this.instance).getPriceTypeValue();
    }

    public Orderrouting$OrderSubmit$Order$Builder setPriceTypeValue(int value) {
        this.copyOnWrite();
        ((Orderrouting$OrderSubmit$Order)this.instance).setPriceTypeValue(value);
        return this;
    }

    public Enums$PriceType getPriceType() {
        return ((Orderrouting$OrderSubmit$Order)this.instance).getPriceType();
    }

    public Orderrouting$OrderSubmit$Order$Builder setPriceType(Enums$PriceType value) {
        this.copyOnWrite();
        ((Orderrouting$OrderSubmit$Order)this.instance).setPriceType(value);
        return this;
    }

    /**
     * Like clearBuySell, this resets to the default with no presence flag left behind.
     */
    public Orderrouting$OrderSubmit$Order$Builder clearPriceType() {
        this.copyOnWrite();
        ((Orderrouting$OrderSubmit$Order)this.instance).clearPriceType();
        return this;
    }

    /**
     * Time type uses the same int and enum pair as side and price type, and also has no presence
     * check.
     */
    public int getTimeTypeValue() {
        return ((Orderrouting$OrderSubmit$Order)this.instance).getTimeTypeValue();
    }

    public Orderrouting$OrderSubmit$Order$Builder setTimeTypeValue(int value) {
        this.copyOnWrite();
        ((Orderrouting$OrderSubmit$Order)this.instance).setTimeTypeValue(value);
        return this;
    }

    public Enums$TimeType getTimeType() {
        return ((Orderrouting$OrderSubmit$Order)this.instance).getTimeType();
    }

    public Orderrouting$OrderSubmit$Order$Builder setTimeType(Enums$TimeType value) {
        this.copyOnWrite();
        ((Orderrouting$OrderSubmit$Order)this.instance).setTimeType(value);
        return this;
    }

    public Orderrouting$OrderSubmit$Order$Builder clearTimeType() {
        this.copyOnWrite();
        ((Orderrouting$OrderSubmit$Order)this.instance).clearTimeType();
        return this;
    }

    /**
     * Volume has no presence check, so a returned zero may mean either unset or set to zero.
     */
    public int getVolume() {
        return ((Orderrouting$OrderSubmit$Order)this.instance).getVolume();
    }

    public Orderrouting$OrderSubmit$Order$Builder setVolume(int value) {
        this.copyOnWrite();
        ((Orderrouting$OrderSubmit$Order)this.instance).setVolume(value);
        return this;
    }

    /**
     * Resets volume to its default rather than marking it absent.
     */
    public Orderrouting$OrderSubmit$Order$Builder clearVolume() {
        this.copyOnWrite();
        ((Orderrouting$OrderSubmit$Order)this.instance).clearVolume();
        return this;
    }

    /**
     * Unlike volume, max show tracks presence, so this can tell an unset value from an explicit
     * zero.
     */
    public boolean hasMaxShow() {
        return ((Orderrouting$OrderSubmit$Order)this.instance).hasMaxShow();
    }

    public int getMaxShow() {
        return ((Orderrouting$OrderSubmit$Order)this.instance).getMaxShow();
    }

    public Orderrouting$OrderSubmit$Order$Builder setMaxShow(int value) {
        this.copyOnWrite();
        ((Orderrouting$OrderSubmit$Order)this.instance).setMaxShow(value);
        return this;
    }

    /**
     * After this, hasMaxShow reports false again and getMaxShow returns the default.
     */
    public Orderrouting$OrderSubmit$Order$Builder clearMaxShow() {
        this.copyOnWrite();
        ((Orderrouting$OrderSubmit$Order)this.instance).clearMaxShow();
        return this;
    }

    /**
     * Max volume tracks presence the same way as max show.
     */
    public boolean hasMaxVolume() {
        return ((Orderrouting$OrderSubmit$Order)this.instance).hasMaxVolume();
    }

    public int getMaxVolume() {
        return ((Orderrouting$OrderSubmit$Order)this.instance).getMaxVolume();
    }

    public Orderrouting$OrderSubmit$Order$Builder setMaxVolume(int value) {
        this.copyOnWrite();
        ((Orderrouting$OrderSubmit$Order)this.instance).setMaxVolume(value);
        return this;
    }

    public Orderrouting$OrderSubmit$Order$Builder clearMaxVolume() {
        this.copyOnWrite();
        ((Orderrouting$OrderSubmit$Order)this.instance).clearMaxVolume();
        return this;
    }

    /**
     * Presence of the limit price sub-message; getLimitPrice still returns a default, non-null
     * price when this is false, so callers check here first.
     */
    public boolean hasLimitPrice() {
        return ((Orderrouting$OrderSubmit$Order)this.instance).hasLimitPrice();
    }

    public PriceOuterClass$Price getLimitPrice() {
        return ((Orderrouting$OrderSubmit$Order)this.instance).getLimitPrice();
    }

    public Orderrouting$OrderSubmit$Order$Builder setLimitPrice(PriceOuterClass$Price value) {
        this.copyOnWrite();
        ((Orderrouting$OrderSubmit$Order)this.instance).setLimitPrice(value);
        return this;
    }

    /**
     * Calls build on the given builder at once, so later edits to that builder do not reach this
     * order; finish setting it up before passing it.
     */
    public Orderrouting$OrderSubmit$Order$Builder setLimitPrice(PriceOuterClass$Price$Builder builderForValue) {
        this.copyOnWrite();
        ((Orderrouting$OrderSubmit$Order)this.instance).setLimitPrice((PriceOuterClass$Price)builderForValue.build());
        return this;
    }

    /**
     * Merges into any limit price already present field by field, rather than replacing it; with
     * none present, the result equals the given value.
     */
    public Orderrouting$OrderSubmit$Order$Builder mergeLimitPrice(PriceOuterClass$Price value) {
        this.copyOnWrite();
        ((Orderrouting$OrderSubmit$Order)this.instance).mergeLimitPrice(value);
        return this;
    }

    /**
     * Removes the limit price, so hasLimitPrice returns false afterwards.
     */
    public Orderrouting$OrderSubmit$Order$Builder clearLimitPrice() {
        this.copyOnWrite();
        ((Orderrouting$OrderSubmit$Order)this.instance).clearLimitPrice();
        return this;
    }

    public boolean hasStopPrice() {
        return ((Orderrouting$OrderSubmit$Order)this.instance).hasStopPrice();
    }

    public PriceOuterClass$Price getStopPrice() {
        return ((Orderrouting$OrderSubmit$Order)this.instance).getStopPrice();
    }

    /**
     * Stop price follows the same set, build-at-once, merge and clear pattern as the limit price.
     */
    public Orderrouting$OrderSubmit$Order$Builder setStopPrice(PriceOuterClass$Price value) {
        this.copyOnWrite();
        ((Orderrouting$OrderSubmit$Order)this.instance).setStopPrice(value);
        return this;
    }

    public Orderrouting$OrderSubmit$Order$Builder setStopPrice(PriceOuterClass$Price$Builder builderForValue) {
        this.copyOnWrite();
        ((Orderrouting$OrderSubmit$Order)this.instance).setStopPrice((PriceOuterClass$Price)builderForValue.build());
        return this;
    }

    public Orderrouting$OrderSubmit$Order$Builder mergeStopPrice(PriceOuterClass$Price value) {
        this.copyOnWrite();
        ((Orderrouting$OrderSubmit$Order)this.instance).mergeStopPrice(value);
        return this;
    }

    public Orderrouting$OrderSubmit$Order$Builder clearStopPrice() {
        this.copyOnWrite();
        ((Orderrouting$OrderSubmit$Order)this.instance).clearStopPrice();
        return this;
    }

    public boolean hasTrailDistance() {
        return ((Orderrouting$OrderSubmit$Order)this.instance).hasTrailDistance();
    }

    public PriceOuterClass$Price getTrailDistance() {
        return ((Orderrouting$OrderSubmit$Order)this.instance).getTrailDistance();
    }

    /**
     * Trail distance uses the same Price type and the same set, merge and clear rules as the limit
     * and stop prices.
     */
    public Orderrouting$OrderSubmit$Order$Builder setTrailDistance(PriceOuterClass$Price value) {
        this.copyOnWrite();
        ((Orderrouting$OrderSubmit$Order)this.instance).setTrailDistance(value);
        return this;
    }

    public Orderrouting$OrderSubmit$Order$Builder setTrailDistance(PriceOuterClass$Price$Builder builderForValue) {
        this.copyOnWrite();
        ((Orderrouting$OrderSubmit$Order)this.instance).setTrailDistance((PriceOuterClass$Price)builderForValue.build());
        return this;
    }

    public Orderrouting$OrderSubmit$Order$Builder mergeTrailDistance(PriceOuterClass$Price value) {
        this.copyOnWrite();
        ((Orderrouting$OrderSubmit$Order)this.instance).mergeTrailDistance(value);
        return this;
    }

    public Orderrouting$OrderSubmit$Order$Builder clearTrailDistance() {
        this.copyOnWrite();
        ((Orderrouting$OrderSubmit$Order)this.instance).clearTrailDistance();
        return this;
    }

    /**
     * The tag tracks presence, so an unset tag and an empty one are distinct.
     */
    public boolean hasTag() {
        return ((Orderrouting$OrderSubmit$Order)this.instance).hasTag();
    }

    public String getTag() {
        return ((Orderrouting$OrderSubmit$Order)this.instance).getTag();
    }

    /**
     * Returns the tag as UTF-8 bytes, the form in which it is carried on the wire.
     */
    public ByteString getTagBytes() {
        return ((Orderrouting$OrderSubmit$Order)this.instance).getTagBytes();
    }

    /**
     * Sets the tag from a Java string; setTagBytes serves callers that already hold encoded bytes.
     */
    public Orderrouting$OrderSubmit$Order$Builder setTag(String value) {
        this.copyOnWrite();
        ((Orderrouting$OrderSubmit$Order)this.instance).setTag(value);
        return this;
    }

    /**
     * Removes the tag, so hasTag reports false afterwards.
     */
    public Orderrouting$OrderSubmit$Order$Builder clearTag() {
        this.copyOnWrite();
        ((Orderrouting$OrderSubmit$Order)this.instance).clearTag();
        return this;
    }

    public Orderrouting$OrderSubmit$Order$Builder setTagBytes(ByteString value) {
        this.copyOnWrite();
        ((Orderrouting$OrderSubmit$Order)this.instance).setTagBytes(value);
        return this;
    }

    /**
     * Activation type has a presence flag as well as int and enum forms, so a caller checks here
     * before treating the returned type as one that was chosen.
     */
    public boolean hasActivationType() {
        return ((Orderrouting$OrderSubmit$Order)this.instance).hasActivationType();
    }

    public int getActivationTypeValue() {
        return ((Orderrouting$OrderSubmit$Order)this.instance).getActivationTypeValue();
    }

    /**
     * Stores the raw number, including numbers Enums$ActivationType has no constant for.
     */
    public Orderrouting$OrderSubmit$Order$Builder setActivationTypeValue(int value) {
        this.copyOnWrite();
        ((Orderrouting$OrderSubmit$Order)this.instance).setActivationTypeValue(value);
        return this;
    }

    public Enums$ActivationType getActivationType() {
        return ((Orderrouting$OrderSubmit$Order)this.instance).getActivationType();
    }

    public Orderrouting$OrderSubmit$Order$Builder setActivationType(Enums$ActivationType value) {
        this.copyOnWrite();
        ((Orderrouting$OrderSubmit$Order)this.instance).setActivationType(value);
        return this;
    }

    public Orderrouting$OrderSubmit$Order$Builder clearActivationType() {
        this.copyOnWrite();
        ((Orderrouting$OrderSubmit$Order)this.instance).clearActivationType();
        return this;
    }

    /**
     * Presence of the activation data sub-message; as with the price fields, getActivationData
     * returns a default value when this is false.
     */
    public boolean hasActivationData() {
        return ((Orderrouting$OrderSubmit$Order)this.instance).hasActivationData();
    }

    public Orderrouting$OrderActivation getActivationData() {
        return ((Orderrouting$OrderSubmit$Order)this.instance).getActivationData();
    }

    public Orderrouting$OrderSubmit$Order$Builder setActivationData(Orderrouting$OrderActivation value) {
        this.copyOnWrite();
        ((Orderrouting$OrderSubmit$Order)this.instance).setActivationData(value);
        return this;
    }

    /**
     * Builds the given activation builder immediately, as the price builder overloads do, so later
     * edits to that builder have no effect here.
     */
    public Orderrouting$OrderSubmit$Order$Builder setActivationData(Orderrouting$OrderActivation$Builder builderForValue) {
        this.copyOnWrite();
        ((Orderrouting$OrderSubmit$Order)this.instance).setActivationData((Orderrouting$OrderActivation)builderForValue.build());
        return this;
    }

    /**
     * Merges into existing activation data instead of replacing it; fields set in the argument
     * take effect, and the others keep their current values.
     */
    public Orderrouting$OrderSubmit$Order$Builder mergeActivationData(Orderrouting$OrderActivation value) {
        this.copyOnWrite();
        ((Orderrouting$OrderSubmit$Order)this.instance).mergeActivationData(value);
        return this;
    }

    /**
     * Removes the activation data, so hasActivationData reports false afterwards; the activation
     * type is cleared separately by clearActivationType.
     */
    public Orderrouting$OrderSubmit$Order$Builder clearActivationData() {
        this.copyOnWrite();
        ((Orderrouting$OrderSubmit$Order)this.instance).clearActivationData();
        return this;
    }
}
