/*
 * Loads a JSON array of CityInfo records from the app assets with Gson and keeps only level 1 and
 * level 2 entries, minus two named groupings. Two private helpers handle the same JSON shape
 * outside the assets: one reads it from a filesystem path and the other writes a list to a fixed
 * file path. Each method reads the whole stream into one string before parsing. On IOException
 * each prints the stack trace, closes its stream in finally and returns null.
 */
package com.sylelin.tic.data;

import android.content.Context;
import android.content.res.AssetManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sylelin.tic.gen.dao.CityInfo;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class CityData {
    /**
     * Asset name opened by getCityList; getData's parameter of the same name shadows it.
     */
    public static final String areaJson = "area.json";

    public static List<CityInfo> getCityList(Context context) {
        Gson g = new Gson();
        AssetManager am = context.getAssets();

        BufferedReader br = null;
        try {
            // InputStreamReader without a charset decodes with the platform default, and readLine
            // drops line breaks, so the lines are joined into one string with no separators.
            br = new BufferedReader(new InputStreamReader(am.open(areaJson)));
            StringBuilder sb = new StringBuilder();
            String buff = null;
            while ((buff = br.readLine()) != null) {
                sb.append(buff);

            }
            // The anonymous TypeToken subclass keeps the generic List<CityInfo> type, so Gson
            // builds CityInfo elements instead of generic maps.
            Type type = new TypeToken<List<CityInfo>>() {
            }.getType();
            List<CityInfo> allCities = g.fromJson(sb.toString(), type);
            List<CityInfo> cities = new ArrayList<>();
            // keep only province and city levels, skipping the directly administered county groupings
            for (CityInfo cityInfo : allCities) {
                // An entry at level 3, or any level other than 1 or 2, is skipped; a level 1 or 2
                // entry is kept unless its name matches one of the two strings below.
                if (cityInfo.getLevel() == 2 ||
                        cityInfo.getLevel() == 1) {
                    if (cityInfo.getName().equals("省直辖县级行政区划")
                            || cityInfo.getName().equals("自治区直辖县级行政区划")) {

                    } else {
                        cities.add(cityInfo);
                    }
                }
            }
            // Kept entries stay in the same order as in the asset file.
            return cities;

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // br is still null if am.open throws, so close is attempted only for a reader that was
            // actually created.
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Reached only after an IOException, so callers get null here, not an empty list.
        return null;
    }

    private static List<CityInfo> getData(String areaJson) {
        BufferedReader br = null;
        Gson g = new Gson();
        List<CityInfo> cities = new LinkedList<>();
        try {
            br = new BufferedReader(new InputStreamReader(new FileInputStream(new File(areaJson))));
            StringBuilder sb = new StringBuilder();
            String buff = null;
            while ((buff = br.readLine()) != null) {
                sb.append(buff);

            }
            Type type = new TypeToken<List<CityInfo>>() {
            }.getType();
            // The parsed list replaces the empty LinkedList created above.
            cities = g.fromJson(sb.toString(), type);
            return cities;

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    private static List<CityInfo> writeData(List<CityInfo> cityInfoList) {
        Gson g = new Gson();
        String json = g.toJson(cityInfoList);
        FileOutputStream os = null;
        try {
            os = new FileOutputStream("d:\\new.json");
            // getBytes encodes with the platform default charset, and the whole JSON string is
            // written in one call.
            os.write(json.getBytes());
            return null;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

}
