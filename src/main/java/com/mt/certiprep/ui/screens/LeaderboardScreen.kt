/*
 * Shows the leaderboard from the view model's profile state: a spinner while loading, the message
 * on error, and on success one lazy list with fixed header rows followed by either the ranked top
 * users or the race section. The screen keeps its own tab, search and error-dialog state in
 * remembered MutableState holders, which the small internal accessors below read and write. A
 * LaunchedEffect keyed on the state copies each Error into the dialog state. The dialog's retry
 * hides the dialog and calls loadProfiles. The leaderboard, friend and search-result rows all
 * share one private card layout with avatar, name, level and a trailing slot.
 */
package com.mt.certiprep.ui.screens

import android.app.Activity
import android.net.Uri
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material.icons.filled.EmojiEvents
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.TabRow
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavController
import coil.compose.AsyncImage
import com.google.firebase.analytics.ktx.logEvent
import com.mt.certiprep.ads.AdsManager
import com.mt.certiprep.ui.components.BottomNavigationBar
import com.mt.certiprep.ui.components.GenericErrorDialog
import com.mt.certiprep.ui.components.NetworkErrorDialog
import com.mt.certiprep.ui.theme.ModernColors
import com.mt.certiprep.ui.viewmodel.LeaderboardViewModel
import com.mt.certiprep.ui.viewmodel.ProfileUiState

/**
 * The leaderboard: the user's profile card and achievements, then a tab of top users and a tab of
 * race friends with a user search. A failed load shows the network or generic error dialog.
 */
