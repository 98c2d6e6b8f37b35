/*
 * Holds a profile photo's src URL and raw size attributes, and derives a usable full-size photo
 * URL from them.
 */
package com.pelmebex.blogit.client.blogger2.model;

import com.tickaroo.tikxml.annotation.Attribute;
import com.tickaroo.tikxml.annotation.Xml;

import unnamed.MessageBuilder;
import unnamed.StringTypeConverter;

@Xml
public class ProfilePhoto {

    @Attribute(converter = StringTypeConverter.class, name = "src")
    public String profilePhotoUrl;

    @Attribute(name = "height")
    public String height;

    @Attribute(name = "width")
    public String width;


    public String getProfilePhoto() {

        String photoUrl = null;

        if (profilePhotoUrl != null) {
            if (profilePhotoUrl.startsWith("//")) {
                photoUrl = MessageBuilder.concat("https:").append(profilePhotoUrl).toString();
            } else if (!profilePhotoUrl.contains("blogblog.com/img/")) {
                photoUrl = profilePhotoUrl;
            }
        }

        // Missing URLs and three exact fixed URLs all yield null. This check runs before size
        // rewriting, so it compares the URL as received.
        if (photoUrl == null || photoUrl.equals("https://lh3.googleusercontent.com/zFdxGE77vvD2w5xHy6jkVuElKv-U9_9qLkRYK8OnbDeJPtjSZ82UPq5w6hJ-SA=s35") ||
                photoUrl.equals("https://lh3.googleusercontent.com/zFdxGE77vvD2w5xHy6jkVuElKv-U9_9qLkRYK8OnbDeJPtjSZ82UPq5w6hJ-SA=s512") ||
                photoUrl.equals("https://www.blogger.com/img/blogger_logo_round_35.png")) {
            photoUrl = null;
        }

        if (photoUrl != null) {

            photoUrl = photoUrl.replace("/s32-c/", "/s512-c/");
            photoUrl = photoUrl.replace("/s35-c/", "/s512-c/");
            photoUrl = photoUrl.replace("/s35/", "/s512/");
            photoUrl = photoUrl.replace("/s113/", "/s512/");
            photoUrl = photoUrl.replace("/s32/", "/s512/");
            photoUrl = photoUrl.replace("=s35", "=s512");
        }
        return photoUrl;
    }
}
