/*
 * Groups a textbook, unit and part id together with its own id as a Serializable record. DaoMaster
 * and DaoSession register it through PartInfoDao. Every field is a nullable Long, and each
 * constructor leaves null whatever it does not take.
 */
package com.sylario.tutuenglish.database.entity;

import java.io.Serializable;

public class PartInfo implements Serializable {

    private static final long serialVersionUID = 8765462391191339837L;

    private Long textbookId;
    private Long unitId;
    private Long partId;
    private Long id;

    /**
     * Leaves id null.
     */
    public PartInfo(Long textbookId, Long unitId, Long partId) {
        this.textbookId = textbookId;
        this.unitId = unitId;
        this.partId = partId;
    }

    /**
     * Only partId is set; textbookId, unitId and id remain null.
     */
    public PartInfo(Long partId) {
        this.partId = partId;
    }

    public PartInfo(Long textbookId, Long unitId, Long partId, Long id) {
        this.textbookId = textbookId;
        this.unitId = unitId;
        this.partId = partId;
        this.id = id;
    }

    public PartInfo() {
    }

    public Long getTextbookId() {
        return this.textbookId;
    }

    public void setTextbookId(Long textbookId) {
        this.textbookId = textbookId;
    }

    public Long getUnitId() {
        return this.unitId;
    }

    public void setUnitId(Long unitId) {
        this.unitId = unitId;
    }

    public Long getPartId() {
        return this.partId;
    }

    public void setPartId(Long partId) {
        this.partId = partId;
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }
}
