/*
 * Gson-mapped description of an external field, with a file name, a name, an empty `Put` object
 * and a byte size.
 */
package com.pelmebex.blogit.client.photos.json;

import com.google.gson.annotations.SerializedName;

public class External {
    @SerializedName("filename")
    private String filename;
    @SerializedName("name")
    private String name;
    @SerializedName("put")
    private Put put;
    /**
     * A primitive `long` with an initializer, unlike the wrapper fields elsewhere. Gson runs the
     * implicit no-arg constructor and skips a JSON null for a primitive, so a missing or null size
     * reads as 0.
     */
    @SerializedName("size")
    private long size = 0;

    public String getFilename() {
        return this.filename;
    }

    public String getName() {
        return this.name;
    }

    public Put getPut() {
        return this.put;
    }

    public long getSize() {
        return this.size;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPut(Put put) {
        this.put = put;
    }

    public void setSize(long size) {
        this.size = size;
    }
}
