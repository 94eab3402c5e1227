/*
 * Stand-in for ShareSDK's PlatformDb (the SDK is served by no package registry): the signed-in
 * account of a platform. Nobody signs in through the stand-in, so it holds no account.
 */
package cn.sharesdk.framework;

import java.util.HashMap;
import java.util.Map;

/**
 * Nothing fills the map, so every getter gives null and getExpiresIn 0, where ShareSDK's
 * PlatformDb holds the signed-in account.
 */
public class PlatformDb {

    private final Map<String, String> values = new HashMap<>();

    boolean isValid() {
        return getToken() != null;
    }

    public String get(String key) {
        return values.get(key);
    }

    public String getToken() {
        return values.get("token");
    }

    public long getExpiresIn() {
        String expiresIn = values.get("expiresIn");
        return expiresIn == null ? 0 : Long.parseLong(expiresIn);
    }

    public String getUserId() {
        return values.get("userID");
    }

    public String getUserName() {
        return values.get("nickname");
    }

    public String getUserIcon() {
        return values.get("icon");
    }

    public void removeAccount() {
        values.clear();
    }
}
