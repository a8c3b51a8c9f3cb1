/*
 * Represents one feed entry (blast): its own content and pictures, counters and flags, an author
 * object, an optional sport summary, and an optional reblasted entry of the same type, plus a few
 * in-memory upload and sharing states. Almost every member is a plain getter/setter pair. The only
 * logic is equals and hashCode, which make two entries equal whenever their blast_id matches.
 * Lists and hash-based collections therefore treat entries with the same id as one entry,
 * regardless of content, counters or nested objects.
 */
package net.tortara.runtopia.lib.model;

import java.io.Serializable;
import java.util.List;

import org.litepal.crud.DataSupport;

/**
 * Writing an entry with Java serialization also writes its non-null nested objects, such as user,
 * sport_info, reblast, normalBean and pendant. Each of them must be Serializable, or the write
 * fails with NotSerializableException.
 */
public class FeedDetail extends DataSupport implements Serializable {
    private int id;
    private long blast_id;
    private String pic_link;
    private String position;
    private String ref_url;
    private String pics;
    private String content;
    private String city;
    private String landmark;
    private long create_time;
    private String pic_small;
    private String country_code;
    private String pic_jpeg;
    private String pic_jpeg_small;
    private int isPublic;//0代表公开,1代表隐身
    private int is_recommend;//是否为精选数据，1：是，0：否
    private int is_top;//是否为置顶数据，1：是，0：否
    private String head_pic;
    private int show_type;
    /**
     * An ordering value kept apart from create_time; equals and hashCode ignore it.
     */
    private long sort_key;
    private int reblast_num;
    private int reblast_is_delete;
    private int follow_flag;//0:未关注、用户信息加粗显示 1:已关注、用户信息普通显示
    private BlastUserInfo user;
    private FeedDetailSport sport_info;
    private long content_create_time;
    private long content_id;
    private String title;
    /**
     * Tags are a list here, unlike the single string that FeedDetailDB stores.
     */
    private List<String> tags;
    /**
     * Holds a list of further FeedDetail entries, so an entry can carry other entries besides its
     * reblast.
     */
    private FeedNormalBean normalBean;

    public int getReblast_is_delete() {
        return reblast_is_delete;
    }

