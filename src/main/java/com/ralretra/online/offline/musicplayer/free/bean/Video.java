package com.ralretra.online.offline.musicplayer.free.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Video data that can be passed in a Parcel. All four fields are nullable strings.
 */
public final class Video implements Parcelable{
    public String id;
    public String title;
    public String artist;
    public String pic;

    public static final Creator<Video> CREATOR = new Creator<Video>() {
        @Override
        public Video createFromParcel(Parcel in) {
            return new Video(in);
        }

        @Override
        public Video[] newArray(int size) {
            return new Video[size];
        }
    };

    public Video(){

    }

    /**
     * Reads fields in the same order writeToParcel writes them.
     */
    protected Video(Parcel in) {
        id = in.readString();
        title = in.readString();
        artist = in.readString();
        pic = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(title);
        dest.writeString(artist);
        dest.writeString(pic);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
