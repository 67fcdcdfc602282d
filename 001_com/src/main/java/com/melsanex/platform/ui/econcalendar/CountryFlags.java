package com.melsanex.platform.ui.econcalendar;

import java.awt.AlphaComposite;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.Ellipse2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Consumer;

import javafx.scene.canvas.GraphicsContext;
import javafx.scene.image.Image;
import javafx.scene.paint.Color;

import javax.imageio.ImageIO;
import javax.imageio.stream.MemoryCacheImageInputStream;

/**
 * Draws and caches country flag images (images/flags/{code}.png) as circular badges.
 *
 * <p>The JavaFX side ({@link #drawFlag(GraphicsContext, String, double, double, double, Color)},
 * {@link #loadFlagImage(String)}) draws onto a canvas; the AWT side preloads the PNGs in the
 * background and serves circular scaled copies as BufferedImages.</p>
 */
public final class CountryFlags {
  private CountryFlags() {}

  /** The resource path for a code's flag PNG. */
  private static String flagResourcePath(String code) {
    return "images/flags/" + code.toLowerCase(Locale.ROOT) + ".png";
  }

  // ==================== JavaFX flag rendering ====================

  /**
   * JavaFX flag images keyed by country code, so each flag decodes once. A missing or broken
   * image is not stored, so it is tried again on the next lookup. Used from the FX thread.
   */
  private static final Map<String, Image> javafxFlags = new HashMap<>();

  /** Scaled variants keyed by code + pixel size - see {@link #scaledFlag}. Used from the FX thread. */
  private static final Map<String, Image> scaledFlags = new HashMap<>();

  /**
   * Renders a country's flag as a circle in the given square bounds at (x, y). A null, malformed
   * or missing code renders a plain outline ring so rows never show blank space where the icon
   * should be.
   */
  static void drawFlag(GraphicsContext gc, String code, double x, double y, double size, Color outline) {
    // "WW" is drawn as an outline globe, not a flag.
    if ("WW".equals(code)) {
      EconIcons.GLOBE.draw(gc, x, y, size, outline);
      return;
    }
    var img = loadFlagImage(code);
    if (img == null) {
      gc.save();
      gc.setStroke(outline);
      gc.setLineWidth(1.0);
      gc.strokeOval(x + 0.5, y + 0.5, size - 1.0, size - 1.0);
      gc.restore();
      return;
    }
    // The scaled variant is built at the device pixel size: the logical size times the canvas
    // transform's x scale and the window's render scale.
    double rs = gc.getCanvas().getScene() == null ? 1.0
        : gc.getCanvas().getScene().getWindow() == null ? 1.0
        : gc.getCanvas().getScene().getWindow().getRenderScaleX();
    double userRs = Math.abs(gc.getTransform().getMxx());
    // Example: a 16 logical px icon at a 1.5 window scale and an identity transform gives
    // ceil(24.0) = 24 device pixels; the abs keeps a mirrored transform from giving a negative
    // size.
    int px = (int) Math.ceil(size * (userRs * rs));
    // The scaled variant carries its circular crop in its alpha channel, so it needs no clip.
    // Until it is ready the unscaled image is drawn under an explicit circular clip instead, so
    // the flag never shows as a full square.
    var scaled = scaledFlag(code, img, px);
    if (scaled != null) {
      gc.drawImage(scaled, x, y, size, size);
    } else {
      double c = size / 2.0;
      gc.save();
      gc.beginPath();
      gc.arc(x + c, y + c, c, c, 0, 360);
      gc.closePath();
      gc.clip();
      gc.drawImage(img, x, y, size, size);
      gc.restore();
    }
  }

  /** Loads a code's flag PNG as a JavaFX image, null when the resource is missing or broken. */
  static Image loadFlagImage(String code) {
    // The "WW" check is repeated here because callers other than drawFlag may ask for it; it has
    // no PNG.
    if (code == null || !code.matches("[A-Za-z]{2}") || "WW".equals(code)) return null;
    // The cache key is the code as given, so "US" and "us" are cached separately while sharing the
    // lowercased resource path; a null result from the lambda stores nothing.
    return javafxFlags.computeIfAbsent(code, c -> {
      var img = com.melsanex.common.ui.ImageResources.load(flagResourcePath(c));
      return img == null || img.isError() ? null : img;
    });
  }

