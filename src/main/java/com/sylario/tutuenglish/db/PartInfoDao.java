/*
 * A greenDAO DAO that stores PartInfo rows: three nullable Long ids plus an autoincrement key.
 * Writes go through bindValues, which fills a reused statement by 1-based index. Reads go through
 * readEntity and readKey, which take columns from a cursor starting at a given offset. After an
 * insert, the base class passes the new row id to updateKeyAfterInsert, which writes it back into
 * the entity. createTable and dropTable are static and need only a Database, not a DAO instance.
 */
package com.sylario.tutuenglish.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.sylario.tutuenglish.database.entity.PartInfo;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Maps PartInfo to the PART_INFO table. Column positions 0 to 3 are shared by createTable,
 * bindValues, readEntity and Properties, and must stay aligned across all four. Every column may
 * be NULL, like the boxed fields of PartInfo.
 */
public class PartInfoDao extends AbstractDao<PartInfo, Long> {

    /**
     * Must match the quoted table name used in createTable and dropTable.
     */
    public static final String TABLENAME = "PART_INFO";

    public PartInfoDao(DaoConfig config) {
        super(config);
    }

    /**
     * Both forms pass the table metadata in DaoConfig to the base class; this one also gives it
     * the DaoSession.
     */
    public PartInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * With ifNotExists true, calling this on an existing table does nothing; with false, the
     * CREATE fails if the table is already there.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // _id is INTEGER PRIMARY KEY, so it is the SQLite rowid, which is why updateKeyAfterInsert
        // can store the insert's rowId as the id.
        db.execSQL("CREATE TABLE " + constraint + "\"PART_INFO\" (" + //
                "\"TEXTBOOK_ID\" INTEGER," + // 0: textbookId
                "\"UNIT_ID\" INTEGER," + // 1: unitId
                "\"PART_ID\" INTEGER," + // 2: partId
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT );"); // 3: id
    }

    /**
     * With ifExists false, the DROP fails when the table is absent.
     */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PART_INFO\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, PartInfo entity) {
        // The statement is reused across entities; without clearing, a null field would keep the
        // previous entity's value at that index instead of writing NULL.
        stmt.clearBindings();

        Long textbookId = entity.getTextbookId();
        if (textbookId != null) {
            // Bind indices are 1-based, so column position n binds at n + 1; textbookId at
            // position 0 binds to index 1.
            stmt.bindLong(1, textbookId);
        }

        Long unitId = entity.getUnitId();
        if (unitId != null) {
            stmt.bindLong(2, unitId);
        }

        Long partId = entity.getPartId();
        if (partId != null) {
            stmt.bindLong(3, partId);
        }

        Long id = entity.getId();
        // Leaving id unbound inserts NULL, and SQLite then assigns the autoincrement key.
        if (id != null) {
            stmt.bindLong(4, id);
        }
    }

    /**
     * Same binding as the DatabaseStatement overload above; keep the two in step.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, PartInfo entity) {
        stmt.clearBindings();

        Long textbookId = entity.getTextbookId();
        if (textbookId != null) {
            stmt.bindLong(1, textbookId);
        }

        Long unitId = entity.getUnitId();
        if (unitId != null) {
            stmt.bindLong(2, unitId);
        }

        Long partId = entity.getPartId();
        if (partId != null) {
            stmt.bindLong(3, partId);
        }

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(4, id);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this table's columns start in the cursor row, so with offset 5 the key
        // is read from column 8.
        return cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3);
    }

    @Override
    public PartInfo readEntity(Cursor cursor, int offset) {
        // Each isNull check keeps SQL NULL as a null Long; getLong alone would turn NULL into 0.
        PartInfo entity = new PartInfo( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // textbookId
                cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // unitId
                cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // partId
                cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3) // id
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, PartInfo entity, int offset) {
        // Refresh form: overwrites all four fields of an existing instance in place, id included.
        entity.setTextbookId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUnitId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setPartId(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setId(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
    }

    @Override
    protected final Long updateKeyAfterInsert(PartInfo entity, long rowId) {
        // An entity inserted with a null id receives its generated key here; for example, rowId 7
        // sets id to 7.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(PartInfo entity) {
        // A null entity gives a null key instead of throwing.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(PartInfo entity) {
        // False means the entity has no id yet, so it has not been inserted. Unlike getKey, this
        // needs a non-null entity.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // True lets update and refresh run on PartInfo entities.
        return true;
    }

    /**
     * Properties of entity PartInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument equals the column position, the boolean marks the primary key, and
         * the last argument must match the column name in createTable.
         */
        public final static Property TextbookId = new Property(0, Long.class, "textbookId", false, "TEXTBOOK_ID");
        public final static Property UnitId = new Property(1, Long.class, "unitId", false, "UNIT_ID");
        public final static Property PartId = new Property(2, Long.class, "partId", false, "PART_ID");
        public final static Property Id = new Property(3, Long.class, "id", true, "_id");
    }

}
