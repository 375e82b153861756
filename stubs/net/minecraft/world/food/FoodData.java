// Stand-in for Minecraft's FoodData: a player's hunger (food level 0..20) and saturation, fed by eating.
package net.minecraft.world.food;

/**
 * No exhaustion or ticking here, unlike the game.
 */
public class FoodData {
    public static final int MAX_FOOD = 20;

    private int foodLevel = MAX_FOOD;
    private float saturationLevel = 5.0F;

    /** Adds the food's nutrition and saturation, capped (saturation never above the food level). */
    public void eat(FoodProperties food) {
        add(food.nutrition(), food.saturation());
    }

    public void eat(int nutrition, float saturation) {
        add(nutrition, saturation);
    }

    private void add(int nutrition, float saturation) {
        foodLevel = Math.max(0, Math.min(MAX_FOOD, foodLevel + nutrition));
        saturationLevel = Math.max(0.0F, Math.min(foodLevel, saturationLevel + saturation));
    }

    public int getFoodLevel() {
        return foodLevel;
    }

    public void setFoodLevel(int foodLevel) {
        this.foodLevel = Math.max(0, Math.min(MAX_FOOD, foodLevel));
    }

    public boolean needsFood() {
        return foodLevel < MAX_FOOD;
    }
}
