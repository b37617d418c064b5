/*
 * Client entry point that, at client start, builds the prioritized action-resolver chain and its
 * tick hook first, then registers the mod's key bindings.
 */
package com.syletro.client;

import com.syletro.client.universalhotkey.ActionResolver.ActionResolverManager;
import com.syletro.client.universalhotkey.KeyBind.ModKeyBindings;

import net.fabricmc.api.ClientModInitializer;

public class UniversalHotKeyClient implements ClientModInitializer {

    @Override
    public void onInitializeClient() {
        ActionResolverManager.initialize();
        ModKeyBindings.initialize();
    }
}
