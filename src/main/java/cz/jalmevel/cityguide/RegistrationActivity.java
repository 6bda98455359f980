/*
 * Builds a registration form as a static widget list and submits it to the registration endpoint.
 * On first creation onCreate adds caption rows and one edit widget per field, each tagged with a
 * FIELD_ constant, and getValue finds a widget by that tag and returns its text. Tapping the
 * action bar text checks connectivity, the required fields and the email format, then starts
 * ActionActivity with all values. onActivityResult handles SUCCESS by reloading content, notifying
 * login listeners and returning RESULT_OK to the caller.
 */
package cz.jalmevel.cityguide;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;

import cz.jalmevel.action.ActionResult;
import cz.jalmevel.cityguide.entity.Content;
import cz.jalmevel.cityguide.util.AppUtils;
import cz.jalmevel.cityguide.widget.AutoCompleteStaticWidget;
import cz.jalmevel.cityguide.widget.CaptionStaticWidget;
import cz.jalmevel.cityguide.widget.EditStaticWidget;
import cz.jalmevel.util.Intents;
import cz.jalmevel.util.NetworkUtils;
import cz.jalmevel.util.StringUtils;
import cz.jalmevel.util.Toasts;
import cz.jalmevel.validation.Validation;
import cz.jalmevel.widget.statics.StaticWidget;
import cz.jalmevel.widget.statics.StaticWidgetListModel;

import org.importer.Parameter;
import org.importer.Parameters;

public class RegistrationActivity extends BaseStaticActivity {
	/**
	 * Field ids tag the edit widgets and are the keys getValue searches for, so each must be
	 * unique within the form.
	 */
	private static final int FIELD_FIRST_NAME = 1;
	private static final int FIELD_SURNAME = 2;
	private static final int FIELD_EMAIL = 3;
	private static final int FIELD_PASSWORD = 4;
	private static final int FIELD_STREET = 5;

	private static final int FIELD_NUMBER = 6;
	private static final int FIELD_NUMBERORI = 7;
	private static final int FIELD_TOWN = 8;

	private static final int FIELD_ZIP = 9;

	private static final int FIELD_PHONE = 10;

	EditStaticWidget email;
	EditStaticWidget password;

	@Override
	@SuppressWarnings("deprecation")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		actionBar.setTitle(R.string.registration_title);
		// The action bar text button is the submit control handled in onActionClicked.
		actionBar.setAction1Text(R.string.registration_do);
		actionBar.enableAction1Text(true);

