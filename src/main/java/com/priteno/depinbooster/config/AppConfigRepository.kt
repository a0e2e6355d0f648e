package com.priteno.depinbooster.config

/**
 * Description: AppConfigRepository
 */
interface AppConfigRepository {

    companion object Factory
}
