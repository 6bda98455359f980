/*
 * Shows the contents of one section as a list of dynamic widgets, with optional text search and a
 * category spinner. The section guid comes from the launching intent. onLoadData loads the
 * section, onLoadAsyncData collects its direct subsections and then its items into
 * originalListables, and onAsyncDataLoaded sets up the search and filter controls before the first
 * render. Each render runs the filter in filterListItems, keeps the surviving entries in
 * filteredListables and rebuilds the adapter model from them, with the spinner first. Item change
 * notifications, received while the activity is registered between onCreate and onDestroy, replace
 * or re-sort rows in place.
 */
package cz.jalmevel.cityguide;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.view.View;
import android.widget.SearchView;

import com.crashlytics.android.Crashlytics;

import cz.jalmevel.cityguide.constant.AttributeType;
import cz.jalmevel.cityguide.constant.DashboardItem;
import cz.jalmevel.cityguide.constant.SectionControl;
import cz.jalmevel.cityguide.constant.SectionType;
import cz.jalmevel.cityguide.entity.Item;
import cz.jalmevel.cityguide.entity.Section;
import cz.jalmevel.cityguide.util.AppUtils;
import cz.jalmevel.cityguide.util.AsyncResult;
import cz.jalmevel.cityguide.util.DB;
import cz.jalmevel.cityguide.util.ItemChangeListener;
import cz.jalmevel.cityguide.widget.CaptionWidget;
import cz.jalmevel.cityguide.widget.DelimiterWidget;
import cz.jalmevel.cityguide.widget.ListItemWidget;
import cz.jalmevel.cityguide.widget.SpinnerWidget;
import cz.jalmevel.util.Bundles;
import cz.jalmevel.util.EmptinessChecker;
import cz.jalmevel.util.Intents;
import cz.jalmevel.util.StringUtils;
import cz.jalmevel.widget.dynamics.DynamicWidget;
import cz.jalmevel.widget.dynamics.DynamicWidgetListModel;
import cz.jalmevel.widget.dynamics.MapperContext;
import cz.jalmevel.widget.dynamics.NoIdDynamicWidget;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

/**
 * @see cz.jalmevel.widget.dynamics.DynamicWidget
 */
public class ListItemActivity extends AsyncListingActivity implements ItemChangeListener, SpinnerWidget.SpinnerOnSelectionChangeListener{

    /**
     * Intent extra key holding the section guid as a long; written by intent(Context, long) and
     * read in onCreate and onLoadData.
     */
    protected static final String PARAM_SECTION_GUID = "PARAM_SECTION_GUID";
    /**
     * Key under which onLoadAsyncData hands the collected entries to onAsyncDataLoaded.
     */
    protected static final String ASYNC_RESULT_LISTABLES = "listables";
    /**
     * Top-level entries of the main section, subsections first and then items. Spinner positions
     * map onto this list, with position 1 being index 0.
     */
    protected List<ListItem> originalListables = new ArrayList<ListItem>();
    /**
     * Entries currently rendered after search and spinner filtering; rebuilt by filterListItems
     * and re-sorted by cleaningItemUpdated.
     */
    protected List<ListItem> filteredListables = new ArrayList<ListItem>();
    protected Section mainSection;
    /**
     * Raw text from the search box, used only to choose the empty-list message.
     */
    protected String searchQuery;
    /**
     * Lowercased, accent-stripped form of searchQuery that filterListItem matches against;
     * onSelectionChanged resets it.
     */
    protected String sanitizedSearchQuery;
    /**
     * Created once by setFilterable; when present it is always the first widget in the model.
     */
    protected SpinnerWidget filterSpinnerWidget;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and removed in onDestroy, so onItemChange only reaches this activity
        // while it exists.
        Application.App.addItemChangeListener(this);

        // Falls back to -1 when the extra is absent.
        long sectionGuid = Bundles.getLong(getIntent(), PARAM_SECTION_GUID, -1L);
        // The long guid is narrowed to int for the crash report key.
        Crashlytics.setInt("section_guid", (int)sectionGuid);

        final Section section = DB.loadSection(sectionGuid);
        // When no section matches, the action bar keeps its default title.
        if (section != null) {
            actionBar.setTitle(section.getTitle());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Application.App.removeItemChangeListener(this);
    }

