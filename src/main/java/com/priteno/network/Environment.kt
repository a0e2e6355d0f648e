/*
 * This is a closed set, so a when over it needs no else branch.
 */
package com.priteno.network

/**
 * The server set the app talks to; networkConfigModule picks the hosts for it.
 */
enum class Environment {
    Dev,
    Beta,
    Prod,
}
