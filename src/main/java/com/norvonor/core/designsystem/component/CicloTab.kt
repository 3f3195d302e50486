/*
 * Lists four tabs, each paired with its label string.
 */
package com.norvonor.core.designsystem.component

enum class CicloTab(val label: String) { HOME("Home"), ROTAS("Rotas"), INICIAR("Iniciar"), PERFIL("Perfil") }
