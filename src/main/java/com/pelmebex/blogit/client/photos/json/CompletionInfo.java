/*
 * Gson-mapped completion report, reached through `UploaderServiceGoogleRupioAdditionalInfo`. It
 * holds a status string and the per-item details.
 */
package com.pelmebex.blogit.client.photos.json;

import com.google.gson.annotations.SerializedName;

public class CompletionInfo {
    @SerializedName("customerSpecificInfo")
    private CustomerSpecificInfo customerSpecificInfo;
    /**
     * The status is kept as the raw string. Any decision on success or failure has to compare it
     * against the server's values elsewhere.
     */
    @SerializedName("status")
    private String status;

    public CustomerSpecificInfo getCustomerSpecificInfo() {
        return this.customerSpecificInfo;
    }

    public String getStatus() {
        return this.status;
    }

    public void setCustomerSpecificInfo(CustomerSpecificInfo customerSpecificInfo) {
        this.customerSpecificInfo = customerSpecificInfo;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
