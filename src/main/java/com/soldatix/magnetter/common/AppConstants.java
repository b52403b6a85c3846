/*
 * Gathers app-wide constants: the build version and the store, web, social and mail links the app
 * opens.
 */
package com.soldatix.magnetter.common;

import com.soldatix.common.Version;

public class AppConstants {
    public static final Version BUILD_VERSION = new Version("1.0.0");

    public static final String LINK_APP_STORE = "https://itunes.apple.com/app/id0000000000";
    public static final String LINK_PLAY_STORE = "https://play.google.com/store/apps/dev?id=0000000000000000000";

    public static final String LINK_SHARE_PAGE = "http://studio.example/dashysmash/?r";

    public static final String LINK_SOLDATIX = "http://studio.example";
    public static final String LINK_LIBGDX = "http://libgdx.com";
    public static final String LINK_NEXX_STUDIO = "http://partner-studio.example";

    public static final String LINK_VK = "https://vk.com/example-studio";
    public static final String LINK_FB = "https://fb.com/example-studio";
    public static final String LINK_TW = "https://twitter.com/example-studio";

    public static final String LINK_ITNIA = "https://musician.example/music";
    /**
     * The mailto scheme makes opening this link start an email to the address rather than load a
     * page.
     */
    public static final String LINK_EMAIL = "mailto:contact@studio.example";
}