  /**
   * The flag resampled to {@code pxTarget} pixels square with its circular crop baked in as
   * transparency, cached per code and size. Null for a non-positive size and while the source
   * is still loading.
   */
  private static Image scaledFlag(String code, Image src, int pxTarget) {
    String key = code + "@" + pxTarget;
    var hit = scaledFlags.get(key);
    if (hit != null) return hit;
    // A background-loading image reports progress below 1 until done; returning null then makes
    // drawFlag fall back to the clipped draw, and no entry is cached so the next paint tries
    // again.
    if (pxTarget <= 0 || src.getProgress() < 1.0 || src.getPixelReader() == null) return null;
    var out = supersample(src, pxTarget);
    scaledFlags.put(key, out);
    return out;
  }

  /**
   * Renders the source PNG into a pxSize x pxSize image, averaging a 4x4 subpixel grid per
   * output pixel (colors weighted by alpha) so the circular crop's edge is anti-aliased instead
   * of a hard stair-step; samples outside the circle add nothing, leaving the corners transparent.
   */
  private static Image supersample(Image src, int pxSize) {
    final int samples = 4;
    var reader = src.getPixelReader();
    int srcW = (int) src.getWidth(), srcH = (int) src.getHeight();
    var out = new javafx.scene.image.WritableImage(pxSize, pxSize);
    var writer = out.getPixelWriter();
    double c = pxSize / 2.0;
    for (int y = 0; y < pxSize; y++) {
      for (int x = 0; x < pxSize; x++) {
        double a = 0, r = 0, g = 0, b = 0;
        for (int sy = 0; sy < samples; sy++) {
          for (int sx = 0; sx < samples; sx++) {
            // Sample points sit at the centers of a 4x4 grid inside each output pixel, e.g.
            // offsets 0.125, 0.375, 0.625, 0.875.
            double fx = x + (sx + 0.5) / samples, fy = y + (sy + 0.5) / samples;
            if ((fx - c) * (fx - c) + (fy - c) * (fy - c) > c * c) continue;
            // The min clamp guards the last column and row, where rounding could index one past
            // the source edge.
            int px = Math.min(srcW - 1, (int) (fx * srcW / pxSize));
            int py = Math.min(srcH - 1, (int) (fy * srcH / pxSize));
            int argb = reader.getArgb(px, py);
            double sa = (argb >>> 24) / 255.0;
            a += sa;
            r += sa * ((argb >> 16) & 0xFF);
            g += sa * ((argb >> 8) & 0xFF);
            b += sa * (argb & 0xFF);
          }
        }
        if (a == 0) continue;
        // Alpha is the covered fraction of the 16 samples: 12 fully opaque samples inside the
        // circle give round(12 * 255 / 16) = 191.
        int na = (int) Math.round(a * 255 / (samples * samples));
        // Dividing by the summed alpha un-weights the colors, so transparent source pixels don't
        // darken the edge toward black.
        int nr = (int) Math.round(r / a), ng = (int) Math.round(g / a), nb = (int) Math.round(b / a);
        writer.setArgb(x, y, na << 24 | nr << 16 | ng << 8 | nb);
      }
    }
    return out;
  }

  // ==================== AWT background preload ====================

  private static final Set<String> pendingKeys = ConcurrentHashMap.newKeySet();
  private static final Map<String, BufferedImage> decodedFlags = new ConcurrentHashMap<>();
  private static final Map<ScaledFlagKey, BufferedImage> scaledCache = new ConcurrentHashMap<>();
  /** Key of scaledCache: a lowercased code and a pixel size. */
  private record ScaledFlagKey(String code, int size) {}
  private static final AtomicInteger completedLoads = new AtomicInteger();
  private static final ThreadPoolExecutor loader = createLoaderExecutor();

  /**
   * Each code is queued at most once for the life of the process: a key already in pendingKeys is
   * skipped, so a failed decode is never retried and onDone only hears about the keys this call
   * added.
   */
  public static void preload(Collection<String> codes, Consumer<Map<String, String>> onDone) {
    ArrayList<String> keys = new ArrayList<>();
    for (String code : codes) {
      String key = normalizeKey(code);
      if (pendingKeys.add(key)) {
        keys.add(key);
      }
    }
    // When every code was already pending, onDone is never called for this request.
    if (keys.isEmpty()) {
      return;
    }
    // The single loader thread runs the batches in submission order; onDone runs on that thread,
    // not the FX thread, so a caller touching UI state must hand off itself.
    loader.execute(() -> {
      LinkedHashMap<String, String> failures = new LinkedHashMap<>();
      try {
        for (String key : keys) {
          decodeFlag(key, failures);
        }
      } finally {
        completedLoads.incrementAndGet();
        onDone.accept(failures);
      }
    });
  }

