/*
 * Holds one checked sentence: its id, query text, verdict strings and list of source URLs. These
 * are filled either by the nine-argument constructor or by mapJson from a result JSON object. The
 * adapter reads unique, plag, the sentence texts and urlarray to decide how each row looks and how
 * many link rows it has.
 */
package com.calridor.Model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**************************This class is used to assign the variable which used to hold the information about particular document**********************************************************/

public class DataModel {
    String query;
    String unique;
    String plag;
    List<String> urlarray;
    String s_ids;
    String unq_sent;
    String plg_sent;
    String unchk_sentn;
    String skiped;


    /**
     * Arguments come in a different order from the fields: id, query, unique, URLs, plag, then the
     * three sentence texts and skiped.
     */
    public DataModel(String s_ids, String query, String unique,List<String> urlarray, String plag, String unq_sent, String plg_sent, String unchk_sentn, String skiped) {
        this.s_ids = s_ids;
        this.query = query;
        this.plag = plag;
        this.unique = unique;
        this.urlarray = urlarray;
        this.unq_sent = unq_sent;
        this.plg_sent = plg_sent;
        this.unchk_sentn = unchk_sentn;
        this.skiped = skiped;

    }

    public DataModel() {
    }

    public String getQuery() {
        return query;
    }

    public String getUnique() {
        return unique;
    }

    /**
     * Returns the first site; this throws if urlarray is empty, or if it is still null, as it is
     * after mapJson on a unique sentence.
     */
    public String getUrl() {
        return urlarray.get(0);
    }

    public String getPlag() {
        return plag;
    }

    public List<String> getUrlarray() {
        return urlarray;
    }

    public String getS_ids() {
        return s_ids;
    }

    public String getUnq_sent() {
        return unq_sent;
    }

    public String getPlg_sent() {
        return plg_sent;
    }

    public String getUnchk_sentn() {
        return unchk_sentn;
    }

    public String getSkiped() {
        return skiped;
    }

    /**
     * Reads is_plag and query_id as strings, then the details object; any missing key makes
     * org.json throw JSONException, and fields assigned before that point keep their new values.
     * unique is stored as the text "true" or "false", which the adapter compares with
     * contentEquals, and only the non-unique branch sets plg_sent and builds urlarray.
     */
    public void mapJson(JSONObject jsonObject) throws JSONException {

        plag = jsonObject.getString("is_plag");
        s_ids = jsonObject.getString("query_id");
        JSONObject details = jsonObject.getJSONObject("details");
        query = details.getString("query");
        if(details.getBoolean("unique")){
            unique = "true";
            unq_sent = details.getString("query");

        }else {

            plg_sent = details.getString("query");

            unique = "false";

            // Each element of webs must be an object with a url key; order is kept, so the first
            // element becomes the site shown in the group row.
            JSONArray jsonArray = details.getJSONArray("webs");
            urlarray = new ArrayList<>();
            for(int j = 0; j < jsonArray.length(); j++){
                urlarray.add(jsonArray.getJSONObject(j).getString("url"));
            }
        }
    }

}
