/*
 * Shows the text returned by UpdateService.readLogFile as a single static text widget under the
 * traffic restrictions title.
 */
package cz.jalmevel.cityguide;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cz.jalmevel.cityguide.widget.TextStaticWidget;
import cz.jalmevel.util.Intents;
import cz.jalmevel.widget.statics.StaticWidgetListModel;

public class TrafficRestrictionsActivity extends BaseStaticActivity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		actionBar.setTitle(getString(R.string.traffic_restrictions_title));
		// The text is added only on a fresh start; when the activity is recreated from saved
		// state, nothing is added here.
		if (savedInstanceState == null)
		{
			StaticWidgetListModel model = adapter.getModel();
			model.add(new TextStaticWidget(UpdateService.readLogFile(this)));
		}
	}

	public static Intent intent(Context context)
	{
		return Intents.intent(context, R.string.activity_traffic_restrictions);
	}
}
