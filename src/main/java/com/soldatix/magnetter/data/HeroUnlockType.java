package com.soldatix.magnetter.data;

/**
 * Deprecated kinds of hero unlock stored on HeroInfo; the factory assigns FREE to every hero.
 */
@Deprecated
public enum HeroUnlockType {
    FREE,
    MUSIC,
    AD,
}
