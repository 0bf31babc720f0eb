/*
 * Converts between JSON text and Java values with org.json, catching parse and type errors and
 * returning a fallback instead. The fallbacks differ by method: null for string and list lookups,
 * 0 for ints, an empty or partial list for getJSONArrayToStringList, and an empty string for a
 * null list.
 */
package com.brireren.sdk.utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsonUtils {

    /**
     * 获取字符串数据
     * @param jsonInfo
     * @param key
     * @return
     */
    public static String getStringValue(String jsonInfo, String key){
        try {
            JSONObject o = new JSONObject(jsonInfo);
            // getString throws when the key is absent, so both a missing key and malformed JSON
            // end in the null below.
            return o.getString(key);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 获取整形数据
     * @param jsonInfo
     * @param key
     * @return
     */
    public static int getIntValue(String jsonInfo, String key){
        try {
            JSONObject o = new JSONObject(jsonInfo);
            // A result of 0 is ambiguous: it may be the stored value or the failure fallback.
            return o.getInt(key);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Map转Json字符串
     * @param map
     * @return
     */
    public static String mapToJsonString(Map map){
        JSONObject json = new JSONObject(map);
        return json.toString();
    }


    /**
     * Json数组转list
     * @param jsonInfo
     * @return
     */
    public static List<String> jsonArrayToStringList(String jsonInfo){
        try{
            JSONArray array = new JSONArray(jsonInfo);
            // An empty array yields null rather than an empty list, the same as a parse failure.
            if(array.length() == 0){
                return null;
            }
            List<String> list = new ArrayList<>();
            for(int i = 0 ; i < array.length(); i++){
                list.add(array.getString(i));
            }
            return list;
        }catch(Throwable e){
            e.printStackTrace();
        }
        return null;
    }



    /**
     * 支付方式字符串数据
     * @param data
     * @return
     */
    public static List<String> getJSONArrayToStringList(String data) {
        List<String> list = new ArrayList<String>();
        JSONArray jsonArray = null;
        try {
            jsonArray = new JSONArray(data);
            int len = jsonArray.length();
            for (int i = 0; i < len; i++) {
                // The cast fails on a non-string element; the error is logged and the elements
                // read before it stay in the returned list.
                list.add((String) jsonArray.get(i));
            }
        } catch (Throwable e) {
            LogUtils.e("支付方式转换错误："+e.getMessage());
        }

        return list;
    }
    /**
     * 字符串集合转json数组字符串
     * @return
     */
    public static String stringListToJsonString(List<String> stringList){
        if(stringList == null){
            return "";
        }
        JSONArray json = new JSONArray(stringList);
        return json.toString();
    }
}
