// Stand-in for Minecraft's ProblemReporter: where save/load problems (a value that failed to
// encode or decode) are reported.
package net.minecraft.util;

import java.util.ArrayList;
import java.util.List;

public interface ProblemReporter {
    ProblemReporter DISCARDING = message -> {
    };

    void report(String message);

    /** Keeps every reported problem, so it can be read. */
    class Collector implements ProblemReporter {
        private final List<String> problems = new ArrayList<>();

        @Override
        public void report(String message) { problems.add(message); }

        public List<String> problems() { return List.copyOf(problems); }

        public boolean isEmpty() { return problems.isEmpty(); }
    }
}
