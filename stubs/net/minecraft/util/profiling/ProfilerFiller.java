// Stand-in for Minecraft's ProfilerFiller: named sections pushed and popped around work.
package net.minecraft.util.profiling;

import java.util.function.Supplier;

public interface ProfilerFiller {
    ProfilerFiller EMPTY = new ProfilerFiller() {
        @Override
        public void push(String name) {
        }

        @Override
        public void pop() {
        }
    };

    void push(String name);

    void pop();

    default void push(Supplier<String> name) {
        push(name.get());
    }

    default void popPush(String name) {
        pop();
        push(name);
    }

    default void popPush(Supplier<String> name) {
        popPush(name.get());
    }

    default void incrementCounter(String name) {
    }
}
