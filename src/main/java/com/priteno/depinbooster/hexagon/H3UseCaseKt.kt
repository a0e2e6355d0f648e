package com.priteno.depinbooster.hexagon

/**
 * Each call creates a new instance that shares the given repository.
 */
fun H3UseCase.Factory.build(
    h3Repository: H3Repository
): H3UseCase {
    return H3UseCaseImpl(h3Repository)
}
