/*
 * Resolves wire numbers to PresenceBits constants for protobuf by handing each lookup to
 * forNumber.
 */
package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.Internal;

class ResponseProductRmsInfoPresenceBitsLiteMap implements Internal.EnumLiteMap<ResponseProductRmsInfoOuterClass$ResponseProductRmsInfo$PresenceBits> {
	@Override
	public ResponseProductRmsInfoOuterClass$ResponseProductRmsInfo$PresenceBits findValueByNumber(int number) {
		// An unmatched number gets forNumber's result back unchanged, with no fallback.
		return ResponseProductRmsInfoOuterClass$ResponseProductRmsInfo$PresenceBits.forNumber(number);
	}
}
