/*
 * Lays out a horizontal row of cells from a GalleryAdapter inside a GalleryView and keeps the cell
 * under the viewport center highlighted. Each layout with a new width rebuilds the row in load.
 * Scroll changes from GalleryView move the highlight, while clicks and the end of a scroll animate
 * the view so the chosen cell is centered. lastSelectedIndex is the shared state, saved to and
 * restored from a Bundle, and the adapter must be set before the first layout, since load reads
 * it.
 */
package cz.jalmevel.cityguide.gallery;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class Gallery implements GalleryView.OnScrollListener,View.OnClickListener{
	
	private GalleryView view;
	private LinearLayout panel;
	private Context context;
	/**
	 * Cell views in adapter order, without the two spacers, so views.get(i) is cell i.
	 */
	private List<View> views=new ArrayList<View>();
	private int width;
	private int margin;
	private GalleryAdapter adapter;
	private int lastSelectedIndex;
	
	public Gallery(Context context, View view) {
		this.context = context;
		this.view=(GalleryView)view;
		this.view.setGallery(this);
		
		panel = new LinearLayout(context);
		panel.setOrientation(LinearLayout.HORIZONTAL);
		panel.setPadding(0, 0, 0, 0);
		
		this.view.addView(panel);
	}

	public void setAdapter(GalleryAdapter adapter) {
		this.adapter=adapter;
	}
	
	public GalleryAdapter getAdapter() {
		return adapter;
	}
	
	public void onWidthChanged(boolean changed, int l, int t, int r, int b) {
		Log.i("XXX", " onWidthChanged "+view.getWidth()+"r-l="+(r-l));
		// Width starts at 0, so the first layout with a nonzero width loads, and later passes with
		// the same width leave the cells alone.
		if(view.getWidth()!=width){
			width=view.getWidth();
			load();
		}
	}
	
	private void load() {
		panel.removeAllViews();
		views.clear();
		// side spacers let the first and last cell scroll to the center
		margin=width/2 - adapter.getCellWidth()/2;
		View v;
		v=new TextView(context);
		panel.addView(v, margin, adapter.getCellHeight());
		for (int i = 0; i < adapter.size(); i++) {
			v = adapter.getView(i);
			v.setOnClickListener(this);
			views.add(v);
	        panel.addView(v, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
		}
		v=new TextView(context);
		panel.addView(v, margin, adapter.getCellHeight());
		
		// An empty adapter has no cell to select; otherwise lastSelectedIndex must be in range, or
		// views.get throws.
		if (!views.isEmpty()) {
			setSelectedIndex(lastSelectedIndex);
			setSelectedInternal(lastSelectedIndex);
		}
	}

	@Override
	public void onClick(View v) {
		// Treats every cell as cellWidth wide: with margin 100 and cellWidth 200, a cell whose
		// left edge is at 500 gives (500 - 100) / 200 = 2.
		int x = v.getLeft() - margin;
		int idx = x / adapter.getCellWidth();
		setSelectedIndex(idx);
	}

	@Override
	public void onScrollChanged(GalleryView scrollView, int x, int y, int oldX, int oldY) {
		int selectedItem = getIndexInCenter(x);
		if (selectedItem != lastSelectedIndex) {
			setSelectedInternal(selectedItem);
		}
	}
	
	@Override
	public void onEndScroll(GalleryView scrollView) {
		setSelectedIndex(getIndexInCenter(getX()));
	}
	
	private void setSelectedInternal(int newSelectedIndex) {
		// The adapter receives the old index before lastSelectedIndex is updated below.
		adapter.setSelectedInternal(views.get(lastSelectedIndex),views.get(newSelectedIndex),lastSelectedIndex,newSelectedIndex);
		boolean forward=(newSelectedIndex>lastSelectedIndex);
		int itemsPerScreen=width/adapter.getCellWidth() + 2;
		if(!forward){
			if((newSelectedIndex)-itemsPerScreen>=0){
			}
		}else{
			if(newSelectedIndex+itemsPerScreen<adapter.size()){
			}
		}
		lastSelectedIndex = newSelectedIndex;
	}
	
	public void destroy() {
		view.setOnFocusChangeListener(null);
		for(View v:views){
			adapter.releaseView(v);
		}
	}

	private int getX() {
		return view.getScrollX();
	}

	private void setSelectedIndex(int idx) {
		// With the spacers, scrollX = idx * cellWidth puts cell idx at the center; cellWidth 200
		// and idx 3 scroll to 600.
		view.scrollTo(adapter.getCellWidth()*idx);
	}

	private int getIndexInCenter(int x) {
		// Rounds to the nearest cell: with cellWidth 200, x = 250 gives 350 / 200 = 1 and x = 350
		// gives 2; the result is capped at the last index.
		return Math.min(adapter.size() - 1, (adapter.getCellWidth() / 2 + x) / adapter.getCellWidth());
	}

	public void onRestoreInstanceState(Bundle savedInstanceState) {
		// Takes effect at the next load, which reselects this index.
		lastSelectedIndex = savedInstanceState.getInt("gallerySelectedIndex");
		
	}

	public void onSaveInstanceState(Bundle outState) {
		outState.putInt("gallerySelectedIndex", lastSelectedIndex);
	}

}
