// Stand-in for NeoForge's ICondition: a load condition on generated data (the mod passes none).
package net.neoforged.neoforge.common.conditions;

public interface ICondition {
    /** Whether the data this condition guards should load. */
    boolean test();
}
