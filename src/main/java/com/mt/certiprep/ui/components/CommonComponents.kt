/*
 * Renders exam selection cards with Jetpack Compose. A horizontally scrolling section lists exams,
 * and each card shows a name, a question count, a scheduled date, a circular progress ring and a
 * status badge. Selection is not stored here: the caller passes selectedExamId and receives taps
 * through a callback, so a highlight moves only after the caller recomposes with a new id. Each
 * card animates its colors from its isSelected flag. The ring and the badge read the same progress
 * value, so both expect a fraction where 1 means done. A standalone ring that sizes itself to its
 * parent is also provided.
 */
package com.mt.certiprep.ui.components

import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.Spring
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.spring
import androidx.compose.animation.core.tween
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.MenuBook
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import com.mt.certiprep.data.model.ExamCard
import com.mt.certiprep.ui.theme.ModernColors

/**
 * Shows one card per exam in a horizontal row. The card whose exam id equals selectedExamId is
 * highlighted, and tapping a card reports that card's id through onExamSelected.
 */
@Composable
fun ExamCardsSection(
    examCards: List<ExamCard>,
    selectedExamId: Long,
    onExamSelected: (Long) -> Unit
) {
    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(16.dp)
    ) {
        // LazyRow composes only the cards near the visible area, so long exam lists do not build
        // every card up front.
        LazyRow(
            modifier = Modifier.fillMaxWidth(),
            contentPadding = PaddingValues(horizontal = 4.dp),
            horizontalArrangement = Arrangement.spacedBy(16.dp)
        ) {
            // Each item's key comes from the card's id, passed as a lambda to ExamCardsKeyLookup.
            // With that key, scroll position and per-item state follow an exam when the list is
            // reordered rather than staying at the same index. The value returned by
            // ExamCardsItemContent is invoked as a function with the item scope and the index.
            items(
                count = examCards.size,
                key = ExamCardsKeyLookup({ it.id }, examCards),
                contentType = ExamCardsContentTypeLookup(ExamCardsDefaultContentType, examCards)
            ) { index ->
                ExamCardsItemContent(examCards, selectedExamId, onExamSelected)(this, index)
            }
        }
    }
}

/**
 * Draws one full exam card at a fixed 200 by 120 dp. Every visual choice branches on isSelected,
 * and progress feeds both the ring and the badge. A null totalQuestions hides the count line, and
 * a null iconUrl falls back to a built-in book icon.
 */
