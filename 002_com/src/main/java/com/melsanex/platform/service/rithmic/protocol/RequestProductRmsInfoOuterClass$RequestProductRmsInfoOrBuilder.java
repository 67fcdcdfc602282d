/*
 * Read-only contract shared by the message and its builder, so callers can query the request's
 * fields without knowing which one they hold.
 */
package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageLiteOrBuilder;

import java.util.List;

public interface RequestProductRmsInfoOuterClass$RequestProductRmsInfoOrBuilder extends MessageLiteOrBuilder
{
    /**
     * Each has method tells whether the field was set, which the getter cannot show because unset
     * reads as 0 or empty.
     */
    boolean hasTemplateId();
    
    int getTemplateId();
    
    List<String> getUserMsgList();
    
    int getUserMsgCount();
    
    String getUserMsg(final int index);
    
    ByteString getUserMsgBytes(final int index);
    
    boolean hasFcmId();
    
    String getFcmId();
    
    ByteString getFcmIdBytes();
    
    boolean hasIbId();
    
    String getIbId();
    
    ByteString getIbIdBytes();
    
    boolean hasAccountId();
    
    String getAccountId();
    
    ByteString getAccountIdBytes();
}
