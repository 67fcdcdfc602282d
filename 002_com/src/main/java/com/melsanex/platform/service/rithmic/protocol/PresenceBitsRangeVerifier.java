/*
 * Tells protobuf whether an int names a PresenceBits constant, through one shared INSTANCE.
 */
package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.Internal;

final class PresenceBitsRangeVerifier implements Internal.EnumVerifier {
	private PresenceBitsRangeVerifier() { }
	static final Internal.EnumVerifier INSTANCE = new PresenceBitsRangeVerifier();

	@Override
	public boolean isInRange(int number) {
		// A null lookup result marks the number as out of range.
		return ResponseProductRmsInfoOuterClass$ResponseProductRmsInfo$PresenceBits.forNumber(number) != null;
	}
}