    @Override
    protected MapperContext createMapper() {
        MapperContext mc = super.createMapper();

        // Registers every widget class that createListableWidget, appendListItem and setFilterable
        // put into the model.
        mc.register(ListItemWidget.class);
        mc.register(CaptionWidget.class);
        mc.register(DelimiterWidget.class);
        mc.register(SpinnerWidget.class);

        return mc;
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.HONEYCOMB)
    public void onLoadData() {
        // The section is loaded again here, before the superclass call, so mainSection is set for
        // onLoadAsyncData and onAsyncDataLoaded.
        Long guid = Bundles.getLong(getIntent(), PARAM_SECTION_GUID, -1L);
        mainSection = DB.loadSection(guid);

        super.onLoadData();
    }

    @Override
    public AsyncResult onLoadAsyncData(Object... data) {
        AsyncResult result = new AsyncResult();

        // With no main section, the result carries originalListables unchanged.
        if (mainSection != null) {
            // Walks the whole subtree during the background load, so the section getters are
            // touched before the UI thread filters it.
            eagerDeepLoading(mainSection);

            List<Section> sections = mainSection.getSectionSections();
            List<Item> items = mainSection.getSectionItems();
            // Cleared first so that a repeated load does not duplicate entries. Subsections are
            // added before items, which fixes the order that both the spinner and the list use.
            originalListables.clear();
            originalListables.addAll(sections);
            originalListables.addAll(items);
        }

        result.put(ASYNC_RESULT_LISTABLES, originalListables);

        return result;
    }

    /**
     * Recursively calls getSectionItems and getSectionSections on the given section and every
     * section below it, and discards the results.
     */
    private void eagerDeepLoading(Section section) {
        section.getSectionItems();
        if (EmptinessChecker.isNotEmpty(section.getSectionSections())) {
            for (Section s: section.getSectionSections()) {
                eagerDeepLoading(s);
            }
        }
    }

    @Override
    public void onAsyncDataLoaded(AsyncResult result) {
        List<ListItem> listables = (List<ListItem>)result.get(ASYNC_RESULT_LISTABLES);
        // Replaces the field with the loaded list, which is the same list that onLoadAsyncData
        // filled.
        originalListables = listables;

        // The search box and the spinner are set up only when the section has at least one direct
        // entry.
        if (!listables.isEmpty()) {
            setSearchable();
            setFilterable();
        }

        // For a filterable section, the first render goes through the spinner path with position
        // 0, which shows all entries and resets the sanitized query; otherwise the current query
        // is applied.
        if (SectionControl.isFilterable(mainSection)) {
            onSelectionChanged(0);
        } else {
            filterListItems();
        }
    }

    private void filterListItems() {
        filterListItems(originalListables);
    }

    /**
     * Rebuilds the rendered list from the given entries. It filters them with the sanitized query,
     * shows the empty view when nothing is left, then refills the model with the spinner (if any)
     * followed by the rows, and notifies the adapter once.
     */
    private void filterListItems(List<ListItem> listables){
        filteredListables.clear();

        List<ListItem> result = filterListItems(listables, sanitizedSearchQuery);

        filteredListables.addAll(result);

        if (filteredListables.size() < 1) {
            adjustEmptyView();
        }

        DynamicWidgetListModel model = adapter.getModel();
        model.clear();
        if (filterSpinnerWidget != null) {
            model.add(filterSpinnerWidget);
        }
        appendListItems(filteredListables);
        adapter.notifyDataSetChanged();
    }

    /**
     * Concatenates the result of filterListItem for each entry in order; a null or empty input
     * yields an empty list.
     */
    private List<ListItem> filterListItems(List<? extends ListItem> listables, String searchQuery){

        List<ListItem> result = new ArrayList<ListItem>();

        if (EmptinessChecker.isNotEmpty(listables)) {

            for (ListItem listable: listables) {

                List<ListItem> tmpListables = filterListItem(listable, searchQuery);
                result.addAll(tmpListables);

            }

        }

        return result;
    }

