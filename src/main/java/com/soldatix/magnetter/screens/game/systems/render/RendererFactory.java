/*
 * Maps component classes to producers that yield a Renderer for an entity. produce scans the map
 * in insertion order and hands the entity to the producer of the first component class the entity
 * carries, so the constructor's order sets precedence when an entity has several drawable
 * components. Most producers take instances from libGDX's Pools, so returned renderers are
 * recycled objects that still need initialize before use.
 */
package com.soldatix.magnetter.screens.game.systems.render;

import com.badlogic.ashley.core.Component;
import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.utils.ArrayMap;
import com.badlogic.gdx.utils.Pools;
import com.soldatix.magnetter.screens.game.components.render.drawables.CustomPoolableRendererComponent;
import com.soldatix.magnetter.screens.game.components.render.drawables.CustomRendererComponent;
import com.soldatix.magnetter.screens.game.components.render.drawables.ParticleEffectComponent;
import com.soldatix.magnetter.screens.game.components.render.drawables.SkeletonComponent;
import com.soldatix.magnetter.screens.game.components.render.drawables.TextureComponent;
import com.soldatix.magnetter.screens.game.components.render.drawables.TextureRegionComponent;

class RendererFactory {
    /**
     * ArrayMap keeps insertion order and indexed access, which produce relies on for its priority
     * scan.
     */
    private final ArrayMap<Class, RendererFactory.Producer> producers = new ArrayMap<>();

    public RendererFactory() {
        producers.put(TextureComponent.class, new ReflectionPoolProducer(TextureRenderer.class));
        producers.put(TextureRegionComponent.class, new ReflectionPoolProducer(TextureRegionRenderer.class));
        producers.put(ParticleEffectComponent.class, new ReflectionPoolProducer(ParticleRenderer.class));
        producers.put(SkeletonComponent.class, new ReflectionPoolProducer(SkeletonDrawableRenderer.class));
        producers.put(CustomRendererComponent.class, new CustomRendererProducer());
        producers.put(CustomPoolableRendererComponent.class, new CustomPoolableRendererProducer());
    }

    /**
     * A new class is appended after the built-ins and so loses to them; putting an existing class
     * replaces its producer at its current position.
     */
    public void registerProducer(Class<? extends Component> componentClass, RendererFactory.Producer producer){
        producers.put(componentClass, producer);
    }

    /**
     * Produces a Renderer for the entity using the first registered producer whose component the entity has.
     * Returns null if there is none.
     */
    public Renderer produce(Entity entity){
        // For example, an entity holding both TextureComponent and CustomRendererComponent gets a
        // TextureRenderer, because TextureComponent sits at index 0.
        for (int i = 0; i < producers.size; i++) {
            if (entity.getComponent(producers.getKeyAt(i)) != null) {
                RendererFactory.Producer producer = producers.getValueAt(i);
                return producer.obtainRenderer(entity);
            }
        }

        return null;
    }


    private interface Producer {
        Renderer obtainRenderer(Entity entity);
    }

    private static class ReflectionPoolProducer implements Producer {
        private final Class<? extends Renderer> rendererClass;

        public ReflectionPoolProducer(Class<? extends Renderer> rendererClass) {
            this.rendererClass = rendererClass;
        }

        @Override
        public Renderer obtainRenderer(Entity entity) {
            // Pools.obtain reuses a freed instance of the class, or creates one through its
            // no-argument constructor when the pool is empty.
            return Pools.obtain(rendererClass);
        }
    }

    private static class CustomRendererProducer implements Producer {
        @Override
        public Renderer obtainRenderer(Entity entity) {
            // Returns the instance stored on the component itself rather than a pooled one, so
            // every request for this entity yields the same object.
            return entity.getComponent(CustomRendererComponent.class).renderer;
        }
    }

    private static class CustomPoolableRendererProducer implements Producer {
        @Override
        public Renderer obtainRenderer(Entity entity) {
            // The concrete class comes from the component, so each entity can pick its own
            // renderer type while still drawing from a per-class pool.
            return Pools.obtain(entity.getComponent(CustomPoolableRendererComponent.class).rendererClass);
        }
    }
}