@Composable
internal fun ModernExamCard(
    examName: String,
    totalQuestions: Int?,
    scheduledDate: String,
    progress: Float,
    iconUrl: String?,
    isSelected: Boolean,
    onClick: () -> Unit
) {
    // The color animates over 300 ms whenever isSelected flips, so selecting another card
    // cross-fades both the old card and the new one.
    val backgroundColor by animateColorAsState(
        targetValue = if (isSelected) {
            ModernColors.primary.copy(alpha = 0.1f)
        } else {
            ModernColors.surfaceVariant
        },
        animationSpec = tween(300),
        label = "background_color"
    )
    
    val borderColor by animateColorAsState(
        targetValue = if (isSelected) {
            ModernColors.primary
        } else {
            Color.Transparent
        },
        animationSpec = tween(300),
        label = "border_color"
    )
    
    // Spring with medium bouncy damping overshoots 1.02 slightly before settling, unlike the
    // linear 300 ms color tweens.
    val scale by animateFloatAsState(
        targetValue = if (isSelected) 1.02f else 1.0f,
        animationSpec = spring(
            dampingRatio = Spring.DampingRatioMediumBouncy
        ),
        label = "card_scale"
    )

    // A selected card casts a shadow twice as deep as an unselected one: 12 dp versus 6 dp.
    val elevation = if (isSelected) 12.dp else 6.dp

    // One shape instance is shared by the shadow and the Card so the shadow's outline matches the
    // card's rounded corners.
    val shape = RoundedCornerShape(16.dp)

    // The shadow modifier sits outside the Card and is tinted with the primary color at 10% alpha.
    // The border exists only while selected.
    Card(
        modifier = Modifier
            .width(200.dp)
            .height(120.dp)
            .shadow(
                elevation = elevation,
                shape = shape,
                ambientColor = ModernColors.primary.copy(alpha = 0.1f),
                spotColor = ModernColors.primary.copy(alpha = 0.1f)
            ),
        onClick = onClick,
        shape = shape,
        colors = CardDefaults.cardColors(containerColor = backgroundColor),
        border = if (isSelected) BorderStroke(width = 2.dp, color = borderColor) else null
    ) {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(16.dp),
            verticalArrangement = Arrangement.SpaceBetween
        ) {
            // Top section with icon and title
            Row(
                modifier = Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.SpaceBetween
            ) {
                // weight(1f) lets the icon-and-title group take the space the progress ring
                // leaves, so a long exam name is ellipsized instead of pushing the ring off the
                // card.
                Row(
                    modifier = Modifier.weight(1f),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.spacedBy(8.dp)
                ) {
                    // Exam icon with background
                    Box(
                        modifier = Modifier
                            .size(32.dp)
                            .background(
                                color = if (isSelected) 
                                    ModernColors.primary.copy(alpha = 0.2f)
                                else
                                    ModernColors.onSurfaceVariant.copy(alpha = 0.1f),
                                shape = CircleShape
                            ),
                        contentAlignment = Alignment.Center
                    ) {
                        // A non-null URL is loaded asynchronously and clipped to a circle matching
                        // the 32 dp background. Any non-null string takes this branch, including
                        // an empty one.
                        if (iconUrl != null) {
                            AsyncImage(
                                model = iconUrl,
                                contentDescription = null,
                                modifier = Modifier
                                    .size(32.dp)
                                    .clip(CircleShape)
                            )
                        } else {
                            Icon(
                                Icons.Outlined.MenuBook,
                                contentDescription = null,
                                modifier = Modifier.size(32.dp),
                                tint = if (isSelected) ModernColors.primary else ModernColors.onSurfaceVariant
                            )
                        }
                    }

                    // The title is capped at one line with an ellipsis because the card height is
                    // fixed.
                    Column {
                        Text(
                            text = examName,
                            color = if (isSelected) ModernColors.primary else ModernColors.onSurface,
                            fontSize = 14.sp,
                            fontWeight = FontWeight.SemiBold,
                            maxLines = 1,
                            overflow = TextOverflow.Ellipsis
                        )
                        // With a count of 40 this shows "40 questions". With null the line is
                        // omitted and the title sits alone.
                        if (totalQuestions != null) {
                            Text(
                                text = "$totalQuestions questions",
                                color = ModernColors.onSurfaceVariant,
                                fontSize = 10.sp,
                                fontWeight = FontWeight.Medium
                            )
                        }
                    }
                }

                // Progress indicator
                ModernProgressCircle(
                    progress = progress,
                    isSelected = isSelected,
                    size = 40.dp
                )
            }

            // Bottom section with details
            Row(
                modifier = Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.SpaceBetween
            ) {
                // Label above the caller-supplied date string, which is shown as-is with no
                // parsing or formatting.
                Column {
                    Text(
                        text = "Exam Date",
                        color = ModernColors.onSurfaceVariant,
                        fontSize = 9.sp,
                        fontWeight = FontWeight.Medium
                    )
                    Text(
                        text = scheduledDate,
                        color = if (isSelected) ModernColors.primary else ModernColors.onSurface,
                        fontSize = 11.sp,
                        fontWeight = FontWeight.SemiBold
                    )
                }

                // Status badge
                ModernStatusBadge(progress = progress)
            }
        }
    }
}

/**
 * Draws a ring whose arc fills clockwise from the top in proportion to progress, with the raw
 * percentage centred inside. Color depends on selection: primary when selected, success otherwise.
 */
@Composable
private fun ModernProgressCircle(
    progress: Float,
    isSelected: Boolean,
    size: Dp
) {
    Box(
        modifier = Modifier.size(size),
        contentAlignment = Alignment.Center
    ) {
        Canvas(
            modifier = Modifier.fillMaxSize()
        ) {
            // The stroke width is converted to pixels inside the draw scope so the ring keeps the
            // same physical thickness on any screen density.
            val strokeWidth = 4.dp.toPx()

            // Background circle
            drawCircle(
                color = if (isSelected) 
                    ModernColors.primary.copy(alpha = 0.2f)
                else 
                    Color.Gray.copy(alpha = 0.3f),
                style = Stroke(width = strokeWidth, cap = StrokeCap.Round)
            )

            // Progress arc
            drawArc(
                color = if (isSelected) ModernColors.primary else ModernColors.success,
                startAngle = -90f,
                sweepAngle = 360f * progress,
                useCenter = false,
                style = Stroke(width = strokeWidth, cap = StrokeCap.Round)
            )
        }

        // The product is a Float printed with Kotlin's default formatting, so a progress of 0.5
        // shows "50.0%" and 0.25 shows "25.0%".
        Text(
            text = "${(progress * 100)}%",
            color = if (isSelected) ModernColors.primary else ModernColors.success,
            fontSize = 10.sp,
            fontWeight = FontWeight.Bold,
            textAlign = TextAlign.Center
        )
    }
}

