/*
 * Holds one checked query, its verdict and the list of matching source URLs, with the first URL
 * treated as the primary source by ExpandableListAdapter2.
 */
package com.calridor;

import java.util.List;

public class DataModelNew {
    String query,unique,title,url,des;
    int id_;
    List<String> urlarray;



    public DataModelNew(  String query,String unique ,String title,List<String>urlarray_) {

        this.query=query;
        this.unique=unique;
        this.title=title;
        // The list is stored by reference, not copied.
        this.urlarray=urlarray_;
    }
    /**
     * Leaves title null.
     */
    public DataModelNew(  String query,String unique,List<String>urlarray_ )
    {
        this.query=query;
        this.unique=unique;
        this.urlarray=urlarray_;
    }
    public String getQuery() {
        return query;
    }

    public String getUnique() {
        return unique;
    }
    public List<String> getUrlarray() {
        return urlarray;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Throws if the list is null or empty.
     */
    public String getUrl() {
        return urlarray.get(0);
    }




}
