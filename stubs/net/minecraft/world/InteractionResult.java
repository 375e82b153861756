// Stand-in for Minecraft's InteractionResult: only the members this mod calls.
package net.minecraft.world;

public sealed interface InteractionResult {
    Success SUCCESS = new Success(true);
    /**
     * Equal to SUCCESS in this stub; in Minecraft the two differ in which side swings the arm.
     */
    Success SUCCESS_SERVER = new Success(true);
    Success CONSUME = new Success(false);
    Fail FAIL = new Fail();
    Pass PASS = new Pass();
    TryEmptyHandInteraction TRY_WITH_EMPTY_HAND = new TryEmptyHandInteraction();

    default boolean consumesAction() {
        return false;
    }

    record Success(boolean swingHand) implements InteractionResult {
        @Override
        public boolean consumesAction() {
            return true;
        }
    }

    record Fail() implements InteractionResult {
        @Override
        public boolean consumesAction() {
            return true;
        }
    }

    record Pass() implements InteractionResult {
    }

    record TryEmptyHandInteraction() implements InteractionResult {
    }
}
