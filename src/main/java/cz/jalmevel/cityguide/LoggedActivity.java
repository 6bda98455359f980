/*
 * Shows the signed-in user's stored profile and offers logout. On first creation it loads the
 * Content record through AppUtils and appends caption and text widgets to the adapter's model: a
 * user block, an address block and an optional editing note. The action-bar button clears the user
 * fields on that record, saves it through the DB session's content DAO, closes this screen and
 * opens the login screen.
 */
package cz.jalmevel.cityguide;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cz.jalmevel.cityguide.entity.Content;
import cz.jalmevel.cityguide.util.AppUtils;
import cz.jalmevel.cityguide.util.DB;
import cz.jalmevel.cityguide.widget.CaptionStaticWidget;
import cz.jalmevel.cityguide.widget.TextStaticWidget;
import cz.jalmevel.util.EmptinessChecker;
import cz.jalmevel.util.Intents;
import cz.jalmevel.util.StringUtils;
import cz.jalmevel.widget.statics.StaticWidgetListModel;

public class LoggedActivity
	extends BaseStaticActivity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// The actionBar and adapter used below are inherited from BaseStaticActivity, so they are
		// touched only after this super call.
		super.onCreate(savedInstanceState);
	
		actionBar.setTitle(R.string.logged_title);
		actionBar.setAction1Text(R.string.logged_logout);
		actionBar.enableAction1Text(true);

		// Widgets are added only when there is no saved state; a recreated activity gets no
		// widgets from this method.
		if(savedInstanceState == null)
		{
			Content content = AppUtils.loadContent();
			
			StaticWidgetListModel model = adapter.getModel();
			
			model.add(new CaptionStaticWidget(getString(R.string.profile_caption_user), null));
			StringBuilder user = new StringBuilder();
			user.append(StringUtils.nevl(content.getUserFirstName()));
			// The space is added only when both names are non-empty, so first name "Jan" with an
			// empty last name gives "Jan" with no trailing space.
			if(StringUtils.isAllNotEmpty(content.getUserFirstName(), content.getUserLastName()))
				user.append(" ");
			user.append(StringUtils.nevl(content.getUserLastName()));
			// Email and phone each go on their own line and are left out when empty.
			if(StringUtils.isNotEmpty(content.getUserEmail()))
			{
				user.append("\n");
				user.append(content.getUserEmail());
			}
			if(StringUtils.isNotEmpty(content.getUserPhoneNumber()))
			{
				user.append("\n");
				user.append(content.getUserPhoneNumber());
			}
			model.add(new TextStaticWidget(user.toString()));

			model.add(new CaptionStaticWidget(getString(R.string.profile_caption_address), null));
			
			// The same builder is reused for the address; the user block text was already copied
			// out by toString, so clearing it is harmless.
			user.setLength(0);
			user.append(StringUtils.nevl(content.getUserStreet()));
			// With street "Main", house "12" and land registry "345" this gives "Main 12/345";
			// with no house number it gives "Main 345"; with neither, only the street.
			if(StringUtils.isNotEmpty(content.getUserHouseNumber()))
			{
				user.append(" ");
				user.append(content.getUserHouseNumber());
				if(StringUtils.isNotEmpty(content.getUserLandRegistryNumber()))
				{
					user.append("/");
					user.append(content.getUserLandRegistryNumber());
				}
			}
			else
			{
				if(StringUtils.isNotEmpty(content.getUserLandRegistryNumber()))
				{
					user.append(" ");
					user.append(content.getUserLandRegistryNumber());
				}
			}
			if(StringUtils.isNotEmpty(content.getUserCity()))
			{
				user.append("\n");
				user.append(content.getUserCity());
			}
			if(StringUtils.isNotEmpty(content.getUserZip()))
			{
				user.append("\n");
				user.append(content.getUserZip());
			}
			model.add(new TextStaticWidget(user.toString()));
			
			// The editing section appears only when this string resource is non-empty.
			String editationLabel = getString(R.string.login_editation_label);
			if(EmptinessChecker.isNotEmpty(editationLabel))
			{
				model.add(new CaptionStaticWidget(getString(R.string.login_editation_title), null));
				model.add(new TextStaticWidget(editationLabel));
			}
			
		}
	}
	
	@Override
	public void onActionClicked(View view)
	{
		if(view.getId() == R.id.actionbar_txtAction1)
		{
			// logout user
			Content content = AppUtils.loadContent();
			// Token, password and region are cleared too, even though they are not shown on this
			// screen.
			content.setUserToken(null);
			content.setUserCity(null);
			content.setUserEmail(null);
			content.setUserFirstName(null);
			content.setUserHouseNumber(null);
			content.setUserLastName(null);
			content.setUserLandRegistryNumber(null);
			content.setUserPassword(null);
			content.setUserPhoneNumber(null);
			content.setUserRegion(null);
			content.setUserStreet(null);
			content.setUserZip(null);
			// The cleared record must be written back, or the next loadContent would still return
			// the old user.
			DB.createSession().getContentDao().update(content);
			
			finish();
			// Start login activity
			startActivity(LoginActivity.intent(LoggedActivity.this));
		}
	}
	
	/**
	 * Resolves the target activity from the activity_logged string resource through Intents.
	 */
	public static Intent intent(Context context)
	{
		return Intents.intent(context, R.string.activity_logged);
	}
}
