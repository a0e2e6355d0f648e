package com.priteno.depinbooster.config

/**
 * Description: AppConfigRepository
 */
interface AppConfigRepository {

    /**
     * FACTORY always refers to the single Factory instance, because the private constructor blocks
     * others.
     */
    companion object Factory
}
