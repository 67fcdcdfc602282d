package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.GeneratedMessageLite;

public final class ForcedLogoutOuterClass$ForcedLogout$Builder
    extends GeneratedMessageLite.Builder<
        ForcedLogoutOuterClass$ForcedLogout, ForcedLogoutOuterClass$ForcedLogout$Builder>
    implements
    ForcedLogoutOuterClass$ForcedLogoutOrBuilder {
  /**
   * Starts from the shared default instance; copyOnWrite makes a private copy before the first
   * change, so the default is never mutated.
   */
  ForcedLogoutOuterClass$ForcedLogout$Builder() {
    super(ForcedLogoutOuterClass$ForcedLogout.DEFAULT_INSTANCE);
  }


  /**
   * @return Whether the templateId field is set.
   */
  @java.lang.Override
  public boolean hasTemplateId() {
    return instance.hasTemplateId();
  }
  /**
   * @return The templateId.
   */
  @java.lang.Override
  public int getTemplateId() {
    return instance.getTemplateId();
  }
  /**
   * @param value The templateId to set.
   * @return This builder for chaining.
   */
  public ForcedLogoutOuterClass$ForcedLogout$Builder setTemplateId(int value) {
    // Copy before writing, or the change would reach a message that is already built or the shared
    // default.
    copyOnWrite();
    instance.setTemplateId(value);
    return this;
  }
  /**
   * @return This builder for chaining.
   */
  public ForcedLogoutOuterClass$ForcedLogout$Builder clearTemplateId() {
    // Clearing drops the has-bit and sets the value back to zero.
    copyOnWrite();
    instance.clearTemplateId();
    return this;
  }
}
