/*
 * Builds the request message that carries a template id, a list of user message strings and a
 * defer flag, by wrapping a message instance and forwarding every call to it. Each setter, adder
 * and clearer first calls copyOnWrite, which in the protobuf Lite runtime copies the wrapped
 * instance before the change so that the shared default or a message already built is not altered.
 * Each then returns this so calls can be chained. Getters read the wrapped instance directly.
 */
package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.ByteString;
import com.google.protobuf.GeneratedMessageLite;

import java.util.Collections;
import java.util.List;

public final class RequestOrderSessionConfigOuterClass$RequestOrderSessionConfig$Builder
  extends GeneratedMessageLite.Builder<RequestOrderSessionConfigOuterClass$RequestOrderSessionConfig, RequestOrderSessionConfigOuterClass$RequestOrderSessionConfig$Builder>
  implements RequestOrderSessionConfigOuterClass$RequestOrderSessionConfigOrBuilder
{
  /**
   * Package-private; the message's NEW_BUILDER case creates it, starting from the shared default
   * instance.
   */
  RequestOrderSessionConfigOuterClass$RequestOrderSessionConfig$Builder()
  {
    super(RequestOrderSessionConfigOuterClass$RequestOrderSessionConfig.DEFAULT_INSTANCE);
  }
  @Override
  public boolean hasTemplateId()
  {
    return ((RequestOrderSessionConfigOuterClass$RequestOrderSessionConfig)this.instance).hasTemplateId();
  }
  @Override
  public int getTemplateId()
  {
    return ((RequestOrderSessionConfigOuterClass$RequestOrderSessionConfig)this.instance).getTemplateId();
  }
  public RequestOrderSessionConfigOuterClass$RequestOrderSessionConfig$Builder setTemplateId(int value)
  {
    // copyOnWrite must come before the write, or the change would land on an instance other code
    // may still hold.
    copyOnWrite();
    ((RequestOrderSessionConfigOuterClass$RequestOrderSessionConfig)this.instance).setTemplateId(value);
    return this;
  }
  public RequestOrderSessionConfigOuterClass$RequestOrderSessionConfig$Builder clearTemplateId()
  {
    // Resets the value to 0 and drops the presence bit, so hasTemplateId returns false again.
    copyOnWrite();
    ((RequestOrderSessionConfigOuterClass$RequestOrderSessionConfig)this.instance).clearTemplateId();
    return this;
  }
  @Override
  public List getUserMsgList()
  {
    // The view is read-only so callers cannot change the list without going through copyOnWrite.
    return Collections.unmodifiableList(
      ((RequestOrderSessionConfigOuterClass$RequestOrderSessionConfig)this.instance).getUserMsgList());
  }
  @Override
  public int getUserMsgCount()
  {
    return ((RequestOrderSessionConfigOuterClass$RequestOrderSessionConfig)this.instance).getUserMsgCount();
  }
  @Override
  public String getUserMsg(int index)
  {
    return ((RequestOrderSessionConfigOuterClass$RequestOrderSessionConfig)this.instance).getUserMsg(index);
  }
  @Override
  public ByteString getUserMsgBytes(int index)
  {
    // Returns a new UTF-8 encoding of the stored string, not stored bytes.
    return ((RequestOrderSessionConfigOuterClass$RequestOrderSessionConfig)this.instance).getUserMsgBytes(index);
  }
  public RequestOrderSessionConfigOuterClass$RequestOrderSessionConfig$Builder setUserMsg(int index, String value)
  {
    // The index must already exist, and a null value throws NullPointerException inside the
    // message.
    copyOnWrite();
    ((RequestOrderSessionConfigOuterClass$RequestOrderSessionConfig)this.instance).setUserMsg(index, value);
    return this;
  }
  public RequestOrderSessionConfigOuterClass$RequestOrderSessionConfig$Builder addUserMsg(String value)
  {
    copyOnWrite();
    ((RequestOrderSessionConfigOuterClass$RequestOrderSessionConfig)this.instance).addUserMsg(value);
    return this;
  }
  public RequestOrderSessionConfigOuterClass$RequestOrderSessionConfig$Builder addAllUserMsg(Iterable values)
  {
    copyOnWrite();
    ((RequestOrderSessionConfigOuterClass$RequestOrderSessionConfig)this.instance).addAllUserMsg(values);
    return this;
  }
  public RequestOrderSessionConfigOuterClass$RequestOrderSessionConfig$Builder clearUserMsg()
  {
    copyOnWrite();
    ((RequestOrderSessionConfigOuterClass$RequestOrderSessionConfig)this.instance).clearUserMsg();
    return this;
  }
  public RequestOrderSessionConfigOuterClass$RequestOrderSessionConfig$Builder addUserMsgBytes(ByteString value)
  {
    // The bytes are decoded as UTF-8 and stored as a string.
    copyOnWrite();
    ((RequestOrderSessionConfigOuterClass$RequestOrderSessionConfig)this.instance).addUserMsgBytes(value);
    return this;
  }
  @Override
  public boolean hasShouldDeferRequest()
  {
    return ((RequestOrderSessionConfigOuterClass$RequestOrderSessionConfig)this.instance).hasShouldDeferRequest();
  }
  @Override
  public boolean getShouldDeferRequest()
  {
    return ((RequestOrderSessionConfigOuterClass$RequestOrderSessionConfig)this.instance).getShouldDeferRequest();
  }
  public RequestOrderSessionConfigOuterClass$RequestOrderSessionConfig$Builder setShouldDeferRequest(boolean value)
  {
    // Sets presence bit 0x2, so hasShouldDeferRequest is true even when the value is false.
    copyOnWrite();
    ((RequestOrderSessionConfigOuterClass$RequestOrderSessionConfig)this.instance).setShouldDeferRequest(value);
    return this;
  }
  public RequestOrderSessionConfigOuterClass$RequestOrderSessionConfig$Builder clearShouldDeferRequest()
  {
    // Resets the flag to false and clears its presence bit.
    copyOnWrite();
    ((RequestOrderSessionConfigOuterClass$RequestOrderSessionConfig)this.instance).clearShouldDeferRequest();
    return this;
  }
}
