/*
 * Declares the email operations callers rely on: request a code, verify it, check binding status
 * and bind. The Factory companion lets build() return the internal implementation without exposing
 * that class.
 */
package com.priteno.depinbooster.network.repository.email

import com.priteno.depinbooster.usecase.ResourceUseCase
import com.priteno.network.model.Response

interface EmailRepository {

    /**
     * Returns Unit, so callers get no Response to inspect for this call.
     */
    suspend fun getEmailCode(
        emailAddr: String,
        type: String
    )

    suspend fun verificationEmail(
        emailAddr: String,
        code: String
    ): Response<String>

    suspend fun getEmailBindInfo(emailAddr: String): Response<Boolean>

    suspend fun bindEmail(
        emailAddr: String,
        code: String
    ): Response<String>

    companion object Factory
}

fun EmailRepository.Factory.build(
    emailNetworkSource: EmailNetworkSource,
    resourceUseCase: ResourceUseCase
): EmailRepository = EmailRepositoryImpl(emailNetworkSource,resourceUseCase)
