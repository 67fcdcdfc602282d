/*
 * The read-side contract shared by the agreement-accept response message and its builder: template
 * id presence and value, plus count, indexed string and UTF-8 bytes access for the user message
 * and rp code lists.
 */
package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageLiteOrBuilder;

import java.util.List;

public interface ResponseAcceptAgreementOuterClass$ResponseAcceptAgreementOrBuilder extends MessageLiteOrBuilder{
    boolean hasTemplateId();
    int getTemplateId();
    List getUserMsgList();
    int getUserMsgCount();
    String getUserMsg(int index);
    ByteString getUserMsgBytes(int index);
    List getRpCodeList();
    int getRpCodeCount();
    String getRpCode(int index);
    ByteString getRpCodeBytes(int index);
}
