/*
 * A menu button whose popup lets the user find a study or strategy and open it on the graph in
 * studyProperty. The popup holds a search bar, a help label when helpVisible is set, and a content
 * pane. That pane shows a quick-menu table when no filter is set, and otherwise a list of filter
 * matches. Search changes recompute the matches into studiesProperty, which feeds the list table
 * and re-lays out the content. show rebuilds the popup item each time; hide destroys both tables,
 * which their getters create again lazily. Static helpers size rows and width from the chooser
 * settings' font and column count.
 */
package app.ui3;

import com.melsanex.platform.ui.util.Refreshable;
import com.melsanex.common.Enums.Icon;
import com.melsanex.common.Util;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.common.AppConfig;
import com.melsanex.platform.common.Enums.Cursor;
import com.melsanex.platform.common.Enums.StudyType;
import com.melsanex.platform.common.themes.Colors;
import com.melsanex.platform.databean.StudyInfo;
import com.melsanex.platform.sdk.common.Enums.TextAlign;
import com.melsanex.platform.sdk.common.TextStyle;
import com.melsanex.platform.sdk.draw.Text;
import com.melsanex.platform.ui.draw.graph.CompositeGraph;
import com.melsanex.platform.ui.table.TableCanvasPane;
import app.core.CoordinateMapper;
import app.study.StudyFactory;
import settings.FontSetting;

import java.util.ArrayList;
import java.util.List;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.scene.control.ContentDisplay;
import javafx.scene.control.CustomMenuItem;
import javafx.scene.control.Label;
import javafx.scene.control.MenuButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.Pane;
import javafx.scene.layout.VBox;

public class StudyChooser extends MenuButton implements CoordinateMapper, Refreshable {
	/**
	 * The graph that chosen studies open on; the constructor replaces it with the caller's
	 * property.
	 */
	ObjectProperty<CompositeGraph> studyProperty = new SimpleObjectProperty<>(null);
	/**
	 * Current filter results. Setting it pushes the list into the strategy table and refreshes the
	 * content.
	 */
	ObjectProperty<List<StudyInfo>> studiesProperty = new SimpleObjectProperty<>(new ArrayList());
	ObjectProperty searchProperty = new SimpleObjectProperty("");
	/**
	 * When this and helpVisible are both true, applySelection leaves the popup open. It also makes
	 * the default handler pass false as its third argument.
	 */
	boolean strategyOnly = false;
	/**
	 * The constructor reads this before any setter can run, so setHelpVisible changes only
	 * applySelection and not the layout.
	 */
	boolean helpVisible = true;
	boolean sortable = true;
	BorderPane contentPane;
	VBox popupBox;
	StudySearchBar filterPane;
	QuickMenuPanel studyTable;
	StudyListPanel strategyTable;

	/**
	 * The third argument is true only when the settings do not ask for a dialog and strategyOnly
	 * is false.
	 */
	SelectionListener selectionHandler = id -> StudyFactory.openStudyOnGraph(id, studyProperty.get(),
		!AppConfig.getStudyChooserBtnSettings().isShowDialog() && !strategyOnly);
	
	// Sizing....
	static final int WIDTH = 450;
	static final int HEIGHT = 225;
	static final int COMPACT_HEIGHT = 175;

	public StudyChooser() {
		this(new SimpleObjectProperty());
	}

	/**
	 * The raw property is expected to hold a CompositeGraph.
	 */
	public StudyChooser(ObjectProperty studyProperty) {
		super();
		this.studyProperty = studyProperty;
		setContentDisplay(ContentDisplay.GRAPHIC_ONLY);
		setGraphic(Icon.STUDY.createNode());

		filterPane = new StudySearchBar(this);
		searchProperty.addListener((obs,o,n) ->
			studiesProperty.set(filterStudies())
		);
		studiesProperty.addListener((obs,o,n) -> {
			getStrategyTable().setItems((List)n);
			refreshTable();
		});

		contentPane = new BorderPane();
		// Always takes the help branch at construction, since helpVisible starts true.
		if(!helpVisible) {
			VBox.setMargin(filterPane, createInsets(10,5,5,5));
			popupBox = createVBox(this.filterPane, this.contentPane);
		} else {
			VBox.setMargin(filterPane, createInsets(10,5,0,5));
			Label help = createHelpLabel("HELP_STUDY_CHOOSER");
			VBox.setMargin(help, createInsets(0,5,5,6));
			popupBox = createVBox(filterPane, help, contentPane);
		}
		popupBox.setCursor(Cursor.DEFAULT.getFxCursor());
		VBox tempBox = popupBox;
		// Resets the popup to the default cursor each time the mouse enters it.
		popupBox.setOnMouseEntered((e) -> {
			tempBox.setCursor(Cursor.DEFAULT.getFxCursor());
		});
		// After showing, finds the nearest Pane above the search bar and focuses the search field
		// whenever the mouse enters that pane.
		setOnShown(e -> {
			Pane chooser = UIUtil.findParent(filterPane, Pane.class);
			if(chooser == null) return;
			chooser.addEventHandler(MouseEvent.MOUSE_ENTERED, me -> {
				UIUtil.focus(filterPane.searchField);
			});
		});
	}
	
