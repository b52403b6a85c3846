/*
 * Mutable launch options handed to the App constructor. debug, language, initialScreen,
 * postLoadScreen and screenSafeInsets act as optional overrides, and create() throws if
 * purchaseManager is null.
 */
package com.soldatix.magnetter;

import com.badlogic.gdx.pay.PurchaseManager;
import com.soldatix.common.i18n.Language;
import com.soldatix.magnetter.common.ScreenInsets;

public class AppParams {
    public Language language;
    public FormFactor formFactor;
    public boolean debug = false;
    public boolean pauseHandling = true;
    public boolean lazyLoad = false;
    public boolean skipLoadAnimation = false;
    public String initialScreen = null;
    public String postLoadScreen = null;
    public ScreenInsets screenSafeInsets = null;
    public PurchaseManager purchaseManager;

    public enum FormFactor {
        PHONE,
        TABLET;
    }
}
