package com.mt.certiprep.ui.screens

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.navigation.NavController
import com.mt.certiprep.ads.AdsManager
import com.mt.certiprep.viewmodel.PracticeViewModel

// Throwaway placeholder until the real screen is written; deleted with it.
@Composable
fun RegisterScreen(navController: NavController) { Text("RegisterScreen") }
