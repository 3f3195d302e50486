package com.norvonor.core.map.search

import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PlacesTest {
    @Test fun searchRanksPrefixMatchesFoldsAccentsAndNeedsTwoCharacters() = runBlocking {
        // A name that starts with the query comes before one that only contains it.
        assertEquals(listOf("Savassi", "Praça da Savassi"), Places.search("savassi").map { it.name })
        // Among prefix matches, non-"Via" kinds first, then shorter names; the "Via" comes last
        // although it is listed first in the file and is shorter than two of the squares.
        assertEquals(
            listOf(
                "Praça JK", "Praça Sete", "Praça do Papa", "Praça da Estação", "Praça da Savassi",
                "Praça da Liberdade", "Praça Hugo Werneck", "Praça Raul Soares",
            ),
            Places.search("praca", limit = 10).map { it.name },
        )
        assertEquals("Via", Places.search("praca", limit = 10).last().kind)
        // Accents are folded on both sides.
        assertEquals(listOf("Funcionários"), Places.search("FUNCIONARIOS").map { it.name })
        assertEquals(listOf("Praça Sete"), Places.search("práça sete").map { it.name })
        assertTrue(Places.search(" s ").isEmpty())
    }
}
