/*
 * Plays sounds in response to "sound" events fired by Spine skeleton animations. For each entity
 * with sound, skeleton animation state and spatial components, the system takes a pooled handler,
 * binds it to the sound manager and the entity's position, and registers it as a listener on the
 * entity's AnimationState. When the entity leaves the family, the listener is unregistered and
 * returned to the pool. Per-frame processing is empty because the animation state calls the
 * handler directly. Each event's string parameter is wrapped in braces and parsed as JSON into
 * pooled SoundEventData, and one of its listed names is played at the given volume.
 */
package com.soldatix.magnetter.screens.game.systems;

import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.core.Family;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.SerializationException;
import com.soldatix.common.ashley.NodeIteratingSystem;
import com.soldatix.magnetter.screens.game.GameContext;
import com.soldatix.magnetter.screens.game.SystemPriorities;
import com.soldatix.magnetter.screens.game.common.entity.Mappers;
import com.soldatix.magnetter.screens.game.components.SkelAnimSoundComponent;
import com.soldatix.magnetter.screens.game.components.SpatialComponent;
import com.soldatix.magnetter.screens.game.components.render.drawables.skeleton.SkelAnimStateComponent;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.Event;

public class SkelAnimSoundSystem extends NodeIteratingSystem<SkelAnimSoundSystem.AnimSoundHandler> {

    private final GameSoundManager soundManager;
    /**
     * Handlers are recycled, so createNode must fully set one up through init, and nodeDestroyed
     * must detach it before freeing it.
     */
    private final Pool<AnimSoundHandler> handlersPool;

    public SkelAnimSoundSystem(GameContext context) {
        super(SystemPriorities.SKELETON_ANIM_SOUNDS,
                Family.all(SkelAnimSoundComponent.class, SkelAnimStateComponent.class, SpatialComponent.class).get());
        this.soundManager = context.getSounds();
        handlersPool = new AnimSoundHandlerPool();
    }

    @Override
    protected AnimSoundHandler createNode(Entity entity) {
        // init binds the entity's SpatialComponent, which the family requires every matched entity
        // to have.
        AnimSoundHandler listener = handlersPool.obtain().init(soundManager, entity);
        AnimationState animState = Mappers.SKELETON_ANIM.get(entity).animState;
        animState.addListener(listener);
        return listener;
    }

    @Override
    protected void nodeDestroyed(Entity entity, AnimSoundHandler node) {
        super.nodeDestroyed(entity, node);
        // Removal must use the same AnimationState the listener was added to; otherwise the freed
        // handler could keep getting events after being reused for another entity.
        AnimationState animState = Mappers.SKELETON_ANIM.get(entity).animState;
        animState.removeListener(node);
        handlersPool.free(node);
    }

    @Override
    protected void processNode(AnimSoundHandler node, float deltaTime) {
        // Handled by animation listener.
    }

    //----------------------------------------------------------------------------------------------
    // Nested classes
    //----------------------------------------------------------------------------------------------

    private static class AnimSoundHandlerPool extends Pool<AnimSoundHandler> {
        @Override
        protected AnimSoundHandler newObject() {
            return new AnimSoundHandler();
        }
    }

    private static class SoundEventDataSerializer extends Json.ReadOnlySerializer<SoundEventData> {
        /**
         * Shared by every handler through the static Json; event() returns each parsed object here
         * after playing it.
         */
        public static final Pool<SoundEventData> pool = new Pool<SoundEventData>() {
            @Override
            protected SoundEventData newObject() {
                return new SoundEventData();
            }
        };

        @Override
        public SoundEventData read(Json json, JsonValue jsonData, Class type) {
            // Pooled objects come back reset, so missing keys fall back to the defaults vol 0.5
            // and pos 0.
            SoundEventData obj = pool.obtain();
            obj.vol = jsonData.getFloat("vol", obj.vol);
            obj.pos = jsonData.getInt("pos", obj.pos);
            // The name value is read as an array and each element becomes one variant, e.g. two
            // strings give two variants. A single string has no children, so it adds nothing and
            // later fails validation.
            JsonValue jsonNameValues = jsonData.get("name");
            if (jsonNameValues != null) {
                // Parse array of sound names.
                for (JsonValue soundNameVal = jsonNameValues.child; soundNameVal != null; soundNameVal = soundNameVal.next) {
                    obj.name.add(soundNameVal.asString());
                }
            }
            return obj;
        }
    }

    public static class SoundEventData implements Pool.Poolable {
        /** Stores all possible sound variants.
         * On playing only one specific sound will be taken randomly. */
        public final Array<String> name = new Array<String>();
        public float vol = 0.5f;
        public int pos = 0;

        @Override
        public void reset() {
            name.clear();
            vol = 0.5f;
            pos = 0;
        }

        @Override
        public String toString() {
            return "SoundEventData{" +
                    "name='" + name + '\'' +
                    ", vol='" + vol + '\'' +
                    ", pos=" + pos +
                    '}';
        }
    }

    public static class AnimSoundHandler extends AnimationState.AnimationStateAdapter implements Pool.Poolable {
        private static final String TAG = "AnimationSoundListener";

        /**
         * One static parser shared by all handlers, set up once with the custom serializer so
         * fromJson returns pooled SoundEventData.
         */
        private static final Json json = new Json();

        static {
            json.setSerializer(SoundEventData.class, new SoundEventDataSerializer());
        }

        private GameSoundManager soundManager;
        private SpatialComponent cSpatial;

        public AnimSoundHandler() {
        }

        public AnimSoundHandler init(GameSoundManager soundManager, Entity parent) {
            this.soundManager = soundManager;
            this.cSpatial = Mappers.SPATIAL.get(parent);
            return this;
        }

        @Override
        public void reset() {
            soundManager = null;
            cSpatial = null;
        }

        @Override
        public void event(AnimationState.TrackEntry trackEntry, Event event) {
            // Events with any other name are ignored, so other Spine events can share the same
            // animation.
            if (!event.getData().getName().equals("sound")) return;

            String paramsJsonStr = event.getString();
            if (paramsJsonStr == null) {
                Gdx.app.error(TAG, "Sound events with empty String param: " + event);
                return;
            }
            SoundEventData data;
            try {
                // The Spine event string holds only the body of an object with name, vol and pos
                // entries, so braces are added to make it a full JSON object.
                paramsJsonStr = "{" + paramsJsonStr + "}";
                data = json.fromJson(SoundEventData.class, paramsJsonStr);
                // An empty name list goes through the same SerializationException path as
                // malformed JSON, so it is logged and nothing plays.
                validateSoundData(data);
                handleSound(data);
                SoundEventDataSerializer.pool.free(data);
            } catch (SerializationException e) {
                Gdx.app.error(TAG, "Error parsing sound event params: " + paramsJsonStr, e);
            }
        }

        private void validateSoundData(SoundEventData data) throws SerializationException {
            if (data.name.size == 0) {
                throw new SerializationException("Empty sound name");
            }
        }

        protected void handleSound(SoundEventData data) {
            // Array.random picks one variant at random; validation ensures there is at least one.
            String name = data.name.random();
            // A pos above zero plays at the entity's current x and y; zero or a negative value
            // plays without a position.
            if (data.pos > 0) {
                soundManager.playSound(name, data.vol, cSpatial.x, cSpatial.y);
            } else {
                soundManager.playSound(name, data.vol);
            }
        }
    }
}