    /**
     * Decides what one entry adds to the rendered list, returning zero or more entries. With a
     * query, an entry whose search text lacks it is dropped. The exception is a section with
     * matching descendants: the section is kept, followed by its matching subsections and then its
     * matching items. A matching entry, or any entry when there is no query, goes through the type
     * rules below.
     */
    private List<ListItem> filterListItem(ListItem listable, String searchQuery) {

        List<ListItem> result = new ArrayList<ListItem>();

        Section section = null;

        if (listable instanceof Section) {
            section = (Section) listable;
        }

        // analyzuj jen pokud je neco zadane ve filtru
        if (!StringUtils.isEmpty(searchQuery)) {

            // Both sides are compared lowercased and without accents, because setSearchable
            // prepares the query the same way.
            if (!StringUtils.isNotEmpty(listable.getSearchText())
                    || !AppUtils.stripAccents(listable.getSearchText().toLowerCase()).contains(searchQuery)) {
                // pokud nema itemQuery obsah nebo neobsahuje zadany dotaz,
                // preskoc
                if (section != null) {
                    // pokud je to sekce, vezmi si jeste vsechny sektory a itemy

                    List<ListItem> filteredSubSections = filterListItems(section.getSectionSections(), searchQuery);
                    List<ListItem> filteredSubItems = filterListItems(section.getSectionItems(), searchQuery);

                    if (filteredSubSections.size() > 0 ||
                            filteredSubItems.size() > 0) {
                        // pokud ty sekce/itemy obsahuji tvuj hledany obsah, tak
                        // i tuhle nadrazenou sekci zobraz
                        result.add(section);

                        // pak pridej vsechny kopace jako prvni, a pak vsechny
                        // jako itemy
                        result.addAll(filteredSubSections);
                        result.addAll(filteredSubItems);
                    }
                }
            } else {
                // jakmile ma itemQuery obsah, nebo obsahuje odpovidajici dotaz,
                // vezmi ho vzdy
                if (section != null) {
                    // jedna se o sekci, pokud je to title,
                    // pridej ji jako title a nastup dovnitr sub items se stejnym
                    // dotazem

                    if (SectionType.isTitle(section)) {
                        // pokud je sekce jako nadpis, pridej ji jako nadpis a
                        // pridej i vsechny kopace

                        result.add(listable);

                        // A matching title section brings in all its descendants unfiltered by
                        // passing a null query. They are then sorted by sort index, and a null
                        // index counts as Integer.MAX_VALUE so those entries go last.
                        List<ListItem> allSubSections = filterListItems(section.getSectionSections(), null);
                        List<ListItem> allSubItems = filterListItems(section.getSectionItems(), null);

                        List<ListItem> allData = new ArrayList<ListItem>();
                        allData.addAll(allSubSections);
                        allData.addAll(allSubItems);

                        // Collections.sort is stable, so entries with equal indexes keep the
                        // subsections-before-items order. For example, subsection C with index 1
                        // and items A with 2 and B with null come out as C, A, B after the title
                        // itself.
                        Collections.sort(allData, new Comparator<ListItem>() {

                            @Override
                            public int compare(ListItem i1, ListItem i2) {
                                Integer sortIndex1 = i1.getSortIndex();
                                Integer sortIndex2 = i2.getSortIndex();

                                if (sortIndex1 == null) {
                                    sortIndex1 = Integer.MAX_VALUE;
                                }
                                if (sortIndex2 == null) {
                                    sortIndex2 = Integer.MAX_VALUE;
                                }
                                return sortIndex1 - sortIndex2;
                            }
                        });
                        result.addAll(allData);
                    } else if (SectionType.isMapContainer(section)
                            || SectionType.isNextLevelSection(section)
                            || SectionType.isBusDepart(section)) {

                        // Matching map container, next-level and bus departure sections are kept
                        // alone, without their children; sections of any other type are dropped.
                        result.add(listable);
                    }

                } else {
                    // jedna se o item, zachovej ho bez zmany
                    result.add(listable);
                }
            }
        } else {

            // With no query, the same type rules as for a matching entry apply, so the whole tree
            // is shown with title sections expanded.
            if (section != null) {

                if (SectionType.isTitle(section)) {
                    // pokud je sekce jako nadpis, pridej ji jako nadpis a
                    // pridej i vsechny kopace

                    result.add(listable);

                    List<ListItem> allSubSections = filterListItems(section.getSectionSections(), null);
                    List<ListItem> allSubItems = filterListItems(section.getSectionItems(), null);

                    List<ListItem> allData = new ArrayList<ListItem>();
                    allData.addAll(allSubSections);
                    allData.addAll(allSubItems);
                    Collections.sort(allData, new Comparator<ListItem>() {

                        @Override
                        public int compare(ListItem i1, ListItem i2) {
                            Integer sortIndex1 = i1.getSortIndex();
                            Integer sortIndex2 = i2.getSortIndex();

                            if (sortIndex1 == null) {
                                sortIndex1 = Integer.MAX_VALUE;
                            }
                            if (sortIndex2 == null) {
                                sortIndex2 = Integer.MAX_VALUE;
                            }
                            return sortIndex1 - sortIndex2;
                        }
                    });
                    result.addAll(allData);
                } else if (SectionType.isMapContainer(section)
                        || SectionType.isNextLevelSection(section)
                        || SectionType.isBusDepart(section)) {

                    result.add(listable);
                }

            } else {
                // With no query, items are kept as they are.
                result.add(listable);
            }

        }

        return result;
    }


