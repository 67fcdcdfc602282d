package com.melsanex.platform.sdk.common.desc;

import javafx.scene.Node;

/**
 * Makes the icon that a setting shows beside its control (in the tool bar, say); a new node on each
 * call, since a node can stand in one place of a scene only.
 */
@FunctionalInterface
public interface IconFactory
{
  Node create();
}
