package com.pelmebex.blogit.client.blogger3.json;

import unnamed.Key;

/**
 * <p>JSON model containing a user's blog details</p>
 *
 */
@SuppressWarnings("javadoc")
public class BlogUserInfoList {

  /**
   * The list of blogs for this user.
   */
  @Key("blogUserInfos")
  private java.util.List<BlogUserInfo> blogUserInfos;

  /**
   * The kind for the resource.
   */
  @Key("kind")
  private java.lang.String kind;

  /**
   * The list of blogs for this user.
   * @return value or {@code null} for none
   */
  public java.util.List<BlogUserInfo> getBlogUserInfos() {
    // Returns the stored reference directly; editing it changes this model's blog list.
    return blogUserInfos;
  }

  /**
   * The kind for the resource.
   * @return value or {@code null} for none
   */
  public java.lang.String getKind() {
    return kind;
  }

  /**
   * The list of blogs for this user.
   * @param blogUserInfos blogUserInfos or {@code null} for none
   */
  public void setBlogUserInfos(java.util.List<BlogUserInfo> blogUserInfos) {
    // Keeps the caller's list reference, so later edits to that list show through the getter.
    this.blogUserInfos = blogUserInfos;
  }

  /**
   * The kind for the resource.
   * @param kind kind or {@code null} for none
   */
  public void setKind(java.lang.String kind) {
    this.kind = kind;
  }

}
