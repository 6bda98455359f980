/*
 * Builds a static settings screen with one notification-category checkbox per entry of the push
 * category resources, a description, and a button that opens the unsubscribe-all dialog. onCreate
 * loads the arrays, sets the title and the optional About action, then fillModel fills the
 * adapter's model.
 */
package cz.jalmevel.cityguide;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cz.jalmevel.cityguide.util.SettingsUtils;
import cz.jalmevel.cityguide.widget.ButtonStaticWidget;
import cz.jalmevel.cityguide.widget.CaptionStaticWidget;
import cz.jalmevel.cityguide.widget.TextStaticWidget;
import cz.jalmevel.util.Intents;
import cz.jalmevel.widget.statics.StaticWidgetListModel;

public class SettingsActivity extends BaseStaticAppCompatActivity
{
	public final static String SETTINGS_FILE_KEY = "cz.jalmevel.cityguide.SETTINGS_FILE_KEY";
	protected String[] pushCategory;
	protected String[] pushCategory_types;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// Saved state is passed as null and the save and restore hooks are empty, so the screen is
		// always rebuilt from resources.
		super.onCreate(null);
		pushCategory = getResources().getStringArray(R.array.push_category);
		pushCategory_types = getResources().getStringArray(R.array.push_category_types);
		// With no categories the activity is asked to finish; finish does not return, so the rest
		// of onCreate still runs.
		if (pushCategory.length < 1)
		{
			finish();
		}

		actionBar.setTitle(getString(R.string.settings_title));
		// The About action appears only when this flag is set; onActionClicked then opens About.
		if (getResources().getBoolean(R.bool.info_insettings_enabled))
		{
			actionBar.setAction1Text(R.string.activity_title_about);
			actionBar.enableAction1Text(true);
		}

		fillModel();
	}

	@Override
	protected void onSaveInstanceState(Bundle bundle)
	{
	}

	@Override
	protected void onRestoreInstanceState(Bundle bundle)
	{
	}

	protected void fillModel()
	{
		pushCategory = getResources().getStringArray(R.array.push_category);
		pushCategory_types = getResources().getStringArray(R.array.push_category_types);
		StaticWidgetListModel model = adapter.getModel();

		model.add(new CaptionStaticWidget(getString(R.string.settings_category_caption), ""));

		// Entries are paired by index, so push_category_types needs at least as many entries as
		// push_category.
		for (int i = 0; i < pushCategory.length; i++)
		{
			model.add(SettingsUtils.createCheckBoxOnesignal(this, pushCategory[i], pushCategory_types[i]));
		}

		model.add(new TextStaticWidget(getString(R.string.settings_description)));
		ButtonStaticWidget bsw = new ButtonStaticWidget(getString(R.string.settings_unsubscribe_all), R.drawable.ic_notifications_off)
		{
			@Override
			public void onClick(View view)
			{
				// this.model is the button widget's own field, not the local model variable of
				// fillModel.
				SettingsUtils.showUnsubscribeAllDialog(SettingsActivity.this, this.model);
			}
		};
		model.add(bsw);
	}

	public static Intent intent(Context context)
	{
		return Intents.intent(context, R.string.activity_settings);
	}

	@Override
	public void onNewIntent(Intent intent)
	{
		// Stores the new intent so that later getIntent calls return it instead of the first one.
		setIntent(intent);
	}

	@Override
	public void onActionClicked(View v)
	{
		startActivity(AboutActivity.intent(this));
	}

}
