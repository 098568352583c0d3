/*
 * Read-only holder for the login reply. It has no setters and no constructor arguments, so its
 * fields can only be filled by reflection, such as a JSON parser, and any field missing from the
 * data stays null, or 0 for the id.
 */
package com.fennetix.ggguo.dispatch.model;

/**
 * 登录返回：配送员信息、tokenId 与 secretKey
 */
public class LoginBean {
    private DispatchMan postMan;
    private String tokenId;
    private String secretKey;

    public DispatchMan getPostMan() {
        return postMan;
    }

    public String getTokenId() {
        return tokenId;
    }

    public String getSecretKey() {
        return secretKey;
    }

    /**
     * 配送员，password 为 MD5 值
     */
    public static class DispatchMan {
        private int id;
        private String mobile;
        private String password;
        private String realName;

        public int getId() {
            return id;
        }

        public String getMobile() {
            return mobile;
        }

        public String getPassword() {
            return password;
        }

        public String getRealName() {
            return realName;
        }
    }
}
