/*
 * Gson-mapped reply to an upload request, carrying an error message, a session status, or both.
 * The class does not enforce that only one is present, so a caller has to null-check each.
 */
package com.pelmebex.blogit.client.photos.json;

import com.google.gson.annotations.SerializedName;

public class UploadRequestResponse {
    @SerializedName("errorMessage")
    private ErrorMessage errorMessage;
    @SerializedName("sessionStatus")
    private SessionStatus sessionStatus;

    public ErrorMessage getErrorMessage() {
        return this.errorMessage;
    }

    public SessionStatus getSessionStatus() {
        return this.sessionStatus;
    }

    public void setErrorMessage(ErrorMessage errorMessage) {
        this.errorMessage = errorMessage;
    }

    public void setSessionStatus(SessionStatus sessionStatus) {
        this.sessionStatus = sessionStatus;
    }
}
