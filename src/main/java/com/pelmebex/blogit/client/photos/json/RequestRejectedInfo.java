package com.pelmebex.blogit.client.photos.json;

import com.google.gson.annotations.SerializedName;

/**
 * Why a session request was rejected.
 */
public class RequestRejectedInfo {
    @SerializedName("reasonDescription")
    private String reasonDescription;

    public String getReasonDescription() {
        return this.reasonDescription;
    }

    public void setReasonDescription(String reasonDescription) {
        this.reasonDescription = reasonDescription;
    }
}
