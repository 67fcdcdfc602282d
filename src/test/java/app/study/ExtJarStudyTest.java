package app.study;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import app.cloud.AppSettings;
import com.melsanex.common.util.Agent;
import com.melsanex.platform.sdk.study.Study;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.jar.JarOutputStream;
import javax.tools.ToolProvider;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * A jar in the study folder's ext/ is added to the class path by the agent that the build makes
 * (surefire starts the tests with -javaagent:target/agent.jar, as javafx:run starts the program),
 * and a study jar at the top of the folder that uses its class is listed and computes.
 */
class ExtJarStudyTest {

  @Test
  void aStudyUsesAClassOfAJarInExt(@TempDir Path tmp) throws Exception {
    Path src = Files.createDirectories(tmp.resolve("src/extlib"));
    Files.writeString(src.resolve("Twice.java"),
        "package extlib; public class Twice { public static double of(double v) { return 2 * v; } }");
    Files.writeString(src.resolve("TwiceStudy.java"), "package extlib;\n"
        + "import com.melsanex.platform.sdk.common.DataContext;\n"
        + "import com.melsanex.platform.sdk.study.*;\n"
        + "@StudyHeader(namespace=\"extlib\", id=\"TWICE\", name=\"Twice\", desc=\"Twice the close\", overlay=true)\n"
        + "public class TwiceStudy extends Study {\n"
        + "  @Override public void initialize(com.melsanex.platform.sdk.common.Defaults d) { createSD(); }\n"
        + "  @Override protected void calculate(int i, DataContext ctx) {\n"
        + "    ctx.getDataSeries().setDouble(i, \"TWICE\", Twice.of(ctx.getDataSeries().getClose(i)));\n"
        + "  }\n}\n");
    Path classes = Files.createDirectories(tmp.resolve("classes"));
    assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, "-proc:none", "-d", classes.toString(),
        "-cp", System.getProperty("java.class.path"), src.resolve("Twice.java").toString(), src.resolve("TwiceStudy.java").toString()));

    File dir = Files.createDirectories(tmp.resolve("ChartDesk Extensions")).toFile();
    File helperJar = jar(new File(Files.createDirectories(dir.toPath().resolve("ext")).toFile(), "twice.jar"), classes, "extlib/Twice.class");
    jar(new File(dir, "twice-study.jar"), classes, "extlib/TwiceStudy.class");

    // what MelsaNex.doMain does for each jar of ext/ at the start
    Agent.appendJarFile(new JarFile(helperJar));
    AppSettings.setSdkExtensionsDir(dir);
    StudyFactory.reloadStudies(true);

    assertNotNull(StudyFactory.findStudyInfo("extlib;TWICE"));
    Study study = StudyFixture.create("extlib;TWICE");
    DataSeriesImpl ds = StudyFixture.closes(10, 11.5f);
    StudyFixture.run(study, ds);
    assertEquals(23.0, ds.getDouble(1, "TWICE"), 1e-9);
  }

  private static File jar(File file, Path classes, String entry) throws Exception {
    try (JarOutputStream out = new JarOutputStream(new FileOutputStream(file))) {
      out.putNextEntry(new JarEntry(entry));
      out.write(Files.readAllBytes(classes.resolve(entry)));
    }
    return file;
  }
}
