/*
 * Gson-mapped request body made of a create-session request and a protocol version string. Gson
 * omits null fields when serializing by default, so an unset field is left out of the JSON, not
 * sent as null.
 */
package com.pelmebex.blogit.client.photos.json;

import com.google.gson.annotations.SerializedName;

public class UploadRequest {
    @SerializedName("createSessionRequest")
    private CreateSessionRequest createSessionRequest;
    /**
     * Kept as a string, so whatever text is set is sent as it stands, with no check on its format.
     */
    @SerializedName("protocolVersion")
    private String protocolVersion;

    public CreateSessionRequest getCreateSessionRequest() {
        return this.createSessionRequest;
    }

    public String getProtocolVersion() {
        return this.protocolVersion;
    }

    public void setCreateSessionRequest(CreateSessionRequest createSessionRequest) {
        this.createSessionRequest = createSessionRequest;
    }

    public void setProtocolVersion(String protocolVersion) {
        this.protocolVersion = protocolVersion;
    }
}
