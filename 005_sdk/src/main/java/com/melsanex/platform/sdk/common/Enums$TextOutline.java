package com.melsanex.platform.sdk.common;

/**
 * Shape type to use when drawing text
 */
public enum Enums$TextOutline 
{
   /**
    * values() and ordinal() follow this declaration order.
    */
   RECTANGLE,
   ROUNDED,
   CIRCLE,
   BALLOON,
   BALLOON_ROUNDED
}
