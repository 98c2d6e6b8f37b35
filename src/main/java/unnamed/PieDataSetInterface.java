/*
 * Adds twelve accessors to IDataSet of PieEntry: three int, three boolean and six float.
 */
package unnamed;

import com.github.mikephil.charting.data.PieEntry;

public interface PieDataSetInterface extends IDataSet<PieEntry> {
    int N0();
    int J0();
    int p();
    boolean D();
    float a();
    float b();
    float o();
    float L();
    float X();
    boolean Q();
    boolean v0();
    float e0();
}
