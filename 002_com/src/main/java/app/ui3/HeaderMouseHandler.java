/*
 * Passes mouse events on the table node to its TabHeader. Hover and release refresh the gear hover
 * state, a press resets the cursor, and a drag forwards the point to handleClick. Press, drag and
 * hover events are consumed.
 */
package app.ui3;

import com.melsanex.platform.common.Enums;

import javafx.scene.Node;
import javafx.scene.input.MouseEvent;

class HeaderMouseHandler extends InputHandler {
	TabHeader header;
	
	protected HeaderMouseHandler(BarSizeMenuButton owner, Node node, TabHeader header) {
		super(node);
		this.header = header;
	}

	@Override
	public void onMouseReleased(MouseEvent e) {
		header.updateHover(e.getX(), e.getY());
	}

	@Override
	public void onMousePressed(MouseEvent e) {
		header.table.setCursor(Enums.Cursor.DEFAULT.getFxCursor());
		e.consume();
	}

	@Override
	public void onMouseDragged(MouseEvent e) {
		header.handleClick(e.getX(), e.getY());
		e.consume();
	}
	@Override
	public void onMouseHover(MouseEvent e) {
		header.table.setCursor(Enums.Cursor.DEFAULT.getFxCursor());
		header.updateHover(e.getX(), e.getY());
		e.consume();
	}

}
