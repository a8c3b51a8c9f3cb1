/*
 * Holds a serializable app configuration split into five sections. Three sections share one shape:
 * a logging flag and an array of user ids. One section carries the settings of a local push: an on
 * flag, a time, content and a link, all kept as given. One section holds only a voice logging
 * flag. Each section sits in a public field with a plain getter and setter, and any section left
 * unset is null.
 */
package net.tortara.runtopia.app.home.bean;

import java.io.Serializable;

/**
 * Every field and nested field is public, so callers may read or write them directly as well as
 * through the accessors.
 */
public class AppConfigBean implements Serializable {
    public GpsLoggingConfig gps_log_config;
    public NetworkLoggingConfig network_log_config;
    public ImLoggingConfig client_log_config;
    public SpcLocalPushConfig spc_local_push_config;
    public VoiceLoggingConfig voice_broadcast;
    /**
     * This class and the next two are non-static inner classes. Each instance therefore holds a
     * reference to an enclosing AppConfigBean, must be created through one, and drags that outer
     * object along when serialized.
     */
    public class GpsLoggingConfig implements Serializable{
        public boolean enable_logging;
        public int[] users;

        /**
         * Reads the same flag a bean-style isEnable_logging() would, under a different name; the
         * other two logging sections do the same.
         */
        public boolean enableLogging() {
            return enable_logging;
        }

        public void setEnable_logging(boolean enable_logging) {
            this.enable_logging = enable_logging;
        }

        /**
         * Returns the stored array itself, not a copy, so changes made by the caller alter this
         * config; it is null if never set.
         */
        public int[] getUsers() {
            return users;
        }

        public void setUsers(int[] users) {
            this.users = users;
        }
    }

    public class NetworkLoggingConfig implements Serializable{
        public boolean enable_logging;
        public int[] users;

        public boolean enableLogging() {
            return enable_logging;
        }

        public void setEnable_logging(boolean enable_logging) {
            this.enable_logging = enable_logging;
        }

        public int[] getUsers() {
            return users;
        }

        public void setUsers(int[] users) {
            this.users = users;
        }


    }

    public class ImLoggingConfig implements Serializable{
        public boolean enable_logging;
        public int[] users;

        public boolean enableLogging() {
            return enable_logging;
        }

        public void setEnable_logging(boolean enable_logging) {
            this.enable_logging = enable_logging;
        }

        public int[] getUsers() {
            return users;
        }

        public void setUsers(int[] users) {
            this.users = users;
        }
    }

    /**
     * Also an inner class bound to an AppConfigBean; push_time and ref_url are plain strings that
     * nothing here parses or checks.
     */
    public class SpcLocalPushConfig implements Serializable{
        public boolean is_effect;
        public String push_time;
        public String content;
        public String ref_url;

        public boolean isIs_effect() {
            return is_effect;
        }

        public String getPush_time() {
            return push_time;
        }

        public String getContent() {
            return content;
        }

        public String getRef_url() {
            return ref_url;
        }

        public void setIs_effect(boolean is_effect) {
            this.is_effect = is_effect;
        }

        public void setPush_time(String push_time) {
            this.push_time = push_time;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setRef_url(String ref_url) {
            this.ref_url = ref_url;
        }
    }

    /**
     * Unlike the other sections this one is static, so it can be built and serialized without an
     * enclosing AppConfigBean.
     */
    public static class VoiceLoggingConfig implements Serializable{
        public boolean enable_logging;

        public boolean isEnable_logging() {
            return enable_logging;
        }

        public void setEnable_logging(boolean enable_logging) {
            this.enable_logging = enable_logging;
        }
    }

    /**
     * Null when the configuration carried no GPS section, so callers must check before reading
     * enable_logging.
     */
    public GpsLoggingConfig getGps_log_config() {
        return gps_log_config;
    }

    public NetworkLoggingConfig getNetwork_log_config() {
        return network_log_config;
    }

    public ImLoggingConfig getClient_log_config() {
        return client_log_config;
    }

    public void setGps_log_config(GpsLoggingConfig gps_log_config) {
        this.gps_log_config = gps_log_config;
    }

    public void setNetwork_log_config(NetworkLoggingConfig network_log_config) {
        this.network_log_config = network_log_config;
    }

    public void setClient_log_config(ImLoggingConfig client_log_config) {
        this.client_log_config = client_log_config;
    }

    public SpcLocalPushConfig getSpc_local_push_config() {
        return spc_local_push_config;
    }

    public void setSpc_local_push_config(SpcLocalPushConfig spc_local_push_config) {
        this.spc_local_push_config = spc_local_push_config;
    }

    public VoiceLoggingConfig getVoice_broadcast() {
        return voice_broadcast;
    }

    public void setVoice_broadcast(VoiceLoggingConfig voice_broadcast) {
        this.voice_broadcast = voice_broadcast;
    }
}
