/*
 * Checks whether an int is a known search pattern number, using a single shared stateless instance
 * for every call.
 */
package com.melsanex.platform.service.rithmic.protocol;

import com.melsanex.platform.service.rithmic.protocol.RequestSearchSymbolsOuterClass$RequestSearchSymbols$Pattern;

final class PatternVerifier implements com.google.protobuf.Internal.EnumVerifier 
	{
	    private PatternVerifier() {}

	    static final com.google.protobuf.Internal.EnumVerifier INSTANCE = new PatternVerifier();
		/**
		 * True only if forNumber resolves the number to a constant; a null result marks it as out
		 * of range.
		 */
		public boolean isInRange(int number)
		{
			return RequestSearchSymbolsOuterClass$RequestSearchSymbols$Pattern.forNumber(number) != null;
		}
	}
