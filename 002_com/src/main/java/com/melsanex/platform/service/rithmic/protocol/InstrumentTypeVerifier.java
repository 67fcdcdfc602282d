/*
 * Answers protobuf's range checks for instrument type numbers through one shared, stateless
 * instance.
 */
package com.melsanex.platform.service.rithmic.protocol;

import com.melsanex.platform.service.rithmic.protocol.RequestSearchSymbolsOuterClass$RequestSearchSymbols$InstrumentType;

final class InstrumentTypeVerifier implements com.google.protobuf.Internal.EnumVerifier 
	{
	    private InstrumentTypeVerifier() {}

	    static final com.google.protobuf.Internal.EnumVerifier INSTANCE = new InstrumentTypeVerifier();
	    
	    /**
	     * A number counts as in range only when forNumber returns a constant for it; null means it
	     * is unknown.
	     */
	    public boolean isInRange(int number) 
	    {
	      return RequestSearchSymbolsOuterClass$RequestSearchSymbols$InstrumentType.forNumber(number) != null;
	    }
  	}
