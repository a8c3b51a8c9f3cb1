/*
 * Wraps a set of per-device switches under one deviceGadgets object. Each switch is a primitive
 * boolean, so any switch never set reads as false. The devices named rg_r4, watch_F3, watch_X3,
 * watch_s1 and bfs_lefu each get a devicelisttag and a redpoint switch. The three watches also
 * have popup and audioLog switches, rg_r4 has audioLog only, and bfs_lefu has neither. The class
 * holds no logic beyond plain getters and setters.
 */
package net.tortara.runtopia.app.home.bean;

public class ControlConfigBean {

    /**
     * Null until set, so a caller must check it before reading any switch.
     */
    public DeviceGadgets deviceGadgets;

    public DeviceGadgets getDeviceGadgets() {
        return deviceGadgets;
    }

    public void setDeviceGadgets(DeviceGadgets deviceGadgets) {
        this.deviceGadgets = deviceGadgets;
    }

    /**
     * Static nested class, so it can be created on its own without a ControlConfigBean.
     */
    public static class DeviceGadgets{
        /**
         * Seventeen switches in all, each a public field that can also be read or written
         * directly, bypassing the accessors.
         */
        public boolean rg_r4_devicelisttag;
        public boolean rg_r4_redpoint;
        public boolean watch_F3_devicelisttag;
        public boolean watch_X3_devicelisttag;
        public boolean watch_F3_redpoint;
        public boolean watch_X3_redpoint;
        public boolean bfs_lefu_devicelisttag;
        public boolean bfs_lefu_redpoint;
        public boolean watch_F3_popup;
        public boolean watch_X3_popup;
        public boolean rg_r4_audioLog;
        public boolean watch_s1_devicelisttag;
        public boolean watch_s1_redpoint;
        public boolean watch_s1_popup;
        public boolean watch_F3_audioLog;
        public boolean watch_X3_audioLog;
        public boolean watch_s1_audioLog;

        /**
         * Each getter returns its field unchanged; none of them combine or derive switches.
         */
        public boolean isRg_r4_devicelisttag() {
            return rg_r4_devicelisttag;
        }

        public boolean isRg_r4_redpoint() {
            return rg_r4_redpoint;
        }

        public boolean isWatch_F3_devicelisttag() {
            return watch_F3_devicelisttag;
        }

        /**
         * The X3 getters spell x3 in lowercase while their fields use X3. Code that looks up these
         * accessors by name must match that spelling.
         */
        public boolean isWatch_x3_devicelisttag() {
            return watch_X3_devicelisttag;
        }

        public boolean isWatch_F3_redpoint() {
            return watch_F3_redpoint;
        }

        public boolean isWatch_x3_redpoint() {
            return watch_X3_redpoint;
        }

        public boolean isBfs_lefu_devicelisttag() {
            return bfs_lefu_devicelisttag;
        }

        public boolean isBfs_lefu_redpoint() {
            return bfs_lefu_redpoint;
        }

        public boolean isWatch_F3_popup() {
            return watch_F3_popup;
        }

        public boolean isWatch_x3_popup() {
            return watch_X3_popup;
        }

        public boolean isRg_r4_audioLog() {
            return rg_r4_audioLog;
        }

        public boolean isWatch_s1_devicelisttag() {
            return watch_s1_devicelisttag;
        }

        public boolean isWatch_s1_redpoint() {
            return watch_s1_redpoint;
        }

        public boolean isWatch_s1_popup() {
            return watch_s1_popup;
        }

        public boolean isWatch_F3_audioLog() {
            return watch_F3_audioLog;
        }

        public boolean isWatch_x3_audioLog() {
            return watch_X3_audioLog;
        }

        public boolean isWatch_s1_audioLog() {
            return watch_s1_audioLog;
        }

        /**
         * Each setter stores its argument as given and does nothing else.
         */
        public void setRg_r4_devicelisttag(boolean rg_r4_devicelisttag) {
            this.rg_r4_devicelisttag = rg_r4_devicelisttag;
        }

        public void setRg_r4_redpoint(boolean rg_r4_redpoint) {
            this.rg_r4_redpoint = rg_r4_redpoint;
        }

        public void setWatch_F3_devicelisttag(boolean watch_F3_devicelisttag) {
            this.watch_F3_devicelisttag = watch_F3_devicelisttag;
        }

        /**
         * The X3 setters also use the lowercase x3 spelling, while their parameters keep X3.
         */
        public void setWatch_x3_devicelisttag(boolean watch_X3_devicelisttag) {
            this.watch_X3_devicelisttag = watch_X3_devicelisttag;
        }

        public void setWatch_F3_redpoint(boolean watch_F3_redpoint) {
            this.watch_F3_redpoint = watch_F3_redpoint;
        }

        public void setWatch_x3_redpoint(boolean watch_X3_redpoint) {
            this.watch_X3_redpoint = watch_X3_redpoint;
        }

        public void setBfs_lefu_devicelisttag(boolean bfs_lefu_devicelisttag) {
            this.bfs_lefu_devicelisttag = bfs_lefu_devicelisttag;
        }

        public void setBfs_lefu_redpoint(boolean bfs_lefu_redpoint) {
            this.bfs_lefu_redpoint = bfs_lefu_redpoint;
        }

        public void setWatch_F3_popup(boolean watch_F3_popup) {
            this.watch_F3_popup = watch_F3_popup;
        }

        public void setWatch_x3_popup(boolean watch_X3_popup) {
            this.watch_X3_popup = watch_X3_popup;
        }

        public void setRg_r4_audioLog(boolean rg_r4_audioLog) {
            this.rg_r4_audioLog = rg_r4_audioLog;
        }

        public void setWatch_s1_devicelisttag(boolean watch_s1_devicelisttag) {
            this.watch_s1_devicelisttag = watch_s1_devicelisttag;
        }

        public void setWatch_s1_redpoint(boolean watch_s1_redpoint) {
            this.watch_s1_redpoint = watch_s1_redpoint;
        }

        public void setWatch_s1_popup(boolean watch_s1_popup) {
            this.watch_s1_popup = watch_s1_popup;
        }

        public void setWatch_F3_audioLog(boolean watch_F3_audioLog) {
            this.watch_F3_audioLog = watch_F3_audioLog;
        }

        public void setWatch_x3_audioLog(boolean watch_X3_audioLog) {
            this.watch_X3_audioLog = watch_X3_audioLog;
        }

        /**
         * Last setter; all seventeen switches have one getter and one setter each.
         */
        public void setWatch_s1_audioLog(boolean watch_s1_audioLog) {
            this.watch_s1_audioLog = watch_s1_audioLog;
        }
    }
}
