/*
 * Shows one image attribute full screen in a zoomable PhotoView, chosen by a guid passed in the
 * launch intent. On creation the attribute is read from the database. If its local file exists,
 * the image is loaded at once. Otherwise a download action is started through ActionActivity, and
 * the image is loaded only when that action reports SUCCESS in onActivityResult; any other action
 * result closes the screen. Callers build the launch intent with intent(), which stores the guid
 * under the same key onCreate reads.
 */
package cz.jalmevel.cityguide;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.MenuItem;

import com.github.chrisbanes.photoview.PhotoView;

import cz.jalmevel.action.ActionResult;
import cz.jalmevel.cityguide.action.UrlReplacer;
import cz.jalmevel.cityguide.entity.Attribute;
import cz.jalmevel.cityguide.util.DB;
import cz.jalmevel.util.Bundles;
import cz.jalmevel.util.IOUtils;
import cz.jalmevel.util.Images;
import cz.jalmevel.util.ResourceUtils;

import java.io.File;

import org.importer.Parameter;
import org.importer.Parameters;

public class PhotoAttributeActivity extends FragmentActivity {
	/**
	 * Extra key shared by intent() and onCreate; both must use it for the guid to arrive.
	 */
	private static final String PARAM_ATTRIBUTE_GUID = "PARAM_ATTRIBUTE_GUID";

	private PhotoView photoView;

	private long attributeGuid;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photo);

		photoView = (PhotoView) findViewById(R.id.photoView);

		// Falls back to -1 when the extra is absent, so a launch not built by intent() asks the
		// database for guid -1.
		attributeGuid = Bundles.getLong(getIntent(), PARAM_ATTRIBUTE_GUID, -1L);

		// The download is started only on first creation. On recreation it is not repeated, and
		// a file already stored locally is loaded into the new view.
		if(savedInstanceState == null) {
			Attribute attribute = DB.loadAttribute(attributeGuid);
			// The attribute's path is resolved to a local file to decide between showing the image
			// now and downloading it first.
			File file = ResourceUtils.pathFile(this, attribute.getPath());

			if(IOUtils.isFileExists(file))
				loadFile(attribute);
			else {
				// Image is not cached locally yet, download it first
				Parameters parameters = new Parameters();
				// The parameters pass the source URL together with the field name "path", the
				// element type "Attribute" and this attribute's guid.
				parameters.add(new Parameter("url", attribute.getUrl()));
				parameters.add(new Parameter("attribute", "path"));
				parameters.add(new Parameter("element", "Attribute"));
				parameters.add(new Parameter("guid", attributeGuid));

				// The outcome comes back through onActivityResult, which either loads the image or
				// finishes.
				ActionActivity.show(this, getString(R.string.api_image_download), parameters);
			}
		} else {
			Attribute attribute = DB.loadAttribute(attributeGuid);
			if(IOUtils.isFileExists(ResourceUtils.pathFile(this, attribute.getPath())))
				loadFile(attribute);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		ActionResult actionResult = ActionActivity.onActionResult(requestCode, resultCode, data);
		// A null result is ignored; only action results lead to loading or closing.
		if(actionResult != null) {
			if(actionResult.is("SUCCESS")) {
				// Read again from the database instead of reusing an earlier instance, so the load
				// uses the record as it stands after the action.
				Attribute attribute = DB.loadAttribute(attributeGuid);
				loadFile(attribute);
			} else
				finish();
		}
	}

	private void loadFile(Attribute attribute) {
		// Picasso shows a loading placeholder meanwhile and an error drawable if the load fails.
		// The URI is built from the gallery-adjusted URL and the local path, and BitmapTransform
		// is applied before display.
		Application.App.getPicasso()
				.load(ResourceUtils.resourceURI(this, UrlReplacer.replaceGalleryImages(attribute.getUrl()), attribute.getPath()))
				.placeholder(R.drawable.placeholder_loading)
				.error(R.drawable.placeholder_error)
				.transform(new Images.BitmapTransform())
				.into(photoView)
		;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result;

		switch(item.getItemId()) {
			// The action bar's home button closes the viewer; other items go to the default
			// handling.
			case android.R.id.home:
				finish();
				result = true;
				break;
			default:
				result = super.onOptionsItemSelected(item);
		}

		return result;
	}

	public static Intent intent(Context context, long attributeId) {
		Intent intent = new Intent(context, PhotoAttributeActivity.class);
		intent.putExtra(PARAM_ATTRIBUTE_GUID, attributeId);
		return intent;
	}
}
