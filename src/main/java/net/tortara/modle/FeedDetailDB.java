/*
 * Stores a feed entry as one flat LitePal row: the post, its author's profile, its counters and
 * flags, and its sport summary, all as plain columns with getters and setters. Nested values that
 * FeedDetail keeps as objects, such as its user object, its sport object and its tag list, appear
 * here as separate scalar columns or a single string. No method here converts between the two
 * classes. No method holds logic: every setter stores its argument unchanged. The only non-zero
 * defaults are flag and reblastId.
 */
package net.tortara.modle;

import java.io.Serializable;

import org.litepal.crud.DataSupport;

/**
 * Extending DataSupport gives each instance LitePal's save and query calls, and Serializable lets
 * a whole entry go through Java serialization. Every field is a primitive or a String, so
 * serialization needs no other class to be serializable.
 */
public class FeedDetailDB extends DataSupport implements Serializable {
    private long blast_id;          //博客ID
    private String pic_link;        //外链地址
    private String position;        //位置（经纬度）
    private String ref_url;         //链接
    private String pics;            //图片
    private String content;         //博客内容
    private String city;            //城市名
    private String landmark;        //地标
    private long create_time;       //创建时间
    private String pic_small;       //小图地址
    private String pic_jpeg;          //原图地址
    private String pic_jpeg_small;     //原图小图
    private String head_pic;        //头像地址
    private int is_delete;          //是否删除，1：是，0：否
    private int is_recommend;       //是否被推荐，1：是，0：否
    private int is_top;               //是否被置顶，1：是，0：否
    private int show_type;            //内容的类型，1：普通数据，2：运动数据
    private int is_praised;           //是否赞过，1：是，0：否
    private int comment_num;        //评论数
    private int praise_num;         //点赞数
    private int isPublic;           //0代表公开,1代表隐身
    private String address;         //所在地址
    /**
     * A separate int id beside the long blast_id; nothing in this class keeps the two related, and
     * the width differs, so an id above Integer.MAX_VALUE fits only in blast_id.
     */
    private int id;
    private String country_code;    //国家编号
    private int reblast_is_delete;  //1代表被转的博客被删除了, 0代表没有改变
    private int user_id;          //用户ID
    private int isUpload;//0:代表文本,1:代表附带图片
    /**
     * Because of this default, a new instance counts as the user's own until setFlag(2) is called.
     */
    private int flag = 1;//1代表是自己的,2代表是别人的
    private String nick;//用户昵称
    /**
     * Height and weight are stored as floats with no unit or range check.
     */
    private float height;
    private float weight;
    private int gender; //性别, 0表示不男不女, 1表示男, 2表示女
    private String email;
    private String birthday;
    private String bio;
    /**
     * Starts at -1 rather than the 0 that every other numeric field starts with, so an entry whose
     * reblast id was never set reads -1.
     */
    private long reblastId = -1;
    /**
     * A count kept apart from reblastId; the two are set independently.
     */
    private int reblast_num;
    /**
     * avata, head_pic and back_ground are three independent picture strings; none is derived from
     * another.
     */
    private String avata;
    private String timezone;
    private String language;
    private String device;
    private String os;
    private String os_version;
    private String back_ground;

    //运动数据列表展开
    private long total_time;//运动总时长
    /**
     * Together with total_time above, these columns repeat FeedDetailSport's six fields one for
     * one, with the same names and types, so a sport summary can be copied across field by field
     * into this row.
     */
    private long steps;         //步数
    private int hide_map;       //是否展示跑步路线. 1 表示隐藏, 0 表示不隐藏
    private long average_pace;   //平均配速
    private float total_length;    //运动距离
    private float total_calories;   //消耗卡路里
    /**
     * A second timestamp beside create_time; both are stored as given, and nothing here derives
     * one from the other.
     */
    private long content_create_time;
    /**
     * content_id is long while id is int, so the two are not interchangeable without a narrowing
     * cast.
     */
    private long content_id;
    private String title;
    private int isofficial;
    /**
     * These four yes/no values are real booleans defaulting to false, while the other yes/no
     * fields are ints that use 1 and 0.
     */
    private boolean activity_private;
    private boolean block_stranger_msg;
    private boolean invisible_community;
    private boolean is_top_runner;
    /**
     * A single string, whereas FeedDetail keeps its tags as a List<String>, so a tag list must be
     * joined into one value before it is stored here.
     */
    private String tags;

    public int getReblast_is_delete() {
        return reblast_is_delete;
    }

    public void setReblast_is_delete(int reblast_is_delete) {
        this.reblast_is_delete = reblast_is_delete;
    }

    public String getPic_small() {
        return pic_small;
    }

    public void setPic_small(String pic_small) {
        this.pic_small = pic_small;
    }

    public String getPic_jpeg() {
        return pic_jpeg;
    }

    public void setPic_jpeg(String pic_jpeg) {
        this.pic_jpeg = pic_jpeg;
    }

    public String getPic_jpeg_small() {
        return pic_jpeg_small;
    }

    public void setPic_jpeg_small(String pic_jpeg_small) {
        this.pic_jpeg_small = pic_jpeg_small;
    }

    public String getPic_link() {
        return pic_link;
    }

    public void setPic_link(String pic_link) {
        this.pic_link = pic_link;
    }

    public String getCountry_code() {
        return country_code;
    }

    public void setCountry_code(String country_code) {
        this.country_code = country_code;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }


    /**
     * Returns 0 for a plain text entry or 1 for one with pictures, as described on the field;
     * unset entries read 0.
     */
    public int getIsUpload() {
        return isUpload;
    }

    public void setIsUpload(int isUpload) {
        this.isUpload = isUpload;
    }

