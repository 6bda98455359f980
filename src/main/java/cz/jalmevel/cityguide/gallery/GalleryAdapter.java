/*
 * Supplies the gallery cells for a list of GalleryPoint entries: each cell is inflated from a
 * layout, sized from dimension resources and filled with the point's thumbnail through Picasso.
 * Cells start at half opacity. setSelectedInternal dims the previous cell, makes the new one
 * opaque and then calls the onSelected hook, which is empty here and can be overridden.
 */
package cz.jalmevel.cityguide.gallery;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.nineoldandroids.view.ViewHelper;

import cz.jalmevel.cityguide.Application;
import cz.jalmevel.cityguide.R;
import cz.jalmevel.cityguide.entity.GalleryPoint;
import cz.jalmevel.util.ResourceUtils;

import java.util.ArrayList;
import java.util.List;

public class GalleryAdapter {
	
	@SuppressWarnings("unused")
	private static final String TAG = GalleryAdapter.class.getSimpleName();
	
	private Context context;
	
	private List<GalleryPoint> model = new ArrayList<GalleryPoint>();

	private int cellWidth;

	private int cellHeight;

	private LayoutInflater inflater;
	
	public GalleryAdapter(Context context) {
		this.context=context;
		inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		cellWidth=context.getResources().getDimensionPixelSize(R.dimen.cell_width);
		cellHeight=context.getResources().getDimensionPixelSize(R.dimen.cell_height);
	}
	
	public int size() {
		return model.size();
	}

	public int getCellWidth() {
		return cellWidth;
	}

	public int getCellHeight() {
		return cellHeight;
	}

	public List<GalleryPoint> getModel() {
		return model;
	}

	/**
	 * Stores the reference as given; Gallery reads size() and the points only when it rebuilds its
	 * cells.
	 */
	public void setModel(List<GalleryPoint> model) {
		this.model = model;
	}

	public void releaseView(View v) {
		if(v!=null){
			ImageView iv=(ImageView) v.findViewById(R.id.image);
			// Cancels any pending Picasso load into this image before clearing it, so a late
			// result does not refill a released view.
			Application.App.getPicasso().cancelRequest(iv);
			iv.setImageBitmap(null);
		}
	}
	
	public View getView(int idx) {
		View v = inflater.inflate(R.layout.gallery_item, null);
        ViewHelper.setAlpha(v, 0.5F);
		final ImageView iv=(ImageView)v.findViewById(R.id.image);
        int padding=context.getResources().getDimensionPixelSize(R.dimen.cell_padding);
        // The image fills the cell minus the padding on each side: cellWidth 200 and padding 10
        // give 180.
        int width = cellWidth-padding*2;
        int height = cellHeight-padding*2;
        iv.getLayoutParams().width =width;
        iv.getLayoutParams().height =height;
        
	    GalleryPoint poi = model.get(idx);
	    Application.App.getPicasso().load(ResourceUtils.resourceURI(context, poi.getThumbnailPath())).resize(width, height).centerCrop().placeholder(R.drawable.placeholder_loading).error(R.drawable.placeholder_error).into(iv);
		return v;
	}

	public void setSelectedInternal(View oldView, View newView, int oldIdx, int newIdx) {
		// Order matters when oldView and newView are the same view, as on reload: the second call
		// leaves that view fully opaque.
		ViewHelper.setAlpha(oldView, 0.5F);
        ViewHelper.setAlpha(newView, 1F);
        onSelected(newIdx);
	}
	
	/**
	 * notify adapter user about selected index; called from setSelectedInternal
	 */
	public void onSelected(int newIdx){
	}

}
