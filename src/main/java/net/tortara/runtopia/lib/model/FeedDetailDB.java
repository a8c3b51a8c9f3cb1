/*
 * Holds one feed entry for local storage as a single flat record: the post itself (ids, text,
 * pictures, video, counters, flags), the poster's profile and settings, and the sport numbers of
 * the linked activity. Extending LitePal's DataSupport maps each public field of a supported type
 * to a column of this class's table, so the record is written and read through the inherited save
 * and query calls. Every accessor reads or writes one field directly, except setTags, which also
 * starts an asynchronous save of the tag list. All fields are public, so callers can also read and
 * assign them without the accessors.
 */
package net.tortara.runtopia.lib.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.DataSupport;

/**
 * Serializable lets a whole record go through Java serialization, but that only succeeds if the
 * objects held in tags and honors are serializable as well.
 */
public class FeedDetailDB extends DataSupport implements Serializable {
    public long blast_id;
    public long content_id;
    public int show_type;
    public int id;
    public long user_id;
    public String nick;
    public String head_pic;
    public String avata;
    public String position;
    public String address;
    public String country_code;
    public String city;
    /**
     * Stored as ints, not booleans, so each can hold any int value; no accessor here limits them
     * to a fixed set.
     */
    public int is_delete;
    public int is_top;
    public int is_recommend;
    public String content;
    public String title;
    public String timezone;
    public int isofficial;
    public int praise_num;
    public int comment_num;
    /**
     * Kept apart from create_time below; the two times have separate setters, and nothing here
     * keeps them in step.
     */
    public long content_create_time;
    public String pic_small;
    public String pic_link;
    public String pic_jpeg_small;
    public String pic_jpeg;
    /**
     * These sport fields, together with product_id and hide_map, match the seven fields of
     * FeedDetailSport by name and type, so values can be copied across one to one.
     */
    public float total_length;
    public long steps;
    public long total_time;
    public float total_calories;
    public long average_pace;
    public int is_praised;
    public int reblast_num;
    public long create_time;
    public String product_id;
    public String runtopia_id;
    public String back_ground;
    public String email;
    public String birthday;
    public int gender;
    public float weight;
    public float height;
    public String language;
    public int hide_map;
    public boolean activity_private;
    public boolean block_stranger_msg;
    public boolean invisible_community;
    public int grade;
    public String device;
    public String os_version;
    public String os;
    public String video_url;
    public String pics;
    public String bio;
    public String landmark;
    public String ref_url;
    public int reblast_is_delete;
    /**
     * Starts as an empty list, so getTags returns null only after a caller stores null through
     * setTags or by assigning the field.
     */
    public List<TagBean> tags = new ArrayList<>();
    /**
     * Starts at -1 rather than the int default of 0, so a record whose value was never set keeps
     * -1, which differs from any id of 0 or more.
     */
    public long reblastId = -1;
    /**
     * New records start at 0 here, while FollowUser starts its own isUpload at 1, so the two
     * classes do not share a default.
     */
    public int isUpload = 0;
    /**
     * Starts at 1, unlike the other int fields, which start at 0; getFlag returns this int,
     * whereas FollowUser.getFlag returns a boolean.
     */
    public int flag = 1;
    public int isPublic;
    /**
     * Its accessors use camel case (getLocalVideoPath, setLocalVideoPath) while the field keeps
     * the underscore name, so code that reaches the value by field or column name must use
     * local_video_path.
     */
    public String local_video_path;

    /**
     * The boolean fields get is-prefixed getters, unlike the int flags such as is_top, whose
     * getters use get.
     */
    public boolean isActivity_private() {
        return activity_private;
    }

    public void setActivity_private(boolean activity_private) {
        this.activity_private = activity_private;
    }

    public boolean isBlock_stranger_msg() {
        return block_stranger_msg;
    }

    public void setBlock_stranger_msg(boolean block_stranger_msg) {
        this.block_stranger_msg = block_stranger_msg;
    }

    public boolean isInvisible_community() {
        return invisible_community;
    }

    public void setInvisible_community(boolean invisible_community) {
        this.invisible_community = invisible_community;
    }