    /**
     * Returns 1 for an instance whose flag was never set, because of the field's default.
     */
    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public long getBlast_id() {
        return blast_id;
    }

    public void setBlast_id(long blast_id) {
        this.blast_id = blast_id;
    }

    public int getReblast_num() {
        return reblast_num;
    }

    public void setReblast_num(int reblast_num) {
        this.reblast_num = reblast_num;
    }

    /**
     * Returns -1 when setReblastId was never called.
     */
    public long getReblastId() {
        return reblastId;
    }

    public void setReblastId(long reblastId) {
        this.reblastId = reblastId;
    }

    public int getIs_praised() {
        return is_praised;
    }

    public void setIs_praised(int is_praised) {
        this.is_praised = is_praised;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getRef_url() {
        return ref_url;
    }

    public void setRef_url(String ref_url) {
        this.ref_url = ref_url;
    }

    public int getPraise_num() {
        return praise_num;
    }

    public void setPraise_num(int praise_num) {
        this.praise_num = praise_num;
    }

    public int getComment_num() {
        return comment_num;
    }

    public void setComment_num(int comment_num) {
        this.comment_num = comment_num;
    }

    public int getIs_delete() {
        return is_delete;
    }

    /**
     * No check limits the value to 0 or 1; any int passed is stored.
     */
    public void setIs_delete(int is_delete) {
        this.is_delete = is_delete;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getPics() {
        return pics;
    }

    public void setPics(String pics) {
        this.pics = pics;
    }

    public String getContent() {

        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getLandmark() {
        return landmark;
    }

    public void setLandmark(String landmark) {
        this.landmark = landmark;
    }

    public long getCreate_time() {
        return create_time;
    }

    public void setCreate_time(long create_time) {
        this.create_time = create_time;
    }

    public String getBack_ground() {
        return back_ground;
    }

    public void setBack_ground(String back_ground) {
        this.back_ground = back_ground;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public float getHeight() {
        return height;
    }

    public void setHeight(float height) {
        this.height = height;
    }

    public float getWeight() {
        return weight;
    }

    public void setWeight(float weight) {
        this.weight = weight;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getBio() {
        return bio;
    }

    public void setBio(String bio) {
        this.bio = bio;
    }

    public String getAvata() {
        return avata;
    }

    public void setAvata(String avata) {
        this.avata = avata;
    }

    public String getTimezone() {
        return timezone;
    }

    public void setTimezone(String timezone) {
        this.timezone = timezone;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getDevice() {
        return device;
    }

    public void setDevice(String device) {
        this.device = device;
    }

    public String getOs() {
        return os;
    }

    public void setOs(String os) {
        this.os = os;
    }

    public String getOs_version() {
        return os_version;
    }

    public void setOs_version(String os_version) {
        this.os_version = os_version;
    }

    public int getUser_id() {
        return user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public int getIsPublic() {
        return isPublic;
    }

    /**
     * Stores any int; only 0 (public) and 1 (hidden) have a stated meaning.
     */
    public void setIsPublic(int isPublic) {
        this.isPublic = isPublic;
    }

    public int getIs_recommend() {
        return is_recommend;
    }

    public void setIs_recommend(int is_recommend) {
        this.is_recommend = is_recommend;
    }

    public int getIs_top() {
        return is_top;
    }

    public void setIs_top(int is_top) {
        this.is_top = is_top;
    }

    public String getHead_pic() {
        return head_pic;
    }

    public void setHead_pic(String head_pic) {
        this.head_pic = head_pic;
    }

    public int getShow_type() {
        return show_type;
    }

    /**
     * Any int is kept; the field comment gives meanings only for 1 (normal) and 2 (sport), and no
     * method here reads it to choose a layout.
     */
    public void setShow_type(int show_type) {
        this.show_type = show_type;
    }

    public long getTotal_time() {
        return total_time;
    }

    public void setTotal_time(long total_time) {
        this.total_time = total_time;
    }

    public long getSteps() {
        return steps;
    }

    public void setSteps(long steps) {
        this.steps = steps;
    }

    public int getHide_map() {
        return hide_map;
    }

    /**
     * Stores the value as given; only 1 (hide) and 0 (show) are described.
     */
    public void setHide_map(int hide_map) {
        this.hide_map = hide_map;
    }

    public long getAverage_pace() {
        return average_pace;
    }

    public void setAverage_pace(long average_pace) {
        this.average_pace = average_pace;
    }

    public float getTotal_length() {
        return total_length;
    }

    public void setTotal_length(float total_length) {
        this.total_length = total_length;
    }

    public float getTotal_calories() {
        return total_calories;
    }

    public void setTotal_calories(float total_calories) {
        this.total_calories = total_calories;
    }

    public long getContent_create_time() {
        return content_create_time;
    }

    public void setContent_create_time(long content_create_time) {
        this.content_create_time = content_create_time;
    }

    public long getContent_id() {
        return content_id;
    }

    public void setContent_id(long content_id) {
        this.content_id = content_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getIsofficial() {
        return isofficial;
    }

    public void setIsofficial(int isofficial) {
        this.isofficial = isofficial;
    }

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
     * This getter keeps the field's own name instead of an is-prefixed form, so callers must use
     * exactly is_top_runner().
     */
    public boolean is_top_runner() {
        return is_top_runner;
    }

    public void setIs_top_runner(boolean is_top_runner) {
        this.is_top_runner = is_top_runner;
    }

    public String getTags() {
        return tags;
    }

    /**
     * Takes the tags already as one string; no splitting or joining happens in this class.
     */
    public void setTags(String tags) {
        this.tags = tags;
    }
}
