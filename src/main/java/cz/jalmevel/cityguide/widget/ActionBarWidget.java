/*
 * Renders a screen's top bar: a title, an optional text action and an optional share icon, all
 * bound to views from the action bar layout. createViewHolder looks the views up, and map fills
 * them from the widget's fields. When no sharing activity was given, map also attaches a one-shot
 * layout listener that fits the title's side margins once its line count is known. setText1Action
 * stores the action label and listener for map to show, and clears the shared shrinkTitle flag so
 * the listener takes the action branch. The action appears only if setText1Action runs before map,
 * because map reads text1 only while binding.
 */
package cz.jalmevel.cityguide.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Build;
import android.text.Html;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import cz.jalmevel.cityguide.Application;
import cz.jalmevel.cityguide.R;
import cz.jalmevel.cityguide.constant.DashboardItem;
import cz.jalmevel.cityguide.entity.Item;
import cz.jalmevel.cityguide.util.ShareUtils;
import cz.jalmevel.util.ScreenUtils;
import cz.jalmevel.util.StringUtils;
import cz.jalmevel.widget.dynamics.MapperContext;
import cz.jalmevel.widget.dynamics.NoIdDynamicWidget;
import cz.jalmevel.widget.dynamics.ViewHolder;

public class ActionBarWidget extends NoIdDynamicWidget<ActionBarWidget.ActionBarWidgetHolder> {

    /**
     * Title view of the last holder bound by map, captured only when there is no sharing activity.
     * The layout listener and setText1Action work on it, and it stays null in sharing mode.
     */
    private TextView txtview;

    public final Item item;

    public final Activity sharingActivity;

    public final String text;

    /**
     * True until setText1Action runs. While it is true, a title that wraps onto more than one line
     * gets the narrower right margin.
     */
    private boolean shrinkTitle = true;

    /**
     * Label for the text action. A non-empty value makes map show txtAction1 and makes the layout
     * listener reserve its width on the right.
     */
    private String text1;

    private View.OnClickListener text1ClickListener;

    public final Context ctx;

    /**
     * Sharing mode: the activity also serves as ctx and is what the share button passes to
     * ShareUtils. The title margin listener is not installed in this mode.
     */
    public ActionBarWidget(Activity sharingActivity, String text, Item itemToShare) {
        this.text = text;
        this.item = itemToShare;
        this.sharingActivity = sharingActivity;
        this.ctx = sharingActivity;

    }

    /**
     * Plain mode with no item and no share button; map installs the listener that fits the title
     * margins.
     */
    public ActionBarWidget(String text, Context ctx) {
        this.text = text;
        this.item = null;
        this.sharingActivity = null;
        this.ctx = ctx;

    }

    @Override
    public int getViewLayoutId() { return R.layout.layout_actionbar; }

    private String getShareText(Item item) {
        String sharingText;
        switch (DashboardItem.valueOf(item)) {
            case EVENTS:
                sharingText = sharingActivity.getResources().getString(R.string.sharing_text_events);
                break;
            case MESSAGES:
                sharingText = sharingActivity.getResources().getString(R.string.sharing_text_messages);
                break;
            default:
                sharingText = sharingActivity.getResources().getString(R.string.sharing_text_default);
                break;
        }

        return sharingText;
    }

