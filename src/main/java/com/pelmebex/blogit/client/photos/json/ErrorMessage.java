/*
 * Gson-mapped error body inside `UploadRequestResponse`. It holds a reason string, an upload id
 * and the same `AdditionalInfo` chain that `SessionStatus` carries.
 */
package com.pelmebex.blogit.client.photos.json;

import com.google.gson.annotations.SerializedName;

public class ErrorMessage {
    @SerializedName("additionalInfo")
    private AdditionalInfo additionalInfo;
    @SerializedName("reason")
    private String reason;
    /**
     * The server key is snake case, and this annotation maps it to the camelCase field. The same
     * mapping appears in `SessionStatus`.
     */
    @SerializedName("upload_id")
    private String uploadId;

    public AdditionalInfo getAdditionalInfo() {
        return this.additionalInfo;
    }

    public String getReason() {
        return this.reason;
    }

    public String getUploadId() {
        return this.uploadId;
    }

    public void setAdditionalInfo(AdditionalInfo additionalInfo) {
        this.additionalInfo = additionalInfo;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public void setUploadId(String uploadId) {
        this.uploadId = uploadId;
    }
}
