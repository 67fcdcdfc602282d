/*
 * Loads JavaFX images by name and memoizes them in one shared static map, and each loader is
 * synchronized so concurrent callers share that map. Each loader tries a classpath resource first,
 * adding a leading slash, then a file on disk. A failed lookup stores null, but a null entry reads
 * as a miss, so the lookup is tried again on the next call.
 */
package com.melsanex.common.ui;

import com.melsanex.common.Util;

import java.io.File;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import javafx.scene.image.Image;

public class ImageResources {
	private static Map imageCache = new HashMap();

	public static synchronized Image loadImage(String name) {
		// loadImage resolves the name through UIUtil first and caches under the resolved name;
		// loadImageAnyPath and loadSizedImage skip that step.
		name = UIUtil.resolveImagePath(name);
		if (Util.isEmpty(name)) return null;
		Image image = (Image)imageCache.get(name);
		if (image != null) return image;
		
		String resourcePath = name;
		if (!resourcePath.startsWith("/")) resourcePath = "/"+resourcePath;
		URL url = ImageResources.class.getResource(resourcePath);
		if (url != null) image = new Image(url.toString());
		else {
			File file = new File(name);
			if (file.exists()) image = new Image(file.toURI().toString());
		}
		imageCache.put(name, image);
		return image;
	}

	// Other names callers use for loadImage.
	public static Image load(String name) { return loadImage(name); }
	public static Image getImage(String name) { return loadImage(name); }
	public static Image getIcon(String name) { return loadImage(name); }
	
	public static synchronized Image loadImageAnyPath(String path) {
		if (Util.isEmpty(path)) return null;
		Image image = (Image)imageCache.get(path);
		if (image != null) return image;
		
		String resourcePath = path;
		if (!resourcePath.startsWith("/")) resourcePath = "/"+resourcePath;
		URL url = ImageResources.class.getResource(resourcePath);
		if (url != null) image = new Image(url.toString());
		else {
			String filePath = path;
			// On Linux the file fallback prefixes "./", so the path is looked up relative to the
			// working directory.
			if (Util.isLinux()) filePath = "./"+filePath; 
			File file = new File(filePath);
			if (file.exists()) image = new Image(file.toURI().toString());
		}
		imageCache.put(path, image);
		return image;
	}
	
	public static synchronized Image loadSizedImage(String name, double width, double height) {
		if (Util.isEmpty(name)) return null;
		// The key joins name and size, e.g. "a.png:16.0,16.0", so the same file requested at two
		// sizes gets two cache entries.
		String key = name+":"+width+","+height;
		Image image = (Image)imageCache.get(key);
		if (image != null) return image;
		
		String resourcePath = name;
		if (!resourcePath.startsWith("/")) resourcePath = "/"+resourcePath;
		URL url = ImageResources.class.getResource(resourcePath);
		// The two true flags keep the aspect ratio and smooth the scaling, so the image may come
		// out smaller than width by height in one dimension.
		if (url != null) image = new Image(url.toString(), width, height, true, true);
		else {
			String filePath = name;
			if (Util.isLinux()) filePath = "./"+filePath;
			File file = new File(filePath);
			if (file.exists()) image = new Image(file.toURI().toString(), width, height, true, true);
		}
		imageCache.put(key, image);
		return image;
	}
}
