/*
 * Carries the values sent to record a pass: a session id, a part, unit and textbook id, and an int
 * score. The boxed Long ids stay null until their setters run, while score defaults to 0, so a
 * caller must set every id the request needs.
 */
package com.sylario.tutuenglish.data.mine;

/**
 *  通过请求体
 */
public class PassRecordAddReq {

    /**
     * 学习记录id
     */
    private Long sessionId;

    public Long getSessionId() {
        return sessionId;
    }

    public void setSessionId(Long sessionId) {
        this.sessionId = sessionId;
    }

    /**
     * Null until setPartsId is called.
     */
    private Long partsId;

    /**
     * 考试成绩
     */
    private int score;

    /**
     * 单元id
     */
    private Long unitsId;


    /**
     * 课程id
     */
    private Long textbookId;


    public Long getPartsId() {
        return partsId;
    }

    public void setPartsId(Long partsId) {
        this.partsId = partsId;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public Long getTextbookId() {
        return textbookId;
    }

    public void setTextbookId(Long textbookId) {
        this.textbookId = textbookId;
    }

    public Long getUnitsId() {
        return unitsId;
    }

    public void setUnitsId(Long unitsId) {
        this.unitsId = unitsId;
    }
}
