/*
 * Describes a club as public fields with getters and setters. By extending LitePal's DataSupport
 * it can also be saved to and loaded from the app's local SQLite database, where LitePal maps each
 * field to a column. Implementing Serializable lets the same object be passed between components.
 * No method validates or derives anything, so each getter returns exactly what was last set.
 */
package net.tortara.runtopia.app.me.club.model;

import java.io.Serializable;

import org.litepal.crud.DataSupport;

public class ClubBean extends DataSupport implements Serializable {
    public long club_id;
    public String name;
    public String icon;
    public String desc;
    /**
     * mem_count and album_count are stored totals, not computed from any list. They change only
     * through their setters or deserialization.
     */
    public int mem_count;
    public int album_count;
    public long user_id;
    public int status;
    /**
     * country_code, country and city stand beside the en_city and en_country fields below. Nothing
     * in this class chooses between the two sets or keeps them consistent.
     */
    public String country_code;
    public String country;
    public String city;
    /**
     * lng and lat default to 0.0, so a club whose coordinates were never set reads as the point
     * 0,0 rather than as missing.
     */
    public double lng;
    public double lat;
    public String en_city;
    public String en_country;

    /**
     * apply_status is held apart from status, and neither setter touches the other field.
     */
    public int apply_status;

    public int getAlbum_count() {
        return album_count;
    }

    public int getApply_status() {
        return apply_status;
    }

    public String getCity() {
        return city;
    }

    public long getClub_id() {
        return club_id;
    }

    public String getCountry() {
        return country;
    }

    public String getCountry_code() {
        return country_code;
    }

    public String getDesc() {
        return desc;
    }

    public String getEn_city() {
        return en_city;
    }

    public String getEn_country() {
        return en_country;
    }

    public String getIcon() {
        return icon;
    }

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }

    public int getMem_count() {
        return mem_count;
    }

    public String getName() {
        return name;
    }

    public int getStatus() {
        return status;
    }

    public long getUser_id() {
        return user_id;
    }

    public void setAlbum_count(int album_count) {
        this.album_count = album_count;
    }

    public void setApply_status(int apply_status) {
        this.apply_status = apply_status;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setClub_id(long club_id) {
        this.club_id = club_id;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setCountry_code(String country_code) {
        this.country_code = country_code;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setEn_city(String en_city) {
        this.en_city = en_city;
    }

    public void setEn_country(String en_country) {
        this.en_country = en_country;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public void setMem_count(int mem_count) {
        this.mem_count = mem_count;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setUser_id(long user_id) {
        this.user_id = user_id;
    }
}
