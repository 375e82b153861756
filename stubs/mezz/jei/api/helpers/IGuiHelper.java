// Stand-in for JEI's IGuiHelper: only the members this mod calls.
package mezz.jei.api.helpers;

import mezz.jei.api.gui.drawable.IDrawable;
import net.minecraft.world.level.ItemLike;

public interface IGuiHelper {
    IDrawable createDrawableItemLike(ItemLike item);
}
