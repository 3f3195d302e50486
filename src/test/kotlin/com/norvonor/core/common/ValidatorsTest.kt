/*
 * Table tests for Validators: each input list goes through one check, and the results are compared
 * in order with the expected booleans.
 */
package com.norvonor.core.common

import com.norvonor.core.common.validation.Validators
import org.junit.Assert.assertEquals
import org.junit.Test

class ValidatorsTest {
    @Test
    fun email() {
        // The padded address is expected to be valid, so isValidEmail must tolerate surrounding
        // whitespace.
        val valid = listOf("rafael@ciclo.com.br", " ana.souza+bh@mail.com ")
        val invalid = listOf("", "rafael", "rafael@", "rafael@ciclo", "ra fael@ciclo.com", "@ciclo.com")
        assertEquals(valid.map { true } + invalid.map { false }, (valid + invalid).map(Validators::isValidEmail))
    }

    @Test
    fun accessCodeIsFourDigits() {
        assertEquals(
            listOf(true, false, false, false, false),
            listOf("1234", "123", "12345", "12a4", "").map(Validators::isValidAccessCode),
        )
    }

    @Test
    fun passwordNeedsEightCharactersALetterAndADigit() {
        // Each rejected password breaks exactly one rule: it has seven characters, or no digit, or
        // no letter.
        assertEquals(
            listOf(true, false, false, false),
            listOf("pedal2024", "pedal24", "pedalando", "12345678").map { Validators.passwordRules(it).isValid },
        )
    }
}
