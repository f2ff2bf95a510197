package com.dornemex.eas.eclite.support.cache;

import java.io.Serializable;

/**
 * A table of the cache database: its CREATE statement and what follows it (indexes).
 */
public abstract class AbstractCacheItem implements Serializable {

    private static final long serialVersionUID = 1L;

    public abstract String getCreateSQL();

    public String getPostCreatSQL() {
        return null;
    }
}
