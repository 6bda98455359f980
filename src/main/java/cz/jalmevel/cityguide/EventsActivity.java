/*
 * Shows upcoming events in a swipe-to-dismiss list, grouped into six date sections: today,
 * tomorrow, the day after, the rest of the week, the following week and later. onLoadAsyncData
 * reads all events, puts each visible event with a start date into the first section whose
 * boundary fits, and stores the sections under "listables". appendListItem draws an empty section
 * as its header followed by a "no event" text row. Swiping an item marks it hidden in the database
 * and removes it, together with the delimiter above it; the Snackbar action reverses both. When
 * the add-event URL resource is non-empty, the action bar button "Nová" opens AddEventActivity.
 */
package cz.jalmevel.cityguide;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.view.View;
import android.widget.AdapterView;

import cz.jalmevel.cityguide.constant.DashboardItem;
import cz.jalmevel.cityguide.constant.SectionType;
import cz.jalmevel.cityguide.entity.Item;
import cz.jalmevel.cityguide.entity.Section;
import cz.jalmevel.cityguide.util.AppUtils;
import cz.jalmevel.cityguide.util.AsyncResult;
import cz.jalmevel.cityguide.util.DB;
import cz.jalmevel.cityguide.widget.DelimiterWidget;
import cz.jalmevel.cityguide.widget.ListItemWidget;
import cz.jalmevel.cityguide.widget.TextWidget;
import cz.jalmevel.util.Bool;
import cz.jalmevel.util.CalendarUtils;
import cz.jalmevel.util.Intents;
import cz.jalmevel.util.StringUtils;
import cz.jalmevel.widget.dynamics.DynamicWidget;
import cz.jalmevel.widget.dynamics.DynamicWidgetListModel;
import cz.jalmevel.widget.dynamics.MapperContext;

import de.timroes.android.listview.EnhancedListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * Activita zajišťující vyžrazení zobrazení naplánovaných událostí
 */
public class EventsActivity extends ListItemActivity implements EnhancedListView.OnDismissCallback, EnhancedListView.OnShouldSwipeCallback, AdapterView.OnItemClickListener {

    private static final long NO_EVENT_AVAILABLE_GUID = -10;

