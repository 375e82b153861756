// Stand-in for JEI's ITextWidget: only the members this mod calls.
package mezz.jei.api.gui.widgets;

import mezz.jei.api.gui.placement.IPlaceable;

public interface ITextWidget extends IPlaceable<ITextWidget> {
    ITextWidget setColor(int color);
}