@Composable
fun LeaderboardScreen(
    navController: NavController,
    viewModel: LeaderboardViewModel = hiltViewModel(),
    adsManager: AdsManager
) {
    // Read once per composition; every branch below and the LaunchedEffect key use this same
    // snapshot.
    val state = viewModel.profileState.value
    // The cast requires the composition's context to be an Activity, otherwise it throws
    // ClassCastException; the activity is passed down to the profile card for the interstitial.
    val activity = LocalContext.current as Activity
    // The list order sets the tab indexes: 0 is "Top Users" and 1 is "Race Friends", matching the
    // selectedTab check in the list below.
    val tabs = listOf("Top Users", "Race Friends")
    // remember, not rememberSaveable, so the selected tab, the search text and the error flags
    // reset to their defaults on a configuration change.
    val selectedTab = remember { mutableStateOf(0) }
    // Held here, above the LazyColumn, so the typed query is kept when the search row scrolls out
    // of view or the tab changes.
    val searchQuery = remember { mutableStateOf("") }
    val errorMessage = remember { mutableStateOf("") }
    val isNetworkError = remember { mutableStateOf(false) }
    val showErrorDialog = remember { mutableStateOf(false) }

    // Each new Error state is reported and shown once.
    LaunchedEffect(state) {
        if (state is ProfileUiState.Error) {
            // The dialog state is passed in so that reportProfileLoadError can set the message,
            // the network flag and the visibility of the dialog below.
            reportProfileLoadError(state.message, adsManager, errorMessage, isNetworkError, showErrorDialog)
        }
    }

    Scaffold(
        bottomBar = { BottomNavigationBar(navController, "leaderboard") },
        containerColor = ModernColors.surface
    ) { paddingValues ->
        when (state) {
            is ProfileUiState.Loading -> Box(
                modifier = Modifier.fillMaxSize().padding(paddingValues),
                contentAlignment = Alignment.Center
            ) {
                CircularProgressIndicator()
            }

            is ProfileUiState.Error -> Box(
                modifier = Modifier.fillMaxSize().padding(paddingValues),
                contentAlignment = Alignment.Center
            ) {
                // This text stays behind the dialog, so the message is still visible after the
                // dialog is dismissed.
                Text(text = state.message, modifier = Modifier.padding(24.dp))
            }

            is ProfileUiState.Success -> {
                val currentUser = state.userProfile
                LazyColumn(
                    modifier = Modifier.fillMaxSize().padding(paddingValues),
                    contentPadding = PaddingValues(bottom = 16.dp)
                ) {
                    // Each header helper returns something that is invoked with this LazyItemScope
                    // to draw the row.
                    item { LeaderboardHeaderItem(navController, adsManager)(this) }
                    item { UserProfileItem(currentUser, viewModel, adsManager, activity)(this) }
                    item { AchievementsItem(currentUser)(this) }
                    item { TabsItem(tabs, adsManager, selectedTab)(this) }
                    // Only the selected tab's rows are added after the four fixed items, so
                    // switching tabs rebuilds the list tail from the same Success state.
                    if (selectedTab.value == 0) {
                        val topUsers = state.topUserProfiles
                        items(
                            count = topUsers.size,
                            contentType = IndexedNullContentType(topUsers)
                        ) { i -> LeaderboardIndexedItemContent(i, topUsers) }
                    } else {
                        // The user's own standing heads the race.
                        item { LeaderboardCurrentUserItem(currentUser) }
                        item { LeaderboardSearchItem(viewModel, adsManager, searchQuery) }
                        item { RacingLabelItem(state)(this) }
                        // Search results take the place of the race friends while a search is shown.
                        val users = state.searchResults.ifEmpty { state.raceUserProfiles }
                        // If searchResults has 3 entries, 3 rows are drawn from it. An empty
                        // result list falls back to raceUserProfiles, so a search with no matches
                        // shows the race friends again.
                        items(
                            count = users.size,
                            contentType = ItemContentTypeAt(NullItemContentType, users)
                        ) { i -> LeaderboardItemContent(i, users, state, currentUser, viewModel) }
                    }
                }
            }
        }
    }

    // Drawn after the Scaffold, so the dialog appears over whichever state the content shows.
    if (showErrorDialog.value) {
        // Shared by both dialogs: it hides the dialog first, then asks the view model to load the
        // profiles again.
        val retry = {
            setShowErrorDialog(showErrorDialog, false)
            viewModel.loadProfiles()
        }
        // The network flag chooses the dialog. Only the network dialog has a close action, which
        // also leaves the screen by popping the back stack.
        if (readIsNetworkError(isNetworkError)) {
            NetworkErrorDialog(
                onRetry = retry,
                onDismiss = { setShowErrorDialog(showErrorDialog, false) },
                onClose = {
                    setShowErrorDialog(showErrorDialog, false)
                    navController.popBackStack()
                }
            )
        } else {
            GenericErrorDialog(
                message = errorMessage.value,
                onRetry = retry,
                onDismiss = { setShowErrorDialog(showErrorDialog, false) }
            )
        }
    }
}

/**
 * Thin accessors over the screen's MutableState holders; a write to .value triggers recomposition
 * of the composables that read it.
 */
internal fun readSearchQuery(searchQuery: MutableState<String>): String = searchQuery.value

internal fun writeSearchQuery(searchQuery: MutableState<String>, query: String) {
    searchQuery.value = query
}

internal fun setErrorMessage(errorMessage: MutableState<String>, message: String) {
    errorMessage.value = message
}

internal fun setIsNetworkError(isNetworkError: MutableState<Boolean>, value: Boolean) {
    isNetworkError.value = value
}

internal fun setShowErrorDialog(showErrorDialog: MutableState<Boolean>, value: Boolean) {
    showErrorDialog.value = value
}

internal fun readIsNetworkError(isNetworkError: MutableState<Boolean>): Boolean = isNetworkError.value

