/*
 * Turns a section or an item into one list row and decides what a tap on that row opens. Static
 * factories pick a Target and an icon for each kind of row and fill the final fields. map binds
 * those fields into a recycled ListItemViewHolder that createViewHolder built from
 * widget_list_item. onClick then dispatches on the Target to a screen, a section launch or a
 * cleaning reminder dialog.
 */
package cz.jalmevel.cityguide.widget;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cz.jalmevel.cityguide.Application;
import cz.jalmevel.cityguide.BookingActivity;
import cz.jalmevel.cityguide.BusDepartsActivity;
import cz.jalmevel.cityguide.DashboardActivity;
import cz.jalmevel.cityguide.GuideActivity;
import cz.jalmevel.cityguide.ItemDetailActivity;
import cz.jalmevel.cityguide.MapActivity;
import cz.jalmevel.cityguide.R;
import cz.jalmevel.cityguide.SurveyDetailActivity;
import cz.jalmevel.cityguide.constant.Icon;
import cz.jalmevel.cityguide.entity.Item;
import cz.jalmevel.cityguide.entity.Section;
import cz.jalmevel.cityguide.map.MapContent;
import cz.jalmevel.cityguide.util.AppUtils;
import cz.jalmevel.cityguide.util.DialogUtils;
import cz.jalmevel.util.ResourceUtils;
import cz.jalmevel.util.StringUtils;
import cz.jalmevel.widget.dynamics.ImageViewHolder;
import cz.jalmevel.widget.dynamics.MapperContext;
import cz.jalmevel.widget.dynamics.NoIdDynamicWidget;

/**
 * List row of a section or an item: icon (or the thumbnail of a guide), title and subtitle. What a
 * tap opens depends on the kind of row the factory made. With handlesClicks the row takes its own
 * clicks; otherwise (swipe lists) the screen forwards its item clicks to onClick.
 */
public class ListItemWidget extends NoIdDynamicWidget<ListItemWidget.ListItemViewHolder> implements View.OnClickListener {

    /**
     * Exposed in the public type field; SECTION rows carry a section guid, ITEM and CLEANING rows
     * an item guid.
     */
    public enum ItemWidgetType {
        ITEM, CLEANING, SECTION
    }

    /**
     * Selects onClick's branch; events and forSections share ITEM_DETAIL, and only the two section
     * factories use SUB_SECTION and MAP_ITEMS_GROUP.
     */
    private enum Target {
        ITEM_DETAIL, MESSAGE, GALLERY_GUIDE, SURVEY, RESERVATION, BUS_DEPART, CLEANING, SUB_SECTION, MAP_ITEMS_GROUP
    }

    /**
     * Views found once by createViewHolder; the inherited imageView shows a guide thumbnail and
     * icon a resource icon, and map shows at most one of the two.
     */
    public static class ListItemViewHolder extends ImageViewHolder {
        public View row;
        public ImageView icon;
        public TextView title;
        public TextView subtitle;
        public ImageView planned;
    }

    public final ItemWidgetType type;
    /**
     * Guid of the section or item the row stands for, depending on type; onClick hands it to the
     * screen it opens.
     */
    public final long guid;
    private final Target target;
    private final String title;
    private final String subtitle;
    /**
     * Null hides the icon; it is not used at all when thumbnailPath is non-empty.
     */
    private final Integer iconResourceId;
    /**
     * Only forGalleryGuide sets it; a non-empty path switches the row from the icon to a loaded
     * thumbnail image.
     */
    private final String thumbnailPath;
    private final boolean handlesClicks;
    /**
     * Only forCleaning can make it true; it shows the planned marker and makes onClick offer
     * removal instead of adding.
     */
    private final boolean planned;

    private ListItemWidget(ItemWidgetType type, Target target, long guid, String title, String subtitle, Integer iconResourceId, String thumbnailPath, boolean handlesClicks, boolean planned) {
        this.type = type;
        this.target = target;
        this.guid = guid;
        this.title = title;
        this.subtitle = subtitle;
        this.iconResourceId = iconResourceId;
        this.thumbnailPath = thumbnailPath;
        this.handlesClicks = handlesClicks;
        this.planned = planned;
    }

    /**
     * Section rows never get a thumbnail or the planned marker.
     */
    private static ListItemWidget forSection(Target target, Section section, boolean handlesClicks) {
        return new ListItemWidget(ItemWidgetType.SECTION, target, section.getGuid(), section.getTitle(), section.getSubtitle(), Icon.item2ResourceId(section, false), null, handlesClicks, false);
    }

