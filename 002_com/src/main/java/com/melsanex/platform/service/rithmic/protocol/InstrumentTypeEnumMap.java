/*
 * Maps a wire number to its instrument type constant for protobuf's EnumLiteMap lookups, passing
 * the number straight to the enum's own forNumber.
 */
package com.melsanex.platform.service.rithmic.protocol;

import com.melsanex.platform.service.rithmic.protocol.RequestSearchSymbolsOuterClass$RequestSearchSymbols$InstrumentType;

class InstrumentTypeEnumMap implements
		com.google.protobuf.Internal.EnumLiteMap<RequestSearchSymbolsOuterClass$RequestSearchSymbols$InstrumentType> {
		public RequestSearchSymbolsOuterClass$RequestSearchSymbols$InstrumentType findValueByNumber(int number) 
		{
			return RequestSearchSymbolsOuterClass$RequestSearchSymbols$InstrumentType.forNumber(number);
		}
	}