	/**
	 * Closes the popup unless strategyOnly and helpVisible are both true, then passes the name to
	 * the handler.
	 */
	void applySelection(String studyName) {
		if(!this.strategyOnly || !this.helpVisible) {
			hide();
		}
		selectionHandler.onSelected(studyName);
	}

	public void setSelectionHandler(SelectionListener handler) {
		this.selectionHandler = handler;
	}

	public void setHelpVisible(boolean visible) {
		this.helpVisible = visible;
	}
	public void setSortable(boolean sortable) {
		this.sortable = sortable;
	}

	/**
	 * Created lazily, with the pane and panel wired to each other. hide nulls it, so it is rebuilt
	 * after the next opening.
	 */
	StudyListPanel getStrategyTable() {
		if (this.strategyTable != null) return this.strategyTable;
		TableCanvasPane canvasPane = new TableCanvasPane();
		this.strategyTable = new StudyListPanel(this, canvasPane);
		canvasPane.setModel(this.strategyTable);
		return this.strategyTable;
	}
	
	QuickMenuPanel getStudyTable() {
		if(this.studyTable != null) return this.studyTable;
		TableCanvasPane canvasPane = new TableCanvasPane();
		this.studyTable = new QuickMenuPanel(this, canvasPane);
		canvasPane.setModel(this.studyTable);
		return this.studyTable;
	}
	
	/**
	 * With type ALL, no category and no search, this returns an empty list. STUDY scans only
	 * studies and STRATEGY only strategies; ALL adds studies first, then strategies. Any other
	 * type yields nothing.
	 */
	final List filterStudies() {
		List infos = new ArrayList();
		StudyType type = this.filterPane.getSelectedType();
		String category = this.filterPane.getSelectedCategory();
		String searchText = this.filterPane.searchField.getText();

		if(type == StudyType.ALL && Util.isEmpty(category) && Util.isEmpty(searchText)) return infos;
		if(type == StudyType.ALL || type == StudyType.STUDY) {
			for(StudyInfo info: StudyFactory.getStudyInfos()) {
				if(matches(info, searchText, category)) infos.add(info);
			}
		}
		if(type == StudyType.ALL || type == StudyType.STRATEGY) {
			for(StudyInfo info: StudyFactory.getStrategyInfos()) {
				if(matches(info, searchText, category)) infos.add(info);
			}
		}
		return infos;
	}
	
	private boolean matches(StudyInfo info, String search, String category) {
		// A category, when set, is tested against the info's three menu levels before the search
		// text is checked.
		if(!Util.isEmpty(category) && !Util.in(category, new String[] {info.getMenu(), info.getMenu2(), info.getMenu3()})) return false;
		return StudyFactory.matchesStudy(info, search);
	}
	
	@Override
	public void show() {
		// Clears filters so each opening starts on the quick menu. The new item passes false for
		// hide-on-click, so clicks inside the popup do not close it.
		this.filterPane.clearFilters();
		refreshTable();
		CustomMenuItem mi = new CustomMenuItem(popupBox, false);
		mi.setMnemonicParsing(false);
		mi.getStyleClass().add("tool-choice");
		mi.getContent().setCursor(Cursor.DEFAULT.getFxCursor());
		getItems().setAll(mi);
		
		UIUtil.focus(filterPane.searchField);
		super.show();
	}
	
	@Override
	public void hide() {
		// Destroys both tables and drops them; the getters build new ones on demand.
		super.hide();
		if(this.studyTable != null) this.studyTable.getHost().destroy();
		if(this.strategyTable != null) this.strategyTable.getTable().destroy();
		this.studyTable = null;
		this.strategyTable = null;
	}

