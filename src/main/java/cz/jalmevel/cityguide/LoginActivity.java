/*
 * Collects an email and password and sends them as a login request, with a link to registration.
 * The two edit widgets carry numeric ids, and getValue finds their text by scanning the adapter's
 * model. The login button checks for a network connection, then for empty fields, then for email
 * format, before handing the request to ActionActivity. Results come back in onActivityResult: the
 * registration request code is handled on its own, and any other result is parsed by
 * ActionActivity. A "SUCCESS" result notifies the application's login listeners and closes the
 * screen.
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
import cz.jalmevel.cityguide.widget.CaptionStaticWidget;
import cz.jalmevel.cityguide.widget.EditStaticWidget;
import cz.jalmevel.cityguide.widget.RegistrationButtonStaticWidget;
import cz.jalmevel.cityguide.widget.TextStaticWidget;
import cz.jalmevel.util.EmptinessChecker;
import cz.jalmevel.util.Intents;
import cz.jalmevel.util.NetworkUtils;
import cz.jalmevel.util.StringUtils;
import cz.jalmevel.util.Toasts;
import cz.jalmevel.validation.Validation;
import cz.jalmevel.widget.statics.StaticWidget;
import cz.jalmevel.widget.statics.StaticWidgetListModel;

import java.util.Iterator;

import org.importer.Parameter;
import org.importer.Parameters;

public class LoginActivity
	extends BaseStaticActivity
{
	/**
	 * These ids tag the two edit widgets so getValue can tell them apart; they must stay distinct.
	 */
	private static final int FIELD_EMAIL = 1;
	private static final int FIELD_PASSWORD = 2;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		actionBar.setTitle(R.string.login_login);
		actionBar.setAction1Text(R.string.login_dologin);
		actionBar.enableAction1Text(true);
		
		// As on the profile screen, the form is built only when there is no saved state.
		if(savedInstanceState == null)
		{
			StaticWidgetListModel model = adapter.getModel();

			model.add(new CaptionStaticWidget(getString(R.string.login_title), null));

			model.add(new TextStaticWidget(getString(R.string.login_label)));

			model.add(new EditStaticWidget(FIELD_EMAIL, "", getString(R.string.login_hint_email), InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS));
			model.add(new EditStaticWidget(FIELD_PASSWORD, "", getString(R.string.login_hint_password), InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD));
			
			model.add(new CaptionStaticWidget(getString(R.string.login_registration_title), null));
			
			model.add(new TextStaticWidget(getString(R.string.login_registration_label)));

			// The button carries the RegistrationActivity intent; its result returns under
			// RegistrationButtonStaticWidget.REQUEST_CODE.
			model.add(new RegistrationButtonStaticWidget(getString(R.string.login_registration_registration), R.drawable.ic_button_registration, RegistrationActivity.intent(this)));
			
			String editationLabel = getString(R.string.login_editation_label);
			if(EmptinessChecker.isNotEmpty(editationLabel))
			{
				model.add(new CaptionStaticWidget(getString(R.string.login_editation_title), null));
				model.add(new TextStaticWidget(editationLabel));
			}
		}
	}
	
	/**
	 * Linear scan returning the first edit widget with the id, or null if there is none.
	 */
	private String getValue(int id)
	{
		Iterator<StaticWidget> i = adapter.getModel().iterator();
		while(i.hasNext())
		{
			StaticWidget w = i.next();
			if(w instanceof EditStaticWidget)
			{
				if(((EditStaticWidget)w).id == id)
				{
					return ((EditStaticWidget)w).getValue();
				}
			}
		}
		return null;
	}
	
	@Override
	public void onActionClicked(View view)
	{
		if(view.getId() == R.id.actionbar_txtAction1)
		{
			// The offline check comes first, so no request is built without a network connection.
			if(NetworkUtils.isOffline(this))
			{
				Toasts.showLongToast(R.string.deviceOffline);
			}
			else	
			{
				String email = getValue(FIELD_EMAIL);
				String password = getValue(FIELD_PASSWORD);
				// Emptiness is checked before format, so a blank field gets the general message
				// instead of the email one.
				if(StringUtils.isOneEmpty(email, password))
				{
					Toasts.showShortToast(R.string.login_validation);
				}
				else
				{
					if(!Validation.isEmail(email))
					{
						Toasts.showShortToast(R.string.login_validation_email);
					}
					else
					{
						// Fields are sent as parameters named "email" and "password"; the handler
						// swaps an "UNAUTHORIZED" reply for the wrong-credentials text.
						String url = getString(R.string.api_url_login);
						Parameters params = new Parameters();
						params.add(new Parameter("email", email));
						params.add(new Parameter("password", password));
						ActionActivity.show
						(
							this,
							url,
							params,
							ActionResult.createHandler()
								.replaceMessage("UNAUTHORIZED", R.string.error_wrongCredentials)
						);
					}
				}
			}
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// The registration code is matched first; every other request code goes to ActionActivity,
		// and a null result is ignored.
		if(requestCode == RegistrationButtonStaticWidget.REQUEST_CODE)
		{
			if(resultCode == Activity.RESULT_OK)
			{
				// if registration success then process user logging
				if(AppUtils.isLogged())
					finish();
			}
		}
		else
		{
			ActionResult result = ActionActivity.onActionResult(requestCode, resultCode, data);
			if(result != null)
			{
				if(result.is("SUCCESS"))
				{
					Toasts.showShortToast(R.string.login_succesful);
					// The stored Content is reloaded so the listeners receive the record as it is
					// after the request.
					Content content = AppUtils.loadContent();
					Application.App.fireLoginChangeListeners(content);
					finish();
				}
			}
		}
	}
	
	/**
	 * Resolves the target activity from the activity_login string resource.
	 */
	public static Intent intent(Context context)
	{
		return Intents.intent(context, R.string.activity_login);
	}
}
