/*
 * Gson-mapped object found under the dotted key in `AdditionalInfo`, holding completion details
 * and rejection details. Each is null when its key is missing, and `getCompletionInfo()` is the
 * step that leads on to `CustomerSpecificInfo`.
 */
package com.pelmebex.blogit.client.photos.json;

import com.google.gson.annotations.SerializedName;

public class UploaderServiceGoogleRupioAdditionalInfo {
    @SerializedName("completionInfo")
    private CompletionInfo completionInfo;
    @SerializedName("requestRejectedInfo")
    private RequestRejectedInfo requestRejectedInfo;

    public CompletionInfo getCompletionInfo() {
        return this.completionInfo;
    }

    public RequestRejectedInfo getRequestRejectedInfo() {
        return this.requestRejectedInfo;
    }

    public void setCompletionInfo(CompletionInfo completionInfo) {
        this.completionInfo = completionInfo;
    }

    public void setRequestRejectedInfo(RequestRejectedInfo requestRejectedInfo) {
        this.requestRejectedInfo = requestRejectedInfo;
    }
}