    /**
     * Adds a widget to the model for each entry. A delimiter goes before each entry except the
     * first one and one that directly follows a title section; for example, [title, A, B] renders
     * as caption, A, delimiter, B.
     */
    public void appendListItems(List<? extends ListItem> listables) {
        if (EmptinessChecker.isNotEmpty(listables)) {
            boolean first = true;
            boolean wasTitleSection = false;

            for (ListItem listable : listables) {

                boolean isSection = listable instanceof Section;

                appendListItem(!first && !wasTitleSection, listable);

                first = false;
                // Reset on every entry, so only the entry directly after a title skips the
                // delimiter.
                wasTitleSection = false;

                if (isSection){
                    Section section = (Section) listable;
                    if (SectionType.isTitle(section)){
                        wasTitleSection = true;
                    }
                }
            }
        }
    }

    /**
     * Title sections never get a delimiter. Sections of any type other than title, map container,
     * next-level or bus departure add nothing, not even the requested delimiter, and entries that
     * are neither Section nor Item are ignored.
     */
    public void appendListItem(boolean delimiter, ListItem listable) {
        DynamicWidgetListModel model = adapter.getModel();
        if (listable instanceof Section) {
            Section section = (Section) listable;

            if (SectionType.isTitle(section)){
                model.add(createListableWidget(listable));
            } else if (SectionType.isMapContainer(section)
                    || SectionType.isNextLevelSection(section)
                    || SectionType.isBusDepart(section)) {
                if (delimiter){
                    model.add(new DelimiterWidget());
                }
                model.add(createListableWidget(listable));
            }
        } else if (listable instanceof Item) {
            if (delimiter){
                model.add(new DelimiterWidget());
            }
            model.add(createListableWidget(listable));
        }
    }

