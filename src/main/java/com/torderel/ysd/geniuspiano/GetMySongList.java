/*
 * Holds one song name, which the constructor sets and the setter can replace.
 */
package com.torderel.ysd.geniuspiano;

public class GetMySongList {
    private String mySongName;

    public GetMySongList(String mySongName) {
        this.mySongName = mySongName;
    }

    public String getMySongName() {
        return mySongName;
    }

    public void setMySongname(String mySongName)
    {
        this.mySongName = mySongName;
    }
}
