/*
 * Declares the Facebook operations the game calls, each reporting asynchronously through a
 * callback instead of a return value. Login and session restore hand the user's fields to
 * OnLoginListener as a string map; the other actions report only completion or error.
 */
package com.zalnerex.hd.connect;

import java.util.Map;

public interface FacebookConnector {

    public interface OnLoginListener {
        void onComplete(Map<String, String> user);

        void onError();
    }

    public interface OnLogoutListener {
        void onComplete();

        void onError();
    }

    public interface OnActionListener {
        void onComplete();

        void onError();
    }

    void login(OnLoginListener listener);

    void logout(OnLogoutListener listener);

    void restorePreviousSession(OnLoginListener listener);

    void inviteFriends(OnActionListener listener);

    void like(String appId, String url, OnActionListener listener);

    void rate(String appId, OnActionListener listener);

    void share(String pictureURL, String pictureUri, OnActionListener listener);

    void download(String appId, OnActionListener listener);
}
