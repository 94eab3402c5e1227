/*
 * Keeps a Time-ordered history of Word rows in a table named by the subclass, reading the newest
 * entries and trimming the rest.
 */
package com.torsanor.app.dao;

import java.util.List;

public abstract class AbstractWordDao extends de.greenrobot.dao.AbstractDao<Word, Long> {

    public AbstractWordDao(de.greenrobot.dao.internal.DaoConfig config) {
        super(config);
    }

    public AbstractWordDao(de.greenrobot.dao.internal.DaoConfig config, de.greenrobot.dao.AbstractDaoSession session) {
        super(config, session);
    }

    /**
     * Returns at most 20 rows, newest Time first.
     */
    public List<Word> loadAllSortByTime() {
        StringBuilder sql = new StringBuilder();
        sql.append("select * from ")
                .append(getTableName())
                .append(" ORDER BY ")
                .append(WordDao.Properties.Time.columnName)
                .append(" DESC")
                .append(" LIMIT 0,20")
                .append(";");
        return loadAllAndCloseCursor(db.rawQuery(sql.toString(), null));
    }

    /**
     * Deletes rows whose Time is not among the ten largest values; rows sharing a Time with a kept
     * row survive too, so more than ten can remain.
     */
    public void deleteAllButLatest() {
        StringBuilder sql = new StringBuilder();
        sql.append("delete from ")
                .append(getTableName())
                .append(" where ")
                .append(WordDao.Properties.Time.columnName)
                .append(" not in ( select ")
                .append(WordDao.Properties.Time.columnName)
                .append(" from ")
                .append(getTableName())
                .append(" order by ")
                .append(WordDao.Properties.Time.columnName)
                .append(" DESC")
                .append(" LIMIT 0,10) ")
                .append(";");
        db.execSQL(sql.toString());
    }

    /**
     * Subclasses name the table that both queries use.
     */
    public abstract String getTableName();
}
