/*
 * A three-argument counterpart of java.util.function.BiConsumer, returning nothing.
 */
package com.melsanex.platform.ui.draw.graph;

public interface TriConsumer<T, U, S>
{
  void accept(T t, U u, S s);
}
