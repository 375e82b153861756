// Stand-in for Minecraft's RecipeDisplay: only the members this mod calls.
package net.minecraft.world.item.crafting.display;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;

/** How a recipe is shown: its slots, its result and the station that makes it. */
public sealed interface RecipeDisplay permits ShapedCraftingRecipeDisplay, ShapelessCraftingRecipeDisplay {
    StreamCodec<RegistryFriendlyByteBuf, RecipeDisplay> STREAM_CODEC = new StreamCodec<>() {
        @Override
        public RecipeDisplay decode(RegistryFriendlyByteBuf buf) {
            // The first field is a shaped flag here, not the registered display type that vanilla
            // dispatches on, so only these two crafting kinds can be read or written.
            boolean shaped = ByteBufCodecs.BOOL.decode(buf);
            int width = shaped ? ByteBufCodecs.VAR_INT.decode(buf) : 0;
            int height = shaped ? ByteBufCodecs.VAR_INT.decode(buf) : 0;
            int size = ByteBufCodecs.VAR_INT.decode(buf);
            List<SlotDisplay> ingredients = new ArrayList<>(size);
            for (int i = 0; i < size; i++) {
                ingredients.add(SlotDisplay.STREAM_CODEC.decode(buf));
            }
            SlotDisplay result = SlotDisplay.STREAM_CODEC.decode(buf);
            SlotDisplay station = SlotDisplay.STREAM_CODEC.decode(buf);
            return shaped ? new ShapedCraftingRecipeDisplay(width, height, ingredients, result, station)
                    : new ShapelessCraftingRecipeDisplay(ingredients, result, station);
        }

        @Override
        public void encode(RegistryFriendlyByteBuf buf, RecipeDisplay display) {
            List<SlotDisplay> ingredients;
            if (display instanceof ShapedCraftingRecipeDisplay shaped) {
                ByteBufCodecs.BOOL.encode(buf, true);
                ByteBufCodecs.VAR_INT.encode(buf, shaped.width());
                ByteBufCodecs.VAR_INT.encode(buf, shaped.height());
                ingredients = shaped.ingredients();
            } else {
                ByteBufCodecs.BOOL.encode(buf, false);
                ingredients = ((ShapelessCraftingRecipeDisplay) display).ingredients();
            }
            ByteBufCodecs.VAR_INT.encode(buf, ingredients.size());
            for (SlotDisplay slot : ingredients) {
                SlotDisplay.STREAM_CODEC.encode(buf, slot);
            }
            SlotDisplay.STREAM_CODEC.encode(buf, display.result());
            SlotDisplay.STREAM_CODEC.encode(buf, display.craftingStation());
        }
    };

    SlotDisplay result();

    SlotDisplay craftingStation();
}
