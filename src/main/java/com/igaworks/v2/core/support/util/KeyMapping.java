package com.igaworks.v2.core.support.util;

import java.util.Collections;
import java.util.Map;

/**
 * Characters that AdBrixUtils.applyKeyMapping replaces in a key.
 */
public class KeyMapping {

    /**
     * One fixed pair: a space becomes an underscore. singletonMap cannot be modified.
     */
    public static final Map<String, String> REPLACEMENTS = Collections.singletonMap(" ", "_");
}
