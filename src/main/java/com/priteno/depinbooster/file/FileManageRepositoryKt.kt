package com.priteno.depinbooster.file

import android.content.Context

/**
 * Each call returns a new instance with its own file state.
 */
fun FileManageRepository.Factory.build(
    context: Context
): FileManageRepository = FileManageRepositoryImpl(context)