@Composable
fun TopBar(navController: NavController, adsManager: AdsManager) {
    // A back button and the title in one row; the back action logs the leaderboard_back event with
    // the device id before it pops the back stack.
    Row(
        modifier = Modifier.fillMaxWidth().padding(horizontal = 8.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        IconButton(onClick = {
            adsManager.analytics.logEvent("leaderboard_back") {
                param("user_device_id", adsManager.sharedPrefs.getUserDeviceId())
            }
            navController.popBackStack()
        }) {
            Icon(Icons.Default.ArrowBack, contentDescription = "Back")
        }
        Text(text = "Leaderboard", fontSize = 22.sp, fontWeight = FontWeight.Bold)
    }
}

/**
 * The user's own card: avatar, name, level, stats, the level claim (free users see an
 * interstitial first) and the profile edit of name and image.
 */
@Composable
fun UserProfileCard(
    currentUser: UserProfile,
    viewModel: LeaderboardViewModel,
    adsManager: AdsManager,
    activity: Activity
) {
    val context = LocalContext.current
    val coroutineScope = rememberCoroutineScope()
    // Local draft state for the edit mode. The name is seeded from currentUser.name only on first
    // composition, because remember has no key; the Edit button re-seeds it.
    val isEditing = remember { mutableStateOf(false) }
    val name = remember { mutableStateOf(currentUser.name) }
    val imageUri = remember { mutableStateOf<Uri?>(null) }
    // GetContent delivers null when the picker is cancelled, and the null check keeps any image
    // picked earlier.
    val pickImage = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        if (uri != null) imageUri.value = uri
    }

    Card(
        modifier = Modifier.fillMaxWidth().padding(16.dp),
        shape = RoundedCornerShape(16.dp),
        colors = CardDefaults.cardColors(containerColor = Color.White)
    ) {
        Column(
            modifier = Modifier.fillMaxWidth().padding(16.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Box {
                UserAvatar(currentUser.avatar, currentUser.profileImage, 72.dp)
                // The spinner is the same 72dp as the avatar, so it rings the avatar while a
                // profile update is in progress.
                if (viewModel.isUpdatingProfile.value) {
                    CircularProgressIndicator(modifier = Modifier.size(72.dp))
                }
            }
            if (isEditing.value) {
                // Profile edit: a new name and optionally a new image, sent together on Save.
                OutlinedTextField(
                    value = name.value,
                    onValueChange = { name.value = it },
                    label = { Text("Name") },
                    singleLine = true
                )
                Row {
                    TextButton(onClick = { pickImage.launch("image/*") }) {
                        Text(if (imageUri.value == null) "Choose Image" else "Image Selected")
                    }
                    TextButton(onClick = { isEditing.value = false }) { Text("Cancel") }
                    // Save sends the trimmed name and the picked Uri, which is null when no image
                    // was chosen. It is disabled for a blank name, so a name of spaces only is
                    // never sent.
                    TextButton(
                        onClick = {
                            viewModel.updateProfile(context, name.value.trim(), imageUri.value)
                            isEditing.value = false
                        },
                        enabled = name.value.isNotBlank()
                    ) { Text("Save") }
                }
            } else {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Text(text = currentUser.name, fontSize = 20.sp, fontWeight = FontWeight.Bold)
                    // Starting an edit resets the draft to the current name with no image, so a
                    // cancelled edit does not carry over into the next one.
                    IconButton(onClick = {
                        name.value = currentUser.name
                        imageUri.value = null
                        isEditing.value = true
                    }) {
                        Icon(Icons.Default.Edit, contentDescription = "Edit Profile")
                    }
                }
            }
            UserLevelLabelContent(currentUser).Content()
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceEvenly
            ) {
                // The stat values are only formatted here, not computed; the icons are literal
                // strings.
                ProfileStat("\ud83c\udfc5", "${currentUser.medals}", "Medals")
                // String.format uses the default locale, so 2.456 hours shows as "2.5h", or "2,5h"
                // in locales with a decimal comma.
                ProfileStat("\u23f1\ufe0f", String.format("%.1fh", currentUser.studyHours), "Study")
                // toInt truncates, so an accuracy of 87.9 shows as "87%".
                ProfileStat("\ud83c\udfaf", "${currentUser.accuracy.toInt()}%", "Accuracy")
                ProfileStat("\ud83d\udd25", "${currentUser.weeklyStreak}", "Streak")
                ProfileStat("\ud83c\udfc6", "#${currentUser.ranking}", "Ranking")
            }
            // The claim button exists only while the profile reports canClaimLevel.
            if (currentUser.canClaimLevel) {
                Spacer(modifier = Modifier.height(12.dp))
                // Premium buyers claim directly. Everyone else goes through
                // ShowInterstitialAdAction, which is given the view model and the user for what
                // follows the ad.
                Button(onClick = {
                    if (adsManager.boughtPremium) {
                        ClaimNextLevelAction(viewModel).claim()
                    } else {
                        ShowInterstitialAdAction(activity, adsManager, coroutineScope, currentUser, viewModel).show()
                    }
                }) {
                    Text("Claim Next Level")
                }
            }
        }
    }
}

