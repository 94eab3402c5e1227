/*
 * Binds and reads the three WORD columns by position (id at 0, text at 1, time at 2). The id is an
 * auto-assigned SQLite row id, copied back onto the Word after each insert.
 */
package com.torsanor.app.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table WORD (columns _id, TEXT, TIME in this order).
 */
public class WordDao extends AbstractWordDao {

    public static final String TABLENAME = "WORD";

    /**
     * Properties of entity Word. Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Text = new Property(1, String.class, "text", false, "TEXT");
        public final static Property Time = new Property(2, long.class, "time", false, "TIME");
    }

    public WordDao(DaoConfig config, AbstractDaoSession session) {
        super(config, session);
    }

    @Override
    public String getTableName() {
        return TABLENAME;
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, Word entity) {
        // The statement is reused, so without clearing, a null text skipped below would keep the
        // previous word's value.
        stmt.clearBindings();
        // A new word has no id yet: _id stays NULL and SQLite assigns the next row id.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String text = entity.getText();
        if (text != null) {
            stmt.bindString(2, text);
        }
        // Time is a primitive and is always bound; a Word never given a time is stored with 0.
        stmt.bindLong(3, entity.getTime());
    }

    @Override
    protected Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    protected Word readEntity(Cursor cursor, int offset) {
        // Text is null only until readEntity fills it from column offset+1.
        Word entity = new Word(null);
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    protected void readEntity(Cursor cursor, Word entity, int offset) {
        entity.setId(cursor.isNull(offset) ? null : cursor.getLong(offset));
        entity.setText(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        // A NULL TIME value reads back as 0.
        entity.setTime(cursor.getLong(offset + 2));
    }

    @Override
    protected Long updateKeyAfterInsert(Word entity, long rowId) {
        // Stores the new row id on the entity, so a later save of the same object updates that
        // row: an insert answered with rowId 7 leaves getId() at 7.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    protected Long getKey(Word entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
}
