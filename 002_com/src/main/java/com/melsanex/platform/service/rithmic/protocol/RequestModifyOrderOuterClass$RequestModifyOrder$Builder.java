/*
 * Assembles a RequestModifyOrder message field by field on top of the protobuf lite builder base.
 * Each reader (has, get, count and ByteString getters) casts the inherited instance field to
 * RequestModifyOrder and delegates to it, so reads always see what the builder currently holds.
 * Each writer (set, clear, add) first calls copyOnWrite() and only then forwards the change to
 * that same instance, returning this so calls can be chained. The builder keeps no field state of
 * its own; every value lives in the wrapped instance.
 */
package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.GeneratedMessageLite;

/**
 * Also implements the OrBuilder read interface, so code typed against that interface can read
 * fields from the builder before anything is built.
 */
public final class RequestModifyOrderOuterClass$RequestModifyOrder$Builder
        extends GeneratedMessageLite.Builder<RequestModifyOrderOuterClass$RequestModifyOrder, RequestModifyOrderOuterClass$RequestModifyOrder$Builder> implements
        RequestModifyOrderOuterClass$RequestModifyOrderOrBuilder {
      /**
       * Package-private; hands the message's static DEFAULT_INSTANCE to the lite base builder,
       * which derives the working instance from it, so no field is set until a setter runs.
       */
      RequestModifyOrderOuterClass$RequestModifyOrder$Builder() {
        super(RequestModifyOrderOuterClass$RequestModifyOrder.DEFAULT_INSTANCE);
      }


      
/**
 * Presence check: getTemplateId() returns a plain int with no marker for absence, so this is the
 * only way to tell an unset template id apart from one that was written.
 */
@Override
public boolean hasTemplateId() {
return ((RequestModifyOrderOuterClass$RequestModifyOrder) instance).hasTemplateId();
}

@Override
public int getTemplateId() {
return ((RequestModifyOrderOuterClass$RequestModifyOrder) instance).getTemplateId();
}

public RequestModifyOrderOuterClass$RequestModifyOrder$Builder setTemplateId(int value) {
// Must run before the write: copyOnWrite() gives this builder its own instance to change, so a
// message returned by an earlier build() is not altered by this set.
copyOnWrite();
((RequestModifyOrderOuterClass$RequestModifyOrder) instance).setTemplateId(value);
// Returning this lets setters chain, as in builder.setTemplateId(a).setQuantity(b).
return this;
}

/**
 * Use this, not a setter, to undo a template id; it follows the same copy-then-forward path as
 * every other writer.
 */
public RequestModifyOrderOuterClass$RequestModifyOrder$Builder clearTemplateId() {
copyOnWrite();
((RequestModifyOrderOuterClass$RequestModifyOrder) instance).clearTemplateId();
return this;
}




/**
 * Returns a read-only view over the instance's list; adding or removing through it throws
 * UnsupportedOperationException, so edits must go through setUserMsg, addUserMsg, addAllUserMsg or
 * clearUserMsg, which copy first.
 */
@Override
public java.util.List getUserMsgList() {
return java.util.Collections.unmodifiableList(
((RequestModifyOrderOuterClass$RequestModifyOrder) instance).getUserMsgList());
}
@Override
public int getUserMsgCount() {
return ((RequestModifyOrderOuterClass$RequestModifyOrder) instance).getUserMsgCount();
}
/**
 * Pair with getUserMsgCount() to iterate; with three messages, positions 0, 1 and 2 are the
 * readable ones.
 */
@Override
public java.lang.String getUserMsg(int index) {
return ((RequestModifyOrderOuterClass$RequestModifyOrder) instance).getUserMsg(index);
}
/**
 * Reads the same entry as getUserMsg(index), but as a ByteString for callers that want the raw
 * bytes instead of a Java String.
 */
@Override
public com.google.protobuf.ByteString
    getUserMsgBytes(int index) {
return ((RequestModifyOrderOuterClass$RequestModifyOrder) instance).getUserMsgBytes(index);
}
/**
 * Replaces by position instead of appending; to grow the list, use addUserMsg or addAllUserMsg.
 */
public RequestModifyOrderOuterClass$RequestModifyOrder$Builder setUserMsg(
    int index, java.lang.String value) {
copyOnWrite();
((RequestModifyOrderOuterClass$RequestModifyOrder) instance).setUserMsg(index, value);
return this;
}
/**
 * Appends through the instance's addUserMsg; nothing here checks for duplicates, so repeated calls
 * with one value add repeated entries.
 */
public RequestModifyOrderOuterClass$RequestModifyOrder$Builder addUserMsg(
    java.lang.String value) {
copyOnWrite();
((RequestModifyOrderOuterClass$RequestModifyOrder) instance).addUserMsg(value);
return this;
}
/**
 * Passes the raw Iterable unchanged to the instance after a single copyOnWrite() call, whereas
 * adding the same values with addUserMsg would run the copy check once per element.
 */
public RequestModifyOrderOuterClass$RequestModifyOrder$Builder addAllUserMsg(
    java.lang.Iterable values) {
copyOnWrite();
((RequestModifyOrderOuterClass$RequestModifyOrder) instance).addAllUserMsg(values);
return this;
}
/**
 * Empties the whole list in one step; this builder has no way to remove a single entry, only to
 * replace one with setUserMsg.
 */
public RequestModifyOrderOuterClass$RequestModifyOrder$Builder clearUserMsg() {
copyOnWrite();
((RequestModifyOrderOuterClass$RequestModifyOrder) instance).clearUserMsg();
return this;
}



/**
 * Appends an entry given as a ByteString; this builder has no byte-form setter by index, so
 * replacing an entry takes setUserMsg with a String.
 */
public RequestModifyOrderOuterClass$RequestModifyOrder$Builder addUserMsgBytes(
    com.google.protobuf.ByteString value) {
copyOnWrite();
((RequestModifyOrderOuterClass$RequestModifyOrder) instance).addUserMsgBytes(value);
return this;
}




/**
 * Window name, like the other string fields below, comes as a has check, a String getter, a
 * ByteString getter, a String setter, a clear and a ByteString setter, all routed to the instance.
 */
@Override
public boolean hasWindowName() {
return ((RequestModifyOrderOuterClass$RequestModifyOrder) instance).hasWindowName();
}

@Override
public java.lang.String getWindowName() {
return ((RequestModifyOrderOuterClass$RequestModifyOrder) instance).getWindowName();
}

@Override
public com.google.protobuf.ByteString
    getWindowNameBytes() {
return ((RequestModifyOrderOuterClass$RequestModifyOrder) instance).getWindowNameBytes();
}

/**
 * Stores a String; setWindowNameBytes is the alternative when the caller already holds bytes.
 */
public RequestModifyOrderOuterClass$RequestModifyOrder$Builder setWindowName(
    java.lang.String value) {
copyOnWrite();
((RequestModifyOrderOuterClass$RequestModifyOrder) instance).setWindowName(value);
return this;
}

public RequestModifyOrderOuterClass$RequestModifyOrder$Builder clearWindowName() {
copyOnWrite();
((RequestModifyOrderOuterClass$RequestModifyOrder) instance).clearWindowName();
return this;
}

public RequestModifyOrderOuterClass$RequestModifyOrder$Builder setWindowNameBytes(
    com.google.protobuf.ByteString value) {
copyOnWrite();
((RequestModifyOrderOuterClass$RequestModifyOrder) instance).setWindowNameBytes(value);
return this;
}




@Override
public boolean hasFcmId() {
return ((RequestModifyOrderOuterClass$RequestModifyOrder) instance).hasFcmId();
}

@Override
public java.lang.String getFcmId() {
return ((RequestModifyOrderOuterClass$RequestModifyOrder) instance).getFcmId();
}

@Override
public com.google.protobuf.ByteString
    getFcmIdBytes() {
return ((RequestModifyOrderOuterClass$RequestModifyOrder) instance).getFcmIdBytes();
}

/**
 * Every string setter here keeps the same two-step order, copyOnWrite() then forward; reversing
 * the steps would write into an instance that an earlier build() may already have handed out.
 */
public RequestModifyOrderOuterClass$RequestModifyOrder$Builder setFcmId(
    java.lang.String value) {
copyOnWrite();
((RequestModifyOrderOuterClass$RequestModifyOrder) instance).setFcmId(value);
return this;
}

public RequestModifyOrderOuterClass$RequestModifyOrder$Builder clearFcmId() {
copyOnWrite();
((RequestModifyOrderOuterClass$RequestModifyOrder) instance).clearFcmId();
return this;
}

public RequestModifyOrderOuterClass$RequestModifyOrder$Builder setFcmIdBytes(
    com.google.protobuf.ByteString value) {
copyOnWrite();
((RequestModifyOrderOuterClass$RequestModifyOrder) instance).setFcmIdBytes(value);
return this;
}




@Override
public boolean hasIbId() {
return ((RequestModifyOrderOuterClass$RequestModifyOrder) instance).hasIbId();
}

@Override
public java.lang.String getIbId() {
return ((RequestModifyOrderOuterClass$RequestModifyOrder) instance).getIbId();
}

@Override
public com.google.protobuf.ByteString
    getIbIdBytes() {
return ((RequestModifyOrderOuterClass$RequestModifyOrder) instance).getIbIdBytes();
}

public RequestModifyOrderOuterClass$RequestModifyOrder$Builder setIbId(
    java.lang.String value) {
copyOnWrite();
((RequestModifyOrderOuterClass$RequestModifyOrder) instance).setIbId(value);
return this;
}

public RequestModifyOrderOuterClass$RequestModifyOrder$Builder clearIbId() {
copyOnWrite();
((RequestModifyOrderOuterClass$RequestModifyOrder) instance).clearIbId();
return this;
}

public RequestModifyOrderOuterClass$RequestModifyOrder$Builder setIbIdBytes(
    com.google.protobuf.ByteString value) {
copyOnWrite();
((RequestModifyOrderOuterClass$RequestModifyOrder) instance).setIbIdBytes(value);
return this;
}




@Override
public boolean hasAccountId() {
return ((RequestModifyOrderOuterClass$RequestModifyOrder) instance).hasAccountId();
}

@Override
public java.lang.String getAccountId() {
return ((RequestModifyOrderOuterClass$RequestModifyOrder) instance).getAccountId();
}

@Override
public com.google.protobuf.ByteString
    getAccountIdBytes() {
return ((RequestModifyOrderOuterClass$RequestModifyOrder) instance).getAccountIdBytes();
}

/**
 * The account id is forwarded verbatim; this builder does no trimming, length check or format
 * check before storing it.
 */
public RequestModifyOrderOuterClass$RequestModifyOrder$Builder setAccountId(
    java.lang.String value) {
copyOnWrite();
((RequestModifyOrderOuterClass$RequestModifyOrder) instance).setAccountId(value);
return this;
}

public RequestModifyOrderOuterClass$RequestModifyOrder$Builder clearAccountId() {
copyOnWrite();
((RequestModifyOrderOuterClass$RequestModifyOrder) instance).clearAccountId();
return this;
}

public RequestModifyOrderOuterClass$RequestModifyOrder$Builder setAccountIdBytes(
    com.google.protobuf.ByteString value) {
copyOnWrite();
((RequestModifyOrderOuterClass$RequestModifyOrder) instance).setAccountIdBytes(value);
return this;
}




@Override
public boolean hasBasketId() {
return ((RequestModifyOrderOuterClass$RequestModifyOrder) instance).hasBasketId();
}

@Override
public java.lang.String getBasketId() {
return ((RequestModifyOrderOuterClass$RequestModifyOrder) instance).getBasketId();
}

@Override
public com.google.protobuf.ByteString
    getBasketIdBytes() {
return ((RequestModifyOrderOuterClass$RequestModifyOrder) instance).getBasketIdBytes();
}

/**
 * Nothing in this builder ties the basket id to the account or symbol fields; any combination is
 * accepted.
 */
public RequestModifyOrderOuterClass$RequestModifyOrder$Builder setBasketId(
    java.lang.String value) {
copyOnWrite();
((RequestModifyOrderOuterClass$RequestModifyOrder) instance).setBasketId(value);
return this;
}

public RequestModifyOrderOuterClass$RequestModifyOrder$Builder clearBasketId() {
copyOnWrite();
((RequestModifyOrderOuterClass$RequestModifyOrder) instance).clearBasketId();
return this;
}

public RequestModifyOrderOuterClass$RequestModifyOrder$Builder setBasketIdBytes(
    com.google.protobuf.ByteString value) {
copyOnWrite();
((RequestModifyOrderOuterClass$RequestModifyOrder) instance).setBasketIdBytes(value);
return this;
}




@Override
public boolean hasSymbol() {
return ((RequestModifyOrderOuterClass$RequestModifyOrder) instance).hasSymbol();
}

@Override
public java.lang.String getSymbol() {
return ((RequestModifyOrderOuterClass$RequestModifyOrder) instance).getSymbol();
}

@Override
public com.google.protobuf.ByteString
    getSymbolBytes() {
return ((RequestModifyOrderOuterClass$RequestModifyOrder) instance).getSymbolBytes();
}

/**
 * Symbol and exchange are independent fields, and nothing here requires both to be present before
 * building.
 */
public RequestModifyOrderOuterClass$RequestModifyOrder$Builder setSymbol(
    java.lang.String value) {
copyOnWrite();
((RequestModifyOrderOuterClass$RequestModifyOrder) instance).setSymbol(value);
return this;
}

public RequestModifyOrderOuterClass$RequestModifyOrder$Builder clearSymbol() {
copyOnWrite();
((RequestModifyOrderOuterClass$RequestModifyOrder) instance).clearSymbol();
return this;
}

public RequestModifyOrderOuterClass$RequestModifyOrder$Builder setSymbolBytes(
    com.google.protobuf.ByteString value) {
copyOnWrite();
((RequestModifyOrderOuterClass$RequestModifyOrder) instance).setSymbolBytes(value);
return this;
}




@Override
public boolean hasExchange() {
return ((RequestModifyOrderOuterClass$RequestModifyOrder) instance).hasExchange();
}

@Override
public java.lang.String getExchange() {
return ((RequestModifyOrderOuterClass$RequestModifyOrder) instance).getExchange();
}

@Override
public com.google.protobuf.ByteString
    getExchangeBytes() {
return ((RequestModifyOrderOuterClass$RequestModifyOrder) instance).getExchangeBytes();
}

public RequestModifyOrderOuterClass$RequestModifyOrder$Builder setExchange(
    java.lang.String value) {
copyOnWrite();
((RequestModifyOrderOuterClass$RequestModifyOrder) instance).setExchange(value);
return this;
}

public RequestModifyOrderOuterClass$RequestModifyOrder$Builder clearExchange() {
copyOnWrite();
((RequestModifyOrderOuterClass$RequestModifyOrder) instance).clearExchange();
return this;
}

/**
 * Byte form of the exchange; the builder passes the ByteString on without inspecting its contents.
 */
public RequestModifyOrderOuterClass$RequestModifyOrder$Builder setExchangeBytes(
    com.google.protobuf.ByteString value) {
copyOnWrite();
((RequestModifyOrderOuterClass$RequestModifyOrder) instance).setExchangeBytes(value);
return this;
}




@Override
public boolean hasQuantity() {
return ((RequestModifyOrderOuterClass$RequestModifyOrder) instance).hasQuantity();
}

@Override
public int getQuantity() {
return ((RequestModifyOrderOuterClass$RequestModifyOrder) instance).getQuantity();
}

/**
 * The plain int is forwarded as is, so the builder does not reject a zero or negative quantity.
 */
public RequestModifyOrderOuterClass$RequestModifyOrder$Builder setQuantity(int value) {
copyOnWrite();
((RequestModifyOrderOuterClass$RequestModifyOrder) instance).setQuantity(value);
return this;
}

public RequestModifyOrderOuterClass$RequestModifyOrder$Builder clearQuantity() {
copyOnWrite();
((RequestModifyOrderOuterClass$RequestModifyOrder) instance).clearQuantity();
return this;
}




@Override
public boolean hasPrice() {
return ((RequestModifyOrderOuterClass$RequestModifyOrder) instance).hasPrice();
}

@Override
public double getPrice() {
return ((RequestModifyOrderOuterClass$RequestModifyOrder) instance).getPrice();
}

/**
 * The double is passed without rounding, so a value such as 4501.25 reaches the instance exactly
 * as given.
 */
public RequestModifyOrderOuterClass$RequestModifyOrder$Builder setPrice(double value) {
copyOnWrite();
((RequestModifyOrderOuterClass$RequestModifyOrder) instance).setPrice(value);
return this;
}

public RequestModifyOrderOuterClass$RequestModifyOrder$Builder clearPrice() {
copyOnWrite();
((RequestModifyOrderOuterClass$RequestModifyOrder) instance).clearPrice();
return this;
}




@Override
public boolean hasTriggerPrice() {
return ((RequestModifyOrderOuterClass$RequestModifyOrder) instance).hasTriggerPrice();
}

@Override
public double getTriggerPrice() {
return ((RequestModifyOrderOuterClass$RequestModifyOrder) instance).getTriggerPrice();
}

/**
 * A separate setter from setPrice at this level; removing both prices from a request takes both
 * clearPrice() and clearTriggerPrice().
 */
public RequestModifyOrderOuterClass$RequestModifyOrder$Builder setTriggerPrice(double value) {
copyOnWrite();
((RequestModifyOrderOuterClass$RequestModifyOrder) instance).setTriggerPrice(value);
return this;
}

public RequestModifyOrderOuterClass$RequestModifyOrder$Builder clearTriggerPrice() {
copyOnWrite();
((RequestModifyOrderOuterClass$RequestModifyOrder) instance).clearTriggerPrice();
return this;
}




/**
 * Enum fields also have a has check, so an unset price type can be told apart from any constant
 * that getPriceType() returns.
 */
@Override
public boolean hasPriceType() {
return ((RequestModifyOrderOuterClass$RequestModifyOrder) instance).hasPriceType();
}

@Override
public RequestModifyOrderOuterClass$RequestModifyOrder$PriceType getPriceType() {
return ((RequestModifyOrderOuterClass$RequestModifyOrder) instance).getPriceType();
}

/**
 * Takes a PriceType constant, so the enum type limits callers to its declared values at compile
 * time.
 */
public RequestModifyOrderOuterClass$RequestModifyOrder$Builder setPriceType(RequestModifyOrderOuterClass$RequestModifyOrder$PriceType value) {
copyOnWrite();
((RequestModifyOrderOuterClass$RequestModifyOrder) instance).setPriceType(value);
return this;
}

public RequestModifyOrderOuterClass$RequestModifyOrder$Builder clearPriceType() {
copyOnWrite();
((RequestModifyOrderOuterClass$RequestModifyOrder) instance).clearPriceType();
return this;
}




@Override
public boolean hasManualOrAuto() {
return ((RequestModifyOrderOuterClass$RequestModifyOrder) instance).hasManualOrAuto();
}

@Override
public RequestModifyOrderOuterClass$RequestModifyOrder$OrderPlacement getManualOrAuto() {
return ((RequestModifyOrderOuterClass$RequestModifyOrder) instance).getManualOrAuto();
}

/**
 * Takes an OrderPlacement constant and goes through the usual copy-then-forward steps.
 */
public RequestModifyOrderOuterClass$RequestModifyOrder$Builder setManualOrAuto(RequestModifyOrderOuterClass$RequestModifyOrder$OrderPlacement value) {
copyOnWrite();
((RequestModifyOrderOuterClass$RequestModifyOrder) instance).setManualOrAuto(value);
return this;
}

public RequestModifyOrderOuterClass$RequestModifyOrder$Builder clearManualOrAuto() {
copyOnWrite();
((RequestModifyOrderOuterClass$RequestModifyOrder) instance).clearManualOrAuto();
return this;
}




/**
 * Separates an explicit false from no value, since getTrailingStop() returns a primitive boolean
 * either way.
 */
@Override
public boolean hasTrailingStop() {
return ((RequestModifyOrderOuterClass$RequestModifyOrder) instance).hasTrailingStop();
}

@Override
public boolean getTrailingStop() {
return ((RequestModifyOrderOuterClass$RequestModifyOrder) instance).getTrailingStop();
}

public RequestModifyOrderOuterClass$RequestModifyOrder$Builder setTrailingStop(boolean value) {
copyOnWrite();
((RequestModifyOrderOuterClass$RequestModifyOrder) instance).setTrailingStop(value);
return this;
}

public RequestModifyOrderOuterClass$RequestModifyOrder$Builder clearTrailingStop() {
copyOnWrite();
((RequestModifyOrderOuterClass$RequestModifyOrder) instance).clearTrailingStop();
return this;
}




@Override
public boolean hasTrailByTicks() {
return ((RequestModifyOrderOuterClass$RequestModifyOrder) instance).hasTrailByTicks();
}

@Override
public int getTrailByTicks() {
return ((RequestModifyOrderOuterClass$RequestModifyOrder) instance).getTrailByTicks();
}

/**
 * The tick count is set independently of setTrailingStop; this builder does not require the
 * trailing flag to be true first.
 */
public RequestModifyOrderOuterClass$RequestModifyOrder$Builder setTrailByTicks(int value) {
copyOnWrite();
((RequestModifyOrderOuterClass$RequestModifyOrder) instance).setTrailByTicks(value);
return this;
}

public RequestModifyOrderOuterClass$RequestModifyOrder$Builder clearTrailByTicks() {
copyOnWrite();
((RequestModifyOrderOuterClass$RequestModifyOrder) instance).clearTrailByTicks();
return this;
}




/**
 * The if-touched group that starts here (symbol, exchange, condition, price field, price) consists
 * of separate optional fields, each with its own has check; the builder sets none of them
 * implicitly.
 */
@Override
public boolean hasIfTouchedSymbol() {
return ((RequestModifyOrderOuterClass$RequestModifyOrder) instance).hasIfTouchedSymbol();
}

@Override
public java.lang.String getIfTouchedSymbol() {
return ((RequestModifyOrderOuterClass$RequestModifyOrder) instance).getIfTouchedSymbol();
}

@Override
public com.google.protobuf.ByteString
    getIfTouchedSymbolBytes() {
return ((RequestModifyOrderOuterClass$RequestModifyOrder) instance).getIfTouchedSymbolBytes();
}

public RequestModifyOrderOuterClass$RequestModifyOrder$Builder setIfTouchedSymbol(
    java.lang.String value) {
copyOnWrite();
((RequestModifyOrderOuterClass$RequestModifyOrder) instance).setIfTouchedSymbol(value);
return this;
}

public RequestModifyOrderOuterClass$RequestModifyOrder$Builder clearIfTouchedSymbol() {
copyOnWrite();
((RequestModifyOrderOuterClass$RequestModifyOrder) instance).clearIfTouchedSymbol();
return this;
}

/**
 * Byte-form setter for the if-touched symbol; the ByteString is forwarded without inspection.
 */
public RequestModifyOrderOuterClass$RequestModifyOrder$Builder setIfTouchedSymbolBytes(
    com.google.protobuf.ByteString value) {
copyOnWrite();
((RequestModifyOrderOuterClass$RequestModifyOrder) instance).setIfTouchedSymbolBytes(value);
return this;
}




@Override
public boolean hasIfTouchedExchange() {
return ((RequestModifyOrderOuterClass$RequestModifyOrder) instance).hasIfTouchedExchange();
}

@Override
public java.lang.String getIfTouchedExchange() {
return ((RequestModifyOrderOuterClass$RequestModifyOrder) instance).getIfTouchedExchange();
}

@Override
public com.google.protobuf.ByteString
    getIfTouchedExchangeBytes() {
return ((RequestModifyOrderOuterClass$RequestModifyOrder) instance).getIfTouchedExchangeBytes();
}

public RequestModifyOrderOuterClass$RequestModifyOrder$Builder setIfTouchedExchange(
    java.lang.String value) {
copyOnWrite();
((RequestModifyOrderOuterClass$RequestModifyOrder) instance).setIfTouchedExchange(value);
return this;
}

public RequestModifyOrderOuterClass$RequestModifyOrder$Builder clearIfTouchedExchange() {
copyOnWrite();
((RequestModifyOrderOuterClass$RequestModifyOrder) instance).clearIfTouchedExchange();
return this;
}

public RequestModifyOrderOuterClass$RequestModifyOrder$Builder setIfTouchedExchangeBytes(
    com.google.protobuf.ByteString value) {
copyOnWrite();
((RequestModifyOrderOuterClass$RequestModifyOrder) instance).setIfTouchedExchangeBytes(value);
return this;
}




@Override
public boolean hasIfTouchedCondition() {
return ((RequestModifyOrderOuterClass$RequestModifyOrder) instance).hasIfTouchedCondition();
}

@Override
public RequestModifyOrderOuterClass$RequestModifyOrder$Condition getIfTouchedCondition() {
return ((RequestModifyOrderOuterClass$RequestModifyOrder) instance).getIfTouchedCondition();
}

/**
 * Takes a Condition constant; like the other enum setters, it copies before forwarding.
 */
public RequestModifyOrderOuterClass$RequestModifyOrder$Builder setIfTouchedCondition(RequestModifyOrderOuterClass$RequestModifyOrder$Condition value) {
copyOnWrite();
((RequestModifyOrderOuterClass$RequestModifyOrder) instance).setIfTouchedCondition(value);
return this;
}

public RequestModifyOrderOuterClass$RequestModifyOrder$Builder clearIfTouchedCondition() {
copyOnWrite();
((RequestModifyOrderOuterClass$RequestModifyOrder) instance).clearIfTouchedCondition();
return this;
}




@Override
public boolean hasIfTouchedPriceField() {
return ((RequestModifyOrderOuterClass$RequestModifyOrder) instance).hasIfTouchedPriceField();
}

@Override
public RequestModifyOrderOuterClass$RequestModifyOrder$PriceField getIfTouchedPriceField() {
return ((RequestModifyOrderOuterClass$RequestModifyOrder) instance).getIfTouchedPriceField();
}

/**
 * Takes a PriceField constant for the if-touched trigger; it is stored separately from the
 * if-touched price double.
 */
public RequestModifyOrderOuterClass$RequestModifyOrder$Builder setIfTouchedPriceField(RequestModifyOrderOuterClass$RequestModifyOrder$PriceField value) {
copyOnWrite();
((RequestModifyOrderOuterClass$RequestModifyOrder) instance).setIfTouchedPriceField(value);
return this;
}

public RequestModifyOrderOuterClass$RequestModifyOrder$Builder clearIfTouchedPriceField() {
copyOnWrite();
((RequestModifyOrderOuterClass$RequestModifyOrder) instance).clearIfTouchedPriceField();
return this;
}




/**
 * As with the other doubles, an unset if-touched price can be told apart from a set one only
 * through this check.
 */
@Override
public boolean hasIfTouchedPrice() {
return ((RequestModifyOrderOuterClass$RequestModifyOrder) instance).hasIfTouchedPrice();
}

@Override
public double getIfTouchedPrice() {
return ((RequestModifyOrderOuterClass$RequestModifyOrder) instance).getIfTouchedPrice();
}

/**
 * Like every other setter, it copies first, then forwards, then returns this.
 */
public RequestModifyOrderOuterClass$RequestModifyOrder$Builder setIfTouchedPrice(double value) {
copyOnWrite();
((RequestModifyOrderOuterClass$RequestModifyOrder) instance).setIfTouchedPrice(value);
return this;
}

/**
 * Clears only the if-touched price; this call leaves the other if-touched fields alone, and each
 * must be cleared by its own method.
 */
public RequestModifyOrderOuterClass$RequestModifyOrder$Builder clearIfTouchedPrice() {
copyOnWrite();
((RequestModifyOrderOuterClass$RequestModifyOrder) instance).clearIfTouchedPrice();
return this;
}

    }
