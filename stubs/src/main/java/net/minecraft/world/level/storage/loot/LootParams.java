// Stand-in for Minecraft's LootParams (not the real class): the values a loot roll can look at.
package net.minecraft.world.level.storage.loot;

import java.util.HashMap;
import java.util.Map;
import java.util.NoSuchElementException;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.loot.parameters.LootContextParam;
import org.jspecify.annotations.Nullable;

public class LootParams {
    public static class Builder {
        private final Level level;
        private final Map<LootContextParam<?>, Object> params = new HashMap<>();

        public Builder(Level level) { this.level = level; }

        public Level getLevel() { return level; }

        public <T> Builder withParameter(LootContextParam<T> param, T value) {
            params.put(param, value);
            return this;
        }

        public <T> Builder withOptionalParameter(LootContextParam<T> param, @Nullable T value) {
            if (value == null) params.remove(param); else params.put(param, value);
            return this;
        }

        @SuppressWarnings("unchecked")
        public <T> @Nullable T getOptionalParameter(LootContextParam<T> param) { return (T) params.get(param); }

        public <T> T getParameter(LootContextParam<T> param) {
            T value = getOptionalParameter(param);
            if (value == null) throw new NoSuchElementException(param.name());
            return value;
        }
    }
}
