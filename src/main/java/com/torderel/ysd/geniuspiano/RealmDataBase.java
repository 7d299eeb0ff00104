/*
 * Realm row pairing a song name string with a boolean award flag; getAward here returns a
 * primitive boolean, unlike the Float in the award tables.
 */
package com.torderel.ysd.geniuspiano;

import io.realm.RealmObject;

public class RealmDataBase extends RealmObject {
    public String getMysongname() {
        return mysongname;
    }

    public void setMysongname(String mysongname) {
        this.mysongname = mysongname;

    }

    public boolean getAward() {
        return award;
    }

    public void setAward(boolean award) {
        this.award = award;
    }

    private String mysongname;
    private boolean award;

}
