/*
 * Callback that applies one pointer event to a cell, reporting change.
 */
package app.ui3;

interface CellAction {
    boolean doCheck(FavoriteCell cell, double x, double y);
}
