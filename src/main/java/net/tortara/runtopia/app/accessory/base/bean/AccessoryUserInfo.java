package net.tortara.runtopia.app.accessory.base.bean;

/**
 * The user's body figures written to a device (height cm, weight kg, age, gender).
 */
public class AccessoryUserInfo {
    private float height;
    private float weight;
    private int age;
    private int gender;

    public AccessoryUserInfo(float height, float weight, int age, int gender) {
        this.height = height;
        this.weight = weight;
        this.age = age;
        this.gender = gender;
    }

    public float getHeight() {
        return height;
    }

    public float getWeight() {
        return weight;
    }

    public int getAge() {
        return age;
    }

    public int getGender() {
        return gender;
    }
}
