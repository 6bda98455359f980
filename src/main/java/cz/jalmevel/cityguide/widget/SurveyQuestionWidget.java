/*
 * Shows one survey question as a radio group that is rebuilt on every map call, with one button
 * per answer. The answer stored in the private preferences under the question text is checked
 * while the group is filled. Only after that is a listener attached, which writes the text of each
 * newly checked button back to the same key. The preferences therefore both seed the choice and
 * record it.
 */
package cz.jalmevel.cityguide.widget;

import android.content.Context;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cz.jalmevel.cityguide.R;
import cz.jalmevel.widget.dynamics.MapperContext;
import cz.jalmevel.widget.dynamics.NoIdDynamicWidget;
import cz.jalmevel.widget.dynamics.TextViewHolder;

import java.util.List;

/**
 * One survey question with a choice per answer. The picked answer text is stored in the survey
 * preferences under the question text, where the survey screen reads it when sending.
 */
public class SurveyQuestionWidget extends NoIdDynamicWidget<SurveyQuestionWidget.SurveyQuestionHolder> {

    /**
     * Name of the SharedPreferences file that holds the picked answers, keyed by question text.
     */
    private static final String PREFERENCE_FILE_KEY = "cz.jalmevel.cityguide.PREFERENCE_FILE_KEY";

    private final Context context;
    private final String question;
    private final List<String> answers;
    /**
     * When true, every button is disabled, so a stored answer is shown but cannot be changed.
     */
    private final boolean readOnly;

    /**
     * Adds the answer group to the inherited text view, which holds the question.
     */
    public static class SurveyQuestionHolder extends TextViewHolder {
        public RadioGroup answers;
    }

    public SurveyQuestionWidget(Context context, String question, List<String> answers, boolean readOnly) {
        this.context = context;
        this.question = question;
        this.answers = answers;
        this.readOnly = readOnly;
    }

    @Override
    public int getViewLayoutId() {
        return R.layout.widget_survey_question;
    }

    @Override
    public void map(Context context, MapperContext mapperContext, SurveyQuestionHolder holder) {
        super.map(context, mapperContext, holder);
        holder.txtview.setText(question);

        // A recycled row may hold another question's answers, so the choices are built anew.
        RadioGroup group = holder.answers;
        // The old listener is dropped first, so that clearCheck and the check of the stored answer
        // below don't write to the preferences.
        group.setOnCheckedChangeListener(null);
        group.clearCheck();
        group.removeAllViews();
        // This is null when the question was never answered, so no button matches and none is
        // checked.
        String stored = this.context.getSharedPreferences(PREFERENCE_FILE_KEY, Context.MODE_PRIVATE).getString(question, null);
        for (int i = 0; i < answers.size(); i++) {
            RadioButton button = new RadioButton(context);
            // Ids run from 1 to n by answer position and are unique only within this group, which
            // is where the listener's findViewById looks them up.
            button.setId(i + 1);
            button.setText(answers.get(i));
            button.setEnabled(!readOnly);
            group.addView(button);
            // Matching is by answer text, so if two answers share a text the later one ends up
            // checked.
            if (answers.get(i).equals(stored)) {
                group.check(button.getId());
            }
        }
        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                RadioButton button = (RadioButton) group.findViewById(checkedId);
                // No button has the id when checkedId is -1 after a cleared check, and then the
                // stored answer stays as it is.
                if (button != null) {
                    // Uses the constructor's context rather than map's, with the same file; apply
                    // writes asynchronously.
                    SurveyQuestionWidget.this.context.getSharedPreferences(PREFERENCE_FILE_KEY, Context.MODE_PRIVATE).edit()
                            .putString(question, button.getText().toString()).apply();
                }
            }
        });
    }

    @Override
    public SurveyQuestionHolder createViewHolder(View view) {
        SurveyQuestionHolder holder = new SurveyQuestionHolder();
        holder.txtview = (TextView) view.findViewById(R.id.txtQuestion);
        holder.answers = (RadioGroup) view.findViewById(R.id.rgAnswers);
        return holder;
    }
}