    /**
     * Sets up swipe-to-dismiss to the end direction. The dismiss callback and onShouldSwipe decide
     * what is removed and which rows may be swiped.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EnhancedListView editListView = getEnhancedListView();
        editListView.setDismissCallback(this);
        // The list view's own undo popup is switched off. Restoring is done by the Snackbar action
        // in onDismiss, because the Undoable returned there does nothing.
        editListView.disableUndoPopup();
        editListView.setUndoStyle(EnhancedListView.UndoStyle.SINGLE_POPUP);
        editListView.enableSwipeToDismiss();
        editListView.setSwipeDirection(EnhancedListView.SwipeDirection.END);
        editListView.setSwipingLayout(0);
        editListView.setShouldSwipeCallback(this);
        editListView.setOnItemClickListener(this);

        // The "Nová" action is shown only when the add-event API URL string has content;
        // onActionClicked handles the tap.
        if (StringUtils.isNotEmpty(getString(R.string.api_url_add_event))) {
            actionBar.setAction1Text("Nová");
            actionBar.enableAction1Text(true);
        }
    }

    @Override
    protected MapperContext createMapper() {
        // TextWidget has to be registered because appendListItem adds TextWidget rows as
        // placeholders for empty sections.
        MapperContext mc = super.createMapper();
        mc.register(TextWidget.class);
        return mc;
    }

    @Override
    public void onDestroy() {
        EnhancedListView enhancedListView = getEnhancedListView();
        // listView is cast without a check, so the list view may be null here. Pending undo state
        // and the swipe state callback are released before super tears the activity down.
        if (enhancedListView != null) {
            enhancedListView.discardUndo();
            enhancedListView.unregisterSwipeStateCallback();
        }
        super.onDestroy();
    }

    @Override
    protected int getListLayoutId() {
        return R.layout.activity_general_enhanced_list;
    }

    @Override
    public AsyncResult onLoadAsyncData(Object... params) {
        final AsyncResult result = new AsyncResult();

        //get todays day
        Date todayStart = CalendarUtils.dayEnd();
        // Every boundary is shifted from todayStart, which is taken from CalendarUtils.dayEnd().
        // Offsets of 1, 2, 6 and 13 days close the tomorrow, day-after, one-week and two-week
        // sections.
        Date tomorow = CalendarUtils.shiftDays(todayStart, 1);
        Date afterTomorow = CalendarUtils.shiftDays(todayStart, 2);
        Date oneWeekAfter = CalendarUtils.shiftDays(todayStart, 6);
        Date twoWeekAfter = CalendarUtils.shiftDays(todayStart, 13);

        // The week subtitles span the days the sections actually cover. One week runs from today+3
        // to today+6, and two weeks runs from today+7 to today+13, formatted with the "d.MMMM"
        // pattern.
        String oneWeekText = CalendarUtils.formatDayInterval(CalendarUtils.dayStart(CalendarUtils.shiftDays(afterTomorow, 1)), CalendarUtils.dayStart(oneWeekAfter), "d.MMMM");
        String twoWeekText = CalendarUtils.formatDayInterval(CalendarUtils.dayStart(CalendarUtils.shiftDays(oneWeekAfter, 1)), CalendarUtils.dayStart(twoWeekAfter), "d.MMMM");

        // The order in which sections are added fixes their indexes 0 to 5, and the bucketing loop
        // below depends on those indexes.
        List<Section> itemsGrouped = new ArrayList<>();
        itemsGrouped.add(createSection(R.string.today, CalendarUtils.format(todayStart, "EEEE d. MMMM"), new ArrayList<Item>()));
        itemsGrouped.add(createSection(R.string.tomorrow, CalendarUtils.format(tomorow, "EEEE d. MMMM"), new ArrayList<Item>()));
        itemsGrouped.add(createSection(R.string.afterTomorrow, CalendarUtils.format(afterTomorow, "EEEE d. MMMM"), new ArrayList<Item>()));
        itemsGrouped.add(createSection(R.string.inOneWeek, oneWeekText, new ArrayList<Item>()));
        itemsGrouped.add(createSection(R.string.inTwoWeeks, twoWeekText, new ArrayList<Item>()));
        // "Later" has no upper boundary, so it gets no subtitle.
        itemsGrouped.add(createSection(R.string.later, null, new ArrayList<Item>()));

        boolean hidden;
        Date startDate;
        for (Item event : DB.loadEvents()) {
            // The flag is true when the event is not marked hidden. Only such events that also
            // have a start date are placed in a section.
            hidden = Bool.isFalse(event.getHidden());
            startDate = event.getStartDate();

            if (hidden && startDate != null) {
                // Boundaries are tested in increasing order, so an event goes to the first section
                // whose boundary satisfies is1BeforeSame2. Anything beyond the two-week boundary
                // lands in section 5.
                if (CalendarUtils.is1BeforeSame2(startDate, todayStart)) {
                    itemsGrouped.get(0).getSectionItems().add(event);
                } else if (CalendarUtils.is1BeforeSame2(startDate, tomorow)) {
                    itemsGrouped.get(1).getSectionItems().add(event);
                } else if (CalendarUtils.is1BeforeSame2(startDate, afterTomorow)) {
                    itemsGrouped.get(2).getSectionItems().add(event);
                } else if (CalendarUtils.is1BeforeSame2(startDate, oneWeekAfter)) {
                    itemsGrouped.get(3).getSectionItems().add(event);
                } else if (CalendarUtils.is1BeforeSame2(startDate, twoWeekAfter)) {
                    itemsGrouped.get(4).getSectionItems().add(event);
                } else {
                    itemsGrouped.get(5).getSectionItems().add(event);
                }
            }
        }
        // Only today's section is sorted, and the other sections keep the order DB.loadEvents
        // returned. The comparator puts null start dates last and orders the rest newest first, so
        // 14:00 comes before 10:00.
        Collections.sort(itemsGrouped.get(0).getSectionItems(), new Comparator<Item>() {
            @Override
            public int compare(Item itemA, Item itemB) {
                return itemA.getStartDate() == null ? 1 : (itemB.getStartDate() == null ? -1 : itemB.getStartDate().compareTo(itemA.getStartDate()));
            }
        });

        result.put("listables", itemsGrouped);
        return result;
    }

    /**
     * Every section gets guid -1 and the TITLE type. appendListItem relies on the TITLE type to
     * recognise the date sections. The given item list is set as the section's items, and the
     * sections list starts empty.
     */
    private Section createSection(int titleResourceId, String subTitle, List<Item> items) {
        Section retVal = new Section();
        retVal.setGuid((long) -1);
        retVal.setTitle(getString(titleResourceId));
        retVal.setSubtitle(subTitle);
        retVal.setType(SectionType.TITLE.type);
        retVal.setSectionItems(items);
        retVal.setSectionSections(new ArrayList<Section>());
        return retVal;
    }

