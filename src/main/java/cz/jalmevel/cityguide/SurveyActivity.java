/*
 * Lists survey items and loads them off the main thread through onLoadAsyncData. It reloads the
 * whole list whenever an item changes. Its intent carries the survey section guid as
 * PARAM_SECTION_GUID.
 */
package cz.jalmevel.cityguide;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cz.jalmevel.cityguide.constant.DashboardItem;
import cz.jalmevel.cityguide.entity.Item;
import cz.jalmevel.cityguide.util.AsyncResult;
import cz.jalmevel.cityguide.util.DB;
import cz.jalmevel.util.Intents;

public class SurveyActivity extends ListItemActivity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		actionBar.setTitle(R.string.surveys_title);
	}


	@SuppressWarnings("unchecked")
	@Override
	public AsyncResult onLoadAsyncData(Object... params)
	{
		AsyncResult result = new AsyncResult();
		// The loaded survey questions go into the result under the key "listables".
		result.put("listables", DB.loadSurveyQuestions());
		return result;
	}


	@Override
	public void onItemChange(Item item)
	{
		// Any changed item, whichever it is, triggers a full reload.
		loadData();
	}


	public static Intent intent(Context context)
	{
		Intent intent = Intents.intent(context, R.string.activity_survey);
		intent.putExtra("PARAM_SECTION_GUID", DashboardItem.SURVEY.guid);
		return intent;
	}

	@Override
	protected CharSequence getEmptyListText()
	{
		return getString(R.string.surveys_none_available);
	}
}
