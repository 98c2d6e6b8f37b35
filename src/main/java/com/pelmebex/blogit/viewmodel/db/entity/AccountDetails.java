package com.pelmebex.blogit.viewmodel.db.entity;

/**
 * Row of the AccountDetails table: id is the account name (e-mail), profileId the author profile
 * that posts and comments carry in authorProfileId.
 */
public class AccountDetails {
    public String id;
    public String profileId;
    public String etag;
    public String name;
    public String pictureURL;
}
