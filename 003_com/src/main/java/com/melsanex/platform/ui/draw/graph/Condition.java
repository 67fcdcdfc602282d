package com.melsanex.platform.ui.draw.graph;

/**
 * Simple interface for a boolean check.
 *
 */
interface Condition {
     /**
      * Returns true when the condition holds.
      */
     boolean check();
}
