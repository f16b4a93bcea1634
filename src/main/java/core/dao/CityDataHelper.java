/*
 * Reads place names from the bundled SQLite database "china_Province_city_zone": city names come
 * from T_City, and district names come from T_Zone. To list a city's districts, getAllArea first
 * turns the city name into its CitySort value through getCitySort. It then selects the T_Zone rows
 * whose CityID equals that value. Every query runs inside a block synchronized on the shared
 * DBLock, so these methods never query the database at the same time as each other.
 */
package core.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;

import core.util.MyLogger;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 获取城市 区 县....
 */
public class CityDataHelper {
    /**
     * Monitor held around every query in this class. It is package-visible, so other classes in
     * core.dao can lock on it too.
     */
    static final Object DBLock = new Object();

    /**
     * @return 获取所有城市 只有名称
     */
    public static List<String> getAllCity() {
        // Names are added in the cursor's row order; the list stays empty when T_City has no rows.
        List<String> cityList = new ArrayList<>();
        SQLiteDatabase database = AssetsDatabaseManager.getManager().getDatabase("china_Province_city_zone");
        String[] columns = new String[]{"CityName"};
        synchronized (DBLock) {
            SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
            builder.setTables("T_City");
            Cursor cursor = builder.query(database, columns, null, null, null, null, null);
            while (cursor.moveToNext()) {
                cityList.add(cursor.getString(cursor.getColumnIndex("CityName")));
            }
            cursor.close();
        }
        return cityList;
    }


    /**
     * @param city 市
     * @return 所有区 县
     */
    public static List<String> getAllArea(String city) {
        if (city == null) city = "";
        List<String> areaList = new ArrayList<>();

        String CitySort = getCitySort(city);
        MyLogger.d("getAllArea", CitySort);
        // getCitySort returns "" when no city name matches, so an unknown city gives an empty list
        // and T_Zone is never queried.
        if (CitySort.equals("")) return areaList;
        SQLiteDatabase database = AssetsDatabaseManager.getManager().getDatabase("china_Province_city_zone");
        String[] columns = new String[]{"ZoneName"};
        String[] selectionArgs = new String[]{CitySort};
        // The CitySort value taken from T_City is compared against the CityID column of T_Zone.
        String selection = "CityID=?";
        synchronized (DBLock) {
            SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
            builder.setTables("T_Zone");
            Cursor cursor = builder.query(database, columns, selection, selectionArgs, null, null, null);
            while (cursor.moveToNext()) {
                areaList.add(cursor.getString(cursor.getColumnIndex("ZoneName")));
            }
            cursor.close();
        }
        return areaList;
    }


    /**
     * @param cityName 根据城市名称 获取sort
     * @return sort
     */
    public static String getCitySort(String cityName) {
        if (cityName == null) cityName = "";
        MyLogger.d("getCitySort", cityName);
        String CitySort = "";
        SQLiteDatabase database = AssetsDatabaseManager.getManager().getDatabase("china_Province_city_zone");
        String[] columns = new String[]{"CityName", "CitySort"};
        // The % wildcards on both sides make LIKE a substring match, so a partial name also
        // matches. Only the first row is read by moveToFirst, so when several city names contain
        // the text, the returned sort depends on the order in which the query yields rows.
        String[] selectionArgs = new String[]{"%" + cityName + "%"};
        String selection = "CityName like ?";
        synchronized (DBLock) {
            SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
            builder.setTables("T_City");
            Cursor cursor = builder.query(database, columns, selection, selectionArgs, null, null, null);
            MyLogger.d(" getCitySort cursorCount", cursor.getCount() + "");
            if (cursor.moveToFirst()) {
                // Stays "" when the cursor has no rows.
                CitySort = cursor.getString(cursor.getColumnIndex("CitySort"));
                MyLogger.d(" getCitySort", CitySort + ";" + cursor.getColumnIndex("CitySort"));
            }
            cursor.close();
        }
        return CitySort;
    }

}
