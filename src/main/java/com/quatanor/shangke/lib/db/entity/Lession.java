/*
 * Stores one downloaded lesson, mapped by xUtils annotations to the mylession table. The id field
 * is the primary key, and lessionId and url must be non-null. The four-argument constructor
 * derives id from lessionId, and the remaining fields are read and written through plain
 * accessors.
 */
package com.quatanor.shangke.lib.db.entity;

import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.NotNull;
import com.lidroid.xutils.db.annotation.Table;

import java.io.Serializable;

@Table(name = "mylession")
public class Lession implements Serializable {
    private static final long serialVersionUID = 1L;
    @Id
    private int id;
    @NotNull
    private String lessionId;
    @NotNull
    private String url;
    /**
     * Defaults to an empty string, so a record built with the no-argument constructor has a
     * non-null title.
     */
    private String title = "";
    private String savePath;
    private int downloaded = 0;
    private String typeid;


    public Lession() {

    }

    public Lession(String lessionId, String url, String title, int downloaded) {
        // Parses the string id into the primary key, so "42" gives id 42. A non-numeric lessionId
        // throws NumberFormatException, and null also fails here.
        this.id = Integer.valueOf(lessionId);
        this.lessionId = lessionId;
        this.url = url;
        this.title = title;
        this.downloaded = downloaded;
    }

    public String getLessionId() {
        return lessionId;
    }

    public void setLessionId(String lessionId) {
        this.lessionId = lessionId;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getDownloaded() {
        return downloaded;
    }

    public void setDownloaded(int downloaded) {
        this.downloaded = downloaded;
    }

    public String getTypeid() {
        return typeid;
    }

    public void setTypeid(String typeid) {
        this.typeid = typeid;
    }
}
