/*
 * Shows one survey item, builds question widgets from its attributes and sends the chosen answers
 * to the survey URL. onLoadData loads the item by the guid from the intent, then fills the model
 * with its subtitle, its text and one SurveyQuestionWidget per question. It also records each
 * question text in questions. Answers are read from shared preferences keyed by those texts, so
 * sending depends on onLoadData having run. A successful send stores a finished flag under the
 * survey name, announces the item to the item-change listeners and closes the screen;
 * isSurveyFinished reads that flag.
 */
package cz.jalmevel.cityguide;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import cz.jalmevel.cityguide.constant.AttributeType;
import cz.jalmevel.cityguide.entity.Attribute;
import cz.jalmevel.cityguide.entity.Item;
import cz.jalmevel.cityguide.util.AppUtils;
import cz.jalmevel.cityguide.util.DB;
import cz.jalmevel.cityguide.widget.SurveyQuestionWidget;
import cz.jalmevel.cityguide.widget.TextWidget;
import cz.jalmevel.util.EmptinessChecker;
import cz.jalmevel.util.Intents;
import cz.jalmevel.util.StringUtils;
import cz.jalmevel.util.Toasts;
import cz.jalmevel.validation.Validation;
import cz.jalmevel.widget.dynamics.DynamicWidgetListModel;
import cz.jalmevel.widget.dynamics.MapperContext;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;

public class SurveyDetailActivity extends BaseListActivity
{
	/**
	 * Preference file for finished flags, holding one boolean per survey name.
	 */
	public final static String SURVEYS_FILE_KEY = "cz.jalmevel.cityguide.SURVEYS_FILE_KEY";
	/**
	 * Request code that onActivityResult matches to resume sending after a login.
	 */
	public final static int LOGIN_REQUEST_CODE = 16;
	/**
	 * Stays -1 until onCreate reads the guid extra.
	 */
	protected long itemGuid = -1;
	protected boolean readOnly;

	protected Date validTo;
	protected String surveyName;
	/**
	 * Question texts in display order; they serve both as the preference keys for answers and as
	 * the questions sent.
	 */
	protected List<String> questions;

	public SurveyDetailActivity()
	{
		questions = new LinkedList<String>();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// The extras are read before super.onCreate, so these fields are set before the base class
		// runs. getExtras must not be null; both intent factories add "guid", and a missing
		// "readonly" reads as false.
		itemGuid = this.getIntent().getExtras().getLong("guid");
		readOnly = this.getIntent().getExtras().getBoolean("readonly");

		super.onCreate(savedInstanceState);
	}


	@Override
	protected MapperContext createMapper()
	{
		MapperContext mc = super.createMapper();
		mc.register(SurveyQuestionWidget.class);
		mc.register(TextWidget.class);
		return mc;
	}


	@Override
	public void onLoadData()
	{
		DynamicWidgetListModel model = adapter.getModel();

		model.clear();

		Item item = DB.loadItem(itemGuid);
		// A missing item closes the screen, and nothing is added to the model.
		if (item == null)
		{
			finish();
		}
		else
		{
			surveyName = StringUtils.nevl(item.getTitle(), getString(R.string.activity_title_item_detail));
			validTo = item.getEndDate();


			actionBar.setTitle(surveyName);
			// A read-only survey gets no send action, and its question widgets are built read-only
			// too.
			if (!readOnly)
			{
				actionBar.setAction1Text(R.string.highlight_send);
				actionBar.enableAction1Text(true);
			}

			String subtitle = item.getSubtitle();
			if (StringUtils.isNotEmpty(subtitle))
			{
				model.add(new TextWidget(subtitle));
			}
			{
				String text = item.getText();
				if (StringUtils.isNotEmpty(text))
				{
					model.add(new TextWidget(text));
				}
			}

			String question = "";
			List<Attribute> attributes = item.getItemAttributes();
			if (EmptinessChecker.isNotEmpty(attributes))
			{
				List<String> answ = new LinkedList<String>();
				// Attributes are walked in order. A QUESTION starts a new group and closes the
				// previous one, an ANSWER joins the current group, and other types are ignored.
				// For example, Q1, A, B, Q2, C gives the widgets (Q1: A, B) and (Q2: C).
				for (Attribute attr : attributes)
				{
					if (attr.getType() == AttributeType.QUESTION.type)
					{
						// A question with no answers gets no widget, but its text is still added
						// to questions: Q1, Q2, A gives one widget, for Q2, while both texts are
						// recorded. Answers that come before the first question attach to the
						// empty question text.
						if (answ.size() > 0)
						{
							model.add(new SurveyQuestionWidget(this, question, answ, readOnly));
							answ = new LinkedList<String>();
						}
						question = attr.getText();
						questions.add(question.toString());
					}
					else if (attr.getType() == AttributeType.ANSWER.type)
						answ.add(attr.getText());
				}

				// The last group has no following question to close it, so it is added here.
				if (answ.size() > 0)
					model.add(new SurveyQuestionWidget(this, question, answ, readOnly));
			}


			model.add(new TextWidget(""));
			adapter.notifyDataSetChanged();
		}
	}

