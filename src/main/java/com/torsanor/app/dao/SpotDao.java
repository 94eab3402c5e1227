/*
 * Maps Spot objects to rows of the SPOT table and back for greenDAO. bindValues fills an insert or
 * update statement in column order, and readEntity rebuilds a Spot from a cursor row that starts
 * at a given column. The key is the spot's own string id, not a SQLite row id. Property ordinals,
 * bind positions and cursor offsets follow one numbering: ordinal n is bound at position n+1 and
 * read at offset+n, so adding or moving a column means changing all three together. The fee and
 * detail texts are copied out of the two nested info objects into four plain columns.
 */
package com.torsanor.app.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.torsanor.app.bean.Spot;

import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table SPOT. The column order here is the one AbstractSpotDao's cluster queries read by
 * index (after their leading aggregate columns), so it must not change. The fee and detail texts
 * are kept in the spot's simpleInfo and detailInfo.
 */
public class SpotDao extends AbstractSpotDao {

    public static final String TABLENAME = "SPOT";

    /**
     * Properties of entity Spot. Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The primary key is a String mapped to _id, so SQLite's own row id never serves as the
         * key.
         */
        public final static Property Id = new Property(0, String.class, "id", true, "_id");
        public final static Property Latitude = new Property(1, double.class, "latitude", false, "LATITUDE");
        public final static Property Longitude = new Property(2, double.class, "longitude", false, "LONGITUDE");
        public final static Property Phone = new Property(3, String.class, "phone", false, "PHONE");
        public final static Property Address = new Property(4, String.class, "address", false, "ADDRESS");
        public final static Property ServiceCode = new Property(5, int.class, "serviceCode", false, "SERVICE_CODE");
        public final static Property Status = new Property(6, int.class, "status", false, "STATUS");
        public final static Property Link = new Property(7, int.class, "link", false, "LINK");
        public final static Property SpotType = new Property(8, int.class, "spotType", false, "SPOT_TYPE");
        public final static Property CurrentType = new Property(9, int.class, "currentType", false, "CURRENT_TYPE");
        public final static Property PropertyType = new Property(10, int.class, "propertyType", false, "PROPERTY_TYPE");
        /**
         * Score is a float bound with bindDouble and read back with getFloat; widening a float to
         * double is exact, so 4.5f stored comes back as 4.5f.
         */
        public final static Property Score = new Property(11, float.class, "score", false, "SCORE");
        public final static Property CodeBitList = new Property(12, String.class, "codeBitList", false, "CODE_BIT_LIST");
        public final static Property OperatorTypes = new Property(13, String.class, "operatorTypes", false, "OPERATOR_TYPES");
        public final static Property OperateType = new Property(14, int.class, "operateType", false, "OPERATE_TYPE");
        public final static Property Tags = new Property(15, String.class, "tags", false, "TAGS");
        public final static Property ChargingFeeDesc = new Property(16, String.class, "chargingFeeDesc", false, "CHARGING_FEE_DESC");
        public final static Property PayTypeDesc = new Property(17, String.class, "payTypeDesc", false, "PAY_TYPE_DESC");
        public final static Property BusinessTime = new Property(18, String.class, "businessTime", false, "BUSINESS_TIME");
        public final static Property ServiceDesc = new Property(19, String.class, "serviceDesc", false, "SERVICE_DESC");
        public final static Property Province = new Property(20, String.class, "province", false, "PROVINCE");
        public final static Property City = new Property(21, String.class, "city", false, "CITY");
        public final static Property District = new Property(22, String.class, "district", false, "DISTRICT");
        public final static Property Quantity = new Property(23, int.class, "quantity", false, "QUANTITY");
        public final static Property Name = new Property(24, String.class, "name", false, "NAME");
        public final static Property Deleted = new Property(25, int.class, "deleted", false, "DELETED");
        /**
         * Ordinal 26 is the last one, so a full Spot row spans 27 columns: offset through
         * offset+26 in readEntity, and bind positions 1 through 27.
         */
        public final static Property SupportChargingType = new Property(26, int.class, "supportChargingType", false, "SUPPORT_CHARGING_TYPE");
    }

    public SpotDao(DaoConfig config, AbstractDaoSession session) {
        super(config, session);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, Spot entity) {
        // The statement is reused across entities and its bindings persist, so without clearing, a
        // null field skipped below would keep the previous spot's value instead of becoming NULL.
        stmt.clearBindings();
        // Server replies may carry no simpleInfo or detailInfo; their columns stay NULL then.
        Spot.SpotSimpleInfo simpleInfo = entity.getSimpleInfo();
        Spot.SpotDetailInfo detailInfo = entity.getDetailInfo();
        bindString(stmt, 1, entity.getId());
        stmt.bindDouble(2, entity.getLatitude());
        stmt.bindDouble(3, entity.getLongitude());
        bindString(stmt, 4, entity.getPhone());
        bindString(stmt, 5, entity.getAddress());
        // Int fields go through bindLong; an int widens to long without loss.
        stmt.bindLong(6, entity.getServiceCode());
        stmt.bindLong(7, entity.getStatus());
        stmt.bindLong(8, entity.getLink());
        stmt.bindLong(9, entity.getSpotType());
        stmt.bindLong(10, entity.getCurrentType());
        stmt.bindLong(11, entity.getPropertyType());
        stmt.bindDouble(12, entity.getScore());
        bindString(stmt, 13, entity.getCodeBitList());
        bindString(stmt, 14, entity.getOperatorTypes());
        stmt.bindLong(15, entity.getOperateType());
        bindString(stmt, 16, entity.getTags());
        // Position 17 is CHARGING_FEE_DESC (ordinal 16); a missing simpleInfo leaves it NULL
        // thanks to the clearBindings above.
        if (simpleInfo != null) {
            bindString(stmt, 17, simpleInfo.getChargingFeeDesc());
        }
        if (detailInfo != null) {
            // Positions 18 to 20 come from detailInfo; when it is null, all three stay NULL.
            bindString(stmt, 18, detailInfo.getPayTypeDesc());
        }
        if (detailInfo != null) {
            bindString(stmt, 19, detailInfo.getBusinessTime());
        }
        if (detailInfo != null) {
            bindString(stmt, 20, detailInfo.getServiceDesc());
        }
        bindString(stmt, 21, entity.getProvince());
        bindString(stmt, 22, entity.getCity());
        bindString(stmt, 23, entity.getDistrict());
        stmt.bindLong(24, entity.getQuantity());
        bindString(stmt, 25, entity.getName());
        stmt.bindLong(26, entity.getDeleted());
        stmt.bindLong(27, entity.getSupportChargingType());
    }

    /**
     * Skips a null value instead of binding it, so the slot stays unbound, and after clearBindings
     * an unbound slot is written as NULL.
     */
    private static void bindString(SQLiteStatement stmt, int index, String value) {
        if (value != null) {
            stmt.bindString(index, value);
        }
    }

    @Override
    protected String readKey(Cursor cursor, int offset) {
        // The key is the first Spot column, so offset is its index; a NULL id gives a null key.
        return cursor.isNull(offset) ? null : cursor.getString(offset);
    }

    @Override
    protected Spot readEntity(Cursor cursor, int offset) {
        // Builds an empty Spot and fills it with the three-argument reader, so both paths decode
        // columns the same way.
        Spot entity = new Spot();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    protected void readEntity(Cursor cursor, Spot entity, int offset) {
        // Offset shifts every column: with offset 2 the id is read from column 2 and
        // SUPPORT_CHARGING_TYPE from column 28.
        entity.setId(cursor.isNull(offset) ? null : cursor.getString(offset));
        // Primitive fields are read without a null check; Android's cursor returns 0 for a NULL
        // value, so a missing latitude reads as 0.0.
        entity.setLatitude(cursor.getDouble(offset + 1));
        entity.setLongitude(cursor.getDouble(offset + 2));
        entity.setPhone(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setAddress(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setServiceCode(cursor.getInt(offset + 5));
        entity.setStatus(cursor.getInt(offset + 6));
        entity.setLink(cursor.getInt(offset + 7));
        entity.setSpotType(cursor.getInt(offset + 8));
        entity.setCurrentType(cursor.getInt(offset + 9));
        entity.setPropertyType(cursor.getInt(offset + 10));
        entity.setScore(cursor.getFloat(offset + 11));
        entity.setCodeBitList(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setOperatorTypes(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setOperateType(cursor.getInt(offset + 14));
        entity.setTags(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        // Writes into the objects returned by getSimpleInfo and getDetailInfo, so the entity
        // passed in must already hold both.
        entity.getSimpleInfo().setChargingFeeDesc(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.getDetailInfo().setPayTypeDesc(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.getDetailInfo().setBusinessTime(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.getDetailInfo().setServiceDesc(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        entity.setProvince(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
        entity.setCity(cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21));
        entity.setDistrict(cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22));
        entity.setQuantity(cursor.getInt(offset + 23));
        entity.setName(cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24));
        entity.setDeleted(cursor.getInt(offset + 25));
        entity.setSupportChargingType(cursor.getInt(offset + 26));
    }

    @Override
    protected String updateKeyAfterInsert(Spot entity, long rowId) {
        // rowId is ignored: the key is the string id the entity was inserted with, so the entity
        // is left unchanged after an insert.
        return entity.getId();
    }

    @Override
    protected String getKey(Spot entity) {
        // A null entity gives a null key instead of throwing.
        return entity != null ? entity.getId() : null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        // Spot objects are mutable, so greenDAO may write into existing instances, as the
        // three-argument readEntity does.
        return true;
    }
}