	void refreshTable() {
		// When filtered, the list table is at least 600 wide. Otherwise the quick menu gets the
		// popup width and its own computed height.
		if(filterPane.isFiltered()) {
			getStrategyTable().rebuildRows(); // Filtered
			TableCanvasPane table = getStrategyTable().table;
			table.setPrefWidth(Util.max(getPopupWidth(), 600));
			table.setPrefHeight(getStrategyTable().getPreferredWidth());
			this.contentPane.setCenter(table);
		} else {
			getStudyTable().layoutItems(); // Not Filtered
			TableCanvasPane canvasPane = getStudyTable().getHost();
			canvasPane.setPrefWidth(getPopupWidth());
			canvasPane.setPrefHeight(getStudyTable().computeHeight());
			this.contentPane.setCenter(canvasPane);
		}
	}
	
	static int getTableColumns() {
		return AppConfig.getStudyChooserBtnSettings().getColumns();
	}
	
	/**
	 * Column counts below 1 count as 1. With 3 columns and a char width of 200: (200+5)*3+5 = 620.
	 */
	int getPopupWidth() {
		int cols = getTableColumns();
		if(cols < 1) cols = 1;
		return (getCharWidth() + 5) * cols + 5;
	}
	
	/**
	 * Width of a fixed run of X characters in the chooser font, plus 10.
	 */
	static int getCharWidth() {
		return (int)AppConfig.getStudyChooserBtnSettings().getFont().getMetrics()
						.strWidth("XXXXXXXXXXXXXXXXXXXXXXXXXXXX") + 10;
	}
	
	/**
	 * Left aligned, wrapped to the given width, at most two lines, in the theme's text colour.
	 */
	Text createText(String text, TextStyle style, double width) {
		Text s = new Text(text);
		s.setHAlign(TextAlign.LEFT);
		s.setFont(style.getFont());
		s.setMaxLines(2);
		s.layout((int) width);
		s.setTextColor(Colors.text());
		return s;
	}

	/** The text of the key, for the headings the quick menu draws. */
	String getLabel(String key) {
		return localize(key);
	}

	String translateKey(String key) {
		return localize(key);
	}

	/**
	 * For example, a base height of 14 with 11-high small lines, both options on and not compact:
	 * 14+11+11+16 = 52. In compact mode this is 14+16 = 30.
	 */
	static int getPopupHeight(boolean compact) {
		FontSetting cfont = AppConfig.getStudyChooserBtnSettings().getFont();
		FontSetting sfont = cfont.deriveSize(cfont.getSize() -3);
		int height = cfont.getMetrics().getHeight();			    
		if(!compact) {
			if(AppConfig.getStudyChooserBtnSettings().isShowMenus()) height += sfont.getMetrics().getHeight();			    
			if(AppConfig.getStudyChooserBtnSettings().isShowType()) height += sfont.getMetrics().getHeight();			    
		}
		return height + 16;			    
	}

	/**
	 * One line in the chooser font, one in a font 2 sizes smaller, plus 8.
	 */
	static int getHeaderHeight() {
		FontSetting cfont = AppConfig.getStudyChooserBtnSettings().getFont();
		FontSetting sfont = cfont.deriveSize(cfont.getSize() -2);
		return cfont.getMetrics().getHeight() + sfont.getMetrics().getHeight() + 8;			    
	}

	static List getStudyNames() {
		return filterAvailable(StudyFactory.getRecentStudies());
	}
	
	static List getStrategyNames() {
		return filterAvailable(StudyFactory.getFavoriteStudies());
	}

	/**
	 * Keeps each name that has a wrapper or a StudyInfo, in order, duplicates included.
	 */
	static List filterAvailable(List names) {
		List infos = new ArrayList();
		for(String name : (List<String>)names) {
			if(StudyFactory.getWrapper(name) != null) {
				infos.add(name);
			} else {
				StudyInfo info = StudyFactory.findStudyInfo(name);
				if(info != null) infos.add(name);
			}
		}
		return infos;
	}
	
	/**
	 * Joins the non-empty menu levels with ", ", so "Trend", "", "Averages" gives "Trend,
	 * Averages". All empty gives "".
	 */
	static String getMenuPath(StudyInfo info) {
		String menuPath = "";
		if(!Util.isEmpty(info.getMenu())) menuPath = info.getMenu();
		if(!Util.isEmpty(info.getMenu2())) {
			if(!Util.isEmpty(menuPath)) menuPath += ", ";
			menuPath += info.getMenu2();
		}
		if(!Util.isEmpty(info.getMenu3())) {
			if(!Util.isEmpty(menuPath)) menuPath += ", ";
			menuPath += info.getMenu3();
		}
		return menuPath;
	}
	
}
