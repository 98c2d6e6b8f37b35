/*
 * Gson-mapped holder of one nested object whose JSON key contains a dot. It is shared by
 * `SessionStatus` and `ErrorMessage` as their `additionalInfo`.
 */
package com.pelmebex.blogit.client.photos.json;

import com.google.gson.annotations.SerializedName;

public class AdditionalInfo {
    /**
     * A dot cannot appear in a Java identifier, so this annotation is the only link between the
     * dotted key and the field. The string must match the server's key exactly.
     */
    @SerializedName("uploader_service.GoogleRupioAdditionalInfo")
    private UploaderServiceGoogleRupioAdditionalInfo uploaderServiceGoogleRupioAdditionalInfo;

    public UploaderServiceGoogleRupioAdditionalInfo getUploaderServiceGoogleRupioAdditionalInfo() {
        return this.uploaderServiceGoogleRupioAdditionalInfo;
    }

    public void setUploaderServiceGoogleRupioAdditionalInfo(UploaderServiceGoogleRupioAdditionalInfo uploaderServiceGoogleRupioAdditionalInfo) {
        this.uploaderServiceGoogleRupioAdditionalInfo = uploaderServiceGoogleRupioAdditionalInfo;
    }
}
