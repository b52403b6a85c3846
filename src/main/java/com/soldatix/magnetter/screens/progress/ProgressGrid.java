/*
 * Builds and draws the progress tree as vertical rows of HorizontalGroups, one row for each model
 * row, holding GridItem actors with spacer actors filling column gaps. itemMap keys each actor by
 * item key, for lookup and for drawing connections. drawChildren first draws left and right
 * connection lines from each item's center, colored by whether both ends are OWN, and then draws
 * the items on top. While the grid is on a stage, draw renders everything through a
 * border-highlight shader whose replace color a looping action keeps changing. Clicks are
 * forwarded to an optional Listener.
 */
package com.soldatix.magnetter.screens.progress;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.HorizontalGroup;
import com.badlogic.gdx.scenes.scene2d.ui.VerticalGroup;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ArrayMap;
import com.soldatix.common.scene2d.actions.ActionsExt;
import com.soldatix.magnetter.App;
import com.soldatix.magnetter.common.scene2d.UiUtils;
import com.soldatix.magnetter.data.progress.ProgressModel;

public class ProgressGrid extends VerticalGroup {
    public static final String TAG = ProgressGrid.class.getSimpleName();

    public static final float SPACE_X = 12f;
    public static final float SPACE_Y = 7f;

    /**
     * COLOR_MASK and COLOR_CONN_ACTIVE hold the same RGBA value.
     */
    public static final Color COLOR_MASK = new Color(0x37946EFF);
    public static final Color COLOR_CONN_ACTIVE = new Color(0x37946EFF);
    public static final Color COLOR_CONN_INACTIVE = new Color(0x6B5B5BFF);

    private Listener listener;

    private final AssetManager assets;
    private final TextureAtlas atlas;
    private final TextureRegion regConnLeft;
    private final TextureRegion regConnRight;
    private final ProgressModel progressModel;

    /**
     * Insertion order follows the row and column order of init, and drawChildren iterates in that
     * order. If a key appears twice, put replaces the earlier entry, and that earlier actor stays
     * in its row but is no longer tracked.
     */
    private final ArrayMap<String, GridItem> itemMap = new ArrayMap<>(64);

    private ShaderProgram shader;
    /**
     * Animated by the looping action in the constructor and read by draw on every frame as
     * u_replaceColor.
     */
    private final Color ownBorderColor = new Color();

