package com.melsanex.common.ui;

import javafx.scene.image.Image;

/**
 * The name some callers use for ImageResources, with the other names they give its loaders.
 * Images are looked up on the class path first, then as files, and kept in its cache.
 */
public class ImageLoader extends ImageResources {
	public static Image load(String name) {
		return loadImage(name);
	}

	public static Image getImage(String name) {
		return loadImage(name);
	}

	/** The image scaled to fit width x height, keeping its aspect ratio. */
	public static Image loadImage(String name, double width, double height) {
		return loadSizedImage(name, width, height);
	}
}
