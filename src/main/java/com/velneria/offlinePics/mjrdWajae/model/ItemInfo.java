/*
 * Serializable holder for a media item's title, artist, album-art string and link. Every field
 * starts as an empty string instead of null.
 */
package com.velneria.offlinePics.mjrdWajae.model;

import java.io.Serializable;

public class ItemInfo implements Serializable{
    String title = "";
    String artist = "";
    String albumArt = "";
    String link = "";

    public ItemInfo(){

    }

    /**
     * albumArt keeps its empty-string default with this constructor.
     */
    public ItemInfo(String title, String artist, String link){
        this.title = title;
        this.artist = artist;
        this.link = link;
    }
    public ItemInfo(String title, String artist, String albumArt, String link){
        this.title = title;
        this.artist = artist;
        this.albumArt = albumArt;
        this.link = link;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getAlbumArt() {
        return albumArt;
    }

    public void setAlbumArt(String albumArt) {
        this.albumArt = albumArt;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getArtist() {
        return artist;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }
}