@Composable
private fun ProfileStat(icon: String, value: String, label: String) {
    Column(horizontalAlignment = Alignment.CenterHorizontally) {
        Text(text = icon, fontSize = 18.sp)
        Text(text = value, fontWeight = FontWeight.Bold, fontSize = 14.sp)
        Text(text = label, fontSize = 11.sp, color = ModernColors.onSurfaceVariant)
    }
}

@Composable
private fun UserAvatar(letter: String, imageUrl: String?, size: Dp) {
    // The letter is drawn first and the image above it in the same circle, so the letter shows
    // wherever the image draws nothing.
    Box(
        modifier = Modifier
            .size(size)
            .clip(CircleShape)
            .background(ModernColors.primary.copy(alpha = 0.15f)),
        contentAlignment = Alignment.Center
    ) {
        Text(text = letter, fontWeight = FontWeight.Bold, color = ModernColors.primary)
        if (imageUrl != null) {
            AsyncImage(model = imageUrl, contentDescription = null, modifier = Modifier.size(size))
        }
    }
}

// One learner level as an achievement, unlocked once the user has reached it
data class Achievement(
    val name: String,
    val icon: ImageVector,
    val color: Color,
    val unlocked: Boolean
)

@Composable
fun AchievementsSection(currentUser: UserProfile) {
    /**
     * One achievement per LearnerLevel in enum order. The icon and the unlocked flag use the same
     * test: with levelNumber 3, levels 1 to 3 are unlocked and higher ones are locked.
     */
    val achievements = LearnerLevel.values().map {
        Achievement(
            name = it.levelName,
            icon = if (currentUser.levelNumber >= it.level) Icons.Default.EmojiEvents else Icons.Default.Lock,
            color = it.color,
            unlocked = currentUser.levelNumber >= it.level
        )
    }
    Column {
        Text(
            text = "\ud83c\udf96\ufe0f Achievements",
            modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp),
            fontSize = 18.sp,
            fontWeight = FontWeight.Bold
        )
        LazyRow(
            contentPadding = PaddingValues(horizontal = 16.dp),
            horizontalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            // The keys are built from each achievement's name; LazyRow requires keys to be
            // distinct.
            items(
                count = achievements.size,
                key = AchievementsSectionItemsKey({ it.name }, achievements),
                contentType = AchievementsSectionItemsContentType(AchievementsSectionItemsNullContentType, achievements)
            ) { i -> AchievementsSectionItemContent(achievements)(this, i) }
        }
    }
}

