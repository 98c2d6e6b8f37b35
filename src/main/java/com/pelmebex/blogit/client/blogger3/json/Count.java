/*
 * Gson-mapped entry of the `counts` list in `PageViews`, pairing a count with its time range.
 */
package com.pelmebex.blogit.client.blogger3.json;

import com.google.gson.annotations.SerializedName;

public class Count {
    /**
     * The count is held as a string, so any arithmetic needs a parse by the caller, which can fail
     * on a non-numeric value.
     */
    @SerializedName("count")
    private String count;
    @SerializedName("timeRange")
    private String timeRange;

    public String getCount() {
        return this.count;
    }

    public String getTimeRange() {
        return this.timeRange;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public void setTimeRange(String timeRange) {
        this.timeRange = timeRange;
    }
}
