/*
 * Keeps the resolvers sorted by descending priority, and each call to execute runs only the first
 * one whose matches returns true. The timestamp and flag are shared by execute and the tick hook.
 * Together they reset every resolver's cycling state once the hotkey has been idle for more than
 * two seconds. initialize must run before AddResolver or execute, because it creates the list.
 */
package com.syletro.client.universalhotkey.ActionResolver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.minecraft.client.Minecraft;

/**
 * 动作解析器管理器：注册所有 IActionResolver，按优先级顺序匹配并执行。
 */
public class ActionResolverManager {
    public static List<IActionResolver> resolvers;

    private static long lastExecuteTime = 0;
    private static boolean clearedSinceLastPress = true;
    private static final long CLEAR_TIMEOUT_MS = 2000;

    public static void initialize() {
        resolvers = new ArrayList<>();

        //标准注册入执行器链
        AddResolver(new FallingResolver());
        AddResolver(new DigResolver());
        AddResolver(new CombatResolver());
        AddResolver(new ContainerResolver());
        AddResolver(new BlockInteractionResolver());
        AddResolver(new PlacementResolver());

        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            // Runs once per idle spell: each press sets the flag false and this block sets it back
            // to true, so tryClear is not repeated on every later tick.
            if (!clearedSinceLastPress && System.currentTimeMillis() - lastExecuteTime > CLEAR_TIMEOUT_MS) {
                for (IActionResolver resolver : resolvers) {
                    resolver.tryClear(client);
                }
                clearedSinceLastPress = true;
            }
        });
    }

    public static void AddResolver(IActionResolver resolver) {
        // 高 priority 排前面，binarySearch 插入保持有序
        int index = Collections.binarySearch(resolvers, resolver, (a, b) -> Integer.compare(b.getPriority(), a.getPriority()));
        if (index < 0)
            index = -(index + 1);
        resolvers.add(index, resolver);
    }

    public static void execute(Minecraft client) {
        // 距上次执行超过 2s 时，先让所有解析器重置状态
        if (System.currentTimeMillis() - lastExecuteTime > CLEAR_TIMEOUT_MS)
            for (IActionResolver resolver : resolvers)
                resolver.tryClear(client);
        lastExecuteTime = System.currentTimeMillis();
        clearedSinceLastPress = false;

        for (IActionResolver resolver : resolvers) {
            if (resolver.matches(client)) {
                resolver.execute(client);
                return;
            }
        }
    }
}
