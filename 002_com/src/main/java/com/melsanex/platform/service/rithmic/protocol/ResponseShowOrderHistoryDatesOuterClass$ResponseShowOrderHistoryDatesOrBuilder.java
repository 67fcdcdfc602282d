/*
 * Declares the read accessors that the ResponseShowOrderHistoryDates message implements: an
 * optional template id with a presence check, and four repeated string fields, each readable as a
 * list, by count, by index, or by index as UTF-8 bytes.
 */
package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageLiteOrBuilder;

import java.util.List;

public interface ResponseShowOrderHistoryDatesOuterClass$ResponseShowOrderHistoryDatesOrBuilder extends MessageLiteOrBuilder {
    
    /**
     * getTemplateId returns 0 when unset, so check this first to tell an absent id from an
     * explicit zero.
     */
    boolean hasTemplateId();
    
    int getTemplateId();
    
    List<String> getUserMsgList();
    
    int getUserMsgCount();
    
    String getUserMsg(int index);
    
    ByteString getUserMsgBytes(int index);
    
    List<String> getRqHandlerRpCodeList();
    
    int getRqHandlerRpCodeCount();
    
    String getRqHandlerRpCode(int index);
    
    ByteString getRqHandlerRpCodeBytes(int index);
    
    List<String> getRpCodeList();
    
    int getRpCodeCount();
    
    String getRpCode(int index);
    
    ByteString getRpCodeBytes(int index);
    
    List<String> getDateList();
    
    int getDateCount();
    
    String getDate(int index);
    
    ByteString getDateBytes(int index);
}