    /**
     * Declared among the accessors but stored like any other field; starts as an empty list, and
     * setHonors replaces it with whatever reference it is given, null included.
     */
    public List<HonorBean> honors = new ArrayList<>();

    public String getAddress() {
        return address;
    }

    public String getAvata() {
        return avata;
    }

    public long getAverage_pace() {
        return average_pace;
    }

    public String getBack_ground() {
        return back_ground;
    }

    public String getBio() {
        return bio;
    }

    public String getBirthday() {
        return birthday;
    }

    public long getBlast_id() {
        return blast_id;
    }

    public String getCity() {
        return city;
    }

    public int getComment_num() {
        return comment_num;
    }

    public String getContent() {
        return content;
    }

    public long getContent_create_time() {
        return content_create_time;
    }

    public long getContent_id() {
        return content_id;
    }

    public String getCountry_code() {
        return country_code;
    }

    public long getCreate_time() {
        return create_time;
    }

    public String getDevice() {
        return device;
    }

    public String getEmail() {
        return email;
    }

    public int getFlag() {
        return flag;
    }

    public int getGender() {
        return gender;
    }

    public int getGrade() {
        return grade;
    }

    public String getHead_pic() {
        return head_pic;
    }

    public float getHeight() {
        return height;
    }

    public int getHide_map() {
        return hide_map;
    }

    public List<HonorBean> getHonors() {
        return honors;
    }

    public int getId() {
        return id;
    }

    public int getIsPublic() {
        return isPublic;
    }

    public int getIsUpload() {
        return isUpload;
    }

    public int getIs_delete() {
        return is_delete;
    }

    public int getIs_praised() {
        return is_praised;
    }

    public int getIs_recommend() {
        return is_recommend;
    }

    public int getIs_top() {
        return is_top;
    }

    public int getIsofficial() {
        return isofficial;
    }

    public String getLandmark() {
        return landmark;
    }

    public String getLanguage() {
        return language;
    }

    public String getLocalVideoPath() {
        return local_video_path;
    }

    public String getNick() {
        return nick;
    }

    public String getOs() {
        return os;
    }

    public String getOs_version() {
        return os_version;
    }

    public String getPic_jpeg() {
        return pic_jpeg;
    }

    public String getPic_jpeg_small() {
        return pic_jpeg_small;
    }

    public String getPic_link() {
        return pic_link;
    }

    public String getPic_small() {
        return pic_small;
    }

    public String getPics() {
        return pics;
    }

    public String getPosition() {
        return position;
    }

    public int getPraise_num() {
        return praise_num;
    }

    public String getProduct_id() {
        return product_id;
    }

    public long getReblastId() {
        return reblastId;
    }

    public int getReblast_is_delete() {
        return reblast_is_delete;
    }

    public int getReblast_num() {
        return reblast_num;
    }

    public String getRef_url() {
        return ref_url;
    }

    public String getRuntopia_id() {
        return runtopia_id;
    }

    public int getShow_type() {
        return show_type;
    }

    public long getSteps() {
        return steps;
    }

    public List<TagBean> getTags() {
        return tags;
    }

    public String getTimezone() {
        return timezone;
    }

    public String getTitle() {
        return title;
    }

    public float getTotal_calories() {
        return total_calories;
    }

    public float getTotal_length() {
        return total_length;
    }

    public long getTotal_time() {
        return total_time;
    }

    public long getUser_id() {
        return user_id;
    }

    public String getVideo_url() {
        return video_url;
    }

