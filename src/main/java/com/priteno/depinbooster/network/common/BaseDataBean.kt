package com.priteno.depinbooster.network.common

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

/**
 * 基础数据对象模型。
 * @Keep 主要用于处理代码混淆（如 R8/ProGuard）。 标记类或方法，告诉混淆工具不要混淆、优化或删除它。
 */
@Keep
@Serializable
data class BaseDataBean( // message 可选，缺省为 null
    val message: String? = null
) {
}