    /**
     * Common path for item rows whose icon the caller has already chosen; the thumbnail stays null
     * and planned false.
     */
    private static ListItemWidget forItem(Target target, Item item, Integer iconResourceId, boolean handlesClicks) {
        return new ListItemWidget(ItemWidgetType.ITEM, target, item.getGuid(), item.getTitle(), item.getSubtitle(), iconResourceId, null, handlesClicks, false);
    }

    public static ListItemWidget forMapItemsGroup(Section section, boolean handlesClicks) {
        return forSection(Target.MAP_ITEMS_GROUP, section, handlesClicks);
    }

    public static ListItemWidget forSubSection(Section section, boolean handlesClicks) {
        return forSection(Target.SUB_SECTION, section, handlesClicks);
    }

    /**
     * The icon depends on the read state through getEnvelopeIcon.
     */
    public static ListItemWidget forMessage(Item item, boolean handlesClicks) {
        return forItem(Target.MESSAGE, item, getEnvelopeIcon(item), handlesClicks);
    }

    public static ListItemWidget forEvent(Item item, boolean handlesClicks) {
        return forItem(Target.ITEM_DETAIL, item, Icon.item2ResourceId(item, false), handlesClicks);
    }

    /**
     * The guide list hands the thumbnail path over in the item's text.
     */
    public static ListItemWidget forGalleryGuide(Item item, boolean handlesClicks) {
        return new ListItemWidget(ItemWidgetType.ITEM, Target.GALLERY_GUIDE, item.getGuid(), item.getTitle(), item.getSubtitle(), Icon.item2ResourceId(item, true), item.getText(), handlesClicks, false);
    }

    public static ListItemWidget forSurvey(Item item, boolean handlesClicks) {
        // Every survey row gets the same fixed icon, whatever icon the item itself has.
        return forItem(Target.SURVEY, item, Icon.ICON_1067.resourceId, handlesClicks);
    }

    public static ListItemWidget forReservation(Item item, boolean handlesClicks) {
        return forItem(Target.RESERVATION, item, Icon.item2ResourceId(item, true), handlesClicks);
    }

    public static ListItemWidget forBusDepart(Item item, boolean handlesClicks) {
        return forItem(Target.BUS_DEPART, item, Icon.item2ResourceId(item, true), handlesClicks);
    }

    /**
     * planned: a reminder of this cleaning is set; a tap offers to remove it, otherwise to set it.
     */
    public static ListItemWidget forCleaning(Item item, boolean handlesClicks, boolean planned) {
        return new ListItemWidget(ItemWidgetType.CLEANING, Target.CLEANING, item.getGuid(), item.getTitle(), item.getSubtitle(), Icon.item2ResourceId(item, true), null, handlesClicks, planned);
    }

    public static ListItemWidget forSections(Item item, boolean handlesClicks) {
        // Same tap target as forEvent; only the second argument passed to Icon.item2ResourceId
        // differs.
        return forItem(Target.ITEM_DETAIL, item, Icon.item2ResourceId(item, true), handlesClicks);
    }

    /**
     * A read message (with a visited date) shows the open envelope of its icon id, an unread one
     * the closed envelope, which is the negated id.
     */
    public static int getEnvelopeIcon(Item item) {
        // The read state comes only from whether visitedDate is set.
        boolean read = item.getVisitedDate() != null;
        if (item.getIconId() == null) {
            // Without an icon id of its own, the message falls back to the generic envelopes.
            return read ? Icon.ENVELOP_OPEN.resourceId : Icon.ENVELOP_CLOSE.resourceId;
        }
        // For example, an item with iconId 12 looks up 12 once read and -12 while still unread.
        return Icon.iconId2ResourceId(read ? item.getIconId() : -item.getIconId());
    }

    @Override
    public int getViewLayoutId() {
        return R.layout.widget_list_item;
    }

