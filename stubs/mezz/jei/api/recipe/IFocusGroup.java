// Stand-in for JEI's IFocusGroup: the ingredients a recipe view is focused on (none in the stand-in).
package mezz.jei.api.recipe;

public interface IFocusGroup {
    IFocusGroup EMPTY = () -> true;

    boolean isEmpty();
}
