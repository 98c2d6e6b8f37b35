package com.pelmebex.blogit.viewmodel.db.entity;

/**
 * Row of the PostDetails table. status: 0 draft, 1 scheduled, 2 published, 3 delete pending.
 * synced: 1 same as the server, 0 to upload, 2 uploading, -1 to check again, 3/4/5 the same
 * while being edited. Text fields start as "" so a new post compares without nulls; id stays
 * null until the server gives one, since (blogId, id) is a unique index.
 */
public class PostDetails {
    public Integer localId;
    public String blogId;
    public String id;
    public String etag = "";
    public String authorProfileId = "";
    public String authorName = "";
    public String authorImgUrl = "";
    public String title = "";
    public String content = "";
    public String metadata = "";
    public String tags = "";
    public String locationName = "";
    public double locationLat;
    public double locationLng;
    public String locationSpan = "";
    public long datePublished;
    public long dateUpdated;
    public int status;
    public int synced;
    public String postUrl = "";
    public String postImg = "";
    public String strippedContent = "";
}
