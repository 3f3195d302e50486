package com.norvonor.core.common.error

sealed class AppError(open val message: String) {
    data class Validation(override val message: String) : AppError(message)
}
