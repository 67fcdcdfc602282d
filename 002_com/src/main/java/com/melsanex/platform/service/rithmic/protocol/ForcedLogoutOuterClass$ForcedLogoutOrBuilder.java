package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.MessageLiteOrBuilder;

/**
 * hasTemplateId tells an unset field from one set to zero, since both read as zero.
 */
public interface ForcedLogoutOuterClass$ForcedLogoutOrBuilder extends
    MessageLiteOrBuilder {

  /**
   * @return Whether the templateId field is set.
   */
  boolean hasTemplateId();
  /**
   * @return The templateId.
   */
  int getTemplateId();
}
