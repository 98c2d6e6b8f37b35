/*
 * Chart data provider that also returns all of its data as one CombinedData.
 */
package unnamed;

import com.github.mikephil.charting.data.CombinedData;

public interface CombinedDataProvider extends ChartDataProvider {

    CombinedData getCombinedData();
}
