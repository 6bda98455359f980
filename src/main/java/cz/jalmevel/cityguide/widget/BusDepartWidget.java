/*
 * Shows one bus departure row: the bus number, up to two text lines, the departure time coloured
 * by delay state, and an accessibility icon. createViewHolder looks up the row's views once, and
 * map copies the immutable fields into them on each bind. The widget holds no state beyond what
 * its constructor receives.
 */
package cz.jalmevel.cityguide.widget;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.AppCompatImageView;
import android.view.View;
import android.widget.TextView;

import cz.jalmevel.cityguide.R;
import cz.jalmevel.util.StringUtils;
import cz.jalmevel.widget.dynamics.ImageViewHolder;
import cz.jalmevel.widget.dynamics.MapperContext;
import cz.jalmevel.widget.dynamics.NoIdDynamicWidget;

public class BusDepartWidget extends NoIdDynamicWidget<BusDepartWidget.BusDepartHolder> {
    /**
     * Chooses the time colour in map: DELAYED is red, ONTIME is a fixed green, and NORMAL or a
     * null type fall through to the gray colour resource.
     */
    public static enum DelayType {
        NORMAL,
        DELAYED,
        ONTIME
    }

    public final String busNumber;

    public final String line1;

    public final String line2;

    public final String departTime;

    public final DelayType type;

    public final boolean accesible;

    public BusDepartWidget(String busNumber, String line1, String line2, String departTime, DelayType type, boolean accesible) {
        this.busNumber = busNumber;
        this.line1 = line1;
        this.line2 = line2;
        this.departTime = departTime;
        this.type = type;
        this.accesible = accesible;
    }

    @Override
    public int getViewLayoutId() {
        return R.layout.widget_bus_depart;
    }

    @Override
    public void map(Context context, MapperContext mapperContext, BusDepartHolder holder) {
        super.map(context, mapperContext, holder);

        holder.txtLine1.setText(line1);
        // A null or empty line hides its view with GONE, so it takes no space in the row. The text
        // is still set first, so the view never keeps an older value.
        holder.txtLine1.setVisibility(StringUtils.isEmpty(line1) ? View.GONE : View.VISIBLE);

        holder.txtLine2.setText(line2);
        holder.txtLine2.setVisibility(StringUtils.isEmpty(line2) ? View.GONE : View.VISIBLE);

        holder.txtBusNumber.setText(busNumber);

        holder.txtTime.setText(departTime);
        if(type == DelayType.DELAYED) {
            holder.txtTime.setTextColor(Color.RED);
        } else if(type == DelayType.ONTIME) {
            // The green is a hex literal parsed at each bind rather than a colour resource.
            holder.txtTime.setTextColor(Color.parseColor("#63B139"));
        } else {
            holder.txtTime.setTextColor(context.getResources().getColor(R.color.gray));
        }

        // Both branches set the visibility explicitly, so the icon's state never depends on what
        // the view showed before.
        if(accesible) {
            holder.ivAccesible.setVisibility(View.VISIBLE);
        } else {
            holder.ivAccesible.setVisibility(View.GONE);
        }
    }

    @Override
    public BusDepartHolder createViewHolder(View view) {
        BusDepartHolder holder = new BusDepartHolder();
        holder.itemWrapper = view.findViewById(R.id.itemWrapper);
        holder.txtLine1 = (TextView) view.findViewById(R.id.txtLine1);
        holder.txtLine2 = (TextView) view.findViewById(R.id.txtLine2);
        holder.txtBusNumber = (TextView) view.findViewById(R.id.txtBusNumber);
        holder.txtTime = (TextView) view.findViewById(R.id.txtTime);
        holder.ivAccesible = (AppCompatImageView)view.findViewById(R.id.ivAccesible);
        return holder;
    }

    /**
     * Views of one departure row, filled once by createViewHolder and then written by map.
     */
    public static class BusDepartHolder extends ImageViewHolder {
        public View itemWrapper;

        public TextView txtLine1;

        public TextView txtLine2;

        public TextView txtBusNumber;

        public TextView txtTime;

        public AppCompatImageView ivAccesible;
    }
}
