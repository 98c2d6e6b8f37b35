/*
 * Gson-mapped details of one uploaded photo, found under
 * `CompletionInfo.getCustomerSpecificInfo()`. The path runs from `UploadRequestResponse` through
 * `SessionStatus` or `ErrorMessage`, then `AdditionalInfo`, then
 * `UploaderServiceGoogleRupioAdditionalInfo`, then `CompletionInfo`. All fields use wrapper or
 * reference types, so any key the server leaves out reads as null. Gson fills the fields directly
 * by reflection, so the getters and setters play no part in decoding. Numeric fields fail the
 * whole response when a value does not fit their type.
 */
package com.pelmebex.blogit.client.photos.json;

import java.util.List;

import com.google.gson.annotations.SerializedName;

public class CustomerSpecificInfo {
    @SerializedName("albumMediaKey")
    private String albumMediaKey;
    @SerializedName("albumPageUrl")
    private String albumPageUrl;
    /**
     * This key is all lower case while its neighbours, such as `albumMediaKey`, are camelCase.
     * Gson compares keys case-sensitively, so the string must stay exactly as written.
     */
    @SerializedName("albumid")
    private String albumid;
    /**
     * `Boolean` wrappers, so a missing key gives null. Unboxing in a condition such as `if
     * (info.getAutoDownsized())` throws `NullPointerException` in that case.
     */
    @SerializedName("autoDownsized")
    private Boolean autoDownsized;
    @SerializedName("autoEnhance")
    private Boolean autoEnhance;
    @SerializedName("description")
    private String description;
    /**
     * `Integer` fields such as height, width, `imageVersion` and rotation reject a fractional or
     * out-of-range JSON number. A value like 12.5 throws `JsonSyntaxException` and loses the whole
     * response.
     */
    @SerializedName("height")
    private Integer height;
    @SerializedName("imageVersion")
    private Integer imageVersion;
    /**
     * The getter is named `getIsPhotoDeduped`, but Gson reads the field and its annotation, not
     * accessor names. Renaming the getter does not affect decoding.
     */
    @SerializedName("isPhotoDeduped")
    private Boolean isPhotoDeduped;
    @SerializedName("kind")
    private String kind;
    @SerializedName("mimeType")
    private String mimeType;
    @SerializedName("photoMediaKey")
    private String photoMediaKey;
    @SerializedName("photoPageUrl")
    private String photoPageUrl;
    @SerializedName("photoid")
    private String photoid;
    /**
     * A `Double`, so both whole and fractional JSON numbers decode. A whole value such as 3
     * arrives as 3.0.
     */
    @SerializedName("position")
    private Double position;
    @SerializedName("rotation")
    private Integer rotation;
    /**
     * Kept as the raw string the server sends. No decoding or length check happens here.
     */
    @SerializedName("sha512")
    private String sha512;
    /**
     * With `Object` as the element type, Gson picks natural types. JSON objects become
     * `LinkedTreeMap`, arrays become `ArrayList`, numbers become `Double`, and strings and
     * booleans keep their types. The list is null when the key is absent.
     */
    @SerializedName("shapes")
    private List<Object> shapes = null;
    /**
     * Decoded as a `Double`. Whole numbers above 2^53 (9,007,199,254,740,992) cannot all be held
     * exactly, so a very large integer timestamp may lose its last digits.
     */
    @SerializedName("timestamp")
    private Double timestamp;
    @SerializedName("title")
    private String title;
    @SerializedName("url")
    private String url;
    @SerializedName("username")
    private String username;
    @SerializedName("width")
    private Integer width;

    /**
     * The getters return the stored values with no defaults, so every one can return null.
     */
    public String getAlbumMediaKey() {
        return this.albumMediaKey;
    }

    public String getAlbumPageUrl() {
        return this.albumPageUrl;
    }

    public String getAlbumid() {
        return this.albumid;
    }

    public Boolean getAutoDownsized() {
        return this.autoDownsized;
    }

    public Boolean getAutoEnhance() {
        return this.autoEnhance;
    }

    public String getDescription() {
        return this.description;
    }

    public Integer getHeight() {
        return this.height;
    }

    public Integer getImageVersion() {
        return this.imageVersion;
    }

    public Boolean getIsPhotoDeduped() {
        return this.isPhotoDeduped;
    }

    public String getKind() {
        return this.kind;
    }

    public String getMimeType() {
        return this.mimeType;
    }

    public String getPhotoMediaKey() {
        return this.photoMediaKey;
    }

    public String getPhotoPageUrl() {
        return this.photoPageUrl;
    }

    public String getPhotoid() {
        return this.photoid;
    }

    public Double getPosition() {
        return this.position;
    }

    public Integer getRotation() {
        return this.rotation;
    }

    public String getSha512() {
        return this.sha512;
    }

    /**
     * Returns the stored list itself, not a copy. Changes a caller makes to it are seen by later
     * readers of this object.
     */
    public List<Object> getShapes() {
        return this.shapes;
    }

    public Double getTimestamp() {
        return this.timestamp;
    }

    public String getTitle() {
        return this.title;
    }

    public String getUrl() {
        return this.url;
    }

    public String getUsername() {
        return this.username;
    }

    public Integer getWidth() {
        return this.width;
    }

    /**
     * The setters store their argument without validation. A null clears the value.
     */
    public void setAlbumMediaKey(String albumMediaKey) {
        this.albumMediaKey = albumMediaKey;
    }

    public void setAlbumPageUrl(String albumPageUrl) {
        this.albumPageUrl = albumPageUrl;
    }

    public void setAlbumid(String albumid) {
        this.albumid = albumid;
    }

    public void setAutoDownsized(Boolean autoDownsized) {
        this.autoDownsized = autoDownsized;
    }

    public void setAutoEnhance(Boolean autoEnhance) {
        this.autoEnhance = autoEnhance;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setHeight(Integer height) {
        this.height = height;
    }

    public void setImageVersion(Integer imageVersion) {
        this.imageVersion = imageVersion;
    }

    public void setIsPhotoDeduped(Boolean isPhotoDeduped) {
        this.isPhotoDeduped = isPhotoDeduped;
    }

    public void setKind(String kind) {
        this.kind = kind;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public void setPhotoMediaKey(String photoMediaKey) {
        this.photoMediaKey = photoMediaKey;
    }

    public void setPhotoPageUrl(String photoPageUrl) {
        this.photoPageUrl = photoPageUrl;
    }

    public void setPhotoid(String photoid) {
        this.photoid = photoid;
    }

    public void setPosition(Double position) {
        this.position = position;
    }

    public void setRotation(Integer rotation) {
        this.rotation = rotation;
    }

    public void setSha512(String sha512) {
        this.sha512 = sha512;
    }

    public void setShapes(List<Object> shapes) {
        this.shapes = shapes;
    }

    public void setTimestamp(Double timestamp) {
        this.timestamp = timestamp;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setWidth(Integer width) {
        this.width = width;
    }
}
