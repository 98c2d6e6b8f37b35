/*
 * Dialog fragment that shows a time picker seeded from its arguments and passes the chosen time to
 * its listener.
 */
package unnamed;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.widget.TimePicker;

import androidx.fragment.app.DialogFragment;

public class TimePickerFragment extends DialogFragment
        implements TimePickerDialog.OnTimeSetListener {

    public interface OnTimeChangedListener {
    }

    private OnTimeChangedListener listener;
    public int hour, minute;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Arguments must be set before the dialog is created; absent HOUR or MINUTE keys read as
        // 0.
        hour = getArguments().getInt("HOUR");
        minute = getArguments().getInt("MINUTE");
        // Create a new instance of TimePickerDialog and return it
        return new TimePickerDialog(getActivity(), this, hour, minute,
                DateFormat.is24HourFormat(getActivity()));
    }

    public void setOnTimeSetListener(OnTimeChangedListener listener) {
        this.listener = listener;
    }

    @Override
    public void onTimeSet(TimePicker view, int hour, int minute) {
        this.hour = hour;
        this.minute = minute;
        // The listener is cast to TimeSettingsFragment, so any other OnTimeChangedListener
        // implementation throws ClassCastException; with no listener the time is only stored.
        if (listener != null)
            ((TimeSettingsFragment) listener).onTimePicked(hour, minute);
    }
}
