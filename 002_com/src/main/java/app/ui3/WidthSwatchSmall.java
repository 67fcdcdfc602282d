package app.ui3;

import com.melsanex.common.Util;
import com.melsanex.common.ui.UIUtil;

import javafx.scene.canvas.GraphicsContext;
import javafx.scene.paint.Color;

/**
 * Width preview for the context menu, 22 pixels high.
 */
class WidthSwatchSmall extends CanvasPane {
	double width;

	WidthSwatchSmall(double width, int size) {
		// Rounded to 4 places before drawing.
		this.width = Util.roundDouble(width, 4);
		setPrefSize(size, 22);
	}

	@Override
	protected void paint(GraphicsContext ctx) {
		ctx.setLineWidth(width);
		ctx.setStroke(UIUtil.darkMode ? Color.WHITE : Color.BLACK);
		ctx.clearRect(0, 0, getWidth(), getHeight());
		final double mid = getHeight() / 2;
		ctx.strokeLine(2, mid, getWidth() - 2, mid);
	}
}
