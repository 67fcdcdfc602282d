package com.melsanex.platform.service.rithmic.protocol;

import com.melsanex.platform.service.rithmic.protocol.RequestSearchSymbolsOuterClass.RequestSearchSymbols.Pattern;

class PatternEnumMap implements
		com.google.protobuf.Internal.EnumLiteMap<Pattern>
	{
		/**
		 * Delegates to forNumber; a number with no matching constant gets no exception here.
		 */
		public Pattern findValueByNumber(int number) 
		{
			return Pattern.forNumber(number);
		}
	}
