package com.melsanex.platform.ui.econcalendar;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javafx.scene.Node;
import javafx.scene.control.CheckBoxTreeItem;
import javafx.scene.control.TreeItem;
import javafx.scene.control.TreeView;
import javafx.scene.image.ImageView;
import javafx.scene.shape.Circle;

/** The region -&gt; country multi-select tree.
 *  Selection state lives in {@link #selectedCountries}. */
class CountryTree extends TreeView<CountryTreeValue>
{
  /**
   * Region order follows EconRegions.REGION_NAMES, and each list is sorted by country name; the
   * cell reads this map for its selected/total count.
   */
  final Map<String, List<String>> countriesByRegion = new LinkedHashMap<>();
  /**
   * The selection is kept apart from the tree items, so a rebuild for a new filter drops rows but
   * keeps the choices of hidden countries.
   */
  final Set<String> selectedCountries = new LinkedHashSet<>();
  private final Set<String> expandedRegions = new HashSet<>();
  private String filter = "";
  private boolean rebuilding;
  private Runnable selectionListener;

  CountryTree()
  {
    super(new TreeItem<>());
    setShowRoot(false);
    getStyleClass().add("econ-country-tree");
    setCellFactory(tv -> new CountryTreeCell(this));
  }

  /** Replaces the tree contents with a fresh country model and applies the given
   *  pre-selection. */
  void setCountries(Collection<String> countries, Collection<String> selected)
  {
    countriesByRegion.clear();
    for (var region : EconRegions.REGION_NAMES)
      countriesByRegion.put(region, new ArrayList<>());
    // Duplicate codes are dropped first, so a country appears only once in its region.
    for (var code : new LinkedHashSet<>(countries))
      countriesByRegion.get(EconRegions.regionOf(code)).add(code);
    for (var list : countriesByRegion.values())
      list.sort(Comparator.comparing(EconRegions::countryName, String.CASE_INSENSITIVE_ORDER));

    selectedCountries.clear();
    selectedCountries.addAll(selected);
    expandedRegions.clear();
    // regions holding a selected country start expanded
    countriesByRegion.forEach((region, list) -> { if (list.stream().anyMatch(selectedCountries::contains)) expandedRegions.add(region); });
    // A fresh model starts unfiltered, so every region with countries gets a row.
    filter = "";
    rebuildTree();
  }

  /** Sets the filter text and rebuilds the visible rows, preserving the
   *  current selection and branch expansion states. */
  void setFilter(String text)
  {
    // Lower-cased once here, while matchesFilter lower-cases the row text, so matching ignores
    // case. Null or blank text shows every country.
    filter = text == null ? "" : text.trim().toLowerCase();
    rebuildTree();
  }

  boolean isTreeEmpty()
  {
    return getRoot().getChildren().isEmpty();
  }

  Set<String> getSelectedCountries()
  {
    return new LinkedHashSet<>(selectedCountries);
  }

  /** Selects exactly {@code countries} and repaints. */
  void setSelectedCountries(Collection<String> countries)
  {
    selectedCountries.clear();
    selectedCountries.addAll(countries);
    rebuildTree();
  }

  void setOnSelectionChanged(Runnable listener)
  {
    selectionListener = listener;
  }

  private boolean matchesFilter(String country)
  {
    if (filter.isEmpty())
      return true;
    // Matches the display name or the code, e.g. a filter of "us" finds a country whose code is
    // "US".
    return (EconRegions.countryName(country) + " " + country).toLowerCase().contains(filter);
  }

  private void rebuildTree()
  {
    // Every setSelected made while building is ignored by setCountrySelected, so a rebuild never
    // rewrites the selection or fires the listener.
    rebuilding = true;
    try
    {
      var rootChildren = new ArrayList<TreeItem<CountryTreeValue>>();
      for (var entry : countriesByRegion.entrySet())
      {
        var region = entry.getKey();
        var visibleCountries = entry.getValue().stream().filter(this::matchesFilter).toList();
        // Regions with no matching country are left out entirely rather than shown empty.
        if (visibleCountries.isEmpty())
          continue;
        var regionItem = new CheckBoxTreeItem<>(new CountryTreeValue(region, null));
        for (var country : visibleCountries)
        {
          var leaf = new CheckBoxTreeItem<>(new CountryTreeValue(region, country));
          regionItem.getChildren().add(leaf);
          // the setSelected below runs under the rebuilding guard and is not taken as a user change
          leaf.selectedProperty().addListener((obs, was, isNow) -> setCountrySelected(country, isNow));
          leaf.setSelected(selectedCountries.contains(country));
        }
        // while filtering, keep every matching region open so results are visible
        if (!filter.isEmpty())
          expandedRegions.add(region);
        regionItem.setExpanded(expandedRegions.contains(region));
        regionItem.expandedProperty().addListener((obs, was, isNow) ->
        {
          if (isNow) expandedRegions.add(region);
          else       expandedRegions.remove(region);
        });
        rootChildren.add(regionItem);
      }
      // setAll swaps the rows in one change instead of clearing and adding one by one.
      getRoot().getChildren().setAll(rootChildren);
    }
    finally
    {
      rebuilding = false;
    }
  }

  private void setCountrySelected(String country, boolean selected)
  {
    // Only changes made by the user pass this check.
    if (rebuilding)
      return;
    if (selected) selectedCountries.add(country);
    else          selectedCountries.remove(country);
    // refresh repaints the cells so the region rows show the new selected/total count.
    refresh(); // repaint the rows without a rebuild
    if (selectionListener != null)
      selectionListener.run();
  }

  /** A clipped round flag image with an empty circle fallback. Code "WW" = the globe. */
  static Node createFlag(String code, double size)
  {
    // "WW" is checked before the flag lookup, so it never loads a flag image.
    if ("WW".equals(code))
      return EconIcons.GLOBE.node(size);
    var image = CountryFlags.loadFlagImage(code);
    if (image == null)
    {
      var fallback = new Circle(size / 2);
      fallback.getStyleClass().add("econ-flag-empty");
      return fallback;
    }
    var view = new ImageView(image);
    // The image is scaled to a square and clipped to a circle of the same diameter, centred in it.
    view.setFitWidth(size);
    view.setFitHeight(size);
    view.setSmooth(true);
    view.setClip(new Circle(size / 2, size / 2, size / 2));
    return view;
  }
}
