/*
 * Holds one user profile: identifiers, contact details, device and locale strings, weight and
 * height with their type codes, a list of honors, and privacy flags. LitePal stores it through
 * DataSupport, and it is Serializable. Each accessor reads or writes exactly one field and does no
 * checking. Only honors and isofficial start with values other than Java's defaults.
 */
package net.tortara.runtopia.lib.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.DataSupport;

@SuppressWarnings("unused")
public class PeopleIdBean extends DataSupport implements Serializable {

    /**
     * id and user_id are separate fields, each with its own getter and setter. Nothing here keeps
     * them in step.
     */
    public long id;
    public long user_id;
    public String nick;
    public String account_name;
    public String phone;
    public String avatar;
    public String back_ground;
    public int gender;
    public int age;
    public int flag;
    public String birthday;
    public String email;
    public String bio;
    public String os;
    public String os_version;
    public String device;
    public String language;
    public String country;
    public String city;
    public String timezone;
    public String runtopia_id;

    /**
     * weight and height are floats stored next to the int fields weight_type and height_type.
     * Setting one of these fields leaves the others unchanged.
     */
    public float weight;
    public float height;
    public int weight_type;
    public int height_type;
    /**
     * Each instance starts with its own empty list, so getHonors returns non-null unless setHonors
     * is given null.
     */
    public List<HonorBean> honors = new ArrayList<>();
    /**
     * Starts at 1, not 0, so a bean created with new reports 1 until setIsofficial changes it.
     */
    public int isofficial = 1;

    public int new_grade;
    /**
     * These three flags default to false. They change only through their setters.
     */
    public boolean invisible_community;
    public boolean block_stranger_msg;
    public boolean activity_private;

    public String getAccount_name() {
        return account_name;
    }

    public int getAge() {
        return age;
    }

    public String getAvatar() {
        return avatar;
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

    public String getCity() {
        return city;
    }

    public String getCountry() {
        return country;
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

    /**
     * Boolean fields use an "is" getter prefix; the other fields use "get".
     */
    public boolean isActivity_private() {
        return activity_private;
    }

    public float getHeight() {
        return height;
    }

    public int getHeight_type() {
        return height_type;
    }

    /**
     * Returns the live list, not a copy. Adding or removing through the result changes this bean's
     * honors.
     */
    public List<HonorBean> getHonors() {
        return honors;
    }

    public long getId() {
        return id;
    }

    public boolean isInvisible_community() {
        return invisible_community;
    }

    public int getIsofficial() {
        return isofficial;
    }

    public String getLanguage() {
        return language;
    }

    public int getNew_grade() {
        return new_grade;
    }

    public boolean isBlock_stranger_msg() {
        return block_stranger_msg;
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

    public String getPhone() {
        return phone;
    }

    public String getRuntopia_id() {
        return runtopia_id;
    }

    public String getTimezone() {
        return timezone;
    }

    public long getUser_id() {
        return user_id;
    }

    public float getWeight() {
        return weight;
    }

    public int getWeight_type() {
        return weight_type;
    }

    /**
     * Each setter below stores its argument exactly as given. There are no null, range or format
     * checks; for example, setAge(-1) stores -1 and setEmail("") stores an empty string.
     */
    public void setAccount_name(String account_name) {
        this.account_name = account_name;
    }

    public void setActivity_private(boolean activity_private) {
        this.activity_private = activity_private;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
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

    public void setBlock_stranger_msg(boolean block_stranger_msg) {
        this.block_stranger_msg = block_stranger_msg;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setCountry(String country) {
        this.country = country;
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

    public void setHeight(float height) {
        this.height = height;
    }

    public void setHeight_type(int height_type) {
        this.height_type = height_type;
    }

    /**
     * Keeps the caller's list reference, so the caller and this bean share the same list
     * afterwards.
     */
    public void setHonors(List<HonorBean> honors) {
        this.honors = honors;
    }

    /**
     * Changes only id. user_id has its own setter, setUser_id.
     */
    public void setId(long id) {
        this.id = id;
    }

    public void setInvisible_community(boolean invisible_community) {
        this.invisible_community = invisible_community;
    }

    public void setIsofficial(int isofficial) {
        this.isofficial = isofficial;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setNew_grade(int new_grade) {
        this.new_grade = new_grade;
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

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setRuntopia_id(String runtopia_id) {
        this.runtopia_id = runtopia_id;
    }

    public void setTimezone(String timezone) {
        this.timezone = timezone;
    }

    /**
     * Changes only user_id. getId still returns the separate id field.
     */
    public void setUser_id(long user_id) {
        this.user_id = user_id;
    }

    public void setWeight(float weight) {
        this.weight = weight;
    }

    public void setWeight_type(int weight_type) {
        this.weight_type = weight_type;
    }
}
