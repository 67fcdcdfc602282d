package com.melsanex.platform.service.cts.proto;

import com.google.protobuf.AbstractMessageLite$InternalOneOfEnum;

/**
 * Each constant holds the field number of its payload field, so the case can be looked up from a
 * parsed tag.
 */
public enum Account$AccountSnapshotMessage$PayloadCase implements AbstractMessageLite$InternalOneOfEnum {
    /**
     * <code>.Account.AccountPosition accountPosition = 3;</code>
     */
    ACCOUNT_POSITION(3),
    /**
     * <code>.Account.AccountUpdate accountUpdate = 4;</code>
     */
    ACCOUNT_UPDATE(4),
    /**
     * <code>.Account.AccountDetails accountDetails = 5;</code>
     */
    ACCOUNT_DETAILS(5),
    /**
     * <code>.Account.AccountCurrency accountCurrency = 6;</code>
     */
    ACCOUNT_CURRENCY(6),
    /**
     * <code>.Market.MarketDetails marketDetails = 7;</code>
     */
    MARKET_DETAILS(7),
    /**
     * <code>.Orderrouting.OrderUpdateMulti orderUpdateMulti = 8;</code>
     */
    ORDER_UPDATE_MULTI(8),
    /**
     * Zero marks an empty payload. Zero is never a valid field number, so it cannot clash with a
     * real field.
     */
    PAYLOAD_NOT_SET(0);
    private final int value;

    private Account$AccountSnapshotMessage$PayloadCase(int value) {
        this.value = value;
    }

    /**
     * @param value The number of the enum to look for.
     * @return The enum associated with the given number.
     * @deprecated Use {@link #forNumber(int)} instead.
     */
    @Deprecated
    public static Account$AccountSnapshotMessage$PayloadCase valueOf(int value) {
        return forNumber(value);
    }

    /**
     * Returns null for any number that is not 0 or 3 to 8, such as 1, 2 or 9. Callers must check
     * for null.
     */
    public static Account$AccountSnapshotMessage$PayloadCase forNumber(int value) {
        switch (value) {
            case 3:
                return ACCOUNT_POSITION;
            case 4:
                return ACCOUNT_UPDATE;
            case 5:
                return ACCOUNT_DETAILS;
            case 6:
                return ACCOUNT_CURRENCY;
            case 7:
                return MARKET_DETAILS;
            case 8:
                return ORDER_UPDATE_MULTI;
            case 0:
                return PAYLOAD_NOT_SET;
            default:
                return null;
        }
    }

    /**
     * Returns the field number, for example 6 for ACCOUNT_CURRENCY and 0 for PAYLOAD_NOT_SET.
     */
    public int getNumber() {
        return value;
    }
}
