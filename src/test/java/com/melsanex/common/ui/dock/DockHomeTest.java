package com.melsanex.common.ui.dock;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javafx.application.Platform;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The pages of a dock home; these need a display for the FX toolkit. */
class DockHomeTest {

  @BeforeAll
  static void startToolkit() {
    assumeTrue(System.getenv("DISPLAY") != null, "no display for the FX toolkit");
    try {
      Platform.startup(() -> {});
    } catch (IllegalStateException alreadyStarted) {
    }
    Platform.setImplicitExit(false);
  }

  @Test
  void replacingAPageReplacesEveryPageOfItsTitle() throws Exception {
    // Two pages named as new pages are, and an imported page of that name that replaces them.
    CompletableFuture<List<Page>> pages = new CompletableFuture<>();
    CompletableFuture<Page> imported = new CompletableFuture<>();
    Platform.runLater(() -> {
      DockHome home = new DockHome();
      for (String title : List.of("Page", "Other", "Page")) {
        Page page = home.createPage();
        page.setTitle(title);
        home.addPage(page);
      }
      Page page = home.createPage();
      page.setTitle("Page");
      home.replacePage(page);
      imported.complete(page);
      pages.complete(home.getPages());
    });
    List<Page> left = pages.get(30, TimeUnit.SECONDS);
    assertEquals(List.of("Other", "Page"), left.stream().map(Page::getTitle).toList());
    assertEquals(imported.get(), left.get(1));
  }
}
