/*
 * Queries the SPOT table of a greenDAO-backed SQLite database for map display. It covers single
 * lookups by id, a fixed box around a point, filtered lists and aggregated clusters.
 * buildFilterWhereClause turns a FilterItem into one WHERE string that the list and both cluster
 * queries share. buildHideInMapCondition supplies optional leading exclusions taken from the
 * SpotUtils config. The cluster methods read their raw cursors by column position, turning
 * single-spot groups into Spot objects and larger groups into ChargerPoint markers inside a
 * ClusterResult.
 */
package com.torsanor.app.dao;

import android.text.TextUtils;

import com.amap.api.maps.model.LatLng;
import com.torsanor.app.bean.Spot;
import com.torsanor.app.ui.charging.Address;
import com.torsanor.app.ui.charging.ChargerPoint;
import com.torsanor.app.ui.charging.FilterItem;
import com.torsanor.app.ui.charging.map.MapContract.ClusterContract.ClusterResult;
import com.torsanor.app.utils.CityRepository;
import com.torsanor.app.utils.SpotUtils;
import com.obvezo.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import android.database.Cursor;

/**
 * Subclasses supply the greenDAO mapping for Spot keyed by a String id; the methods here run
 * hand-written SQL on the inherited db handle.
 */
public abstract class AbstractSpotDao extends de.greenrobot.dao.AbstractDao<Spot, String> {

    public AbstractSpotDao(de.greenrobot.dao.internal.DaoConfig config, de.greenrobot.dao.AbstractDaoSession session) {
        super(config, session);
    }

    /**
     * Returns null both when no row has this id and when the query throws, since any exception is
     * caught and ignored; the id is passed as a bind argument rather than spliced into the SQL.
     */
    public Spot loadSpotById(String id) {
        Spot spot = null;
        try {
            spot = loadUniqueAndCloseCursor(db.rawQuery("select * from SPOT where _id = ?;", new String[]{id}));
        } catch (Exception e) {
        }
        return spot;
    }

    /**
     * Overwrites STATUS of the row with this id through bound arguments; no row changes if the id
     * is absent, and Spot objects already loaded in memory are not touched by this raw statement.
     */
    public void updateStatus(String id, int status) {
        db.execSQL("update SPOT set STATUS = ? where _id = ?", new Object[]{status, id});
    }

    /**
     * Joins one (_id <> 'x') term per configured hidden id with 'and ', skipping blank entries and
     * doubling single quotes as SQL literal escaping. For ids A and B it yields "(_id <> 'A') and
     * (_id <> 'B') "; with no list or only blank entries it stays empty, and callers add their own
     * 'and ' only when it is not.
     */
    private StringBuilder buildHideInMapCondition() {
        StringBuilder contention = new StringBuilder();
        List<String> spotHideInMap = SpotUtils.getConfig().getSpotHideInMap();
        if (spotHideInMap != null && spotHideInMap.size() > 0) {
            for (String s : spotHideInMap) {
                if (TextUtils.isEmpty(s.trim())) {
                    continue;
                }
                if (contention.length() > 0) {
                    contention.append("and ");
                }
                contention.append(String.format("(_id <> '%s') ", s.replace("'", "''")));
            }
        }
        return contention;
    }

    /**
     * Selects spots strictly inside a square of ±0.0045 degrees around point; for point (30.0,
     * 120.0) the box is latitude 29.9955 to 30.0045 and longitude 119.9955 to 120.0045. A null
     * point returns an empty list without querying.
     */
    public List<Spot> loadSpotsInArea(LatLng point, boolean isCheckMapHide) {
        if (null == point) {
            return new ArrayList<>();
        }
        double nwLat = point.latitude - 0.0045000000000000005;
        double nwLng = point.longitude - 0.0045000000000000005;
        double seLat = point.latitude + 0.0045000000000000005;
        double seLng = point.longitude + 0.0045000000000000005;
        StringBuilder contention;
        if (isCheckMapHide) {
            contention = buildHideInMapCondition();
        } else {
            contention = new StringBuilder();
        }
        // The box test is always appended after this, so the joiner is needed whenever hidden-id
        // terms precede it.
        if (contention.length() > 0) {
            contention.append("and ");
        }
        // Bind order must match the placeholders: upper latitude, lower latitude, upper longitude,
        // lower longitude.
        return loadAllAndCloseCursor(db.rawQuery("select * from SPOT where " + contention.toString() + "(LATITUDE < ? and LATITUDE > ?) and (LONGITUDE < ? and LONGITUDE > ?);", new String[]{String.valueOf(seLat), String.valueOf(nwLat), String.valueOf(seLng), String.valueOf(nwLng)}
        ));
    }

