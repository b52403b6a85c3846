/*
 * Checks how the entity event manager routes events. Global handlers see every dispatch and read
 * its entity from the params. Entity handlers see only dispatches aimed at their own entity.
 */
package com.soldatix.common.eventmanager.ashley;

import static org.junit.Assert.assertEquals;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.utils.Array;
import com.soldatix.common.eventmanager.EventInfo;

import org.junit.Test;

public class EntityEventManagerTest {

    static class Hit implements EventInfo {
    }

    static class Died implements EventInfo {
    }

    private final EntityEventManager events = new EntityEventManager();
    private final Array<String> log = new Array<>();
    private final Entity hero = new Entity();
    private final Entity spider = new Entity();

    /**
     * Any value other than the two entities maps to none, which is what a dispatch without an
     * entity yields.
     */
    private String name(Entity entity) {
        return entity == hero ? "hero" : entity == spider ? "spider" : "none";
    }

    @Test
    public void entityDispatchReachesGlobalAndThatEntitysHandlers() {
        events.addHandler((info, params) -> log.add("global:" + name(params.getEntity())), Hit.class);
        events.addEntityHandler(hero, (info, params) -> log.add("hero"), Hit.class);
        events.addEntityHandler(spider, (info, params) -> log.add("spider"), Hit.class);

        // The hero dispatch reaches the global handler and hero's handler, but not spider's. The
        // dispatch without an entity reaches only the global handler.
        events.dispatchEvent(new Hit(), hero);
        events.dispatchEvent(new Hit());
        assertEquals(Array.with("global:hero", "hero", "global:none"), log);
    }

    @Test
    public void nestedDispatchKeepsTheOuterEntity() {
        // This handler dispatches Died for spider. The next Hit handler must still see hero, so
        // the outer entity has to survive the nested dispatch.
        events.addHandler((info, params) -> events.dispatchEvent(new Died(), spider), Hit.class);
        events.addHandler((info, params) -> log.add("hit:" + name(params.getEntity())), Hit.class);
        events.addHandler((info, params) -> log.add("died:" + name(params.getEntity())), Died.class);

        events.dispatchEvent(new Hit(), hero);
        assertEquals(Array.with("died:spider", "hit:hero"), log);
    }
}
