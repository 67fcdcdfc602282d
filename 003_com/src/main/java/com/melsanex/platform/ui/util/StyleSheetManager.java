package com.melsanex.platform.ui.util;

import com.melsanex.common.ui.UIUtil;
import com.melsanex.common.util.Destroyable;
import com.melsanex.common.util.SafeList;
import com.melsanex.platform.common.PlatformUiUtil;

import app.license.AppSettings;

import java.net.URL;

import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.beans.value.ObservableValue;
import javafx.scene.Scene;

/**
 * Manages the application of a CSS stylesheet to JavaFX Scenes and
 * reapplies it whenever the CSS text changes
 */
@SuppressWarnings("restriction")
public class StyleSheetManager implements Destroyable {
  private SafeList sceneManager = new SafeList();
  StringProperty cssText = new SimpleStringProperty("");
  
  private static StyleSheetManager instance;
  /**
   * Lazily creates the single manager under a class lock, so concurrent first calls share one
   * instance.
   */
  public static StyleSheetManager getInstance() {
    synchronized(StyleSheetManager.class) {
      if (instance == null) instance = new StyleSheetManager();
      return instance;
    }
  }

  
  private StyleSheetManager() {
    // Any change to the CSS text restyles every managed scene, so callers only need to set the
    // text.
    cssText.addListener((ObservableValue<? extends String> value, String oldValue, String newValue) -> refreshAll());
    // Register our URL handler so that we can provide CSS directly as text
    URL.setURLStreamHandlerFactory(new InternalUrlStreamHandlerFactory(this));
  }

  
  /** Add a new scene that will be managed and updated */
  public void apply(Scene scene) {
    if (scene == null) return;
    applyStylesheet(scene);
    // The stylesheet is applied before the scene is tracked, so a newly added scene is styled even
    // before the next refresh.
    sceneManager.add(scene);
  }

  
  /** Remove a scene */
  public void unapply(Scene scene) {
    sceneManager.remove(scene);
  }

  public void setCssText(String css) {
    cssText.set(css);
  }

  public String getCssText() {
    return cssText.get();
  }

  
  public StringProperty cssTextProperty() {
    return cssText;
  }

  
  /** Unbinds the CSS text property */
  @Override
  public void destroy() {
    cssText.unbind();
  }
  
  
  /**
   * Reapplies the stylesheets to all managed scenes.
   */	
  public void refreshAll() {
    // Restyling is deferred to the UI thread, so refreshAll may be called from any thread.
    UIUtil.runLater(() -> {
      for(var scene : sceneManager.<Scene> asList()) {
        applyStylesheet(scene);  
      }
    });
  }

  
  private void applyStylesheet(Scene scene) {
    try {
      // Clearing first keeps repeated refreshes from stacking duplicate stylesheet entries.
      scene.getStylesheets().clear();
      PlatformUiUtil.applyStylesheet(scene, AppSettings.getWindowTheme().getCssFile());
      scene.getStylesheets().add("internal:stylesheet.css");  // This must go last so it overrides everything else
    } catch(Throwable t) { t.printStackTrace(); }
  }
}
