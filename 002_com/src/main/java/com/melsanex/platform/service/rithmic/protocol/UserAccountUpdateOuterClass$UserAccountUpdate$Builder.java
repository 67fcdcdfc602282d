package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.GeneratedMessageLite;

/**
 * Builder of {@link UserAccountUpdateOuterClass$UserAccountUpdate}. The message is only received,
 * never sent, so the builder serves the runtime's parsing and merging; it starts from the shared
 * default instance and copies it before the first change.
 */
public final class UserAccountUpdateOuterClass$UserAccountUpdate$Builder extends
    GeneratedMessageLite.Builder<UserAccountUpdateOuterClass$UserAccountUpdate, UserAccountUpdateOuterClass$UserAccountUpdate$Builder> {
  UserAccountUpdateOuterClass$UserAccountUpdate$Builder() {
    super(UserAccountUpdateOuterClass$UserAccountUpdate.DEFAULT_INSTANCE);
  }
}
