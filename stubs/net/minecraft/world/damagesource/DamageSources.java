// Stand-in for Minecraft's DamageSources: the few ready-made damage sources a hit can come from.
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;

public class DamageSources {
    public DamageSource generic() {
        return new DamageSource("generic");
    }

    public DamageSource fall() {
        return new DamageSource("fall");
    }

    public DamageSource playerAttack(Player player) {
        return new DamageSource("player", player);
    }

    public DamageSource thrown(Entity projectile, Entity thrower) {
        return new DamageSource("thrown", projectile, thrower);
    }
}
