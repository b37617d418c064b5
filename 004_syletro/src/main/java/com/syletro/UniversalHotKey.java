/*
 * Holds the mod id and a shared SLF4J logger named after it.
 */
package com.syletro;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UniversalHotKey {

    public static final String MOD_ID = "universal-hot-key";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);
}
