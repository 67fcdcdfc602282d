/*
 * Read-only view shared by the message and its builder, so code can read either one the same way;
 * the has-methods report presence separately from values, which default to 0 or false.
 */
package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageLiteOrBuilder;

import java.util.List;

public interface RequestOrderSessionConfigOuterClass$RequestOrderSessionConfigOrBuilder
  extends MessageLiteOrBuilder
{
  public abstract boolean hasTemplateId();

  public abstract int getTemplateId();

  public abstract List getUserMsgList();

  public abstract int getUserMsgCount();

  public abstract String getUserMsg(int i);

  public abstract ByteString getUserMsgBytes(int i);

  public abstract boolean hasShouldDeferRequest();

  public abstract boolean getShouldDeferRequest();
}