	public static Intent intent(Context context, long guid, boolean readOnly)
	{
		// The two-argument form leaves "readonly" out, which onCreate reads as false.
		Intent intent = intent(context, guid);
		intent.putExtra("readonly", readOnly);
		return intent;
	}


	public static Intent intent(Context context, long guid)
	{
		Intent intent = Intents.intent(context, R.string.activity_survey_detail);
		intent.putExtra("guid", guid);
		return intent;
	}

	@Override
	public void onActionClicked(View v)
	{
		// A logged-in user's answers are posted with the login email; success goes on to
		// answersSent, which marks the survey finished locally.
		if (AppUtils.isLogged())
		{
			new PostSurveyHttpsEternalAsyncTask(this, getResources().getString(R.string.surveys_url), getParamsForPost(DB.loadContent().getUserEmail()))
			{
				@Override
				public void onSuccesfullRequest(String response)
				{
					answersSent();
				}

				@Override
				public void onRejectedRequest(String response)
				{
					Toasts.showShortToast("Vámi zadaný e-mail již byl použit pro hlasování v této anketě.");
				}

				@Override
				public void onErrorRequest(String response)
				{
					Toasts.showShortToast("Došlo k chybě. Překontrolujte připojení k Internetu a zkuste znovu odeslat později.");
				}
			}.execute();
		}
		else
		{
			// Without a login the user can type an email in a dialog, log in instead, or go back.
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			final EditText et = new EditText(this);
			et.setHint(R.string.survey_enter_email);
			et.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
			builder.setTitle(R.string.survey_sending_answers).setView(et)
				.setPositiveButton(R.string.survey_send, null);

			// The login button appears only when a login URL is configured; its result comes back
			// in onActivityResult.
			if (StringUtils.isNotEmpty(getString(R.string.api_url_login)))
			{
				builder.setNeutralButton(R.string.survey_login, new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which) //login
					{
						startActivityForResult(LoginActivity.intent(SurveyDetailActivity.this), LOGIN_REQUEST_CODE);
					}
				});
			}


			// The positive button gets a null listener here and is given a real one in onShow, so
			// pressing it does not close the dialog by itself. The dialog stays open when the
			// email is invalid or the send fails, and only a successful send dismisses it.
			final AlertDialog Adialog = builder.setNegativeButton(R.string.dialog_back, null).create();

			Adialog.setOnShowListener(new DialogInterface.OnShowListener()
			{
				@Override
				public void onShow(DialogInterface dialog)
				{
					Button b = Adialog.getButton(AlertDialog.BUTTON_POSITIVE);
					b.setOnClickListener(new View.OnClickListener()
					{
						@Override
						public void onClick(View view)
						{
							String emailEdit = et.getText().toString();
							String emailLogin = DB.loadContent().getUserEmail();
							String email = null;
							// A valid typed email wins, otherwise the stored login email is used
							// if valid. If neither is valid, a toast asks for one and nothing is
							// sent.
							if (Validation.isEmail(emailEdit))
								email = emailEdit;
							else if (Validation.isEmail(emailLogin))
								email = emailLogin;
							else
							{
								Toast.makeText(SurveyDetailActivity.this, R.string.survey_valid_email_or_login, Toast.LENGTH_SHORT).show();
							}

							if (email != null)
							{
								final PostSurveyHttpsEternalAsyncTask.ParamsTemp params = getParamsForPost(email);
								Log.i("XXX", params.getParamsUrl());
								String urlString = getResources().getString(R.string.surveys_url);

								PostSurveyHttpsEternalAsyncTask task = new PostSurveyHttpsEternalAsyncTask(SurveyDetailActivity.this, urlString, params)
								{
									@Override
									public void onSuccesfullRequest(String response)
									{
										Toasts.showShortToast("Vaše odpovědi na anketu byly úspěšně odeslány.");
										// dialog is the one passed to onShow, so success closes
										// the email prompt before answersSent finishes the screen.
										dialog.dismiss();
										answersSent();
									}

									@Override
									public void onRejectedRequest(String response)
									{
										Toasts.showShortToast("Vámi zadaný e-mail již byl použit pro hlasování v této anketě.");
									}

									@Override
									public void onErrorRequest(String response)
									{
										Toasts.showShortToast("Došlo k chybě. Překontrolujte připojení k Internetu a zkuste znovu odeslat později.");
									}
								};
								task.execute();
							}
						}
					});
				}
			});

