package unnamed;

import com.github.mikephil.charting.data.BarEntry;

//BarEntry -> String
public abstract class EntryValueFormatter {
    /**
     * Subclasses format only a float; getFormattedValue passes in the entry's c() value.
     */
    public abstract String formatValue(float value);

    public String getFormattedValue(BarEntry entry) {
        return formatValue(entry.c());
    }
}
