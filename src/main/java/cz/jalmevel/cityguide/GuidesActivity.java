/*
 * Lists gallery guides from the database and offers a map action that shows all of them.
 * onLoadAsyncData turns each guide into an Item, returned under "listables", and records the guide
 * ids in the same order. The map button reads those ids to build one map entry per guide, so the
 * map shows only what the last load returned.
 */
package cz.jalmevel.cityguide;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cz.jalmevel.cityguide.constant.DashboardItem;
import cz.jalmevel.cityguide.entity.GalleryGuide;
import cz.jalmevel.cityguide.entity.Item;
import cz.jalmevel.cityguide.map.MapContent;
import cz.jalmevel.cityguide.util.AsyncResult;
import cz.jalmevel.cityguide.util.DB;
import cz.jalmevel.util.Intents;

import java.util.ArrayList;
import java.util.List;

/** List of galery guides. */
public class GuidesActivity extends ListItemActivity {
	/**
	 * Guide ids from the most recent load, in list order; read by the map action.
	 */
	private List<Long> guidesGuidList = new ArrayList<Long>();

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		actionBar.setAction1Text(R.string.action_map);
		actionBar.enableAction1Text(true);
	}

	@Override
	public AsyncResult onLoadAsyncData(Object... params) {
		AsyncResult result = new AsyncResult();
		List<ListItem> listables = new ArrayList<ListItem>();
		// Cleared first so repeated loads don't accumulate duplicate ids.
		guidesGuidList.clear();
		
		for (GalleryGuide galleryGuide : DB.loadGalleryGuides()) {
			Item item = new Item();
			item.setGuid(galleryGuide.getGuid());
			item.setItemSection(DashboardItem.GUIDE.guid);
			item.setTitle(galleryGuide.getTitle());
			item.setSubtitle(galleryGuide.getShortDesc());
			// The thumbnail path is carried in the item's text field.
			item.setText(galleryGuide.getThumbnailPath());
			listables.add(item);
			guidesGuidList.add(galleryGuide.getGuid());
		}
		result.put("listables", listables);
		return result;
	}
	
	@Override
	public void onActionClicked(View v) {
		if (v.getId() == R.id.actionbar_txtAction1) {
			// Before the first load finishes this array is empty, so the map receives no entries.
			MapContent[] mapContents = new MapContent[guidesGuidList.size()];
			for (int i = 0; i < guidesGuidList.size(); i++) mapContents[i] = new MapContent(guidesGuidList.get(i), MapContent.Type.GALLERY_GUIDE, true);
			startActivity(MapActivity.intent(this, mapContents));
		}
	}

	public static Intent intent(Context context) {
		Intent intent = Intents.intent(context, R.string.activity_guides);
		// Tags the list with the guide dashboard section.
		intent.putExtra("PARAM_SECTION_GUID", DashboardItem.GUIDE.guid);
		return intent;
	}
}
