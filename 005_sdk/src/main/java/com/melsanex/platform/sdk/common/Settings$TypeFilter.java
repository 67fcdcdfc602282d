/*
 * Contract for a predicate that accepts or rejects an arbitrary object.
 */
package com.melsanex.platform.sdk.common;

interface Settings$TypeFilter
{
  boolean is(Object obj);
}
