package com.pelmebex.blogit.client.photos.json;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The fields of an upload session: the file first, then the inlined values.
 */
public class CreateSessionRequest {
    @SerializedName("fields")
    private List<Field> fields;

    public List<Field> getFields() {
        return this.fields;
    }

    public void setFields(List<Field> fields) {
        this.fields = fields;
    }
}
