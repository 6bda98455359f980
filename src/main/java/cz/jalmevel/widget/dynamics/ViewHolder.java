package cz.jalmevel.widget.dynamics;

/**
 * Holds the views of one row, looked up once in DynamicWidget.createViewHolder and kept in the
 * row's tag, so a recycled row is mapped without searching its views again.
 */
public class ViewHolder {
}
