/*
 * Wraps a total count and a list of MusicBean entries, with no link between the two.
 */
package net.tortara.runtopia.lib.model;

import java.util.List;

public class MusicAllBean {
    public int total_num;
    public List<MusicBean> background_music;
}
