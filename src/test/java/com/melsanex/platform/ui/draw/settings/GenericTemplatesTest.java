package com.melsanex.platform.ui.draw.settings;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.melsanex.platform.ui.draw.settings.GenericTemplate.ObjectType;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class GenericTemplatesTest {

  @TempDir
  Path dir;

  private List before;

  @BeforeEach
  void emptyStore() {
    before = new ArrayList(GenericTemplates.getTemplates());
    GenericTemplates.clearTemplates();
  }

  @AfterEach
  void restoreStore() {
    GenericTemplates.clearTemplates();
    for (Object t : before) GenericTemplates.addTemplate((GenericTemplate)t);
  }

  private static GenericTemplate dom(String name, int rows) {
    Map<String, Object> content = new HashMap<>();
    content.put("rows", rows);
    return new GenericTemplate(ObjectType.DOM, name, "dom", content);
  }

  @Test
  void pageTemplatesSurviveSaveAndLoad() {
    GenericTemplates.addTemplate(dom("Scalper", 20));
    GenericTemplates.addTemplate(new GenericTemplate(ObjectType.TIME_SALES, "Tape", "obnoVia", new HashMap<>()));
    GenericTemplates.saveTemplates(dir.toFile());
    GenericTemplates.clearTemplates();

    GenericTemplates.loadTemplates(new File(dir.toFile(), "generic_templates.json"));
    GenericTemplate back = GenericTemplates.findTemplate("dom", "Scalper");
    assertEquals(ObjectType.DOM, back.getType());
    assertEquals(20, ((Number)back.getContent().get("rows")).intValue());
    assertEquals(ObjectType.TIME_SALES, GenericTemplates.findTemplate("obnoVia", "Tape").getType());
    assertEquals(1, GenericTemplates.getTemplatesByCategory("dom").size());
  }

  @Test
  void singleTemplateFileReadsBackByTypeCode() {
    File file = new File(dir.toFile(), "scalper.json");
    dom("Scalper", 12).saveToFile(file);
    GenericTemplate back = GenericTemplate.parse(new String(readAll(file)));
    assertEquals("Scalper", back.getName());
    assertEquals(ObjectType.DOM, back.getType());
    assertEquals(12, ((Number)back.getContent().get("rows")).intValue());
    // Only component and study templates make a component or study.
    assertNull(back.getComponent());
    assertNull(back.getStudyModel());
    assertNull(GenericTemplate.parse("not json"));
  }

  @Test
  void sameNameReplacesInPlaceAndOlderDomFileIsConverted() throws Exception {
    GenericTemplates.addTemplate(dom("A", 1));
    GenericTemplates.addTemplate(dom("B", 2));
    GenericTemplate a2 = dom("A", 3);
    GenericTemplates.addTemplate(a2);
    assertEquals(2, GenericTemplates.getTemplates().size());
    assertSame(a2, GenericTemplates.getTemplates().get(0));

    // The older per-kind DOM file holds its settings as JSON text; loading appends to what is stored.
    Path old = dir.resolve("dom_templates.json");
    Files.writeString(old, "[{\"name\":\"Wide\",\"settings\":\"{\\\"rows\\\":40}\"}]");
    GenericTemplates.loadTemplates(old.toFile());
    GenericTemplate wide = GenericTemplates.findTemplate("dom", "Wide");
    assertEquals(ObjectType.DOM, wide.getType());
    assertEquals(40, ((Number)wide.getContent().get("rows")).intValue());
    assertEquals(3, GenericTemplates.getTemplates().size());
    // Templates sort by name.
    assertTrue(dom("Alpha", 0).compareTo(dom("Beta", 0)) < 0);
  }

  private static byte[] readAll(File f) {
    try {
      return Files.readAllBytes(f.toPath());
    }
    catch (Exception e) {
      throw new IllegalStateException(e);
    }
  }
}