    public float getWeight() {
        return weight;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setAvata(String avata) {
        this.avata = avata;
    }

    public void setAverage_pace(long average_pace) {
        this.average_pace = average_pace;
    }

    public void setBack_ground(String back_ground) {
        this.back_ground = back_ground;
    }

    public void setBio(String bio) {
        this.bio = bio;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public void setBlast_id(long blast_id) {
        this.blast_id = blast_id;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setComment_num(int comment_num) {
        this.comment_num = comment_num;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setContent_create_time(long content_create_time) {
        this.content_create_time = content_create_time;
    }

    public void setContent_id(long content_id) {
        this.content_id = content_id;
    }

    public void setCountry_code(String country_code) {
        this.country_code = country_code;
    }

    public void setCreate_time(long create_time) {
        this.create_time = create_time;
    }

    public void setDevice(String device) {
        this.device = device;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public void setGrade(int grade) {
        this.grade = grade;
    }

    public void setHead_pic(String head_pic) {
        this.head_pic = head_pic;
    }

    public void setHeight(float height) {
        this.height = height;
    }

    public void setHide_map(int hide_map) {
        this.hide_map = hide_map;
    }

    /**
     * Stores the caller's list by reference without copying, so later changes to that list show
     * here too; unlike setTags, it writes nothing to the database.
     */
    public void setHonors(List<HonorBean> honors) {
        this.honors = honors;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIsPublic(int isPublic) {
        this.isPublic = isPublic;
    }

    public void setIsUpload(int isUpload) {
        this.isUpload = isUpload;
    }

    public void setIs_delete(int is_delete) {
        this.is_delete = is_delete;
    }

    public void setIs_praised(int is_praised) {
        this.is_praised = is_praised;
    }

    public void setIs_recommend(int is_recommend) {
        this.is_recommend = is_recommend;
    }

    public void setIs_top(int is_top) {
        this.is_top = is_top;
    }

    public void setIsofficial(int isofficial) {
        this.isofficial = isofficial;
    }

    public void setLandmark(String landmark) {
        this.landmark = landmark;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setLocalVideoPath(String local_video_path) {
        this.local_video_path = local_video_path;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public void setOs(String os) {
        this.os = os;
    }

    public void setOs_version(String os_version) {
        this.os_version = os_version;
    }

    public void setPic_jpeg(String pic_jpeg) {
        this.pic_jpeg = pic_jpeg;
    }

    public void setPic_jpeg_small(String pic_jpeg_small) {
        this.pic_jpeg_small = pic_jpeg_small;
    }

    public void setPic_link(String pic_link) {
        this.pic_link = pic_link;
    }

    public void setPic_small(String pic_small) {
        this.pic_small = pic_small;
    }

    public void setPics(String pics) {
        this.pics = pics;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public void setPraise_num(int praise_num) {
        this.praise_num = praise_num;
    }

    public void setProduct_id(String product_id) {
        this.product_id = product_id;
    }

    public void setReblastId(long reblastId) {
        this.reblastId = reblastId;
    }

    public void setReblast_is_delete(int reblast_is_delete) {
        this.reblast_is_delete = reblast_is_delete;
    }

    public void setReblast_num(int reblast_num) {
        this.reblast_num = reblast_num;
    }

    public void setRef_url(String ref_url) {
        this.ref_url = ref_url;
    }

    public void setRuntopia_id(String runtopia_id) {
        this.runtopia_id = runtopia_id;
    }

    public void setShow_type(int show_type) {
        this.show_type = show_type;
    }

    public void setSteps(long steps) {
        this.steps = steps;
    }

    /**
     * Keeps the caller's list by reference, then hands the same list to LitePal's saveAllAsync,
     * which saves each TagBean on a background thread. The call returns before those saves finish,
     * and it saves the tags whether or not this record itself is ever saved. Assigning the public
     * tags field directly skips this save.
     */
    public void setTags(List<TagBean> tags) {
        this.tags = tags;
        // The SaveExecutor returned by saveAllAsync is not kept, so no listener is told when the
        // tags are stored or whether storing failed.
        saveAllAsync(tags);
    }

    public void setTimezone(String timezone) {
        this.timezone = timezone;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTotal_calories(float total_calories) {
        this.total_calories = total_calories;
    }

    public void setTotal_length(float total_length) {
        this.total_length = total_length;
    }

    public void setTotal_time(long total_time) {
        this.total_time = total_time;
    }

    public void setUser_id(long user_id) {
        this.user_id = user_id;
    }

    public void setVideo_url(String video_url) {
        this.video_url = video_url;
    }

    public void setWeight(float weight) {
        this.weight = weight;
    }
}
