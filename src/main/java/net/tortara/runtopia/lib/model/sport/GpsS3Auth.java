/*
 * Wraps a single Sign whose string fields hold content type, uuid, path, ACL, policy, credential,
 * signature and date values.
 */
package net.tortara.runtopia.lib.model.sport;

public class GpsS3Auth {
    public Sign sign;

    /**
     * Sign is a non-static inner class, so code outside GpsS3Auth can only create one through an
     * outer instance, as outer.new Sign().
     */
    public class Sign{

        public String content_type;
        public String uuid;
        public String path;
        public String acl;
        public String policy;
        public String credential;
        public String sign_nature;
        public String date;

    }
}
