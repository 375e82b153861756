// Stand-in for JEI's IRecipeExtrasBuilder: only the members this mod calls.
package mezz.jei.api.gui.widgets;

import java.util.List;

import mezz.jei.api.gui.placement.IPlaceable;
import net.minecraft.network.chat.FormattedText;

public interface IRecipeExtrasBuilder {
    IPlaceable<?> addRecipeArrowWidget();

    ITextWidget addText(List<FormattedText> text, int maxWidth, int maxHeight);
}