  public static int completedLoadCount() {
    return completedLoads.get();
  }

  /**
   * Returns null until the background preload has decoded this code, and for a non-positive size;
   * results are cached per lowercased code and pixel size.
   */
  public static BufferedImage roundFlag(String code, int padded) {
    String key = normalizeKey(code);
    BufferedImage original = decodedFlags.get(key);
    if (original == null || padded <= 0) {
      return null;
    }
    return scaledCache.computeIfAbsent(new ScaledFlagKey(key, padded),
        k -> circularScale(original, padded));
  }

  // Decodes one flag into the cache; a load failure is recorded by exception class name.
  private static void decodeFlag(String key, Map<String, String> failures) {
    try (InputStream in = openFlagStream(flagResourcePath(key))) {
      // A null stream means the flag file is absent, which is not reported as a failure, and a
      // stream ImageIO can't decode also yields null and is not reported.
      BufferedImage img = in == null
          ? null
          : ImageIO.read(new MemoryCacheImageInputStream(in));
      if (img != null) {
        decodedFlags.put(key, img);
      }
    } catch (IOException | RuntimeException e) {
      // Failures are keyed by the lowercased code, and the value is only the exception's simple
      // class name, e.g. "IIOException".
      failures.put(key, e.getClass().getSimpleName());
    }
  }

  // Tries the classpath first, then a file at the same relative path. An absent flag yields a
  // null stream rather than an exception - exceptions are reserved for the load failures
  // decodeFlag reports.
  private static InputStream openFlagStream(String path) throws IOException {
    InputStream resource =
        CountryFlags.class.getResourceAsStream("/" + path);
    if (resource != null) {
      return resource;
    }
    // The fallback path is relative to the process's working directory.
    File override = new File(path);
    return override.isFile() ? Files.newInputStream(override.toPath()) : null;
  }

  private static ThreadPoolExecutor createLoaderExecutor() {
    ThreadPoolExecutor executor =
        new ThreadPoolExecutor(
            1,
            1,
            keepAliveSeconds,
            TimeUnit.SECONDS,
            new LinkedBlockingQueue<>(),
            runnable -> {
              Thread thread = new Thread(runnable, threadName);
              thread.setDaemon(true);
              return thread;
            });
    // With core timeout on, the lone thread exits after 10 idle seconds and a new one is created
    // on the next preload; the daemon flag keeps it from holding the JVM open.
    executor.allowCoreThreadTimeOut(true);
    return executor;
  }

  private static String normalizeKey(String code) {
    return code.toLowerCase(Locale.ROOT);
  }

  private static BufferedImage circularScale(BufferedImage original, int padded) {
    // Step down 2x at a time while the result stays at or above the requested size, so the
    // final draw never shrinks by more than half.
    BufferedImage source = original;
    // Example: a 256px source with padded 40 steps 256 to 128 to 64 and stops, since 32 is below
    // 40; only the width is checked, so a non-square source becomes square on the first step.
    while (source.getWidth() / 2 >= padded) {
      source = resizeImage(source, source.getWidth() / 2);
    }

    BufferedImage scaled = new BufferedImage(padded, padded, BufferedImage.TYPE_INT_ARGB);
    Graphics2D g = scaled.createGraphics();
    try {
      g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
      g.setRenderingHint(
          RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
      // The opaque filled circle is the mask: SrcIn keeps the flag's pixels only where this circle
      // has alpha, so the corners stay transparent and the edge keeps the antialiased coverage.
      g.fill(new Ellipse2D.Double(0, 0, padded, padded));
      g.setComposite(AlphaComposite.SrcIn);
      // Stretch-to-fill (no aspect preserve) into the circle.
      g.drawImage(source, 0, 0, padded, padded, null);
    } finally {
      g.dispose();
    }
    return scaled;
  }

  private static BufferedImage resizeImage(BufferedImage source, int side) {
    BufferedImage out = new BufferedImage(side, side, BufferedImage.TYPE_INT_ARGB);
    Graphics2D g = out.createGraphics();
    try {
      g.setRenderingHint(
          RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
      g.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
      g.drawImage(source, 0, 0, side, side, null);
    } finally {
      g.dispose();
    }
    return out;
  }

  private static final String threadName = "Economic Calendar flags";
  private static final long keepAliveSeconds = 10;

}
