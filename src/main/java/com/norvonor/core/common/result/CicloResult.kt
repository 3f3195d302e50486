package com.norvonor.core.common.result

import com.norvonor.core.common.error.AppError

sealed interface CicloResult<out T> {
    data class Success<out T>(val value: T) : CicloResult<T>
    data class Failure(val error: AppError) : CicloResult<Nothing>
}

fun <T> success(value: T): CicloResult<T> = CicloResult.Success(value)

fun failure(error: AppError): CicloResult<Nothing> = CicloResult.Failure(error)
