package com.syletro.client.universalhotkey.ActionResolver;

import net.minecraft.client.Minecraft;

/**
 * Action resolver interface.
 * Each implementation defines its own priority, match conditions, and execute logic.
 *
 * Convention: matches() caches its result (e.g. hit position) internally.
 * execute() uses the cached result directly without re-computing.
 */
public interface IActionResolver {

	/**
	 * Return the priority value.
	 */
	int getPriority();

	/**
	 * Check if the current game state matches the conditions for this action.
	 * Implementations should cache any intermediate result (e.g. hit position)
	 * for reuse in the subsequent {@link #execute} call.
	 *
	 * @return true if this resolver should be activated
	 */
	boolean matches(Minecraft client);

	/**
	 * Execute the action. Should be called only when {@link #matches} returned {@code true}.
	 * Should use the cached result from {@link #matches}; do not re-compute the hit.
	 */
	void execute(Minecraft client);

	/**
	 * 尝试执行清理与释放的操作
	 */
	void tryClear(Minecraft client);
}
