/*
 * Holds one NMEA GSA satellite-status sentence as an immutable record: the selection and fix
 * modes, twelve satellite PRN slots, three dilution-of-precision values and the checksum. Every
 * field stays a raw string, so no numeric range or format is checked here.
 */
package com.priteno.geopulse.model

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

/**
 * Serializable lets kotlinx.serialization build a serializer for this class. Since every property
 * has a default, decoding still succeeds when input omits some fields. Keep stops shrinking from
 * removing or renaming the class.
 */
@Serializable
@Keep
data class GNGSAModel(
    // 2	[String]	定位模式：
    // M：手动强制为二维或三维定位模式
    // A：自动二维或三维定位
    val selectionMode: String = "",

    // 3	[String]	定位状态：
    // 1：未定位
    // 2：二维定位 (SPS)*
    // 3：三维定位 (SPS)*
    // 4：二位差分定位 (DGPS 或 PPS)*
    // 5：三维差分定位 (DGPS 或 PPS)*
    val mode: String = "",

    // 4	[String]	PRN码（伪随机噪声码）,单通道1~12
    val satellite1StID: String = "",

    // 5	[String]	PRN码（伪随机噪声码）,单通道1~12
    val satellite12NdID: String = "",

    // 6	[String]	PRN码（伪随机噪声码）,单通道1~12
    val satellite3RdID: String = "",

    // 7	[String]	PRN码（伪随机噪声码）,单通道1~12
    val satellite4ThID: String = "",

    // 8	[String]	PRN码（伪随机噪声码）,单通道1~12
    val satellite5ThID: String = "",

    // 9	[String]	PRN码（伪随机噪声码）,单通道1~12
    val satellite6ThID: String = "",

    // 10	[String]	PRN码（伪随机噪声码）,单通道1~12
    val satellite7ThID: String = "",

    // 11	[String]	PRN码（伪随机噪声码）,单通道1~12
    val satellite8ThID: String = "",

    // 12	[String]	PRN码（伪随机噪声码）,单通道1~12
    val satellite9ThID: String = "",

    // 13	[String]	PRN码（伪随机噪声码）,单通道1~12
    val satellite10ThID: String = "",

    // 14	[String]	PRN码（伪随机噪声码）,单通道1~12
    val satellite11ThID: String = "",

    // 15	[String]	PRN码（伪随机噪声码）,单通道1~12
    val satellite12ThID: String = "",

    // 16	[String]	位置精度因子(0.5~99.9)
    val pdopSynthesis: String = "",

    // 17	[String]	水平精度因子(0.5~99.9)
    val hdopHorizontal: String = "",

    // 18	[String]	垂直精度因子(0.5~99.9)
    val vdopVerticality: String = "",

    // 19	[String]	校验和
    val checksum: String = "",
)
