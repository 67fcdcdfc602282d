/*
 * Read-only view shared by the open-interest message and its builder, so code can read fields from
 * either without knowing which it holds. Each has method reports the field's presence bit, and
 * each getter returns the stored value or the default.
 */
package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageLiteOrBuilder;

public interface OpenInterestOuterClass$OpenInterestOrBuilder extends MessageLiteOrBuilder {
    boolean hasTemplateId();
    
    int getTemplateId();
    
    boolean hasSymbol();
    
    String getSymbol();
    
    ByteString getSymbolBytes();
    
    boolean hasExchange();
    
    String getExchange();
    
    ByteString getExchangeBytes();
    
    boolean hasIsSnapshot();
    
    boolean getIsSnapshot();
    
    boolean hasShouldClear();
    
    boolean getShouldClear();
    
    boolean hasOpenInterest();
    
    long getOpenInterest();
    
    boolean hasSsboe();
    
    int getSsboe();
    
    boolean hasUsecs();
    
    int getUsecs();
}
