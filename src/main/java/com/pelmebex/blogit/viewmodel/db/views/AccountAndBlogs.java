/*
 * Carries an account's identity and its blog list across a Parcel. The parcel constructor reads
 * fields in exactly the order writeToParcel writes them: four strings, a blog count, then id and
 * title for each blog. The two methods must therefore change together. CREATOR is how the platform
 * rebuilds the object.
 */
package com.pelmebex.blogit.viewmodel.db.views;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * An account with the titles of its blogs, handed to the account picker as a Parcelable.
 */
public class AccountAndBlogs implements Parcelable {
    public String id;
    public String name;
    public String email;
    public String pictureURL;
    public List<BlogTitle> blogs = new ArrayList<>();

    public AccountAndBlogs() {
    }

    protected AccountAndBlogs(Parcel in) {
        id = in.readString();
        name = in.readString();
        email = in.readString();
        pictureURL = in.readString();
        int count = in.readInt();
        // Each blog is rebuilt field by field, since BlogTitle is not Parcelable itself.
        for (int i = 0; i < count; i++) {
            BlogTitle blog = new BlogTitle();
            blog.id = in.readString();
            blog.title = in.readString();
            blogs.add(blog);
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(email);
        dest.writeString(pictureURL);
        // A null list is written as zero blogs, so it reads back as an empty list, not null.
        int count = blogs == null ? 0 : blogs.size();
        dest.writeInt(count);
        for (int i = 0; i < count; i++) {
            dest.writeString(blogs.get(i).id);
            dest.writeString(blogs.get(i).title);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<AccountAndBlogs> CREATOR = new Creator<AccountAndBlogs>() {
        @Override
        public AccountAndBlogs createFromParcel(Parcel in) {
            return new AccountAndBlogs(in);
        }

        @Override
        public AccountAndBlogs[] newArray(int size) {
            return new AccountAndBlogs[size];
        }
    };
}
