/*
 * Pages through a list of photos with a pager from AbstractPhotoPagerActivity, and the list
 * travels in the launch intent as a serialized ArrayList of Photo. Two factories build that list,
 * one from the image attributes of an item and one from the image media cards of a guide point.
 * Both go through intent(), which also stores the id to open first. loadData reads the list back,
 * getPhotoCount and loadPhoto serve the pager, and onCreate moves the pager to the photo whose id
 * matches the selected id.
 */
package cz.jalmevel.cityguide;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.github.chrisbanes.photoview.PhotoView;

import cz.jalmevel.cityguide.action.UrlReplacer;
import cz.jalmevel.cityguide.constant.AttributeType;
import cz.jalmevel.cityguide.constant.MediaCardType;
import cz.jalmevel.cityguide.entity.Attribute;
import cz.jalmevel.cityguide.entity.MediaCard;
import cz.jalmevel.cityguide.util.AppUtils;
import cz.jalmevel.cityguide.util.DB;
import cz.jalmevel.util.Bundles;
import cz.jalmevel.util.ResourceUtils;
import cz.jalmevel.util.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

public class PhotoPagerActivity extends AbstractPhotoPagerActivity {
	private static final String PARAM_PHOTOS = "PARAM_PHOTOS";
	private static final String PARAM_SELECTED_ID = "PARAM_SELECTED_ID";

	/**
	 * Starts empty so there is a list to count before loadData replaces it.
	 */
	private List<Photo> photos = new ArrayList<>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Positioning is done only on first creation; on recreation the selected id is not applied
		// again.
		if(savedInstanceState == null) {
			// Boxed to Long so equals can compare it with the Long ids. With the default -1, or
			// any id not in the list, no photo matches and the pager stays on its current page.
			Long selectedId = Bundles.getLong(getIntent(), PARAM_SELECTED_ID, -1L);

			for(int i = 0; i < photos.size(); i++) {
				Photo photo = photos.get(i);

				if(selectedId.equals(photo.id)) {
					mViewPager.setCurrentItem(i);
					break;
				}
			}
		}
	}

	@Override
	@SuppressWarnings("unchecked")
	protected void loadData() {
		// Unchecked cast of the extra stored by intent(); any caller must put an ArrayList of
		// Photo under PARAM_PHOTOS.
		photos = (List<PhotoPagerActivity.Photo>) getIntent().getSerializableExtra(PARAM_PHOTOS);
	}

	@Override
	protected int getPhotoCount() {
		return photos.size();
	}

	@Override
	protected void loadPhoto(PhotoView photoView, int position) {
		Photo photo = photos.get(position);

		String resourceUri;
		// A photo with a local path resolves from that path alone; otherwise the URI is built from
		// the gallery-adjusted URL. Media-card photos always take the second branch because their
		// path is null.
		if(StringUtils.isNotEmpty(photo.path))
			resourceUri = ResourceUtils.resourceURI(this, photo.path);
		else
			resourceUri = ResourceUtils.resourceURI(this, UrlReplacer.replaceGalleryImages(photo.url), photo.path);

		// When resourceURI returns null, the path is looked up under the Caches folder of the
		// bundled assets instead.
		String uri = resourceUri == null ? "file:///android_asset/Caches/" + photo.path : resourceUri;

		Application.App.getPicasso()
				.load(uri)
				.placeholder(R.drawable.placeholder_loading)
				.error(R.drawable.placeholder_error)
				.into(photoView)
		;
	}

	public static Intent intentForAttributes(Context context, long itemGuid, long selectedAttributeGuid) {
		ArrayList<PhotoPagerActivity.Photo> photos = new ArrayList<>();

		// Each IMAGE attribute of the item becomes a Photo keyed by its guid, with the attribute
		// text as title.
		for(Attribute attribute: DB.loadAttributes(itemGuid, AttributeType.IMAGE)) {
			Photo photo = new Photo();
			photo.id = attribute.getGuid();
			photo.url = attribute.getUrl();
			photo.path = attribute.getPath();
			photo.title = attribute.getText();
			photos.add(photo);
		}

		return intent(context, photos, selectedAttributeGuid);
	}

	public static Intent intentForMediaCards(Context context, long galleryPointGuid, long selectedMediaCardId) {
		ArrayList<Photo> photos = new ArrayList<>();

		for(MediaCard mediaCard: AppUtils.extractMediaCards(DB.loadGuidePoint(galleryPointGuid), EnumSet.of(MediaCardType.IMAGE))) {
			// Cards without a media URL are skipped, since such a photo would have nothing to
			// load.
			if(StringUtils.isNotEmpty(mediaCard.getMediaUrl())) {
				Photo photo = new Photo();
				photo.id = mediaCard.getGuid();
				photo.url = mediaCard.getMediaUrl();
				photo.path = null;
				photo.title = mediaCard.getTitle();
				photos.add(photo);
			}
		}

		return intent(context, photos, selectedMediaCardId);
	}

	public static Intent intent(Context context, ArrayList<Photo> photos, long selectedPhotoId) {
		Intent intent = new Intent(context, PhotoPagerActivity.class);
		// ArrayList is Serializable, so the list is stored as a serializable extra and read back
		// by loadData.
		intent.putExtra(PARAM_PHOTOS, photos);
		intent.putExtra(PARAM_SELECTED_ID, selectedPhotoId);
		return intent;
	}

	/*
	 * Datatypes
	 */

	public static class Photo implements Serializable {
		/**
		 * Photo crosses activities inside the intent, so it implements Serializable with a fixed
		 * version id.
		 */
		private static final long serialVersionUID = 1L;

		public Long id;
		public String url;
		public String path;

		public String title;
	}
}
