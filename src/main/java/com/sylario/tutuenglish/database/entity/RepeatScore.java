/*
 * Records the score for one repeated item within a practice answer. It holds two string ids for
 * the item and its dialogue, an int score, an audio URL and a link back to the owning Answer.
 * Answer keeps a list of these, so the two types can reference each other. The link field is not
 * transient, so serializing either object also serializes the other.
 */
package com.sylario.tutuenglish.database.entity;

import java.io.Serializable;

public class RepeatScore implements Serializable {

    private static final long serialVersionUID = 3196660203521958693L;

    public Long id;
    public String subjectOneId;
    public String dialogueId;
    public int score;
    public String audioUrl;
    /**
     * Back-reference to the Answer whose repeatScores list may contain this object, forming a
     * cycle between the two.
     */
    public Answer answer;

    /**
     * Full constructor, including the database id and the owning answer.
     */
    public RepeatScore(String subjectOneId, String dialogueId, int score,
            String audioUrl, Long id, Answer answer) {
        this.subjectOneId = subjectOneId;
        this.dialogueId = dialogueId;
        this.score = score;
        this.audioUrl = audioUrl;
        this.id = id;
        this.answer = answer;
    }

    public RepeatScore() {
    }

    /**
     * Leaves id and answer null.
     */
    public RepeatScore(String subjectOneId, String dialogueId, int score, String audioUrl) {
        this.subjectOneId = subjectOneId;
        this.dialogueId = dialogueId;
        this.score = score;
        this.audioUrl = audioUrl;
    }

    public String getSubjectOneId() {
        return this.subjectOneId;
    }

    public void setSubjectOneId(String subjectOneId) {
        this.subjectOneId = subjectOneId;
    }

    public String getDialogueId() {
        return this.dialogueId;
    }

    public void setDialogueId(String dialogueId) {
        this.dialogueId = dialogueId;
    }

    public int getScore() {
        return this.score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public String getAudioUrl() {
        return this.audioUrl;
    }

    public void setAudioUrl(String audioUrl) {
        this.audioUrl = audioUrl;
    }

    public Answer getAnswer() {
        return this.answer;
    }

    public void setAnswer(Answer answer) {
        this.answer = answer;
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }
}
