/*
 * Gson-mapped per-blog details for the calling user, reached through
 * `BlogUserInfo.getBlogUserInfoDetail()`. Every field is a nullable wrapper or string that stays
 * null when the JSON omits its key. The class keeps no logic beyond plain getters and setters.
 */
package com.pelmebex.blogit.client.blogger3.json;

import com.google.gson.annotations.SerializedName;

public class BlogUserInfoDetail {
    @SerializedName("blogId")
    private String blogId;
    /**
     * A `Boolean` wrapper, so a missing key gives null rather than false. Unboxing it straight
     * into a `boolean` would throw `NullPointerException`.
     */
    @SerializedName("hasAdminAccess")
    private Boolean hasAdminAccess;
    @SerializedName("kind")
    private String kind;
    @SerializedName("photosAlbumKey")
    private String photosAlbumKey;
    /**
     * The role is kept as the raw string the server sends. No mapping to fixed values happens
     * here, so unknown roles pass through unchanged.
     */
    @SerializedName("role")
    private String role;
    @SerializedName("userId")
    private String userId;

    public String getBlogId() {
        return this.blogId;
    }

    public Boolean getHasAdminAccess() {
        return this.hasAdminAccess;
    }

    public String getKind() {
        return this.kind;
    }

    public String getPhotosAlbumKey() {
        return this.photosAlbumKey;
    }

    public String getRole() {
        return this.role;
    }

    public String getUserId() {
        return this.userId;
    }

    public void setBlogId(String blogId) {
        this.blogId = blogId;
    }

    public void setHasAdminAccess(Boolean hasAdminAccess) {
        this.hasAdminAccess = hasAdminAccess;
    }

    public void setKind(String kind) {
        this.kind = kind;
    }

    public void setPhotosAlbumKey(String photosAlbumKey) {
        this.photosAlbumKey = photosAlbumKey;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
