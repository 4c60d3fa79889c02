/*
 * Plain data holder for one carousel entry: id, name, picture and subtitle as public strings, with
 * a toString that prints all four.
 */
package com.ralretra.online.offline.musicplayer.free.bean;

public final class Carousel{
    public String id;
    public String name;
    public String pic;
    public String subtitle;

    @Override
    public String toString() {
        return "Carousel{" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", pic='" + pic + '\'' +
                ", subtitle='" + subtitle + '\'' +
                '}';
    }
}
