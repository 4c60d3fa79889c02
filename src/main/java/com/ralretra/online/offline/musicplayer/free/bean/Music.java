/*
 * Track record that Android can pass between components as a Parcel. writeToParcel, the Parcel
 * constructor and readFromParcel all handle the six strings in one fixed order: id, title, author,
 * pic, url, lrc. That order must stay the same in all three, or values land in the wrong fields.
 * clone builds a separate instance with the same field values.
 */
package com.ralretra.online.offline.musicplayer.free.bean;

import android.os.Parcel;
import android.os.Parcelable;

public final class Music implements Parcelable{
    public String id;
    public String title;
    public String author;
    public String pic;
    public String url;
    public String lrc;

    /**
     * Parcelable requires this static CREATOR; it rebuilds a Music through the Parcel constructor
     * and makes typed arrays of the requested size.
     */
    public static final Creator<Music> CREATOR = new Creator<Music>() {
        @Override
        public Music createFromParcel(Parcel in) {
            return new Music(in);
        }

        @Override
        public Music[] newArray(int size) {
            return new Music[size];
        }
    };

    public Music(){

    }

    protected Music(Parcel in) {
        id = in.readString();
        title = in.readString();
        author = in.readString();
        pic = in.readString();
        url = in.readString();
        lrc = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(title);
        dest.writeString(author);
        dest.writeString(pic);
        dest.writeString(url);
        dest.writeString(lrc);
    }
    /**
     * Refills this existing instance from a Parcel, reading in the same order that writeToParcel
     * writes.
     */
    public void readFromParcel(Parcel in){
        id = in.readString();
        title = in.readString();
        author = in.readString();
        pic = in.readString();
        url = in.readString();
        lrc = in.readString();
    }
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return "Music{" +
                "id='" + id + '\'' +
                ", title='" + title + '\'' +
                ", author='" + author + '\'' +
                ", pic='" + pic + '\'' +
                ", url='" + url + '\'' +
                ", lrc='" + lrc + '\'' +
                '}';
    }

    @Override
    public Music clone() {
        // Uses the no-arg constructor rather than Object.clone; the strings are shared references,
        // which is harmless because String is immutable.
        Music music = new Music();
        music.id = id;
        music.title = title;
        music.author = author;
        music.pic = pic;
        music.url = url;
        music.lrc = lrc;
        return music;
    }
}
