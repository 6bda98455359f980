/*
 * Extends the date picker button into a date-and-time picker with an inline error line. Picking a
 * day runs the parent's handling and then opens a 24-hour time dialog. The chosen hour and minute
 * are written into that same date object, and the label switches to a day, month, year and time
 * format. An int tag is kept and saved so callers can tell instances apart, and the time dialog,
 * like the date dialog, is rebuilt on restore from the restored date.
 */
package cz.jalmevel.cityguide.widget;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.fourmob.datetimepicker.date.DatePickerDialog;
import com.sleepbot.datetimepicker.time.RadialPickerLayout;
import com.sleepbot.datetimepicker.time.TimePickerDialog;

import cz.jalmevel.cityguide.Application;
import cz.jalmevel.cityguide.BaseActivity;
import cz.jalmevel.cityguide.R;
import cz.jalmevel.util.Bundles;
import cz.jalmevel.util.CalendarUtils;
import cz.jalmevel.util.StringUtils;

import java.util.Calendar;
import java.util.Date;

public class DateTimePickerStaticWidget extends DatePickerStaticWidget implements TimePickerDialog.OnTimeSetListener {

    private int tag;
    private TimePickerDialog timePickerDialogFrom;
    private TextView error;

    public DateTimePickerStaticWidget() {
        super();
    }

    public DateTimePickerStaticWidget(String label, int leftIconResourceId, int tag) {
        super(label, leftIconResourceId);

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(Application.App.getPreferences().getFilterEventFrom());
        this.tag = tag;
        // true asks for 24-hour mode; the dialog starts at the hour and minute of the preferred
        // filter start.
        timePickerDialogFrom = TimePickerDialog.newInstance(this, calendar.get(Calendar.HOUR_OF_DAY),
                calendar.get(Calendar.MINUTE), true);
    }

    @Override
    public int getViewLayoutId() {
        // This layout supplies the tv_error view that redraw and setError look up.
        return R.layout.widget_errorbutton;
    }

    @Override
    public void onDateSet(DatePickerDialog datePickerDialog, int year, int month, int day) {
        // super sets date to the picked day's start first, so onTimeSet only overlays hour and
        // minute on it.
        super.onDateSet(datePickerDialog, year, month, day);
        // The context is cast directly, so the widget's context must itself be a BaseActivity
        // here.
        timePickerDialogFrom.show(((BaseActivity) getContext()).getSupportFragmentManager(), DATEPICKER_FROM_TAG);
    }

    @Override
    public void onTimeSet(RadialPickerLayout radialPickerLayout, int hourOfDay, int minute) {
        // Mutates the Date in place; getDate hands out this same object.
        date.setHours(hourOfDay);
        date.setMinutes(minute);
        label = CalendarUtils.format(date, "dd. MMM. yyyy HH:mm");
        redraw();
    }

    @Override
    public void redraw() {
        super.redraw();
        // Each redraw hides the error line again, so a message from setError lasts only until the
        // next redraw. While error is null, before the first redraw or without such a view,
        // setError does nothing.
        error = (TextView) view.findViewById(R.id.tv_error);
        if (error != null) {
            error.setVisibility(View.GONE);
        }
    }

    public void setError(String errorStr) {
        if (error != null) {
            // Null or empty text hides the line instead of showing a blank one.
            if (StringUtils.isNotEmpty(errorStr)) {
                error.setText(errorStr);
                error.setVisibility(View.VISIBLE);
            } else {
                error.setVisibility(View.GONE);
            }
        }
    }

    public int getTag() {
        return tag;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(long miliseconds) {
        // 0 is treated as no date: date and label stay as they were.
        if (miliseconds != 0) {
            this.date = new Date(miliseconds);
            label = CalendarUtils.format(date, "dd. MMM. yyyy HH:mm");
            redraw();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        bundle.putInt("tag", tag);
    }

    @Override
    protected void onRestoreInstanceState(Bundle bundle) {
        // super restores date first; the time dialog below is built from it, falling back to the
        // preference when it is null.
        super.onRestoreInstanceState(bundle);
        tag = Bundles.getInt(bundle, "tag", 0);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date != null ? date : Application.App.getPreferences().getFilterEventFrom());
        timePickerDialogFrom = TimePickerDialog.newInstance(this, calendar.get(Calendar.HOUR_OF_DAY),
                calendar.get(Calendar.MINUTE), true);
    }
}
