package com.valledor.market.migration;

/**
 * Selects which supported-filename set of a Migration is matched and which migrate method runs.
 */
public enum MigrationType {

    /**
     * Pair type in a shared preferences (xml) file.
     */
    SharedPrefs,

    /**
     * All the database (sqlite) files.
     */
    Databases

}
