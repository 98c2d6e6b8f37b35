/*
 * Builds the dialog's view in code, stacking the date picker above a time button. Hour and minute
 * live in fields that are saved with the instance state. The time button opens TimePickerFragment,
 * which reports back through onTimePicked to update the fields and the label. The positive button
 * joins the picker's date with those fields and passes the result to the host, which is cast to
 * PostRichEditorActivity.
 */
package unnamed;

import android.app.Dialog;
import android.os.Bundle;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.pelmebex.blogit.R;
import com.pelmebex.blogit.ui.posts.PostRichEditorActivity;

import java.util.Calendar;
import java.util.Locale;

/**
 * Date and time of a scheduled post: a date picker (tomorrow at first) and a button that opens
 * TimePickerFragment for the time. Schedule hands the moment to the rich editor.
 */
public final class TimeSettingsFragment extends DialogFragment
        implements TimePickerFragment.OnTimeChangedListener {

    public DatePicker datePicker;
    public Button timeButton;
    private int hour;
    private int minute;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Calendar now = Calendar.getInstance();
        hour = now.get(Calendar.HOUR_OF_DAY);
        minute = now.get(Calendar.MINUTE);
        // A saved hour and minute override the current time, so recreating the dialog keeps the
        // user's choice.
        if (savedInstanceState != null) {
            hour = savedInstanceState.getInt("HOUR", hour);
            minute = savedInstanceState.getInt("MINUTE", minute);
        }
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);

        LinearLayout layout = new LinearLayout(requireActivity());
        layout.setOrientation(LinearLayout.VERTICAL);
        datePicker = new DatePicker(requireActivity());
        // The minimum lies just before now, so today stays pickable and earlier days are blocked.
        datePicker.setMinDate(now.getTimeInMillis() - 1000);
        // The day defaults to tomorrow while hour and minute default to now. So at 14:05 on the
        // 3rd, the dialog first offers the 4th at 14:05.
        datePicker.updateDate(tomorrow.get(Calendar.YEAR), tomorrow.get(Calendar.MONTH),
                tomorrow.get(Calendar.DAY_OF_MONTH));
        timeButton = new Button(requireActivity());
        timeButton.setOnClickListener(v -> showTimePicker());
        // Must follow the button's creation, since showTime sets the button's text.
        showTime();
        layout.addView(datePicker);
        layout.addView(timeButton);

        // Cancel has no handler, so dismissing the dialog schedules nothing.
        return new AlertDialog.Builder(requireActivity())
                .setView(layout)
                .setPositiveButton(R.string.menu_schedule, (dialog, which) ->
                        ((PostRichEditorActivity) requireActivity()).onScheduleDateSet(getScheduledTime()))
                .setNegativeButton(R.string.cancel_bt, null)
                .create();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("HOUR", hour);
        outState.putInt("MINUTE", minute);
    }

    private void showTimePicker() {
        TimePickerFragment picker = new TimePickerFragment();
        Bundle args = new Bundle();
        args.putInt("HOUR", hour);
        args.putInt("MINUTE", minute);
        picker.setArguments(args);
        // This fragment is the listener, so the chosen time lands in onTimePicked.
        picker.setOnTimeSetListener(this);
        picker.show(getParentFragmentManager(), "TIME_PICKER");
    }

    public void onTimePicked(int hour, int minute) {
        this.hour = hour;
        this.minute = minute;
        showTime();
    }

    private void showTime() {
        // Locale.US keeps ASCII digits. Each value gets two digits, so 9 and 5 show as 09:05.
        timeButton.setText(String.format(Locale.US, "%02d:%02d", hour, minute));
    }

    /**
     * The picked day at the picked hour and minute, in the device's time zone.
     */
    public long getScheduledTime() {
        Calendar at = Calendar.getInstance();
        // clear() drops the seconds and milliseconds of the current instant, so the result falls
        // exactly on the minute instead of carrying the seconds at which the dialog was confirmed.
        at.clear();
        // DatePicker's month is zero-based like Calendar's, so it passes through unchanged.
        at.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(), hour, minute);
        return at.getTimeInMillis();
    }
}
