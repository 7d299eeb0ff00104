package com.torderel.ysd.geniuspiano;

/**
 * One row of the song catalogue, holding the song's name.
 */
public class getSongList {
    private String songname;

    public getSongList(String songname) {
        this.songname = songname;
    }

    public String getSongname() {
        return songname;
    }
}