    public ProgressGrid(AssetManager assets) {
        this.assets = assets;
        atlas = assets.get("atlases/progress_screen.atlas");
        regConnLeft = atlas.findRegion("connection_left");
        regConnRight = atlas.findRegion("connection_right");

        progressModel = App.inst().getDataProvider().getProgressModel();

        space(SPACE_Y);
        init();

        ownBorderColor.set(0x236E60FF);
        // Two one-second sine steps repeat forever. The action runs only while the group is acted
        // on by a stage.
        addAction(Actions.forever(
                Actions.sequence(
                        ActionsExt.color(ownBorderColor, new Color(0x44A67DFF), 1, Interpolation.sine),
                        ActionsExt.color(ownBorderColor, ownBorderColor, 1, Interpolation.sine)
                )));
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Only re-resolves regions and price for the existing actors. Rows and spacers are not
     * rebuilt, so model changes to layout or membership are not reflected.
     */
    public void refreshData() {
        {
            for (int i = 0; i < itemMap.size; i++) {
                GridItem item = itemMap.getValueAt(i);
                item.updateFromModel();
            }
        }
    }

    public GridItem findItemActor(String key) {
        return itemMap.get(key);
    }

    @Override
    protected void setStage(Stage stage) {
        super.setStage(stage);

        // The shader is compiled each time the grid is added to a stage and disposed when it is
        // removed.
        if (stage != null) {
            // Init shader
            shader = new ShaderProgram(Gdx.files.internal("shaders/default.vert"),
                    Gdx.files.internal("shaders/ps-border-highlight.frag"));
            if (!shader.isCompiled()) {
                // On failure the shader is nulled, so draw falls back to the batch's default
                // shader.
                Gdx.app.error(TAG, "Shader compilation failed", new IllegalArgumentException("Error compiling shader: " + shader.getLog()));
                shader.dispose();
                shader = null;
            }
        } else {
            if (shader != null) {
                shader.dispose();
            }
        }
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        if (shader == null) {
            super.draw(batch, parentAlpha);
            return;
        }
        // The uniforms are set after setShader because SpriteBatch binds the new program there.
        // Resetting to null afterwards flushes this group's sprites with the highlight shader and
        // restores the default.
        batch.setShader(shader);
        shader.setUniformf("u_mask", COLOR_MASK.r, COLOR_MASK.g, COLOR_MASK.b, COLOR_MASK.a);
        shader.setUniformf("u_replaceColor", ownBorderColor.r, ownBorderColor.g, ownBorderColor.b, ownBorderColor.a);
        super.draw(batch, parentAlpha);
        batch.setShader(null);
    }

    @Override
    protected void drawChildren(Batch batch, float parentAlpha) {
        // Draw connections
        for (int i = 0; i < itemMap.size; i++) {
            GridItem itemActor = itemMap.getValueAt(i);
            ProgressModel.Item model = itemActor.getModel();

            // Converts the item's center into this grid's coordinates, where the connection
            // regions are drawn.
            vec2.set(itemActor.getWidth() * 0.5f, itemActor.getHeight() * 0.5f);
            itemActor.localToAscendantCoordinates(this, vec2);
            float ax = vec2.x;
            float ay = vec2.y;

            // Left connection
            if (model.leftChild != null) {
                // A connection is active only when both the parent and the child are OWN,
                // otherwise it uses the inactive color. The color is the group color times the
                // mask color, with alpha times parentAlpha.
                boolean active = model.state == ProgressModel.Item.State.OWN
                        && model.leftChild.state == ProgressModel.Item.State.OWN;
                Color maskColor = (active) ? COLOR_CONN_ACTIVE : COLOR_CONN_INACTIVE;
                batch.setColor(clr.set(getColor()).mul(maskColor).mul(1f, 1f, 1f, parentAlpha));
                // The left region ends at the center x, and its top sits 0.5px above the center y.
                batch.draw(regConnLeft, ax - regConnLeft.getRegionWidth(), ay - regConnLeft.getRegionHeight() + 0.5f);
            }

            // Right connection
            if (model.rightChild != null) {
                boolean active = model.state == ProgressModel.Item.State.OWN
                        && model.rightChild.state == ProgressModel.Item.State.OWN;
                Color maskColor = (active) ? COLOR_CONN_ACTIVE : COLOR_CONN_INACTIVE;
                batch.setColor(clr.set(getColor()).mul(maskColor).mul(1f, 1f, 1f, parentAlpha));
                // The right region starts at the center x.
                batch.draw(regConnRight, ax, ay - regConnRight.getRegionHeight() + 0.5f);
            }
        }

        super.drawChildren(batch, parentAlpha);
    }

    /**
     * Items must be in ascending rowNumber order within a row for the spacer counts to work out.
     */
    private void init() {
        clearChildren();
        itemMap.clear();
        Array<ProgressModel.Row> rows = progressModel.getRows();
        for (int rowIndex = 0; rowIndex < rows.size; rowIndex++) {
            ProgressModel.Row row = rows.get(rowIndex);
            HorizontalGroup rowGroup = new HorizontalGroup();
            rowGroup.space(SPACE_X);

            // Starting at -1 lets the first item count the gap from column 0.
            int prevColumn = -1;
            for (int itemIndex = 0; itemIndex < row.items.size; itemIndex++) {
                ProgressModel.Item item = row.items.get(itemIndex);

                // With items at rowNumber 0 and 3, the first gets 0-(-1)-1 = 0 spacers and the
                // second gets 3-0-1 = 2.
                int dx = item.rowNumber - prevColumn - 1;
                for (int i = 0; i < dx; i++) {
                    rowGroup.addActor(new SpaceActor());
                }

                GridItem actor;
                if (item.big) {
                    actor = new GridItem.GridItemBig(assets, item);
                } else {
                    actor = new GridItem.GridItemSmall(assets, item);
                }
                itemMap.put(item.key, actor);
                rowGroup.addActor(actor);

                // Add events
                final GridItem gridItem = actor;
                // This is a second ClickListener next to GridItem's own, which only tracks the
                // pressed look. This one forwards the click.
                actor.addListener(new ClickListener() {
                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        onGridItemClicked(gridItem);
                    }
                });
                UiUtils.addClickSound(actor);

                prevColumn = item.rowNumber;
            }

            // This pads the row out to maxRows columns. With maxRows 5 and the last item at 3, one
            // spacer is added. An empty row gets maxRows spacers.
            int dx = row.maxRows - 1 - prevColumn;
            for (int i = 0; i < dx; i++) {
                rowGroup.addActor(new SpaceActor());
            }

            addActor(rowGroup);
        }
    }

    /**
     * A blank cell with the small item's size that takes a column's place in a HorizontalGroup.
     */
    private static class SpaceActor extends Actor {
        public SpaceActor() {
            setSize(GridItem.GridItemSmall.WIDTH, GridItem.GridItemSmall.HEIGHT);
        }
    }

    private void onGridItemClicked(GridItem gridItem) {
        if (listener != null) listener.onGridItemClicked(gridItem);
    }

    /**
     * Shared scratch objects for drawChildren. They are overwritten for each item and used on the
     * render thread only.
     */
    private static final Color clr = new Color();
    private static final Vector2 vec2 = new Vector2();

    public interface Listener {
        void onGridItemClicked(GridItem item);
    }
}
