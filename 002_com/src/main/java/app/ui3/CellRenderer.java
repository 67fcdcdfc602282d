package app.ui3;

import javafx.scene.control.Cell;

public interface CellRenderer {
    /**
     * Sets up the cell's display for the given table row object.
     */
    void format(Cell cell, Object row);
}
