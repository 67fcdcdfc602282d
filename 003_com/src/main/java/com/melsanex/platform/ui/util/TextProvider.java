/*
 * Supplies the text that a list cell shows for an item.
 */
package com.melsanex.platform.ui.util;

public interface TextProvider
{
  String asText(Object item);
}
