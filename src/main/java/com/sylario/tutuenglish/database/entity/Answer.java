/*
 * Holds one practice result as a Serializable record. It has the practice and pass ids, a
 * position, four int scores, begin and end times, and listen and read durations. It also keeps a
 * list of RepeatScore items. AnswerDao stores it in the ANSWER table, with the RepeatScore list
 * written into a single text column through RepeatScoreCover. Fields are public and also exposed
 * through getters and setters, so both paths touch the same state.
 */
package com.sylario.tutuenglish.database.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Answer implements Serializable {

    /**
     * Fixed stream version. Changing it makes previously serialized Answer objects fail to
     * deserialize.
     */
    private static final long serialVersionUID = 7723374881783492338L;

    /**
     * Null until the row is inserted. AnswerDao.updateKeyAfterInsert then sets it to the new row
     * id, and a null id makes AnswerDao.hasKey report the entity as unsaved.
     */
    public Long id;
    public String practiceId;
    public int customsPassId;
    public long position;
    public int fluency;
    public int gold;
    public int follow;
    public int overall;

    public long beginTime;
    public long endTime;
    public int listenTime;
    public int readTime;
    /**
     * Starts as an empty list. The full constructor and setRepeatScores replace it, and AnswerDao
     * passes null when the stored column is NULL, so callers can see null here.
     */
    public List<RepeatScore> repeatScores = new ArrayList<>();

    /**
     * AnswerDao.readEntity calls this with arguments in the table's column order, which puts id
     * and repeatScores last. Keep the parameter order in step with that call.
     */
    public Answer(String practiceId, int customsPassId, long position,
            int fluency, int gold, int follow, int overall, long beginTime,
            long endTime, int listenTime, int readTime, Long id,
            List<RepeatScore> repeatScores) {
        this.practiceId = practiceId;
        this.customsPassId = customsPassId;
        this.position = position;
        this.fluency = fluency;
        this.gold = gold;
        this.follow = follow;
        this.overall = overall;
        this.beginTime = beginTime;
        this.endTime = endTime;
        this.listenTime = listenTime;
        this.readTime = readTime;
        this.id = id;
        this.repeatScores = repeatScores;
    }

    /**
     * Leaves id null, the numbers 0 and repeatScores as the empty list.
     */
    public Answer() {
    }

    /**
     * Sets only the ids, position and the four scores. Times and durations stay 0, id stays null
     * and repeatScores stays the empty list.
     */
    public Answer(String practiceId, int customsPassId, long position,
            int fluency,
            int gold, int follow, int overall
    ) {
        this.practiceId = practiceId;
        this.customsPassId = customsPassId;
        this.position = position;
        this.fluency = fluency;
        this.gold = gold;
        this.follow = follow;
        this.overall = overall;
    }

    public String getPracticeId() {
        return this.practiceId;
    }

    public void setPracticeId(String practiceId) {
        this.practiceId = practiceId;
    }

    public int getCustomsPassId() {
        return this.customsPassId;
    }

    public void setCustomsPassId(int customsPassId) {
        this.customsPassId = customsPassId;
    }

    public long getPosition() {
        return this.position;
    }

    public void setPosition(long position) {
        this.position = position;
    }

    public int getFluency() {
        return this.fluency;
    }

    public void setFluency(int fluency) {
        this.fluency = fluency;
    }

    public int getGold() {
        return this.gold;
    }

    public void setGold(int gold) {
        this.gold = gold;
    }

    public int getFollow() {
        return this.follow;
    }

    public void setFollow(int follow) {
        this.follow = follow;
    }

    public int getOverall() {
        return this.overall;
    }

    public void setOverall(int overall) {
        this.overall = overall;
    }

    public long getBeginTime() {
        return this.beginTime;
    }

    public void setBeginTime(long beginTime) {
        this.beginTime = beginTime;
    }

    public long getEndTime() {
        return this.endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public int getListenTime() {
        return this.listenTime;
    }

    public void setListenTime(int listenTime) {
        this.listenTime = listenTime;
    }

    public int getReadTime() {
        return this.readTime;
    }

    public void setReadTime(int readTime) {
        this.readTime = readTime;
    }

    /**
     * Accepts null. AnswerDao then leaves the REPEAT_SCORES column unbound, so it is stored as
     * NULL and read back as null.
     */
    public void setRepeatScores(List<RepeatScore> repeatScores) {
        this.repeatScores = repeatScores;
    }

    public List<RepeatScore> getRepeatScores() {
        return this.repeatScores;
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

}
