// Stand-in for Minecraft's CriterionTriggerInstance: the conditions one advancement criterion puts on its trigger.
package net.minecraft.advancements;

public interface CriterionTriggerInstance {
}
