// Stand-in for JEI's IRecipeLayoutBuilder: only the members this mod calls.
package mezz.jei.api.gui.builder;

public interface IRecipeLayoutBuilder {
    IRecipeSlotBuilder addInputSlot(int x, int y);

    IRecipeSlotBuilder addOutputSlot(int x, int y);
}
