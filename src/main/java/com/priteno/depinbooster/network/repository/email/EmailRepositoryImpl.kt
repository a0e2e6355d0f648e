/*
 * Maps each repository call onto the network source by packing its arguments into an
 * EmailCodeRequest and leaving the other fields empty.
 */
package com.priteno.depinbooster.network.repository.email

import com.priteno.depinbooster.usecase.ResourceUseCase
import com.priteno.network.model.Response

internal class EmailRepositoryImpl(
    private val emailNetworkSource: EmailNetworkSource,
    resourceUseCase: ResourceUseCase,
) : EmailRepository {
    /**
     * The holder is captured once at construction, but its value is read again on each bindEmail
     * call.
     */
    private val androidID = resourceUseCase.androidID

    override suspend fun getEmailCode(emailAddr: String, type: String) {
        // Any result the source returns is discarded here.
        emailNetworkSource.getEmailCode(EmailCodeRequest(emailAddr = emailAddr, type = type))
    }

    override suspend fun verificationEmail(emailAddr: String, code: String): Response<String> =
        emailNetworkSource.verificationEmail(EmailCodeRequest(emailAddr = emailAddr, code = code))

    override suspend fun getEmailBindInfo(emailAddr: String): Response<Boolean> =
        emailNetworkSource.getEmailBindInfo(EmailCodeRequest(emailAddr = emailAddr))

    /**
     * Only bind fills phoneNo, and it uses the androidID value.
     */
    override suspend fun bindEmail(emailAddr: String, code: String): Response<String> =
        emailNetworkSource.bindEmail(EmailCodeRequest(phoneNo = androidID.value, emailAddr = emailAddr, code = code))

}
