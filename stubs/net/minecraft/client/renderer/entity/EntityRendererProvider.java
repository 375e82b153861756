// Stand-in for Minecraft's EntityRendererProvider: makes an entity renderer from the context (baked model layers, item models, font).
package net.minecraft.client.renderer.entity;

import net.minecraft.client.gui.Font;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.item.ItemModelResolver;
import net.minecraft.world.entity.Entity;

@FunctionalInterface
public interface EntityRendererProvider<T extends Entity> {
    EntityRenderer<T, ?> create(Context context);

    /**
     * The font is stored but has no getter here, unlike Minecraft's Context, which offers getFont.
     */
    class Context {
        private final EntityModelSet modelSet;
        private final ItemModelResolver itemModelResolver;
        private final Font font;

        public Context(EntityModelSet modelSet, ItemModelResolver itemModelResolver, Font font) {
            this.modelSet = modelSet;
            this.itemModelResolver = itemModelResolver;
            this.font = font;
        }

        public ModelPart bakeLayer(ModelLayerLocation layer) { return modelSet.bakeLayer(layer); }
        public ItemModelResolver getItemModelResolver() { return itemModelResolver; }
    }
}
