// Stand-in for FML's IModBusEvent: marks an event that is posted on a mod's own bus rather than the game bus.
package net.neoforged.fml.event;

public interface IModBusEvent {
}
