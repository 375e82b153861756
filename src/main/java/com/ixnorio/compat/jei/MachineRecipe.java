package com.ixnorio.compat.jei;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

/**
 * One displayed machine recipe.
 *
 * @param inputs  one ingredient-alternatives list per input slot
 * @param outputs one alternatives list per output slot
 * @param notes   free-text lines displayed below the grid
 */
public record MachineRecipe(List<List<ItemStack>> inputs, List<List<ItemStack>> outputs, List<Component> notes) {

	/** A recipe with a single output and any number of note lines. */
	public static MachineRecipe of(List<List<ItemStack>> inputs, List<ItemStack> output, Component... notes) {
		// The single output becomes the only output slot; List.of rejects null notes or a null
		// output list.
		return new MachineRecipe(inputs, List.of(output), List.of(notes));
	}
}
