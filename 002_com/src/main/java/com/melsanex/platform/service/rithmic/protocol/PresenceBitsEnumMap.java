/*
 * Resolves a wire number to the matching best bid/offer presence-bits constant for protobuf
 * lookups, passing the number straight to the enum's forNumber.
 */
package com.melsanex.platform.service.rithmic.protocol;

import com.melsanex.platform.service.rithmic.protocol.BestBidOfferOuterClass$BestBidOffer$PresenceBits;

class PresenceBitsEnumMap implements
		com.google.protobuf.Internal.EnumLiteMap<BestBidOfferOuterClass$BestBidOffer$PresenceBits> {
		public BestBidOfferOuterClass$BestBidOffer$PresenceBits findValueByNumber(int number) 
		{
			return BestBidOfferOuterClass$BestBidOffer$PresenceBits.forNumber(number);
		}
	}