    /**
     * Maps an entry to its row widget. The flag passed to the ListItemWidget factories is the
     * inverse of isEnhancedList(). A section of an unlisted type becomes a DelimiterWidget, and
     * any non-section entry is cast to Item.
     */
    public DynamicWidget<?> createListableWidget(ListItem listable) {
        NoIdDynamicWidget widget = null;

        if (listable instanceof Section) {
            Section section = (Section) listable;

            if (SectionType.isMapContainer(section)) {
                widget = ListItemWidget.forMapItemsGroup(section, !isEnhancedList());
            } else if (SectionType.isTitle(section)) {
                widget = new CaptionWidget(section.getTitle(), section.getSubtitle());
            } else if (SectionType.isNextLevelSection(section) || SectionType.isBusDepart(section)) {
                widget = ListItemWidget.forSubSection(section, !isEnhancedList());
            } else {
                // vrat alespon delimiter
                widget = new DelimiterWidget();
            }

        } else {

            Item item = (Item) listable;

            // The branches are tested in order, so the first matching dashboard type wins; an
            // event item carrying a booking queue attribute still gets the event widget. The
            // BOOKING_QUEUE database lookup runs only for items that reach that branch.
            if (DashboardItem.MESSAGES == getDashboardType(item)) {
                widget = ListItemWidget.forMessage(item, !isEnhancedList());
            } else if (DashboardItem.EVENTS == getDashboardType(item)) {
                widget = ListItemWidget.forEvent(item, !isEnhancedList());
            } else if (DashboardItem.GUIDE == getDashboardType(item)) {
                widget = ListItemWidget.forGalleryGuide(item, !isEnhancedList());
            } else if (DashboardItem.SURVEY == getDashboardType(item)) {
                widget = ListItemWidget.forSurvey(item, !isEnhancedList());
            } else if (DashboardItem.RESERVATIONS == getDashboardType(item)
                    || !DB.loadAttributes(item.getGuid(), AttributeType.BOOKING_QUEUE).isEmpty()) {
                widget = ListItemWidget.forReservation(item, !isEnhancedList());
            } else if (DashboardItem.BUSSTOPS == getDashboardType(item)) {
                widget = ListItemWidget.forBusDepart(item, !isEnhancedList());
            } else if (DashboardItem.CLEANING == getDashboardType(item)) {
                // The cleaning row shows whether the item's guid is in the app's
                // planned-notification list.
                boolean planned = Application.App.getNotificationForCleaningList().contains(item.getGuid());
                widget = ListItemWidget.forCleaning(item, !isEnhancedList(), planned);
            } else {

                // za vsemi listnimi polozkami nastavuj i delimiter
                // ale jenom v tom pripade, kdyz pouzivame clasic list
                widget = ListItemWidget.forSections(item, !isEnhancedList());
            }
        }
        return widget;
    }

    /**
     * Scans the model for rows of the changed item. An ITEM row is swapped in place for a newly
     * built widget at the same index. A CLEANING row instead triggers cleaningItemUpdated, which
     * re-sorts and rebuilds the whole model. The adapter is notified once at the end.
     */
    @Override
    public void onItemChange(Item item) {
        for(int i = 0; i < adapter.getModel().size(); i++) {
            DynamicWidget<?> widget = adapter.getModel().get(i);

            if (widget instanceof ListItemWidget) {
                ListItemWidget itemWidget = (ListItemWidget) widget;

                // Rows are matched by boxing the widget guid as a Long and comparing it with the
                // item's guid.
                if (itemWidget.type == ListItemWidget.ItemWidgetType.ITEM && Long.valueOf(itemWidget.guid).equals(item.getGuid())) {
                    adapter.getModel().remove(i);
                    adapter.getModel().add(i, createListableWidget(item));
                } else if (itemWidget.type == ListItemWidget.ItemWidgetType.CLEANING && Long.valueOf(itemWidget.guid).equals(item.getGuid())) {
                    cleaningItemUpdated(item);
                }
            }
        }

        adapter.notifyDataSetChanged();
    }

    /**
     * Planned items come first, then ascending sort index. If either index is null, the pair
     * compares as equal. Entries that are not Items, such as sections, count as not planned.
     */
    protected void sortCleaning(List<ListItem> listables) {
        // Fetched once before sorting rather than inside each comparison.
        final List<Long> plannedGuidsList = Application.App.getNotificationForCleaningList();

        Collections.sort(listables, new Comparator<ListItem>() {
            @Override
            public int compare(ListItem listItem, ListItem t1) {

                // For example, a planned item with index 5 sorts before an unplanned item with
                // index 1.
                boolean firstPlanned = listItem instanceof Item && plannedGuidsList.contains(((Item) listItem).getGuid());
                boolean secondPlanned = t1 instanceof Item && plannedGuidsList.contains(((Item) t1).getGuid());

                if (firstPlanned && secondPlanned) {
                    if (listItem.getSortIndex() != null && t1.getSortIndex() != null) {

                        return listItem.getSortIndex().compareTo(t1.getSortIndex());
                    } else {
                        return 0;
                    }
                } else if (firstPlanned) {
                    return -1;
                } else if (secondPlanned) {
                    return 1;
                } else {
                    if (listItem.getSortIndex() != null && t1.getSortIndex() != null) {
                        return listItem.getSortIndex().compareTo(t1.getSortIndex());
                    } else {
                        return 0;
                    }
                }
            }
        });
    }

