// Stand-in for Minecraft's SoundEvents: the vanilla sounds the mod plays, registered under minecraft: ids.
package net.minecraft.sounds;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;

public final class SoundEvents {
    public static final SoundEvent AMETHYST_BLOCK_RESONATE = register("block.amethyst_block.resonate");
    public static final SoundEvent BONE_MEAL_USE = register("item.bone_meal.use");
    public static final SoundEvent BOOK_PAGE_TURN = register("item.book.page_turn");
    public static final SoundEvent COMPOSTER_FILL = register("block.composter.fill");
    public static final SoundEvent COMPOSTER_READY = register("block.composter.ready");
    public static final SoundEvent CROP_PLANTED = register("item.crop.plant");
    public static final SoundEvent END_PORTAL_FRAME_FILL = register("block.end_portal_frame.fill");
    public static final SoundEvent EXPERIENCE_ORB_PICKUP = register("entity.experience_orb.pickup");
    public static final SoundEvent FIRE_EXTINGUISH = register("block.fire.extinguish");
    public static final SoundEvent GRINDSTONE_USE = register("block.grindstone.use");
    public static final Holder.Reference<SoundEvent> HONEY_DRINK = registerForHolder("item.honey_bottle.drink");
    public static final SoundEvent PLAYER_LEVELUP = register("entity.player.levelup");
    public static final Holder.Reference<SoundEvent> UI_BUTTON_CLICK = registerForHolder("ui.button.click");

    private SoundEvents() {
    }

    private static SoundEvent register(String name) {
        Identifier id = Identifier.withDefaultNamespace(name);
        return Registry.register(BuiltInRegistries.SOUND_EVENT, id, SoundEvent.createVariableRangeEvent(id));
    }

    private static Holder.Reference<SoundEvent> registerForHolder(String name) {
        Identifier id = Identifier.withDefaultNamespace(name);
        return Registry.registerForHolder(BuiltInRegistries.SOUND_EVENT, id, SoundEvent.createVariableRangeEvent(id));
    }
}
