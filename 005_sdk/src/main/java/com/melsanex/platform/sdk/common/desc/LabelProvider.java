package com.melsanex.platform.sdk.common.desc;

/** A setting value that gives its own label when a descriptor shows it. */
public interface LabelProvider {
  String getLabel(ValueDescriptor desc);
}
