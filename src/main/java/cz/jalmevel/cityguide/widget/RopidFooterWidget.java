/*
 * A footer widget with a link line and a tappable panel. createViewHolder finds the link text and
 * the panel in the inflated layout. map then fills the link from an HTML string resource. It also
 * makes a tap on the panel pass the ropid_url string to DashboardActivity.showLeaveDialog.
 */
package cz.jalmevel.cityguide.widget;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cz.jalmevel.cityguide.DashboardActivity;
import cz.jalmevel.cityguide.R;
import cz.jalmevel.widget.dynamics.ImageViewHolder;
import cz.jalmevel.widget.dynamics.MapperContext;
import cz.jalmevel.widget.dynamics.NoIdDynamicWidget;

public class RopidFooterWidget extends NoIdDynamicWidget<RopidFooterWidget.BusDepartHolder> {

    @Override
    public int getViewLayoutId() {
        return R.layout.widget_bus_footer;
    }

    /**
     * Holds the two footer views, which createViewHolder looks up once so that map can fill them
     * without searching the layout again.
     */
    public static class BusDepartHolder extends ImageViewHolder {
        public LinearLayout panelLines;
        public TextView txtLinkPID;
    }

    @Override
    public void map(final Context context, MapperContext mapperContext, BusDepartHolder holder) {
        super.map(context, mapperContext, holder);

        String ropidHref = context.getString(R.string.ropid_htmlhref);
        // The resource is parsed as HTML, so any markup in it is rendered rather than shown as raw
        // tags.
        holder.txtLinkPID.setText(Html.fromHtml(ropidHref));
        // The dialog gets the tapped view's context, while the URL is read from the context passed
        // to map, which the listener captures as final.
        holder.panelLines.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                DashboardActivity.showLeaveDialog(v.getContext(), context.getString(R.string.ropid_url));
            }
        });
    }

    @Override
    public BusDepartHolder createViewHolder(View view) {
        BusDepartHolder holder = new BusDepartHolder();
        holder.txtLinkPID = (TextView) view.findViewById(R.id.tvLinkPID);
        holder.panelLines = (LinearLayout) view.findViewById(R.id.panelLines);
        return holder;
    }

}