    public void setReblast_is_delete(int reblast_is_delete) {
        this.reblast_is_delete = reblast_is_delete;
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

    public long getSort_key() {
        return sort_key;
    }

    public void setSort_key(long sort_key) {
        this.sort_key = sort_key;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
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

    public long getBlast_id() {
        return blast_id;
    }

    public void setBlast_id(long blast_id) {
        this.blast_id = blast_id;
    }

    /**
     * 判断要上传的数据是否正在上传
     */
    public boolean mIsUploading = false;
    /**
     * 需要上传的数据当前的上传进度
     */
    public int progress = 0;

    private int isUpload;//0:代表文本,1:代表附带图片

    public int getIsUpload() {
        return isUpload;
    }

    public void setIsUpload(int isUpload) {
        this.isUpload = isUpload;
    }

    public int getReblast_num() {
        return reblast_num;
    }

    public void setReblast_num(int reblast_num) {
        this.reblast_num = reblast_num;
    }

    public int getFollow_flag() {
        return follow_flag;
    }

    public void setFollow_flag(int follow_flag) {
        this.follow_flag = follow_flag;
    }

    /**
     * Returns the reposted entry, or null if none was set. That entry can hold its own reblast, so
     * chains may nest to any depth.
     */
    public FeedDetail getReblast() {
        return reblast;
    }

    public void setReblast(FeedDetail reblast) {
        this.reblast = reblast;
    }

    /**
     * Public flag with no accessor, starting false; code sets and reads it directly.
     */
    public boolean issharetoblast = false;

    public int getIs_praised() {
        return is_praised;
    }

    public void setIs_praised(int is_praised) {
        this.is_praised = is_praised;
    }

    private int is_praised;
    /**
     * Typed as FeedDetail itself, which lets an entry nest the entry it reposts.
     */
    private FeedDetail reblast;
    private String video_url;
    private String local_video_path;

    public String getVideo_url() {
        return video_url;
    }

    public void setVideo_url(String video_url) {
        this.video_url = video_url;
    }

    /**
     * The accessor names are camel case while the field keeps its underscore name, so a property
     * name derived from these methods differs from the field name.
     */
    public String getLocalVideoPath() {
        return local_video_path;
    }

    public void setLocalVideoPath(String local_video_path) {
        this.local_video_path = local_video_path;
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

    public BlastUserInfo getUser() {
        return user;
    }

    public void setUser(BlastUserInfo user) {
        this.user = user;
    }

    private String address;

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

    public void setIs_delete(int is_delete) {
        this.is_delete = is_delete;
    }

    private int praise_num;
    private int comment_num;
    private int is_delete;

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

    public int getIsPublic() {
        return isPublic;
    }

    public void setIsPublic(int isPublic) {
        this.isPublic = isPublic;
    }

    /**
     * true 在服务器上已经点赞
     * false 在服务器上没有点赞
     */
    private boolean isLikeOnFacebook = false;

    public boolean isLikeOnFacebook() {
        return isLikeOnFacebook;
    }

    /**
     * Both this setter and setIsLikeOnFacebook write the same field, so either name records the
     * server-side like state.
     */
    public void setLikeOnFacebook(boolean isLikeOnFacebook) {
        this.isLikeOnFacebook = isLikeOnFacebook;
    }

    public void setIsLikeOnFacebook(boolean isLikeOnFacebook) {
        this.isLikeOnFacebook = isLikeOnFacebook;
    }

    /**
     * true 在服务器上已经评分
     * false 在服务器上没有评分
     */
    private boolean isRateOnMarket = false;

    public boolean isRateOnMarket() {
        return isRateOnMarket;
    }

    /**
     * Like the two like setters above, this one and setIsRateOnMarket write the same field.
     */
    public void setRateOnMarket(boolean isRateOnMarket) {
        this.isRateOnMarket = isRateOnMarket;
    }

    public void setIsRateOnMarket(boolean isRateOnMarket) {
        this.isRateOnMarket = isRateOnMarket;
    }


    private Pendant pendant;

    public Pendant getPendant() {
        return pendant;
    }

    public void setPendant(Pendant pendant) {
        this.pendant = pendant;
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

    public void setShow_type(int show_type) {
        this.show_type = show_type;
    }

    public FeedDetailSport getSport_info() {
        return sport_info;
    }

    public void setSport_info(FeedDetailSport sport_info) {
        this.sport_info = sport_info;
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

    public List<String> getTags() {
        return tags;
    }

    public void setTags(List<String> tags) {
        this.tags = tags;
    }

    public FeedNormalBean getNormalBean() {
        return normalBean;
    }

    public void setNormalBean(FeedNormalBean normalBean) {
        this.normalBean = normalBean;
    }

    /**
     * Compares only blast_id, so two entries with the same id but different text, counters or
     * reblast are equal. Any object that is not a FeedDetail goes to the superclass equals
     * instead.
     */
    @Override
    public boolean equals(Object o) {
        if (o instanceof FeedDetail) {
            return ((FeedDetail) o).getBlast_id() == this.getBlast_id();
        } else {
            return super.equals(o);
        }
    }

    /**
     * Folds the 64-bit blast_id into 32 bits by XOR-ing its high half into its low half, the same
     * formula as Long.hashCode, so equal blast_ids always give equal hashes. For example,
     * 4294967297 (2^32 + 1) gives (2^32 + 1) ^ 1 = 2^32, whose low 32 bits are 0. Changing
     * blast_id while the entry sits in a HashSet or serves as a HashMap key leaves it in the wrong
     * bucket.
     */
    @Override
    public int hashCode() {
        return (int) (blast_id ^ (blast_id >>> 32));
    }
}
