/*
 * Builds EIP-712 typed-data digests with Keccak-256. A domain separator is built from name,
 * version, chain id and verifying contract, and a struct hash from the Permit(address
 * owner,uint256 nonce) type; the two are combined under the 0x19 0x01 prefix. Callers compute the
 * separator first and pass it into getEIP712Hash. Every 32-byte word is made either by
 * left-padding an address or by big-endian encoding an integer.
 */
package com.priteno.iotex.web3

import java.math.BigInteger

import org.web3j.crypto.Hash
import org.web3j.utils.Numeric

fun getDomainSeparator(name: String, version: String, chainId: BigInteger, verifyingContract: String): ByteArray {
    // The five 32-byte words are joined into 160 bytes before hashing, and the string fields enter
    // as their own hashes, as EIP-712 requires for dynamic types.
    val typeHash = keccak256("EIP712Domain(string name,string version,uint256 chainId,address verifyingContract)".toByteArray())
    val nameHash = keccak256(name.toByteArray())
    val versionHash = keccak256(version.toByteArray())
    val chainIdBytes = Numeric.toBytesPadded(chainId, 32)
    val verifyingContractBytes = padByteArray(Numeric.hexStringToByteArray(verifyingContract))

    return keccak256(typeHash + nameHash + versionHash + chainIdBytes + verifyingContractBytes)
}

// 计算 EIP712 域分隔符和结构哈希，生成最终的哈希
fun getEIP712Hash(domainSeparator: ByteArray, owner: String, nonce: BigInteger): ByteArray {
    val structHash = getStructHash(owner, nonce)
    // The 0x19 0x01 prefix marks EIP-712 structured data, so 2 + 32 + 32 = 66 bytes are hashed.
    return keccak256(byteArrayOf(0x19, 0x01) + domainSeparator + structHash)
}

// 计算结构哈希，结构类型为 Permit(address owner,uint256 nonce)
private fun getStructHash(owner: String, nonce: BigInteger): ByteArray {
    val typeHash = getTypeHash()
    val ownerBytes = padByteArray(Numeric.hexStringToByteArray(owner))
    val nonceBytes = Numeric.toBytesPadded(nonce, 32)

    return keccak256(typeHash + ownerBytes + nonceBytes)
}

// 获取结构类型哈希
private fun getTypeHash(): ByteArray {
    val typeString = "Permit(address owner,uint256 nonce)"
    return keccak256(typeString.toByteArray())
}

private fun keccak256(input: ByteArray): ByteArray {
    return Hash.sha3(input)
}

// 填充字节数组，确保其长度为 32 字节
private fun padByteArray(bytes: ByteArray, length: Int = 32): ByteArray {
    // Left-pads with zeros, so a 20-byte address gets 12 leading zero bytes to reach 32; input of
    // 32 bytes or more is returned as is, not truncated.
    if (bytes.size >= length) {
        return bytes
    }
    val padded = ByteArray(length)
    System.arraycopy(bytes, 0, padded, length - bytes.size, bytes.size)
    return padded
}
