/*
 * Plain data for one level: its atlas name and hash, a resource prefix and three dust tail
 * colours, filled in by the level initializers.
 */
package com.soldatix.magnetter.screens.game.environment;

import com.badlogic.ashley.core.Component;
import com.badlogic.gdx.graphics.Color;

public class EnvironmentDataComponent implements Component {

    public String atlasName;
    public int atlasHash;
    public String resourcePrefix;

    public Color dustTailColorDark;
    public Color dustTailColorMid;
    public Color dustTailColorLight;

}