			Adialog.show();
		}
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

		// resultCode is not checked. What counts is whether the user is logged in now; the answers
		// are then posted as the send action posts a logged-in user's answers.
		if (requestCode == LOGIN_REQUEST_CODE && AppUtils.isLogged())
		{
			onActionClicked(null);
		}
	}


	private void answersSent()
	{
		// Marks the survey finished, reloads the item and hands it to the item-change listeners,
		// then closes the screen.
		Toast.makeText(this, R.string.survey_sent, Toast.LENGTH_SHORT).show();
		setSurveyFinished();
		Item item = DB.loadItem(itemGuid);
		Application.App.fireItemChangeListeners(item);
		finish();
	}


	private void deleteAlltempAnswers()
	{
		SharedPreferences sharedPref = getSharedPreferences("cz.jalmevel.cityguide.PREFERENCE_FILE_KEY", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPref.edit();

		for (String q : questions)
			editor.remove(q);
		editor.apply();
	}

	/**
	 * Collects the email, end date, name, questions and one answer per question, in question
	 * order; questions is the same list object, not a copy. An unanswered question sends
	 * "Nezodpovězeno": with Q1 and Q2 where only Q1 is stored as "A", the answers are A,
	 * Nezodpovězeno. Two identical question texts share one stored answer.
	 */
	private PostSurveyHttpsEternalAsyncTask.ParamsTemp getParamsForPost(String email)
	{
		PostSurveyHttpsEternalAsyncTask.ParamsTemp params = new PostSurveyHttpsEternalAsyncTask.ParamsTemp();
		params.email = email;
		params.validTo = validTo;
		params.surveyName = surveyName;

		params.questions = questions;
		params.answers = new ArrayList<String>();

		SharedPreferences sharedPref = getSharedPreferences("cz.jalmevel.cityguide.PREFERENCE_FILE_KEY", Context.MODE_PRIVATE);
		for (String q : questions)
		{
			params.answers.add(sharedPref.getString(q, "Nezodpovězeno"));
		}
		return params;
	}

	private void setSurveyFinished()
	{
		SharedPreferences sharedPref = getSharedPreferences(SURVEYS_FILE_KEY, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPref.edit();
		// An empty survey name stores nothing, so such a survey never reads as finished; surveys
		// with the same name share one flag.
		if (EmptinessChecker.isNotEmpty(surveyName))
		{
			editor.putBoolean(surveyName, true);
			editor.apply();
		}
	}

	public static boolean isSurveyFinished(Context context, String surveyName)
	{
		SharedPreferences sharedPref = context.getSharedPreferences(SURVEYS_FILE_KEY, Context.MODE_PRIVATE);
		// An empty name is reported as not finished without reading the preferences.
		return !EmptinessChecker.isEmpty(surveyName) ? sharedPref.getBoolean(surveyName, false) : false;
	}


	private void mockQuestions()
	{
		Random r = new Random();
		DynamicWidgetListModel model = adapter.getModel();
		String question;
		List<String> answers;

		for (int i = 0; i < 16; ++i)
		{
			answers = new LinkedList<String>();
			for (int k = 1; k < r.nextInt(5) + 3; ++k)
			{
				if (r.nextInt(8) != 6)
					answers.add("Odpoved c." + k + " na otazku: " + i);
				else
					answers.add("Dlouha odpoved c." + k + " na otazku: " + i + " __ Lorem ipsum dolor sit amet, consectetur adipiscing elit. Morbi vulputate, mi sed blandit efficitur, tellus nisi imperdiet neque, sed egestas dui velit a lectus");
			}

			question = "Jaka je vase odpoved na otazku " + i + "?";
			model.add(new SurveyQuestionWidget(this, question, answers, readOnly));

			questions.add(question.toString());
		}
	}

	private void debugShowAnswersAsNotifiation()
	{
		StringBuilder sb = new StringBuilder("OTAZKA,ODPOVED").append(System.getProperty("line.separator"));

		SharedPreferences sharedPref = getSharedPreferences("cz.jalmevel.cityguide.PREFERENCE_FILE_KEY", Context.MODE_PRIVATE);
		for (String q : questions)
		{
			String answer = sharedPref.getString(q, null);
			if (answer != null)
			{
				sb.append(q).append(" , ").append(answer).append(System.getProperty("line.separator"));
			}
		}

		startActivity(PushNotificationActivity.intent(this, "anketa test", sb.toString(), null));
	}

}
