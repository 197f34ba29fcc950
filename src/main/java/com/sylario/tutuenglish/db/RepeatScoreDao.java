/*
 * A greenDAO DAO that stores RepeatScore rows: two text ids, an int score, an audio URL and an
 * autoincrement key. bindValues copies fields into a reused statement by 1-based index. readEntity
 * and readKey read them back from a cursor at a given offset. After an insert,
 * updateKeyAfterInsert puts the new row id into the entity. SCORE is the only column declared NOT
 * NULL; the score is always written and read without a null check, while every other column may be
 * NULL.
 */
package com.sylario.tutuenglish.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.sylario.tutuenglish.database.entity.RepeatScore;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Maps RepeatScore to the REPEAT_SCORE table. Column positions 0 to 4 are shared by createTable,
 * bindValues, readEntity and Properties, and must stay aligned across all four. The back reference
 * to Answer has no column, so a read score has a null answer.
 */
public class RepeatScoreDao extends AbstractDao<RepeatScore, Long> {

    /**
     * Must match the quoted table name used in createTable and dropTable.
     */
    public static final String TABLENAME = "REPEAT_SCORE";

    public RepeatScoreDao(DaoConfig config) {
        super(config);
    }

    /**
     * Both forms pass the table metadata in DaoConfig to the base class; this one also gives it
     * the DaoSession.
     */
    public RepeatScoreDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * With ifNotExists true, calling this on an existing table does nothing; with false, the
     * CREATE fails if the table is already there.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // SCORE NOT NULL matches the int type in Properties. The three TEXT columns accept NULL,
        // and _id, as INTEGER PRIMARY KEY, is the SQLite rowid.
        db.execSQL("CREATE TABLE " + constraint + "\"REPEAT_SCORE\" (" + //
                "\"SUBJECT_ONE_ID\" TEXT," + // 0: subjectOneId
                "\"DIALOGUE_ID\" TEXT," + // 1: dialogueId
                "\"SCORE\" INTEGER NOT NULL ," + // 2: score
                "\"AUDIO_URL\" TEXT," + // 3: audioUrl
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT );"); // 4: id
    }

    /**
     * With ifExists false, the DROP fails when the table is absent.
     */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"REPEAT_SCORE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, RepeatScore entity) {
        // The statement is reused across entities; without clearing, a null string would keep the
        // previous entity's value at that index instead of writing NULL.
        stmt.clearBindings();

        String subjectOneId = entity.getSubjectOneId();
        if (subjectOneId != null) {
            stmt.bindString(1, subjectOneId);
        }

        String dialogueId = entity.getDialogueId();
        if (dialogueId != null) {
            stmt.bindString(2, dialogueId);
        }
        // Bound unconditionally because the column is NOT NULL, so a score of 0 is stored as 0
        // rather than left unbound.
        stmt.bindLong(3, entity.getScore());

        String audioUrl = entity.getAudioUrl();
        if (audioUrl != null) {
            stmt.bindString(4, audioUrl);
        }

        Long id = entity.getId();
        // Leaving id unbound inserts NULL, and SQLite then assigns the autoincrement key.
        if (id != null) {
            stmt.bindLong(5, id);
        }
    }

    /**
     * Same binding as the DatabaseStatement overload above; keep the two in step.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, RepeatScore entity) {
        stmt.clearBindings();

        String subjectOneId = entity.getSubjectOneId();
        if (subjectOneId != null) {
            stmt.bindString(1, subjectOneId);
        }

        String dialogueId = entity.getDialogueId();
        if (dialogueId != null) {
            stmt.bindString(2, dialogueId);
        }
        stmt.bindLong(3, entity.getScore());

        String audioUrl = entity.getAudioUrl();
        if (audioUrl != null) {
            stmt.bindString(4, audioUrl);
        }

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(5, id);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is column 4 counted from offset, so with offset 2 it is read from column 6.
        return cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4);
    }

    @Override
    public RepeatScore readEntity(Cursor cursor, int offset) {
        // The constructor takes only the four data columns, so the id is set on the next line. The
        // score is read with getInt and no isNull check because the column cannot be NULL.
        RepeatScore entity = new RepeatScore( //
                cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // subjectOneId
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // dialogueId
                cursor.getInt(offset + 2), // score
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3) // audioUrl
        );
        entity.setId(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, RepeatScore entity, int offset) {
        entity.setSubjectOneId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setDialogueId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        // No null check here, unlike the other columns, because SCORE is NOT NULL.
        entity.setScore(cursor.getInt(offset + 2));
        entity.setAudioUrl(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setId(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
    }

    @Override
    protected final Long updateKeyAfterInsert(RepeatScore entity, long rowId) {
        // An entity inserted with a null id receives its generated key here; for example, rowId 12
        // sets id to 12.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(RepeatScore entity) {
        // A null entity gives a null key instead of throwing.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(RepeatScore entity) {
        // False means the entity has no id yet. Unlike getKey, this needs a non-null entity.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // True lets update and refresh run on RepeatScore entities.
        return true;
    }

    /**
     * Properties of entity RepeatScore.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument equals the column position, and the last must match the column name
         * in createTable. Score is typed int.class, unlike the boxed types of the others.
         */
        public final static Property SubjectOneId = new Property(0, String.class, "subjectOneId", false, "SUBJECT_ONE_ID");
        public final static Property DialogueId = new Property(1, String.class, "dialogueId", false, "DIALOGUE_ID");
        public final static Property Score = new Property(2, int.class, "score", false, "SCORE");
        public final static Property AudioUrl = new Property(3, String.class, "audioUrl", false, "AUDIO_URL");
        public final static Property Id = new Property(4, Long.class, "id", true, "_id");
    }

}
