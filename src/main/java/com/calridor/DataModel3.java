/*
 * Carries one checked query with its verdict, source URL list and, depending on the constructor, a
 * title or a plag value and id. Fields a constructor does not set stay null.
 */
package com.calridor;

import java.util.Arrays;
import java.util.List;

public class DataModel3 {
    String query,unique,title,url,des,plag,plg_sent,unq_sent,skiped,unchk_sentn;
    List<String> urlarray;
    String s_ids;
    /**
     * A null id yields the text "null" here, not null.
     */
    public String getId_() {
        return  String.valueOf(s_ids);
    }

    public void setId_(String id_) {
        this.s_ids = id_;
    }

    public DataModel3(  String query,String unique ,String title,String[] urlarray_) {

        this.query=query;
        this.unique=unique;
        this.title=title;
        // Arrays.asList keeps the given array as backing store, so writes to that array show
        // through and add or remove throws.
        this.urlarray=urlarray_ != null ? Arrays.asList(urlarray_) : null;
    }

    public DataModel3(  String query,String unique, List<String> urlarray_,String plag,String s_ids) {

        this.query=query;
        this.unique=unique;
        this.s_ids=s_ids;
        this.urlarray=urlarray_;
        this.plag=plag;
    }


    public String getQuery() {
        return query;
    }

    public String getPlag() {
        return plag;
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
