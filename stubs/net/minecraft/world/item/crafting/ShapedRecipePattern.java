// Stand-in for Minecraft's ShapedRecipePattern: only the members this mod calls.
package net.minecraft.world.item.crafting;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.item.ItemStack;

/**
 * A shaped grid: width × height cells, each an ingredient or empty. In data, a "pattern" of
 * equal-length rows whose characters are looked up in "key" (space = empty).
 */
public final class ShapedRecipePattern {
    private final int width;
    private final int height;
    private final List<Optional<Ingredient>> ingredients;
    private final Optional<Data> data;

    public ShapedRecipePattern(int width, int height, List<Optional<Ingredient>> ingredients, Optional<Data> data) {
        this.width = width;
        this.height = height;
        this.ingredients = List.copyOf(ingredients);
        this.data = data;
    }

    public record Data(Map<Character, Ingredient> key, List<String> pattern) {
        private static final Codec<Character> SYMBOL_CODEC = Codec.STRING.comapFlatMap(
                s -> s.length() == 1 && !" ".equals(s) ? DataResult.success(s.charAt(0))
                        : DataResult.error(() -> "Invalid key entry: '" + s + "'"),
                String::valueOf);

        /**
         * The pattern list is not limited to three rows of three here, as vanilla's pattern codec
         * requires.
         */
        public static final MapCodec<Data> MAP_CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
                Codec.unboundedMap(SYMBOL_CODEC, Ingredient.CODEC).fieldOf("key").forGetter(Data::key),
                Codec.STRING.listOf().fieldOf("pattern").forGetter(Data::pattern))
                .apply(i, Data::new));
    }

    public static final MapCodec<ShapedRecipePattern> MAP_CODEC = Data.MAP_CODEC.flatXmap(ShapedRecipePattern::unpack,
            pattern -> pattern.data.map(DataResult::success)
                    .orElseGet(() -> DataResult.error(() -> "Cannot encode unpacked recipe")));

    public static final StreamCodec<RegistryFriendlyByteBuf, ShapedRecipePattern> STREAM_CODEC = new StreamCodec<>() {
        @Override
        public ShapedRecipePattern decode(RegistryFriendlyByteBuf buf) {
            int width = ByteBufCodecs.VAR_INT.decode(buf);
            int height = ByteBufCodecs.VAR_INT.decode(buf);
            List<Optional<Ingredient>> cells = new ArrayList<>();
            for (int n = 0; n < width * height; n++) {
                cells.add(ByteBufCodecs.BOOL.decode(buf)
                        ? Optional.of(Ingredient.CONTENTS_STREAM_CODEC.decode(buf)) : Optional.empty());
            }
            return new ShapedRecipePattern(width, height, cells, Optional.empty());
        }

        @Override
        public void encode(RegistryFriendlyByteBuf buf, ShapedRecipePattern pattern) {
            ByteBufCodecs.VAR_INT.encode(buf, pattern.width);
            ByteBufCodecs.VAR_INT.encode(buf, pattern.height);
            for (Optional<Ingredient> cell : pattern.ingredients) {
                ByteBufCodecs.BOOL.encode(buf, cell.isPresent());
                cell.ifPresent(ingredient -> Ingredient.CONTENTS_STREAM_CODEC.encode(buf, ingredient));
            }
        }
    };

    public static ShapedRecipePattern of(Map<Character, Ingredient> key, String... pattern) {
        return of(key, List.of(pattern));
    }

    public static ShapedRecipePattern of(Map<Character, Ingredient> key, List<String> pattern) {
        return unpack(new Data(new LinkedHashMap<>(key), List.copyOf(pattern))).getOrThrow();
    }

    /**
     * Unlike vanilla, blank edge rows and columns are not trimmed, and key symbols the pattern
     * never uses are accepted. Vanilla shrinks the rows and returns an error for unused symbols.
     * For example, rows " A" and " A" stay 2 wide and 2 high here, but vanilla shrinks them to 1
     * by 2.
     */
    private static DataResult<ShapedRecipePattern> unpack(Data data) {
        List<String> rows = data.pattern();
        if (rows.isEmpty()) {
            return DataResult.error(() -> "Empty pattern");
        }
        int width = rows.get(0).length();
        List<Optional<Ingredient>> cells = new ArrayList<>();
        for (String row : rows) {
            if (row.length() != width) {
                return DataResult.error(() -> "Pattern rows must be the same width");
            }
            for (char c : row.toCharArray()) {
                if (c == ' ') {
                    cells.add(Optional.empty());
                    continue;
                }
                Ingredient ingredient = data.key().get(c);
                if (ingredient == null) {
                    return DataResult.error(() -> "Pattern references symbol '" + c + "' but it's not defined in the key");
                }
                cells.add(Optional.of(ingredient));
            }
        }
        return DataResult.success(new ShapedRecipePattern(width, rows.size(), cells, Optional.of(data)));
    }

    /** The (trimmed) grid matches as it is or mirrored left to right. */
    public boolean matches(CraftingInput input) {
        if (input.ingredientCount() != (int) ingredients.stream().filter(Optional::isPresent).count()) {
            return false;
        }
        if (input.width() != width || input.height() != height) {
            return false;
        }
        return matches(input, false) || matches(input, true);
    }

    private boolean matches(CraftingInput input, boolean mirrored) {
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                Optional<Ingredient> cell = mirrored ? ingredients.get(width - x - 1 + y * width)
                        : ingredients.get(x + y * width);
                ItemStack stack = input.getItem(x, y);
                if (cell.isPresent() ? !cell.get().test(stack) : !stack.isEmpty()) {
                    return false;
                }
            }
        }
        return true;
    }

    public int width() {
        return width;
    }

    public int height() {
        return height;
    }

    public List<Optional<Ingredient>> ingredients() {
        return ingredients;
    }
}
