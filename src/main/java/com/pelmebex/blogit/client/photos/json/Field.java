/*
 * Gson-mapped field holder with an external part and an inlined part. Either stays null when its
 * key is missing.
 */
package com.pelmebex.blogit.client.photos.json;

import com.google.gson.annotations.SerializedName;

public class Field {
    @SerializedName("external")
    private External external;
    @SerializedName("inlined")
    private Inlined inlined;

    public External getExternal() {
        return this.external;
    }

    public Inlined getInlined() {
        return this.inlined;
    }

    public void setExternal(External external) {
        this.external = external;
    }

    public void setInlined(Inlined inlined) {
        this.inlined = inlined;
    }
}
