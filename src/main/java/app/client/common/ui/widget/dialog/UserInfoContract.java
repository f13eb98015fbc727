/*
 * Builds a three-wheel date picker from NumberPickers. The shorter constructors chain to the
 * three-argument one. That constructor sets the year range, starts all wheels at today's date with
 * the year clamped into the range, and calls updateDays so that the day wheel's maximum fits the
 * starting month. The year and month change listeners run updateDays again. Confirm and cancel
 * dismiss the dialog first and then call the listener, and the month passed to it runs from 1 to
 * 12, not Calendar's 0 to 11.
 */
package app.client.common.ui.widget.dialog;

import android.content.Context;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.hjq.base.BaseDialog;
import com.nortero.thoth.R;

import java.util.Calendar;

/**
 * A date picker dialog: year, month (1-12) and day wheels over a range of years, starting at
 * today's date (kept inside the range).
 */
public final class UserInfoContract {

    public interface UserInfoListener {
        void onSelected(BaseDialog dialog, int year, int month, int day);

        default void onCancel(BaseDialog dialog) {
        }
    }

    public static final class Builder extends BaseDialog.Builder<Builder> {

        private final TextView titleView;
        private final NumberPicker yearPicker;
        private final NumberPicker monthPicker;
        private final NumberPicker dayPicker;
        private UserInfoListener listener;

        /**
         * Years from 100 years ago up to this year.
         */
        public Builder(Context context) {
            // The start year is this year minus 100, so the range covers 101 years.
            this(context, Calendar.getInstance().get(Calendar.YEAR) - 100);
        }

        /**
         * Years from startYear up to this year.
         */
        public Builder(Context context, int startYear) {
            this(context, startYear, Calendar.getInstance().get(Calendar.YEAR));
        }

        public Builder(Context context, int startYear, int endYear) {
            super(context);
            setContentView(R.layout.dialog_date);
            titleView = findViewById(R.id.tv_date_title);
            yearPicker = findViewById(R.id.np_date_year);
            monthPicker = findViewById(R.id.np_date_month);
            dayPicker = findViewById(R.id.np_date_day);

            Calendar today = Calendar.getInstance();
            yearPicker.setMinValue(startYear);
            yearPicker.setMaxValue(endYear);
            // Clamps today's year into the range: if the range ends before this year the wheel
            // starts at endYear, and if it begins after this year it starts at startYear.
            yearPicker.setValue(Math.max(startYear, Math.min(endYear, today.get(Calendar.YEAR))));
            monthPicker.setMinValue(1);
            monthPicker.setMaxValue(12);
            // Calendar.MONTH counts from 0, so adding 1 matches the wheel's 1 to 12 values.
            monthPicker.setValue(today.get(Calendar.MONTH) + 1);
            dayPicker.setMinValue(1);
            // updateDays runs before the day is set, so the maximum already belongs to the
            // starting month and today's day of the month fits within it.
            updateDays();
            dayPicker.setValue(today.get(Calendar.DAY_OF_MONTH));
            // A year change alters the day count only for February, through leap years; a month
            // change can shrink the maximum, for example from 31 in March to 30 in April.
            yearPicker.setOnValueChangedListener((picker, oldVal, newVal) -> updateDays());
            monthPicker.setOnValueChangedListener((picker, oldVal, newVal) -> updateDays());

            findViewById(R.id.tv_ui_cancel).setOnClickListener(v -> {
                BaseDialog dialog = getDialog();
                dismiss();
                if (listener != null) {
                    listener.onCancel(dialog);
                }
            });
            findViewById(R.id.tv_ui_confirm).setOnClickListener(v -> {
                BaseDialog dialog = getDialog();
                dismiss();
                if (listener != null) {
                    listener.onSelected(dialog, yearPicker.getValue(), monthPicker.getValue(), dayPicker.getValue());
                }
            });
        }

        /**
         * Limits the day wheel to the days of the chosen month.
         */
        private void updateDays() {
            Calendar calendar = Calendar.getInstance();
            // clear() drops today's fields, so only the year, the month and day 1 define the date.
            // Without it, a calendar at the 31st set to February would roll over into March and
            // report 31 days.
            calendar.clear();
            // Converts the wheel's 1 to 12 month back to Calendar's 0-based month.
            calendar.set(yearPicker.getValue(), monthPicker.getValue() - 1, 1);
            // getActualMaximum gives 28 or 29 for February depending on the leap year, and 30 or
            // 31 for the other months.
            dayPicker.setMaxValue(calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
        }

        public Builder setTitle(String title) {
            titleView.setText(title);
            return this;
        }

        public Builder setListener(UserInfoListener listener) {
            this.listener = listener;
            return this;
        }
    }
}
