/*
 * Maps Answer objects to rows of the ANSWER table for greenDAO. It creates and drops the table and
 * binds an entity's fields into insert or update statements. It also rebuilds entities from cursor
 * rows and keeps the key in step after inserts. A single column order runs through createTable,
 * both bindValues methods, readKey, both readEntity methods and Properties. The id sits at index
 * 11 and repeatScores at 12, so a change in one place must be made in all of them. The RepeatScore
 * list is turned into text by RepeatScoreCover when written and parsed back when read.
 */
package com.sylario.tutuenglish.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.sylario.tutuenglish.database.entity.Answer;
import com.sylario.tutuenglish.database.entity.RepeatScore;
import com.sylario.tutuenglish.util.RepeatScoreCover;

import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class AnswerDao extends AbstractDao<Answer, Long> {

    /**
     * Name of the table this DAO reads and writes.
     */
    public static final String TABLENAME = "ANSWER";

    public AnswerDao(DaoConfig config) {
        super(config);
    }

    public AnswerDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Column order here fixes every index used below. Bind positions are this order plus one, for
     * example practiceId at 0 binds at 1. Cursor offsets equal it directly.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists, an existing table is kept unchanged; without it, creating over an
        // existing table is an SQL error.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"ANSWER\" (" + //
                "\"PRACTICE_ID\" TEXT," + // 0: practiceId
                "\"CUSTOMS_PASS_ID\" INTEGER NOT NULL ," + // 1: customsPassId
                "\"POSITION\" INTEGER NOT NULL ," + // 2: position
                "\"FLUENCY\" INTEGER NOT NULL ," + // 3: fluency
                "\"GOLD\" INTEGER NOT NULL ," + // 4: gold
                "\"FOLLOW\" INTEGER NOT NULL ," + // 5: follow
                "\"OVERALL\" INTEGER NOT NULL ," + // 6: overall
                "\"BEGIN_TIME\" INTEGER NOT NULL ," + // 7: beginTime
                "\"END_TIME\" INTEGER NOT NULL ," + // 8: endTime
                "\"LISTEN_TIME\" INTEGER NOT NULL ," + // 9: listenTime
                "\"READ_TIME\" INTEGER NOT NULL ," + // 10: readTime
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 11: id
                "\"REPEAT_SCORES\" TEXT);"); // 12: repeatScores
    }

    /**
     * Removes the table and all its rows; ifExists avoids an error when the table is absent.
     */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ANSWER\"";
        db.execSQL(sql);
    }

    /**
     * One converter per DAO, used both to write the list as text and to parse it back.
     */
    private final RepeatScoreCover repeatScoresConverter = new RepeatScoreCover();

    @Override
    protected final void bindValues(DatabaseStatement stmt, Answer entity) {
        // The statement is reused across entities. Without clearing, a null practiceId, id or
        // repeatScores would keep the previous entity's bound value instead of becoming NULL.
        stmt.clearBindings();

        String practiceId = entity.getPracticeId();
        if (practiceId != null) {
            stmt.bindString(1, practiceId);
        }
        stmt.bindLong(2, entity.getCustomsPassId());
        stmt.bindLong(3, entity.getPosition());
        stmt.bindLong(4, entity.getFluency());
        stmt.bindLong(5, entity.getGold());
        stmt.bindLong(6, entity.getFollow());
        stmt.bindLong(7, entity.getOverall());
        stmt.bindLong(8, entity.getBeginTime());
        stmt.bindLong(9, entity.getEndTime());
        stmt.bindLong(10, entity.getListenTime());
        stmt.bindLong(11, entity.getReadTime());

        // A null id is left unbound and so stored as NULL, which lets SQLite assign the next key.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(12, id);
        }

        // A null list leaves the column NULL; an empty list is converted and stored as text.
        List<RepeatScore> repeatScores = entity.getRepeatScores();
        if (repeatScores != null) {
            stmt.bindString(13, repeatScoresConverter.convertToDatabaseValue(repeatScores));
        }
    }

    /**
     * Same binding for the platform SQLiteStatement; keep it identical to the DatabaseStatement
     * version.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, Answer entity) {
        stmt.clearBindings();

        String practiceId = entity.getPracticeId();
        if (practiceId != null) {
            stmt.bindString(1, practiceId);
        }
        stmt.bindLong(2, entity.getCustomsPassId());
        stmt.bindLong(3, entity.getPosition());
        stmt.bindLong(4, entity.getFluency());
        stmt.bindLong(5, entity.getGold());
        stmt.bindLong(6, entity.getFollow());
        stmt.bindLong(7, entity.getOverall());
        stmt.bindLong(8, entity.getBeginTime());
        stmt.bindLong(9, entity.getEndTime());
        stmt.bindLong(10, entity.getListenTime());
        stmt.bindLong(11, entity.getReadTime());

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(12, id);
        }

        List<RepeatScore> repeatScores = entity.getRepeatScores();
        if (repeatScores != null) {
            stmt.bindString(13, repeatScoresConverter.convertToDatabaseValue(repeatScores));
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is column 11 of the row, counted from offset, and is null when that column is
        // NULL.
        return cursor.isNull(offset + 11) ? null : cursor.getLong(offset + 11);
    }

    @Override
    public Answer readEntity(Cursor cursor, int offset) {
        // The offset lets the row start after other columns. The int and long columns are NOT
        // NULL, so they are read without null checks, while practiceId, id and repeatScores may
        // come back null.
        Answer entity = new Answer( //
                cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // practiceId
                cursor.getInt(offset + 1), // customsPassId
                cursor.getLong(offset + 2), // position
                cursor.getInt(offset + 3), // fluency
                cursor.getInt(offset + 4), // gold
                cursor.getInt(offset + 5), // follow
                cursor.getInt(offset + 6), // overall
                cursor.getLong(offset + 7), // beginTime
                cursor.getLong(offset + 8), // endTime
                cursor.getInt(offset + 9), // listenTime
                cursor.getInt(offset + 10), // readTime
                cursor.isNull(offset + 11) ? null : cursor.getLong(offset + 11), // id
                cursor.isNull(offset + 12) ? null : repeatScoresConverter.convertToEntityProperty(cursor.getString(offset + 12)) // repeatScores
        );
        return entity;
    }

    /**
     * Overwrites the fields of an existing instance from the row. A NULL REPEAT_SCORES column sets
     * the list to null rather than to empty.
     */
    @Override
    public void readEntity(Cursor cursor, Answer entity, int offset) {
        entity.setPracticeId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setCustomsPassId(cursor.getInt(offset + 1));
        entity.setPosition(cursor.getLong(offset + 2));
        entity.setFluency(cursor.getInt(offset + 3));
        entity.setGold(cursor.getInt(offset + 4));
        entity.setFollow(cursor.getInt(offset + 5));
        entity.setOverall(cursor.getInt(offset + 6));
        entity.setBeginTime(cursor.getLong(offset + 7));
        entity.setEndTime(cursor.getLong(offset + 8));
        entity.setListenTime(cursor.getInt(offset + 9));
        entity.setReadTime(cursor.getInt(offset + 10));
        entity.setId(cursor.isNull(offset + 11) ? null : cursor.getLong(offset + 11));
        entity.setRepeatScores(cursor.isNull(offset + 12) ? null : repeatScoresConverter.convertToEntityProperty(cursor.getString(offset + 12)));
    }

    /**
     * Because _id aliases rowid, the rowId of the insert is the new key. Writing it back makes
     * later updates and deletes find the row.
     */
    @Override
    protected final Long updateKeyAfterInsert(Answer entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(Answer entity) {
        // A null entity gives a null key rather than an exception.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Answer entity) {
        // Requires a non-null entity; a null id means the entity has not been inserted.
        return entity.getId() != null;
    }

    /**
     * Returning true permits update operations on stored Answer rows.
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

    /**
     * Properties of entity Answer.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property gives the column ordinal, Java type, field name, primary-key flag and
         * column name, matching createTable.
         */
        public final static Property PracticeId = new Property(0, String.class, "practiceId", false, "PRACTICE_ID");
        public final static Property CustomsPassId = new Property(1, int.class, "customsPassId", false, "CUSTOMS_PASS_ID");
        public final static Property Position = new Property(2, long.class, "position", false, "POSITION");
        public final static Property Fluency = new Property(3, int.class, "fluency", false, "FLUENCY");
        public final static Property Gold = new Property(4, int.class, "gold", false, "GOLD");
        public final static Property Follow = new Property(5, int.class, "follow", false, "FOLLOW");
        public final static Property Overall = new Property(6, int.class, "overall", false, "OVERALL");
        public final static Property BeginTime = new Property(7, long.class, "beginTime", false, "BEGIN_TIME");
        public final static Property EndTime = new Property(8, long.class, "endTime", false, "END_TIME");
        public final static Property ListenTime = new Property(9, int.class, "listenTime", false, "LISTEN_TIME");
        public final static Property ReadTime = new Property(10, int.class, "readTime", false, "READ_TIME");
        /**
         * The only primary-key property, mapped to the column named _id.
         */
        public final static Property Id = new Property(11, Long.class, "id", true, "_id");
        /**
         * Typed String because the list is stored as converted text.
         */
        public final static Property RepeatScores = new Property(12, String.class, "repeatScores", false, "REPEAT_SCORES");
    }

}