		// Widgets are added only on first creation; on recreation the model is not filled again
		// here.
		if(savedInstanceState == null) {
			StaticWidgetListModel model = adapter.getModel();

			model.add(new CaptionStaticWidget(getString(R.string.profile_caption_user), null));
			model.add(new EditStaticWidget(FIELD_FIRST_NAME, "", getString(R.string.registration_hint_firstname), InputType.TYPE_CLASS_TEXT));
			model.add(new EditStaticWidget(FIELD_SURNAME, "", getString(R.string.registration_hint_surname), InputType.TYPE_CLASS_TEXT));
			model.add(new EditStaticWidget(FIELD_EMAIL, "", getString(R.string.registration_hint_email), InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS));
			model.add(new EditStaticWidget(FIELD_PASSWORD, "", getString(R.string.registration_hint_password), InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD));
			// Phone sits in the user section but is not required at submit time.
			model.add(new EditStaticWidget(FIELD_PHONE, "", getString(R.string.registration_hint_phone), InputType.TYPE_CLASS_PHONE));


			model.add(new CaptionStaticWidget(getString(R.string.profile_caption_address), null));
			// The street field offers suggestions from the streets_array resource.
			model.add(new AutoCompleteStaticWidget(FIELD_STREET, "", getString(R.string.registration_hint_street), InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_POSTAL_ADDRESS, R.array.streets_array));
			model.add(new EditStaticWidget(FIELD_NUMBER, "", getString(R.string.registration_hint_number), InputType.TYPE_CLASS_NUMBER));
			model.add(new EditStaticWidget(FIELD_NUMBERORI, "", getString(R.string.registration_hint_numberori), InputType.TYPE_CLASS_NUMBER));
			model.add(new EditStaticWidget(FIELD_TOWN, "", getString(R.string.registration_hint_town), InputType.TYPE_CLASS_TEXT));
			model.add(new EditStaticWidget(FIELD_ZIP, "", getString(R.string.registration_hint_zip), InputType.TYPE_CLASS_NUMBER));
		}
	}

	@Override
	public void onActionClicked(View v) {
		if(v.getId() == R.id.actionbar_txtAction1) {
			// On an offline device a toast is shown and no request is made.
			if(NetworkUtils.isOffline(this)) {
				Toasts.showLongToast(R.string.deviceOffline);
			} else {
				// Email, password, first name and surname are the four values checked here; phone
				// and the address fields are not.
				if(StringUtils.isOneEmpty(getValue(FIELD_EMAIL), getValue(FIELD_PASSWORD), getValue(FIELD_FIRST_NAME), getValue(FIELD_SURNAME))) {
					Toasts.showLongToast(R.string.registration_validation);
				} else if(!Validation.isEmail(getValue(FIELD_EMAIL))) {
					Toasts.showLongToast(R.string.registration_validation_email);
				} else {
					String url = getString(R.string.api_url_register);

					Parameters params = new Parameters();
					params.add(new Parameter("email", getValue(FIELD_EMAIL)));
					params.add(new Parameter("password", getValue(FIELD_PASSWORD)));
					params.add(new Parameter("firstname", getValue(FIELD_FIRST_NAME)));
					params.add(new Parameter("surname", getValue(FIELD_SURNAME)));
					params.add(new Parameter("phone", getValue(FIELD_PHONE)));
					params.add(new Parameter("street", getValue(FIELD_STREET)));
					// NUMBERORI is sent as houseNumber and NUMBER as landRegistryNumber, crossing
					// the order in which the widgets are declared.
					params.add(new Parameter("houseNumber", getValue(FIELD_NUMBERORI)));
					params.add(new Parameter("landRegistryNumber", getValue(FIELD_NUMBER)));
					params.add(new Parameter("city", getValue(FIELD_TOWN)));
					params.add(new Parameter("zip", getValue(FIELD_ZIP)));

					// The handler swaps a NOT_ACCEPTABLE response message for the
					// email-already-used text; the outcome returns through onActivityResult.
					ActionActivity.show(this, url, params, ActionResult.createHandler().replaceMessage("NOT_ACCEPTABLE", R.string.error_emailUsed));
				}
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Any result other than SUCCESS leaves the form open so the values can be corrected.
		ActionResult actionResult = ActionActivity.onActionResult(requestCode, resultCode, data);
		if(actionResult != null) {
			if(actionResult.is("SUCCESS")) {
				Toasts.showShortToast(R.string.registration_succesful);

				// Content is reloaded and handed to the login change listeners, so registered
				// listeners receive the state after registration.
				Content content = AppUtils.loadContent();
				Application.App.fireLoginChangeListeners(content);

				// RESULT_OK tells a caller that started this screen for a result that registration
				// succeeded.
				setResult(Activity.RESULT_OK);
				finish();
			}
		}
	}

	/**
	 * Returns the value of the first EditStaticWidget whose id equals field, or null if none has
	 * it.
	 */
	private String getValue(int field) {
		// Linear scan over the model; caption rows and widgets of other types are skipped.
		for(StaticWidget widget: adapter.getModel())
			if((widget instanceof EditStaticWidget) && ((EditStaticWidget) widget).id == field)
				return ((EditStaticWidget) widget).getValue();


		return null;
	}

	public static Intent intent(Context context) {
		return Intents.intent(context, R.string.activity_registration);
	}
}
