/*
 * Describes one club activity as public fields with accessors. Extending LitePal's DataSupport
 * lets it be stored in the local SQLite database, and Serializable lets it travel between
 * components. Identity rests on activity_id alone: equals and hashCode read only that field, so
 * collections treat two instances with the same id as one entry even when every other field
 * differs. The other fields have no logic and return what was last set.
 */
package net.tortara.runtopia.app.me.club.model;

import java.io.Serializable;
import java.util.List;

import net.tortara.runtopia.lib.model.BlastUserInfo;

import org.litepal.crud.DataSupport;

public class ClubEventBean extends DataSupport implements Serializable {
    public String desc;
    public long club_id;
    public String club_name;
    public String position;
    /**
     * end_time and start_time are plain longs with no check that start comes before end.
     */
    public long end_time;
    public long album_id;
    /**
     * join_users and join_count are set separately. Nothing keeps the count equal to the list
     * size, and the list may be null while the count is nonzero.
     */
    public List<BlastUserInfo> join_users;
    public int join_count;
    public String country_code;
    public String country;
    public String city;
    public String icon;
    public double lng;
    public double lat;
    public String en_city;
    public String en_country;
    public long start_time;
    public long activity_id;
    public String club_icon;
    public String title;
    /**
     * offset is stored as given and plays no part in equality or hashing.
     */
    public long offset;
    public int status;

    /**
     * Any other ClubEventBean with the same activity_id is equal, whatever its title, times or
     * join data. A null or an object of another type fails instanceof and falls through to the
     * superclass equals. Because only the id is compared, a list's contains or remove, or a set,
     * treats a changed copy of an activity as the same entry.
     */
    @Override
    public boolean equals(Object obj) {
        if ( obj instanceof ClubEventBean )
            return activity_id == ((ClubEventBean) obj).getActivity_id();
        else
            return super.equals(obj);
    }

    /**
     * Folds the 64-bit id into 32 bits by XOR-ing its upper half onto its lower half, the same mix
     * Long.hashCode uses. For example, activity_id 4294967301 has an upper half of 1 and a lower
     * half of 5, so it hashes to 4. It depends only on activity_id, which keeps it consistent with
     * equals. Changing activity_id while the bean is in a hash set leaves it in the wrong bucket.
     */
    @Override
    public int hashCode() {
        return (int) (activity_id ^ (activity_id >>> 32));
    }

    public long getActivity_id() {
        return activity_id;
    }

    public long getAlbum_id() {
        return album_id;
    }

    public String getCity() {
        return city;
    }

    public String getClub_icon() {
        return club_icon;
    }

    public long getClub_id() {
        return club_id;
    }

    public String getClub_name() {
        return club_name;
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

    public long getEnd_time() {
        return end_time;
    }

    public String getIcon() {
        return icon;
    }

    public int getJoin_count() {
        return join_count;
    }

    public List<BlastUserInfo> getJoin_users() {
        return join_users;
    }

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }

    public long getOffset() {
        return offset;
    }

    public String getPosition() {
        return position;
    }

    public long getStart_time() {
        return start_time;
    }

    public int getStatus() {
        return status;
    }

    public String getTitle() {
        return title;
    }

    public void setActivity_id(long activity_id) {
        this.activity_id = activity_id;
    }

    public void setAlbum_id(long album_id) {
        this.album_id = album_id;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setClub_icon(String club_icon) {
        this.club_icon = club_icon;
    }

    public void setClub_id(long club_id) {
        this.club_id = club_id;
    }

    public void setClub_name(String club_name) {
        this.club_name = club_name;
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

    public void setEnd_time(long end_time) {
        this.end_time = end_time;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setJoin_count(int join_count) {
        this.join_count = join_count;
    }

    public void setJoin_users(List<BlastUserInfo> join_users) {
        this.join_users = join_users;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public void setOffset(long offset) {
        this.offset = offset;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public void setStart_time(long start_time) {
        this.start_time = start_time;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
