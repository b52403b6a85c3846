/*
 * Writes JSON string bundles to a temporary folder and checks lookups that fall back from the
 * current language to the default one. One headless libGDX application is started for the class so
 * Gdx.files can read the files.
 */
package com.soldatix.common.i18n;

import static org.junit.Assert.assertEquals;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.headless.HeadlessApplication;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class LocalizationTest {

    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    @BeforeClass
    public static void startApp() {
        new HeadlessApplication(new ApplicationAdapter() {
        });
    }

    @AfterClass
    public static void stopApp() {
        Gdx.app.exit();
    }

    /**
     * files holds pairs of suffix and content. Each pair becomes a file named name + suffix +
     * ".json", and the path returned has neither suffix nor extension. For example, common with
     * _en writes common_en.json and returns the folder path plus "common".
     */
    private String bundle(String name, String... files) throws IOException {
        for (int i = 0; i < files.length; i += 2) {
            File file = new File(dir.getRoot(), name + files[i] + ".json");
            Files.write(file.toPath(), files[i + 1].getBytes(StandardCharsets.UTF_8));
        }
        return new File(dir.getRoot(), name).getPath();
    }

    @Test
    public void keyMissingInCurrentLanguageComesFromDefault() throws IOException {
        Localization localization = new Localization();
        localization.addResourcePath(bundle("common",
                "_en", "{strings: [{key: hi, value: Hello}, {key: score, value: \"Score: {0}\"}]}",
                "_de", "{strings: [{key: hi, value: Hallo}]}"));
        // No German file for this bundle at all.
        localization.addResourcePath(bundle("quests", "_en", "{strings: [{key: quest, value: Jump}]}"));
        // Both languages are loaded before any is chosen, with German current and English as the
        // fallback.
        localization.load(Language.EN);
        localization.load(Language.DE);
        localization.setDefaultLanguage(Language.EN);
        localization.setLanguage(Language.DE);

        assertEquals("Hallo", localization.get("hi"));
        // score exists only in English, so that pattern is used and {0} becomes 7.
        assertEquals("Score: 7", localization.format("score", 7));
        assertEquals("Jump", localization.get("quest"));
        // A key found in no language comes back unchanged.
        assertEquals("nope", localization.get("nope"));
    }
}
