/*
 * Holds one checked query with its verdict text, a title and a single source URL, read by
 * CustomAdapter.
 */
package com.calridor;

public class DataModel {
    String query,unique,title,url,des;
    int id_;


    /**
     * Only these four fields are set; the rest keep their defaults.
     */
    public DataModel(  String query,String unique ,String title,String url) {

        this.query=query;
        this.unique=unique;
        this.title=title;
        this.url=url;
    }
    public String getQuery() {
        return query;
    }

    public String getUnique() {
        return unique;
    }

    public String getTitle() {
        return title;
    }
    public String getUrl() {
        return url;
    }


}
