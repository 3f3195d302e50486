/*
 * Access-code screen state; canSubmit holds at exactly four characters.
 */
package com.norvonor.feature.auth.accesscode

data class AccessCodeState(
    val code: String = "",
    val isLoading: Boolean = false,
    val error: String? = null,
) {
    val canSubmit: Boolean get() = code.length == 4
}
