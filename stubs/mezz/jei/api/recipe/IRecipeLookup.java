// Stand-in for JEI's IRecipeLookup: only the members this mod calls.
package mezz.jei.api.recipe;

import java.util.stream.Stream;

public interface IRecipeLookup<R> {
    Stream<R> get();
}
