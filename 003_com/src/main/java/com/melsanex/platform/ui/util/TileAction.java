package com.melsanex.platform.ui.util;

/**
 * A callback interface used by
 * {@link CompactTable#dispatchToTile(double, double, TileAction)}.
 *
 * <p>Implementations test a single {@link InstrumentTile} and return {@code true}
 * if the action was handled (at which point iteration stops).
 *
 * <pre>{@code
 *   // onHover
 *   dispatchToTile(x, y, (tile, cx, cy) -> tile.updateHover(cx, cy));
 * }</pre>
 */
interface TileAction
{
  /**
   * Perform the action on the given tile using the supplied (possibly adjusted)
   * coordinates.
   *
   * @param tile the tile under test
   * @param x the horizontal mouse position in panel coordinates
   *          (adjusted for recents scrolling where appropriate)
   * @param y the vertical mouse position in panel coordinates
   * @return true if this tile handled the event and iteration should stop
   */
  boolean doCheck(InstrumentTile tile, double x, double y);
}
