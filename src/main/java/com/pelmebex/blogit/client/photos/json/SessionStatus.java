/*
 * Gson-mapped upload session state inside `UploadRequestResponse`. It holds the state string, the
 * upload id, the per-field transfers and the `AdditionalInfo` chain that leads to the completion
 * details.
 */
package com.pelmebex.blogit.client.photos.json;

import java.util.List;

import com.google.gson.annotations.SerializedName;

public class SessionStatus {
    @SerializedName("additionalInfo")
    private AdditionalInfo additionalInfo;
    /**
     * Null when the response has no `externalFieldTransfers` key, not an empty list, so loop only
     * after a null check.
     */
    @SerializedName("externalFieldTransfers")
    private List<ExternalFieldTransfer> externalFieldTransfers = null;
    /**
     * The session state is a raw string with no enum mapping. Comparing it against the server's
     * values is left to callers.
     */
    @SerializedName("state")
    private String state;
    @SerializedName("upload_id")
    private String uploadId;

    public AdditionalInfo getAdditionalInfo() {
        return this.additionalInfo;
    }

    public List<ExternalFieldTransfer> getExternalFieldTransfers() {
        return this.externalFieldTransfers;
    }

    public String getState() {
        return this.state;
    }

    public String getUploadId() {
        return this.uploadId;
    }

    public void setAdditionalInfo(AdditionalInfo additionalInfo) {
        this.additionalInfo = additionalInfo;
    }

    public void setExternalFieldTransfers(List<ExternalFieldTransfer> externalFieldTransfers) {
        this.externalFieldTransfers = externalFieldTransfers;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setUploadId(String uploadId) {
        this.uploadId = uploadId;
    }
}