/**
 * Maps a progress fraction to a label and color pair and shows them in a small tinted card.
 */
@Composable
private fun ModernStatusBadge(progress: Float) {
    // Branches are tested top-down and the first match wins. For example, 0.95 gives "Complete",
    // 0.6 gives "In Progress", 0.2 gives "Started", and 0 or any negative value gives "Not
    // Started".
    val (statusText, statusColor) = when {
        // A progress of 0.9 already counts as "Complete" even though the ring is not yet full.
        progress >= 0.9f -> "Complete" to ModernColors.success
        progress >= 0.5f -> "In Progress" to ModernColors.warning
        progress > 0f -> "Started" to ModernColors.primary
        else -> "Not Started" to ModernColors.onSurfaceVariant
    }

    // The badge background is the status color at 10% alpha, so the text in the full status color
    // stays readable on it.
    Card(
        colors = CardDefaults.cardColors(
            containerColor = statusColor.copy(alpha = 0.1f)
        ),
        shape = RoundedCornerShape(8.dp)
    ) {
        Text(
            text = statusText,
            modifier = Modifier.padding(horizontal = 6.dp, vertical = 2.dp),
            color = statusColor,
            fontSize = 8.sp,
            fontWeight = FontWeight.Medium
        )
    }
}

/**
 * A smaller 160 by 100 dp variant with a two-line title, a 32 dp ring and the date. Unlike the
 * full card, its border color switches immediately rather than animating; only the background
 * animates.
 */
@Composable
private fun CompactExamCard(
    examName: String,
    totalQuestions: Int?,
    scheduledDate: String,
    progress: Float,
    createdBy: String,
    isSelected: Boolean,
    onClick: () -> Unit
) {
    val backgroundColor by animateColorAsState(
        targetValue = if (isSelected) {
            ModernColors.primary.copy(alpha = 0.1f)
        } else {
            ModernColors.surfaceVariant
        },
        animationSpec = tween(300),
        label = "background_color"
    )

    val shape = RoundedCornerShape(12.dp)

    Card(
        modifier = Modifier
            .width(160.dp)
            .height(100.dp)
            .shadow(
                elevation = if (isSelected) 8.dp else 4.dp,
                shape = shape
            ),
        onClick = onClick,
        shape = shape,
        colors = CardDefaults.cardColors(containerColor = backgroundColor),
        border = if (isSelected) BorderStroke(1.5.dp, ModernColors.primary) else null
    ) {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(12.dp),
            verticalArrangement = Arrangement.SpaceBetween
        ) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.SpaceBetween
            ) {
                // The weight lets the title wrap to two lines in the width the ring leaves free.
                Column(modifier = Modifier.weight(1f)) {
                    Text(
                        text = examName,
                        color = if (isSelected) ModernColors.primary else ModernColors.onSurface,
                        fontSize = 12.sp,
                        fontWeight = FontWeight.SemiBold,
                        maxLines = 2,
                        overflow = TextOverflow.Ellipsis
                    )

                }

                ModernProgressCircle(
                    progress = progress,
                    isSelected = isSelected,
                    size = 32.dp
                )
            }

            // In this variant the date is always shown in the muted color, whatever the selection
            // state.
            Text(
                text = scheduledDate,
                color = ModernColors.onSurfaceVariant,
                fontSize = 10.sp,
                fontWeight = FontWeight.Medium
            )
        }
    }
}

/**
 * Draws a progress ring that fills whatever size the caller gives it, so the caller must constrain
 * its size. It uses the same clockwise-from-top sweep as the card ring but with an 8 dp stroke and
 * fixed colors.
 */
@Composable
fun CircularProgressbar(
    progress: Float
){
    Canvas(
        modifier = Modifier.fillMaxSize(),
    ) {
        val strokeWidth = 8.dp.toPx()

        // A faint full circle is drawn first as the track, then the primary-colored arc is painted
        // over it. Reversing the order would hide the arc under the track.
        drawCircle(
            color = ModernColors.onSurfaceVariant.copy(alpha = 0.3f),
            style = Stroke(width = strokeWidth, cap = StrokeCap.Round)
        )

        // With progress 0.75 the sweep is 270°, filling from 12 o'clock round to 9 o'clock.
        drawArc(
            color = ModernColors.primary,
            startAngle = -90f,
            sweepAngle = 360f * progress,
            useCenter = false,
        style = Stroke(width = strokeWidth, cap = StrokeCap.Round)
        )
    }

}