    @Override
    public void map(Context context, MapperContext mapperContext, ListItemViewHolder holder) {
        super.map(context, mapperContext, holder);
        holder.title.setText(title);
        holder.subtitle.setText(subtitle);
        // A null or empty subtitle takes no space at all (GONE) instead of staying as an empty
        // text view.
        holder.subtitle.setVisibility(StringUtils.isNotEmpty(subtitle) ? View.VISIBLE : View.GONE);

        if (StringUtils.isNotEmpty(thumbnailPath)) {
            holder.icon.setVisibility(View.GONE);
            holder.imageView.setVisibility(View.VISIBLE);
            // The screen must have put IMAGE_WIDTH and IMAGE_HEIGHT as Integer parameters into the
            // MapperContext; a missing one fails when it is unboxed. The image is cropped to fill
            // exactly that box, with placeholders while loading and on error.
            Application.App.getPicasso().load(ResourceUtils.resourceURI(context, thumbnailPath))
                    .resize((Integer) mapperContext.getParameter("IMAGE_WIDTH"), (Integer) mapperContext.getParameter("IMAGE_HEIGHT"))
                    .centerCrop().placeholder(R.drawable.placeholder_loading).error(R.drawable.placeholder_error).into(holder.imageView);
        } else {
            // Hidden explicitly, because a recycled holder may still show the thumbnail of a guide
            // row it was bound to before.
            holder.imageView.setVisibility(View.GONE);
            if (iconResourceId != null) {
                holder.icon.setImageResource(iconResourceId);
                holder.icon.setVisibility(View.VISIBLE);
            } else {
                holder.icon.setVisibility(View.GONE);
            }
        }
        // Reset on every bind as well, so a recycled holder never keeps another row's marker.
        holder.planned.setVisibility(planned ? View.VISIBLE : View.GONE);

        // Set on every map, because the row may have been bound to another widget before.
        if (handlesClicks) {
            holder.row.setOnClickListener(this);
        } else {
            holder.row.setOnClickListener(null);
            // Passing a null listener does not undo the clickable flag that an earlier
            // setOnClickListener turned on, so it is cleared here; otherwise the row would swallow
            // taps meant for the list's item click.
            holder.row.setClickable(false);
        }
    }

    @Override
    public ListItemViewHolder createViewHolder(View view) {
        ListItemViewHolder holder = new ListItemViewHolder();
        // The whole inflated view is the row, so a tap anywhere on it counts.
        holder.row = view;
        holder.icon = (ImageView) view.findViewById(R.id.imgIcon);
        holder.imageView = (ImageView) view.findViewById(R.id.imgThumbnail);
        holder.title = (TextView) view.findViewById(R.id.txtTitle);
        holder.subtitle = (TextView) view.findViewById(R.id.txtSubtitle);
        holder.planned = (ImageView) view.findViewById(R.id.imgPlanned);
        return holder;
    }

    @Override
    public void onClick(View v) {
        // Every branch starts from the tapped view's context; SUB_SECTION casts it to Activity, so
        // the row must sit inside an activity.
        Context context = v.getContext();
        switch (target) {
            case ITEM_DETAIL:
                context.startActivity(ItemDetailActivity.intent(context, guid));
                break;
            case MESSAGE:
                // Opening with the visited date marks the message read.
                context.startActivity(ItemDetailActivity.intent(context, guid, true));
                break;
            case GALLERY_GUIDE:
                context.startActivity(GuideActivity.intent(context, guid));
                break;
            case SURVEY:
                // Whether the survey is finished is looked up by its title, not by its guid.
                context.startActivity(SurveyDetailActivity.intent(context, guid, SurveyDetailActivity.isSurveyFinished(context, title)));
                break;
            case RESERVATION:
                context.startActivity(BookingActivity.intent(context, guid));
                break;
            case BUS_DEPART:
                context.startActivity(BusDepartsActivity.intent(context, guid));
                break;
            case CLEANING:
                // The item is loaded again by guid at tap time, because the widget keeps only the
                // copied fields.
                Item item = AppUtils.loadItem(guid);
                if (planned) {
                    // planned is final, so after this dialog the row shows the new state only once
                    // the list builds new widgets.
                    DialogUtils.removeCisteniNotification(context, item);
                } else {
                    DialogUtils.addCisteniNotification(context, item);
                }
                break;
            case SUB_SECTION:
                DashboardActivity.launchSection((Activity) context, guid);
                break;
            case MAP_ITEMS_GROUP:
                // Opens the map with the items of this section, identified by the row's guid as
                // SECTION content.
                context.startActivity(MapActivity.intent(context, new MapContent(guid, MapContent.Type.SECTION, true)));
                break;
        }
    }
}
