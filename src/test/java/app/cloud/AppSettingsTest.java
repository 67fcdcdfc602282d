package app.cloud;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Font;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.file.Path;
import java.security.CodeSource;
import java.security.ProtectionDomain;
import java.security.cert.Certificate;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class AppSettingsTest {

  @TempDir
  Path dir;

  @Test
  void aLicenceInUseThatWasNeverValidatedStopsTheCaller() {
    License before = License.getCurrent();
    try {
      License.setCurrent(null);
      assertDoesNotThrow(AppSettings::checkState);
      License.setCurrent(new License("AB12-CD34-EF56-GH78-IJ90-KL12"));
      assertThrows(SecurityException.class, AppSettings::checkState);
    } finally {
      License.setCurrent(before);
    }
  }

  @Test
  void aNewChartTitleOrStudyLabelFontReachesItsTextStyle() {
    Font font = new Font(Font.SERIF, Font.BOLD, 21);
    try {
      AppSettings.getChartTitleTextStyle();
      AppSettings.getStudyLabelTextStyle();
      AppSettings.setChartTitleFont(font);
      AppSettings.setStudyLabelFont(font);
      assertEquals(font, AppSettings.getChartTitleTextStyle().getFont());
      assertEquals(font, AppSettings.getStudyLabelTextStyle().getFont());
    } finally {
      AppSettings.setChartTitleFont(null);
      AppSettings.setStudyLabelFont(null);
    }
  }

  /** Loads AppSettings itself from another code source, while License stays the program's own. */
  private static class OtherSource extends ClassLoader {
    private final CodeSource source;

    OtherSource(Path dir) throws Exception {
      super(AppSettingsTest.class.getClassLoader());
      source = new CodeSource(dir.toUri().toURL(), (Certificate[]) null);
    }

    @Override
    protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
      if (!name.equals(AppSettings.class.getName())) return super.loadClass(name, resolve);
      synchronized (getClassLoadingLock(name)) {
        Class<?> c = findLoadedClass(name);
        if (c != null) return c;
        try (InputStream in = AppSettings.class.getResourceAsStream("AppSettings.class")) {
          byte[] b = in.readAllBytes();
          return defineClass(name, b, 0, b.length, new ProtectionDomain(source, null));
        } catch (java.io.IOException e) {
          throw new ClassNotFoundException(name, e);
        }
      }
    }
  }

  @Test
  void licenceClassesFromAnotherCodeSourceAreRefused() throws Exception {
    Class<?> moved = new OtherSource(dir).loadClass(AppSettings.class.getName());
    Method check = moved.getMethod("checkIntegrity");
    InvocationTargetException e = assertThrows(InvocationTargetException.class, () -> check.invoke(null));
    assertTrue(e.getCause() instanceof SecurityException);
    assertTrue(e.getCause().getMessage().endsWith(License.class.getName()));
  }
}
