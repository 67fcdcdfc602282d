package com.melsanex.common.ui.fx;

/**
 * Told when items have been dragged and dropped: from the source view (a list or a tree table) to
 * the target view, which is the same view when the items were reordered within it.
 */
@FunctionalInterface
public interface DragListener
{
  void dragged(Object source, Object target);
}
