/*
 * The text in cssContent is served to JavaFX through the internal URL protocol. Each registered
 * scene's sheets are rebuilt as the theme file plus that internal URL. Every change to the text
 * schedules a rebuild of all registered scenes on the FX thread.
 */
package app.ui3;

import com.melsanex.common.ui.UIUtil;
import com.melsanex.common.util.Copyable;
import com.melsanex.common.util.FileCacheLock;
import com.melsanex.platform.common.FxUiUtil;
import app.cloud.AppSettings;

import java.net.URL;

import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.scene.Scene;

/**
 * Keeps a registry of scenes and reapplies the theme style sheet together with the in-memory
 * "internal:stylesheet.css" to them whenever the CSS content changes.
 */
public class StyleSheetManager implements Copyable
{
  private FileCacheLock sceneRegistry = new FileCacheLock();
  /**
   * Starts empty and is the text returned for "internal:stylesheet.css".
   */
  StringProperty cssContent = new SimpleStringProperty("");

  public static StyleSheetManager getInstance()
  {
    // The instance is created lazily under a class lock. The constructor installs a JVM-wide URL
    // stream handler factory, which Java allows only once; a second call throws an Error.
    synchronized(StyleSheetManager.class)
    {
      if (instance == null) instance = new StyleSheetManager();
      return instance;
    }
  }

  private static StyleSheetManager instance;

  private StyleSheetManager()
  {
    cssContent.addListener((obs,old, val) -> refreshScenes());
    URL.setURLStreamHandlerFactory(new InternalStreamHandlerFactory(this)); 
  }

  public void apply(Scene scene)
  {
    if (scene == null) return;
    reloadStylesheet(scene);
    // The sheets are applied first, so the scene is styled before later refreshes reach it.
    sceneRegistry.register(scene);
  }

  public void unapply(Scene scene)
  {
    sceneRegistry.unregister(scene);
  }

  public void setCssContent(String content)
  {
    cssContent.set(content);
  }

  public String getCssContent()
  {
    return cssContent.get();
  }

  public StringProperty cssContentProperty()
  {
    return cssContent;
  }

  @Override
  public void destroy()
  {
    cssContent.unbind();
  }

  public void refreshScenes()
  {
    // Scene sheets are changed on the FX thread, in a later pulse after the change.
    UIUtil.runLater(() -> {
      java.util.List<Scene> scenes = sceneRegistry.getItems();
      for(var scene : scenes)
        reloadStylesheet(scene);
    });
  }

  private void reloadStylesheet(Scene scene)
  {
    try
    {
      // Clearing first keeps repeated reloads from stacking copies, and the internal sheet always
      // comes after the theme file.
      scene.getStylesheets().clear();
      FxUiUtil.addStylesheet(scene, AppSettings.getWindowTheme().getCssFile());
      scene.getStylesheets().add("internal:stylesheet.css");
    }
    catch(Throwable t) { t.printStackTrace();}
  }
}
