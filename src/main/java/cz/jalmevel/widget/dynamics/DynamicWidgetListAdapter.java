package cz.jalmevel.widget.dynamics;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * Shows the widgets of its model as list rows. Each registered widget class is one view type, so
 * a row is only recycled for a widget of the same class.
 */
public class DynamicWidgetListAdapter extends BaseAdapter {
	private final Context context;
	private final LayoutInflater inflater;
	private final MapperContext mapperContext;
	private DynamicWidgetListModel model = new DynamicWidgetListModel();

	public DynamicWidgetListAdapter(Context context, MapperContext mapperContext) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.mapperContext = mapperContext;
	}

	public DynamicWidgetListModel getModel() {
		return model;
	}

	public void setModel(DynamicWidgetListModel model) {
		this.model = model;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return model.size();
	}

	@Override
	public DynamicWidget<?> getItem(int position) {
		return model.get(position);
	}

	@Override
	public long getItemId(int position) {
		return getItem(position).getId();
	}

	/**
	 * ListView reads this once in setAdapter, so the classes must be registered before.
	 */
	@Override
	public int getViewTypeCount() {
		return Math.max(1, mapperContext.getViewTypeCount());
	}

	@Override
	public int getItemViewType(int position) {
		DynamicWidget<?> widget = getItem(position);
		int type = mapperContext.getViewType(widget.getClass());
		if (type < 0 || !widget.isRecycleView()) {
			return IGNORE_ITEM_VIEW_TYPE;
		}
		return type;
	}

	@Override
	@SuppressWarnings("unchecked")
	public View getView(int position, View convertView, ViewGroup parent) {
		DynamicWidget<ViewHolder> widget = (DynamicWidget<ViewHolder>) getItem(position);
		if (!widget.isRecycleView()) {
			return widget.getView(context, inflater);
		}

		View view = convertView;
		ViewHolder holder;
		// ListView hands over a row only for the same view type; unregistered classes get none.
		if (view == null || getItemViewType(position) == IGNORE_ITEM_VIEW_TYPE) {
			view = widget.getView(context, inflater);
			holder = widget.createViewHolder(view);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		widget.map(context, mapperContext, holder);
		return view;
	}
}
