package com.norvonor.app

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import com.norvonor.app.navigation.CicloApp
import com.norvonor.core.designsystem.theme.CicloTheme

class MainActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent { CicloTheme { CicloApp() } }
    }
}
