/*
 * This is a base list screen: onCreate inflates the layout, wires the ListView, the empty TextView
 * and the adapter, then calls loadData, which defers to the onLoadData hook. For background
 * loading, loadAsyncData runs beforeLoadAsyncData, then onLoadAsyncData off the main thread, then
 * onAsyncDataLoaded and afterLoadAsyncData back on the main thread, and the last two are skipped
 * once the activity is destroyed. Subclasses override these hooks, the layout id and the mapper.
 */
package cz.jalmevel.cityguide;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cz.jalmevel.cityguide.util.AsyncResult;
import cz.jalmevel.widget.dynamics.DynamicWidgetListAdapter;
import cz.jalmevel.widget.dynamics.DynamicWidgetListModel;
import cz.jalmevel.widget.dynamics.MapperContext;

import de.timroes.android.listview.EnhancedListView;

public abstract class BaseListActivity extends BaseAppCompatActivity implements AdapterView.OnItemClickListener {
	protected ListView listView;
	protected TextView textView;
	protected boolean dataLoaded;

	protected boolean isDestroyed;//The onPostExecute still called when the activity is destroyed!

	protected DynamicWidgetListAdapter adapter;


	/**
	 * The lint warning is suppressed because the super call goes to the two-argument overload,
	 * which itself calls super.onCreate.
	 */
	@SuppressLint("MissingSuperCall")
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, this.getListLayoutId());

		listView = (ListView) findViewById(R.id.listView);
		listView.setOnItemClickListener(this);

		// findViewById returns null when the layout has no R.id.empty view, which is why the
		// empty-view setup below checks for it.
		textView = (TextView) findViewById(R.id.empty);

		adapter = this.createAdapter();
		listView.setAdapter(this.adapter);

		if (this.textView != null) {
			listView.setEmptyView(this.textView);
		}

		this.adjustEmptyView();
		this.hideDelimiters();

		// Rows take no long clicks.
		listView.setOnItemLongClickListener(null);

		// Loading starts last, after the adapter is attached, so onLoadData can use adapter.
		this.loadData();
	}

	protected void hideDelimiters() {
		listView.setDivider(null);
		listView.setDividerHeight(0);
		listView.setSelector(R.drawable.background);
		listView.setBackgroundColor(ContextCompat.getColor(this, R.color.background));
	}

	protected void adjustEmptyView() {
		if(textView != null) textView.setText(getEmptyListText());
	}

	protected CharSequence getEmptyListText() {
		return getString(R.string.empty_list_no_records);
	}


	public void onLoadData(){

    }




	/**
	 * While a load runs, an empty list shows the loading text, and afterLoadAsyncData puts the
	 * normal empty text back.
	 */
	public void beforeLoadAsyncData() {
		textView.setText(getString(R.string.empty_list_loading));
	}

	public AsyncResult onLoadAsyncData(Object... data) {return null;}

	public void onAsyncDataLoaded(final AsyncResult result) {}

	public void afterLoadAsyncData(final AsyncResult result) {
		textView.setText(getEmptyListText());
	}



	public void loadAsyncData(final Object data) {
		AsyncTask<Object, Void, AsyncResult> at = new AsyncTask<Object, Void, AsyncResult>() {
			@Override
			protected void onPreExecute() {
				beforeLoadAsyncData();
			}

			@Override
			protected AsyncResult doInBackground(final Object... data) {
				return onLoadAsyncData(data);
			}

			@Override
			protected void onPostExecute(final AsyncResult result) {
				// Results that arrive after onDestroy are dropped, so the hooks never touch the
				// empty model that onDestroy installs.
				if(!isDestroyed) {
					onAsyncDataLoaded(result);

					afterLoadAsyncData(result);
				}
			}
		};
		// The Object argument is wrapped by varargs, so loadAsyncData(null) gives onLoadAsyncData
		// an array of length one that holds null.
		at.execute(data);
	}

	public void loadData() {
		this.onLoadData();
	}


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean ret;

		switch(item.getItemId()) {
			case android.R.id.home:
				this.finish();
				ret = true;
				break;
			default:
				ret = super.onOptionsItemSelected(item);
				break; }
		return ret;
	}


	@Override
	public void onDestroy() {
		super.onDestroy();

		isDestroyed = true;

		// An empty model replaces the loaded rows once the screen is destroyed.
		adapter.setModel(new DynamicWidgetListModel());
	}

	protected int getListLayoutId() {
		return R.layout.activity_general_list;
	}

	protected DynamicWidgetListAdapter createAdapter() {		
		MapperContext mc = this.createMapper();
	    return new DynamicWidgetListAdapter(this, mc);
	}

	protected MapperContext createMapper() {
		MapperContext mapperContext=new MapperContext();
		// getDimension returns pixels as a float, and the cast truncates it, so 80.7 becomes 80.
		mapperContext.setParameter("IMAGE_WIDTH", (int) getResources().getDimension(R.dimen.itemList_thumbnailWidth));
		mapperContext.setParameter("IMAGE_HEIGHT", (int) getResources().getDimension(R.dimen.itemList_thumbnailHeight));
		return mapperContext;
	}

	/**
	 * This is true only when the layout's listView is an EnhancedListView.
	 */
	protected boolean isEnhancedList() {
		return (listView instanceof EnhancedListView);
	}
}