    @Override
    public void map(Context context, MapperContext mapperContext, final ActionBarWidgetHolder holder) {
        super.map(context, mapperContext, holder);
        // Text is parsed as HTML only when it contains both '<' and '>'. For example, "<b>Map</b>"
        // is shown bold, while "A > B" stays plain text.
        if(StringUtils.isNotEmpty(text) && text.contains("<") && text.contains(">")) {
            holder.txtview.setText(Html.fromHtml(text));
        } else {
            holder.txtview.setText(text);
        }
        // getDimension already returns pixels, hence COMPLEX_UNIT_PX; the default sp unit would
        // scale the value a second time.
        holder.txtview.setTextSize(TypedValue.COMPLEX_UNIT_PX, ctx.getResources().getDimension(R.dimen.textSize_bigger));

        if(sharingActivity == null ) {
            txtview = holder.txtview;
            ViewTreeObserver vto = txtview.getViewTreeObserver();
            vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    ViewTreeObserver obs = txtview.getViewTreeObserver();
                    // The listener removes itself on its first call, so it runs once per map.
                    // removeOnGlobalLayoutListener exists from API 16; older releases use the
                    // deprecated name.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        obs.removeOnGlobalLayoutListener(this);
                    } else {
                        obs.removeGlobalOnLayoutListener(this);
                    }

                    // A wrapped title with no action set gets the left margin
                    // actionbar_title_marginLeft and the right margin
                    // actionbar_title_marginRightSmall, each truncated to int. For example, a
                    // two-line title takes this branch only while shrinkTitle is true.
                    if(txtview.getLineCount() > 1 && shrinkTitle) {
                        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) txtview.getLayoutParams();
                        float marginLeftInPx = ctx.getResources().getDimension(R.dimen.actionbar_title_marginLeft);
                        float marginRightInPx = ctx.getResources().getDimension(R.dimen.actionbar_title_marginRightSmall);
                        params.setMargins((int) marginLeftInPx, 0, (int) marginRightInPx, 0);
                        txtview.setLayoutParams(params);
                    } else if(StringUtils.isNotEmpty(text1)) {
                        // leave room on the right for the action text
                        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) txtview.getLayoutParams();
                        // With an action label, the left margin grows by 10 dp converted to
                        // pixels. The right margin becomes the measured pixel width of text1,
                        // keeping the title clear of the label.
                        float marginLeftInPx = ctx.getResources().getDimension(R.dimen.actionbar_title_marginLeft) +
                                ScreenUtils.convertDpToPixel(10.0f);
                        params.setMargins((int) marginLeftInPx, 0, getTextWidthInPx(text1, txtview), 0);
                        txtview.setLayoutParams(params);
                    }
                }
            });
        }

        // The action is shown only when a label is set. Its click listener is whatever
        // setText1Action received, which may be null.
        if(StringUtils.isNotEmpty(text1)) {
            holder.txtAction1.setText(text1);
            holder.txtAction1.setOnClickListener(text1ClickListener);
            holder.txtAction1.setVisibility(View.VISIBLE);
        }

        // The share icon appears only when an item was given. A click shares the item only if
        // ShareUtils.checkConnection reports a connection.
        if(item != null) {
            holder.imageAction1.setImageResource(R.drawable.ic_action_share);
            holder.imageAction1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(ShareUtils.checkConnection(sharingActivity)) {
                        ShareUtils.shareItem(sharingActivity, item);
                    }

                }
            });

            holder.imageAction1.setVisibility(View.VISIBLE);
        }

        // The flag is read through the application context, so the divider choice is one app-wide
        // resource value, not a per-screen one.
        boolean useImageDivider = Application.App.getContext().getResources().getBoolean(R.bool.use_image_as_top_divider);

        if(useImageDivider) {
            holder.lineActionBar.setBackgroundResource(R.drawable.actionbar_divider);
        }

    }

    @Override
    public ActionBarWidgetHolder createViewHolder(View view) {
        ActionBarWidgetHolder holder = new ActionBarWidgetHolder();
        holder.txtview = (TextView)view.findViewById(R.id.actionbar_txtTitle);
        holder.imageAction1 = (ImageView)view.findViewById(R.id.actionbar_imgAction1);
        holder.txtAction1 = (TextView) view.findViewById(R.id.actionbar_txtAction1);
        holder.lineActionBar = view.findViewById(R.id.lineActionBar);
        return holder;
    }


    public void onClickImage(View view) {

    }

    /**
     * Stores the label and listener for the next map. If a title view is already captured, it also
     * applies the small right margin at once. Clearing shrinkTitle makes the layout listener skip
     * the wrapped-title branch from then on.
     */
    public void setText1Action(String text, View.OnClickListener clickListener) {
        this.text1ClickListener = clickListener;
        this.text1 = text;

        if(txtview != null) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) txtview.getLayoutParams();
            float marginLeftInPx = ctx.getResources().getDimension(R.dimen.actionbar_title_marginLeft);
            float marginRightInPx = ctx.getResources().getDimension(R.dimen.actionbar_title_marginRightSmall);
            params.setMargins((int) marginLeftInPx, 0, (int) marginRightInPx, 0);
            txtview.setLayoutParams(params);
        }

        shrinkTitle = false;
    }

    /**
     * Measures with the title's own Paint, so the width matches its font and size. getTextBounds
     * gives the tight pixel bounds of the drawn glyphs, and only the width is returned.
     */
    private int getTextWidthInPx(String text, TextView tv) {
        Rect bounds = new Rect();
        Paint textPaint = tv.getPaint();
        textPaint.getTextBounds(text, 0, text.length(), bounds);
        return bounds.width();
    }

    /**
     * Non-static inner class, so each holder keeps a reference to its widget. Its fields are
     * filled in createViewHolder.
     */
    public class ActionBarWidgetHolder extends ViewHolder {
        public TextView txtview;

        public ImageView imageAction1;

        public TextView txtAction1;

        public View lineActionBar;
    }

}
