/*
 * Realm row storing one award value for two-player mode, separate from RealmAwardData.
 */
package com.torderel.ysd.geniuspiano;

import io.realm.RealmObject;

public class RealmAwardData2 extends RealmObject {
    public Float getAward() {
        return award;
    }

    public void setAward(Float award) {
        this.award = award;
    }

    private Float award;
}