    /**
     * Replaces the stored copy of the changed item in both lists by moving it to the end and then
     * re-sorting with sortCleaning, so its position follows its new planned state. The break right
     * after the removal ends each loop before the iterator advances again.
     */
    private void cleaningItemUpdated(Item item) {
        for (ListItem l : originalListables) {
            if (l instanceof Item) {

                Item it = (Item) l;
                if (it.getGuid().equals(item.getGuid())) {
                    originalListables.remove(l);
                    originalListables.add(item);

                    sortCleaning(originalListables);
                    break;
                }
            }
        }

        for (ListItem l : filteredListables) {
            if (l instanceof Item) {

                Item it = (Item) l;
                if (it.getGuid().equals(item.getGuid())) {
                    filteredListables.remove(l);
                    filteredListables.add(item);

                    sortCleaning(filteredListables);
                    break;
                }
            }
        }

        // The rendered rows are rebuilt from filteredListables, behind the filter spinner if present.
        adapter.getModel().clear();
        if (filterSpinnerWidget != null) {
            adapter.getModel().add(filterSpinnerWidget);
        }
        appendListItems(filteredListables);
        adapter.notifyDataSetChanged();
    }

    /**
     * Builds the launch intent for the given section guid, which onCreate and onLoadData read
     * back.
     */
    public static Intent intent(Context context, long sectionGuid) {
        Intent intent = Intents.intent(context, R.string.activity_listitem);

        intent.putExtra(PARAM_SECTION_GUID, sectionGuid);

        return intent;
    }

    /**
     * Opens the section whose guid is the dashboard item's guid.
     */
    public static Intent intent(Context context, DashboardItem dashboardItem) {
        return intent(context, dashboardItem.guid);
    }

    protected DashboardItem getDashboardType(Item item) {
        return DashboardItem.valueOf(item);
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.HONEYCOMB)
    protected void hideDelimiters() {
        super.hideDelimiters();
    }

    @Override
    protected CharSequence getEmptyListText() {
        // Uses the no-search-results message while search text is set, otherwise the plain empty
        // message.
        return StringUtils.isNotEmpty(searchQuery) ? getString(R.string.empty_list_search_no_records) : getString(R.string.empty_list_no_records);
    }

    @RequiresApi(api = Build.VERSION_CODES.HONEYCOMB)
    protected void setSearchable() {
        // The search container is shown only for searchable sections.
        if (SectionControl.isSearchable(mainSection)) {
            final SearchView searchView = (SearchView) findViewById(R.id.searchView);
            findViewById(R.id.searchContainer).setVisibility(View.VISIBLE);
            try {
                // Each text change updates both query fields on the UI thread and re-renders the
                // list. Returning false from both callbacks leaves the SearchView's default
                // handling in place.
                searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                    @Override
                    public boolean onQueryTextSubmit(String query) {
                        return false;
                    }

                    @Override
                    public boolean onQueryTextChange(final String newText) {
                        ListItemActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                searchQuery = newText;
                                sanitizedSearchQuery = AppUtils.stripAccents(newText.toLowerCase());
                                filterListItems();
                            }
                        });
                        return false;
                    }
                });
                // Tapping the collapsed search view expands it.
                searchView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        searchView.setIconified(false);
                    }
                });
            } catch (Exception e) {
            }
        }
    }

    /**
     * Builds the spinner only once. Its entries are the "all" label followed by the title of each
     * top-level entry in originalListables order, so spinner position n selects index n-1.
     */
    protected void setFilterable() {
        if (SectionControl.isFilterable(mainSection)) {
            if (filterSpinnerWidget != null){
                return;
            }
            List<String> categories = new ArrayList<String>();
            categories.add(getString(R.string.filterable_all));
            for (ListItem li: originalListables) {
                categories.add(li.getTitle());
            }

            this.filterSpinnerWidget = new SpinnerWidget(categories, this);
        }
    }

    @Override
    public void onSelectionChanged(int selection) {
        // Position 0 renders all top-level entries. Position n renders only originalListables[n-1]
        // with its subtree; for example, position 2 shows the second entry.
        List<ListItem> list = new LinkedList<ListItem>();
        if (selection > 0) {
            ListItem li = originalListables.get(selection - 1);
            list.add(li);
        } else {
            list = originalListables;
        }
        // The sanitized query is reset before the chosen entries are filtered and rendered.
        sanitizedSearchQuery = "";
        filterListItems(list);
    }
}
