/*
 * greenDAO mapper between the Guide entity and its SQLite table. The static create and drop
 * methods manage the table, and the two bindValues overloads write an entity into an insert or
 * update statement. The readEntity pair and readKey build or refresh entities from a cursor, and
 * updateKeyAfterInsert writes the new row id back. Everything is keyed by the nullable id.
 */
package com.sylario.tutuenglish.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.sylario.tutuenglish.database.entity.Guide;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Maps Guide to the GUIDE table. Column positions 0 to 2 are shared by createTable, bindValues,
 * readEntity and Properties, and must stay aligned across all four.
 */
public class GuideDao extends AbstractDao<Guide, Long> {

    public static final String TABLENAME = "GUIDE";

    public GuideDao(DaoConfig config) {
        super(config);
    }

    public GuideDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, a second createTable call does nothing instead of failing on the
        // existing table.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"GUIDE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"CUSTOMS_PASS_ID\" INTEGER NOT NULL ," + // 1: customsPassId
                "\"PART_ID\" INTEGER NOT NULL );"); // 2: partId
    }

    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"GUIDE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Guide entity) {
        // Clearing first keeps a reused statement from carrying the previous entity's id into this
        // one when id is left unbound.
        stmt.clearBindings();

        Long id = entity.getId();
        // Leaving id unbound inserts NULL, and SQLite then assigns the autoincrement key.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Bind indexes are 1-based, one above the column positions: customsPassId sits at position
        // 1 and binds as 2.
        stmt.bindLong(2, entity.getCustomsPassId());
        stmt.bindLong(3, entity.getPartId());
    }

    /**
     * Same binding as the DatabaseStatement overload above; keep the two in step.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, Guide entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getCustomsPassId());
        stmt.bindLong(3, entity.getPartId());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where Guide's columns start in the cursor: 0 for a plain query, higher when
        // they follow other columns.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public Guide readEntity(Cursor cursor, int offset) {
        // customsPassId and partId are read without a null check, since their columns are NOT
        // NULL.
        Guide entity = new Guide( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.getLong(offset + 1), // customsPassId
                cursor.getLong(offset + 2) // partId
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Guide entity, int offset) {
        // Overwrites every field of the given entity instead of creating a new one.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setCustomsPassId(cursor.getLong(offset + 1));
        entity.setPartId(cursor.getLong(offset + 2));
    }

    @Override
    protected final Long updateKeyAfterInsert(Guide entity, long rowId) {
        // E.g. inserting a Guide with a null id that SQLite stores as row 7 leaves entity.getId()
        // at 7.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(Guide entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Guide entity) {
        // A null id marks an entity that is not stored yet; unlike getKey, a null entity throws
        // here.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // true lets greenDAO update this table's rows in place.
        return true;
    }

    /**
     * Properties of entity Guide.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The arguments are ordinal, Java type, property name, primary-key flag and column name;
         * Id uses Long so it can be null, while the other two use long.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property CustomsPassId = new Property(1, long.class, "customsPassId", false, "CUSTOMS_PASS_ID");
        public final static Property PartId = new Property(2, long.class, "partId", false, "PART_ID");
    }

}
