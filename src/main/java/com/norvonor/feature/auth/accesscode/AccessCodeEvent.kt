/*
 * Events the access-code screen sends: a new code value, or a request to submit it.
 */
package com.norvonor.feature.auth.accesscode

sealed interface AccessCodeEvent {
    data class CodeChanged(val value: String) : AccessCodeEvent
    data object Submit : AccessCodeEvent
}
