package com.melsanex.platform.service.rithmic.protocol;

import com.melsanex.platform.service.rithmic.protocol.BestBidOfferOuterClass.BestBidOffer.PresenceBits;

class PresenceBitsEnumMap implements
		com.google.protobuf.Internal.EnumLiteMap<PresenceBits> {
		/**
		 * Delegates to forNumber; unknown numbers are passed through rather than rejected.
		 */
		public PresenceBits findValueByNumber(int number) 
		{
			return PresenceBits.forNumber(number);
		}
	}
