/*
 * Links a pass id to a part id, with a nullable Long key, as a Serializable record. DaoMaster and
 * DaoSession register it for persistence through GuideDao.
 */
package com.sylario.tutuenglish.database.entity;

import java.io.Serializable;

public class Guide implements Serializable {

    private static final long serialVersionUID = 3592777746558917305L;

    public Long id;

    public long customsPassId;

    public long partId;

    public Guide(Long id, long customsPassId, long partId) {
        this.id = id;
        this.customsPassId = customsPassId;
        this.partId = partId;
    }

    public Guide() {
    }

    /**
     * Leaves id null, so the record counts as not yet stored.
     */
    public Guide(long customsPassId, long partId) {
        this.customsPassId = customsPassId;
        this.partId = partId;
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getCustomsPassId() {
        return this.customsPassId;
    }

    public void setCustomsPassId(long customsPassId) {
        this.customsPassId = customsPassId;
    }

    public long getPartId() {
        return this.partId;
    }

    public void setPartId(long partId) {
        this.partId = partId;
    }

}