    /**
     * An empty filter produces no WHERE and therefore every row of SPOT; unlike the cluster
     * queries, this passes ignoreBounds as false so the filter's viewport bounds are applied. The
     * full SQL is logged at debug level.
     */
    public List<Spot> loadSpotsByFilter(FilterItem filter, boolean isCheckMapHide) {
        StringBuilder sql = new StringBuilder();
        sql.append("select * from ")
                .append("SPOT")
                .append(buildFilterWhereClause(filter, false, isCheckMapHide))
                .append(";");
        LogUtils.debug("[sql] " + sql.toString());
        return loadAllAndCloseCursor(db.rawQuery(sql.toString(), null));
    }

    /**
     * Builds ' where ...' with each active criterion ANDed in a fixed order: hidden ids, keyword,
     * free parking, code bits, operators, plug types, operate types, property types, tags, one
     * location criterion, then city code. Every block prefixes 'and ' only when something precedes
     * it, and ' where ' is inserted last, so an empty filter returns an empty builder.
     * ignoreBounds drops the filter's from/to viewport limits.
     */
    private StringBuilder buildFilterWhereClause(FilterItem filter, boolean ignoreBounds, boolean isCheckMapHide) {
        StringBuilder contention;
        if (isCheckMapHide) {
            contention = buildHideInMapCondition();
        } else {
            contention = new StringBuilder();
        }
        // keyword sql 查询
        if (!TextUtils.isEmpty(filter.getKeyWord())) {
            if (contention.length() > 0) {
                contention.append("and ");
            }
            // Quotes are doubled, and the keyword matches anywhere in NAME or ADDRESS: 'abc'
            // becomes NAME like '%abc%' or ADDRESS like '%abc%'.
            String keyWord = filter.getKeyWord().replace("'", "''");
            contention.append("(")
                    .append("NAME")
                    .append(" like ")
                    .append("'%").append(keyWord).append("%' or ")
                    .append("ADDRESS")
                    .append(" like ")
                    .append("'%").append(keyWord).append("%') ");
        }
        // 免费停车
        if (filter.getParkFree() != null) {
            if (contention.length() > 0) {
                contention.append("and ");
            }
            // Any non-null ParkFree value, true or false alike, adds the same STATUS = 0 test.
            contention.append(String.format(Locale.CHINA, "STATUS = %d ", 0));
        }
        if (!TextUtils.isEmpty(filter.getCodeBitList())) {
            if (contention.length() > 0) {
                contention.append("and ");
            }
            // Each comma-separated code is matched as ',code,', so stored lists need leading and
            // trailing commas: '%,7,%' matches ',3,7,' but not ',3,37,'. The codes are ORed inside
            // one parenthesised group, and empty pieces from doubled commas are skipped.
            String codes[] = filter.getCodeBitList().split(",");
            StringBuilder subCondition = new StringBuilder();
            for (String code : codes) {
                if (TextUtils.isEmpty(code)) {
                    continue;
                }
                if (subCondition.length() > 0) {
                    subCondition.append(" or");
                }
                subCondition.append(" CODE_BIT_LIST like '%,").append(code.replace("'", "''")).append(",%'");
            }
            subCondition.insert(0, "(");
            subCondition.append(") ");
            contention.append(subCondition);
        }
        // 运营商
        if (!TextUtils.isEmpty(filter.getOperatorTypes())) {
            if (contention.length() > 0) {
                contention.append("and ");
            }
            // Same comma-bounded OR matching as the code bits, applied to OPERATOR_TYPES.
            String ops[] = filter.getOperatorTypes().split(",");
            StringBuilder subCondition = new StringBuilder();
            for (String op : ops) {
                if (TextUtils.isEmpty(op)) {
                    continue;
                }
                if (subCondition.length() > 0) {
                    subCondition.append(" or");
                }
                subCondition.append(" OPERATOR_TYPES like '%,").append(op.replace("'", "''")).append(",%'");
            }
            subCondition.insert(0, "(");
            subCondition.append(") ");
            contention.append(subCondition);
        }
        // 充电类型
        if (!TextUtils.isEmpty(filter.getPlugTypeSql())) {
            if (contention.length() > 0) {
                contention.append("and ");
            }
            // The text from getPlugTypeSql is pasted inside IN ( ) unchanged, so it must already
            // be a comma list of SQL literals.
            contention.append("( ")
                    .append("SPOT_TYPE")
                    .append(" in (")
                    .append(filter.getPlugTypeSql())
                    .append(") ) ");
        }
        // 运营类型
        if (!TextUtils.isEmpty(filter.getOperaTypeSql())) {
            if (contention.length() > 0) {
                contention.append("and ");
            }
            // Same IN-list pattern as the plug types, applied to OPERATE_TYPE; the next block
            // repeats it for PROPERTY_TYPE.
            contention.append("( ")
                    .append("OPERATE_TYPE")
                    .append(" in (")
                    .append(filter.getOperaTypeSql())
                    .append(") ) ");
        }
        // 场站类型
        if (!TextUtils.isEmpty(filter.getPropertyTypeSql())) {
            if (contention.length() > 0) {
                contention.append("and ");
            }
            contention.append("( ")
                    .append("PROPERTY_TYPE")
                    .append(" in (")
                    .append(filter.getPropertyTypeSql())
                    .append(") ) ");
        }
        // Tags条件
        if (!TextUtils.isEmpty(filter.getTags())) {
            if (contention.length() > 0) {
                contention.append("and ");
            }
            String tags[] = filter.getTags().split(",");
            StringBuilder subCondition = new StringBuilder();
            for (String tag : tags) {
                if (TextUtils.isEmpty(tag)) {
                    continue;
                }
                if (subCondition.length() > 0) {
                    subCondition.append(" or");
                }
                // Unlike codes and operators, tags are matched without comma delimiters, so a tag
                // also matches any stored TAGS text containing it, such as 'park' within
                // 'parking'.
                subCondition.append(" TAGS like '%").append(tag.replace("'", "''")).append("%'");
            }
            subCondition.insert(0, "(");
            subCondition.append(") ");
            contention.append(subCondition);
        }
        // 如果有 address 查周边
        if (filter.getAddress() != null) {
            if (contention.length() > 0) {
                contention.append("and ");
            }
            // The square's half-width is distance * 1000 * 0.000009 degrees on both axes; distance
            // 2 gives 0.018, so an address at latitude 30.0 spans 29.982 to 30.018.
            double lng = filter.getAddress().getDistance() * 1000 * 0.000009;
            double fromLat = filter.getAddress().getLatitude() - lng;
            double fromLng = filter.getAddress().getLongitude() - lng;
            double toLat = filter.getAddress().getLatitude() + lng;
            double toLng = filter.getAddress().getLongitude() + lng;

            // When all four viewport bounds are set and not ignored, the box is intersected with
            // them by raising the lower edges and lowering the upper ones; if they do not overlap,
            // from exceeds to and no row can match.
            if (!ignoreBounds && filter.getFromLat() != null && filter.getFromLng() != null && filter.getToLat() != null && filter.getToLng() != null) {
                fromLat = Math.max(fromLat, filter.getFromLat());
                fromLng = Math.max(fromLng, filter.getFromLng());

                toLat = Math.min(toLat, filter.getToLat());
                toLng = Math.min(toLng, filter.getToLng());
            }

            contention
                    .append("(")
                    .append("LATITUDE")
                    .append(" < ")
                    .append(toLat)
                    .append(" and ")
                    .append("LATITUDE")
                    .append(" > ")
                    .append(fromLat)
                    .append(") and (")
                    .append("LONGITUDE")
                    .append(" > ")
                    .append(fromLng)
                    .append(" and ")
                    .append("LONGITUDE")
                    .append(" < ")
                    .append(toLng)
                    .append(") ");
        }
        // 多个位置查询
        else if (filter.getAddresses() != null && filter.getAddresses().size() > 0) {
            // Builds one box per address with the same size and clamping as the single-address
            // case and ORs them, so a spot near any address passes; the outer 'and ' is added
            // after the loop, once the group is complete.
            StringBuilder addressBuilder = new StringBuilder();
            for (Address address : filter.getAddresses()) {
                double lng = address.getDistance() * 1000 * 0.000009;
                double fromLat = address.getLatitude() - lng;
                double fromLng = address.getLongitude() - lng;
                double toLat = address.getLatitude() + lng;
                double toLng = address.getLongitude() + lng;

                if (!ignoreBounds && filter.getFromLat() != null && filter.getFromLng() != null && filter.getToLat() != null && filter.getToLng() != null) {
                    fromLat = Math.max(fromLat, filter.getFromLat());
                    fromLng = Math.max(fromLng, filter.getFromLng());

                    toLat = Math.min(toLat, filter.getToLat());
                    toLng = Math.min(toLng, filter.getToLng());
                }

                if (addressBuilder.length() != 0) {
                    addressBuilder.append(" or ");
                }

                addressBuilder
                        .append(" ((")
                        .append("LATITUDE")
                        .append(" < ")
                        .append(toLat)
                        .append(" and ")
                        .append("LATITUDE")
                        .append(" > ")
                        .append(fromLat)
                        .append(") and (")
                        .append("LONGITUDE")
                        .append(" > ")
                        .append(fromLng)
                        .append(" and ")
                        .append("LONGITUDE")
                        .append(" < ")
                        .append(toLng)
                        .append(")) ");
            }
            if (contention.length() > 0) {
                contention.append("and ");
            }
            contention.append(" (").append(addressBuilder).append(") ");
        }
        // 无查询地址，但指定经纬度，查范围
        else if (!ignoreBounds
                && filter.getFromLat() != null && filter.getFromLng() != null
                && filter.getToLat() != null && filter.getToLng() != null) {
            if (contention.length() > 0) {
                contention.append("and ");
            }
            // Reached only without any address; here the filter's viewport bounds alone form the
            // box, and the whole branch is skipped when ignoreBounds is set.
            contention.append("(")
                    .append("LATITUDE")
                    .append(" < ")
                    .append(filter.getToLat())
                    .append(" and ")
                    .append("LATITUDE")
                    .append(" > ")
                    .append(filter.getFromLat())
                    .append(") and (")
                    .append("LONGITUDE")
                    .append(" > ")
                    .append(filter.getFromLng())
                    .append(" and ")
                    .append("LONGITUDE")
                    .append(" < ")
                    .append(filter.getToLng())
                    .append(") ");
        }
        // 按城市code查询
        if (filter.getCityCode() != null) {
            if (contention.length() > 0) {
                contention.append("and ");
            }
            // Municipality codes are compared against the PROVINCE column and all other codes
            // against CITY; the value is appended unquoted.
            if (CityRepository.isMunicipality(String.valueOf(filter.getCityCode()))) {
                contention.append("PROVINCE")
                        .append(" = ")
                        .append(filter.getCityCode())
                        .append(" ");
            } else {
                contention.append("CITY")
                        .append(" = ")
                        .append(filter.getCityCode())
                        .append(" ");
            }
        }
        // The leading space keeps the clause apart from the table name that callers append it to.
        if (contention.length() > 0) {
            contention.insert(0, " where ");
        }
        return contention;
    }

