// Stand-in for Minecraft's ModelInstance: a generated model's JSON.
package net.minecraft.client.data.models.model;

import com.google.gson.JsonElement;

import java.util.function.Supplier;

public interface ModelInstance extends Supplier<JsonElement> {
}
