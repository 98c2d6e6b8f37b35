/*
 * Gson-mapped status of one external field transfer, listed in
 * `SessionStatus.getExternalFieldTransfers()`. It reports byte totals, a content type, a name, a
 * status string and put details. All members are nullable references.
 */
package com.pelmebex.blogit.client.photos.json;

import com.google.gson.annotations.SerializedName;

public class ExternalFieldTransfer {
    /**
     * Both byte counters are `Integer`, which caps them at 2,147,483,647 bytes. A larger value in
     * the JSON fails decoding of the whole response.
     */
    @SerializedName("bytesTotal")
    private Integer bytesTotal;
    /**
     * May be null independently of `bytesTotal`. Any ratio such as 512 / 2048 = 0.25 needs a null
     * check on both and a guard against a total of 0.
     */
    @SerializedName("bytesTransferred")
    private Integer bytesTransferred;
    /**
     * Maps the snake-case `content_type` key onto the camelCase field.
     */
    @SerializedName("content_type")
    private String contentType;
    @SerializedName("name")
    private String name;
    @SerializedName("putInfo")
    private PutInfo putInfo;
    @SerializedName("status")
    private String status;

    public Integer getBytesTotal() {
        return this.bytesTotal;
    }

    public Integer getBytesTransferred() {
        return this.bytesTransferred;
    }

    public String getContentType() {
        return this.contentType;
    }

    public String getName() {
        return this.name;
    }

    public PutInfo getPutInfo() {
        return this.putInfo;
    }

    public String getStatus() {
        return this.status;
    }

    public void setBytesTotal(Integer bytesTotal) {
        this.bytesTotal = bytesTotal;
    }

    public void setBytesTransferred(Integer bytesTransferred) {
        this.bytesTransferred = bytesTransferred;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPutInfo(PutInfo putInfo) {
        this.putInfo = putInfo;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
