// Stand-in for JEI's IPlaceable: a widget placed at a position in the recipe area.
package mezz.jei.api.gui.placement;

public interface IPlaceable<THIS extends IPlaceable<THIS>> {
    THIS setPosition(int x, int y);
}