    /**
     * Tier 1 groups the filtered spots by PROVINCE, tier 2 by CITY, and any other tier aggregates
     * them into a single row. Each row's count and average coordinates become a ChargerPoint,
     * except groups of exactly one spot, which are returned as full Spot objects instead. Viewport
     * bounds are ignored so the groups cover the whole filtered set.
     */
    public ClusterResult loadCityClusters(int currentTier, FilterItem filter, boolean isCheckMapHide) {
        List<ChargerPoint> clusters = new ArrayList<>();
        List<Spot> spots = new ArrayList<>();
        StringBuilder sql = new StringBuilder();
        switch (currentTier) {
            case 1:
                // The three aggregates occupy columns 0 to 2, so the table's own columns start at
                // index 3 in the parsing below; for a one-row group SQLite's bare columns come
                // from that single row.
                sql.append("select count(*), AVG(")
                        .append("LATITUDE")
                        .append("), AVG(")
                        .append("LONGITUDE")
                        .append("), * from ")
                        .append("SPOT")
                        .append(buildFilterWhereClause(filter, true, isCheckMapHide))
                        .append(" group by ")
                        .append("PROVINCE")
                        .append(";");
                break;
            case 2:
                sql.append("select count(*), AVG(")
                        .append("LATITUDE")
                        .append("), AVG(")
                        .append("LONGITUDE")
                        .append("), * from ")
                        .append("SPOT")
                        .append(buildFilterWhereClause(filter, true, isCheckMapHide))
                        .append(" group by ")
                        .append("CITY")
                        .append(";");
                break;
            default:
                // With no group by, this aggregate query returns exactly one row even when nothing
                // matches, with a count of 0.
                sql.append("select count(*), AVG(")
                        .append("LATITUDE")
                        .append("), AVG(")
                        .append("LONGITUDE")
                        .append("), * from ")
                        .append("SPOT")
                        .append(buildFilterWhereClause(filter, true, isCheckMapHide))
                        .append(";");
                break;
        }

        Cursor cursor = db.rawQuery(sql.toString(), null);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    do {
                        // A single-spot group is rebuilt field by field from positions 3 to 29,
                        // which relies on SPOT's column order; adding or reordering table columns
                        // shifts these indexes.
                        if (1 == cursor.getInt(0)) {
                            Spot spot = new Spot();
                            spot.setId(cursor.getString(3));
                            spot.setLatitude(cursor.getDouble(4));
                            spot.setLongitude(cursor.getDouble(5));
                            spot.setPhone(cursor.getString(6));
                            spot.setAddress(cursor.getString(7));
                            spot.setServiceCode(cursor.getInt(8));
                            spot.setStatus(cursor.getInt(9));
                            spot.setLink(cursor.getInt(10));
                            spot.setSpotType(cursor.getInt(11));
                            spot.setCurrentType(cursor.getInt(12));
                            spot.setPropertyType(cursor.getInt(13));
                            spot.setScore(cursor.getFloat(14));
                            spot.setCodeBitList(cursor.getString(15));
                            spot.setOperatorTypes(cursor.getString(16));
                            spot.setOperateType(cursor.getInt(17));
                            spot.setTags(cursor.getString(18));
                            spot.getSimpleInfo().setChargingFeeDesc(cursor.getString(19));
                            spot.getDetailInfo().setPayTypeDesc(cursor.getString(20));
                            spot.getDetailInfo().setBusinessTime(cursor.getString(21));
                            spot.getDetailInfo().setServiceDesc(cursor.getString(22));
                            spot.setProvince(cursor.getString(23));
                            spot.setCity(cursor.getString(24));
                            spot.setDistrict(cursor.getString(25));
                            spot.setQuantity(cursor.getInt(26));
                            spot.setName(cursor.getString(27));
                            spot.setDeleted(cursor.getInt(28));
                            spot.setSupportChargingType(cursor.getInt(29));
                            spots.add(spot);
                        } else {
                            ChargerPoint city = new ChargerPoint();
                            // Tier 0 gets the fixed national name, tiers 1 and 2 take the province
                            // or city column (index 23 or 24) of the row, and any other tier stays
                            // unnamed.
                            switch (currentTier) {
                                case 0:
                                    city.setName("全国");
                                    break;
                                case 1:
                                    city.setName(cursor.getString(23));
                                    break;
                                case 2:
                                    city.setName(cursor.getString(24));
                                    break;
                                default:
                                    break;
                            }
                            city.setCount(cursor.getInt(0));
                            city.setLatitude(cursor.getDouble(1));
                            city.setLongitude(cursor.getDouble(2));
                            // Drops the zero-count row that the ungrouped query returns when no
                            // spot matches.
                            if (city.getCount() != 0) {
                                clusters.add(city);
                            }
                        }
                    } while (cursor.moveToNext());
                }
            } catch (Exception e) {
                // A failure partway through iteration is logged, the lists keep what was read so
                // far, and the finally block still closes the cursor.
                LogUtils.error(e);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        LogUtils.debug(String.format(Locale.CHINA, "[cluster] count = %d", clusters.size()));
        ClusterResult result = new ClusterResult();
        result.setClusters(clusters);
        result.setSpots(spots);
        result.setExtras(new ArrayList<>(0));
        return result;
    }

    /**
     * Groups spots into square cells gridSize degrees wide and returns the same split as
     * loadCityClusters: single-spot cells as Spot objects, and all other cells as ChargerPoint
     * markers labelled with the national name.
     */
    public ClusterResult loadGridClusters(float gridSize, FilterItem filter, boolean isCheckMapHide) {
        List<ChargerPoint> clusters = new ArrayList<>();
        List<Spot> spots = new ArrayList<>();
        StringBuilder sql = new StringBuilder();
        // The cell key is ROUND(LATITUDE / gridSize) * 10000000 + ROUND(LONGITUDE / gridSize);
        // with gridSize 0.5, latitude 31.2 and longitude 121.4 give 62 * 10000000 + 243 =
        // 620000243. This key is a fourth computed column, so table columns start at index 4.
        sql.append(String.format(Locale.CHINA, "select count(*), AVG(LATITUDE) , AVG(LONGITUDE), (ROUND(LATITUDE / %f) * 10000000 + ROUND(LONGITUDE / %f)) as inner_GRID_ID, " +
                        "* from ",
                gridSize,
                gridSize))
                .append("SPOT")
                .append(buildFilterWhereClause(filter, true, isCheckMapHide))
                .append(" group by ")
                .append("inner_GRID_ID")
                .append(";");
        Cursor cursor = db.rawQuery(sql.toString(), null);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    do {
                        // Same positional read as in loadCityClusters, shifted by one for the
                        // inner_GRID_ID column.
                        if (1 == cursor.getInt(0)) {
                            Spot spot = new Spot();
                            spot.setId(cursor.getString(4));
                            spot.setLatitude(cursor.getDouble(5));
                            spot.setLongitude(cursor.getDouble(6));
                            spot.setPhone(cursor.getString(7));
                            spot.setAddress(cursor.getString(8));
                            spot.setServiceCode(cursor.getInt(9));
                            spot.setStatus(cursor.getInt(10));
                            spot.setLink(cursor.getInt(11));
                            spot.setSpotType(cursor.getInt(12));
                            spot.setCurrentType(cursor.getInt(13));
                            spot.setPropertyType(cursor.getInt(14));
                            spot.setScore(cursor.getFloat(15));
                            spot.setCodeBitList(cursor.getString(16));
                            spot.setOperatorTypes(cursor.getString(17));
                            spot.setOperateType(cursor.getInt(18));
                            spot.setTags(cursor.getString(19));
                            spot.getSimpleInfo().setChargingFeeDesc(cursor.getString(20));
                            spot.getDetailInfo().setPayTypeDesc(cursor.getString(21));
                            spot.getDetailInfo().setBusinessTime(cursor.getString(22));
                            spot.getDetailInfo().setServiceDesc(cursor.getString(23));
                            spot.setProvince(cursor.getString(24));
                            spot.setCity(cursor.getString(25));
                            spot.setDistrict(cursor.getString(26));
                            spot.setQuantity(cursor.getInt(27));
                            spot.setName(cursor.getString(28));
                            spot.setDeleted(cursor.getInt(29));
                            spot.setSupportChargingType(cursor.getInt(30));
                            spots.add(spot);
                        } else {
                            ChargerPoint city = new ChargerPoint();
                            city.setName("全国");
                            city.setCount(cursor.getInt(0));
                            city.setLatitude(cursor.getDouble(1));
                            city.setLongitude(cursor.getDouble(2));
                            if (city.getCount() != 0) {
                                clusters.add(city);
                            }
                        }
                    } while (cursor.moveToNext());
                }
            } catch (Exception e) {
                LogUtils.error(e);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        LogUtils.debug(String.format(Locale.CHINA, "[cluster] count = %d", clusters.size()));
        ClusterResult result = new ClusterResult();
        result.setClusters(clusters);
        result.setSpots(spots);
        result.setExtras(new ArrayList<>(0));
        return result;
    }
}