@Composable
fun AchievementCard(achievement: Achievement) {
    // Locked cards use light gray. The card background is the same tint at 12% alpha.
    val tint = if (achievement.unlocked) achievement.color else Color.LightGray
    Card(
        modifier = Modifier.width(104.dp),
        colors = CardDefaults.cardColors(containerColor = tint.copy(alpha = 0.12f))
    ) {
        Column(
            modifier = Modifier.fillMaxWidth().padding(8.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Icon(achievement.icon, contentDescription = null, tint = tint)
            Text(text = achievement.name, fontSize = 12.sp, maxLines = 2)
        }
    }
}

@Composable
fun TabSection(tabs: List<String>, selectedTab: Int, onTabSelected: (Int) -> Unit) {
    // selectedTabIndex must be a valid index into tabs for the indicator to be placed.
    TabRow(
        selectedTabIndex = selectedTab,
        containerColor = Color.White,
        indicator = { tabPositions -> TabIndicatorContent(selectedTab).Content(tabPositions) }
    ) {
        TabRowTabsContent(tabs, selectedTab, onTabSelected).Content()
    }
}

@Composable
fun SearchSection(
    searchQuery: String,
    onSearchQueryChange: (String) -> Unit,
    onSearchProfiles: () -> Unit
) {
    // Both the trailing icon and the keyboard's Search action call onSearchProfiles. The text only
    // travels back to the caller through onSearchQueryChange.
    OutlinedTextField(
        value = searchQuery,
        onValueChange = onSearchQueryChange,
        modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 8.dp),
        placeholder = { Text("Search users by name") },
        singleLine = true,
        trailingIcon = { SearchSectionIconButton(onSearchProfiles).Content() },
        keyboardOptions = KeyboardOptions(imeAction = ImeAction.Search),
        keyboardActions = KeyboardActions(onSearch = { onSearchProfiles() })
    )
}

/**
 * A race friend; the button cancels the race (onAddRemoveToRaceClick gets the friend's id).
 */
@Composable
fun FriendCard(user: LeaderboardUser, userId: Long, onAddRemoveToRaceClick: (String) -> Unit) {
    UserRowCard(user, rank = null) {
        // No race button on the user's own row.
        if (user.id != userId.toString()) {
            OutlinedButton(onClick = { onAddRemoveToRaceClick(user.id ?: "") }) {
                with(RaceButtonContent(user.isFriend)) { Content() }
            }
        }
    }
}

@Composable
fun SearchResultCard(
    user: LeaderboardUser,
    isInRace: Boolean,
    onAddToRaceClick: (String) -> Unit,
    onRemoveFromRaceClick: (String) -> Unit
) {
    UserRowCard(user, rank = null) {
        // isInRace picks the callback: true removes, false adds. A null id is passed as "" either
        // way.
        OutlinedButton(onClick = {
            if (isInRace) onRemoveFromRaceClick(user.id ?: "") else onAddToRaceClick(user.id ?: "")
        }) {
            with(RaceButtonContent(isInRace)) { Content() }
        }
    }
}

@Composable
fun LeaderboardUserCard(user: LeaderboardUser, rank: Int) {
    // Ranked rows show medals and study hours, formatted to one decimal like the profile card.
    UserRowCard(user, rank) {
        Column(horizontalAlignment = Alignment.End) {
            Text(text = "\ud83c\udfc5 ${user.medals}", fontSize = 13.sp)
            Text(text = String.format("%.1fh", user.studyHours), fontSize = 12.sp, color = ModernColors.onSurfaceVariant)
        }
    }
}

@Composable
private fun UserRowCard(user: LeaderboardUser, rank: Int?, trailing: @Composable () -> Unit) {
    // The current user's row is tinted with the primary color so it stands out in any list.
    Card(
        modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 4.dp),
        colors = CardDefaults.cardColors(
            containerColor = if (user.isCurrentUser) ModernColors.primary.copy(alpha = 0.1f) else Color.White
        )
    ) {
        Row(
            modifier = Modifier.fillMaxWidth().padding(12.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The rank column appears only when a rank is given; the friend and search cards pass
            // null.
            if (rank != null) {
                Text(text = "#$rank", fontWeight = FontWeight.Bold, modifier = Modifier.width(40.dp))
            }
            UserAvatar(user.avatar, user.profileImage, 40.dp)
            Spacer(modifier = Modifier.width(12.dp))
            // weight(1f) gives the name column the leftover width, which keeps the trailing
            // content at the right edge.
            Column(modifier = Modifier.weight(1f)) {
                Text(
                    text = if (user.isCurrentUser) "${user.name} (You)" else user.name,
                    fontWeight = FontWeight.SemiBold
                )
                Text(text = user.level.levelName, fontSize = 12.sp, color = user.level.color)
            }
            trailing()
        }
    }
}
