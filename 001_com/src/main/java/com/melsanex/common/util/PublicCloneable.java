package com.melsanex.common.util;

/**
 * A Cloneable whose clone() is public, so callers holding only this type can copy the object.
 */
public interface PublicCloneable extends Cloneable {
  Object clone();
}