    @Override
    public void appendListItem(boolean delimiter, ListItem listable) {
        // A title section with neither items nor subsections skips super. It is drawn as its
        // header widget plus a TextWidget with the noEvent text, and the delimiter flag is
        // ignored.
        if (listable instanceof Section && SectionType.isTitle((Section) listable)) {
            Section section = (Section) listable;
            if (section.getSectionItems().isEmpty() && section.getSectionSections().isEmpty()) {
                DynamicWidgetListModel model = adapter.getModel();
                model.add(createListableWidget(section));
                model.add(new TextWidget(getString(R.string.noEvent)));
            } else {
                super.appendListItem(delimiter, listable);
            }
        } else {
            super.appendListItem(delimiter, listable);
        }
    }

    @Override
    public EnhancedListView.Undoable onDismiss(EnhancedListView enhancedListView, int position) {
        final Item item;
        int delimiterPosition = -1, positionFinal = position;
        DynamicWidgetListModel model = adapter.getModel();
        final ListItemWidget listableFavoriteWidget = (ListItemWidget) model.remove(position);
        item = AppUtils.loadItem(listableFavoriteWidget.guid);
        item.setHidden(true);
        item.update();

        // drop the delimiter directly above the removed item
        int prvi = position - 1;
        // The bounds check covers a swipe at position 0. Example: with model [header, A,
        // delimiter, B], swiping B at 3 removes B and then the delimiter at 2, and
        // delimiterPosition becomes 2.
        if (0 <= prvi && prvi < adapter.getModel().size() && adapter.getModel().get(prvi) instanceof DelimiterWidget) {
            adapter.getModel().remove(prvi);
            delimiterPosition = prvi;
        }

        adapter.notifyDataSetChanged();

        final int delimiterPositionFinal = delimiterPosition;
        Snackbar.make(findViewById(R.id.fl_container), R.string.snackbar_back_text, Snackbar.LENGTH_LONG)
                .setAction(R.string.snackbar_back_action, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        item.setHidden(false);
                        item.update();
                        // The delimiter is reinserted first so that the item returns to its
                        // original index. In the example, the delimiter goes back to 2 and then B
                        // goes back to 3.
                        if (delimiterPositionFinal > -1) {
                            adapter.getModel().add(delimiterPositionFinal, new DelimiterWidget());
                        }
                        adapter.getModel().add(positionFinal, createListableWidget(item));
                        adapter.notifyDataSetChanged();
                    }
                })
                .show();

        // The returned Undoable is empty because undo is handled entirely by the Snackbar action
        // above.
        return new EnhancedListView.Undoable() {
            @Override
            public void undo() {
            }
        };
    }

    @Override
    public boolean onShouldSwipe(EnhancedListView listView, int position) {
        DynamicWidget<?> widget = adapter.getItem(position);
        return widget instanceof ListItemWidget;
    }

    private EnhancedListView getEnhancedListView() {
        return (EnhancedListView) listView;
    }

    /**
     * Opens this screen with the EVENTS dashboard guid as PARAM_SECTION_GUID.
     */
    public static Intent intent(Context context) {
        Intent intent = Intents.intent(context, R.string.activity_events);
        intent.putExtra("PARAM_SECTION_GUID", DashboardItem.EVENTS.guid);
        return intent;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        if (adapter.getItem(position) instanceof View.OnClickListener) {
            View.OnClickListener widget = (View.OnClickListener)adapter.getItem(position);
            widget.onClick(view);
        }
    }

    @Override
    public void onActionClicked(View view) {
        if (view.getId() == R.id.actionbar_txtAction1) {
            startActivity(AddEventActivity.intent(this));
        }
    }
}
