/*
 * Read-only accessors for the order-history-detail request, implemented by the message class: an
 * optional int template id, a repeated list of user message strings, and five optional strings
 * with UTF-8 byte views.
 */
package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageLiteOrBuilder;

import java.util.List;

public interface RequestShowOrderHistoryDetailOuterClass$RequestShowOrderHistoryDetailOrBuilder extends MessageLiteOrBuilder
{
    /**
     * Needed because getTemplateId returns 0 both when unset and when set to zero.
     */
    boolean hasTemplateId();
    
    int getTemplateId();
    
    List<String> getUserMsgList();
    
    int getUserMsgCount();
    
    String getUserMsg(final int index);
    
    /**
     * Encodes the element at index as UTF-8 on each call.
     */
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
    
    boolean hasBasketId();
    
    String getBasketId();
    
    ByteString getBasketIdBytes();
    
    boolean hasDate();
    
    String getDate();
    
    ByteString getDateBytes();
}
