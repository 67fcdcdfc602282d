/*
 * Lets protobuf turn a wire number into a symbol-search pattern constant by calling the enum's own
 * forNumber.
 */
package com.melsanex.platform.service.rithmic.protocol;

import com.melsanex.platform.service.rithmic.protocol.RequestSearchSymbolsOuterClass$RequestSearchSymbols$Pattern;

class PatternEnumMap implements
		com.google.protobuf.Internal.EnumLiteMap<RequestSearchSymbolsOuterClass$RequestSearchSymbols$Pattern>
	{
		/**
		 * The result is whatever forNumber gives, including null for a number it does not
		 * recognise.
		 */
		public RequestSearchSymbolsOuterClass$RequestSearchSymbols$Pattern findValueByNumber(int number) 
		{
			return RequestSearchSymbolsOuterClass$RequestSearchSymbols$Pattern.forNumber(number);
		}
	}
