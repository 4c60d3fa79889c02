/*
 * Turns server JSON into lists of the app's bean objects. Named fields are copied with opt
 * lookups, so absent keys become empty strings instead of errors. Each list parser walks its array
 * in order, catches any exception, and returns whatever it had built by then. parseMediaType alone
 * writes shared state: it stores the root media_type in StateHolder, and
 * RequestParams.addCommonParams later adds that value to the parameters it fills.
 */
package com.ralretra.online.offline.musicplayer.free.net;

import com.ralretra.online.offline.musicplayer.free.bean.Album;
import com.ralretra.online.offline.musicplayer.free.bean.Artist;
import com.ralretra.online.offline.musicplayer.free.bean.Carousel;
import com.ralretra.online.offline.musicplayer.free.bean.Music;
import com.ralretra.online.offline.musicplayer.free.bean.Playlist;
import com.ralretra.online.offline.musicplayer.free.bean.Rank;
import com.ralretra.online.offline.musicplayer.free.bean.Video;
import com.ralretra.online.offline.musicplayer.free.util.StateHolder;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public final class JsonParser {
    /**
     * Invalid JSON throws before setMediaType runs, which leaves the stored media type unchanged;
     * valid JSON without a media_type key stores an empty string.
     */
    public static void parseMediaType(String data) {
        try {
            final JSONObject rootObject = new JSONObject(data);
            final String mediaType = rootObject.optString("media_type");
            StateHolder.getInstance().setMediaType(mediaType);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * For [{"id":"7","name":"Top"}] this returns one Carousel with id "7", name "Top", and empty
     * pic and subtitle; a null array throws on length() and yields an empty list.
     */
    public static ArrayList<Carousel> parseCarousels(JSONArray carousels) {
        final ArrayList<Carousel> array = new ArrayList<Carousel>();
        try {
            final int count = carousels.length();
            for (int i = 0; i < count; i++) {
                // optJSONObject gives null for an element that is not an object, so the next line
                // throws and the catch returns only the carousels before that element.
                final JSONObject object = carousels.optJSONObject(i);
                final Carousel carousel = new Carousel();
                carousel.id = object.optString("id");
                carousel.name = object.optString("name");
                carousel.pic = object.optString("pic");
                carousel.subtitle = object.optString("subtitle");
                array.add(carousel);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return array;
    }

    /**
     * A track missing its url or lrc key is still added, with those fields set to empty strings,
     * so players must check for empty values themselves.
     */
    public static ArrayList<Music> parseMusics(JSONArray musics) {
        final ArrayList<Music> array = new ArrayList<Music>();
        try {
            final int count = musics.length();
            for (int i = 0; i < count; i++) {
                final JSONObject object = musics.optJSONObject(i);
                final Music music = new Music();
                music.id = object.optString("id");
                music.title = object.optString("title");
                music.author = object.optString("author");
                music.pic = object.optString("pic");
                music.url = object.optString("url");
                music.lrc = object.optString("lrc");
                array.add(music);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return array;
    }

    public static ArrayList<Video> parseVideos(JSONArray videos) {
        final ArrayList<Video> array = new ArrayList<Video>();
        try {
            final int count = videos.length();
            for (int i = 0; i < count; i++) {
                final JSONObject object = videos.optJSONObject(i);
                final Video video = new Video();
                video.id = object.optString("id");
                video.title = object.optString("title");
                video.artist = object.optString("artist");
                // The picture comes from the nested thumbnails object's standard entry; a video
                // without thumbnails throws here, and parsing stops there, so later videos are
                // dropped as well.
                video.pic = object.optJSONObject("thumbnails").optString("standard");
                array.add(video);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return array;
    }

    /**
     * Same per-element handling as carousels, with an extra author field.
     */
    public static ArrayList<Album> parseAlbums(JSONArray albums) {
        final ArrayList<Album> array = new ArrayList<Album>();
        try {
            final int count = albums.length();
            for (int i = 0; i < count; i++) {
                final JSONObject object = albums.optJSONObject(i);
                final Album album = new Album();
                album.id = object.optString("id");
                album.name = object.optString("name");
                album.author = object.optString("author");
                album.pic = object.optString("pic");
                album.subtitle = object.optString("subtitle");
                array.add(album);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return array;
    }

    /**
     * Playlists and ranks read the same four keys: id, pic, name and subtitle.
     */
    public static ArrayList<Playlist> parsePlaylists(JSONArray playlists) {
        final ArrayList<Playlist> array = new ArrayList<Playlist>();
        try {
            final int count = playlists.length();
            for (int i = 0; i < count; i++) {
                final JSONObject object = playlists.optJSONObject(i);
                final Playlist playlist = new Playlist();
                playlist.id = object.optString("id");
                playlist.pic = object.optString("pic");
                playlist.name = object.optString("name");
                playlist.subtitle = object.optString("subtitle");
                array.add(playlist);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return array;
    }

    public static ArrayList<Rank> parseRanks(JSONArray ranks) {
        final ArrayList<Rank> array = new ArrayList<Rank>();
        try {
            final int count = ranks.length();
            for (int i = 0; i < count; i++) {
                final JSONObject object = ranks.optJSONObject(i);
                final Rank rank = new Rank();
                rank.id = object.optString("id");
                rank.pic = object.optString("pic");
                rank.name = object.optString("name");
                rank.subtitle = object.optString("subtitle");
                array.add(rank);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return array;
    }

    /**
     * Artists carry only name and pic; no id is read for them.
     */
    public static ArrayList<Artist> parseArtists(JSONArray artists) {
        final ArrayList<Artist> array = new ArrayList<Artist>();
        try {
            final int count = artists.length();
            for (int i = 0; i < count; i++) {
                final JSONObject object = artists.optJSONObject(i);
                final Artist artist = new Artist();
                artist.name = object.optString("name");
                artist.pic = object.optString("pic");
                array.add(artist);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return array;
    }

    /**
     * Unlike the other list parsers, this one parses raw text; text that is not a JSON array gives
     * an empty list. Each element is turned into text by optString, so [1,"a"] gives "1" and "a".
     */
    public static ArrayList<String> parseStrings(String arrayStr) {
        final ArrayList<String> array = new ArrayList<String>();
        try {
            final JSONArray strs = new JSONArray(arrayStr);
            final int count = strs.length();
            for (int i = 0; i < count; i++) {
                array.add(strs.optString(i));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return array;
    }
}
