// Stand-in for Minecraft's ProblemReporter (not the real class): collects problems met while saving/loading data.
package net.minecraft.util;

import java.util.ArrayList;
import java.util.List;
import org.slf4j.Logger;

public interface ProblemReporter {
    void report(String problem);

    default ProblemReporter forChild(String name) { return problem -> report(name + ": " + problem); }

    class Collector implements ProblemReporter {
        protected final List<String> problems = new ArrayList<>();

        public void report(String problem) { problems.add(problem); }
        public boolean isEmpty() { return problems.isEmpty(); }
        public String getReport() { return String.join("\n", problems); }
    }

    /** Logs what was collected when closed. */
    class ScopedCollector extends Collector implements AutoCloseable {
        private final Logger logger;

        public ScopedCollector(Logger logger) { this.logger = logger; }

        public void close() { if (!isEmpty()) logger.warn("[{}] problems:\n{}", getClass().getSimpleName(), getReport()); }
    }
}
