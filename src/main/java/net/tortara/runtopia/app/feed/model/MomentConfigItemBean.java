/*
 * Pairs a name with show_types, a single string kept as received. Nothing in this class splits or
 * parses it.
 */
package net.tortara.runtopia.app.feed.model;

/**

 *  moments 控制item bean
 */
public class MomentConfigItemBean {
    public String name;
    public String show_types;

    public String getName() {
        return name;
    }

    public String getShow_types() {
        return show_types;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setShow_types(String show_types) {
        this.show_types = show_types;
    }
}
