/*
 * Shows one guide point, loaded from the local database by the id passed in the launching intent.
 * If the point has media cards, its image and text cards are turned into a list of dynamic
 * widgets. If it has none, an action is started at the point's media-card definition URL. When
 * that action returns a result, the point is read again and rendered. The mapper registers every
 * widget class that the list uses.
 */
package cz.jalmevel.cityguide;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import cz.jalmevel.action.ActionResult;
import cz.jalmevel.cityguide.constant.MediaCardType;
import cz.jalmevel.cityguide.entity.GalleryPoint;
import cz.jalmevel.cityguide.entity.MediaCard;
import cz.jalmevel.cityguide.util.AppUtils;
import cz.jalmevel.cityguide.util.DB;
import cz.jalmevel.cityguide.widget.ActionBarWidget;
import cz.jalmevel.cityguide.widget.CaptionWidget;
import cz.jalmevel.cityguide.widget.TextWidget;
import cz.jalmevel.util.Intents;
import cz.jalmevel.util.ResourceUtils;
import cz.jalmevel.util.StringUtils;
import cz.jalmevel.widget.dynamics.DynamicWidgetListModel;
import cz.jalmevel.widget.dynamics.ImageWidget;
import cz.jalmevel.widget.dynamics.MapperContext;

import java.util.EnumSet;

/** Guide point activity. Displays point contents. */
public class GuidePointActivity extends BaseListActivity {
	/**
	 * Stays -1 until onLoadData reads the intent extra; onActivityResult uses it to read the point
	 * again.
	 */
	protected long pointGuid = -1;
	
	protected MapperContext createMapper() {
		MapperContext mc = super.createMapper();
		mc.register(ActionBarWidget.class);
		mc.register(CaptionWidget.class);
		mc.register(TextWidget.class);
		mc.register(ImageWidget.class);
		return mc;
	}
	
	@Override
	public void onLoadData() {
		// The id is stored under "guid" by intent(), so this expects the activity to be launched
		// through that method.
		pointGuid = getIntent().getExtras().getLong("guid");
		GalleryPoint point = DB.loadGuidePoint(pointGuid);
		// An id with no stored point closes the activity.
		if (point == null) {
			finish();
		} else {
			actionBar.setTitle(point.getTitle());
			// A point without cards starts the fetch action instead of showing an empty list.
			if (point.getGalleryPointMediaCards().isEmpty()) {
				updatePoint(point);
			} else {
				loadModel(point);
			}
		}
	}
	
	private void loadModel(GalleryPoint point) {
		// The list draws its own ActionBarWidget as its first row, so the activity's bar is
		// hidden.
		actionBar.hide();
		DynamicWidgetListModel model = adapter.getModel();
		model.clear();
		String title = StringUtils.nevl(point.getTitle(), getString(R.string.activity_title_guide_point));
		model.add(new ActionBarWidget(title, this));
		// For each card, up to three widgets are added in the order caption, text, image, each
		// only when its field is non-empty; a card with all three empty adds nothing.
		for (MediaCard mc : AppUtils.extractMediaCards(point, EnumSet.of(MediaCardType.IMAGE, MediaCardType.TEXT))) {
			if (StringUtils.isNotEmpty(mc.getTitle())) model.add(new CaptionWidget(mc.getTitle(), null));
			if (StringUtils.isNotEmpty(mc.getText())) model.add(new TextWidget(mc.getText()));
			if (StringUtils.isNotEmpty(mc.getThumbnailPath())) {
				Uri imageUri = ResourceUtils.resourceUri(this, mc.getThumbnailPath());
				// Tapping the image opens the photo pager at this card within the point.
				model.add(new ImageWidget(mc.getGuid(), imageUri, PhotoPagerActivity.intentForMediaCards(this, point.getGuid(), mc.getGuid())));
			}
		}
		model.add(new TextWidget(""));
		// Redraws the list from the rebuilt model.
		adapter.notifyDataSetChanged();
	}
	
	private void updatePoint(GalleryPoint point) {
		ActionActivity.show(this, point.getMediaCardsDefinitionUrl());
	}
	
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		ActionResult ar = ActionActivity.onActionResult(requestCode, resultCode, data);
		// Only a result that ActionActivity recognizes triggers a reload; the point is read from
		// the database again by pointGuid.
		if (ar != null) {
			GalleryPoint point = DB.loadGuidePoint(pointGuid);
			loadModel(point);
		}
	}
	
	/**
	 * Builds the launch intent that carries the point id onLoadData reads.
	 */
	public static Intent intent(Context context, long pointGuid) {
		Intent intent = Intents.intent(context, R.string.activity_guide_point);
		intent.putExtra("guid", pointGuid);
		return intent;
	}
}
