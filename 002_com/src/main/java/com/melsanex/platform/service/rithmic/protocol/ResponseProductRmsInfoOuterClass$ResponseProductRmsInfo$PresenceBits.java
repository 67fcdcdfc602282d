/*
 * Maps each presence flag to its numeric wire value and back, for use with the
 * ResponseProductRmsInfo message. forNumber is the single lookup: valueOf, the value map and the
 * range verifier all delegate to it. Adding a constant therefore also means adding its case there.
 */
package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.Internal;

public enum ResponseProductRmsInfoOuterClass$ResponseProductRmsInfo$PresenceBits implements Internal.EnumLite {
	/**
	 * Each value is a distinct power of two, so flags can be OR-ed into one int without overlap;
	 * all seven together give 127.
	 */
	BUY_LIMIT(1), SELL_LIMIT(2), LOSS_LIMIT(4), MAX_ORDER_QUANTITY(8), BUY_MARGIN_RATE(16), SELL_MARGIN_RATE(
			32), COMMISSION_FILL_RATE(64);

	/**
	 * Compile-time copies of the numbers, usable in switch cases and bit masks without an enum
	 * lookup.
	 */
	public static final int BUY_LIMIT_VALUE = 1;
	public static final int SELL_LIMIT_VALUE = 2;
	public static final int LOSS_LIMIT_VALUE = 4;
	public static final int MAX_ORDER_QUANTITY_VALUE = 8;
	public static final int BUY_MARGIN_RATE_VALUE = 16;
	public static final int SELL_MARGIN_RATE_VALUE = 32;
	public static final int COMMISSION_FILL_RATE_VALUE = 64;

	@Override
	public final int getNumber() {
		return value;
	}

	/**
	 * @param value The numeric wire value of the corresponding enum entry.
	 * @return The enum associated with the given numeric wire value.
	 * @deprecated Use {@link #forNumber(int)} instead.
	 */
	@Deprecated
	public static ResponseProductRmsInfoOuterClass$ResponseProductRmsInfo$PresenceBits valueOf(int value) {
		return forNumber(value);
	}

	/**
	 * @param value The numeric wire value of the corresponding enum entry.
	 * @return The enum associated with the given numeric wire value.
	 */
	public static ResponseProductRmsInfoOuterClass$ResponseProductRmsInfo$PresenceBits forNumber(int value) {
		// Only single flags match. Zero, combined values such as 5, and any unlisted number return
		// null.
		switch (value) {
		case 1:
			return BUY_LIMIT;
		case 2:
			return SELL_LIMIT;
		case 4:
			return LOSS_LIMIT;
		case 8:
			return MAX_ORDER_QUANTITY;
		case 16:
			return BUY_MARGIN_RATE;
		case 32:
			return SELL_MARGIN_RATE;
		case 64:
			return COMMISSION_FILL_RATE;
		default:
			return null;
		}
	}

	public static Internal.EnumLiteMap<ResponseProductRmsInfoOuterClass$ResponseProductRmsInfo$PresenceBits> internalGetValueMap() {
		return internalValueMap;
	}

	/**
	 * A shared, stateless lookup object handed to the protobuf runtime through
	 * internalGetValueMap().
	 */
	private static final Internal.EnumLiteMap<ResponseProductRmsInfoOuterClass$ResponseProductRmsInfo$PresenceBits> internalValueMap = new Internal.EnumLiteMap<ResponseProductRmsInfoOuterClass$ResponseProductRmsInfo$PresenceBits>() {
		@Override
		public ResponseProductRmsInfoOuterClass$ResponseProductRmsInfo$PresenceBits findValueByNumber(int number) {
			return ResponseProductRmsInfoOuterClass$ResponseProductRmsInfo$PresenceBits.forNumber(number);
		}
	};

	public static Internal.EnumVerifier internalGetVerifier() {
		return PresenceBitsRangeVerifier.INSTANCE;
	}

	private static final class PresenceBitsRangeVerifier implements Internal.EnumVerifier {
		static final Internal.EnumVerifier INSTANCE = new PresenceBitsRangeVerifier();

		@Override
		public boolean isInRange(int number) {
			// A number is in range exactly when forNumber knows it, so a combined value such as 3
			// counts as out of range.
			return ResponseProductRmsInfoOuterClass$ResponseProductRmsInfo$PresenceBits.forNumber(number) != null;
		}
	}

	private final int value;

	private ResponseProductRmsInfoOuterClass$ResponseProductRmsInfo$PresenceBits(int value) {
		this.value = value;
	}
}
