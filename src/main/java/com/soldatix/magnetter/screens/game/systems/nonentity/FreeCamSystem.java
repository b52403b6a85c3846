/*
 * Lets the player pan, zoom and recenter the camera with the mouse. On being added, the system
 * copies position, scale and angle from the shared CameraState and installs an input processor at
 * the free-camera priority. The processor edits only these local copies. Each update writes them
 * back into the CameraState, so input reaches the camera only through that object and only once
 * per frame. Left-drag pans, right-drag zooms relative to the scale at the moment of the press,
 * and a middle click jumps to the hero's position.
 */
package com.soldatix.magnetter.screens.game.systems.nonentity;

import com.badlogic.ashley.core.Engine;
import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.core.EntitySystem;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.soldatix.magnetter.screens.game.CameraState;
import com.soldatix.magnetter.screens.game.GameContext;
import com.soldatix.magnetter.screens.game.SystemPriorities;
import com.soldatix.magnetter.screens.game.common.entity.EntityUtils;
import com.soldatix.magnetter.screens.game.common.entity.Mappers;
import com.soldatix.magnetter.screens.game.components.SpatialComponent;
import com.soldatix.magnetter.screens.game.components.render.LayerComponent;
import com.soldatix.magnetter.screens.game.ui.InputPriorities;

public class FreeCamSystem extends EntitySystem {
    private final GameContext ctx;

    /**
     * This is the general layer's camera, used only to turn pointer positions into world-space
     * offsets while dragging.
     */
    private Camera cam;
    private CameraState camState;
    private InputHandler inputHandler;

    // Camera params
    private float x;
    private float y;
    private float scale;
    private float angle;

    public FreeCamSystem(GameContext ctx) {
        super(SystemPriorities.CAMERA_FREE);
        setProcessing(true);
        this.ctx = ctx;
    }

    @Override
    public void addedToEngine(Engine engine) {
        super.addedToEngine(engine);

        Entity generalLayer = EntityUtils.obtainGeneralLayer(ctx);
        LayerComponent lay = Mappers.LAYER.get(generalLayer);
        cam = lay.cam;

        camState = ctx.getCamState();
        x = camState.getX();
        y = camState.getY();
        scale = camState.getScale();
        angle = camState.getAngle();

        ctx.getInput().addProcessor(inputHandler = new InputHandler(), InputPriorities.FREE_CAMERA);
    }

    @Override
    public void removedFromEngine(Engine engine) {
        super.removedFromEngine(engine);

        // With camState cleared, update becomes a no-op, so a removed system no longer overwrites
        // the camera.
        camState = null;

        ctx.getInput().removeProcessor(inputHandler);
        inputHandler = null;
    }

    @Override
    public void update(float deltaTime) {
        if (camState == null) return;

        camState.setX(x);
        camState.setY(y);
        camState.setScale(scale);
        camState.setAngle(angle);
    }

    private class InputHandler extends InputAdapter {
        private final Vector3 vec3Tmp = new Vector3();
        private final Vector2 vec2Tmp = new Vector2();

        /**
         * True between a left press and its release. dragLast holds the last pointer position as
         * an offset from the camera centre.
         */
        boolean dragging;
        final Vector2 dragLast = new Vector2();

        boolean scaling;
        final Vector2 scalePos = new Vector2();
        float scaleBase;
        /**
         * Pixels of drag that give the full zoom range. The drag value is clamped to ±300, giving
         * a multiplier from 0 to 2. For example, dragging 150 px left or down gives 150/300 + 1 =
         * 1.5 times the base scale, and 150 px right or up gives 0.5.
         */
        public static final float SCALE_SENS = 300f;

        @Override
        public boolean touchDown(int screenX, int screenY, int pointer, int button) {
            // The pointer index is ignored, so only the mouse button decides the action.
            if (button == Input.Buttons.LEFT) {
                dragging = true;
                dragLast.set(s2w(screenX, screenY));
                return true;
            }

            if (button == Input.Buttons.RIGHT) {
                scaling = true;
                // The scale at press time is kept, so each drag step recomputes from it instead of
                // compounding.
                scaleBase = scale;
                scalePos.set(screenX, screenY);
                return true;
            }

            if (button == Input.Buttons.MIDDLE) {
                SpatialComponent spat = Mappers.SPATIAL.get(ctx.getHero());
                x = spat.x;
                y = spat.y;
                return true;
            }

            return false;
        }

        @Override
        public boolean touchDragged(int screenX, int screenY, int pointer) {
            // Panning is checked first, so while both buttons are held only the pan applies.
            if (dragging) {
                // sub changes dragLast in place, giving previous minus current. Adding that to x
                // and y moves the camera against the pointer, so the world follows the cursor.
                // dragLast is then reset to the current position.
                Vector2 delta = dragLast.sub(s2w(screenX, screenY));
                x += delta.x;
                y += delta.y;
                dragLast.set(s2w(screenX, screenY));
                return true;
            }

            if (scaling) {
                // Horizontal and vertical movement are combined into one value: leftward and
                // downward drags increase it.
                float delta = scalePos.x - screenX - (scalePos.y - screenY);
                delta = MathUtils.clamp(delta, -SCALE_SENS, SCALE_SENS);
                float mult = (delta / SCALE_SENS) + 1;
                // A multiplier of 0, reached at the −300 clamp, would give zero scale, so 0.01 is
                // the floor.
                scale = Math.max(scaleBase * mult, 0.01f);
                return true;
            }

            return false;
        }

        @Override
        public boolean touchUp(int screenX, int screenY, int pointer, int button) {
            // A release is consumed only when it ends the gesture that button started.
            if (button == Input.Buttons.LEFT && dragging) {
                dragging = false;
                return true;
            }

            if (button == Input.Buttons.RIGHT && scaling) {
                scaling = false;
                return true;
            }

            return false;
        }

        /**
         * Unprojecting and subtracting the camera position gives an offset relative to the camera
         * centre, with zoom and rotation applied. Because of this, pan deltas do not depend on
         * where the camera already is. The result is the shared vec2Tmp, so callers must copy it
         * before calling again.
         */
        private Vector2 s2w(float screenX, float screenY) {
            Vector3 world = cam.unproject(vec3Tmp.set(screenX, screenY, 0));
            return vec2Tmp.set(world.x - cam.position.x, world.y - cam.position.y);
        }
    }
}
