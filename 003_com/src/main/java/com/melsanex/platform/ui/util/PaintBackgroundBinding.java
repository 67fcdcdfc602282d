/*
 * Turns the editor style's background paint into a flat Background with square corners and no
 * insets, recomputed whenever that paint changes.
 */
package com.melsanex.platform.ui.util;

import javafx.beans.binding.ObjectBinding;
import javafx.geometry.Insets;
import javafx.scene.layout.Background;
import javafx.scene.layout.BackgroundFill;
import javafx.scene.layout.CornerRadii;

class PaintBackgroundBinding extends ObjectBinding<Background> {
	final StyleEditor editor;

	PaintBackgroundBinding(StyleEditor editor) {
		this.editor = editor;
		// Registering the paint as a dependency makes the binding invalidate when it changes.
		bind(editor.style.backgroundPaint);
	}
	
	@Override
	protected Background computeValue() {
		return new Background(new BackgroundFill(editor.style.backgroundPaint.get(), CornerRadii.EMPTY, Insets.EMPTY));
	}
}
