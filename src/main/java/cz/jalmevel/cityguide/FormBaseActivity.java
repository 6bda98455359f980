package cz.jalmevel.cityguide;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;

import com.kbeanie.multipicker.api.CacheLocation;
import com.kbeanie.multipicker.api.CameraImagePicker;
import com.kbeanie.multipicker.api.ImagePicker;
import com.kbeanie.multipicker.api.Picker;
import com.kbeanie.multipicker.api.callbacks.ImagePickerCallback;

import cz.jalmevel.cityguide.util.AddPhotoDelegate;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Form screen that can add photos: addPhoto offers taking a photo or choosing one, and the picked
 * images arrive in onImagesChosen (on the UI thread). After a recreation the restored widgets are
 * re-linked through reassignWidgets. Subclasses annotate chooseImage and takePicture with
 * AfterPermissionGranted(RC_READ_EXTERNAL_STORAGE) and (RC_CAMERA_AND_EXTERNAL_STORAGE), so they run
 * again once the permission is granted.
 */
public abstract class FormBaseActivity extends BaseStaticActivity implements ImagePickerCallback, AddPhotoDelegate {
	public static final int RC_CAMERA_AND_EXTERNAL_STORAGE = 2;
	public static final int RC_READ_EXTERNAL_STORAGE = 3;
	private static final String PARAM_MEDIA_PATH = "media_path";

	protected ImagePicker imagePicker;
	protected CameraImagePicker cameraPicker;
	/**
	 * Where the camera writes the photo; kept across recreation for the camera result.
	 */
	protected String filePath;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			filePath = savedInstanceState.getString(PARAM_MEDIA_PATH);
			reassignWidgets();
		}
	}

	/**
	 * Called after the widgets of a recreated form are restored.
	 */
	protected void reassignWidgets() {
	}

	@Override
	public void addPhoto(View v) {
		registerForContextMenu(v);
		openContextMenu(v);
		unregisterForContextMenu(v);
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);

		menu.setHeaderTitle(getString(R.string.select_photo_menu_title));
		menu.add(0, 0, 0, getString(R.string.take_photo));
		menu.add(0, 1, 1, getString(R.string.choose_photo));
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		if (item.getItemId() == 0) {
			takePicture();
		} else if (item.getItemId() == 1) {
			chooseImage();
		} else {
			return super.onContextItemSelected(item);
		}
		return true;
	}

	public void chooseImage() {
		String[] perms = {Manifest.permission.READ_EXTERNAL_STORAGE};
		if (EasyPermissions.hasPermissions(this, perms)) {
			imagePicker = new ImagePicker(this);
			imagePicker.shouldGenerateThumbnails(false);
			imagePicker.setImagePickerCallback(this);
			imagePicker.pickImage();
		} else {
			EasyPermissions.requestPermissions(this, getString(R.string.external_storage_rationale), RC_READ_EXTERNAL_STORAGE, perms);
		}
	}

	public void takePicture() {
		String[] perms = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
		if (EasyPermissions.hasPermissions(this, perms)) {
			cameraPicker = new CameraImagePicker(this);
			cameraPicker.setCacheLocation(CacheLocation.EXTERNAL_CACHE_DIR);
			cameraPicker.setImagePickerCallback(this);
			cameraPicker.shouldGenerateThumbnails(false);
			filePath = cameraPicker.pickImage();
		} else {
			EasyPermissions.requestPermissions(this, getString(R.string.camera_and_external_storage_rationale), RC_CAMERA_AND_EXTERNAL_STORAGE, perms);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			// The pickers are null when the activity was recreated while the picker was open.
			if (requestCode == Picker.PICK_IMAGE_DEVICE) {
				if (imagePicker == null) {
					imagePicker = new ImagePicker(this);
					imagePicker.setImagePickerCallback(this);
				}
				imagePicker.submit(data);
			} else if (requestCode == Picker.PICK_IMAGE_CAMERA) {
				if (cameraPicker == null) {
					cameraPicker = new CameraImagePicker(this);
					cameraPicker.setImagePickerCallback(this);
					cameraPicker.reinitialize(filePath);
				}
				cameraPicker.submit(data);
			}
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString(PARAM_MEDIA_PATH, filePath);
	}
}
